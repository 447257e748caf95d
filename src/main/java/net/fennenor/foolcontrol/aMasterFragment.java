/*
 * Runs the main camera control screen as a fragment. onCreateView inflates the layout, initUI
 * attaches touch handling to its labels and buttons, and initDXLui creates the paged DXL button
 * panel and its swipe handling. Once onCameraConnectionChange sees state 2, updateUI sends a large
 * batch of parameter, list and status requests. The camera's replies arrive through
 * onUpdateString, onUpdateInt, onUpdate, onUpdateListStrings, onStatusUpdate, onAudioVuUpdate and
 * onUpdateClipList, which update labels, colors and visibility and forward matching replies to the
 * DXL buttons. Taps go through buttonAction or imageButtonAction, and many handlers read cached
 * values that an earlier reply stored in the shared foolV object.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Master camera control fragment. Sets up the fragment's view, the PV (dxl) pages and
 * their buttons, and handles page switching and swipe gestures. On connection it requests lists
 * and periodic streams, and it mirrors the camera's parameter updates (timecode, recording
 * state, lists, tags, status, audio VU levels and clip lists) into labels, colors and
 * visibility. Taps come in through buttonAction, and most of them send RCP parameters or open
 * pickers, dialogs or injected menus.
 */
public class aMasterFragment extends CameraUIFragment {

    /**
     * Root of the inflated layout. Every findViewById in initUI and initDXLui searches it, so both
     * methods must run after onCreateView has inflated it.
     */
    private LinearLayout mRootView;

    public ImageButton master_menu_b;
    private ImageButton master_pvButton_ib;
    public Button master_iso;
    public Button master_frameProcLabel;
    public Button master_proxyLabel;
    private ImageButton master_ipp2_b;
    private Button master_page_keys;
    private Button master_page_look;
    private Button master_page_ipp2;
    private Button master_page_cdl;
    private Button master_page_lgg;
    private Button master_page_curves;
    private Button master_page_focus;
    private Button master_page_linear_focus;
    private Button master_page_presets;
    private Button master_page_rec_settings;
    private Button master_page_slate;
    public Button master_WB;
    public Button master_tint;
    public Button master_recMode;
    public Button master_MMmode;
    public Button master_MMfact;
    public Button master_tintLabel;
    public Button master_lookAround;
    private Button master_varispeed;
    private Button master_temp;
    private Button master_focusField;
    private Button master_focalL;
    private Button master_Aperture;
    private Button master_Magnify;
    private Button master_OLPF;
    private Button master_Tcal;
    private Button master_Ecal;
    public Button master_shutter;
    private Button master_pixelSize;
    private Button master_MMiso;
    public Button master_sensorFPS;
    public Button master_projFPS;
    private Button master_lastClipLabel;
    private Button master_lensInfoLabel;
    private Button master_calLabel;
    private LinearLayout master_vu1;
    private LinearLayout master_vu2;
    private LinearLayout master_vu3;
    private LinearLayout master_vu4;
    private LinearLayout master_vu1_neg;
    private LinearLayout master_vu2_neg;
    private LinearLayout master_vu3_neg;
    private LinearLayout master_vu4_neg;
    private Button master_mediaValue;
    private Button master_mediaLabel;
    private Button master_clipName;
    private Button master_clipCount;
    private Button master_powerLabel;
    private Button master_powerValue;
    public Button master_REDCode;
    private ImageButton master_PRORESimage;
    private ImageButton master_DNXimage;
    private ImageButton master_R3Dimage;
    private Button master_camIDB;
    public Button master_HDRx;
    private Button master_DROPstat;
    private Button master_GENstat;
    private Button master_LANstat;
    private Button master_RIGstat;
    private Button master_WIFIstat;
    private Button master_SYNCstat;
    private Button master_TCstat;
    private Button master_triggerB;
    private Button master_GIOtoggle;
    private Button master_recB;

    private Button master_prodB;
    private Button master_timecodeB;
    private Button master_TOOLS;
    private Button master_RawView;
    private ImageView m_vu_1;
    private ImageView m_vu_2;
    private ImageView m_vu_3;
    private ImageView m_vu_4;
    private ImageButton master_help_b;
    private Button master_discoB;
    private ImageButton master_softkeys_b;

    private view_shutterAngle master_shutterAngleView;
    private view_histogram mHistogram;

    private LinearLayout MMbox;
    private LinearLayout HDRxbox;
    private ImageButton HDRxProgress;
    private Button master_HDRxTrack;

    private ImageButton master_media_b;
    private Button master_sceneB;
    private Button master_shotB;
    private Button master_takeB;
    /**
     * Last record state text handled by onUpdate. An incoming text that differs from it counts as
     * a change and restarts the duration timers. It starts empty, so the first reply always counts
     * as a change.
     */
    private String lastRECstatus = "";
    /**
     * Number of clips parsed from the latest complete clip list. onUpdateClipList uses it to find
     * the last clip for the "Last :" label.
     */
    private int OKClipCount = 0;
    /**
     * Latest clip count from RCP_PARAM_MEDIA_CLIP_COUNT. It starts at 1 and is overwritten on
     * every count reply.
     */
    private int newClipCount = 1;
    /**
     * Seconds counted by the pre-record timer, capped at the configured pre-record duration. The
     * record timer adds it to its own elapsed time, and the plain RECORD state sets it back to 0.
     */
    private int preRecDone = 0;
    /**
     * Sum of the frame counts (field 20 of each clip entry) in the latest complete clip list. It
     * is reset to 0 whenever a complete list arrives.
     */
    public int frameTotal = 0;
    /**
     * Last color science value received. -1 means none has arrived yet: updateUI then calls
     * refreshColor once, and onUpdateInt calls it again on each real change.
     */
    private int oldCSci = -1;
    private TextView master_takeLabel;
    private ImageButton recIcon;
    private View recBar;
    private View master_FirstBar;
    private ImageButton master_rec_pb_b;
    private ImageButton master_power_b;
    private ImageButton master_format_progress;
    private ImageButton master_mediaListProgress;
    /**
     * Bounds of the view that received the latest ACTION_DOWN, in its parent's coordinates. All
     * touch listeners in this fragment share this one field and test later MOVE and UP events
     * against it.
     */
    private Rect rect;
    private ImageButton master_GIOsetup;
    private RelativeLayout gioPop;
    private Button master_fan;
    private ImageButton masterProgress;
    private ImageButton tagFrame_marker;

    /**
     * Eight weight spacers for the four input meters. Index i gets weight 1 − level and index i +
     * 4 gets weight level, so each pair always sums to 1 and the split moves with the level.
     */
    private LinearLayout[] vuArray;
    /**
     * One image per meter channel. onAudioVuUpdate switches its background to the red drawable
     * when the level is above 0.9.
     */
    private ImageView[] vuImageArray;
    public Button master_format;
    private Button gioB1;
    private Button gioB2;
    private Button gioB3;
    private Button gioB4;
    private Button gioB5;
    private Button gioB6;
    private Button gioB7;
    private Button gioB8;
    private Button gioB9;
    private Button gioB10;
    private Button gioB11;
    private Button gioB12;
    private Button gioB13;
    private Button gioB14;
    private Button gioB15;
    private Button gioB16;
    private Button gioBackground;
    private Button gioLo;
    private Button gioMid;
    private Button gioHi;
    /**
     * The sixteen GIO zone buttons in order. refreshGio gives button i the text of zone i and the
     * tag i, and the zone toggle in buttonAction reads that tag.
     */
    private Button[] gioBarray;
    /**
     * GIO scope lists, filled by onUpdateListStrings as names plus values turned into strings. The
     * primary and secondary values are parsed as RGB colors in refreshGio. A zone value counts as
     * off when it is "0", and the toggle flips it with 1 − value.
     */
    private List<String> GIOprimary;
    private List<String> GIOprimaryVals;
    private List<String> GIOsecondaries;
    private List<String> GIOsecondariesVals;
    private List<String> GIOzones;
    private List<String> GIOzonesVals;
    private Button PV_master_lutselect_b;
    private Button PV_master_lutmenu_b;
    private Button PV_master_calmenu_b;
    private ImageButton PV_master_A_b;
    private ImageButton PV_master_B_b;
    private FrameLayout PV_CENTER_lay;
    private LinearLayout PV_mainPage_lay;
    private LinearLayout PV_monPage_lay;
    private LinearLayout PV_audioPage_lay;
    public LinearLayout PV_backView_lay;
    private LinearLayout PV_mark0_lay;
    private LinearLayout PV_mark1_lay;
    private LinearLayout PV_mark2_lay;
    private LinearLayout PV_mark3_lay;
    private LinearLayout PV_sideButtons_lay;
    private Button PV_master_calselect_b;
    private LinearLayout PV_camcolorbox_lay;
    private LinearLayout PV_IN_label_lay;
    private LinearLayout PV_OUT_label_lay;
    private LinearLayout PV_in48Lim_lay;
    public Button master_PV_opass_b;
    private Button master_prerecB;
    private Button PV_audio_timecodeB;
    private Button PV_inout_lab;
    private Button PV_audioIn1_lab;
    private Button PV_audioIn2_lab;
    private Button PV_audioIn3_lab;
    private Button PV_audioIn4_lab;
    private Button PV_audioREAR_lab;
    private Button PV_audioMON_lab;
    private Button PV_audioIn1_48_lab;
    private Button PV_audioIn1_lim_lab;
    private Button PV_audioIn2_48_lab;
    private Button PV_audioIn2_lim_lab;
    private Button PV_audioIn3_48_lab;
    private Button PV_audioIn3_lim_lab;
    private Button PV_audioIn4_48_lab;
    private Button PV_audioIn4_lim_lab;
    /**
     * Timer that returns the DXL panel to page 0. autoHome cancels and replaces it, and
     * onDestroyView cancels it.
     */
    private Timer dxlAHtimer;
    /**
     * Set 500 ms before the moment of a record state change. Because of this offset, the integer
     * division in the record timer rounds to the nearest second: 1.6 s of real time becomes 2.1 s
     * and shows 2.
     */
    private long recStartTime;
    /**
     * Same 500 ms offset for the pre-record timer, which also divides by 1000.
     */
    private long preRecStartTime;
    /**
     * Handler that re-posts itself every second while recording, to update the duration label.
     */
    private Handler recTimer;
    private Handler preRecTimer;
    /**
     * Loop flags for the two timers. Each tick checks its flag, so clearing a flag stops that loop
     * at its next tick. A record state change clears both flags.
     */
    private boolean runRecTimer;
    private boolean runPreRecTimer;
    /**
     * Progress bar shared by every long-press button. checkLong fills it and hides it when the
     * press completes or is abandoned.
     */
    public ProgressBar longClickprogressBar;
    /**
     * Button currently held by a long press. checkLong dims it back to full alpha and passes it to
     * longClick when the press completes.
     */
    public Button longButt;
    private Button invisaudioB;
    /**
     * Set once a swipe has fired or the finger lifts, so one gesture can change the DXL page at
     * most once.
     */
    private boolean swipedone;
    /**
     * Becomes true when the GIO zone list first arrives. Until then the GIO setup button does
     * nothing.
     */
    private boolean GIO_OK;
    /**
     * Raw screen X of the ACTION_DOWN that started the current swipe gesture.
     */
    private int deltaX;

    /**
     * True while a long press is in progress. checkLong keeps re-posting itself only while this is
     * set, and an UP that arrives after the press completed finds it false and does nothing.
     */
    public boolean clickBegin = false;
    /**
     * Time in milliseconds when the current long press started. checkLong measures the progress
     * from it.
     */
    public long mili = 0L;

    // polls a held button, shows the long click progress and fires the long click when it completes
    public Runnable checkLong = new Runnable() {
        @Override
        public void run() {
            // Runs first from the ACTION_DOWN handler and then every 10 ms from its own re-post,
            // until clickBegin is cleared.
            if (clickBegin) {
                long dur = System.currentTimeMillis() - mili;
                // Percent of the press time reached. With a press time of 800 ms and 400 ms held:
                // (800 − 400) × 100 / 800 = 50, so p = 50. At 800 ms held, p = 100 and the long
                // click fires.
                int p = 100 - (int) ((foolV.longPress - dur) * 100L / foolV.longPress);
                foolV.aMasterFragment.longClickprogressBar.setProgress(p);
                // The bar appears only once p passes 3, so a very short tap never shows it.
                if (p > 3) {
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.VISIBLE);
                }
                // Completion: hides the bar and clears clickBegin before the long click runs.
                // Clearing the flag makes the later ACTION_UP skip the normal tap action.
                if (p > 99) {
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;
                    longButt.setAlpha(1.0F);
                    // Posts the long click on the main looper after 1 ms, so it runs outside this
                    // polling step.
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            longClick(longButt);
                            foolV.tick();
                        }
                    }, 1L);
                }
                // Re-posts this runnable through the fragment's view, 10 ms apart. After
                // completion one more run is posted, and it does nothing because clickBegin is
                // false.
                foolV.aMasterFragment.getView().postDelayed(this, 10L);
            }
        }
    };


    /**
     * The camera object is passed unchanged to CameraUIFragment, which supplies mRCP and the
     * update callbacks used throughout.
     */
    public aMasterFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Marks the fragment active and registers it on foolV as both the current screen and the
        // master fragment. Code elsewhere, including checkLong and the long-press listener,
        // reaches this instance through foolV.aMasterFragment.
        isActive = true;
        foolV.currentActivity = this;
        mRootView = (LinearLayout) inflater.inflate(R.layout.a_master_fragment, container, false);
        foolV.aMasterFragment = this;
        // A new, empty media clip list, so clip list replies that arrive later add to a fresh
        // list.
        foolV.mMediaClips = new ArrayList<>();
        
        // initUI runs first because initDXLui calls dxlSetPos, which resets longClickprogressBar,
        // and initUI is where that bar is found.
        initUI();
        initDXLui();
        
        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // foolV.currentActivity is set again only while connected. onCreateView has already set it
        // unconditionally.
        if (mRCPConnected) {
            foolV.currentActivity = this;
        }

        // Refreshes the screen 1.2 s after resuming by calling updateUI on the main thread.
        // updateUI sends requests only when the controller reports a connection.
        Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
		// refresh the UI shortly after resuming
                updateUI("resume");
            }
        }, 1200);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops any pending auto-home timer, so it cannot switch DXL pages after the view is gone.
        if (dxlAHtimer != null) dxlAHtimer.cancel();
        super.onDestroyView();
    }

    /**
     * Serial payloads are accepted and not used by this screen.
     */
    @Override
    public void foolSerial(String id, String com, byte[] payload) {

    }



