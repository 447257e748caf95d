/*
 * Builds and drives a camera slate screen. It inflates a layout and attaches touch handling to its
 * buttons. It asks the camera connection for slate, timecode, sync and lens metadata parameters,
 * and the update callbacks write the replies into those buttons. A tap is routed through
 * buttonAction, which either fills the shared dialog fields on foolV and shows a dialog, or sends
 * parameters straight to the camera (clear, GPS toggle, timecode set). onCreateView must run
 * before refreshValues or any callback, because those read the view fields it assigns. The
 * selected tab index is kept in shared preferences under "slateTab", and three timecode pickers
 * store the chosen hours, minutes and seconds in fields that the set-TOD action reads later.
 */
package net.fennenor.foolcontrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvalix.rcp.RCPCamera;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Fragment holding the slate, lens and user metadata tabs plus a timecode pop-up panel; mRCP and
 * foolV come from CameraUIFragment.
 */
public class aSlateFragment extends CameraUIFragment {


    private Button close_camname_b;
    private Button clear_b;
    private Button take_b;
    private Button take_label;
    private Button scene_b;
    private Button scene_label;
    private Button shot_b;
    private Button shot_label;
    private Button prod_b;
    private Button prod_label;
    private Button director_b;
    private Button director_label;
    private Button dop_b;
    private Button dop_label;
    private Button copyr_b;
    private Button copyr_label;
    private Button location_b;
    private Button location_label;
    private Button unit_b;
    private Button unit_label;
    private Button camID_b;
    private Button camID_label;
    private Button campos_b;
    private Button campos_label;
    private Button camop_b;
    private Button camop_label;
    private Button setTC_b;



    private ImageButton slate_help_ib;
    private ImageButton slate_close_ib;

    //LENS PARAMS
    private Button lenssn_b;
    private Button lenssn_label;
    private Button lensname_b;
    private Button lensname_label;
    private Button lensowner_b;
    private Button lensowner_label;
    private Button manuf_b;
    private Button manuf_label;
    private Button lensmin_b;
    private Button lensmin_label;
    private Button lensmax_label;
    private Button lensmax_b;

    private Button mount_label;
    private Button lens_info;

    private Button slate_presets_b;
    /**
     * Bounds of the button being touched, in parent coordinates; every touch listener in this
     * class shares it, writing it on ACTION_DOWN and testing it on ACTION_MOVE and ACTION_UP.
     */
    private Rect rect;
    /**
     * Inflated layout root; every findViewById in onCreateView and initPickers goes through it, so
     * those calls need it to be set first.
     */
    private ViewGroup mRootView;

    /**
     * Progress indicator handed to foolV.showMasterProgress; it starts invisible.
     */
    private ImageButton slate_progress;
    private ProgressBar longClickprogressBar;
    /**
     * Timecode pop-up panel, shown by openTCpop and hidden by hideTCpop.
     */
    private RelativeLayout tcPop;
    private Button TCsepHM;

    /**
     * Container for the three time pickers; refreshValues makes it visible only when a camera
     * support check returns 0.
     */
    private LinearLayout tcPicker_lay;

    private Button TCsepMS;
    private Button TCi;
    private Button TC_status;

    /**
     * Full-panel button behind the timecode pop-up; a completed tap on it closes the panel.
     */
    private Button tcPopBackground;
    private Button GEN_status;
    private Button SYNC_status;
    private Button toggleTCmode_b;
    private Button slate_tc_b;


    private Button gps_b;
    private Button setTimeOS_b;
    private Button setTODTC_b;

    private Button slateTab_b;
    private Button lensTab_b;
    private Button userTab_b;
    /**
     * Index order matches tabLayout: 0 slate, 1 lens, 2 user. slateTabSelect relies on the same
     * index meaning the same tab in both arrays.
     */
    private Button tabButtons[];
    /**
     * Layouts for the three tabs, filled in the same order as tabButtons.
     */
    private LinearLayout tabLayout[];
    private LinearLayout slateMeta_lay;
    private LinearLayout lensMeta_lay;
    private LinearLayout userMeta_lay;

    /**
     * Hour, minute and second pickers set up in initPickers.
     */
    private fPicker picker_Hours;
    private fPicker picker_Mins;
    private fPicker picker_Secs;

    /**
     * Last values chosen in the pickers. They stay 0 until a picker listener fires, and the
     * set-TOD action reads them.
     */
    private int latestHours;
    private int latestMins;
    private int latestSecs;



