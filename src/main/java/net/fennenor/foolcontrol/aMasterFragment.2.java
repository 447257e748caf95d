package net.fennenor.foolcontrol;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds references to the views inside mRootView. initUI fills these references and attaches the
 * touch handling.
 */
public class aMasterFragment extends CameraUIFragment{

    private Button master_TCstat;
    private Button master_GENstat;
    private Button master_SYNCstat;
    private Button master_RIGstat;
    private Button master_DROPstat;
    private Button master_WIFIstat;
    private Button master_LANstat;
    private Button master_discoB;
    private Button master_timecodeB;
    private TextView master_takeLabel;
    private Button master_prodB;
    private Button master_sceneB;
    private Button master_shotB;
    private Button master_takeB;
    private Button master_camIDB;
    private Button master_prerecB;
    private Button master_triggerB;
    private Button master_recB;
    private Button master_clipCount;
    private Button master_clipName;
    private Button master_lastClipLabel;
    public  Button master_format;
    private Button master_OLPF;
    private Button master_pixelSize;
    public  Button master_lookAround;
    public  Button master_REDCode;
    public  Button master_projFPS;
    private Button master_varispeed;
    public  Button master_sensorFPS;
    public  Button master_shutter;
    private Button master_TOOLS;
    private Button master_Magnify;
    private Button master_RawView;
    private ImageButton master_GIOsetup;
    /**
     * Set to false in initUI.
     */
    private boolean GIO_OK = false;
    private Button master_page_rec_settings;
    private Button master_page_linear_focus;
    private Button master_page_focus;
    private Button master_page_slate;
    private Button master_page_keys;
    private Button master_page_presets;
    private Button master_page_look;
    private Button master_page_ipp2;
    private Button master_page_curves;
    private Button master_page_cdl;
    private Button master_page_lgg;
    private ImageButton master_help_b;
    private ImageButton master_softkeys_b;
    private ImageButton master_ipp2_b;
    private ImageButton master_rec_pb_b;
    private ImageButton master_media_b;
    private ImageButton master_power_b;
    public  ImageButton master_menu_b;
    private Button master_fan, master_temp;
    private Button master_mediaValue;
    private Button master_powerValue;
    public  Button master_HDRx;
    private Button master_HDRxTrack;
    public  Button master_MMmode;
    public  Button master_MMfact;
    private Button master_MMiso;
    private Button master_Aperture;
    public  Button master_recMode;
    public  Button master_frameProcLabel;
    public  Button master_proxyLabel;
    private ImageButton master_R3Dimage;
    private ImageButton master_PRORESimage;
    private ImageButton master_DNXimage;
    private Button master_lensInfoLabel;
    private Button master_focusField;
    private Button master_mediaLabel;
    private Button master_powerLabel;
    private Button master_focalL;
    public  Button master_WB;
    public  Button master_tint;
    public  Button master_tintLabel;
    public  Button master_iso;
    private Button master_Tcal;
    private Button master_Ecal;
    private Button master_calLabel;
    /**
     * Bounds of the shutter angle view, captured when a press starts. The later UP and MOVE events
     * of the same gesture are tested against them.
     */
    private Rect rect;
    private ImageButton recIcon;
    private view_shutterAngle master_shutterAngleView;

    public  ProgressBar longClickprogressBar;
    private ImageButton HDRxProgress;

    /**
     * Sixteen GIO buttons in numeric order, filled in initUI.
     */
    private Button[] gioBarray;
    private Button gioBackground;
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
    private Button gioHi;
    private Button gioMid;
    private Button gioLo;
    private RelativeLayout gioPop;

    private LinearLayout HDRxbox;
    private LinearLayout MMbox;
    private Button master_GIOtoggle;

    private ImageButton master_format_progress;
    private ImageButton master_mediaListProgress;
    private ImageButton masterProgress;

