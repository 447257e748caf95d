package net.fennenor.foolcontrol;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;
import java.util.Timer;

/**
 * Master camera control fragment. Sets up the fragment's view, the PV (dxl) pages and
 * their buttons, and handles page switching and swipe gestures.
 */
public class aMasterFragment extends CameraUIFragment {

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
    private String lastRECstatus = "";
    private int OKClipCount = 0;
    private int newClipCount = 1;
    private int preRecDone = 0;
    public int frameTotal = 0;
    private int oldCSci = -1;
    private TextView master_takeLabel;
    private ImageButton recIcon;
    private View recBar;
    private ImageButton master_rec_pb_b;
    private ImageButton master_power_b;
    private ImageButton master_format_progress;
    private ImageButton master_mediaListProgress;
    private Rect rect;
    private ImageButton master_GIOsetup;
    private RelativeLayout gioPop;
    private Button master_fan;
    private ImageButton masterProgress;
    private ImageButton tagFrame_marker;

    private LinearLayout[] vuArray;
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
    private Button[] gioBarray;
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
    private Timer dxlAHtimer;
    private long recStartTime;
    private long preRecStartTime;
    private Handler recTimer;
    private Handler preRecTimer;
    private boolean runRecTimer;
    private boolean runPreRecTimer;
    public ProgressBar longClickprogressBar;
    public Button longButt;
    private Button invisaudioB;
    private boolean swipedone;
    private boolean GIO_OK;
    private int deltaX;

    /**
     * Set when a hold starts; checkLong keeps polling only while this stays true.
     */
    public boolean clickBegin = false;
    /**
     * Time in milliseconds when the hold began, read by checkLong to measure how long the button
     * has been held.
     */
    public long mili = 0L;

    // polls a held button, shows the long click progress and fires the long click when it completes
    public Runnable checkLong = new Runnable() {
        @Override
        public void run() {
            if (clickBegin) {
                long dur = System.currentTimeMillis() - mili;
                // Percent of the hold time elapsed. For example, with longPress 1000 and 250 ms
                // held, (750*100/1000) is 75 and p is 25. foolV.longPress must be above zero.
                int p = 100 - (int) ((foolV.longPress - dur) * 100L / foolV.longPress);
                foolV.aMasterFragment.longClickprogressBar.setProgress(p);
                // The bar only appears past 3 percent, so a short tap does not flash it.
                if (p > 3) {
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.VISIBLE);
                }
                if (p > 99) {
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                    // Clearing the flag here lets the repost below run once more and then stop, so
                    // the long click fires only once per hold.
                    clickBegin = false;
                    longButt.setAlpha(1.0F);
                    // The long click runs in its own main-thread post, after this poll has
                    // finished with the bar.
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            longClick(longButt);
                            foolV.tick();
                        }
                    }, 1L);
                }
                // Polls again every 10 ms for as long as the hold lasts.
                foolV.aMasterFragment.getView().postDelayed(this, 10L);
            }
        }
    };


    public aMasterFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isActive = true;
        foolV.currentActivity = this;
        mRootView = (LinearLayout) inflater.inflate(R.layout.a_master_fragment, container, false);
        // Registered globally; checkLong reaches the progress bar through foolV.aMasterFragment,
        // not through this.
        foolV.aMasterFragment = this;
        // The media clip list starts empty each time the view is created.
        foolV.mMediaClips = new ArrayList<>();
        
        initUI();
        
        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // currentActivity is only pointed back here when the camera link is up.
        if (mRCPConnected) {
            foolV.currentActivity = this;
        }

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
    public void foolSerial(String id, String com, byte[] payload) {

    }