    /**
     * Hands the camera connection to the superclass, which exposes it as mRCP for every request
     * and set call below.
     */
    public aSlateFragment(RCPCamera mRCP) {
        super(mRCP);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, looks up every view, applies fonts and touch handling, hides the
     * progress indicator and timecode panel, and sets up the pickers. The returned root is what
     * the fragment displays.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 	Bundle savedInstanceState) {

        // attachToRoot is false; the returned view is what this method hands back.
        mRootView = (ViewGroup) inflater.inflate(R.layout.a_slate_fragment, container,false);
        longClickprogressBar = (ProgressBar)mRootView.findViewById(R.id.longClickprogressBar);

        camID_b = (Button)mRootView.findViewById(R.id.camID_b);
        camID_label = (Button)mRootView.findViewById(R.id.camID_label);
        camop_b = (Button)mRootView.findViewById(R.id.camop_b);
        camop_label = (Button)mRootView.findViewById(R.id.camop_label);
        campos_b = (Button)mRootView.findViewById(R.id.campos_b);
        campos_label = (Button)mRootView.findViewById(R.id.campos_label);
        clear_b = (Button)mRootView.findViewById(R.id.clear_b);
        close_camname_b = (Button)mRootView.findViewById(R.id.close_camname_b);
        copyr_b = (Button)mRootView.findViewById(R.id.copyr_b);
        copyr_label = (Button)mRootView.findViewById(R.id.copyr_label);
        director_b = (Button)mRootView.findViewById(R.id.director_b);
        director_label = (Button)mRootView.findViewById(R.id.director_label);
        dop_b = (Button)mRootView.findViewById(R.id.dop_b);
        dop_label = (Button)mRootView.findViewById(R.id.dop_label);
        gps_b = (Button)mRootView.findViewById(R.id.gps_b);
        location_b = (Button)mRootView.findViewById(R.id.location_b);
        location_label = (Button)mRootView.findViewById(R.id.location_label);
        prod_b = (Button)mRootView.findViewById(R.id.prod_b);
        prod_label = (Button)mRootView.findViewById(R.id.prod_label);
        scene_b = (Button)mRootView.findViewById(R.id.scene_b);
        scene_label = (Button)mRootView.findViewById(R.id.scene_label);
        setTC_b = (Button)mRootView.findViewById(R.id.setTC_b);
        shot_b = (Button)mRootView.findViewById(R.id.shot_b);
        shot_label = (Button)mRootView.findViewById(R.id.shot_label);

        slate_close_ib = (ImageButton)mRootView.findViewById(R.id.slate_close_ib);
        slate_help_ib = (ImageButton)mRootView.findViewById(R.id.slate_help_ib);

        slate_presets_b = (Button)mRootView.findViewById(R.id.slate_presets_b);
        slate_tc_b = (Button)mRootView.findViewById(R.id.slate_tc_b);

        slateMeta_lay = (LinearLayout)mRootView.findViewById(R.id.slateMeta_lay);
        lensMeta_lay = (LinearLayout)mRootView.findViewById(R.id.lensMeta_lay);
        userMeta_lay = (LinearLayout)mRootView.findViewById(R.id.userMeta_lay);

        // Layouts are grouped so slateTabSelect can hide them all in one loop and show one by
        // index.
        tabLayout = new LinearLayout[3];
        tabLayout[0] = slateMeta_lay;
        tabLayout[1] = lensMeta_lay;
        tabLayout[2] = userMeta_lay;

        take_b = (Button)mRootView.findViewById(R.id.take_b);
        take_label = (Button)mRootView.findViewById(R.id.take_label);
        unit_b= (Button)mRootView.findViewById(R.id.unit_b);
        unit_label = (Button)mRootView.findViewById(R.id.unit_label);

        userTab_b = (Button)mRootView.findViewById(R.id.userTab_b);
        lensTab_b = (Button)mRootView.findViewById(R.id.lensTab_b);
        slateTab_b = (Button)mRootView.findViewById(R.id.slateTab_b);

        // Tab buttons are grouped in the same index order as tabLayout.
        tabButtons = new Button[3];
        tabButtons[0] = slateTab_b;
        tabButtons[1] = lensTab_b;
        tabButtons[2] = userTab_b;



        slate_progress = (ImageButton)mRootView.findViewById(R.id.slate_progress);

        // labelSetup applies the bold font and auto text setup only, with no touch listener, so
        // these labels do not respond to taps.
        labelSetup(prod_label);
        labelSetup(director_label);
        labelSetup(dop_label);
        labelSetup(scene_label);
        labelSetup(shot_label);
        labelSetup(take_label);
        labelSetup(copyr_label);
        labelSetup(location_label);
        labelSetup(unit_label);
        labelSetup(camop_label);

        // The camera ID and position labels get touch handling, so tapping a label opens the same
        // camera ID screen as tapping its value button.
        buttonTouchSetup(camID_label);
        buttonTouchSetup(campos_label);

        // The slate timecode display is styled as a label; onUpdate writes its text and
        // onUpdateInt its color.
        labelSetup(slate_tc_b);

        // Each value button gets a touch listener that ends in buttonAction, where a chain of
        // equals checks picks the dialog or action for that button.
        buttonTouchSetup(prod_b);
        buttonTouchSetup(director_b);
        buttonTouchSetup(dop_b);
        buttonTouchSetup(scene_b);
        buttonTouchSetup(shot_b);
        buttonTouchSetup(take_b);
        buttonTouchSetup(copyr_b);
        buttonTouchSetup(location_b);
        buttonTouchSetup(unit_b);
        buttonTouchSetup(camop_b);

        // Tab buttons get touch handling first. labelSetup and the "black" font call then run
        // after it, so the "black" font is the last font applied to them.
        buttonTouchSetup(slateTab_b);
        buttonTouchSetup(lensTab_b);
        buttonTouchSetup(userTab_b);

        labelSetup(slateTab_b);
        foolV.setFont(slateTab_b,"black");
        labelSetup(lensTab_b);
        foolV.setFont(lensTab_b,"black");
        labelSetup(userTab_b);
        foolV.setFont(userTab_b,"black");

        mount_label = (Button)mRootView.findViewById(R.id.mount_label);
        lens_info = (Button)mRootView.findViewById(R.id.lens_info);


        lensname_label = (Button)mRootView.findViewById(R.id.lensname_label);
        lensname_b = (Button)mRootView.findViewById(R.id.lensname_b);
        lenssn_label = (Button)mRootView.findViewById(R.id.lenssn_label);
        lenssn_b = (Button)mRootView.findViewById(R.id.lenssn_b);
        lensowner_label = (Button)mRootView.findViewById(R.id.lensowner_label);
        lensowner_b = (Button)mRootView.findViewById(R.id.lensowner_b);
        manuf_label = (Button)mRootView.findViewById(R.id.manuf_label);
        manuf_b = (Button)mRootView.findViewById(R.id.manuf_b);
        lensmin_label = (Button)mRootView.findViewById(R.id.lensmin_label);
        lensmin_b = (Button)mRootView.findViewById(R.id.lensmin_b);
        lensmax_b = (Button)mRootView.findViewById(R.id.lensmax_b);
        lensmax_label = (Button)mRootView.findViewById(R.id.lensmax_label);


        buttonTouchSetup(lensname_b);
        buttonTouchSetup(lenssn_b);
        buttonTouchSetup(lensowner_b);
        buttonTouchSetup(manuf_b);
        buttonTouchSetup(lensmin_b);
        buttonTouchSetup(lensmax_b);


        labelSetup(mount_label);
        labelSetup(lens_info);

        labelSetup(lensname_label);
        labelSetup(lenssn_label);
        labelSetup(lensowner_label);
        labelSetup(manuf_label);
        labelSetup(lensmin_label);
        labelSetup(lensmax_label);



        buttonTouchSetup(clear_b);
        buttonTouchSetup(setTC_b);
        buttonTouchSetup(camID_b);
        buttonTouchSetup(campos_b);
        buttonTouchSetup(gps_b);

        buttonTouchSetup(close_camname_b);
        buttonTouchSetup(slate_presets_b);


        // Image buttons use their own listener, which dispatches to imageButtonAction instead of
        // buttonAction.
        imageButtonTouchSetup(slate_close_ib);
        imageButtonTouchSetup(slate_help_ib);


        // Stays hidden until showMasterProgress passes it to foolV.
        slate_progress.setVisibility(View.INVISIBLE);


        tcPop = (RelativeLayout)mRootView.findViewById(R.id.tcPop);
        // The timecode panel starts hidden; openTCpop makes it visible when its slide-in animation
        // starts.
        tcPop.setVisibility(View.INVISIBLE);
        tcPopBackground = (Button)mRootView.findViewById(R.id.tcPopbackground);
        // The background is wired like a normal button, and buttonAction closes the panel when it
        // is tapped.
        buttonTouchSetup(tcPopBackground);

        TC_status = (Button)mRootView.findViewById(R.id.TC_status);
        GEN_status = (Button)mRootView.findViewById(R.id.GEN_status);
        SYNC_status = (Button)mRootView.findViewById(R.id.SYNC_status);
        toggleTCmode_b = (Button)mRootView.findViewById(R.id.toggleTCmode_b);
        setTimeOS_b = (Button)mRootView.findViewById(R.id.setTimeOS_b);
        setTODTC_b = (Button)mRootView.findViewById(R.id.setTODTC_b);

        labelSetup(TC_status);
        labelSetup(GEN_status);
        labelSetup(SYNC_status);
        buttonTouchSetup(toggleTCmode_b);
        buttonTouchSetup(setTimeOS_b);
        buttonTouchSetup(setTODTC_b);

        tcPicker_lay = (LinearLayout)mRootView.findViewById(R.id.tcPicker_lay);


        TCsepHM = (Button)mRootView.findViewById(R.id.TCsepHM);
        TCsepMS = (Button)mRootView.findViewById(R.id.TCsepMS);
        TCi = (Button)mRootView.findViewById(R.id.TCi);

        labelSetup(TCsepHM);
        labelSetup(TCsepMS);
        labelSetup(TCi);



        // Must run after inflation, since initPickers looks the pickers up through mRootView.
        initPickers();

        return mRootView;

    }