    /**
     * Eight VU bar layouts: the positive bars for channels 1 to 4, then the negative bars in the
     * same channel order.
     */
    private LinearLayout[] vuArray;
    private LinearLayout master_vu1;
    private LinearLayout master_vu2;
    private LinearLayout master_vu3;
    private LinearLayout master_vu4;
    private LinearLayout master_vu1_neg;
    private LinearLayout master_vu2_neg;
    private LinearLayout master_vu3_neg;
    private LinearLayout master_vu4_neg;
    private ImageView m_vu_1;
    private ImageView m_vu_2;
    private ImageView m_vu_3;
    private ImageView m_vu_4;
    private ImageView[] vuImageArray;

    private Button invisaudioB;

    private LinearLayout mRootView;
    private ImageButton tagFrame_marker;
    private View recBar;
    private View master_FirstBar;

    // Finds each view in the root layout and attaches its touch handling.
    private void initUI()
    {
        // Every lookup result below is used without a null check. mRootView must already hold the
        // full layout, and each id must exist in it, or initUI throws partway through.
        longClickprogressBar = (ProgressBar)mRootView.findViewById(R.id.longClickprogressBar);
        recBar = mRootView.findViewById(R.id.recBar);
        master_FirstBar = mRootView.findViewById(R.id.master_FirstBar);
        master_discoB = (Button)mRootView.findViewById(R.id.master_disconnectB); buttonTouchSetup(master_discoB);
        // The timecode button uses longPressPlusSetup rather than buttonTouchSetup. master_projFPS
        // is set up the same way.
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
        // The shutter angle view gets its own listener instead of buttonTouchSetup. Its press
        // feedback and command are handled entirely here.
        master_shutterAngleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Defaults to consuming the event. Only the MOVE-inside and unhandled branches
                // clear it.
                boolean res = true;
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        // Dims the view for the whole time the press stays active.
                        v.setAlpha(0.7f);
                        // rect is only set here, so the UP and MOVE branches rely on a DOWN having
                        // arrived first for this view. It is rebuilt on every press, so it follows
                        // the view if it moves between touches.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        // The event coordinates are relative to the view, but rect holds the
                        // view's bounds in its parent's coordinates, so left and top are added
                        // first. For example, with the view at left 100 and a touch at x 20, the
                        // test point is 120, checked against rect's span starting at 100.
                        if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY()) ){
                            v.setAlpha(1f);
                        }
                        else{
                            // Plays the press animation and then restores full alpha before the
                            // command is sent.
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            // Releasing inside the bounds is the only path that sends key action
                            // "46". Releasing after dragging outside just restores alpha, so
                            // sliding off acts as a cancel.
                            mRCP.setParameterString("RCP_PARAM_KEYACTION", "46");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                            v.setAlpha(1f);
                            break;
                        }
                        // A move that stays inside the bounds returns false and leaves alpha at
                        // 0.7. A move that leaves the bounds restores alpha and keeps res true.
                        res = false;
                        break;
                    // Any other action, ACTION_CANCEL included, is not consumed here and does not
                    // restore alpha.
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
        // Reset on every initUI call, so a rebuilt view starts with this flag cleared regardless
        // of earlier state.
        GIO_OK = false;
        // The GIO popup starts hidden. Its buttons are still found and wired below, so they are
        // ready when it is shown.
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
        // Only the Lo/Mid/Hi labels get the bold font and foolText formatting. The sixteen
        // numbered GIO buttons get touch handling only.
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
        // gioB1..gioB16 are looked up and wired in a mixed order above, but this array is strictly
        // numeric: index i holds gioB(i+1). For example, gioBarray[6] is gioB7. Anything indexing
        // the array depends on this mapping, not on the lookup order.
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
        // master_TCstat passes -1 as the fifth foolText argument, where the other status buttons
        // pass 1.
        foolV.foolText(master_TCstat, -1, false, "**foolauto**", -1, false, false);foolV.foolText(master_GENstat, -1, false, "**foolauto**", 1, false, false);foolV.foolText(master_SYNCstat, -1, false, "**foolauto**", 1, false, false);
        foolV.foolText(master_RIGstat, -1, false, "**foolauto**", 1, false, false);foolV.foolText(master_DROPstat, -1, false, "**foolauto**", 1, false, false);foolV.foolText(master_WIFIstat, -1, false, "**foolauto**", 1, false, false);
        foolV.foolText(master_LANstat, -1, false, "**foolauto**", 1, false, false);
        //clip info
        buttonTouchSetup(master_temp); buttonTouchSetup(master_fan); buttonTouchSetup(master_mediaValue); buttonTouchSetup(master_powerValue);
        master_prodB = (Button)mRootView.findViewById(R.id.master_prodB);
        master_sceneB = (Button)mRootView.findViewById(R.id.master_sceneB);
        master_shotB = (Button)mRootView.findViewById(R.id.master_shotB);
        master_takeB = (Button)mRootView.findViewById(R.id.master_takeB);
        master_takeLabel = (TextView)mRootView.findViewById(R.id.master_takeLabel);
        buttonTouchSetup(master_prodB); buttonTouchSetup(master_sceneB); buttonTouchSetup(master_shotB); buttonTouchSetup(master_takeB);
        foolV.setFontT(master_takeLabel, "bold"); foolV.foolText(master_takeLabel, -1, false, "**foolauto**", 2, false, false);
        master_clipCount = (Button)mRootView.findViewById(R.id.master_clipCount);
        master_clipName = (Button)mRootView.findViewById(R.id.master_clipName);
        master_lastClipLabel = (Button)mRootView.findViewById(R.id.master_lastClipLabel);
        master_mediaListProgress = (ImageButton)mRootView.findViewById(R.id.master_mediaListProgress);
        foolV.setFont(master_clipCount, "bold");foolV.setFont(master_clipName, "bold");foolV.setFont(master_lastClipLabel, "bold");
        foolV.foolText(master_clipCount, -1, false, "**foolauto**", 1, true, false);foolV.foolText(master_clipName, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(master_lastClipLabel, -1, false, "**foolauto**", 1, true, false);
        // The progress view is hidden before its drawable is tinted. 0xFF0000FF is opaque blue in
        // ARGB, and MULTIPLY keeps only the drawable's blue channel. The showProgress call that
        // follows runs with the tint already applied.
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
        // The first four slots hold the positive bars for channels 1 to 4, and slots 4 to 7 hold
        // the matching negative bars. Channel n sits at n-1 and n+3, so channel 2 uses indices 1
        // and 5.
        vuArray = new LinearLayout[8];
        vuArray[0] = master_vu1;vuArray[1] = master_vu2;vuArray[2] = master_vu3;vuArray[3] = master_vu4;
        vuArray[4] = master_vu1_neg;vuArray[5] = master_vu2_neg;vuArray[6] = master_vu3_neg;vuArray[7] = master_vu4_neg;
        m_vu_1 = (ImageView)mRootView.findViewById(R.id.m_vu_1);
        m_vu_2 = (ImageView)mRootView.findViewById(R.id.m_vu_2);
        m_vu_3 = (ImageView)mRootView.findViewById(R.id.m_vu_3);
        m_vu_4 = (ImageView)mRootView.findViewById(R.id.m_vu_4);
        // One image per VU channel, in the same channel order as the first four entries of
        // vuArray.
        vuImageArray = new ImageView[4];
        vuImageArray[0] = m_vu_1; vuImageArray[1] = m_vu_2; vuImageArray[2] = m_vu_3; vuImageArray[3] = m_vu_4;
        invisaudioB = (Button)mRootView.findViewById(R.id.invisaudioB); buttonTouchSetup(invisaudioB);
        //pages
        master_page_rec_settings = (Button)mRootView.findViewById(R.id.master_page_rec_settings);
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
        master_help_b = (ImageButton)mRootView.findViewById(R.id.master_help_b);
        master_softkeys_b = (ImageButton)mRootView.findViewById(R.id.master_softkeys_b);
        master_ipp2_b = (ImageButton)mRootView.findViewById(R.id.master_ipp2_b);
        master_rec_pb_b = (ImageButton)mRootView.findViewById(R.id.master_rec_pb_b);
        master_media_b = (ImageButton)mRootView.findViewById(R.id.master_media_b);
        master_power_b = (ImageButton)mRootView.findViewById(R.id.master_power_b);
        // The menu button is hidden here but still gets touch setup further down. Showing it later
        // needs only a visibility change.
        master_menu_b = (ImageButton)mRootView.findViewById(R.id.master_menu_b); master_menu_b.setVisibility(View.INVISIBLE);
        imageButtonTouchSetup(master_help_b);
        imageButtonTouchSetup(master_softkeys_b);
        imageButtonTouchSetup(master_ipp2_b);
        imageButtonTouchSetup(master_rec_pb_b);
        imageButtonTouchSetup(master_media_b);
        imageButtonTouchSetup(master_power_b);
        imageButtonTouchSetup(master_menu_b);
        // Softkeys and IPP2 buttons are hidden after their touch setup, the same as the menu
        // button.
        master_softkeys_b.setVisibility(View.INVISIBLE);
        master_ipp2_b.setVisibility(View.INVISIBLE);
        //HDRx
        HDRxbox = (LinearLayout)mRootView.findViewById(R.id.HDRxbox);
        HDRxProgress = (ImageButton)mRootView.findViewById(R.id.HDRxprogress);
        master_HDRx =  (Button)mRootView.findViewById(R.id.master_HDRx);
        master_HDRxTrack =  (Button)mRootView.findViewById(R.id.master_HDRxTrack);
        // HDRxbox is forced visible whatever its layout default, and its progress indicator starts
        // hidden.
        HDRxbox.setVisibility(View.VISIBLE);buttonTouchSetup(master_HDRx); buttonTouchSetup(master_HDRxTrack); hideProgress(HDRxProgress);
        //MM
        MMbox = (LinearLayout)mRootView.findViewById(R.id.MMbox);
        master_MMmode = (Button)mRootView.findViewById(R.id.master_MMmode);
        master_MMfact = (Button)mRootView.findViewById(R.id.master_MMfact);
        master_MMiso = (Button)mRootView.findViewById(R.id.master_MMiso); master_MMiso.setTypeface(foolV.fblack);
        buttonTouchSetup(master_MMmode); buttonTouchSetup(master_MMfact); master_MMfact.setTypeface(foolV.fblack);
        buttonTouchSetup(master_MMiso);
        master_Aperture = (Button)mRootView.findViewById(R.id.master_Aperture);buttonTouchSetup(master_Aperture); master_Aperture.setTypeface(foolV.fblack);
        //morebuttons
        master_recMode = (Button)mRootView.findViewById(R.id.master_recMode);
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
        // The focal length label is formatted first and then hidden. Making it visible later shows
        // it already styled.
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
        // The calibration label passes 10 as the second foolText argument, where the other labels
        // here pass -1.
        foolV.foolText(master_calLabel, 10, false, "**foolauto**", 1, true, false);
        buttonTouchSetup(master_WB); buttonTouchSetup(master_tint); buttonTouchSetup(master_iso);
        buttonTouchSetup(master_Tcal); buttonTouchSetup(master_Ecal);
        //progress
        masterProgress = (ImageButton)mRootView.findViewById(R.id.masterProgress); masterProgress.setVisibility(View.INVISIBLE);
        // Both progress indicators start hidden. masterProgress is hidden with setVisibility,
        // while the format progress uses hideProgress.
        master_format_progress = (ImageButton)mRootView.findViewById(R.id.master_format_progress); hideProgress(master_format_progress);
        // These seed the cache before initHisto runs: HDR factor 1, ND 0, REDCODE RAW record state
        // 1, QuickTime and MXF record states 0. Cache readers see these values until something
        // else stores new ones.
        foolV.setCacheInt("RCP_PARAM_HDR_FACTOR",1);
        foolV.setCacheInt("RCP_PARAM_ND_VAL",0);
        foolV.setCacheInt("RCP_PARAM_RECORD_REDCODE_RAW_STATE", 1);
        foolV.setCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE", 0);
        foolV.setCacheInt("RCP_PARAM_RECORD_MXF_STATE", 0);
        // Runs last, after every view reference above has been assigned.
        initHisto();

    }

}