//=====
    private LinearLayout[] PVMarkArray;
    private String PVlastClipInfo = "";
    /**
     * Holds up to eight DXL buttons, indexed by their layout tag; loopViews fills it.
     */
    private dxlButton[] PV_Barray = new dxlButton[8];
    private String dxlButLoopTag;
    /**
     * Side letter put into the preset keys checked in dxlSetPos, e.g. "C:SUI" + "L" + "PUSR" gives
     * "C:SUILPUSR".
     */
    public String dxlLR="L";
    public boolean PVMenuInitial=true;

    private void initDXLui(){

        // *****************************
        //set up the DXL buttons
        // *****************************

        master_pvButton_ib = (ImageButton) mRootView.findViewById(R.id.master_pvButton_ib);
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
        loopViews(PV_sideButtons_lay);
        //
        // start on the first page
        //
        dxlSetPos(0);

        // --- things to do on a swipe ---

        PV_CENTER_lay.setOnTouchListener(new OnDXLSwipeTouchListener(foolV.context) {
            @Override
            public void onSwipeRight() {
                // Swipe right goes to the previous page; dxlSetPos wraps page 0 round to 3.
                dxlSetPos(foolV.dxlPage - 1);
                // Puts both layouts back at rest position and full opacity after the page change.
                PV_CENTER_lay.setTranslationX(0);
                PV_CENTER_lay.setAlpha(1);
                PV_sideButtons_lay.setTranslationX(0);
                PV_sideButtons_lay.setAlpha(1);
                super.onSwipeRight();
            }

            @Override
            public void onSwipeLeft() {
                // Swipe left goes to the next page; dxlSetPos wraps page 3 round to 0.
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
     * Walks the view tree depth first. A LinearLayout with a numeric tag is a button slot and is
     * not searched further. One with a non-numeric tag is skipped entirely. Untagged LinearLayouts
     * and other ViewGroups are searched inside.
     */
    private void loopViews(ViewGroup view)
    {
        // find any dxl buttons - on the "inflate" pass, create them
        for(int i=0; i<view.getChildCount(); i++)
        {
            View v = view.getChildAt(i);
            if (v instanceof LinearLayout)
            {
                if( v.getTag() != null) {
                    int tagg;
                    try {
                        tagg = Integer.parseInt(v.getTag().toString());
                    } catch (final NumberFormatException nfe) {
                        continue;  // move on to next button
                    }
                    if (dxlButLoopTag.equals("inflate")) {
                        // create the button and attach it
                        dxlButton dxlB = new dxlButton(foolV.context,tagg);
                        ((LinearLayout) v).addView(dxlB);
                        // Slots tagged 8 or higher still get a button, but it is not kept in
                        // PV_Barray, so dxlSetPos and refreshDXLbuttons never reach it.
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
     * Moves to page pos, skipping pages turned off in the presets and wrapping between 0 and 3.
     * Pages 0 and 1 both show the main layout, 2 the monitor layout and 3 the audio layout.
     */
    public void dxlSetPos(int pos) {
        // reset any long click buttons
        try {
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
            return;
        }

        // skip pages that are switched off in the presets
        int step = foolV.dxlPage<pos?1:-1;
        boolean pageOK = false;
        // Page 0 is never skipped, so the loop always ends. Example: on page 0 asking for -1, step
        // is -1 and pos wraps to 3. With PAUD, PMON and PUSR all "0" it walks 3, 2, 1 and stops at
        // 0.
        while (!pageOK) {
            if (pos == 0) {
                pageOK = true;
            } else if (pos == 1) {
                // A preset value of "0" turns the page off; any other value keeps it.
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
            if (pos > 3)
                pos = 0;
            if (pos < 0)
                pos = 3;
        }

        // Skipping can land back on the current page, in which case nothing changes.
        if(foolV.dxlPage!=pos) {
            if (pos > 0) {
                // autoHome runs only when moving onto a page above 0.
                autoHome();
            }
            foolV.dxlPage = pos;
            // All page layouts are hidden first, so only the chosen one is visible after the
            // switch.
            PV_mainPage_lay.setVisibility(View.INVISIBLE);
            PV_monPage_lay.setVisibility(View.INVISIBLE);
            PV_audioPage_lay.setVisibility(View.INVISIBLE);
            // update the markers
            LinearLayout m;
            // One marker per page; the current page's marker is drawn in the lighter gray.
            for (int z = 0; z < PVMarkArray.length; z++) {
                m = PVMarkArray[z];
                if (z == pos)
                    m.setBackgroundColor(foolV.getColorX(R.color.gray117));
                else
                    m.setBackgroundColor(foolV.getColorX(R.color.gray49));
            }
            // Loaded before the new page is made visible.
            foolV.loadDXLprefs(); // to get dxlPrefs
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



    /**
     * Expects all eight PV_Barray slots to hold a button; an empty slot throws here.
     */
    public void refreshDXLbuttons() {
        for (dxlButton b : PV_Barray) {
            b.refreshButtons();
        }
    }


}