//=====
    private LinearLayout[] PVMarkArray;
    private String PVlastClipInfo = ""; // appended to the clip count label
    /**
     * Eight DXL button slots, indexed by the numeric tag that loopViews finds on each holder
     * layout. Slots whose tag is not present stay null, which is why the update forwarders check
     * for null before calling a button.
     */
    private dxlButton[] PV_Barray = new dxlButton[8];
    /**
     * Mode string read by loopViews. Only the value "inflate" makes it create and attach buttons.
     */
    private String dxlButLoopTag;
    /**
     * Side key "L" or "R", inserted into core preset names such as "C:SUI" + dxlLR + "PUSR".
     * DXLassistantSet sets it to "R" in assistant mode and to "L" otherwise.
     */
    public String dxlLR="L";
    public boolean PVMenuInitial=true;

    /**
     * Finds the DXL panel views, creates the DXL buttons inside the tagged holder layouts, shows
     * page 0 and installs the swipe listener that moves between pages.
     */
    private void initDXLui(){

        // *****************************
        //set up the DXL buttons
        // *****************************

        master_pvButton_ib = (ImageButton) mRootView.findViewById(R.id.master_pvButton_ib);
        // The PV button opens the DXL action sheet, or sends a key action while the record state
        // is 1 (see imageButtonAction).
        imageButtonTouchSetup(master_pvButton_ib);

        // --- pages and layers ---
        PV_CENTER_lay = (FrameLayout) mRootView.findViewById(R.id.PV_CENTER_lay);
        PV_mainPage_lay = (LinearLayout) mRootView.findViewById(R.id.PV_mainPage_lay);
        PV_monPage_lay = (LinearLayout) mRootView.findViewById(R.id.PV_monPage_lay);
        PV_audioPage_lay = (LinearLayout) mRootView.findViewById(R.id.PV_audioPage_lay);
        PV_camcolorbox_lay = (LinearLayout) mRootView.findViewById(R.id.PV_camcolorbox_lay);
        PV_mark0_lay = (LinearLayout) mRootView.findViewById(R.id.PV_mark0_lay);
        PV_mark1_lay = (LinearLayout) mRootView.findViewById(R.id.PV_mark1_lay);
        PV_mark2_lay = (LinearLayout) mRootView.findViewById(R.id.PV_mark2_lay);
        PV_mark3_lay = (LinearLayout) mRootView.findViewById(R.id.PV_mark3_lay);
        PV_sideButtons_lay = (LinearLayout) mRootView.findViewById(R.id.PV_sideButtons_lay);
        PV_backView_lay = (LinearLayout) mRootView.findViewById(R.id.PV_backView_lay);
        // Page markers in page order: marker index z is highlighted when page z is shown, and
        // DXLassistantSet hides markers 1 to 3 when their pages are switched off.
        PVMarkArray = new LinearLayout[4];
        PVMarkArray[0] = PV_mark0_lay;
        PVMarkArray[1] = PV_mark1_lay;
        PVMarkArray[2] = PV_mark2_lay;
        PVMarkArray[3] = PV_mark3_lay;



        // --- buttons for the PV main view ---

        // view luts and cal ids
        PV_master_lutselect_b = (Button) mRootView.findViewById(R.id.PV_master_lutselect_b);
        buttonTouchSetup(PV_master_lutselect_b);
        PV_master_lutmenu_b = (Button) mRootView.findViewById(R.id.PV_master_lutmenu_b);
        buttonTouchSetup(PV_master_lutmenu_b);
        PV_master_calselect_b = (Button) mRootView.findViewById(R.id.PV_master_calselect_b);
        buttonTouchSetup(PV_master_calselect_b);
        PV_master_calmenu_b = (Button) mRootView.findViewById(R.id.PV_master_calmenu_b);
        buttonTouchSetup(PV_master_calmenu_b);

        // A / B buttons
        PV_master_A_b    = (ImageButton) mRootView.findViewById(R.id.PV_master_A_b);
        imageButtonTouchSetup(PV_master_A_b);
        PV_master_B_b = (ImageButton) mRootView.findViewById(R.id.PV_master_B_b);
        imageButtonTouchSetup(PV_master_B_b);
        master_PV_opass_b = (Button) mRootView.findViewById(R.id.master_PV_opass_b);
        buttonTouchSetup(master_PV_opass_b);


        // ----- labels -----
        PV_audio_timecodeB = (Button) mRootView.findViewById(R.id.PV_audio_timecodeB);
        foolV.setFont(PV_audio_timecodeB, "bold");
        PV_inout_lab = (Button) mRootView.findViewById(R.id.PV_inout_lab);
        PV_IN_label_lay = (LinearLayout) mRootView.findViewById(R.id.PV_IN_label_lay);
        PV_audioIn1_lab = (Button) mRootView.findViewById(R.id.PV_audioIn1_lab);
        PV_audioIn2_lab = (Button) mRootView.findViewById(R.id.PV_audioIn2_lab);
        PV_audioIn3_lab = (Button) mRootView.findViewById(R.id.PV_audioIn3_lab);
        PV_audioIn4_lab = (Button) mRootView.findViewById(R.id.PV_audioIn4_lab);
        PV_OUT_label_lay = (LinearLayout) mRootView.findViewById(R.id.PV_OUT_label_lay);
        PV_audioREAR_lab = (Button) mRootView.findViewById(R.id.PV_audioREAR_lab);
        PV_audioMON_lab = (Button) mRootView.findViewById(R.id.PV_audioMON_lab);

        PV_in48Lim_lay = (LinearLayout) mRootView.findViewById(R.id.PV_in48Lim_lay);
        PV_audioIn1_48_lab = (Button) mRootView.findViewById(R.id.PV_audioIn1_48_lab);
        PV_audioIn1_lim_lab = (Button) mRootView.findViewById(R.id.PV_audioIn1_lim_lab);
        PV_audioIn2_48_lab = (Button) mRootView.findViewById(R.id.PV_audioIn2_48_lab);
        PV_audioIn2_lim_lab = (Button) mRootView.findViewById(R.id.PV_audioIn2_lim_lab);
        PV_audioIn3_48_lab = (Button) mRootView.findViewById(R.id.PV_audioIn3_48_lab);
        PV_audioIn3_lim_lab = (Button) mRootView.findViewById(R.id.PV_audioIn3_lim_lab);
        PV_audioIn4_48_lab = (Button) mRootView.findViewById(R.id.PV_audioIn4_48_lab);
        PV_audioIn4_lim_lab = (Button) mRootView.findViewById(R.id.PV_audioIn4_lim_lab);

        // ___ change fonts where needed ___
        foolV.setFont(PV_inout_lab, "bold");

        foolV.setFont(PV_audioIn1_lab, "bold");
        foolV.setFont(PV_audioIn2_lab, "bold");
        foolV.setFont(PV_audioIn3_lab, "bold");
        foolV.setFont(PV_audioIn4_lab, "bold");

        foolV.setFont(PV_audioREAR_lab, "bold");
        foolV.setFont(PV_audioMON_lab, "bold");

        foolV.setFont(PV_audioIn1_48_lab, "black");
        foolV.setFont(PV_audioIn1_lim_lab, "black");
        foolV.setFont(PV_audioIn2_48_lab, "black");
        foolV.setFont(PV_audioIn2_lim_lab, "black");
        foolV.setFont(PV_audioIn3_48_lab, "black");
        foolV.setFont(PV_audioIn3_lim_lab, "black");
        foolV.setFont(PV_audioIn4_48_lab, "black");
        foolV.setFont(PV_audioIn4_lim_lab, "black");


        // ---------  dxl buttons ---------------

        ViewCompat.animate(PV_backView_lay).setDuration(10).alpha(0);

        //
        // create/attach all the DXL  buttons (they will be placed into the layouts by the loopViews function)
        //
        dxlButLoopTag = "inflate";
        // Walks the side button area and attaches one dxlButton to each holder layout that has a
        // numeric tag.
        loopViews(PV_sideButtons_lay);
        //
        // start on the first page
        //
        foolV.dxlPage = -1;
        dxlSetPos(0);

        // --- things to do on a swipe ---

        PV_CENTER_lay.setOnTouchListener(new OnDXLSwipeTouchListener(foolV.context) {
            @Override
            public void onSwipeRight() {
                // dxlSetPos skips disabled pages and wraps around: from page 0, a right swipe asks
                // for -1, which becomes 3.
                dxlSetPos(foolV.dxlPage - 1);
                PV_CENTER_lay.setTranslationX(0);
                PV_CENTER_lay.setAlpha(1);
                PV_sideButtons_lay.setTranslationX(0);
                PV_sideButtons_lay.setAlpha(1);
                super.onSwipeRight();
            }

            @Override
            public void onSwipeLeft() {
                dxlSetPos(foolV.dxlPage + 1);
                PV_CENTER_lay.setTranslationX(0);
                PV_CENTER_lay.setAlpha(1);
                PV_sideButtons_lay.setTranslationX(0);
                PV_sideButtons_lay.setAlpha(1);
                super.onSwipeLeft();
            }

        });


    }


    /**
     * Depth-first search for DXL holder layouts. A LinearLayout with a tag is a holder and is not
     * searched further. A LinearLayout without a tag, or any other ViewGroup, is searched
     * recursively.
     */
    private void loopViews(ViewGroup view)
    {
        // find any dxl buttons - on the "inflate" pass, create them
        for(int i=0; i<view.getChildCount(); i++)
        {
            View v = view.getChildAt(i);
            if (v instanceof LinearLayout)
            {
                // A tag marks a holder. Its text must parse as an integer, which becomes the
                // button's index.
                if( v.getTag() != null) {
                    int tagg;
                    try {
                        tagg = Integer.parseInt(v.getTag().toString());
                    } catch (final NumberFormatException nfe) {
                        // A non-numeric tag skips this layout entirely: no button is made and its
                        // children are not searched.
                        continue;  // move on to next button
                    }
                    // Only in "inflate" mode is a new dxlButton created with the tag number and
                    // added as the holder's child.
                    if (dxlButLoopTag.equals("inflate")) {
                        // create the button and attach it
                        dxlButton dxlB = new dxlButton(foolV.context,tagg);
                        ((LinearLayout) v).addView(dxlB);
                        // Tags 8 and above still get a button in the layout, but only tags 0 to 7
                        // get a slot in PV_Barray, so larger tags receive no forwarded updates.
                        if(tagg < PV_Barray.length) {
                            PV_Barray[tagg] = dxlB;
                        }
                    }
                }
                else {
                    loopViews((ViewGroup) v); // this layout does not contain a dxl button, so look inside it.
                }
            }
            else if (v instanceof ViewGroup) {
                loopViews((ViewGroup) v);
            }
        }
    }

    /**
     * Switches the DXL panel to a page from 0 to 3. Pages disabled in the core presets for the
     * current side are skipped in the direction of travel, and moving past either end wraps
     * around.
     */
    public void dxlSetPos(int pos) {
        // reset any long click buttons
        try {
            // A page change cancels any long press in progress, both the fragment's own and each
            // DXL button's. Any exception here is caught and ignored, so the page change still
            // goes ahead.
            longClickprogressBar.setProgress(0);
            longClickprogressBar.setVisibility(View.INVISIBLE);
            clickBegin = false;
            for (dxlButton dB : PV_Barray) {
                dB.clickBegin = false;
            }
        } catch (Exception e) {
        }

        // already on this page
        if (foolV.dxlPage == pos) {
            // The target page is already shown, so nothing changes, not even the markers.
            return;
        }

        // skip pages that are switched off in the presets
        int step = foolV.dxlPage<pos?1:-1;
        // step is +1 when moving to a higher page and −1 otherwise. It carries pos past disabled
        // pages until an enabled one is reached. Page 0 is always accepted, so the loop always
        // ends.
        boolean pageOK = false;
        while (!pageOK) {
            if (pos == 0) {
                pageOK = true;
            } else if (pos == 1) {
                // A core preset value of "0" means the page is switched off for this side.
                // Example: from page 0, pos = 1 with the user page off moves to 2; if monitor is
                // also off, to 3; if audio is off too, to 4, which wraps to 0 and stops.
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PUSR").equals("0"))
                    pos += step;
                else
                    pageOK = true;
            } else if (pos == 2) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PMON").equals("0"))
                    pos += step;
                else
                    pageOK = true;
            } else if (pos == 3) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PAUD").equals("0"))
                    pos += step;
                else
                    pageOK = true;
            }
            // Wrap-around: past 3 goes to 0 and below 0 goes to 3. The wrapped value is checked on
            // the next pass of the loop.
            if (pos > 3)
                pos = 0;
            if (pos < 0)
                pos = 3;
        }

        // Skipping can lead back to the current page, and then nothing is redrawn.
        if(foolV.dxlPage!=pos) {
            if (pos > 0) {
                // Any page other than 0 starts the auto-home logic, which may schedule a return to
                // page 0.
                autoHome();
            }
            foolV.dxlPage = pos;
            // Hides all three page layouts before showing the one for the new page.
            PV_mainPage_lay.setVisibility(View.INVISIBLE);
            PV_monPage_lay.setVisibility(View.INVISIBLE);
            PV_audioPage_lay.setVisibility(View.INVISIBLE);
            // update the markers
            LinearLayout m;
            // Highlights the marker at the new page index and dims the others.
            for (int z = 0; z < PVMarkArray.length; z++) {
                m = PVMarkArray[z];
                if (z == pos)
                    m.setBackgroundColor(foolV.getColorX(R.color.gray117));
                else
                    m.setBackgroundColor(foolV.getColorX(R.color.gray49));
            }
            // Reloads the DXL preferences before the new page is shown.
            foolV.loadDXLprefs(); // to get dxlPrefs
            // Pages 0 and 1 both use the main page layout. Page 2 shows the monitor layout and
            // page 3 the audio layout.
            if (pos == 0) {
                PV_mainPage_lay.setVisibility(View.VISIBLE);
            } else if (pos == 1) {
                PV_mainPage_lay.setVisibility(View.VISIBLE);
            }
            if (pos == 2) {
                PV_monPage_lay.setVisibility(View.VISIBLE);
            }
            if (pos == 3) {
                PV_audioPage_lay.setVisibility(View.VISIBLE);
            }
        }
    }



    public void refreshDXLbuttons() {
        // Asks every DXL button slot to refresh. Unlike the update forwarders, this loop does not
        // skip null slots.
        for (dxlButton b : PV_Barray) {
            b.refreshButtons();
        }
    }


    // Finds each view in the root layout and attaches its touch handling.
    private void initUI()
    {
        // Finds every control in the root layout. Most buttons get the shared tap handling from
        // buttonTouchSetup, the timecode and project FPS buttons get long-press handling, and
        // status labels only get fonts and text sizing.
        longClickprogressBar = (ProgressBar)mRootView.findViewById(R.id.longClickprogressBar);
        recBar = mRootView.findViewById(R.id.recBar);
        master_FirstBar = mRootView.findViewById(R.id.master_FirstBar);
        master_discoB = (Button)mRootView.findViewById(R.id.master_disconnectB); buttonTouchSetup(master_discoB);
        // The timecode and project FPS buttons accept long presses. longClick decides what a
        // completed long press does for each of them.
        master_timecodeB = (Button)mRootView.findViewById(R.id.master_timecodeB); longPressPlusSetup(master_timecodeB);
        master_camIDB = (Button)mRootView.findViewById(R.id.master_camIDB); buttonTouchSetup(master_camIDB);
        master_prerecB = (Button)mRootView.findViewById(R.id.master_prerecB); buttonTouchSetup(master_prerecB);
        master_triggerB = (Button)mRootView.findViewById(R.id.master_triggerB); buttonTouchSetup(master_triggerB);
        master_OLPF = (Button)mRootView.findViewById(R.id.master_OLPF); buttonTouchSetup(master_OLPF);
        tagFrame_marker = (ImageButton)mRootView.findViewById(R.id.tagFrame_marker);
        master_recB = (Button)mRootView.findViewById(R.id.master_recB); buttonTouchSetup(master_recB);
        recIcon = (ImageButton)mRootView.findViewById(R.id.recIcon);
        master_format = (Button)mRootView.findViewById(R.id.master_format);  buttonTouchSetup(master_format); master_format.setTypeface(foolV.fblack);
        master_pixelSize = (Button)mRootView.findViewById(R.id.master_pixelSize);  buttonTouchSetup(master_pixelSize);
        master_lookAround = (Button)mRootView.findViewById(R.id.master_lookAround); buttonTouchSetup(master_lookAround);
        master_REDCode = (Button)mRootView.findViewById(R.id.master_REDCode); buttonTouchSetup(master_REDCode);master_REDCode.setTypeface(foolV.fblack);
        master_projFPS = (Button)mRootView.findViewById(R.id.master_projFPS); longPressPlusSetup(master_projFPS);master_projFPS.setTypeface(foolV.fblack);
        master_varispeed = (Button)mRootView.findViewById(R.id.master_varispeed); buttonTouchSetup(master_varispeed);
        master_sensorFPS = (Button)mRootView.findViewById(R.id.master_sensorFPS); buttonTouchSetup(master_sensorFPS);master_sensorFPS.setTypeface(foolV.fblack);
        master_shutterAngleView = (view_shutterAngle)mRootView.findViewById(R.id.master_shutterAngleView);
        // Tap handling for the shutter angle view. The view dims while pressed, and only an
        // ACTION_UP inside the bounds recorded at ACTION_DOWN sends key action 46.
        master_shutterAngleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = true;
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Event coordinates are relative to the view, so adding its left and top
                        // converts them into the parent coordinates that rect was built in.
                        if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY()) ){
                            v.setAlpha(1f);
                        }
                        else{
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            mRCP.setParameterString("RCP_PARAM_KEYACTION", "46");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                            v.setAlpha(1f);
                            break;
                        }
                        // A move that stays inside is reported as not handled.
                        res = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        res = false;
                        break;
                }
                return res;
            }
        });
        master_shutter = (Button)mRootView.findViewById(R.id.master_shutter); buttonTouchSetup(master_shutter);master_shutter.setTypeface(foolV.fblack);
        master_TOOLS = (Button)mRootView.findViewById(R.id.master_TOOLS); buttonTouchSetup(master_TOOLS);
        master_GIOtoggle = (Button)mRootView.findViewById(R.id.master_GIOtoggle); buttonTouchSetup(master_GIOtoggle);
        master_Magnify = (Button)mRootView.findViewById(R.id.master_Magnify); buttonTouchSetup(master_Magnify);
        master_RawView = (Button)mRootView.findViewById(R.id.master_RawView); buttonTouchSetup(master_RawView);
        //GIOx
        master_GIOsetup = (ImageButton)mRootView.findViewById(R.id.GIOsetup); imageButtonTouchSetup(master_GIOsetup);
        // Stays false until the GIO zone list arrives in onUpdateListStrings. Until then the GIO
        // setup button does nothing.
        GIO_OK = false;
        // The GIO zone popup starts hidden. openGio and hideGio animate it in and out.
        gioPop = (RelativeLayout)mRootView.findViewById(R.id.gioPop); gioPop.setVisibility(View.INVISIBLE);
        gioBackground = (Button)mRootView.findViewById(R.id.gioBackground);
        gioB7 = (Button)mRootView.findViewById(R.id.gioB7);
        gioB8 = (Button)mRootView.findViewById(R.id.gioB8);
        gioB9 = (Button)mRootView.findViewById(R.id.gioB9);
        gioB10 = (Button)mRootView.findViewById(R.id.gioB10);
        gioB11 = (Button)mRootView.findViewById(R.id.gioB11);
        gioB12 = (Button)mRootView.findViewById(R.id.gioB12);
        gioB13 = (Button)mRootView.findViewById(R.id.gioB13);
        gioB14 = (Button)mRootView.findViewById(R.id.gioB14);
        gioB6 = (Button)mRootView.findViewById(R.id.gioB6);
        gioB15 = (Button)mRootView.findViewById(R.id.gioB15);
        gioB5 = (Button)mRootView.findViewById(R.id.gioB5);
        gioB16 = (Button)mRootView.findViewById(R.id.gioB16);
        gioB4 = (Button)mRootView.findViewById(R.id.gioB4);
        gioB3 = (Button)mRootView.findViewById(R.id.gioB3);
        gioB2 = (Button)mRootView.findViewById(R.id.gioB2);
        gioB1 = (Button)mRootView.findViewById(R.id.gioB1);
        gioLo = (Button)mRootView.findViewById(R.id.gioLo);
        gioMid = (Button)mRootView.findViewById(R.id.gioMid);
        gioHi = (Button)mRootView.findViewById(R.id.gioHi);
        foolV.setFont(gioLo, "bold");foolV.setFont(gioMid, "bold");foolV.setFont(gioHi, "bold");
        foolV.foolText(gioLo, -1, false, "**foolauto**", 1, true, false);foolV.foolText(gioMid, -1, false, "**foolauto**", 1, true, false);foolV.foolText(gioHi, -1, false, "**foolauto**", 1, true, false);
        buttonTouchSetup(gioBackground);
        buttonTouchSetup(gioB7);
        buttonTouchSetup(gioB8);
        buttonTouchSetup(gioB9);
        buttonTouchSetup(gioB10);
        buttonTouchSetup(gioB11);
        buttonTouchSetup(gioB12);
        buttonTouchSetup(gioB13);
        buttonTouchSetup(gioB14);
        buttonTouchSetup(gioB6);
        buttonTouchSetup(gioB15);
        buttonTouchSetup(gioB5);
        buttonTouchSetup(gioB16);
        buttonTouchSetup(gioB4);
        buttonTouchSetup(gioB3);
        buttonTouchSetup(gioB2);
        buttonTouchSetup(gioB1);
        // Buttons in zone order gioB1 to gioB16, so array index i matches zone index i in
        // refreshGio.
        gioBarray = new Button[16];
        gioBarray[0] = gioB1;
        gioBarray[1] = gioB2;
        gioBarray[2] = gioB3;
        gioBarray[3] = gioB4;
        gioBarray[4] = gioB5;
        gioBarray[5] = gioB6;
        gioBarray[6] = gioB7;
        gioBarray[7] = gioB8;
        gioBarray[8] = gioB9;
        gioBarray[9] = gioB10;
        gioBarray[10] = gioB11;
        gioBarray[11] = gioB12;
        gioBarray[12] = gioB13;
        gioBarray[13] = gioB14;
        gioBarray[14] = gioB15;
        gioBarray[15] = gioB16;
        //status
        master_TCstat = (Button)mRootView.findViewById(R.id.master_TCstat);
        // Status labels only show text and color. They get fonts here but no touch handling.
        master_GENstat = (Button)mRootView.findViewById(R.id.master_GENstat);
        master_SYNCstat = (Button)mRootView.findViewById(R.id.master_SYNCstat);
        master_RIGstat = (Button)mRootView.findViewById(R.id.master_RIGstat);
        master_DROPstat = (Button)mRootView.findViewById(R.id.master_DROPstat);
        master_WIFIstat = (Button)mRootView.findViewById(R.id.master_WIFIstat);
        master_LANstat = (Button)mRootView.findViewById(R.id.master_LANstat);
        master_mediaLabel = (Button)mRootView.findViewById(R.id.master_mediaLabel);
        master_mediaValue = (Button)mRootView.findViewById(R.id.master_mediaValue);
        master_powerLabel = (Button)mRootView.findViewById(R.id.master_powerLabel);
        master_powerValue = (Button)mRootView.findViewById(R.id.master_powerValue);
        master_temp = (Button)mRootView.findViewById(R.id.master_temp);
        master_fan = (Button)mRootView.findViewById(R.id.master_fan);
        foolV.setFont(master_TCstat, "bold");foolV.setFont(master_GENstat, "bold");foolV.setFont(master_SYNCstat, "bold");
        foolV.setFont(master_RIGstat, "bold");foolV.setFont(master_DROPstat, "bold");foolV.setFont(master_WIFIstat, "bold");
        foolV.setFont(master_LANstat, "bold");
        foolV.foolText(master_TCstat, -1, false, "**foolauto**", -1, false, false);foolV.foolText(master_GENstat, -1, false, "**foolauto**", 1, false, false);foolV.foolText(master_SYNCstat, -1, false, "**foolauto**", 1, false, false);
        foolV.foolText(master_RIGstat, -1, false, "**foolauto**", 1, false, false);foolV.foolText(master_DROPstat, -1, false, "**foolauto**", 1, false, false);foolV.foolText(master_WIFIstat, -1, false, "**foolauto**", 1, false, false);
        foolV.foolText(master_LANstat, -1, false, "**foolauto**", 1, false, false);
        //clip info
        buttonTouchSetup(master_temp); buttonTouchSetup(master_fan); buttonTouchSetup(master_mediaValue); buttonTouchSetup(master_powerValue);
        // Slate fields (production, scene, shot and take) open text or number dialogs through
        // buttonAction.
        master_prodB = (Button)mRootView.findViewById(R.id.master_prodB);
        master_sceneB = (Button)mRootView.findViewById(R.id.master_sceneB);
        master_shotB = (Button)mRootView.findViewById(R.id.master_shotB);
        master_takeB = (Button)mRootView.findViewById(R.id.master_takeB);
        master_takeLabel = (TextView)mRootView.findViewById(R.id.master_takeLabel);
        buttonTouchSetup(master_prodB); buttonTouchSetup(master_sceneB); buttonTouchSetup(master_shotB); buttonTouchSetup(master_takeB);
        foolV.setFontT(master_takeLabel, "bold"); foolV.foolText(master_takeLabel, -1, false, "**foolauto**", 2, false, false);
        // Clip count, clip name and last-clip labels. onUpdateInt, onUpdateString and
        // onUpdateClipList fill them.
        master_clipCount = (Button)mRootView.findViewById(R.id.master_clipCount);
        master_clipName = (Button)mRootView.findViewById(R.id.master_clipName);
        master_lastClipLabel = (Button)mRootView.findViewById(R.id.master_lastClipLabel);
        master_mediaListProgress = (ImageButton)mRootView.findViewById(R.id.master_mediaListProgress);
        foolV.setFont(master_clipCount, "bold");foolV.setFont(master_clipName, "bold");foolV.setFont(master_lastClipLabel, "bold");
        foolV.foolText(master_clipCount, -1, false, "**foolauto**", 1, true, false);foolV.foolText(master_clipName, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(master_lastClipLabel, -1, false, "**foolauto**", 1, true, false);
        // Tints the clip list spinner blue and starts it spinning. It keeps spinning until a clip
        // list reply or a "No Media" state hides it.
        hideProgress(master_mediaListProgress);master_mediaListProgress.getDrawable().setColorFilter(0xFF0000FF, PorterDuff.Mode.MULTIPLY);
        showProgress(master_mediaListProgress, false, 0);
        master_vu1 = (LinearLayout)mRootView.findViewById(R.id.master_vu1);
        master_vu2 = (LinearLayout)mRootView.findViewById(R.id.master_vu2);
        master_vu3 = (LinearLayout)mRootView.findViewById(R.id.master_vu3);
        master_vu4 = (LinearLayout)mRootView.findViewById(R.id.master_vu4);
        master_vu1_neg = (LinearLayout)mRootView.findViewById(R.id.master_vu1_neg);
        master_vu2_neg = (LinearLayout)mRootView.findViewById(R.id.master_vu2_neg);
        master_vu3_neg = (LinearLayout)mRootView.findViewById(R.id.master_vu3_neg);
        master_vu4_neg = (LinearLayout)mRootView.findViewById(R.id.master_vu4_neg);
        // Meters 1 to 4 are at indices 0 to 3 and their matching spacers at 4 to 7.
        // onAudioVuUpdate relies on this i and i + 4 pairing.
        vuArray = new LinearLayout[8];
        vuArray[0] = master_vu1;vuArray[1] = master_vu2;vuArray[2] = master_vu3;vuArray[3] = master_vu4;
        vuArray[4] = master_vu1_neg;vuArray[5] = master_vu2_neg;vuArray[6] = master_vu3_neg;vuArray[7] = master_vu4_neg;
        m_vu_1 = (ImageView)mRootView.findViewById(R.id.m_vu_1);
        m_vu_2 = (ImageView)mRootView.findViewById(R.id.m_vu_2);
        m_vu_3 = (ImageView)mRootView.findViewById(R.id.m_vu_3);
        m_vu_4 = (ImageView)mRootView.findViewById(R.id.m_vu_4);
        vuImageArray = new ImageView[4];
        vuImageArray[0] = m_vu_1; vuImageArray[1] = m_vu_2; vuImageArray[2] = m_vu_3; vuImageArray[3] = m_vu_4;
        // An invisible button over the audio area. Tapping it opens the injected audio levels
        // menu.
        invisaudioB = (Button)mRootView.findViewById(R.id.invisaudioB); buttonTouchSetup(invisaudioB);
        //pages
        master_page_rec_settings = (Button)mRootView.findViewById(R.id.master_page_rec_settings);
        // Page buttons that open other screens through the camera controller. Color science
        // decides which of look/curves or ipp2/cdl are visible.
        master_page_linear_focus =(Button)mRootView.findViewById(R.id.master_page_linear_focus);
        master_page_focus =(Button)mRootView.findViewById(R.id.master_page_focus);
        master_page_slate =(Button)mRootView.findViewById(R.id.master_page_slate);
        master_page_keys =(Button)mRootView.findViewById(R.id.master_page_keys);
        master_page_presets =(Button)mRootView.findViewById(R.id.master_page_presets);
        master_page_look =(Button)mRootView.findViewById(R.id.master_page_look);
        master_page_ipp2=(Button)mRootView.findViewById(R.id.master_page_ipp2);
        master_page_curves=(Button)mRootView.findViewById(R.id.master_page_curves);
        master_page_cdl=(Button)mRootView.findViewById(R.id.master_page_cdl);
        master_page_lgg=(Button)mRootView.findViewById(R.id.master_page_lgg);
        buttonTouchSetup(master_page_rec_settings);
        buttonTouchSetup(master_page_linear_focus);
        buttonTouchSetup(master_page_focus);
        buttonTouchSetup(master_page_slate);
        buttonTouchSetup(master_page_keys);
        buttonTouchSetup(master_page_presets);
        buttonTouchSetup(master_page_look);
        buttonTouchSetup(master_page_ipp2);
        buttonTouchSetup(master_page_curves);
        buttonTouchSetup(master_page_cdl);
        buttonTouchSetup(master_page_lgg);
        // Image buttons route through imageButtonAction. The softkey and IPP2 buttons start
        // hidden: the connection handler shows softkeys and checkHWcap shows IPP2.
        master_help_b = (ImageButton)mRootView.findViewById(R.id.master_help_b);
        master_softkeys_b = (ImageButton)mRootView.findViewById(R.id.master_softkeys_b);
        master_ipp2_b = (ImageButton)mRootView.findViewById(R.id.master_ipp2_b);
        master_rec_pb_b = (ImageButton)mRootView.findViewById(R.id.master_rec_pb_b);
        master_media_b = (ImageButton)mRootView.findViewById(R.id.master_media_b);
        master_power_b = (ImageButton)mRootView.findViewById(R.id.master_power_b);
        // The menu button is hidden until the camera reports menu tree support on connect.
        master_menu_b = (ImageButton)mRootView.findViewById(R.id.master_menu_b); master_menu_b.setVisibility(View.INVISIBLE);
        imageButtonTouchSetup(master_help_b);
        imageButtonTouchSetup(master_softkeys_b);
        imageButtonTouchSetup(master_ipp2_b);
        imageButtonTouchSetup(master_rec_pb_b);
        imageButtonTouchSetup(master_media_b);
        imageButtonTouchSetup(master_power_b);
        imageButtonTouchSetup(master_menu_b);
        master_softkeys_b.setVisibility(View.INVISIBLE);
        master_ipp2_b.setVisibility(View.INVISIBLE);
        //HDRx
        HDRxbox = (LinearLayout)mRootView.findViewById(R.id.HDRxbox);
        // The HDRx box starts visible. An ND value reply swaps it with the motion mount box when
        // the ND value is nonzero.
        HDRxProgress = (ImageButton)mRootView.findViewById(R.id.HDRxprogress);
        master_HDRx =  (Button)mRootView.findViewById(R.id.master_HDRx);
        master_HDRxTrack =  (Button)mRootView.findViewById(R.id.master_HDRxTrack);
        HDRxbox.setVisibility(View.VISIBLE);buttonTouchSetup(master_HDRx); buttonTouchSetup(master_HDRxTrack); hideProgress(HDRxProgress);
        //MM
        MMbox = (LinearLayout)mRootView.findViewById(R.id.MMbox);
        // Motion mount mode, factor and ISO pull buttons, shown only when an ND value is nonzero.
        master_MMmode = (Button)mRootView.findViewById(R.id.master_MMmode);
        master_MMfact = (Button)mRootView.findViewById(R.id.master_MMfact);
        master_MMiso = (Button)mRootView.findViewById(R.id.master_MMiso); master_MMiso.setTypeface(foolV.fblack);
        buttonTouchSetup(master_MMmode); buttonTouchSetup(master_MMfact); master_MMfact.setTypeface(foolV.fblack);
        buttonTouchSetup(master_MMiso);
        master_Aperture = (Button)mRootView.findViewById(R.id.master_Aperture);buttonTouchSetup(master_Aperture); master_Aperture.setTypeface(foolV.fblack);
        //morebuttons
        master_recMode = (Button)mRootView.findViewById(R.id.master_recMode);
        // Record mode, frame processing, proxy label and codec icons. Tapping any of them opens
        // the record settings screen.
        master_frameProcLabel = (Button)mRootView.findViewById(R.id.master_frameProcLabel);
        master_proxyLabel = (Button)mRootView.findViewById(R.id.master_proxyLabel);
        master_R3Dimage = (ImageButton)mRootView.findViewById(R.id.master_R3Dimage);
        master_PRORESimage = (ImageButton)mRootView.findViewById(R.id.master_PRORESimage);
        master_DNXimage = (ImageButton)mRootView.findViewById(R.id.master_DNXimage);
        master_lensInfoLabel = (Button)mRootView.findViewById(R.id.master_lensInfoLabel);
        master_focusField = (Button)mRootView.findViewById(R.id.master_focusField);
        master_focalL = (Button)mRootView.findViewById(R.id.master_focalL);
        buttonTouchSetup(master_recMode);
        buttonTouchSetup(master_frameProcLabel);
        buttonTouchSetup(master_proxyLabel);
        buttonTouchSetup(master_lensInfoLabel);
        buttonTouchSetup(master_focusField);
        buttonTouchSetup(master_mediaLabel);
        buttonTouchSetup(master_powerLabel);
        imageButtonTouchSetup(master_R3Dimage);
        imageButtonTouchSetup(master_PRORESimage);
        imageButtonTouchSetup(master_DNXimage);
        master_focusField.setTypeface(foolV.fblack);
        foolV.setFont(master_focalL, "bold");
        // The focal length label stays hidden until a lens name or focal length reply shows it.
        foolV.foolText(master_focalL, -1, false, "**foolauto**", 1, true, false); master_focalL.setVisibility(View.INVISIBLE);
        master_WB = (Button)mRootView.findViewById(R.id.master_WB);
        master_tint = (Button)mRootView.findViewById(R.id.master_tint);
        master_tintLabel = (Button)mRootView.findViewById(R.id.master_tintLabel);
        foolV.setFont(master_tintLabel, "bold");
        foolV.foolText(master_tintLabel, -1, false, "**foolauto**", 1, true, false);
        master_iso = (Button)mRootView.findViewById(R.id.master_iso);
        master_Tcal = (Button)mRootView.findViewById(R.id.master_Tcal);
        master_Ecal = (Button)mRootView.findViewById(R.id.master_Ecal);
        master_calLabel = (Button)mRootView.findViewById(R.id.master_calLabel);
        foolV.setFont(master_calLabel, "bold");
        // The calibration label is sized with a limit of 10.
        foolV.foolText(master_calLabel, 10, false, "**foolauto**", 1, true, false);
        buttonTouchSetup(master_WB); buttonTouchSetup(master_tint); buttonTouchSetup(master_iso);
        buttonTouchSetup(master_Tcal); buttonTouchSetup(master_Ecal);
        //progress
        masterProgress = (ImageButton)mRootView.findViewById(R.id.masterProgress); masterProgress.setVisibility(View.INVISIBLE);
        // The format spinner starts hidden. clearFormat shows it, and the next record format name
        // reply hides it.
        master_format_progress = (ImageButton)mRootView.findViewById(R.id.master_format_progress); hideProgress(master_format_progress);
        // Seeds cache defaults before the camera answers: HDR factor 1 (log2 gives "+0"), ND value
        // 0, R3D recording on, and QuickTime and MXF off. Handlers that read these keys before the
        // first reply see these values.
        foolV.setCacheInt("RCP_PARAM_HDR_FACTOR",1);
        foolV.setCacheInt("RCP_PARAM_ND_VAL",0);
        foolV.setCacheInt("RCP_PARAM_RECORD_REDCODE_RAW_STATE", 1);
        foolV.setCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE", 0);
        foolV.setCacheInt("RCP_PARAM_RECORD_MXF_STATE", 0);
        // The histogram is set up last and shares the same rect field as the other touch handlers.
        initHisto();

    }


    private void initHisto() {

        // Finds the histogram view that onUpdateHistogram draws into.
        mHistogram = (view_histogram) mRootView.findViewById(R.id.histogramView);
        // Histogram tap handling: it dims while pressed, and an ACTION_UP inside the recorded
        // bounds opens the "histo" fragment.
        mHistogram.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, android.view.MotionEvent motionEvent) {
                boolean handled = true;
                switch (motionEvent.getActionMasked()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.7f);
                        rect = new android.graphics.Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    break;

                    case android.view.MotionEvent.ACTION_UP:
                        if (rect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                            view.startAnimation(foolV.animAlpha_2);
                            view.setAlpha(1.0f);
                            foolV.camController.showFragment("histo");
                        } else {
                            view.setAlpha(1.0f);
                        }
                    break;

                    case android.view.MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1.0f);
                    break;

                    case android.view.MotionEvent.ACTION_MOVE:
                        // A move that leaves the bounds restores alpha and counts as handled. A
                        // move inside falls through to default and is not handled.
                        if (!rect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                            view.setAlpha(1.0f);
                            break;
                        }
                        // Moving inside the view falls through and reports the event as not handled

                    default:
                        handled = false;
                    break;
                }
                return handled;
            }
        });
    }

    private void initSeekBar() {

    }

    @Override
    public void onCameraConnectionChange(int connectionState) {
        // State 2 is treated as connected, and any other state as disconnected.
        if (connectionState == 2) {
            mRCPConnected = true;

            /********* Get COLOR SCIENCE LIST ***********/
            if (mRCP.getIsSupported("RCP_PARAM_COLOR_SCIENCE") == 1)
                mRCP.getList("RCP_PARAM_COLOR_SCIENCE");

            // HIDE SOFTKEYS
            int softkey = mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST");
            if (softkey == 0) {
                master_softkeys_b.setVisibility(android.view.View.INVISIBLE);
            } else {
                master_softkeys_b.setVisibility(android.view.View.VISIBLE);
            }

            // Menu tree support is stored on foolV so other screens can check it. The menu button
            // appears only when the camera reports 1.
            int n = mRCP.menuIsSupported();
            foolV.menuTreeSupported = ((n == 1) ? true : false);
            master_menu_b.setVisibility(foolV.menuTreeSupported ? android.view.View.VISIBLE : android.view.View.INVISIBLE);

            // Turns on the periodic histogram and audio VU streams, which arrive through
            // onUpdateHistogram and onAudioVuUpdate.
            mRCP.setPeriodicEnable("RCP_PARAM_HISTOGRAM", true);
            mRCP.setPeriodicEnable("RCP_PARAM_AUDIO_VU_DATA", true);
            mRCP.getParameter("RCP_PARAM_CAMERA_FIRMWARE_SVN_REVISION");

            // SOFTKEYS
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 1) {
                mRCP.getList("RCP_PARAM_KEY_MAPPING_ACTION_LIST");
                // With softkeys supported, the controller also fetches the full key map.
                // checkABDXLMenu later looks key codes up in it.
                foolV.camController.getAllKeyMap();
            }

        } else {
            // Disconnecting only clears the flag. The UI keeps its last values.
            mRCPConnected = false;
        }
    }

    private void updateCore() {
    }

    /**
     * Sends a full refresh of requests, but only while the camera controller reports a connection.
     * Each reply comes back through the update callbacks. Some requests are delayed so that
     * related values arrive in a useful order.
     */
    private void updateUI(String command) {
        try {
            if (foolV.camController.mRCPConnected) {

                /********* If MenuTREE is not Loaded yet  ***********/
                if (!foolV.aMenuTreeFragment.loaded) {
                    // While the menu tree has not loaded, the accent colors are overridden to red.
                    foolV.colorAccentOverride = R.color.foolRED;
                    foolV.colorAccentDarkOverride = R.color.deepRED;
                }

                // When the controller's masterFront value is 0 or less, the format spinner is
                // tinted red.
                if (foolV.camController.masterFront <= 0) {
                    master_format_progress.getDrawable().setColorFilter(0xffff0000, android.graphics.PorterDuff.Mode.MULTIPLY);
                }

                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_ID");

                mRCP.getParameter("RCP_PARAM_PROJECT_FRAME_RATE");
                mRCP.getParameter("RCP_PARAM_SENSOR_FRAME_RATE");

                mRCP.getParameter("RCP_PARAM_PLAYBACK_STATE");

                /********* GET COLOR_SCIENCE ***********/
                mRCP.getParameter("RCP_PARAM_COLOR_SCIENCE");

                // A core command string, sent directly rather than as a named parameter. Its reply
                // fills the core preset cache that the ISO handler reads for the " LL" suffix.
                mRCP.sendCore("G:SENSTVTY:");
                mRCP.getParameter("RCP_PARAM_SENSOR_NAME");

                // Asks for pending notifications. They come back through onUpdateTag with the id
                // "foolnotif".
                mRCP.notificationGet();
                mRCP.getParameter("RCP_PARAM_CLIP_NAME");

                mRCP.getParameter("RCP_PARAM_MEDIA_MODEL_NUMBER");
                mRCP.getParameter("RCP_PARAM_MEDIA_CLIP_COUNT");
                mRCP.getParameter("RCP_PARAM_PRE_RECORD_DURATION");

                mRCP.getParameter("RCP_PARAM_EXPOSURE_DISPLAY");

                mRCP.getParameter("RCP_PARAM_CAMERA_ID");
                mRCP.getParameter("RCP_PARAM_CAMERA_TYPE");
                mRCP.getParameter("RCP_PARAM_CAMERA_PIN");
                mRCP.getParameter("RCP_PARAM_RED_CLIP");
                mRCP.getParameter("RCP_PARAM_GREEN_CLIP");
                mRCP.getParameter("RCP_PARAM_BLUE_CLIP");

                // The calibration status is decoded into the T and E labels in onUpdateInt.
                mRCP.getParameter("RCP_PARAM_CALIBRATION_STATUS");

                /********* ND UPDATE */
                mRCP.getParameter("RCP_PARAM_MM_ND_MODE");
                android.os.Handler handler;
                handler = new android.os.Handler(android.os.Looper.getMainLooper());
                // Requests the ND value 500 ms after the ND mode. The ND value handler formats its
                // text using the cached ND mode.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mRCP.getParameter("RCP_PARAM_ND_VAL");
                    }
                }, 500);

                mRCP.getParameter("RCP_PARAM_ISO");

                /********* FALSE_COLOR_MODE  ***********/
                mRCP.getParameter("RCP_PARAM_FALSE_COLOR_MODE");

                /********* FALSE_COLOR_MODE LIST ***********/
                mRCP.getList("RCP_PARAM_FALSE_COLOR_MODE");

                // Starts the GIO list chain: the primary colors reply requests the secondary
                // colors, whose reply requests the zones.
                mRCP.getList("RCP_PARAM_GIO_SCOPE_PRIMARY_COLORS");
                mRCP.getParameter("RCP_PARAM_HISTOGRAM_TYPE");

                mRCP.getParameter("RCP_PARAM_OLPF_TYPE");

                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_COLOR");
                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_POS");

                // Requests the format dimensions and format name. The name reply also hides the
                // format spinner.
                mRCP.getParameter("RCP_PARAM_FORMAT_DIMENSIONS_PIXELS");
                mRCP.getParameter("RCP_PARAM_RECORD_FORMAT_NAME");

                /********* RECORD STATE  ***********/
                mRCP.getParameter("RCP_PARAM_RECORD_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_FORMAT_LOOKAROUND");
                mRCP.getParameter("RCP_PARAM_AUDIO_VU_METER_SOURCE");

                /*********  Get COLOR ***********/
                mRCP.getParameter("RCP_PARAM_COLOR_TEMPERATURE");
                mRCP.getParameter("RCP_PARAM_TINT");

                mRCP.getParameter("RCP_PARAM_RECORD_MODE");
                mRCP.getParameter("RCP_PARAM_FRAME_PROCESSING_MODE");

                mRCP.getParameter("RCP_PARAM_GIGE_STATE");
                mRCP.getParameter("RCP_PARAM_RIG_STATE");

                mRCP.getParameter("RCP_PARAM_SYNC_STATE");
                mRCP.getParameter("RCP_PARAM_WIFI_STATE");
                mRCP.getParameter("RCP_PARAM_TIMECODE_STATE");
                mRCP.getParameter("RCP_PARAM_GENLOCK_STATE");


                mRCP.getParameter("RCP_PARAM_DROPPED_FRAMES");
                mRCP.getParameter("RCP_PARAM_CORE_TEMP");
                mRCP.getParameter("RCP_PARAM_SENSOR_TEMP");
                mRCP.getParameter("RCP_PARAM_FAN_SPEED_FRONT");
                mRCP.getParameter("RCP_PARAM_FAN_SPEED_TOP");

                /********* RCP_PARAM_POWER_LABEL  ***********/
                mRCP.getParameter("RCP_PARAM_POWER_LABEL");
                mRCP.getParameter("RCP_PARAM_POWER_DISPLAY_VAL");

                /********************* get REDCODE STATUS**************/
                mRCP.getstatus("RCP_PARAM_REDCODE");

                /********************* get REDCODE LIST***************/
                mRCP.getList("RCP_PARAM_REDCODE");

                /********************* get REDCODE VALUE***************/
                mRCP.getParameter("RCP_PARAM_REDCODE");

                /********************* get MEDIA_DISPLAY_LABEL STATUS**************/
                mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_LABEL");
                // Value and status are both requested for the media and power labels. The status
                // reply goes to onStatusUpdate.
                mRCP.getstatus("RCP_PARAM_MEDIA_DISPLAY_LABEL");

                /********************* get MEDIA_DISPLAY_VAL STATUS**************/
                mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_VAL");
                mRCP.getstatus("RCP_PARAM_MEDIA_DISPLAY_VAL");

                /********************* get HDR MODE & FACTOR **********/
                mRCP.getParameter("RCP_PARAM_RECORD_HDR_MODE");
                // HDR mode and factor both update the HDRx label. Whichever arrives reads the
                // other from the cache.
                mRCP.getParameter("RCP_PARAM_HDR_FACTOR");
                mRCP.getParameter("RCP_PARAM_HDR_MONITOR_TRACK");

                mRCP.getParameter("RCP_PARAM_GIO_SCOPE_ZONES");

                /********************* get MAGNIFY ***************/
                mRCP.getParameter("RCP_PARAM_MAGNIFY_STATE");

                /********************* get RAW MODE ***************/
                mRCP.getParameter("RCP_PARAM_RAW_MODE");

                /********************* EXPOSURE LISTS ***************/
                mRCP.getList("RCP_PARAM_EXPOSURE_INTEGRATION_TIME");
                // Exposure lists, kept for the shutter picker.
                mRCP.getList("RCP_PARAM_EXPOSURE_ANGLE");

                /********************* SLATE STUFF *******************/
                mRCP.getParameter("RCP_PARAM_SLATE_PRODUCTION");

                // The remaining slate fields are requested although this screen shows only
                // production, scene, shot and take. The replies still reach any DXL buttons that
                // watch them.
                mRCP.getParameter("RCP_PARAM_SLATE_DIRECTOR");
                mRCP.getParameter("RCP_PARAM_SLATE_DOP");
                mRCP.getParameter("RCP_PARAM_SLATE_COPYRIGHT");
                mRCP.getParameter("RCP_PARAM_SLATE_LOCATION");
                mRCP.getParameter("RCP_PARAM_SLATE_UNIT");
                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_OPERATOR");
                mRCP.getParameter("RCP_PARAM_SLATE_SCENE");
                mRCP.getParameter("RCP_PARAM_SLATE_SHOT");
                mRCP.getParameter("RCP_PARAM_SLATE_TAKE");

                /********************* LENS STUFF *********************/
                mRCP.getParameter("RCP_PARAM_APERTURE");
                // Lens replies fill the aperture, focus and lens labels. The aperture control
                // value decides whether tapping aperture opens a picker.
                mRCP.getParameter("RCP_PARAM_FOCAL_LENGTH");
                mRCP.getParameter("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE");
                mRCP.getParameter("RCP_PARAM_LENS_META_NAME");
                mRCP.getParameter("RCP_PARAM_APERTURE_CONTROL");
                mRCP.getParameter("RCP_PARAM_APERTURE_LIST_MODE");
                mRCP.getParameter("RCP_PARAM_FOCUS_DIST");


                mRCP.getParameter("RCP_PARAM_FOCUS_CONTROL");
                // Minimum REDCODE, format states and codec settings feed the REDCODE color and the
                // proxy label.
                mRCP.getParameter("RCP_PARAM_MIN_REDCODE");
                mRCP.getParameter("RCP_PARAM_RECORD_REDCODE_RAW_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_QUICKTIME_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_MXF_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_CODEC");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_CODEC_RESOLUTION");
                mRCP.getParameter("RCP_PARAM_PROXY_ENCODE_FRAMERATE");
                mRCP.getParameter("RCP_PARAM_PRORES_ENCODE_FRAMERATE");
                mRCP.getParameter("RCP_PARAM_MXF_ENCODE_FRAMERATE");

                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_CODEC");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_COMPRESSION_ID");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_CODEC_RESOLUTION");
                mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_MODE");

                mRCP.getParameter("RCP_PARAM_POWER_DISPLAY_MODE");

                // Also refreshes the list, value and status of whatever parameter the picker last
                // used.
                mRCP.getList("RCP_PARAM_MONITOR_PRIORITY_LIST");
                mRCP.getList(foolV.pickerParam);
                mRCP.getParameter(foolV.pickerParam);
                mRCP.getstatus(foolV.pickerParam);

                // On the first refresh no color science value has been received yet, so
                // refreshColor runs with oldCSci at -1 and takes its non-CDL branch.
                if (oldCSci == -1)  refreshColor();

                Handler handlerCS;
                handlerCS = new android.os.Handler();
                // The color science core request is sent 3 seconds later, after this batch. This
                // handler is built without an explicit looper, so it uses the calling thread's
                // looper.
                handlerCS.postDelayed(new Runnable() {
                    public void run() {

                        /********* Get COLOR SCIENCE **********/
                        mRCP.sendCore("G:COLORSCI:");
                    }
                }, 3000);
            }
        } catch (Exception e) {
            // Any exception while sending these requests finishes the hosting activity.
            this.getActivity().finish();
        }

        // The hardware capability check runs 4 s later even when the camera is not connected,
        // because it is outside the connection check.
        final android.os.Handler handler1 = new android.os.Handler(android.os.Looper.getMainLooper());
        handler1.postDelayed(new Runnable() {
            public void run() {
                checkHWcap();
            }
        }, 4000);
    }

    void checkHWcap() {
        // Capability flag 84 from foolV decides whether the IPP2 button is shown.
        if (foolV.getHWCAP(84)) {
            master_ipp2_b.setVisibility(android.view.View.VISIBLE);
        } else {
            master_ipp2_b.setVisibility(android.view.View.INVISIBLE);
        }
    }

    @Override
    public void refreshValues() {
        // After the base refresh, a full updateUI follows 100 ms later.
        super.refreshValues();

        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {

                updateUI("refresh");
            }
        }, 100);
    }

    /**
     * Requests the color parameters for the current color science. oldCSci == 1 asks for the CDL
     * set. Any other value, including the initial -1, asks for gains, curves, gamma, color space
     * and lift/gamma/gain.
     */
    private void refreshColor() {
        // The FLUT value is requested in both branches.
        mRCP.getParameter("RCP_PARAM_FLUT");

        if (oldCSci == 1) {
            mRCP.getParameter("RCP_PARAM_CDL_OFFSET_RED");
            mRCP.getParameter("RCP_PARAM_CDL_OFFSET_GREEN");
            mRCP.getParameter("RCP_PARAM_CDL_OFFSET_BLUE");
            mRCP.getParameter("RCP_PARAM_CDL_POWER_RED");
            mRCP.getParameter("RCP_PARAM_CDL_POWER_GREEN");
            mRCP.getParameter("RCP_PARAM_CDL_POWER_BLUE");
            mRCP.getParameter("RCP_PARAM_CDL_SLOPE_RED");
            mRCP.getParameter("RCP_PARAM_CDL_SLOPE_GREEN");
            mRCP.getParameter("RCP_PARAM_CDL_SLOPE_BLUE");
            mRCP.getParameter("RCP_PARAM_CDL_SATURATION");
            mRCP.getParameter("RCP_PARAM_ISO_CAL2_ENABLED");
            mRCP.getParameter("RCP_PARAM_ISO");
        } else {
            mRCP.getParameter("RCP_PARAM_SHADOW");
            mRCP.getParameter("RCP_PARAM_RED_GAIN");
            mRCP.getParameter("RCP_PARAM_GREEN_GAIN");
            mRCP.getParameter("RCP_PARAM_BLUE_GAIN");
            mRCP.getParameter("RCP_PARAM_SATURATION");
            mRCP.getParameter("RCP_PARAM_CONTRAST");
            mRCP.getParameter("RCP_PARAM_BRIGHTNESS");
            mRCP.getParameter("RCP_PARAM_EXPOSURE_COMPENSATION");
            mRCP.getParameter("RCP_PARAM_RED_CURVE");
            mRCP.getParameter("RCP_PARAM_GREEN_CURVE");
            mRCP.getParameter("RCP_PARAM_BLUE_CURVE");
            mRCP.getParameter("RCP_PARAM_LUMA_CURVE");
            mRCP.getParameter("RCP_PARAM_ISO");
            mRCP.getParameter("RCP_PARAM_GAMMA_SPACE");
            mRCP.getParameter("RCP_PARAM_COLOR_SPACE");
            mRCP.getParameter("RCP_PARAM_COLOR_TEMPERATURE");
            mRCP.getParameter("RCP_PARAM_TINT");

            mRCP.getParameter("RCP_PARAM_LGG_LIFT_RED");
            mRCP.getParameter("RCP_PARAM_LGG_LIFT_GREEN");
            mRCP.getParameter("RCP_PARAM_LGG_LIFT_BLUE");
            mRCP.getParameter("RCP_PARAM_LGG_GAMMA_RED");
            mRCP.getParameter("RCP_PARAM_LGG_GAMMA_GREEN");
            mRCP.getParameter("RCP_PARAM_LGG_GAMMA_BLUE");
            mRCP.getParameter("RCP_PARAM_LGG_GAIN_RED");
            mRCP.getParameter("RCP_PARAM_LGG_GAIN_GREEN");
            mRCP.getParameter("RCP_PARAM_LGG_GAIN_BLUE");
        }
    }


    //---------------------------------------------------------------------------------------------STRING PARAMETERS READ
    @Override
    public void onUpdateString(String key, String values) {
        // Forwards the reply to each DXL button whose parameter list contains the parameter name,
        // which is the text before the first ';'.
        for (dxlButton b : PV_Barray) if (b != null && b.paramArray.contains(values.split(";")[0])) b.onUpdateString(key, values);

        // Reply layout: field 0 is the parameter name, field 1 the display value, field 2 extra
        // text (used for the format name), and field 3 a color code (used for media, power and
        // ISO).
        String[] retSplit = values.split(";");



        //------------------------------------------------------------------------------------------START RECEIVING INPUT
        if (retSplit[0].equals("RCP_PARAM_SENSOR_NAME")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_FIRMWARE_SVN_REVISION")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_FIRMWARE_VERSION")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_EXPOSURE_DISPLAY")) {
            // Angle readings are shortened: "180.0 deg" becomes "180.0 °". Other exposure texts
            // are shown as received.
            String val = retSplit[1];
            if (retSplit[1].contains("deg"))
                val = val.split(" deg")[0] + " °";
            foolV.foolText(master_shutter, 42, true, val, -1, true, true);
        } else if (retSplit[0].equals("RCP_PARAM_MEDIA_DISPLAY_LABEL")) {
            String me = retSplit[1];
            // A media label containing "N/A" also sets the clip count to "No Media" and stops the
            // clip list spinner, since no clip list is expected.
            if (me.contains("N/A")) {
                foolV.foolText(master_clipCount, 16, true, "No Media", 13, true, false);
                hideProgress(master_mediaListProgress);
            }
            foolV.foolText(master_mediaLabel, -1, true, me, 13, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_MEDIA_DISPLAY_VAL")) {
            // Field 3 holds a color code that foolV.setColorX applies to the value label.
            foolV.foolText(master_mediaValue, -1, false, retSplit[1], 13, true, false);
            foolV.setColorX(master_mediaValue, retSplit[3]);
        } else if (retSplit[0].equals("RCP_PARAM_POWER_LABEL")) {
            foolV.foolText(master_powerLabel, -1, false, retSplit[1], 13, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_POWER_DISPLAY_VAL")) {
            String po = retSplit[1];
            // A power value containing "UNKN" is shown as "--".
            if (po.contains("UNKN"))
                po = "--";
            foolV.foolText(master_powerValue, -1, true, po, -1, true, false);
            foolV.setColorX(master_powerValue, retSplit[3]);

        //DISCO BUTTON
        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_ID")) {
            // The disconnect button is grayed at once, and its "◁ camera ID" text is written one
            // second later from the cached camera ID rather than from this reply.
            master_discoB.setTextColor(foolV.getColorX(R.color.gray139));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    foolV.foolText(master_discoB, 23, true, "◁ " + foolV.getCacheStr("RCP_PARAM_CAMERA_ID"), -1, false, false);
                }
            }, 1000);
        } else if (retSplit[0].equals("RCP_PARAM_OLPF_TYPE")) {
            // OLPF type "NONE" shows an empty label.
            String x = retSplit[1];
            if (x.equals("NONE"))
                x = "";
            else if (x.equals("3rd Party")) {
                // For "3rd Party", the handler asks for the emulated type and name and returns
                // without touching the label. The name reply fills it in.
                mRCP.getParameter("RCP_PARAM_OLPF_THIRD_PARTY_EMULATED_TYPE");
                mRCP.getParameter("RCP_PARAM_OLPF_THIRD_PARTY_NAME");
                return;
            }
            foolV.foolText(master_OLPF, 13, true, x, 3, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_OLPF_THIRD_PARTY_NAME")) {
            // The third party name is shown only while the cached OLPF type is still "3rd Party".
            if (foolV.getCacheStr("RCP_PARAM_OLPF_TYPE").equals("3rd Party")) {
                master_OLPF.setText(retSplit[1]);
            }
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_CAMERA_ID")) {
            master_camIDB.setText(retSplit[1]);
        } else if (retSplit[0].equals("RCP_PARAM_FORMAT_DIMENSIONS_PIXELS")) {
            master_pixelSize.setText(retSplit[1]);
        } else if (retSplit[0].equals("RCP_PARAM_RECORD_FORMAT_NAME")) {

            // The format label shows the decorated name plus the decorated extra field. If the new
            // text equals the current label, the handler returns early and leaves the spinner as
            // it is.
            if ((foolV.decorated(retSplit[1]) + foolV.decorated(retSplit[2]) ).equals(master_format.getText())) {
                //do nothing
                return;
            }

            // A new format text hides the spinner that clearFormat started and shows the label
            // again.
            hideProgress(master_format_progress);
            master_format.setVisibility(View.VISIBLE);
            foolV.foolText(master_format, 44, true, foolV.decorated(retSplit[1]) + foolV.decorated(retSplit[2]), 13, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_RECORD_MODE")) {
            foolV.foolText(master_recMode, 26, true, retSplit[1], 3, true, true);
            // Continuous record mode is shown in gray. Any other mode is shown in deep red.
            if (retSplit[1].toUpperCase().contains("CONTINUOUS"))
                master_recMode.setTextColor(foolV.getColorX(R.color.gray117));
            else
                master_recMode.setTextColor(foolV.getColorX(R.color.deepRED));
        } else if (retSplit[0].equals("RCP_PARAM_LENS_META_NAME")) {
            // An unknown lens clears the lens label and hides the focal length. Any other name
            // shows both.
            if (retSplit[1].toUpperCase().equals("UNKNOWN")) {
                master_lensInfoLabel.setText("");
                master_focalL.setVisibility(View.INVISIBLE);
            } else {
                foolV.foolText(master_lensInfoLabel, 16, true, retSplit[1], -1, true, false);
                master_focalL.setVisibility(View.VISIBLE);
            }


        } else if (retSplit[0].equals("RCP_PARAM_FOCUS_DIST")) {
            // Focus distance "N/A" is shown as "--" in dim gray. Other values keep the label's
            // current color.
            String ap = retSplit[1];
            if (ap.equals("N/A")) {
                ap = "--";
                master_focusField.setTextColor(foolV.getColorX(R.color.gray91));
            }
            foolV.foolText(master_focusField, 34, true, ap, -1, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_FALSE_COLOR_MODE")) {

            //OPTIONS
            master_GIOsetup.setVisibility(View.INVISIBLE);
            master_GIOtoggle.setTextColor(foolV.getColorX(R.color.gray49));


            // Off shows "Tools", GIO scope shows the mode name as received, and any other mode
            // shows "Tool : " plus its name.
            String to; String fa = retSplit[1].toUpperCase();
            if (fa.contains("OFF"))
                to = "Tools";
            else if (fa.contains("GIO SCOPE")) {
                to = retSplit[1];

                //OPTIONS
                master_GIOtoggle.setTextColor(foolV.getColorX(R.color.white));
                master_GIOsetup.setVisibility(View.VISIBLE);
                master_GIOtoggle.setTextColor(foolV.getColorX(R.color.white));

            }
            else
                to = "Tool : " + retSplit[1];
            foolV.foolText(master_TOOLS, 20, true, to, 3, true, false);

        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_TYPE")) {
            // A monochrome camera disables the white balance and tint buttons, shows "Mono" and
            // hides the tint label. Other camera types leave these controls as they are.
            if (retSplit[1].contains("MONOCHROME")) {
                master_WB.setTextColor(foolV.getColorX(R.color.gray49));
                master_WB.setEnabled(false);
                master_tint.setEnabled(false);
                foolV.foolText(master_WB, 32, true, "Mono", 3, true, false);
                master_tintLabel.setVisibility(View.INVISIBLE);
            }
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_PRODUCTION")) {
            foolV.foolText(master_prodB, 14, true, retSplit[1], -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_SCENE")) {
            foolV.foolText(master_sceneB, 26, true, retSplit[1], -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_SHOT")) {
            foolV.foolText(master_shotB, 26, true, retSplit[1], -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_CLIP_NAME")) {
            // A clip name containing "---" is shown as blank.
            String cname = retSplit[1];
            if (cname.contains("---"))
                cname = "";
            int max = 16;

            foolV.foolText(master_clipName, max, true, cname, -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_CALIBRATION_ENTRY")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_LUT_FEED_1")) {
            // The LUT feed name on the DXL main page.
            foolV.foolText(PV_master_lutselect_b, 20, false, retSplit[1], -1, true, false); //PVIEW


        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH1_NAME")) { //AUDIO
            // Audio channel names fill the input labels on the DXL audio page.
            foolV.foolText(PV_audioIn1_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH2_NAME")) {
            foolV.foolText(PV_audioIn2_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH3_NAME")) {
            foolV.foolText(PV_audioIn3_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH4_NAME")) {
            foolV.foolText(PV_audioIn4_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        }





    }


    @Override
    public void onUpdateInt(String groupID, String tag, int v) {
        // Forwards the integer update to each DXL button that watches this tag, before the
        // fragment's own handling.
        for (dxlButton b : PV_Barray) if (b != null && b.paramArray.contains(tag)) b.onUpdateInt(groupID, tag, v);
    	
        if (tag.equals("RCP_PARAM_PLAYBACK_STATE")) {
        	
            // Playback state 1 opens the playback screen. Other values do nothing here.
            if (v == 1)
                foolV.camController.showFragment("playback");
            
        } else if (tag.equals("RCP_PARAM_COLOR_SCIENCE")) {
        	
        	// Color science 0 shows the look and curves pages and a "Raw View" button. Any other
        	// value shows the ipp2 and CDL pages and a "Log View" button.
        	if (v==0) {
        		
            	master_page_ipp2.setVisibility(View.INVISIBLE);
            	master_page_cdl.setVisibility(View.INVISIBLE);
            	master_page_look.setVisibility(View.VISIBLE);
            	master_page_curves.setVisibility(View.VISIBLE);
            	
            	foolV.foolText(master_RawView, -1, false, "Raw View", 3, true, false);
            	
        	} else {
        		
            	master_page_look.setVisibility(View.INVISIBLE);
            	master_page_curves.setVisibility(View.INVISIBLE);
            	master_page_ipp2.setVisibility(View.VISIBLE);
            	master_page_cdl.setVisibility(View.VISIBLE);
            	foolV.foolText(master_RawView, -1, false, "Log View", 3, true, false);
            	
        	}
        	
           	// refreshColor runs only when the value differs from oldCSci, so repeated replies
           	// don't send the color requests again.
           	if (oldCSci != v) { // only when they really change..
           		oldCSci = v;
           		refreshColor();
           	}
           	
        } else if (tag.equals("RCP_PARAM_ISO_CAL2_ENABLED")) {
        	
                // When the second ISO calibration setting changes, ISO is requested again, because
                // the ISO handler colors its label according to this setting.
                mRCP.getParameter("RCP_PARAM_ISO");
                
        } else if (tag.equals("RCP_PARAM_SLATE_CAMERA_COLOR")) {
        	
         	// The mask color stays gray for values outside 1 to 4. Values 1 to 4 pick a dark main
         	// color and a lighter mask color for the camera ID background and the progress icon.
         	int trans = foolV.getColorX(R.color.transpa);
    		int maskCol = foolV.getColorX(R.color.gray188);
        	int mainCol;
        	
         	if (v == 1) {
         		mainCol = foolV.getColorX(R.color.deepRED);
         		maskCol = foolV.getColorX(R.color.foolRED);
         	} else if (v == 2) {
         		mainCol = foolV.getColorX(R.color.foolBlueDark);
         		maskCol = foolV.getColorX(R.color.curvesBlue);
         	} else if (v == 3) {
         		mainCol = foolV.getColorX(R.color.foolGreenDark);
         		maskCol = foolV.getColorX(R.color.foolGreen);
         	} else if (v == 4) {
         		mainCol = foolV.getColorX(R.color.foolYellowDark);
         		maskCol = foolV.getColorX(R.color.foolYellow);
         	} else if (v > 4) {
         		// Values above 4 show transparent and send 0 back to the camera. Zero and negative
         		// values only show transparent.
         		mainCol = trans;
         		mRCP.setParameter("RCP_PARAM_SLATE_CAMERA_COLOR", 0);
         	} else {
         		mainCol = trans; 
         	}
         	
         	// The raw value is stored on foolV even when it is above 4.
         	foolV.camColor = v;
            masterProgress.getDrawable().setColorFilter(maskCol, PorterDuff.Mode.MULTIPLY);
            master_camIDB.setBackgroundColor(mainCol);
        	
        } else if (tag.equals("RCP_PARAM_RECORD_FORMAT_LOOKAROUND")) {
        	
        	// Look-around 0 shows "No LookAround" in dim gray. Any other value shows "LookAround"
        	// in green.
        	String LA = "No LookAround";
        	
        	if (v==0) {
        		
            	master_lookAround.setTextColor(foolV.getColorX(R.color.gray49));
            	
        	} else {
        		
        		LA = "LookAround";
        		
            	master_lookAround.setTextColor(foolV.getColorX(R.color.foolGreen));
            	
        	}
        	
        	foolV.foolText(master_lookAround, -1, false, LA, 3, true, false);
        	
        	
		} else if (!tag.equals("RCP_PARAM_RECORD_FORMAT_NAME")) {

			// All remaining integer tags are handled inside this branch, which excludes
			// RCP_PARAM_RECORD_FORMAT_NAME, so an integer update for the format name changes
			// nothing here.
			if (tag.equals("RCP_PARAM_REDCODE")) {

				// Ratio text from the REDCODE value rounded up to a whole number: 750 gives 7.5,
				// which rounds up to "8:1".
				foolV.foolText(master_REDCode, 42, true, String.valueOf((int)Math.ceil(v / 100.0f)) + ":1", -1, false, true);
				
				// A value above the cached minimum is shown in white. A value at or below the
				// minimum is shown in yellow.
				if (v > foolV.getCacheInt("RCP_PARAM_MIN_REDCODE"))
					master_REDCode.setTextColor(foolV.getColorX(R.color.white));
				else
					master_REDCode.setTextColor(foolV.getColorX(R.color.foolYellow));
				
			} else if (tag.equals("RCP_PARAM_MIN_REDCODE")) {
				
				// When the minimum changes, REDCODE is requested again so its color is recomputed
				// against the new minimum.
				mRCP.getParameter("RCP_PARAM_REDCODE");
				
        	} else if (tag.equals("RCP_PARAM_PROJECT_FRAME_RATE")) {
        		
        		// The rate is sent multiplied by 1001. 24000 gives 23.976…, rounded to two
        		// decimals as 23.98, which is shown as "23.98 FPS". 25025 gives 25.0, which equals
        		// its rounded value, so "25 FPS" is shown.
        		float vf = (float)v / 1001.0f;
        		vf = (float) Math.round(vf * 100)/100;
        		
        		float vi = Math.round(vf);
        		
        		String val;
        		
        		if (vf==vi) 
        			val = String.valueOf((int)vi);
        		else
        			val = String.valueOf(vf);
        		
            	foolV.foolText(master_projFPS, 24, true, val+" FPS", -1, false, true);

        	} else if (tag.equals("RCP_PARAM_SENSOR_FRAME_RATE")) {

        		// Same conversion as the project rate, for the sensor rate.
        		float vf = (float)v / 1001.0f;
        		vf = (float) Math.round(vf * 100)/100;
        		
        		float vi = Math.round(vf);
        		
        		String val;
        		
        		if (vf==vi) 
        			val = String.valueOf((int)vi);
        		else
        			val = String.valueOf(vf);
        		
            	foolV.foolText(master_sensorFPS, 34, true, val+" FPS", -1, false, true);
            	
            	// 500 ms later, the cached sensor and project rates are compared. If they differ,
            	// the sensor rate is shown in yellow and the varispeed button appears; tapping
            	// that button sets the sensor rate back to the project rate.
            	Handler handler = new Handler(); 
          	      handler.postDelayed(new Runnable() { 
          	           @Override
          	           public void run() { 
          	            	  	int camFR = foolV.getCacheInt("RCP_PARAM_SENSOR_FRAME_RATE");
          	            	  	int projFR = foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE");
          	            	  	
          	            		if (camFR == projFR) {
          	            			
          	                		master_sensorFPS.setTextColor(foolV.getColorX(R.color.white));
          	                		master_varispeed.setVisibility(View.INVISIBLE);
          	            			
          	            		} else {
          	            			
          	                		master_sensorFPS.setTextColor(foolV.getColorX(R.color.foolYellow));
          	                		master_varispeed.setVisibility(View.VISIBLE);
          	            			
          	            		}
          	           }
          	      }, 500);            	
        		
        	} else if (tag.equals("RCP_PARAM_EXPOSURE_DISPLAY")) {
 
        		// nothing to update here
            	
        	} else if (tag.equals("RCP_PARAM_EXPOSURE_ANGLE")) {


            	// The shutter angle view draws the raw angle value.
            	master_shutterAngleView.setAngle(v);
            	
        	} else if (tag.equals("RCP_PARAM_RECORD_HDR_MODE")) {

            	// An HDR mode reply ends the spinner that showHDRprogress started.
            	hideProgress(HDRxProgress);

            	if (v==0) {
                	master_HDRx.setTextColor(foolV.getColorX(R.color.gray91));
                	master_HDRx.setText("HDRX");
                	master_HDRxTrack.setVisibility(View.INVISIBLE);
            	} else {
            		master_HDRxTrack.setVisibility(View.VISIBLE);
                	master_HDRx.setTextColor(foolV.getColorX(R.color.foolRED));
                	// The label shows log2 of the cached HDR factor, cut to an integer: a factor
                	// of 4 gives "HDRX +2". The seeded factor of 1 gives "+0".
                	master_HDRx.setText("HDRX +"+(int) log2(foolV.getCacheInt("RCP_PARAM_HDR_FACTOR")));
                	
            	}
            	
        	} else if (tag.equals("RCP_PARAM_HDR_FACTOR")) {
        		
            	// Same label logic as the HDR mode branch, but this branch reads the mode from the
            	// cache because this reply carries the factor.
            	if (foolV.getCacheInt("RCP_PARAM_RECORD_HDR_MODE") == 0) {
                	master_HDRx.setTextColor(foolV.getColorX(R.color.gray91));
                	master_HDRx.setText("HDRX");
                	master_HDRxTrack.setVisibility(View.INVISIBLE);

            	} else {
            		master_HDRxTrack.setVisibility(View.VISIBLE);
                	master_HDRx.setTextColor(foolV.getColorX(R.color.foolRED));
                	master_HDRx.setText("HDRX +"+(int) log2(foolV.getCacheInt("RCP_PARAM_HDR_FACTOR")));
                	
            	}

        	} else if (tag.equals("RCP_PARAM_HDR_MONITOR_TRACK")) {
        		
        		String HDRT = "Viewing : X-Track";
        		
        		// Track value 1 shows the X-Track text in deep red. Any other value shows the
        		// A-Track text in white.
        		if (v==1) {
        			master_HDRxTrack.setTextColor(foolV.getColorX(R.color.deepRED));
        		} else {
        			master_HDRxTrack.setTextColor(foolV.getColorX(R.color.white));
        			HDRT = "Viewing : A-Track";
        		}
        		
        		foolV.foolText(master_HDRxTrack, -1, false, HDRT, 13, true, false);
        		
			} else if (tag.equals("RCP_PARAM_MM_MODE")) {

        		String mm = "";
        		
        		// Modes 0, 1 and 2 set the text and color. Other values leave the text empty and
        		// the color unchanged.
        		switch (v) {
				case 0: // ND only
	        		mm = "Motion.M : ND Only";
	            	master_MMmode.setTextColor(foolV.getColorX(R.color.foolYellow));
					break;
				case 1: // Soft
	        		mm = "Motion.M : Soft";
	            	master_MMmode.setTextColor(foolV.getColorX(R.color.foolOrange));
					break;
				case 2: // Square
	        		mm = "Motion.M : Square";
	            	master_MMmode.setTextColor(foolV.getColorX(R.color.foolRED));
					break;

				default:
					break;
				}        		        		
	        	foolV.foolText(master_MMmode, 28, true, mm, 13, true, true);

			} else if (tag.equals("RCP_PARAM_ND_VAL")) {
        		
        		// ND value 0 hides the motion mount box and shows the HDRx box. Any nonzero value
        		// does the reverse, and first requests the motion mount parameters.
        		if (v==0) {
        			
        			MMbox.setVisibility(View.INVISIBLE);
        			HDRxbox.setVisibility(View.VISIBLE);
        			
        		} else {

        			mRCP.getParameter("RCP_PARAM_MM_MODE");
        			mRCP.getParameter("RCP_PARAM_MM_SHUTTER_COLOR");
        			mRCP.getParameter("RCP_PARAM_MM_INTEGRATION_TIME");
        			mRCP.getParameter("RCP_PARAM_MM_SHUTTER_ANGLE");
        			mRCP.getParameter("RCP_PARAM_MM_ISO_PULL");
        			mRCP.getParameter("RCP_PARAM_ND_INCREMENT_SIZE");
        			
        			String MMt = "";
        		

   					// The text format depends on the cached ND mode. For v = 300: mode 0 gives 2^3
   					// = "Frac 1/8.00", mode 1 gives 3 × 0.3 = "ND 0.90", and mode 2 gives "3.00
   					// Stops". Other modes give an empty text.
   					switch (foolV.getCacheInt("RCP_PARAM_MM_ND_MODE")) {
   					case 0: // fractionals
   						MMt = "Frac 1/"+String.format("%.2f", Math.pow(2, (v / 100.0f))); 
   						break;
   					case 1: // ND
   						MMt = "ND "+String.format("%.2f", ((v / 100.0f) * 0.3f)); 
   						break;
   					case 2: // stops
   						MMt = String.format("%.2f", v / 100.0f)+" Stops"; 
   						break;
   					
					default:
						break;
					}
        			
   		        	foolV.foolText(master_MMfact, 28, true, MMt, 13, true, true);
	        	
	            	MMbox.setVisibility(View.VISIBLE);
        			HDRxbox.setVisibility(View.INVISIBLE);
        			
        			
        		}
        		
        	} else if (tag.equals("RCP_PARAM_MM_ISO_PULL")) {

        		// ISO pull 1 is shown in yellow. Any other value is shown in dim gray.
        		if (v==1)
                	master_MMiso.setTextColor(foolV.getColorX(R.color.foolYellow));
				else
                	master_MMiso.setTextColor(foolV.getColorX(R.color.gray91));
        		
        	} else if (tag.equals("RCP_PARAM_RECORD_REDCODE_RAW_STATE")) {

        		// R3D state 1 shows the icon at full alpha, and 0 hides it. State 2 hides it and
        		// sets alpha 0.5, which only shows if the icon is made visible later.
        		if (v==1) {

        			master_R3Dimage.setVisibility(View.VISIBLE);
        			master_R3Dimage.setAlpha(1f);
        			
				} else if (v==0) {
					
	        		master_R3Dimage.setVisibility(View.INVISIBLE);
					
				} else if (v==2) {
					
	        		master_R3Dimage.setVisibility(View.INVISIBLE);
	        		master_R3Dimage.setAlpha(0.5f);

				}
        		
        		// All three format state changes end in updateProxy, which reads the QuickTime and
        		// MXF states back from the cache.
        		updateProxy();
        		
        	} else if (tag.equals("RCP_PARAM_RECORD_QUICKTIME_STATE")) {
        		
        		updateProxy();


			} else if (tag.equals("RCP_PARAM_RECORD_MXF_STATE")) {

        		updateProxy();		            		

			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_CODEC")) {

        		// ProRes codec values 0 to 4 map to codec names. Other values keep the previous
        		// name.
        		if (v == 0) foolV.PRORESCODEC = "4444";
				else if (v == 1) foolV.PRORESCODEC = "4444XQ";
				else if (v == 2) foolV.PRORESCODEC = "422HQ";
				else if (v == 3) foolV.PRORESCODEC = "422";
				else if (v == 4) foolV.PRORESCODEC = "422LT";

				updateProxyLabel();
				
			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_CODEC_RESOLUTION")) {
				
        		// ProRes resolution 0 and 1 set padded " 2K " and " 4K " texts. Other values keep
        		// the previous text.
        		if (v == 0) 
        			foolV.PRORESRES = " 2K ";
				else if (v == 1) 
					foolV.PRORESRES = " 4K ";

        		updateProxyLabel();
        		
			} else if (tag.equals("RCP_PARAM_PROXY_ENCODE_FRAMERATE")) {

				// The proxy rate sets both the ProRes and MXF rate texts: 24000 / 1001 gives
				// "23.98 FPS".
				float codecfps = (float) v / 1001f;

				foolV.PRORESFPS = String.format("%.2f FPS", codecfps);
				foolV.MXFFPS = String.format("%.2f FPS", codecfps);
				
				updateProxyLabel();

			} else if (tag.equals("RCP_PARAM_PRORES_ENCODE_FRAMERATE")) {

				float codecfps = (float) v / 1001f;
				
				foolV.PRORESFPS = String.format("%.2f FPS", codecfps);
				
				updateProxyLabel();
				
			} else if (tag.equals("RCP_PARAM_MXF_ENCODE_FRAMERATE")) {

				float codecfps = (float) v / 1001f;
				foolV.MXFFPS = String.format("%.2f FPS", codecfps);
								
				updateProxyLabel();

			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_MXF_CODEC")) {

				// MXF codec values 5 to 9 map to DNX names. Other values keep the previous name.
				if (v == 5) foolV.MXFCODEC = "DNX_444"; 
				else if (v == 6) foolV.MXFCODEC = "DNX_HQX"; 
				else if (v == 7) foolV.MXFCODEC = "DNX_HQ"; 
				else if (v == 8) foolV.MXFCODEC = "DNX_SQ"; 
				else if (v == 9) foolV.MXFCODEC = "DNX_LB"; 

        		updateProxyLabel();
        		
			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_MXF_COMPRESSION_ID")) {
				
				// nothing to update here
				
			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_MXF_CODEC_RESOLUTION")) {
				
        		if (v == 0) 
        			foolV.MXFRES = " 2K ";
				else if (v == 1) 
        			foolV.MXFRES = " 4K ";
				
        		updateProxyLabel();
        		
        	} else if (tag.equals("RCP_PARAM_RECORD_MODE")) {
        		
        		// The trigger button text starts as "Mark Frame". Modes 1 and 4 blank it and
        		// disable the button. Modes 3, 5 and 9 keep "Mark Frame" and enable it. Values
        		// outside 0 to 9 keep "Mark Frame" and leave the enabled state unchanged.
        		String tri = "Mark Frame";
        		switch (v) {
				case 0:
					tri = "Mark Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 1:
					tri = "";
					master_triggerB.setEnabled(false);
					break;
					
				case 2:
					tri = "Trigger Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 3:
					master_triggerB.setEnabled(true);
					break;
					
				case 4:
    				tri = "";
					master_triggerB.setEnabled(false);
					break;
					
				case 5:
					master_triggerB.setEnabled(true);
					break;


				case 6:
					tri = "Trigger Burst";
					master_triggerB.setEnabled(true);
					break;
					
				case 7:
					tri = "Trigger Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 8:
					tri = "Trigger Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 9:
					master_triggerB.setEnabled(true);
					break;
					
				default:
					break;
				}
                
            	// After any record mode change, the record state is requested again so its handler
            	// can redraw the record controls.
            	foolV.foolText(master_triggerB, 18, true, tri, 3, true, true);

            	// re-get REC STATE ..
            	mRCP.getParameter("RCP_PARAM_RECORD_STATE");

			} else if (tag.equals("RCP_PARAM_FRAME_PROCESSING_MODE")) {

				// Frame processing -1 gives an empty label. Values 0 to 2 set the text and color.
				// Other values give an empty label with the color unchanged.
				String fproc= "";
				switch (v) {
				case -1:
					fproc = "";
					break;
				case 0:
					fproc = "No Frame Processing";
					master_frameProcLabel.setTextColor(foolV.getColorX(R.color.gray91));
					break;
				case 1:
					fproc = "Frame Summing";
					master_frameProcLabel.setTextColor(foolV.getColorX(R.color.foolRED));
					break;
				case 2:
					fproc = "Frame Averaging";
					master_frameProcLabel.setTextColor(foolV.getColorX(R.color.foolOrange));
					break;

				default:
					break;
				}
				
	        	foolV.foolText(master_frameProcLabel, 26, true, fproc, 3, true, true);
	        	
			} else if (tag.equals("RCP_PARAM_FOCAL_LENGTH")) {
				
				// Focal length 0 or below clears both labels and hides the focal label.
				if (v <= 0) {
				
					master_lensInfoLabel.setText("");
					master_focalL.setText("");
		        	master_focalL.setVisibility(View.INVISIBLE);

				}	else {

					// The value is in hundredths of a millimetre: 5000 becomes "50MM". Both the
					// lens label and the focal label show it.
					master_lensInfoLabel.setText(String.valueOf( (int)(v / 100)) + "MM");
					
					master_focalL.setText(String.valueOf((int)(v / 100)) + "MM");
		        	master_focalL.setVisibility(View.VISIBLE);

				}

			} else if (tag.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
				
				// Temperature and tint replies both rebuild the white balance label from the
				// cached values.
				updateWB();
				
			} else if (tag.equals("RCP_PARAM_TINT")) {
				
				updateWB();

			} else if (tag.equals("RCP_PARAM_CALIBRATION_STATUS")) {

				try {

					// The status is printed in hex and then read back as a decimal number and
					// zero-padded to 8 digits. v = 0x00030003 gives "30003", which becomes
					// "00030003": E = 3 from the first four digits and T = 3 from the last four. A
					// hex letter makes the parse fail, and the labels stay unchanged.
					String y = Integer.toHexString(v);
					
					y = String.format("%08d", Integer.parseInt(y));
					
					int E = Integer.parseInt(y.substring(0, 4));
					int T = Integer.parseInt(y.substring(4, 8));
					
					int colT = foolV.getColorX(R.color.gray49);
					int colE = foolV.getColorX(R.color.gray49);

					String textT = "T";
					String textE = "E";
					
					// Levels 0 to 6 run from red "−", through orange and yellow, to green at 3,
					// then back through yellow and orange to red "+". Other values keep dim gray
					// and the plain letter.
					switch (T) {
					case 0:
						colT = foolV.getColorX(R.color.foolRED);
						textT = "T-";
						break;
					case 1:
						colT = foolV.getColorX(R.color.foolOrange);
						textT = "T-";
						break;
					case 2:
						colT = foolV.getColorX(R.color.foolYellow);
						textT = "T-";
						break;
					case 3:
						colT = foolV.getColorX(R.color.foolGreen);
						textT = "T";
						break;
					case 4:
						colT = foolV.getColorX(R.color.foolYellow);
						textT = "T+";
						break;
					case 5:
						colT = foolV.getColorX(R.color.foolOrange);
						textT = "T+";
						break;
					case 6:
						colT = foolV.getColorX(R.color.foolRED);
						textT = "T+";
						break;

					default:
						break;
					}

					// The same 0 to 6 scale as T, applied to E.
					switch (E) {
					case 0:
						colE = foolV.getColorX(R.color.foolRED);
						textE = "E-";
						break;
					case 1:
						colE = foolV.getColorX(R.color.foolOrange);
						textE = "E-";
						break;
					case 2:
						colE = foolV.getColorX(R.color.foolYellow);
						textE = "E-";
						break;
					case 3:
						colE = foolV.getColorX(R.color.foolGreen);
						textE = "E";
						break;
					case 4:
						colE = foolV.getColorX(R.color.foolYellow);
						textE = "E+";
						break;
					case 5:
						colE = foolV.getColorX(R.color.foolOrange);
						textE = "E+";
						break;
					case 6:
						colE = foolV.getColorX(R.color.foolRED);
						textE = "E+";
						break;

					default:
						break;
					}

					
					master_Tcal.setText(textT);
					master_Tcal.setTextColor(colT);
					
					master_Ecal.setText(textE);
					master_Ecal.setTextColor(colE);
				
				} catch (NumberFormatException e) {}
				
			} else if (tag.equals("RCP_PARAM_MAGNIFY_STATE")) {
				
				// Magnify 0 is shown in dim gray and any other value in green.
				if (v==0) 
	            	master_Magnify.setTextColor(foolV.getColorX(R.color.gray91));
				else
	            	master_Magnify.setTextColor(foolV.getColorX(R.color.foolGreen));
				
			} else if (tag.equals("RCP_PARAM_RAW_MODE") || tag.equals("RCP_PARAM_LOG_VIEW_MODE")) {
				// RAW mode and log view mode share this label. Its text follows the cached color
				// science, and its color follows this update's value.
				if (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 0)
					foolV.foolText(master_RawView, -1, false, "Raw View", 3, true, false);
				else
					foolV.foolText(master_RawView, -1, false, "Log View", 3, true, false);
				
				if (v==0) 
					master_RawView.setTextColor(foolV.getColorX(R.color.gray91));
				else
					master_RawView.setTextColor(foolV.getColorX(R.color.foolGreen));
				
			} else if (tag.equals("RCP_PARAM_FALSE_COLOR_MODE")) {
				
				// False color 0 is shown in gray on the Tools label. Any other value is shown in
				// dark red.
				int fcolor = foolV.getColorX(R.color.darkRed);

				if (v==0) 
					fcolor = foolV.getColorX(R.color.gray117);
				
				master_TOOLS.setTextColor(fcolor);
				
			} else if (tag.equals("RCP_PARAM_FAN_SPEED_FRONT")) {

				String aFanText = "";
				
				// The top fan speed is appended only when the cached top speed is above 0: front
				// 40 with top 35 gives "Fan: 40/35".
				if (foolV.getCacheInt("RCP_PARAM_FAN_SPEED_TOP") > 0)
					aFanText = "/"+String.valueOf(foolV.getCacheInt("RCP_PARAM_FAN_SPEED_TOP"));
				
        		foolV.foolText(master_fan, -1, false, "Fan: "+String.valueOf(v)+aFanText, 13, true, false);
            	
			} else if (tag.equals("RCP_PARAM_SENSOR_TEMP")) {
				
        		// The text pairs this sensor temperature with the cached core temperature.
        		String aTempText = "Temp: "+String.valueOf(v)+"/"+String.valueOf(foolV.getCacheInt("RCP_PARAM_CORE_TEMP"));
            	
        		foolV.foolText(master_temp, -1, false, aTempText, 13, true, false);
            	
        		int col = R.color.gray91;
        		
        		// Above 73 is red, 70 to 73 is yellow, and 69 or below is dim gray.
        		if (v > 73)
        			col = R.color.foolRED;
        		else if (v > 69)
        			col = R.color.foolYellow;
        		
            	master_temp.setTextColor(foolV.getColorX(col));
				
				
			} else if (tag.equals("RCP_PARAM_RIG_STATE")) {

				// The rig, LAN, sync, genlock and timecode states share one mapping: 0 dim gray, 1
				// red, 2 green, 3 yellow, anything else light gray.
				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}
				
            	master_RIGstat.setTextColor(foolV.getColorX(col));
				
			} else if (tag.equals("RCP_PARAM_GIGE_STATE")) {

				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_LANstat.setTextColor(foolV.getColorX(col));
				
			} else if (tag.equals("RCP_PARAM_WIFI_STATE")) {

				int col = R.color.gray49;
				
				// WiFi uses its own mapping: 1 and 4 yellow, 2 orange, 3 green, 5 red, 0 dim gray,
				// anything else light gray.
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolYellow;
					break;
				case 2:
					col = R.color.foolOrange;
					break;
				case 3:
					col = R.color.foolGreen;
					break;
				case 4:
					col = R.color.foolYellow;
					break;
				case 5:
					col = R.color.foolRED;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_WIFIstat.setTextColor(foolV.getColorX(col));
			
			} else if (tag.equals("RCP_PARAM_SYNC_STATE")) {
	
				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_SYNCstat.setTextColor(foolV.getColorX(col));

			} else if (tag.equals("RCP_PARAM_GENLOCK_STATE")) {

				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_GENstat.setTextColor(foolV.getColorX(col));

			} else if (tag.equals("RCP_PARAM_TIMECODE_STATE")) {

				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_TCstat.setTextColor(foolV.getColorX(col));

			} else if (tag.equals("RCP_PARAM_DROPPED_FRAMES")) {				

				// The drop count label is made visible on the first reply. 0 shows "0 Drop" in
				// dark gray, 1 shows "1 Drop" in red, and 2 or more add an "s".
				master_DROPstat.setVisibility(View.VISIBLE);

				
				int col = R.color.gray21;
            	String dro = String.valueOf(v)+" Drop";
            	if (v > 0) {
            		col = R.color.foolRED;
                	if (v > 1) dro += "s";
            	}
            	
            	foolV.foolText(master_DROPstat, -1, false, dro, 13, true, false);
				
            	master_DROPstat.setTextColor(foolV.getColorX(col));
            	
			} else if (tag.equals("RCP_PARAM_SLATE_TAKE")) {
				
				// The take number is shown as received.
				foolV.foolText(master_takeB, 26, true, String.valueOf(v), -1, false, true);

			} else if (tag.equals("RCP_PARAM_MEDIA_CLIP_COUNT")) {

				newClipCount = v;
				
				String clip;

				// A count of 0 empties the shared media clip list. The label reads "No Media" when
				// the cached media label is exactly "N/A", and "No Clip" otherwise.
				if (v==0) {
					
					foolV.mMediaClips = new ArrayList<>();

					if (foolV.getCacheStr("RCP_PARAM_MEDIA_DISPLAY_LABEL").equals("N/A")) {

						clip = "No Media";
						hideProgress(master_mediaListProgress);						
					} else {
						
						clip = "No Clip";
						
					}
					
					master_lastClipLabel.setText("");

					hideProgress(master_mediaListProgress);

					
				} else {
					
					// Nonzero counts show "1 Clip" or "N Clips".
					String cli = " Clip";
					if (v > 1)
						cli = cli+"s";
					clip = String.valueOf(v)+cli;
		        	
				}
				
				int max = 16;

	        	// PVlastClipInfo is appended to the count text.
	        	foolV.foolText(master_clipCount, max, true, clip+PVlastClipInfo, 13, true, true);

			} else if (tag.equals("RCP_PARAM_SLATE_CAMERA_POS")) {

				// Camera position 1 turns the clip name white. Other positions leave its color
				// unchanged.
				if (v==1) 
					master_clipName.setTextColor(foolV.getColorX(R.color.white));

			} else if (tag.equals("RCP_PARAM_SHUTDOWN")) {

    			// A shutdown is recorded as disconnect reason 2 before the connection is closed
    			// and the activity finishes. The disconnect button records 1 instead.
    			foolV.lastDisconnect = 2;

				((foolActivity_cameraController) getActivity()).closeRCPConnection();
				
				getActivity().finish();
				
			} else if (tag.equals("RCP_PARAM_AUDIO_CH12_STATE") || tag.equals("RCP_PARAM_AUDIO_CH34_STATE")) {
				
				// nothing to update here
				
			} else if (tag.equals("RCP_PARAM_AUDIO_CH1_48V_PRESENT")) {
				
				// Phantom power present turns the channel's 48V label green. Absent leaves it dark
				// gray.
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn1_48_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH2_48V_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn2_48_lab.setTextColor(col);
				
			} else if (tag.equals("RCP_PARAM_AUDIO_CH3_48V_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn3_48_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH4_48V_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn4_48_lab.setTextColor(col);
			
			} else if (tag.equals("RCP_PARAM_AUDIO_CH1_LIMITER_PRESENT")) {
				
				// A limiter present turns the channel's limiter label yellow. Absent leaves it
				// dark gray.
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn1_lim_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH2_LIMITER_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn2_lim_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH3_LIMITER_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn3_lim_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH4_LIMITER_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn4_lim_lab.setTextColor(col);

			}
        	
        }			

    }


    @Override
    public void onUpdate(String id, String param) {
        // Forwards text updates to watching DXL buttons, keyed by the parameter name before the
        // first ';'.
        for (dxlButton b : PV_Barray) if (b != null && b.paramArray.contains(param.split(";")[0])) b.onUpdate(id, param);
        String[] params = param.split(";");
        if (params[0].equals("RCP_PARAM_TIMECODE")) {
            // A timecode ending in ":--" loses that part, and ":00" is added: "01:02:03:--"
            // becomes "01:02:03:00". Other timecodes also get ":00" appended.
            if (params[1].contains(":--")) {
                String[] ele = params[1].split(":--");
                master_timecodeB.setText(ele[0] + ":00");
            } else {
                master_timecodeB.setText(params[1] + ":00");
            }
        } else if (params[0].equals("RCP_PARAM_RECORD_STATE")) {
            // Every record state reply first resets the controls to their common look: record icon
            // gone, state text on the record button, record bar hidden, first bar shown, OLPF
            // hidden. The branches below then adjust them.
            recIcon.setVisibility(View.GONE);
            foolV.foolText(master_recB, 30, true, params[1], 3, true, true);
            recBar.setVisibility(View.INVISIBLE);
            master_FirstBar.setVisibility(View.VISIBLE);
            master_OLPF.setVisibility(View.INVISIBLE);

            boolean changed = false;
            // Only a new state text resets both start times and stops both timer loops, so
            // repeated replies with the same state don't restart the counting.
            if (!lastRECstatus.equals(params[1])) {
                changed = true;
                recStartTime = System.currentTimeMillis() - 500;
                preRecStartTime = System.currentTimeMillis() - 500;
                runPreRecTimer = false;
                runRecTimer = false;
                lastRECstatus = params[1];
            }

            // The record button's top margin is 5 by default and 7 for the RECORD state.
            ViewGroup.MarginLayoutParams par = (ViewGroup.MarginLayoutParams)
                    master_recB.getLayoutParams();
            par.topMargin = 5;

            // RECORDING shows the trigger, a half-red bar and a red button. On a state change it
            // also clears the last-clip label and starts the one-second duration loop.
            if (params[1].equals("RECORDING")) {
                master_prerecB.setVisibility(View.INVISIBLE);
                master_triggerB.setVisibility(View.VISIBLE);
                recBar.setVisibility(View.VISIBLE);
                recBar.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.halfRED));
                master_FirstBar.setVisibility(View.INVISIBLE);
                foolV.setColorX(master_recB, "RED");
                if (changed) {
                    hideProgress(master_mediaListProgress);
                    master_lastClipLabel.setText("");
                    runRecTimer = true;
                    recTimer = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (runRecTimer) {
                                long time = System.currentTimeMillis();
                                // Duration is the whole seconds since recStartTime plus any
                                // pre-record seconds: 5 s of recording after 10 s of pre-record
                                // shows 15 s.
                                int dur = (int) ((time - recStartTime) / 1000 + preRecDone);
                                String durr = "Dur: " + foolV.convertHumanDur(dur);
                                foolV.foolText(master_lastClipLabel, -1, false, durr, 13, true, false);
                                // Re-posts itself one second later for as long as runRecTimer
                                // stays true.
                                recTimer.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                    };
                    recTimer.sendEmptyMessageDelayed(1, 0);
                }
            } else if (params[1].equals("FINALIZING")) {
                // FINALIZING hides the pre-record and trigger buttons and shows an orange bar and
                // button.
                master_prerecB.setVisibility(View.INVISIBLE);
                master_triggerB.setVisibility(View.INVISIBLE);
                foolV.setColorX(master_recB, "ORANGE");
                recBar.setVisibility(View.VISIBLE);
                recBar.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.halfORANGE));
                master_FirstBar.setVisibility(View.INVISIBLE);
            } else if (params[1].equals("PRE-RECORDING")) {
                // PRE-RECORDING shows a yellow button and an orange bar, and on a state change
                // starts a loop that counts pre-record seconds.
                master_prerecB.setVisibility(View.INVISIBLE);
                master_triggerB.setVisibility(View.INVISIBLE);
                foolV.setColorX(master_recB, "YELLOW");
                recBar.setVisibility(View.VISIBLE);
                master_lastClipLabel.setText("");
                recBar.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.halfORANGE));
                master_FirstBar.setVisibility(View.INVISIBLE);
                if (changed) {
                    hideProgress(master_mediaListProgress);
                    master_lastClipLabel.setText("");
                    runPreRecTimer = true;
                    preRecTimer = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (runPreRecTimer) {
                                long time = System.currentTimeMillis();
                                long dura = time - preRecStartTime;
                                if (foolV.getCacheStr("RCP_PARAM_PRE_RECORD_DURATION") != "null") {
                                    try {
                                        // The configured duration is read from cached text such as
                                        // "10 sec", using the number before " sec". Text that
                                        // doesn't parse ends the loop.
                                        int predur = Integer.parseInt(foolV.getCacheStr("RCP_PARAM_PRE_RECORD_DURATION").split(" sec")[0]);
                                        preRecDone = (int) dura / 1000;
                                        String durr = "Pre-Rec : " + foolV.convertHumanDur(preRecDone);
                                        // The loop stops once the count exceeds the configured
                                        // duration, clamping preRecDone to it: with "10 sec", the
                                        // tick at 11 s sets 10 and doesn't re-post.
                                        if (preRecDone > predur) {
                                            preRecDone = predur;
                                        } else {
                                            foolV.foolText(master_lastClipLabel, -1, false, durr, 13, true, false);
                                            preRecTimer.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }
                            }
                        }
                    };
                    preRecTimer.sendEmptyMessageDelayed(1, 0);
                }
            } else if (params[1].equals("RECORD")) {
                // The plain RECORD state (idle) clears pre-record seconds, shows "REC" with its
                // icon in white, and shows the OLPF label again.
                preRecDone = 0;
                par.topMargin = 7;
                String recname = "REC";
                foolV.foolText(master_recB, 27, true, recname, 3, true, true);
                recIcon.setVisibility(View.VISIBLE);
                master_triggerB.setVisibility(View.INVISIBLE);
                // PreRecVisible decides whether the pre-record button shows, based on the cached
                // QuickTime and MXF states.
                PreRecVisible();
                master_OLPF.setVisibility(View.VISIBLE);
                foolV.setColorX(master_recB, "WHITE");
            }
        } else if (params[0].equals("RCP_PARAM_APERTURE")) {
            // Aperture "N/A" is shown as "--" in dim gray. Other values are shown in white.
            String ap = params[1];
            if (ap.equals("N/A")) {
                ap = "--";
                master_Aperture.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                master_Aperture.setTextColor(foolV.getColorX(R.color.white));
            }
            foolV.foolText(master_Aperture, 48, true, ap, -1, false, true);
        } else if (params[0].equals("RCP_PARAM_ISO")) {
            String sens = "";
            // An ISO suffix " LL" is added when the core preset C:SENSTVTY is "0".
            if (foolV.getCoreCachePreset("C:SENSTVTY").equals("0")) {
                sens = " LL";
            }
            // Field 3's color code is applied first. It is overridden with steel when the second
            // ISO calibration is enabled and color science is 1.
            foolV.setColorXbutton(master_iso, params[3]);
            if ((foolV.getCacheInt("RCP_PARAM_ISO_CAL2_ENABLED") == 1) &&
                    (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 1)) {
                master_iso.setTextColor(foolV.getColorX(R.color.foolsteel));
            }
            foolV.foolText(master_iso, 32, true, params[1] + sens, -1, true, true);
        }
    }


    @Override
    public void onUpdateHistogram(String id, int[] red, int[] green, int[] blue, int[] luma, int bottom_clip, int top_clip, String text) {
        // Histogram data is passed to the view unchanged.
        mHistogram.setValues(red, green, blue, luma, bottom_clip, top_clip, text);
    }

    @Override
    public void onUpdateListStrings(String id, final String list_header, String list_flags, String[] list_strings, int[] list_values) {
        // The list header is '|'-separated, and its first field names the parameter.
        String[] headers = list_header.split("\\|");
        list_flags.split("\\|");
        String paramName = headers[0];

        // False color names and values go into foolV's lists. The values are turned into strings,
        // keeping their order.
        if (paramName.equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            foolV.falseColorList = new ArrayList<>();
            foolV.falseColorVal = new ArrayList<>();
            String[] strValues;
            Collections.addAll(foolV.falseColorList, list_strings);
            strValues = new String[list_values.length];
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(foolV.falseColorVal, strValues);
        } else if (paramName.equals("RCP_PARAM_GIO_SCOPE_ZONES")) {
            // The zone list completes the GIO chain. It sets GIO_OK, shows the setup button if GIO
            // scope is the current false color mode, and redraws the popup if it is open.
            GIOzones = new ArrayList<>();
            GIOzonesVals = new ArrayList<>();
            String[] strValues;
            Collections.addAll(GIOzones, list_strings);
            strValues = new String[list_values.length];
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(GIOzonesVals, strValues);
            GIO_OK = true;
            if (foolV.getCacheStr("RCP_PARAM_FALSE_COLOR_MODE").toUpperCase().contains("GIO SCOPE")) {
                master_GIOsetup.setVisibility(View.VISIBLE);
                master_GIOtoggle.setTextColor(foolV.getColorX(R.color.white));
            }
            if (gioPop.getVisibility() == View.VISIBLE) {
                refreshGio();
            }
        } else if (paramName.equals("RCP_PARAM_GIO_SCOPE_PRIMARY_COLORS")) {
            // The primary colors reply stores its colors and then requests the secondary colors.
            GIOprimary = new ArrayList<>();
            GIOprimaryVals = new ArrayList<>();
            String[] strValues;
            Collections.addAll(GIOprimary, list_strings);
            strValues = new String[list_values.length];
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(GIOprimaryVals, strValues);
            mRCP.getList("RCP_PARAM_GIO_SCOPE_SECONDARY_COLORS");
        } else if (paramName.equals("RCP_PARAM_GIO_SCOPE_SECONDARY_COLORS")) {
            // The secondary colors reply stores its colors and then requests the zones.
            GIOsecondaries = new ArrayList<>();
            GIOsecondariesVals = new ArrayList<>();
            String[] strValues;
            Collections.addAll(GIOsecondaries, list_strings);
            strValues = new String[list_values.length];
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(GIOsecondariesVals, strValues);
            mRCP.getList("RCP_PARAM_GIO_SCOPE_ZONES");
        } else if (paramName.equals("RCP_PARAM_MODULE_CAPABILITIES")) {
            for (String lis : list_strings) {
            }
        } else if (paramName.equals("RCP_PARAM_COLOR_SCIENCE")) {
        }
    }

    @Override
    public void onUpdateTag(String id, final String tag) {
        // Notification tags open the notification activity at most once per target ID, because
        // each ID is added to notifList when its activity is started.
        if (id.equals("foolnotif")) {
            foolV.l("NOTIFY  IN MASTER " + foolV.notifTitle + "    " + foolV.notifMessage);
            if (!foolV.notifList.contains(foolV.notifTargetID)) {
                foolV.notifList.add(foolV.notifTargetID);
                Intent intent = new Intent(foolV.context, foolActivity_notify.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                foolV.context.startActivity(intent);
            }
        } else {
            try {
                String[] params = tag.split(";");

                // A frame tag with value 1 shows the tag marker for 200 ms. A non-numeric value is
                // caught and ignored.
                if (params[0].equals("RCP_PARAM_FRAME_TAG") && 1 == Integer.parseInt(params[1])) {
                    tagFrame_marker.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tagFrame_marker.setVisibility(View.INVISIBLE);
                        }
                    }, 200);
                }
            } catch (NumberFormatException e) {

            }
        }
    }

    @Override
    public void onUpdateEditInfo(String id, final String edit_info) {
        edit_info.split(";");
    }

    @Override
    public void onStatusUpdate(String id, String param_id, int eVal, int eValid, int sVal, int sValid) {
        // Status updates are forwarded to watching DXL buttons before the local handling.
        for (dxlButton b : PV_Barray) if (b != null && b.paramArray.contains(param_id)) b.onStatusUpdate(id, param_id, eVal, eValid, sVal, sValid);
        if (param_id.equals("RCP_PARAM_REDCODE")) {
            // A valid status value greys REDCODE out at alpha 0.5. If the enable value is also
            // valid, it is applied after this and decides the final state: enabled at full alpha,
            // or disabled at 0.2.
            if (sValid != 0) {
                master_REDCode.setEnabled(false);
                master_REDCode.setAlpha(0.5f);
            }
            if (eValid != 0) {
                master_REDCode.setEnabled(eVal == 0 ? false : true);
                master_REDCode.setAlpha(eVal == 0 ? 0.2f : 1);
            }
        } else if (param_id.equals("RCP_PARAM_RECORD_FORMAT")) {
            // A valid record format enable value turns the whole group of format-related controls
            // (format, camera ID, both FPS buttons, look-around, HDRx, ISO, WB and tint) on at
            // full alpha, or off at 0.4.
            if (eValid != 0) {
                master_format.setEnabled(eVal == 0 ? false : true);
                master_format.setAlpha(eVal == 0 ? 0.4f : 1);
                master_camIDB.setEnabled(eVal == 0 ? false : true);
                master_camIDB.setAlpha(eVal == 0 ? 0.4f : 1);
                master_sensorFPS.setEnabled(eVal == 0 ? false : true);
                master_sensorFPS.setAlpha(eVal == 0 ? 0.4f : 1);
                master_projFPS.setEnabled(eVal == 0 ? false : true);
                master_projFPS.setAlpha(eVal == 0 ? 0.4f : 1);
                master_lookAround.setEnabled(eVal == 0 ? false : true);
                master_lookAround.setAlpha(eVal == 0 ? 0.4f : 1);
                master_HDRx.setEnabled(eVal == 0 ? false : true);
                master_HDRx.setAlpha(eVal == 0 ? 0.4f : 1);
                master_HDRxTrack.setEnabled(eVal == 0 ? false : true);
                master_HDRxTrack.setAlpha(eVal == 0 ? 0.4f : 1);
                master_iso.setEnabled(eVal == 0 ? false : true);
                master_iso.setAlpha(eVal == 0 ? 0.4f : 1);
                master_WB.setEnabled(eVal == 0 ? false : true);
                master_WB.setAlpha(eVal == 0 ? 0.4f : 1);
                master_tint.setEnabled(eVal == 0 ? false : true);
                master_tint.setAlpha(eVal == 0 ? 0.4f : 1);
            }
        }
    }

    @Override
    public void onAudioVuUpdate(String id, String audioDB) {
        float db;
        float v = 0;
        boolean input = true;

        // Fields 0 to 3 hold the input levels in dB, and fields 10 to 13 hold a per-channel flag
        // that must be "1" for the level to show.
        String[] audioDBs = audioDB.split(";");

        if (input == true) {
//**************************************** INPUT VUs
            if (!(audioDBs[0] + audioDBs[1] + audioDBs[2] + audioDBs[3]).equals("0000")) {
            // Levels are redrawn only when the first four fields joined together are not "0000".
            // Otherwise the meters keep their last drawing.
            for (int i = 0; i < 4; i++) {
                v = 0;
                // When the channel flag is not "1", the level stays 0 and the meter is drawn
                // empty.
                if ((audioDBs[i + 10]).equals("1")) {
                    // The level is shifted down by 20 dB and clamped to −52..0, then scaled to
                    // 0..1. An input of 0 gives −20 and (52 − 20) / 52 ≈ 0.62. An input of 20 or
                    // more gives 1.
                    db = Float.parseFloat(audioDBs[i]) - 20f;
                    if (db < -52f) {
                        db = -52f;
                    }
                    if (db > 0f) {
                        db = 0f;
                    }
                    v = (52f + db) / 52f;
                }

                // Above 0.9 the meter turns red. That means a shifted level above −5.2 dB, which
                // is an input above 14.8.
                if (v > 0.9f) {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu_red);
                } else {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu);
                }

                // The pair of spacer weights splits the meter by level: at 0.62, the spacer at
                // index i gets 0.38 and the one at i + 4 gets 0.62.
                LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) vuArray[i].getLayoutParams();
                lay.weight = 1 - v;
                vuArray[i].setLayoutParams(lay);
                LinearLayout.LayoutParams lay_neg = (LinearLayout.LayoutParams) vuArray[i + 4].getLayoutParams();
                lay_neg.weight = v;
                vuArray[i + 4].setLayoutParams(lay_neg);
            }
            }
        } else {
//**************************************** OUTPUT VUs
            for (int i = 0; i < 4; i++) {
                db = Float.parseFloat(audioDBs[i + 6]) - 20f;
                if (db < -52f) {
                    db = -52f;
                }
                if (db > 0f) {
                    db = 0f;
                }
                v = (52f + db) / 52f;

                if (v > 0.9f) {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu_red);
                } else {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu);
                }

                LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) vuArray[i].getLayoutParams();
                lay.weight = 1 - v;
                vuArray[i].setLayoutParams(lay);
                LinearLayout.LayoutParams lay_neg = (LinearLayout.LayoutParams) vuArray[i + 4].getLayoutParams();
                lay_neg.weight = v;
                vuArray[i + 4].setLayoutParams(lay_neg);
            }
        }
    }

    @Override
    public void onUpdateClipList(String id, int action, final String data) {
        // The action is stored on foolV. 0 means a listing has started, 1 means it is complete,
        // and 2 clears the label.
        foolV.clipList_status = action;
        switch (action) {
            case 1:
                hideProgress(master_mediaListProgress);
                frameTotal = 0;
                // Empty data only stops the spinner and resets frameTotal to 0.
                if (!data.isEmpty()) {
                    // Clips are separated by '*' and fields by '|'. Each decorated clip becomes a
                    // class_mediaClip in the shared list, which is cleared first.
                    String[] clips = data.split("\\*");
                    OKClipCount = clips.length;
                    foolV.mMediaClips.clear();
                    int f = 0;

                    for (String clipString : clips) {
                        String[] clipL = foolV.decorated(clipString).split("\\|");
                        foolV.mMediaClips.add(new class_mediaClip(clipL));
                        f = 0;
                        try {
                            // Field 20 holds the frame count. A non-numeric value adds 0 to
                            // frameTotal.
                            f = Integer.parseInt(clipL[20]);
                        } catch (NumberFormatException e) {

                        }
                        frameTotal = frameTotal + f;
                    }
                    // Thumbnail loading starts once the list is complete.
                    class_foolRFTP.getThumbnails();
                    // The last clip in the list fills the label with its name, duration and
                    // time-of-day start timecode.
                    class_mediaClip lastC = foolV.mMediaClips.get(OKClipCount - 1);
                    foolV.foolText(master_lastClipLabel, -1, false, "Last : " + lastC.name + "\n" + lastC.duration + " TC : " + lastC.todStartTimecode, 13, true, false);
                }
                break;
            case 2:
                master_lastClipLabel.setText("");
                hideProgress(master_mediaListProgress);
                break;
            case 0:
                // A listing start shows the spinner and stops the record duration loop.
                showProgress(master_mediaListProgress, false, 0);
                runRecTimer = false;
                // The label is set to a single space at the end of this case. So only a second
                // start in a row, with the label still " ", sends a core info request per clip,
                // 100 ms apart: clip 0 at once, clip 1 at 100 ms, and so on.
                if (master_lastClipLabel.getText().equals(" ")) {
                    // Request each clip's info, staggered by 100 ms
                    for (int i = 0; i < foolV.getCacheInt("RCP_PARAM_MEDIA_CLIP_COUNT"); i++) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        final int finalI = i;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRCP.sendCore("G:MEDAGCII:" + String.valueOf(finalI) + ":");
                            }
                        }, i * 100);
                    }
                }
                master_lastClipLabel.setText(" ");
                break;
        }

    }

    /**
     * Hides the format label and spins its progress icon. The next RCP_PARAM_RECORD_FORMAT_NAME
     * reply with a changed name reverses this.
     */
    public void clearFormat() {
        master_format.setVisibility(View.INVISIBLE);
        showProgress(master_format_progress, false, 0);
    }

    @Override
    public void showMasterProgress() {
        // The master progress icon is animated by foolV.
        foolV.showMasterProgress(masterProgress);
    }

    public void showHDRprogress() {
        // Starts the HDRx spinner without auto-hide. The next HDR mode reply hides it.
        showProgress(HDRxProgress, false, 0);
    }
    private void showProgress(final ImageButton prog, boolean autoHide, int after) {
        // Each spinner starts at a random angle from 0 to 359 degrees before the infinite rotation
        // starts.
        int diceRoll = new Random().nextInt(360);
        prog.setRotation(diceRoll);
        Animation proganim = AnimationUtils.loadAnimation(foolV.context, R.anim.foolprogress_rotate_infinite);
        prog.startAnimation(proganim);
        prog.setVisibility(View.VISIBLE);
        // With autoHide set, the spinner is hidden after the given number of milliseconds.
        // Otherwise it spins until hideProgress is called.
        if (autoHide) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress(prog);
                }
            }, after);
        }
    }

    private void hideProgress(ImageButton prog) {
        prog.setVisibility(View.INVISIBLE);
        // Clears the animation as well as hiding, so the spinner doesn't keep rotating while
        // invisible.
        prog.clearAnimation();
        prog.setAlpha(1f);
    }

    /**
     * Standard tap handling for text buttons. The button dims on press, and the action runs only
     * when the finger lifts inside the bounds recorded at ACTION_DOWN.
     */
    private void buttonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // A move that stays inside returns false, and every other event except CANCEL is
                // marked handled.
                boolean handled = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        handled = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            handled = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting outside the bounds only restores alpha. Lifting inside restores
                        // alpha, plays the alpha animation and runs buttonAction.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            handled = true;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                            handled = true;
                        }
                }
                return handled;
            }
        });
    }


    /**
     * Dispatches a tap by comparing the button with each known field. The first match decides the
     * action, and an unknown button does nothing.
     */
    public void buttonAction(Button mBut) {
        if (mBut.equals(master_recB)) {
            // Record toggling is left to the RCP library.
            mRCP.toggleRecordState();
        } else if (mBut.equals(master_discoB)) {
            // The disconnect button clears the saved last IP, records disconnect reason 1, closes
            // the connection and finishes the activity.
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putString("lastIP", "");
            editor.commit();
            foolV.lastDisconnect = 1;
            ((foolActivity_cameraController)getActivity()).closeRCPConnection();
            getActivity().finish();
        } else if (mBut.equals(master_triggerB)) {
            // Key action 137 is the same action that the PV button sends while the record state is
            // 1.
            mRCP.setParameterString("RCP_PARAM_KEYACTION","137");
        } else if (mBut.equals(master_prerecB)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION","108");
        } else if (mBut.equals(master_camIDB)) {
            Intent intent = new Intent(foolV.context, foolActivity_camID.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            foolV.context.startActivity(intent);
        } else if (mBut.equals(master_lookAround)) {
            // Toggles look-around between 0 and 1. The camera's reply is what updates the cache.
            mRCP.setParameter("RCP_PARAM_RECORD_FORMAT_LOOKAROUND", (1-foolV.getCacheInt("RCP_PARAM_RECORD_FORMAT_LOOKAROUND")));
        } else if (mBut.equals(master_REDCode)) {
            // Pickers are opened by name through the shared picker fragment.
            foolV.aPickerFragment.showPicker("REDcode");
        } else if (mBut.equals(master_format)) {
            foolV.aPickerFragment.showPicker("format");
        } else if (mBut.equals(master_sensorFPS)) {
            foolV.aPickerFragment.showPicker("sensorFPS");
        } else if (mBut.equals(master_shutter)) {
            foolV.aPickerFragment.showPicker("shutter");
        } else if (mBut.equals(master_Aperture)) {
            // The aperture picker opens only when the cached aperture control value is 1.
            if (foolV.getCacheInt("RCP_PARAM_APERTURE_CONTROL") == 1) foolV.aPickerFragment.showPicker("aperture");
        } else if (mBut.equals(master_iso)) {
            foolV.aPickerFragment.showPicker("iso");
        } else if (mBut.equals(master_varispeed)) {
            // Varispeed hides itself and sets the sensor rate to the cached project rate. The next
            // sensor rate reply then finds them equal.
            master_varispeed.setVisibility(View.INVISIBLE);
            mRCP.setParameter("RCP_PARAM_SENSOR_FRAME_RATE", foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE"));
        } else if (mBut.equals(master_HDRxTrack)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",Integer.toString(152));
        } else if (mBut.equals(master_HDRx)) {
            foolV.actionSheetTitle = "HDRX";
            foolV.showActionSheet();
        } else if (mBut.equals(master_MMmode)) {
            foolV.actionSheetTitle = "MOTIONM";
            foolV.showActionSheet();
        } else if (mBut.equals(master_MMfact)) {
            foolV.aPickerFragment.showPicker("MMfact");
        } else if (mBut.equals(master_MMiso)) {
            // foolV.toggle is used for on/off parameters such as ISO pull, focus display mode,
            // magnify and the media and power display modes.
            foolV.toggle("RCP_PARAM_MM_ISO_PULL");
        } else if (mBut.equals(master_recMode)) {
            openRECsettings();
        } else if (mBut.equals(master_frameProcLabel)) {
            openRECsettings();
        } else if (mBut.equals(master_proxyLabel)) {
            openRECsettings();
        } else if (mBut.equals(master_lensInfoLabel)) {
            // no action for the lens info label
        } else if (mBut.equals(master_focusField)) {
            foolV.toggle("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE");
        } else if (mBut.equals(master_WB)) {
            foolV.aPickerFragment.showPicker("WB");
        } else if (mBut.equals(master_tint)) {
            foolV.aPickerFragment.showPicker("tint");
        } else if (mBut.equals(master_TOOLS)) {
            foolV.actionSheetTitle = "TOOLS";
            foolV.showActionSheet();
        } else if (mBut.equals(master_GIOtoggle)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(169));
        } else if (mBut.equals(master_Magnify)) {
            foolV.toggle("RCP_PARAM_MAGNIFY_STATE");
        } else if (mBut.equals(master_RawView)) {
            // Both the RAW mode and the log view mode are toggled, because the label handler
            // treats both parameters the same way.
            foolV.toggle("RCP_PARAM_RAW_MODE");
            foolV.toggle("RCP_PARAM_LOG_VIEW_MODE");
        } else if (mBut.equals(gioBackground)) {
            // Tapping the GIO backdrop closes the zone popup.
            hideGio();
        } else if (mBut.equals(master_mediaLabel) || mBut.equals(master_mediaValue)) {
            foolV.toggle("RCP_PARAM_MEDIA_DISPLAY_MODE");
        } else if (mBut.equals(master_powerLabel) || mBut.equals(master_powerValue)) {
            foolV.toggle("RCP_PARAM_POWER_DISPLAY_MODE");
        } else if (mBut.equals(master_fan) || mBut.equals(master_temp)) {
            // Fan and temperature labels open an injected menu titled "FAN SETTINGS", built from
            // the literal menu-tree string.
            foolV.injector("FAN SETTINGS","#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777709,0,FAN Mode,RCP_PARAM_FAN_MODE|0|5,0,1,3,777710,0,Maximum Record Speed,RCP_PARAM_FAN_REC_SPEED|0|5,0,1,3,777711,0,Maximum Preview Speed,RCP_PARAM_FAN_PREVIEW_SPEED|0|5,1,1,3,777712,0,Target Temperature,RCP_PARAM_FAN_TARGET_TEMPERATURE|0|5,1,1,3,777713,0,Post Record Delay,RCP_PARAM_FAN_DELAY|0|11,1,1,3,777714,0,Temperature Sensor,RCP_PARAM_SENSOR_TEMP|0|11,1,1,3,777715,0,Temperature Core,RCP_PARAM_CORE_TEMP|0|11,1,1,3,777716,0,Fan Speed 1,RCP_PARAM_FAN_SPEED_FRONT|0|11,1,1,3,777717,0,Fan Speed 2,RCP_PARAM_FAN_SPEED_TOP|:\n");
        } else if (mBut.equals(master_Ecal) || mBut.equals(master_Tcal)) {
            // The calibration menu has two literal variants. The first is used when key mapping
            // support is reported as 0, the second otherwise.
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 0) {
                foolV.injector("CALIBRATION","#$FOOLMENU:D:MENUTREE:0|0|0|12,1,1,1,777742,0,In Camera CAL,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,1,1,1,7743,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|:\n");
            } else {
                foolV.injector("CALIBRATION","#$FOOLMENU:D:MENUTREE:0|0|0|12,1,1,1,811,0,In Camera,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,0,1,1,812,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|0|0,1,1,1,813,0,Create Calibration|:\n");
            }
        } else if (mBut.equals(invisaudioB)) {
            // The invisible audio button opens an injected "AUDIO LEVELS" menu.
            foolV.injector("AUDIO LEVELS","#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777338,0,CH1 Gain,RCP_PARAM_AUDIO_CH1_GAIN|0|5,1,1,3,777339,0,CH2 Gain,RCP_PARAM_AUDIO_CH2_GAIN|0|3,0,1,3,777340,0,CH1/2 Link Gain,RCP_PARAM_AUDIO_CH12_LINK_GAIN,0%|0%|1%|0%|0%|0%||0|5,0,1,3,777341,0,CH3 Gain,RCP_PARAM_AUDIO_CH3_GAIN|0|5,0,1,3,777342,0,CH4 Gain,RCP_PARAM_AUDIO_CH4_GAIN|0|3,0,1,3,777343,0,CH3/4 Link Gain,RCP_PARAM_AUDIO_CH34_LINK_GAIN,0%|0%|1%|0%|0%|0%||:\n");
        } else if (mBut.equals(gioB1) || mBut.equals(gioB2) || mBut.equals(gioB3) || mBut.equals(gioB4) || mBut.equals(gioB5) || mBut.equals(gioB6) || mBut.equals(gioB7) || mBut.equals(gioB8) || mBut.equals(gioB9) || mBut.equals(gioB10) || mBut.equals(gioB11) || mBut.equals(gioB12) || mBut.equals(gioB13) || mBut.equals(gioB14) || mBut.equals(gioB15) || mBut.equals(gioB16)) {
            // flip the zone whose index is the button's tag, keep the others
            try {
                String x= "";
                String y= "";

                // Builds the index list x and the value list y for all zones, flipping only the
                // zone whose index equals the button's tag. With three zones valued 0, 1, 0 and
                // tag 1, x becomes "0|1|2" and y becomes "0|0|0".
                for (int j=0;j<GIOzones.size();j++) {
                    x = x+String.valueOf(j);
                    if (j<GIOzones.size()-1) x=x+"|";
                    if (j!=Integer.parseInt(mBut.getTag().toString())) {
                        y = y+ String.valueOf(GIOzonesVals.get(j));
                    } else {
                        y = y + String.valueOf(1-Integer.parseInt(GIOzonesVals.get(j)));
                    }
                    if (j<GIOzones.size()-1) y=y+"|";
                }
                // The camera receives the whole list. The zone reply then redraws the popup.
                mRCP.setList("RCP_PARAM_GIO_SCOPE_ZONES", x, y);
            } catch (NumberFormatException nfe) {}
        } else if (mBut.equals(master_sceneB)) {
            // The text slate dialogs start from foolV.resetDialog, and each sets the parameter,
            // its cached text, a button title and a color before showing the dialog.
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_SCENE";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "SET SCENE";
            foolV.dialogColorCode = "#BE6500";
            foolV.dialogParentID = 1;
            foolV.dialogAutoCorrect = false;
            foolV.dialogStrEditSetup();
            foolV.showDialog();
        } else if (mBut.equals(master_prodB)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_PRODUCTION";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "SET PROD";
            foolV.dialogColorCode = "#BE0000";
            foolV.dialogParentID = 1;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        } else if (mBut.equals(master_shotB)) {
            foolV.resetDialog();
            foolV.dialogMessage = "SINGLE SHOT LETTER / NUMBER";
            foolV.dialogParam = "RCP_PARAM_SLATE_SHOT";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "SET SHOT";
            foolV.dialogColorCode = "#ECB817";
            foolV.dialogParentID = 1;
            foolV.dialogAutoCap = true;
            foolV.dialogAutoCorrect = false;
            foolV.dialogStrEditSetup();
            // The shot dialog forces capital letters with no suggestions.
            foolV.dialogInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            foolV.showDialog();
        } else if (mBut.equals(master_takeB)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_TAKE";
            // The take dialog is numeric: it starts from the cached integer and uses
            // dialogEditSetup rather than the string setup.
            foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
            foolV.dialogSetButTitle = "SET TAKE";
            foolV.dialogColorCode = "#ECB817";
            foolV.dialogMessage = "CAMERA WILL AUTO INCREMENT TAKE NUMBER, AND SET IT BACK TO 1 ON SCENE CHANGE.";
            foolV.dialogParentID = 1;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();
        } else if (mBut.equals(master_page_rec_settings)) {
            openRECsettings();
        } else if (mBut.equals(master_page_linear_focus)) {
            mBut.setAlpha(0.4f);
        } else if (mBut.equals(master_page_focus)) {
            foolV.camController.showFragment("focus");
        } else if (mBut.equals(master_page_slate)) {
            foolV.camController.showFragment("slate");
        }  else if (mBut.equals(master_page_keys)) {
            foolV.camController.showFragment("keys");
        }  else if (mBut.equals(master_page_presets)) {
            // presets_direct is cleared before the presets screen opens.
            foolV.presets_direct = "";
            foolV.camController.showFragment("presets");
        }  else if (mBut.equals(master_page_look)) {
            foolV.camController.showFragment("look");
        } else if (mBut.equals(master_page_ipp2)) {
            // The ipp2 page button opens the same "look" screen as the look button.
            foolV.camController.showFragment("look");
        }  else if (mBut.equals(master_page_curves)) {
            foolV.camController.showFragment("curves");
        }  else if (mBut.equals(master_page_cdl)) {
            foolV.camController.showFragment("cdl");
        }  else if (mBut.equals(master_page_lgg)) {
            foolV.camController.showFragment("lgg");
        } else if (mBut.equals(PV_master_lutmenu_b)) {
            // The LUT menu button dims itself before opening the injected "LUTs" menu.
            mBut.setAlpha(0.4f);
            foolV.injector("LUTs","#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,94,0,_2,RCP_PARAM_LUT_FEED_1|0|12,1,1,3,30,0,In Camera,RCP_PARAM_CAMERA_LUT_LIST,3,2,CAMERA_LUT_DELETE,Delete,0,CAMERA_LUT_EXPORT_TO_MEDIA,Export to SSD,1,CAMERA_LUT_EXPORT_ALL_TO_MEDIA,Export All|0|12,1,1,3,31,0,On Media\\: \\luts,RCP_PARAM_MEDIA_LUT_LIST,2,0,MEDIA_LUT_IMPORT_TO_CAMERA,Import to Camera,1,MEDIA_LUT_IMPORT_ALL_TO_CAMERA,Import All|:\n");
        } else if (mBut.equals(PV_master_lutselect_b)) {
            foolV.aPickerFragment.showPicker("lutfeed1");
        } else if (mBut.equals(PV_master_calmenu_b)) {
            foolV.injector("CALIBRATION","#$FOOLMENU:D:MENUTREE:0|0|0|1,1,1,3,813,0,Create auto Calibration,RCP_PARAM_START_USER_CAL_AUTO,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,811,0,Manual\\: Current Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_CURRENT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,812,0,Manual\\: Default Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_DEFAULT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|12,1,1,1,777742,0,In Camera CAL,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,1,1,1,7743,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|:\n");
        } else if (mBut.equals(PV_master_calselect_b)) {
            foolV.aPickerFragment.showPicker("caliblist");
        } else if (mBut.equals(master_PV_opass_b)) {
            // The operator/assistant button opens the DXL action sheet.
            foolV.actionSheetTitle = "DXL";
            foolV.showActionSheet();
        }
    }

    /**
     * Opens the DXL key-assignment picker for one button. Normally it shows the user-key list with
     * tag 8000 − 800 + butID, so butID 3 gives 7203. On page 2 it shows the monitor list with tag
     * 7400 + butID.
     */
    public void DXLUserKeyPop(String mastername,int butID) {
        int aTag = 8000;
        int idx = 0;
        String[] assi = foolV.DXLuserAssignMain;
        int[] valu = new int[assi.length];
        String popTitle = "ASSIGN USER KEY "+butID;
        aTag = aTag - 800 + butID;
        if (foolV.dxlPage == 2) {
            assi = foolV.DXLmonitorAssignMain;
            popTitle = "ASSIGN MONITOR";
            aTag = 8000 - 600 + butID;
        }

        // Values are just the list positions. idx is the position of the last entry equal to
        // mastername, or 0 when none matches.
        for (int j=0; j < assi.length;j++) {
            valu[j] = j;
            if (mastername.equals(assi[j])) idx = j;
        }
        // Header passed to the picker: a marker, the list length, the selected index and the
        // length repeated. Example with 5 entries and idx 2: "RCP_DXLASSIGN|5|2|0|0|5|5".
        String lH = "RCP_DXLASSIGN|"+assi.length+"|"+idx+"|0|0|"+assi.length+"|"+assi.length;
        // The picker is opened first and then given the list directly, with the title and tag
        // joined by '|' as its id.
        foolV.aPickerFragment.showPicker("dxlAssign");
        foolV.aPickerFragment.onUpdateListStrings(popTitle+"|"+aTag, lH, "|.|", assi, valu);
    }

    public void DXLshowProgressFormat() {
        // Starts the spinner on DXL slot 4 when that slot watches the record format name.
        if (PV_Barray[4].paramArray.contains("RCP_PARAM_RECORD_FORMAT_NAME")) PV_Barray[4].showProgr();
    }

    private void openRECsettings() {
        foolV.camController.showFragment("recsettings");
    }

    /**
     * Rebuilds the white balance label from the cached temperature and tint. Monochrome cameras
     * are skipped, so their "Mono" text stays.
     */
    private void updateWB() {
        String wbT;
        if (!foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME"))  {
            // Tint 0 shows just the temperature, for example "5600 K", in white, and shows the
            // tint label.
            if (foolV.getCacheInt("RCP_PARAM_TINT") == 0 ) {
                master_WB.setTextColor(foolV.getColorX(R.color.white));
                wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE"))+" K";
                master_tintLabel.setVisibility(View.VISIBLE);
            } else {
                master_tintLabel.setVisibility(View.INVISIBLE);
                float realTint;
                float tintz = (float) foolV.getCacheInt("RCP_PARAM_TINT");
                // A nonzero tint hides the tint label and is shown divided by 1000 and cut to an
                // integer: 2000 gives "5600 K +2", and −3500 gives "5600 K -3". The minus sign
                // comes from the number itself.
                realTint = tintz/1000.0f;
                if (foolV.getCacheInt("RCP_PARAM_TINT") > 0) {
                    // Positive tint colors the text with hue 120, negative tint with hue 310. The
                    // saturation is |tint| / 70000, so 3500 gives 0.05.
                    master_WB.setTextColor(Color.HSVToColor(new float[]{120.0f, tintz / 70000.0f, .8f}));
                    wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K +" + String.valueOf((int)realTint);
                } else {
                    master_WB.setTextColor(Color.HSVToColor(new float[]{310.0f, tintz / -70000.0f, .8f}));
                    wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K " + String.valueOf((int)realTint);
                }
            }
            foolV.foolText(master_WB, 36, true, wbT, 13, false, false);
        }
    }

    private void PreRecVisible() {
        int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE"),MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");
        // The pre-record button shows only when both QuickTime and MXF are off. In that case the
        // trigger button is hidden.
        if (QTST == 0 && MXFST == 0) {
            master_triggerB.setVisibility(View.INVISIBLE);
            master_prerecB.setVisibility(View.VISIBLE);
        } else {
            master_prerecB.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sets the frame processing label, proxy label and codec icons from the cached QuickTime and
     * MXF states, then rebuilds the proxy text.
     */
    private void updateProxy() {
        int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE");
        int MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");

        // With both formats off, frame processing shows instead of the proxy. The pre-record
        // button also returns when the cached record state is 0.
        if (QTST == 0 && MXFST == 0) {
            master_frameProcLabel.setVisibility(View.VISIBLE);
            master_PRORESimage.setVisibility(View.INVISIBLE);
            master_DNXimage.setVisibility(View.INVISIBLE);
            if (foolV.getCacheInt("RCP_PARAM_RECORD_STATE") == 0) {
                master_triggerB.setVisibility(View.INVISIBLE);
                master_prerecB.setVisibility(View.VISIBLE);
            }
        } else {
            // When either format is on, the proxy label replaces frame processing. QuickTime is
            // checked first, so its state decides the icons when both are on.
            master_proxyLabel.setVisibility(View.VISIBLE);
            master_frameProcLabel.setVisibility(View.INVISIBLE);
            master_prerecB.setVisibility(View.INVISIBLE);
            // For each format, state 1 shows its icon at full alpha, state 2 at 0.5 with red text,
            // and state 3 at 0.8 with yellow text.
            if (QTST == 0) {
                master_PRORESimage.setVisibility(View.INVISIBLE);
                if (MXFST == 0) {
                    master_proxyLabel.setVisibility(View.INVISIBLE);
                    master_DNXimage.setVisibility(View.INVISIBLE);
                } else if (MXFST == 1) {
                    master_proxyLabel.setTextColor(foolV.getColorX(R.color.white));
                    master_DNXimage.setVisibility(View.VISIBLE);
                    master_DNXimage.setAlpha(1.0F);
                } else if (MXFST == 2) {
                    master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolRED));
                    master_DNXimage.setVisibility(View.VISIBLE);
                    master_DNXimage.setAlpha(0.5F);
                } else if (MXFST == 3) {
                    master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolYellow));
                    master_DNXimage.setVisibility(View.VISIBLE);
                    master_DNXimage.setAlpha(0.8F);
                }
            } else if (QTST == 1) {
                master_proxyLabel.setTextColor(foolV.getColorX(R.color.white));
                master_PRORESimage.setVisibility(View.VISIBLE);
                master_PRORESimage.setAlpha(1.0F);
                master_DNXimage.setVisibility(View.INVISIBLE);
            } else if (QTST == 2) {
                master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolRED));
                master_PRORESimage.setVisibility(View.VISIBLE);
                master_PRORESimage.setAlpha(0.5F);
                master_DNXimage.setVisibility(View.INVISIBLE);
            } else if (QTST == 3) {
                master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolYellow));
                master_PRORESimage.setVisibility(View.VISIBLE);
                master_PRORESimage.setAlpha(0.8F);
                master_DNXimage.setVisibility(View.INVISIBLE);
            }
        }

        // The label text is always rebuilt after the visibility changes.
        updateProxyLabel();

    }

    /**
     * Builds the proxy text. A disabled state (2) shows a message, and MXF's message replaces
     * QuickTime's when both are 2. Otherwise QuickTime is used if its state is above 0, else MXF.
     */
    private void updateProxyLabel() {
        int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE");
        int MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");
        String proxL = "";

        boolean prox = true;
        if (QTST == 2) {
            proxL = "QUICKTIME DISABLED";
            prox = false;
        }
        if (MXFST == 2) {
            proxL = "DNX DISABLED";
            prox = false;
        }

        if (prox) {
            // Pieces are joined with one added space: "422HQ" + " 4K " + " " + "23.98 FPS" gives
            // "422HQ 4K  23.98 FPS".
            if (QTST > 0) proxL = foolV.PRORESCODEC + foolV.PRORESRES + " " + foolV.PRORESFPS;
            else if (MXFST > 0) {
                master_proxyLabel.setText("");
                proxL = foolV.MXFCODEC + foolV.MXFRES + " " + foolV.MXFFPS;
            }
        }

        // An empty text is also written, which clears the label when neither format applies.
        foolV.foolText(master_proxyLabel, 26, true, proxL, 17, true, false);

    }

    /**
     * Tap handling for image buttons. It matches buttonTouchSetup except that no font is set,
     * imageButtonAction is called, and moves inside the bounds or other events return false.
     */
    private void imageButtonTouchSetup(final ImageButton imBut) {
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:

                        v.setAlpha(0.7F);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        break;
                    case MotionEvent.ACTION_UP:

                        // Lifting outside the recorded bounds only restores alpha. A lift inside
                        // runs the action.
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            v.setAlpha(1.0F);
                            break;
                        }

                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0F);

                        imageButtonAction(imBut);
                        foolV.tick();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0F);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            v.setAlpha(1.0F);
                            break;
                        }

                        return false;
                    default:
                        return false;

                }

                return true;
            }
        });
    }

    private void imageButtonAction(ImageButton imBut) {
        // The three codec icons all open record settings.
        if (imBut.equals(master_R3Dimage) || imBut.equals(master_PRORESimage) || imBut.equals(master_DNXimage)) {
            openRECsettings();
            return;
        }

        if (imBut.equals(master_GIOsetup)) {
            // The GIO popup opens only after the zone list has arrived, and it is redrawn first.
            if (GIO_OK) {
                refreshGio();
                openGio();
            }
            return;
        }

        if (imBut.equals(master_help_b)) {
            // The help screen receives a title, the upper-cased master help text and a color.
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "PREVIEW");
            intent.putExtra("text", getString(R.string.help_master).toUpperCase());
            intent.putExtra("color", "#FFC70000");
            foolV.context.startActivity(intent);
            return;
        }

        if (imBut.equals(master_softkeys_b)) {
            // Softkeys open the "pop" fragment, with popID set first to choose its content.
            foolV.popID = "softkeys";
            foolV.camController.showFragment("pop");
            return;
        }

        if (imBut.equals(master_ipp2_b)) {
            foolV.actionSheetTitle = "IPP2";
            foolV.showActionSheet();
            return;
        }

        if (imBut.equals(master_rec_pb_b)) {
            // Starts playback on the camera and opens the playback screen at once, without waiting
            // for the playback state reply.
            mRCP.setParameter("RCP_PARAM_PLAYBACK_STATE", 1);
            foolV.camController.showFragment("playback");
            return;
        }

        if (imBut.equals(master_media_b)) {
            foolV.actionSheetTitle = "MEDIA";
            foolV.showActionSheet();
            return;
        }

        if (imBut.equals(master_power_b)) {
            foolV.actionSheetTitle = "POWER";
            foolV.showActionSheet();
            return;
        }

        if (imBut.equals(master_menu_b)) {
            foolV.menuButtonAction();
        } else if (imBut.equals(master_pvButton_ib)) {

            // The PV button opens the DXL sheet unless the cached record state is 1. In that case
            // it sends key action 137.
            if (foolV.getCacheInt("RCP_PARAM_RECORD_STATE") != 1) {
                foolV.actionSheetTitle = "DXL";
                foolV.showActionSheet();
            } else {
                mRCP.setParameterString("RCP_PARAM_KEYACTION", "137");
            }

        } else if (imBut.equals(PV_master_A_b)) {
            // A and B send fixed key codes. In assistant mode 65536 is added: 1245441 becomes
            // 1310977.
            int keypress = 1245441;
            if (foolV.DXLassistant) keypress += 65536;
            checkABDXLMenu(keypress);
        } else if (imBut.equals(PV_master_B_b)) {
            int keypress = 1245442;
            if (foolV.DXLassistant) keypress += 65536;
            checkABDXLMenu(keypress);
        }
    }

    private void checkABDXLMenu(int code) {

        // Looks the key code up in the controller's key map. A missing entry does nothing.
        String[] keyA = (String[]) foolV.camController.foolKEYS.get(String.valueOf(code));
        if (keyA != null) {

            // When entry field 0 is 15 and field 2 is 20517, 20489 or 20507, an injected menu
            // opens: "BLACK BALANCE", "CAMERA PRESET" or "FORMAT MEDIA". A 15 with any other field
            // 2 does nothing.
            if (Integer.valueOf(keyA[0].toString()) == 15) {
                if (Integer.valueOf(keyA[2].toString()) == 20517) {
                    String KOMAND = "#$FOOLMENU:D:MENUTREE:0|0|0|1,1,1,3,813,0,Create auto Calibration,RCP_PARAM_START_USER_CAL_AUTO,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,811,0,Manual\\: Current Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_CURRENT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,812,0,Manual\\: Default Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_DEFAULT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|12,1,1,1,777742,0,In Camera CAL,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,1,1,1,7743,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|:\n";
                    foolV.injector("BLACK BALANCE", KOMAND);
                    return;
                }
                if (Integer.valueOf(keyA[2].toString()) == 20489) {
                    String KOMAND = "#$FOOLMENU:D:MENUTREE:0|0|0|12,1,1,3,221,0,In Camera,RCP_PARAM_CAMERA_PRESET_LIST,5,0,CAMERA_PRESET_APPLY,Apply,1,CAMERA_PRESET_EXPORT_TO_MEDIA,Export,2,CAMERA_PRESET_EXPORT_ALL_TO_MEDIA,Export All,3,CAMERA_PRESET_UPDATE,Update,4,CAMERA_PRESET_DELETE,Delete|0|12,1,1,3,222,0,On Media\\: \\presets,RCP_PARAM_MEDIA_PRESET_LIST,2,0,MEDIA_PRESET_IMPORT_TO_CAMERA,Import,1,MEDIA_PRESET_IMPORT_ALL_TO_CAMERA,Import All|:\n";
                    foolV.injector("CAMERA PRESET", KOMAND);
                    return;
                }
                if (Integer.valueOf(keyA[2].toString()) == 20507) {
                    String KOMAND = "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,163,0,_2,RCP_PARAM_MEDIA_FORMAT_FILE_SYSTEM|0|6,1,1,3,164,0,_2,RCP_PARAM_MEDIA_FORMAT_REEL_NO|0|5,1,1,3,165,0,_2,RCP_PARAM_MEDIA_FORMAT_CAMERA_ID|0|5,1,1,3,166,0,_2,RCP_PARAM_MEDIA_FORMAT_CAMERA_POS|0|10,1,1,3,167,0,_2,RCP_PARAM_MEDIA_FORMAT_EDGE_TC_START|0|1,1,1,3,168,0,_0,RCP_PARAM_MEDIA_FORMAT,0%|0%|1%|Cancel%|0%|Format%|,1,0|:\n";
                    foolV.injector("FORMAT MEDIA", KOMAND);
                    return;
                }
            } else {
                // For other entries the key code is sent to the camera, and a toast shows the
                // key's action text when foolV has one.
                mRCP.setParameter("RCP_PARAM_KEYCODE", code);
                String kr = foolV.getKeyAction(code);
                if (!kr.equals("")) foolV.connectActivity.showFoolToast(kr);
            }

        }
    }
    /**
     * Applies operator or assistant mode: it sets dxlLR, the button text and the A/B images, hides
     * the markers of disabled pages, moves off a disabled current page, and restarts auto-home.
     */
    public void DXLassistantSet() {
        // L or R
        dxlLR = "L";

        if (foolV.DXLassistant) {
            master_PV_opass_b.setText("Assistant");
            PV_master_A_b.setImageResource(R.drawable.dxl_a_blue);
            PV_master_B_b.setImageResource(R.drawable.dxl_b_blue);
            dxlLR = "R";
        } else {
            master_PV_opass_b.setText("Operator");
            PV_master_A_b.setImageResource(R.drawable.dxl_a_purple);
            PV_master_B_b.setImageResource(R.drawable.dxl_b_purple);
        }

        // Markers for pages 1 to 3 are hidden when the side's core preset for that page is "0".
        PVMarkArray[1].setVisibility((foolV.getCoreCachePreset("C:SUI" + dxlLR + "PUSR").equals("0"))?View.INVISIBLE:View.VISIBLE);
        PVMarkArray[2].setVisibility((foolV.getCoreCachePreset("C:SUI" + dxlLR + "PMON").equals("0"))?View.INVISIBLE:View.VISIBLE);
        PVMarkArray[3].setVisibility((foolV.getCoreCachePreset("C:SUI" + dxlLR + "PAUD").equals("0"))?View.INVISIBLE:View.VISIBLE);

        // If the current page is disabled for this side, the fallback is page 0. Page 0 is always
        // accepted, so the loop ends.
        boolean pageOK = false;
        int newVal = foolV.dxlPage;
        while (!pageOK) {
            if (newVal == 0) pageOK = true;
            else if (newVal == 1) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PUSR").equals("0")) newVal = 0;
                else pageOK = true;
            } else if (newVal == 2) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PMON").equals("0")) newVal = 0;
                else pageOK = true;
            } else if (newVal == 3) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PAUD").equals("0")) newVal = 0;
                else pageOK = true;
            }
        }
        // dxlSetPos is called only when the page must change. autoHome below runs either way.
        if (newVal != foolV.dxlPage) dxlSetPos(newVal);

        autoHome();
    }

    /**
     * Reads the side's auto-home mode and timeout (in seconds) from the core presets and cancels
     * any running timer. Mode 2 schedules a return to page 0 after the timeout, and mode 1 returns
     * true without a timer.
     */
    private boolean autoHome() {
        try {
            // A missing or non-numeric preset makes parseInt throw. The catch below then returns
            // false without cancelling the old timer.
            int autoHome = Integer.parseInt(foolV.getCoreCachePreset("C:SUI" + dxlLR + "AH"));
            int timeoutHome = Integer.parseInt(foolV.getCoreCachePreset("C:SUI" + dxlLR + "AHTO"));
            // Cancelling fails harmlessly when no timer exists yet.
            try {dxlAHtimer.cancel();} catch (Exception e) {}
            if (autoHome == 1) return true;
            if (autoHome == 2) {
                // Return to the home page after the timeout, on the main thread
                dxlAHtimer = new Timer();
                // The timer fires on a background thread, so the page change is posted to the main
                // looper. A timeout of 10 gives a return to page 0 after 10 000 ms.
                dxlAHtimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                dxlSetPos(0);
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 1);
                    }
                }, timeoutHome*1000);
            }
        } catch (Exception e) {}
        // Mode 2 also returns false, as do all other modes. Callers in this fragment ignore the
        // result.
        return false;
    }

    /**
     * Adds long-press handling on top of a normal tap. A press starts checkLong. Lifting before it
     * completes runs buttonAction, and holding until it completes runs longClick instead.
     */
    private void longPressPlusSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This handler uses getAction() rather than the masked action.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    foolV.aMasterFragment.longClickprogressBar.setProgress(0);
                    clickBegin = true;
                    mili = System.currentTimeMillis();
                    longButt = mBut;
                    v.setAlpha(0.7F);
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // checkLong is run once directly here, and then re-posts itself every 10 ms.
                    checkLong.run();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // After a completed long press clickBegin is already false, so the lift does
                    // nothing.
                    if (clickBegin) {
                        clickBegin = false;
                        foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            v.setAlpha(1.0F);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0F);
                            foolV.tick();

                            buttonAction(mBut);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || (event.getAction() == MotionEvent.ACTION_MOVE && !rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY()))) {
                    // Cancel, or a move outside the recorded bounds, abandons the press without
                    // any action.
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;
                    v.setAlpha(1.0F);
                }


                // Every event is reported as handled, so the button's own click handling never
                // runs.
                return true;
            }
        });
    }

    private void longClick(Button mBut) {
        // A long press on the timecode sends key action 48. A long press on the project FPS opens
        // the project FPS picker.
        if (mBut.equals(master_timecodeB)) mRCP.setParameterString("RCP_PARAM_KEYACTION", "48");
        else if (mBut.equals(master_projFPS)) foolV.aPickerFragment.showPicker("projectFPS");
    }


    private void openGio() {
        // The backdrop starts almost transparent and fades in over 1.5 s as the popup slides up.
        gioBackground.setAlpha(0.01F);
        Animation anim = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_up);
        gioPop.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The popup becomes visible when the slide-up animation starts.
                gioPop.setVisibility(View.VISIBLE);

                ViewCompat.animate(gioBackground).setDuration(1500).alpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    public void hideGio() {
        Animation anim = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_down);
        gioPop.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Closing fades the backdrop out in 10 ms, and the popup is set to GONE only when
                // the slide-down animation ends.
                ViewCompat.animate(gioBackground).setDuration(10).alpha(0.01F);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gioPop.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Draws each zone button from the GIO lists. It needs both color lists to be at least as long
     * as the zone list, and no more than 16 zones. A value that doesn't parse stops the redraw.
     */
    private void refreshGio() {
        try {
            for (int i = 0; i < GIOzones.size(); i++) {
                gioBarray[i].setText(GIOzones.get(i));
                // The tag i is what the zone toggle in buttonAction reads.
                gioBarray[i].setTag(Integer.valueOf(i));
                // An off zone shows its primary color, with white text for zones 0 to 7 and black
                // text after that. An on zone shows its secondary color with black text.
                if (GIOzonesVals.get(i).equals("0")) {
                    if (i < 8) gioBarray[i].setTextColor(foolV.getColorX(R.color.white)); else {
                        gioBarray[i].setTextColor(foolV.getColorX(R.color.black));
                    }
                    // The color value is written as six hex digits: 16711680 becomes "#ff0000".
                    // The extra argument after it is not used by the format.
                    gioBarray[i].setBackgroundColor(Color.parseColor("#" + String.format("%06x", Integer.valueOf(Integer.parseInt(GIOprimaryVals.get(i))), Integer.valueOf(16))));
                }
                else {
                    gioBarray[i].setTextColor(foolV.getColorX(R.color.black));
                    gioBarray[i].setBackgroundColor(Color.parseColor("#" + String.format("%06x", Integer.valueOf(Integer.parseInt(GIOsecondariesVals.get(i))), Integer.valueOf(16))));
                }
            }
        }
        catch (NumberFormatException localNumberFormatException) {}
    }

    private String replaceSpecialCharacters(String str) {

        // Only the "&reg;" entity is replaced; other entities stay as they are.
        str = str.replace("&reg;", "\u00ae");

        return str;
    }

    public static double log2(double num) {
        // Base-2 logarithm as a ratio of natural logs: log2(4) gives 2.0. The HDRx label casts the
        // result to int.
        return (Math.log(num) / Math.log(2));
    }

    // PV Swipe -----------------------------------------------

    public class OnDXLSwipeTouchListener implements View.OnTouchListener {

        /**
         * The context argument is not used.
         */
        public OnDXLSwipeTouchListener(Context c){
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used, so the distance stays correct while the layouts are
            // translated under the finger.
            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture records its start X and allows one more swipe.
                    deltaX = X;
                    swipedone = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Reset position of the layouts
                    PV_CENTER_lay.setTranslationX(0);
                    PV_CENTER_lay.setAlpha(1);
                    PV_sideButtons_lay.setTranslationX(0);
                    PV_sideButtons_lay.setAlpha(1);

                    // Lifting the finger ends the gesture, so moves that arrive later are ignored.
                    swipedone = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!swipedone) {
                        // Calculate the distance moved
                        int dx = X - deltaX;

                        // While dragging, alpha drops as the finger moves: at dx = 90, alpha is
                        // 1.2 − 0.5 = 0.7. Values above 1 are possible for very short drags.
                        int dxabs = Math.abs(dx);
                        PV_CENTER_lay.setAlpha(1.2F - (dxabs / 180.0F) + 0f);
                        PV_sideButtons_lay.setAlpha(1.2F - (dxabs / 180.0F) + 0f);

                        // Move the layouts along with the finger
                        float newX = (dx * 0.8f);
                        // Both layouts follow the finger at 80 % of its distance: dx = 90 moves
                        // them 72 px.
                        PV_CENTER_lay.setTranslationX(newX);
                        PV_sideButtons_lay.setTranslationX(newX);

                        // More than 220 px to the right fires onSwipeRight, and more than 220 px
                        // to the left fires onSwipeLeft. Either one ends the gesture for swiping.
                        if (dx > 220) {
                            onSwipeRight();
                            swipedone = true;
                        } else if (dx < -220) {
                            onSwipeLeft();
                            swipedone = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returns false, so the touched view's own touch handling still runs.
            return false;
        }

        /**
         * Empty hooks. The listener created in initDXLui overrides them to change the page.
         */
        public void onSwipeRight() {

        }

        public void onSwipeLeft() {

        }
    }

}