    /**
     * Resets the lens labels, reapplies the saved tab, sets picker and GPS state, and requests
     * every value this screen shows. The replies come back through the update callbacks below,
     * each matched by parameter key.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();

        // A MULTIPLY filter tints the progress drawable with the theme color while keeping its
        // shading.
        slate_progress.getDrawable().setColorFilter(foolV.getColorX(R.color.foolBluPur), PorterDuff.Mode.MULTIPLY);
        // The mount and lens info labels are blanked until a lens capabilities list reply fills
        // them again.
        mount_label.setText("");
        lens_info.setText("");


        // If the key is missing, this reads 0 while slateTabSelect reads -1. They differ, so
        // slateTabSelect stores 0 and calls refreshValues once more. That second pass reads 0 from
        // both and does not recurse again.
        int slateTab = foolV.preferences.getInt("slateTab",0);
        slateTabSelect(slateTab);


        // The pickers are shown only when this support check returns 0. setTODTC_b uses the same
        // check to choose between sending a timecode and sending a date-time.
        if(mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==0)
        {
            tcPicker_lay.setVisibility(View.VISIBLE);
        }
        else
        {
            tcPicker_lay.setVisibility(View.INVISIBLE);
        }


        // checkGPS also passes the stored on/off state to the camera controller, so this refresh
        // re-sends it.
        checkGPS();

        // Each call only requests a value. This method applies none of them; the string, int and
        // list callbacks below do, each matched by key.
        mRCP.getParameter("RCP_PARAM_CAMERA_ID");
        mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_COLOR");
        mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_ID");
        mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_POS");
        mRCP.getParameter("RCP_PARAM_SLATE_PRODUCTION");
        mRCP.getParameter("RCP_PARAM_SLATE_SCENE");
        mRCP.getParameter("RCP_PARAM_SLATE_SHOT");
        mRCP.getParameter("RCP_PARAM_SLATE_TAKE");
        mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_OPERATOR");
        mRCP.getParameter("RCP_PARAM_SLATE_COPYRIGHT");
        mRCP.getParameter("RCP_PARAM_SLATE_DIRECTOR");
        mRCP.getParameter("RCP_PARAM_SLATE_DOP");
        mRCP.getParameter("RCP_PARAM_SLATE_LOCATION");
        mRCP.getParameter("RCP_PARAM_SLATE_UNIT");
        mRCP.getParameter("RCP_PARAM_SYNC_STATE");
        mRCP.getParameter("RCP_PARAM_GENLOCK_STATE");
        mRCP.getParameter("RCP_PARAM_TIMECODE_STATE");
        mRCP.getParameter("RCP_PARAM_TIMECODE_DISPLAY_MODE");

        mRCP.getParameter("RCP_PARAM_LENS_META_NAME");
        mRCP.getParameter("RCP_PARAM_LENS_META_FLEN_MAX");
        mRCP.getParameter("RCP_PARAM_LENS_META_FLEN_MIN");
        mRCP.getParameter("RCP_PARAM_LENS_META_MANUFACTURER");
        mRCP.getParameter("RCP_PARAM_LENS_META_OWNER");
        mRCP.getParameter("RCP_PARAM_LENS_META_SERIAL");

        mRCP.getParameter("RCP_PARAM_LENS_CAPABILITIES");
        mRCP.getParameter("RCP_PARAM_LENS_IMAGE_STABILIZATION_ENABLED");


        // Requests the capabilities as a list. The reply reaches onUpdateListStrings, which fills
        // the mount and lens info labels.
        mRCP.getList("RCP_PARAM_LENS_CAPABILITIES");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStatusUpdate(String cameraUUid, String paramKey, int isEnabled, int validEnabledFlag, int isSupported, int validSupportedFlag) {

        if(paramKey.equals("RCP_PARAM_RCP_VERSION"))
        {

        }

    }


    /**
     * response has the form "KEY;value". The limit -1 keeps trailing empty strings, so
     * "RCP_PARAM_SLATE_SCENE;" gives s[1] = "" and the field displays blank after a clear. Without
     * it, s[1] would be out of bounds.
     */
    @Override
    public void onUpdateString(String cameraUUid, String response) {

        String[] s = response.split(";", -1);
        if (s[0].equals("RCP_PARAM_CAMERA_ID")) {
            // The camera name goes to the close button, so that button shows which camera the
            // slate belongs to.
            foolV.foolText(close_camname_b, 20, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_CAMERA_ID")) {
            // The camera ID is set with plain setText, not with foolText like the other fields.
            camID_b.setText(s[1]);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_SCENE")) {
            // Scene and shot pass 36 as foolText's second argument, while the longer text fields
            // below pass 28.
            foolV.foolText(scene_b, 36, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_PRODUCTION")) {
            foolV.foolText(prod_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_SHOT")) {
            foolV.foolText(shot_b, 36, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_CAMERA_OPERATOR")) {
            foolV.foolText(camop_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_COPYRIGHT")) {
            foolV.foolText(copyr_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_DIRECTOR")) {
            foolV.foolText(director_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_DOP")) {
            foolV.foolText(dop_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_LOCATION")) {
            foolV.foolText(location_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_SLATE_UNIT")) {
            foolV.foolText(unit_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_LENS_META_NAME")) {
            // Lens name, serial, owner and manufacturer arrive here; the focal lengths come
            // through onUpdateInt instead.
            foolV.foolText(lensname_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_LENS_META_SERIAL")) {
            foolV.foolText(lenssn_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_LENS_META_OWNER")) {
            foolV.foolText(lensowner_b, 28, false, s[1], -1, false, false);
        }
        else if (s[0].equals("RCP_PARAM_LENS_META_MANUFACTURER")) {
            foolV.foolText(manuf_b, 28, false, s[1], -1, false, false);
        }



    }

    /**
     * Receives integer parameters. value first chooses a state color, and then paramKey chooses
     * which view changes.
     */
    @Override
    public void onUpdateInt(String cameraUUid, String paramKey, int value) {

        // State color: 0 keeps gray49, 1 red, 2 green, 3 yellow, and any other value gray117. Only
        // the sync, genlock and timecode state branches use it.
        int col = R.color.gray49;
        switch (value)
        {
            case 0:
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

        // The take number is shown as plain decimal text; 12 displays as "12".
        if (paramKey.equals("RCP_PARAM_SLATE_TAKE")) {
            take_b.setText(String.valueOf(value));
        }
        else if (paramKey.equals("RCP_PARAM_SLATE_CAMERA_POS")) {
            // Position 1 shows "C" in white. 0 shows "L" and any other value shows "R", both in
            // yellow, so -1 and 5 both display "R".
            if (value == 1) {
                campos_b.setText("C");
                campos_b.setTextColor(foolV.getColorX(R.color.white));

            } else {
                campos_b.setTextColor(foolV.getColorX(R.color.foolYellow));
                if (value == 0)
                    campos_b.setText("L");
                else
                    campos_b.setText("R");
            }
        }
        else if (paramKey.equals("RCP_PARAM_SLATE_CAMERA_COLOR")) {
            // Camera color 1 to 4 picks one of four dark text colors for the slate timecode; 0,
            // negative values and anything above 4 fall back to gray91.
            if (value == 1) {
                slate_tc_b.setTextColor(foolV.getColorX(R.color.deepRED));
            } else if (value == 2) {
                slate_tc_b.setTextColor(foolV.getColorX(R.color.foolBlueDark));
            } else if (value == 3) {
                slate_tc_b.setTextColor(foolV.getColorX(R.color.foolGreenDark));
            } else if (value == 4) {
                slate_tc_b.setTextColor(foolV.getColorX(R.color.foolYellowDark));
            }
            else
            {
                slate_tc_b.setTextColor(foolV.getColorX(R.color.gray91));
            }
        }
        else if (paramKey.equals("RCP_PARAM_SYNC_STATE")) {
            SYNC_status.setTextColor(foolV.getColorX(col));

        }
        else if (paramKey.equals("RCP_PARAM_GENLOCK_STATE")) {
            GEN_status.setTextColor(foolV.getColorX(col));

        }
        else if (paramKey.equals("RCP_PARAM_TIMECODE_STATE")) {
            TC_status.setTextColor(foolV.getColorX(col));

        }
        else if (paramKey.equals("RCP_PARAM_LENS_META_FLEN_MIN")) {
            // ""+value turns the focal length into a string for foolText; 24 becomes "24".
            foolV.foolText(lensmin_b, 28, false, ""+value, -1, false, false);
        }
        else if (paramKey.equals("RCP_PARAM_LENS_META_FLEN_MAX")) {
            foolV.foolText(lensmax_b, 28, false, ""+value, -1, false, false);
        }


    }

    @Override
    public void foolSerial(String cameraUUid, String paramKey, byte[] data)
    {

    }


    /**
     * Handles list replies. Only the lens capabilities list updates views: it fills the mount
     * label and the lens info label from matching items.
     */
    @Override
    public void onUpdateListStrings(String cameraUUid, String responseHeader, String allFlags, String[] responseList, int[] colIndexHeaders)
    {
        // "|" is escaped because split takes a regex, where a bare "|" would match the empty
        // string.
        String[] sHead = responseHeader.split("\\|");
        allFlags.split("\\|");
        String paramName = sHead[0];
        // The parsed numbers are discarded, but the header still needs at least seven fields, with
        // fields 1 to 6 being integers. Otherwise these lines throw before the name is compared.
        Integer.parseInt(sHead[1]);
        Integer.parseInt(sHead[2]);
        Integer.parseInt(sHead[3]);
        Integer.parseInt(sHead[4]);
        Integer.parseInt(sHead[5]);
        Integer.parseInt(sHead[6]);

        if(paramName.equals("RCP_PARAM_LENS_CAPABILITIES"))
        {


            for(String sItem : responseList)
            {
                // The mount test is case-insensitive through toUpperCase, while the "mm" test
                // below is case-sensitive. When several items match, the last one in responseList
                // is what each label shows.
                if(sItem.toUpperCase().contains("MOUNT"))
                {

                    foolV.foolText(mount_label, 13, false, sItem, -1, true, false);

                }
                else if(sItem.contains("mm")) {
                    // Keeps the text after "Type: "; for example "Type: 24-70mm" becomes
                    // "24-70mm".
                    if(sItem.contains("Type: ")) {
                        String[] typeSplit = sItem.split("Type: ");
                        sItem  = typeSplit[1];
                    }
                    foolV.foolText(lens_info, 36, false, sItem, -1, true, false);

                }
            }

        }

    }

    /**
     * Hands this screen's own progress view to the shared progress display.
     */
    @Override
    public void showMasterProgress()
    {
        foolV.showMasterProgress(slate_progress);

    }

    /**
     * paramKey carries "KEY;value" here. Only the timecode key is handled, and that branch needs
     * the ';' part to be present, or params[1] is out of bounds.
     */
    @Override
    public void onUpdate(String cameraUUid, String paramKey) {

        String[] params = paramKey.split(";");

        if(params[0].equals("RCP_PARAM_TIMECODE"))
        {
            // Both branches end with the seconds as "00". "12:34:--" splits to "12:34:" and
            // becomes "12:34:00", and "12:34" becomes "12:34:00".
            if(params[1].contains("--")) {
                String[] ele = params[1].split("--");
                slate_tc_b.setText(ele[0] + "00");
            }
            else
                slate_tc_b.setText(params[1] + ":" + "00");

        }


    }


    /**
     * Styles a non-interactive text button with the bold font and the "**foolauto**" text setup,
     * passing 2 where buttonTouchSetup passes 1.
     */
    private void labelSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 2, true, false);
    }

    /**
     * Styles a button like labelSetup (passing 1 instead of 2) and attaches a press-and-release
     * listener. buttonAction fires only when the finger is lifted inside the bounds recorded on
     * press.
     */
    private void buttonTouchSetup(final Button mBut) {

        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);


        mBut.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                boolean flag = false;
                switch (event.getActionMasked()) {
                    // Returning true on ACTION_DOWN is what makes Android deliver the later MOVE
                    // and UP events to this listener. The bounds are in parent coordinates, taken
                    // from getLeft/getTop.
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha((float) 0.7);
                        rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        flag = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // event.getX/getY are relative to the view, so adding getLeft/getTop
                        // converts them to parent coordinates. With left 100 and right 300, a
                        // touch at local x 250 maps to 350, which is outside, so the dimming is
                        // removed.
                        if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                            view.setAlpha((float) 1);
                            flag = true;
                            break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release outside the recorded bounds only restores opacity, so dragging
                        // off a button cancels its action. Coming back inside before release still
                        // triggers it.
                        if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                            view.setAlpha((float) 1);
                            flag = true;
                            break;
                        }
                        // Animation and tick feedback run before the action, so they still happen
                        // if the action opens a dialog or another activity.
                        view.startAnimation(foolV.animAlpha_2);
                        view.setAlpha((float) 1);
                        foolV.tick();

                        buttonAction(mBut);

                        flag = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel restores opacity and returns false; no action runs.
                        view.setAlpha((float) 1);
                        break;
                }
                return flag;
            }

        });

    }

    /**
     * Dispatches on which view was tapped. Views do not override equals, so each check is an
     * identity comparison against the fields from onCreateView. Text dialogs call resetDialog,
     * assign foolV's dialog fields and the setup call, then call showDialog.
     */
    private void buttonAction(Button mBut) {

        if (mBut.equals(close_camname_b)) {
            foolV.camController.hideFragment("slate");
        }
        else if (mBut.equals(slate_presets_b)) {
            foolV.camController.showFragment("presets");
        }
        else if (mBut.equals(slateTab_b)) {
            slateTabSelect(0);
        }
        else if (mBut.equals(lensTab_b)) {
            slateTabSelect(1);
        }
        else if (mBut.equals(userTab_b)) {

        }
        else if (mBut.equals(camID_b)|| mBut.equals(campos_b) || mBut.equals(camID_label)
                || mBut.equals(campos_label)) {

            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when foolV.context is not an
            // Activity context.
            Intent intent = new Intent(foolV.context, foolActivity_camID.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            foolV.context.startActivity(intent);

        }

        else if (mBut.equals(scene_b)) {
            // Scene uses a fixed color code, while the prod, director, DOP and other text branches
            // take theirs from the matching label's current text color.
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_SCENE";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam );
            foolV.dialogSetButTitle = "Set Scene";
            foolV.dialogColorCode = "#449900";
            foolV.dialogParentID = 66;
            foolV.dialogAutoCorrect = false;
            foolV.dialogStrEditSetup();
            foolV.showDialog();

        }
        else if (mBut.equals(prod_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_PRODUCTION";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Prod";
            // Masking with 0x00FFFFFF drops the alpha byte so "%06X" gives exactly six hex digits;
            // a text color of 0xFF336699 becomes "#336699".
            int value = prod_label.getCurrentTextColor() & 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }
        else if (mBut.equals(shot_b)) {
            foolV.resetDialog();
            // Shot differs from the other text fields: it sets a hint message, turns on
            // auto-capitalisation, and sets an input type of text with capital letters and no
            // suggestions after the edit setup.
            foolV.dialogMessage = "Single Shot letter or number";
            foolV.dialogParam = "RCP_PARAM_SLATE_SHOT";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);

            foolV.dialogSetButTitle = "Set Shot";
            foolV.dialogColorCode = "#339900";
            foolV.dialogParentID = 66;
            foolV.dialogAutoCap = true;
            foolV.dialogAutoCorrect = false;
            foolV.dialogStrEditSetup();
            foolV.dialogInputType = (InputType.TYPE_CLASS_TEXT|
                    InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS|
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            foolV.showDialog();
        }
        else if (mBut.equals(take_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_TAKE";
            // Take is numeric. It uses the cached int both as the starting text and as
            // dialogCurrentValue, and calls dialogEditSetup instead of dialogStrEditSetup.
            foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
            foolV.dialogSetButTitle = "Set Take";
            foolV.dialogColorCode = "#229900";
            foolV.dialogMessage = "Camera will auto increment take number, and set it back to 1 on scene change.";
            foolV.dialogParentID = 66;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);

            foolV.dialogEditSetup();
            foolV.showDialog();
        }
        else if (mBut.equals(director_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_DIRECTOR";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Dir.";
            int value = director_label.getCurrentTextColor() & 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }
        else if (mBut.equals(dop_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_DOP";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set DOP";
            int value = dop_label.getCurrentTextColor() & 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }


        else if (mBut.equals(copyr_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_COPYRIGHT";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Copyright";
            int value = copyr_label.getCurrentTextColor() & 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }

        else if (mBut.equals(location_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_LOCATION";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Location";
            int value = location_label.getCurrentTextColor()& 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }

        else if (mBut.equals(unit_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_UNIT";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Unit";
            int value = unit_label.getCurrentTextColor()& 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }

        else if (mBut.equals(camop_b)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_CAMERA_OPERATOR";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Cam Op";
            int value = camop_label.getCurrentTextColor()& 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }
        else if (mBut.equals(clear_b)) {

            // Clearing works only while the slate tab (index 0) is saved as current; on the lens
            // or user tab this button sends nothing.
            int slateTab = foolV.preferences.getInt("slateTab",0);

            if(slateTab == 0) {
                // Nine slate text fields are set to empty strings. Take, camera ID and camera
                // position are not touched. The blank values come back through onUpdateString,
                // where the -1 split limit keeps the empty value.
                mRCP.setParameterString("RCP_PARAM_SLATE_PRODUCTION", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_DIRECTOR", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_DOP", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_SCENE", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_SHOT", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_COPYRIGHT", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_LOCATION", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_UNIT", "");
                mRCP.setParameterString("RCP_PARAM_SLATE_CAMERA_OPERATOR", "");
            }

        }


        else if (mBut.equals(gps_b)) {

            // 1 - gpsON flips 0 to 1 and 1 to 0. Any other stored value, such as 2, becomes -1,
            // which checkGPS treats as off.
            int gpsON = foolV.preferences.getInt("gpsON", 0);
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putInt("gpsON", 1-gpsON);
            // commit writes synchronously, so checkGPS on the next line reads the new value.
            editor.commit();
            checkGPS();
        }
        else if(mBut.equals(setTC_b))
        {
            openTCpop();

        }
        else if(mBut.equals(tcPopBackground))
        {
            hideTCpop();
        }
        else if(mBut.equals(toggleTCmode_b))
        {
            // Switches the display mode and closes the panel in a single tap.
            foolV.toggle("RCP_PARAM_TIMECODE_DISPLAY_MODE");
            hideTCpop();
        }
        else if(mBut.equals(setTimeOS_b))
        {
            // Display mode is set to 0 first. Then the phone's local time is sent as seconds since
            // midnight, the timezone offset in minutes, and a local-shifted epoch time.
            mRCP.setParameter("RCP_PARAM_TIMECODE_DISPLAY_MODE", 0);
            Calendar cc = Calendar.getInstance();
            int mHour = cc.get(Calendar.HOUR_OF_DAY);
            int mMinute = cc.get(Calendar.MINUTE);
            int mSecs = cc.get(Calendar.SECOND);
            // For 14:05:30 this is 14*3600 + 5*60 + 30 = 50730.
            int timefromMidnight = mHour*3600+mMinute*60+mSecs;
            long secondsfrom70 = System.currentTimeMillis()/1000L;
            TimeZone mTimeZone = cc.getTimeZone();
            // getRawOffset is the zone's standard offset in milliseconds and leaves out daylight
            // saving. Adding it in seconds makes the epoch value read as local standard time.
            int mGMTOffset = mTimeZone.getRawOffset();
            secondsfrom70 += (mGMTOffset/1000);
            // Milliseconds divided by 60000 gives minutes; an offset of 3600000 is sent as 60.
            mRCP.setParameter("RCP_PARAM_TIMEZONE", mGMTOffset/60000);
            mRCP.setParameter("RCP_PARAM_RTC_DATE_TIME", (int)secondsfrom70);
            mRCP.setParameter("RCP_PARAM_SET_TIMECODE", timefromMidnight);
            hideTCpop();

        }
        else if(mBut.equals(setTODTC_b))
        {
            // Uses the picker values instead of the phone clock. Display mode is set to 0 before
            // anything else is sent.
            mRCP.setParameter("RCP_PARAM_TIMECODE_DISPLAY_MODE", 0);
            Log.i("SET TOD", latestHours+" "+latestMins+" "+latestSecs);
            // Picker values of 8, 30 and 0 give 8*3600 + 30*60 + 0 = 30600 seconds since midnight.
            int timefromMidnight = latestHours*3600+latestMins*60+latestSecs;

            // When the support check returns 0, only a timecode is sent. Otherwise the choice is
            // turned into a date-time for the camera clock.
            if(mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==0){

                mRCP.setParameter("RCP_PARAM_SET_TIMECODE", timefromMidnight);
            }
            else
            {
                //set date
                Calendar cal = Calendar.getInstance();
                // The time is set on today's date. The milliseconds field keeps its current value,
                // and the division below truncates it away.
                cal.set(Calendar.HOUR_OF_DAY, latestHours);
                cal.set(Calendar.MINUTE, latestMins);
                cal.set(Calendar.SECOND, latestSecs);
                Long newTCfrom70 = (new Long(cal.getTime().getTime()))/1000L;
                int mGMTOffset = cal.getTimeZone().getRawOffset();
                // As in the OS-time branch, the epoch seconds are shifted by the raw
                // (standard-time) offset and the offset is also sent in minutes.
                newTCfrom70 += (mGMTOffset/1000);
                mRCP.setParameter("RCP_PARAM_TIMEZONE", mGMTOffset/60000);
                mRCP.setParameter("RCP_PARAM_RTC_DATE_TIME", newTCfrom70.intValue());
            }
            hideTCpop();
        }

        else if(mBut.equals(lensmin_b))
        {
            // The minimum and maximum focal lengths use the numeric dialog setup with the cached
            // int, like take, and an empty message.
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_LENS_META_FLEN_MIN";
            foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
            foolV.dialogSetButTitle = "Set Min";
            foolV.dialogColorCode = "#999999";
            foolV.dialogMessage = "";
            foolV.dialogParentID = 66;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();
        }
        else if(mBut.equals(lensmax_b))
        {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_LENS_META_FLEN_MAX";
            foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
            foolV.dialogSetButTitle = "Set Max";
            foolV.dialogColorCode = "#999999";
            foolV.dialogMessage = "";
            foolV.dialogParentID = 66;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();
        }
        else if(mBut.equals(lensname_b))
        {
            // The lens text fields take their dialog color from the label beside each value, just
            // like the slate text fields.
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_LENS_META_NAME";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Name";
            int value = lensname_label.getCurrentTextColor()& 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }
        else if(mBut.equals(lenssn_b))
        {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_LENS_META_SERIAL";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set SN";
            int value = lenssn_label.getCurrentTextColor()& 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }
        else if(mBut.equals(lensowner_b))
        {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_LENS_META_OWNER";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set Owner";
            int value = lensowner_label.getCurrentTextColor()& 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }
        else if(mBut.equals(manuf_b))
        {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_LENS_META_MANUFACTURER";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "Set";
            int value = manuf_label.getCurrentTextColor()& 0x00FFFFFF;
            foolV.dialogColorCode = String.format("#%06X", value);
            foolV.dialogParentID = 66;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        }

    }

    /**
     * Reads the stored flag; only exactly 1 counts as on. Sets the button text and color to match
     * and passes the state to the camera controller.
     */
    private void checkGPS() {
        int gpsON = foolV.preferences.getInt("gpsON", 0);
        if(gpsON==1) {
            foolV.foolText(gps_b, -1, false, "GPS : ON", 3, true, false);
            gps_b.setTextColor(foolV.getColorX(R.color.foolBluPur));
            foolV.camController.GPS_setON(true);
        }
        else {
            foolV.foolText(gps_b, -1, false, "GPS : OFF", 3, true, false);
            gps_b.setTextColor(foolV.getColorX(R.color.gray91));
            foolV.camController.GPS_setON(false);

        }
    }



    /**
     * Shows one tab's layout and styles its button as selected, dimming the others. indexMe must
     * be 0, 1 or 2. Any other value leaves every layout hidden and then throws on
     * tabLayout[indexMe].
     */
    private void slateTabSelect(int indexMe) {


        for(LinearLayout l : tabLayout)
        {
            // Every layout is set GONE first, so exactly one is visible after the index is applied
            // below.
            l.setVisibility(View.GONE);
        }

        int k=0;
        for(Button b : tabButtons)
        {
            if(k == indexMe) {
                b.setTextColor(foolV.getColorX(R.color.black));
                b.setBackgroundColor(foolV.getColorX(R.color.transpa));
            }
            else
            {
                b.setTextColor(foolV.getColorX(R.color.gray49));
                b.setBackgroundColor(foolV.getColorX(R.color.darkTranspa));
            }
            k++;
        }
        tabLayout[indexMe].setVisibility(View.VISIBLE);


        // The index is saved and values refreshed only when it differs from the stored one. The
        // default of -1 forces that path when nothing is stored yet, and equal values stop
        // refreshValues from recursing.
        int slateTab = foolV.preferences.getInt("slateTab",-1);
        if(indexMe!=slateTab) {
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putInt("slateTab", indexMe);
            editor.commit();

            refreshValues();
        }


    }


    /**
     * Same press, drag and release handling as buttonTouchSetup, but for image buttons and without
     * any font or text setup. Here the action runs before the tick.
     */
    private void imageButtonTouchSetup(final ImageButton imBut) {
        imBut.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                boolean flag = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha((float) 0.7);
                        rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        flag = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                            view.setAlpha((float) 1);
                            flag = true;
                            break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                            view.setAlpha((float) 1);
                            flag = true;
                            break;
                        }
                        view.startAnimation(foolV.animAlpha_2);
                        view.setAlpha((float) 1);

                        imageButtonAction(imBut);

                        foolV.tick();
                        flag = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha((float) 1);
                        break;
                }
                return flag;
            }

        });

    }

    /**
     * Help opens a separate activity that receives the title, upper-cased help text and color as
     * extras. Close hides this fragment through the controller.
     */
    private void imageButtonAction(ImageButton imBut) {

        if (imBut.equals(slate_help_ib)) {
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "SLATE HELP");
            intent.putExtra("text",getString(R.string.help_slate).toUpperCase());
            intent.putExtra("color","#FF442088");
            foolV.context.startActivity(intent);
        }
        else if(imBut.equals(slate_close_ib))
        {
            foolV.camController.hideFragment("slate");
        }

    }



    /**
     * Slides the timecode panel up. The background starts almost transparent and fades in over
     * 1500 ms once the slide begins.
     */
    private void openTCpop() {

        // The alpha is set before the animation starts so the fade-in always begins from the same
        // low value.
        tcPopBackground.setAlpha(0.01f);

        Animation anim = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_up);
        tcPop.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation arg0)
            {
                // The panel becomes visible only when the slide animation starts, so it does not
                // flash in place before moving.
                tcPop.setVisibility(View.VISIBLE);
                ViewCompat.animate(tcPopBackground).setDuration(1500).alpha(1.0f);
            }
            @Override
            public void onAnimationEnd(Animation arg0)
            {
                // foolV.pickerisOpen turns true only after the slide finishes, not when it starts.
                foolV.pickerisOpen = true;
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {}
        });


    }

    /**
     * Slides the panel down and fades the background out over 10 ms. At the end the panel is set
     * GONE and pickerisOpen is cleared.
     */
    public void hideTCpop()
    {


        Animation anim = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_down);
        tcPop.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation arg0)
            {
                ViewCompat.animate(tcPopBackground).setDuration(10).alpha(0.01f);

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                tcPop.setVisibility(View.GONE);
                foolV.pickerisOpen = false;
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {}
        });


    }



    /**
     * Fills the three pickers from string array resources and attaches listeners that parse the
     * clicked item into latestHours, latestMins and latestSecs. It then resets each picker and its
     * adapter limits and selects the first item.
     */
    public void initPickers()
    {
        //hours mins secs
        picker_Hours = (fPicker) mRootView.findViewById(R.id.picker_Hours);
        picker_Mins = (fPicker) mRootView.findViewById(R.id.picker_Mins);
        picker_Secs = (fPicker) mRootView.findViewById(R.id.picker_Secs);
        List<String> tmp23 = Arrays.asList(getResources().getStringArray(R.array.picker023array));
        List<String> tmp59 = Arrays.asList(getResources().getStringArray(R.array.picker059array));


        picker_Hours.setItems(foolV.context, tmp23, tmp23, "hours");
        picker_Mins.setItems(foolV.context, tmp59, tmp59, "mins");
        picker_Secs.setItems(foolV.context, tmp59, tmp59, "secs");


        picker_Hours.setOnClickItemPickerUIListener(new fPicker.PickerUIItemClickListener() {

            @Override
            public void onItemClickPickerUI(int MasterID, int pos, String txtPick, String slaveName, boolean movement) {
                // slaveName must parse as an integer, or parseInt throws inside the listener. The
                // same applies to minutes and seconds below.
                latestHours = Integer.parseInt(slaveName);
            }
        });

        picker_Mins.setOnClickItemPickerUIListener(new fPicker.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int MasterID, int pos, String txtPick, String slaveName, boolean movement) {
                latestMins = Integer.parseInt(slaveName);
            }
        });

        picker_Secs.setOnClickItemPickerUIListener(new fPicker.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int MasterID, int pos, String txtPick, String slaveName, boolean movement) {

                latestSecs = Integer.parseInt(slaveName);
            }
        });


        // resetInit runs before the adapter limits and lists are refreshed, and each picker then
        // selects index 0.
        picker_Hours.resetInit();
        picker_Mins.resetInit();
        picker_Secs.resetInit();


        // The hours adapter gets 24 as its upper limits, and the minute and second adapters get
        // 59.
        foolV.pickerAdapter_hours.updateLimits(0, 0, 24, 24);
        foolV.pickerAdapter_mins.updateLimits(0, 0, 59, 59);
        foolV.pickerAdapter_secs.updateLimits(0, 0, 59, 59);


        picker_Hours.refreshLists(tmp23, tmp23);
        picker_Hours.setSelectionMaster(0);

        // notifyDataSetChanged runs after each refresh and selection, so each picker redraws with
        // the new list and the first item selected.
        foolV.pickerAdapter_hours.notifyDataSetChanged();

        picker_Mins.refreshLists(tmp59, tmp59);
        picker_Mins.setSelectionMaster(0);
        foolV.pickerAdapter_mins.notifyDataSetChanged();

        picker_Secs.refreshLists(tmp59, tmp59);
        picker_Secs.setSelectionMaster(0);

        foolV.pickerAdapter_secs.notifyDataSetChanged();

    }


}
