/*
 * Lets the user edit a camera's CDL grade: three channel values for each of offset, power and
 * slope, plus one saturation value. Input comes from a draggable dot on a colour disc, five seek
 * bars with vertical fine control, value dialogs, nudge buttons in a pop-up panel, and undo/redo.
 * cdl_ID picks which parameter triple the red, green and blue controls address, and setID loads
 * that triple's names, neutral value and range. New integer values, where 1.0 is stored as 100000,
 * go out through mRCP.setParameter or mRCP.sendCore. The camera's replies arrive in onUpdateInt,
 * which reloads redVal, greenVal and blueVal from the foolV cache via grabRGB, redraws through
 * showCdlValues, and restarts a 2500 ms timer that records an undo snapshot in the list held by
 * foolV.camController.
 */
package net.fennenor.foolcontrol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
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
import android.widget.SeekBar;

import com.belvalix.rcp.RCPCamera;

import java.util.Timer;
import java.util.TimerTask;

public class aCDLFragment extends CameraUIFragment {

    private ViewGroup mRootView;

    /**
     * Delayed task and its timer, armed when a slider is released. The task clears isSliding and
     * re-requests the edited parameters. Every drag start cancels them, so a pending release
     * cannot end the next drag early.
     */
    private TimerTask mSliderTask = null;
    private Timer mSliderTimer = null;
    /**
     * Finger positions shared by all five sliders: touchX/touchY are taken at ACTION_DOWN,
     * currX/currY at each later event, and prevX/prevY at the last fine-control step. Because one
     * set serves every slider, touching a second slider overwrites what was recorded for the
     * first.
     */
    private float touchX, touchY, currX, currY, prevY = 0, prevX = 0;
    /**
     * Slider position that fine control builds on. It is seeded from the slider's progress at
     * ACTION_DOWN and replaced by each computed position.
     */
    private int realPos = 0;
    /**
     * One of "RGB", "RED", "GREEN", "BLUE" or "SAT", set when a slider is touched.
     * sendSliderValue, sendValueIfNew and setSliders switch on it to pick the target slider and
     * parameter.
     */
    public String sliderName;

    private ProgressBar longClickprogressBar;

    /**
     * Custom views for the disc overlay and the draggable dot. showCdlValues invalidates cdl_sop
     * on every redraw but calls cdl_dot.refresh only when hue or spread changed.
     */
    private view_cdl_sop cdl_sop;
    private view_cdl_dot cdl_dot;

    /**
     * 0 selects offset, 1 power, 2 slope. The group buttons and the top reset change it, and it
     * takes effect only when setID runs.
     */
    public int cdl_ID = 0;

    private Button  cdlResetTop_b, cdlPrecision_b, cdlOffset_b, cdlPower_b, cdlSlope_b,
            cdlUndo_b, cdlRedo_b,
            cdl_resetIndiv_b, cdl_recenter_b,
            cdl_rgb_reset_b, cdl_red_reset_b, cdl_green_reset_b, cdl_blue_reset_b, cdl_sat_reset_b,
            cdl_rgb_lab, cdl_rgb_val_b, cdl_red_val_b, cdl_green_val_b, cdl_blue_val_b, cdl_sat_lab, cdl_sat_val_b,
            cdl_files_b, cdlTools_b, cdlRaw_b, cdlPresets_b, cdlPresetCreate_b, cdl_pointLight_b,
            sliderInfo_lab;

    private ImageButton cdlClose_ib, cdlHelp_ib, cdlProgress_ib;

    private LinearLayout cdlTouch_lay, rgbDef_lay, redDef_lay, greenDef_lay, blueDef_lay, sliders_lay;

    private ImageButton cdl_colordisc_ib;

    private SeekBar cdl_rgb_slider, cdl_red_slider, cdl_green_slider, cdl_blue_slider, cdl_sat_slider;

    /**
     * Touch area size and horizontal centre, read again on every touch event so a layout change is
     * picked up.
     */
    private float touchW, touchH, touchC;

    /**
     * Restarted on each CDL reply in onUpdateInt, so a burst of replies yields one snapshot 2500
     * ms after the last of them.
     */
    private Timer undoT;
    /**
     * Set only by checkUndoRedo and cleared in onUpdateInt. buttonAction checks them before
     * stepping through the undo list.
     */
    boolean UNDOenab = false,
            REDOenab = false;

    /**
     * saveValsUndo records nothing while either flag is true. isSliding stays true for 750 ms
     * after a slider is released.
     */
    public boolean isReloading = false,
            isSliding = false;
    /**
     * pointDown is true only while a drag began on the dot. pointDX/pointDY hold the finger
     * position at that ACTION_DOWN and oldDX/oldDY the dot position then, so the dot moves by the
     * finger's offset rather than jumping under it.
     */
    private boolean pointDown = false;
    private float pointDX = 0, pointDY = 0, oldDX = 0, oldDY = 0;

    /**
     * miliCDL is the time of the last send from cdlTimer. With freq 20, sends are at least 1000/20
     * = 50 ms apart.
     */
    private long miliCDL = 0;
    private float freq = 20;

    /**
     * precision is kept at 1, 12 or 30 by updatePrecision and divides the dot's radius. lumVal is
     * the integer average of the three channel values.
     */
    public int precision, redVal = 0, greenVal = 0, blueVal = 0, lumVal = 0;
    /**
     * valueToSend is the latest slider position and lastSentValue the one last passed to the
     * camera. Both are set to -777777777 when a drag starts, so the poller sends nothing until the
     * slider actually moves.
     */
    private int valueToSend, lastSentValue;
    /**
     * Parameter names the RGB controls currently address. setID rewrites them for each group, and
     * curIDstr supplies the dialog titles.
     */
    public String curIDstr = "OFFSET",
            curRedRCP = "RCP_PARAM_CDL_OFFSET_RED",
            curGreenRCP = "RCP_PARAM_CDL_OFFSET_GREEN",
            curBlueRCP = "RCP_PARAM_CDL_OFFSET_BLUE";

    /**
     * defVal is the neutral value of the current group, and rgbMin/rgbMax are the range mapped
     * onto the 0..1000000 seek bars; these hold the declared defaults only until setID runs. Hnorm
     * and delta are the hue in degrees and the capped spread that showCdlValues derives for the
     * dot.
     */
    public float defVal = 0, rgbMin = 0, rgbMax = 100000,  satMin = 0, satMax = 400000, Hnorm = 0, delta = 0;
        /**
         * Values from the last dot refresh. setID resets them to 9999999, a value no hue or capped
         * spread reaches, so the next showCdlValues always refreshes the dot.
         */
        float pHnorm = 9999999, pdelta = 9999999;

    /**
     * Bounds, in parent coordinates, of the button last pressed. Both touch setups share it to
     * tell whether the finger is still over the button on move and release.
     */
    private Rect rect;

    /**
     * cdlTimer rate-limits the dot's sends. A new sliderTimer is made on each drag start and polls
     * every 333 ms while isSliding.
     */
    private Handler cdlTimer, sliderTimer;

    private float border;

    /**
     * Pop-up panel and the full-size button behind it; tapping that button closes the panel.
     */
    private RelativeLayout lightPop;
    private Button popBackground;
    /**
     * Nudge buttons inside lightPop. Each applies a fixed change to the offset parameters in
     * buttonAction, whatever cdl_ID is.
     */
    private Button      pl3500,  pl3501,  pl3502,  pl3503,  pl3504,  pl3505,  pl3506,
            pl3600,  pl3601,  pl3602,  pl3603,  pl3604,  pl3605,  pl3606,
            pl3700,  pl3701,  pl3702,  pl3703;


    /**
     * Hands the camera to CameraUIFragment, whose mRCP carries every read and write here.
     */
    public aCDLFragment(RCPCamera aCamera) {
        super(aCamera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registers this instance in foolV.aCDLFragment so other code holding foolV can reach it.
        foolV.aCDLFragment = this;
        // Runs on the main looper, so handleMessage shares the UI thread with the touch handler
        // that posts to it.
        cdlTimer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages inside the 50 ms window are dropped, not postponed. The final position
                // therefore relies on the extra send in the touch handler's ACTION_UP branch.
                if (System.currentTimeMillis() > miliCDL + (long)(1000/freq) )  {
                    mRCP.setParameter(curRedRCP, redVal);
                    mRCP.setParameter(curGreenRCP, greenVal);
                    mRCP.setParameter(curBlueRCP, blueVal);
                    miliCDL = System.currentTimeMillis();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Inflated without attaching; the fragment framework attaches the returned root.
        mRootView = (ViewGroup)inflater.inflate(R.layout.a_cdl_fragment, container, false);

        longClickprogressBar = (ProgressBar)mRootView.findViewById(R.id.longClickprogressBar);

        cdl_sop = (view_cdl_sop)mRootView.findViewById(R.id.cdl_sop);
        cdl_dot = (view_cdl_dot)mRootView.findViewById(R.id.cdl_dot);

        cdl_colordisc_ib = (ImageButton)mRootView.findViewById(R.id.cdl_colordisc_ib);

        cdlResetTop_b = (Button)mRootView.findViewById(R.id.cdlResetTop_b);
        cdlPrecision_b = (Button)mRootView.findViewById(R.id.cdlPrecision_b);
        cdlOffset_b = (Button)mRootView.findViewById(R.id.cdlOffset_b);
        cdlPower_b = (Button)mRootView.findViewById(R.id.cdlPower_b);
        cdlSlope_b = (Button)mRootView.findViewById(R.id.cdlSlope_b);

        // The slider info label stays hidden until a drag starts and takes the precision button's
        // place while it runs.
        sliderInfo_lab = (Button)mRootView.findViewById(R.id.sliderInfo_lab);      foolV.setFont(sliderInfo_lab, "bold");   sliderInfo_lab.setVisibility(View.INVISIBLE);

        cdlTouch_lay = (LinearLayout)mRootView.findViewById(R.id.cdlTouch_lay);
        cdlUndo_b = (Button)mRootView.findViewById(R.id.cdlUndo_b);
        cdlRedo_b = (Button)mRootView.findViewById(R.id.cdlRedo_b);
        cdl_resetIndiv_b = (Button)mRootView.findViewById(R.id.cdl_resetIndiv_b);
        cdl_recenter_b = (Button)mRootView.findViewById(R.id.cdl_recenter_b);
        cdl_rgb_reset_b = (Button)mRootView.findViewById(R.id.cdl_rgb_reset_b);

        sliders_lay = (LinearLayout)mRootView.findViewById(R.id.sliders_lay);
        cdl_rgb_slider = (SeekBar)mRootView.findViewById(R.id.cdl_rgb_slider);
        cdl_red_slider = (SeekBar)mRootView.findViewById(R.id.cdl_red_slider);
        cdl_green_slider = (SeekBar)mRootView.findViewById(R.id.cdl_green_slider);
        cdl_blue_slider = (SeekBar)mRootView.findViewById(R.id.cdl_blue_slider);
        cdl_sat_slider = (SeekBar)mRootView.findViewById(R.id.cdl_sat_slider);

        cdl_rgb_lab = (Button)mRootView.findViewById(R.id.cdl_rgb_lab);
        cdl_rgb_val_b = (Button)mRootView.findViewById(R.id.cdl_rgb_val_b);
        cdl_red_reset_b = (Button)mRootView.findViewById(R.id.cdl_red_reset_b);
        cdl_red_val_b = (Button)mRootView.findViewById(R.id.cdl_red_val_b);
        cdl_green_reset_b = (Button)mRootView.findViewById(R.id.cdl_green_reset_b);
        cdl_green_val_b = (Button)mRootView.findViewById(R.id.cdl_green_val_b);
        cdl_blue_reset_b = (Button)mRootView.findViewById(R.id.cdl_blue_reset_b);
        cdl_blue_val_b = (Button)mRootView.findViewById(R.id.cdl_blue_val_b);

        cdl_sat_reset_b = (Button)mRootView.findViewById(R.id.cdl_sat_reset_b);
        cdl_sat_lab = (Button)mRootView.findViewById(R.id.cdl_sat_lab);
        cdl_sat_val_b = (Button)mRootView.findViewById(R.id.cdl_sat_val_b);

        rgbDef_lay = (LinearLayout)mRootView.findViewById(R.id.rgbDef_lay);
        redDef_lay = (LinearLayout)mRootView.findViewById(R.id.redDef_lay);
        greenDef_lay = (LinearLayout)mRootView.findViewById(R.id.greenDef_lay);
        blueDef_lay = (LinearLayout)mRootView.findViewById(R.id.blueDef_lay);

        cdl_files_b = (Button)mRootView.findViewById(R.id.cdl_files_b);
        cdl_pointLight_b = (Button)mRootView.findViewById(R.id.cdl_pointLight_b);
        cdlTools_b = (Button)mRootView.findViewById(R.id.cdlTools_b);
        cdlRaw_b = (Button)mRootView.findViewById(R.id.cdlRaw_b);

        cdlClose_ib = (ImageButton)mRootView.findViewById(R.id.cdlClose_ib);
        cdlHelp_ib = (ImageButton)mRootView.findViewById(R.id.cdlHelp_ib);

        cdlPresets_b = (Button)mRootView.findViewById(R.id.cdlPresets_b);
        cdlPresetCreate_b = (Button)mRootView.findViewById(R.id.cdlPresetCreate_b);
        cdlProgress_ib = (ImageButton)mRootView.findViewById(R.id.cdlProgress_ib);
        // The progress icon is tinted cyan with MULTIPLY, then hidden further down until
        // showMasterProgress drives it.
        cdlProgress_ib.setImageDrawable(foolV.context.getResources().getDrawable(R.drawable.foolprogress));
        cdlProgress_ib.getDrawable().setColorFilter(foolV.getColorX(R.color.CDLcyan), PorterDuff.Mode.MULTIPLY);

        lightPop = (RelativeLayout)mRootView.findViewById(R.id.lightPop);
        popBackground = (Button)mRootView.findViewById(R.id.popBackground);

        pl3500 = (Button)mRootView.findViewById(R.id.pl3500);
        pl3700 = (Button)mRootView.findViewById(R.id.pl3700);
        pl3600 = (Button)mRootView.findViewById(R.id.pl3600);

        pl3501 = (Button)mRootView.findViewById(R.id.pl3501);
        pl3701 = (Button)mRootView.findViewById(R.id.pl3701);
        pl3601 = (Button)mRootView.findViewById(R.id.pl3601);

        pl3502 = (Button)mRootView.findViewById(R.id.pl3502);
        pl3702 = (Button)mRootView.findViewById(R.id.pl3702);
        pl3602 = (Button)mRootView.findViewById(R.id.pl3602);

        pl3503 = (Button)mRootView.findViewById(R.id.pl3503);
        pl3703 = (Button)mRootView.findViewById(R.id.pl3703);
        pl3603 = (Button)mRootView.findViewById(R.id.pl3603);

        pl3504 = (Button)mRootView.findViewById(R.id.pl3504);
        pl3604 = (Button)mRootView.findViewById(R.id.pl3604);

        pl3505 = (Button)mRootView.findViewById(R.id.pl3505);
        pl3605 = (Button)mRootView.findViewById(R.id.pl3605);

        pl3506 = (Button)mRootView.findViewById(R.id.pl3506);
        pl3606 = (Button)mRootView.findViewById(R.id.pl3606);

        // The nudge panel starts hidden; openPop reveals it with a slide-up animation.
        lightPop.setVisibility(View.GONE);
        // Every Button gets the same press handling, and releases are routed to buttonAction,
        // which tells them apart by identity.
        buttonTouchSetup(popBackground);
        buttonTouchSetup(pl3500);
        buttonTouchSetup(pl3700);
        buttonTouchSetup(pl3600);
        buttonTouchSetup(pl3501);
        buttonTouchSetup(pl3701);
        buttonTouchSetup(pl3601);
        buttonTouchSetup(pl3502);
        buttonTouchSetup(pl3702);
        buttonTouchSetup(pl3602);
        buttonTouchSetup(pl3503);
        buttonTouchSetup(pl3703);
        buttonTouchSetup(pl3603);
        buttonTouchSetup(pl3504);
        buttonTouchSetup(pl3604);
        buttonTouchSetup(pl3505);
        buttonTouchSetup(pl3605);
        buttonTouchSetup(pl3506);
        buttonTouchSetup(pl3606);

        buttonTouchSetup(cdlResetTop_b);
        buttonTouchSetup(cdlPrecision_b);
        buttonTouchSetup(cdlOffset_b);
        buttonTouchSetup(cdlPower_b);
        buttonTouchSetup(cdlSlope_b);

        buttonTouchSetup(cdlUndo_b);
        buttonTouchSetup(cdlRedo_b);

        buttonTouchSetup(cdl_resetIndiv_b);
        buttonTouchSetup(cdl_recenter_b);
        buttonTouchSetup(cdl_rgb_reset_b);
        buttonTouchSetup(cdl_rgb_val_b);        foolV.setFont(cdl_rgb_lab, "bold");
        buttonTouchSetup(cdl_red_reset_b);
        buttonTouchSetup(cdl_red_val_b);
        buttonTouchSetup(cdl_green_reset_b);
        buttonTouchSetup(cdl_green_val_b);
        buttonTouchSetup(cdl_blue_reset_b);
        buttonTouchSetup(cdl_blue_val_b);
        buttonTouchSetup(cdl_sat_reset_b);
        buttonTouchSetup(cdl_sat_val_b);    foolV.setFont(cdl_sat_lab, "bold");

        buttonTouchSetup(cdl_files_b);
        buttonTouchSetup(cdl_pointLight_b);
        buttonTouchSetup(cdlTools_b);
        buttonTouchSetup(cdlRaw_b);

        // The ImageButtons get equivalent handling but go to imageButtonAction, and their fonts
        // are not set.
        imageButtonTouchSetup(cdlClose_ib);
        imageButtonTouchSetup(cdlHelp_ib);

        buttonTouchSetup(cdlPresets_b);
        buttonTouchSetup(cdlPresetCreate_b);
        imageButtonTouchSetup(cdlProgress_ib);


        // The stored value may be anything; updatePrecision turns any value other than 1, 12 or 30
        // into 1.
        precision = foolV.preferences.getInt("cdlPrecision", 1);
        updatePrecision();

        // updatePrecision above already calls showCdlValues, so the sliders are first set before
        // initSeekBar raises their maximum to 1000000.
        initSeekBar();
        setupTouch();

        // Hidden here and only shown through showMasterProgress.
        cdlProgress_ib.setVisibility(View.INVISIBLE);

        // Colours undo and redo from the shared list at once, since the list persists in
        // foolV.camController across fragment instances.
        checkUndoRedo();

        return mRootView;
    }

    /**
     * Recomputes both flags from the shared index and greys disabled buttons. Example: size 3 with
     * index 2 enables undo only; index 0 in a one-entry list enables neither.
     */
    private void checkUndoRedo() {
        UNDOenab = false;
        REDOenab = false;

        // Undo needs an older entry, so index 0 leaves it off.
        if (foolV.camController.cdlUndoIdx > 0) {
            UNDOenab = true;
        }
        // Redo needs a newer entry. For an empty list size - 1 is -1, so redo stays off.
        if (foolV.camController.cdlUndoIdx < foolV.camController.foolCDLUndo.size() - 1) {
            REDOenab = true;
        }

        // White marks an enabled action and gray49 a disabled one; onUpdateInt uses the same gray
        // while a snapshot is pending.
        cdlUndo_b.setTextColor(UNDOenab ? foolV.getColorX(R.color.white) : foolV.getColorX(R.color.gray49));
        cdlRedo_b.setTextColor(REDOenab ? foolV.getColorX(R.color.white) : foolV.getColorX(R.color.gray49));
    }

    /**
     * Appends a snapshot of the ten CDL values. It is skipped while the dot or a slider is dragged
     * or values reload, so only settled states are recorded. It is also skipped when the snapshot
     * equals the newest entry or the current one. undoT's Timer thread posts it to the UI thread.
     */
    private void saveValsUndo() {
        if (pointDown || isSliding || isReloading) { return; }
        // Duplicate check. Comparing against the current entry keeps an undo or redo from adding a
        // new entry when the camera's replies bring back that very snapshot.
        if (foolV.camController.foolCDLUndo.size() > 0) {
            String xx = getUndoString();
            if (foolV.camController.foolCDLUndo.get(foolV.camController.foolCDLUndo.size() - 1).equals(xx) ||
                    foolV.camController.foolCDLUndo.get(foolV.camController.cdlUndoIdx).equals(xx)) { return; }
        }

        // A new state after an undo discards the redo branch. Example: five entries with index 2
        // drops entries 3 and 4 before appending.
        if (foolV.camController.cdlUndoIdx < foolV.camController.foolCDLUndo.size() - 1) {
            clearCDLundoAfterIdx(foolV.camController.cdlUndoIdx);
        }

        String cdl = getUndoString();

        // The appended entry becomes current, so redo turns off until the next undo.
        foolV.camController.foolCDLUndo.add(cdl);
        foolV.camController.cdlUndoIdx = foolV.camController.foolCDLUndo.size() - 1;

        checkUndoRedo();
    }

    /**
     * Trims the list so that idx is its last entry by removing size - idx - 1 items from the tail.
     * Example: size 5 and idx 2 removes two. A list of fewer than two entries is left untouched.
     */
    private void clearCDLundoAfterIdx(int idx) {
        if ( foolV.camController.foolCDLUndo.size() >= 2 ) {
            int upto = foolV.camController.foolCDLUndo.size() - idx - 1;
            for (int k = 0; k < upto; k++) {
                foolV.camController.foolCDLUndo.remove(foolV.camController.foolCDLUndo.size() - 1);
            }
        }
    }

    /**
     * Builds a colon-joined snapshot of ten values in a fixed order: red, green, blue offset, then
     * power, then slope, then saturation. The undo and redo branches split it and pair it by
     * position with CDList, so the two orders must stay the same.
     */
    private String getUndoString() {
        return String.format("%s:%s:%s:%s:%s:%s:%s:%s:%s:%s", foolV.getCoreCachePreset("C:ROFFSET"),
                foolV.getCoreCachePreset("C:GOFFSET"),
                foolV.getCoreCachePreset("C:BOFFSET"),
                foolV.getCoreCachePreset("C:RPOWER"),
                foolV.getCoreCachePreset("C:GPOWER"),
                foolV.getCoreCachePreset("C:BPOWER"),
                foolV.getCoreCachePreset("C:RSLOPE"),
                foolV.getCoreCachePreset("C:GSLOPE"),
                foolV.getCoreCachePreset("C:BSLOPE"),
                foolV.getCoreCachePreset("C:CSATURAT"));
    }

    /**
     * Re-applies precision and the current group, then asks the camera for both view modes and all
     * ten CDL values. The replies arrive through onUpdateString and onUpdateInt, which redraw the
     * controls.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();

        // updatePrecision and setID both redraw from cached values, so the screen shows something
        // before the replies come back.
        updatePrecision();
        setID();

        mRCP.getParameter("RCP_PARAM_FALSE_COLOR_MODE");
        mRCP.getParameter("RCP_PARAM_LOG_VIEW_MODE");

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
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void foolSerial(String uid, String cmd, byte[] payload) {
    }

    /**
     * Handles dragging the dot over the colour disc. The dot's position becomes a hue angle and a
     * radius, and these become three channel values that keep the current average while their
     * spread equals the radius.
     */
    private void setupTouch() {
        cdlTouch_lay.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // touchC, half the width, is used as the centre on both axes.
                touchW = cdlTouch_lay.getWidth();
                touchH = cdlTouch_lay.getHeight();
                touchC = touchW / 2f;
                // The grab area is a 100 by 100 px square around the dot, checked on each axis
                // separately.
                final int toleranceTouch = 50;

                float cX = motionEvent.getX(),
                        cY = motionEvent.getY();

                // Returning false on a down event away from the dot declines the whole gesture, so
                // the moves and the release go elsewhere.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pointDown = false;
                    if ( Math.abs(cdl_dot.dX - cX) < toleranceTouch &&
                            Math.abs(cdl_dot.dY - cY) < toleranceTouch )  {
                        pointDown = true;
                        pointDX = cX;
                        pointDY = cY;
                        oldDX = cdl_dot.dX;
                        oldDY = cdl_dot.dY;
                    }
                    if (!pointDown) { return false; }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    pointDown = false;

                    mRCP.setParameter(curRedRCP, redVal);
                    mRCP.setParameter(curGreenRCP, greenVal);
                    mRCP.setParameter(curBlueRCP, blueVal);
                } else {
                // Moves are ignored unless the gesture started on the dot.
                if (pointDown) {
                    // The new dot position is its position at down plus the finger's offset since
                    // down.
                    float newX = oldDX + (cX - pointDX),
                            newY = oldDY + (cY - pointDY);

                    // Both coordinates are clamped to 0..touchW.
                    if (newX > touchW) { newX = touchW; }
                    if (newY > touchW) { newY = touchW; }
                    if (newX < 0) { newX = 0; }
                    if (newY < 0) { newY = 0; }

                    // Offsets from the centre, scaled to -1..1. Example: width 400 and newX 300
                    // give adj (300 - 200) / 200 = 0.5.
                    float adj = (newX - touchC) / touchC,
                            op = (newY - touchC) / touchC;

                    float radi = 0;
                    float delta;
                    // With adj at 0 the angle stays 0 and delta takes op, which avoids the
                    // division inside atan.
                    if (adj == 0) {
                        delta = op;
                    } else {
                        // atan only covers -90..90 degrees. Adding PI for negative adj, or 2 PI
                        // for positive adj with negative op, puts radi in 0..2 PI.
                        radi = (float)Math.atan(op / adj);
                        if ( adj < 0 ) { radi += (float)Math.PI; }
                        else if ( op < 0 ) { radi += (float)(2 * Math.PI); }
                        // Radius from op = r sin(radi). Example: adj 0.5 and op 0.5 give radi PI/4
                        // and delta 0.5 / 0.7071 = 0.7071. If the sine is 0, delta falls back to
                        // adj.
                        if ( Math.sin(radi) != 0 ) { delta = op / (float)Math.sin(radi); }
                        else {delta = adj; }
                    }

                    // Higher precision shrinks the effect of a given drag. Example: radius 0.7071
                    // at precision 12 becomes 0.0589. Whatever the precision, the spread is capped
                    // at 1.
                    delta = delta / precision;
                    if (delta > 1) { delta = 1; }

                    // Degrees, mirrored and turned by 110 so the angle lines up with the disc's
                    // hues, then wrapped into 0..360. Example: 45 degrees becomes 360 - 45 - 110 =
                    // 205.
                    float angle = radi * (float)(180 / Math.PI);
                    angle = 360 - angle - 110;
                    if (angle < 0) { angle = 360 + angle; }
                    if (angle > 360) { angle = angle - 360; }

                    // The full-saturation, full-value colour at that hue. Its channels, as
                    // fractions of 255, tell which channel leads, which trails and how far the
                    // middle one sits between them.
                    int aRGB = Color.HSVToColor(new float[]{angle, 1f, 1f});
                    float Rback = Color.red(aRGB),
                            Gback = Color.green(aRGB),
                            Bback = Color.blue(aRGB);

                    Rback = Rback / 255;
                    Gback = Gback / 255;
                    Bback = Bback / 255;
                    // One channel of this colour is 1 and another 0, so x is the middle channel's
                    // fraction. Example: hue 205 gives R 0, G about 148/255 = 0.58, B 1, so x is
                    // about 0.58.
                    float x = Rback + Gback + Bback - 1f;

                    float m, p;
                    // Power uses a wider scale, m = 4, than offset and slope, m = 2. p is 0 in
                    // both branches.
                    if (cdl_ID == 1) {
                        m = 4f;
                        p = 0f;
                    } else {
                        m = 2f;
                        p = 0;
                    }

                    // A, B and C add up to 3 * liftNorm, so the average stays at lumVal, and A - C
                    // equals delta. Example: offset, lumVal 0, delta 0.0589, x 0.58 gives A = 1.42
                    // * 0.0589 / 3 = 0.0279, C = -0.0310, B = 0.0032.
                    float liftNorm = ((lumVal / 100000f) + p) / m,
                            A = ((3f * liftNorm) + ((2f - x) * delta)) / 3f,
                            C = (A - delta),
                            B = C + (delta * x);

                    float RR, GG, BB;

                    // The largest share A goes to the channel that is 1 in the hue colour, the
                    // smallest C to the one at 0, and B to the remaining channel. The final else
                    // branch is reached only when blue leads and green is 0.
                    if (Rback == 1f) {
                        if (Bback == 0) { RR = A; GG = B; BB = C; }
                        else { RR = A; BB = B; GG = C; }
                    } else if (Gback == 1f) {
                        if (Bback == 0) { GG = A; RR = B; BB = C; }
                        else { GG = A; BB = B; RR = C; }
                    } else if (Rback == 0) { BB = A; GG = B; RR = C; }
                    else { BB = A; RR = B; GG = C; }

                    int mm, pp;
                    // Back to parameter units. Continuing the example with mm = 200000: blue 5576,
                    // green 628, red -6204, averaging about 0.
                    mm = (int)(100000.0 * m);
                    pp = (int)(100000.0 * p);

                    redVal = (int)(mm * RR - pp);
                    greenVal = (int)(mm * GG - pp);
                    blueVal = (int)(mm * BB - pp);

                    // The labels and sliders update on every move, but the camera is only written
                    // when cdlTimer's 50 ms window has passed.
                    showCdlValues();
                    cdlTimer.sendEmptyMessage(1);
                }
                }

                // Every event that gets this far is consumed, so the disc's parent does not also
                // react to the drag.
                return true;
            }
        });
    }

    /**
     * Styles the five seek bars and gives each a touch listener, which records where the finger
     * went down, and a change listener, which applies fine control and sends values.
     */
    private void initSeekBar() {
        // Each slider gets its own drawable instance so the tints set below do not carry over from
        // one slider to another.
        cdl_rgb_slider.setProgressDrawable(foolV.context.getResources().getDrawable(R.drawable.foolseekbar));
        cdl_red_slider.setProgressDrawable(foolV.context.getResources().getDrawable(R.drawable.foolseekbar));
        cdl_green_slider.setProgressDrawable(foolV.context.getResources().getDrawable(R.drawable.foolseekbar));
        cdl_blue_slider.setProgressDrawable(foolV.context.getResources().getDrawable(R.drawable.foolseekbar));
        cdl_sat_slider.setProgressDrawable(foolV.context.getResources().getDrawable(R.drawable.foolseekbar));

        cdl_red_slider.getProgressDrawable().setColorFilter(foolV.getColorX(R.color.foolRED), PorterDuff.Mode.OVERLAY);
        cdl_green_slider.getProgressDrawable().setColorFilter(foolV.getColorX(R.color.greenLGG), PorterDuff.Mode.OVERLAY);
        cdl_blue_slider.getProgressDrawable().setColorFilter(foolV.getColorX(R.color.curvesBlue), PorterDuff.Mode.OVERLAY);
        cdl_sat_slider.getProgressDrawable().setColorFilter(foolV.getColorX(R.color.CDLcyan), PorterDuff.Mode.MULTIPLY);

        // Starts out not sliding, so setSliders updates every bar until a drag begins.
        isSliding = false;
        // 1000000 is the fixed D and B bound used by normalizeToSlider and normalizeFromSlider;
        // changing one means changing the other.
        cdl_rgb_slider.setMax(1000000);
        cdl_red_slider.setMax(1000000);
        cdl_green_slider.setMax(1000000);
        cdl_blue_slider.setMax(1000000);
        cdl_sat_slider.setMax(1000000);

        // Records the start point and position at ACTION_DOWN and the latest point on every other
        // action. Returning false leaves the actual dragging to the SeekBar.
        cdl_rgb_slider.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                    realPos = cdl_rgb_slider.getProgress();
                    sliderName = "RGB";
                } else {
                    currX = ev.getX();
                    currY = ev.getY();
                }
                return false;
            }
        });
        // Same bookkeeping as the RGB listener, tagging the drag as "RED".
        cdl_red_slider.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                    realPos = cdl_red_slider.getProgress();
                    sliderName = "RED";
                } else {
                    currX = ev.getX();
                    currY = ev.getY();
                }
                return false;
            }
        });
        // Same bookkeeping, tagging the drag as "GREEN".
        cdl_green_slider.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                    realPos = cdl_green_slider.getProgress();
                    sliderName = "GREEN";
                } else {
                    currX = ev.getX();
                    currY = ev.getY();
                }
                return false;
            }
        });
        // Same bookkeeping, tagging the drag as "BLUE".
        cdl_blue_slider.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                    realPos = cdl_blue_slider.getProgress();
                    sliderName = "BLUE";
                } else {
                    currX = ev.getX();
                    currY = ev.getY();
                }
                return false;
            }
        });
        // Same bookkeeping, tagging the drag as "SAT"; this slider is not tied to cdl_ID.
        cdl_sat_slider.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                    realPos = cdl_sat_slider.getProgress();
                    sliderName = "SAT";
                } else {
                    currX = ev.getX();
                    currY = ev.getY();
                }
                return false;
            }
        });

        // The RGB slider moves all three channels together through updateLuma, via the poller
        // started in onStartTrackingTouch.
        cdl_rgb_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by sendSliderValue or setSliders arrives with fromUser false, so
                // programmatic moves do not feed back into this handler.
                if (fromUser) {

                    // Moving the finger vertically away from the slider scales down the horizontal movement
                    float safeZone = 40 * foolV.displayDensity;
                    float multiplier = 15;
                    float delta = currY - touchY;
                    // The reference distance is the slider block's vertical centre less the safe
                    // zone, so a finger that travels that far reaches the full factor of 15.
                    float distToScreenTop = (sliders_lay.getTop()+sliders_lay.getBottom())/2f - safeZone;

                    // Only the distance from the start row counts, whether the finger moved up or
                    // down.
                    if (delta < 0)      { delta *= -1; }

                    delta -= safeZone;
                    if (delta < 0)      { delta = 0; }

                    // Example: density 2 gives safeZone 80; with the block centred at 1000, the
                    // reference is 920, and a finger 540 px off its start row gives delta 460,
                    // ratio 0.5 and factor 14 * 0.5 + 1 = 8.
                    float distanceRatio = delta / distToScreenTop;
                    double ScalingFactor = (multiplier - 1) * distanceRatio + 1;
                    // Inside the safe zone the factor is 1 and the SeekBar's own progress is used
                    // as it is.
                    int newPos = progress;
                    String iT = "MOVE UP TO INCREASE PRECISION";

                    if ( ScalingFactor > 1 ) {
                        float Xoffset = currX - prevX;          // X offset since last onProgressChanged

                        // Where the thumb would be if the horizontal movement applied at full
                        // scale.
                        int aPos = realPos + (int)(cdl_rgb_slider.getMax() * (Xoffset / cdl_rgb_slider.getWidth()));
                        // aPos is the desired position without thread adjustment

                        int adjustedValue = (int)((float)(1 / ScalingFactor) * cdl_rgb_slider.getMax() * (Xoffset / cdl_rgb_slider.getWidth()));
                        int thumbValue = 0;

                        // Only while the finger is heading back toward its start row is a
                        // correction subtracted: the gap between the full-scale target and the
                        // SeekBar's progress, divided by the vertical distance plus one.
                        if ((touchY < currY && currY < prevY) || (touchY > currY && currY > prevY))     { thumbValue = (int)((aPos - progress)/(delta+1)); }

                        iT = "SLIDER PRECISION : x " + String.format("%.1f", ScalingFactor);

                        // Example: a 10 px move on a 1000 px slider is 10000 units at full scale;
                        // at factor 8, adjustedValue is 1250.
                        newPos = realPos + adjustedValue - thumbValue;

                        // The result is clamped to 0..max so the slider and the mapped value stay
                        // in range.
                        if (newPos < 0)     { newPos = 0; }
                        if (newPos > cdl_rgb_slider.getMax())     { newPos = cdl_rgb_slider.getMax(); }
                    }

                    foolV.foolText(sliderInfo_lab, -1, false, iT, 13, true, false);

                    // Saved before sending so the next change builds on this position and on this
                    // finger point.
                    realPos = newPos;
                    prevX = currX;
                    prevY = currY;

                    // Moves the thumb and updates the label at once; the camera only gets the
                    // value when the 333 ms poller next fires.
                    sendSliderValue(newPos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops a release task from the previous drag so it cannot clear isSliding partway
                // through this one.
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                isSliding = true;

                foolV.foolText(sliderInfo_lab, -1, false,
                        "Move up to increase precision", 3, true, false);
                cdlPrecision_b.setVisibility(View.INVISIBLE);
                sliderInfo_lab.setVisibility(View.VISIBLE);

                // Equal sentinels mean the first poll sends nothing unless the slider has been
                // moved.
                valueToSend = -777777777;
                lastSentValue = -777777777;

                // Polls every 333 ms while isSliding. The loop ends when the release task clears
                // the flag.
                sliderTimer = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if ( isSliding ) {
                            sendValueIfNew();
                            sliderTimer.sendEmptyMessageDelayed(1,333);
                        }
                    }
                };
                // The first poll runs right away rather than 333 ms later.
                sliderTimer.sendEmptyMessageDelayed(1,0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Records the final position. isSliding stays true for another 750 ms, longer than
                // one 333 ms poll period, so the poller still sends it.
                sendSliderValue(seekBar.getProgress());

                sliderInfo_lab.setVisibility(View.INVISIBLE);
                cdlPrecision_b.setVisibility(View.VISIBLE);

                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }

                // Runs on the Timer's own thread. It ends the drag state and asks the camera for
                // the edited values so the display catches up with what was applied.
                mSliderTask = new TimerTask() {
                    public void run() {
                        isSliding = false;
                        mRCP.getParameter(curRedRCP);
                        mRCP.getParameter(curGreenRCP);
                        mRCP.getParameter(curBlueRCP);
                    }
                };

                mSliderTimer = new Timer();
                try {
                    // schedule throws IllegalStateException if the timer was already cancelled.
                    // This one is new, and a failure would only leave isSliding set.
                    mSliderTimer.schedule(mSliderTask, 750);
                } catch (IllegalStateException e) {
                    // Catches but doesn't log this exception.
                }
            }
        });
        // Same fine control as the RGB slider. Values go straight to curRedRCP, and only that
        // parameter is re-requested on release.
        cdl_red_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Moving the finger vertically away from the slider scales down the horizontal movement
                    float safeZone = 40 * foolV.displayDensity;
                    float multiplier = 15;
                    float delta = currY - touchY;
                    float distToScreenTop = (sliders_lay.getTop()+sliders_lay.getBottom())/2f - safeZone;

                    if (delta < 0)      { delta *= -1; }

                    delta -= safeZone;
                    if (delta < 0)      { delta = 0; }

                    float distanceRatio = delta / distToScreenTop;
                    double ScalingFactor = (multiplier - 1) * distanceRatio + 1;
                    int newPos = progress;
                    String iT = "MOVE UP TO INCREASE PRECISION";

                    if ( ScalingFactor > 1 ) {
                        float Xoffset = currX - prevX;          // X offset since last onProgressChanged

                        int aPos = realPos + (int)(cdl_red_slider.getMax() * (Xoffset / cdl_red_slider.getWidth()));
                        // aPos is the desired position without thread adjustment

                        int adjustedValue = (int)((float)(1 / ScalingFactor) * cdl_red_slider.getMax() * (Xoffset / cdl_red_slider.getWidth()));
                        int thumbValue = 0;

                        if ((touchY < currY && currY < prevY) || (touchY > currY && currY > prevY))     { thumbValue = (int)((aPos - progress)/(delta+1)); }

                        iT = "SLIDER PRECISION : x " + String.format("%.1f", ScalingFactor);

                        newPos = realPos + adjustedValue - thumbValue;

                        if (newPos < 0)     { newPos = 0; }
                        if (newPos > cdl_red_slider.getMax())     { newPos = cdl_red_slider.getMax(); }
                    }

                    foolV.foolText(sliderInfo_lab, -1, false, iT, 13, true, false);

                    realPos = newPos;
                    prevX = currX;
                    prevY = currY;

                    sendSliderValue(newPos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                isSliding = true;

                foolV.foolText(sliderInfo_lab, -1, false,
                        "Move up to increase precision", 3, true, false);
                cdlPrecision_b.setVisibility(View.INVISIBLE);
                sliderInfo_lab.setVisibility(View.VISIBLE);

                valueToSend = -777777777;
                lastSentValue = -777777777;

                sliderTimer = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if ( isSliding ) {
                            sendValueIfNew();
                            sliderTimer.sendEmptyMessageDelayed(1,333);
                        }
                    }
                };
                sliderTimer.sendEmptyMessageDelayed(1,0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                sendSliderValue(seekBar.getProgress());

                sliderInfo_lab.setVisibility(View.INVISIBLE);
                cdlPrecision_b.setVisibility(View.VISIBLE);

                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }

                // Only the red parameter is re-read; the other two channels keep their cached
                // values.
                mSliderTask = new TimerTask() {
                    public void run() {
                        isSliding = false;
                        mRCP.getParameter(curRedRCP);
                    }
                };

                mSliderTimer = new Timer();
                try {
                    mSliderTimer.schedule(mSliderTask, 750);
                } catch (IllegalStateException e) {
                    // Catches but doesn't log this exception.
                }
            }
        });
        // Same fine control as the RGB slider, targeting curGreenRCP.
        cdl_green_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Moving the finger vertically away from the slider scales down the horizontal movement
                    float safeZone = 40 * foolV.displayDensity;
                    float multiplier = 15;
                    float delta = currY - touchY;
                    float distToScreenTop = (sliders_lay.getTop()+sliders_lay.getBottom())/2f - safeZone;

                    if (delta < 0)      { delta *= -1; }

                    delta -= safeZone;
                    if (delta < 0)      { delta = 0; }

                    float distanceRatio = delta / distToScreenTop;
                    double ScalingFactor = (multiplier - 1) * distanceRatio + 1;
                    int newPos = progress;
                    String iT = "MOVE UP TO INCREASE PRECISION";

                    if ( ScalingFactor > 1 ) {
                        float Xoffset = currX - prevX;          // X offset since last onProgressChanged

                        int aPos = realPos + (int)(cdl_green_slider.getMax() * (Xoffset / cdl_green_slider.getWidth()));
                        // aPos is the desired position without thread adjustment

                        int adjustedValue = (int)((float)(1 / ScalingFactor) * cdl_green_slider.getMax() * (Xoffset / cdl_green_slider.getWidth()));
                        int thumbValue = 0;

                        if ((touchY < currY && currY < prevY) || (touchY > currY && currY > prevY))     { thumbValue = (int)((aPos - progress)/(delta+1)); }

                        iT = "SLIDER PRECISION : x " + String.format("%.1f", ScalingFactor);

                        newPos = realPos + adjustedValue - thumbValue;

                        if (newPos < 0)     { newPos = 0; }
                        if (newPos > cdl_green_slider.getMax())     { newPos = cdl_green_slider.getMax(); }
                    }

                    foolV.foolText(sliderInfo_lab, -1, false, iT, 13, true, false);

                    realPos = newPos;
                    prevX = currX;
                    prevY = currY;

                    sendSliderValue(newPos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                isSliding = true;

                foolV.foolText(sliderInfo_lab, -1, false,
                        "Move up to increase precision", 3, true, false);
                cdlPrecision_b.setVisibility(View.INVISIBLE);
                sliderInfo_lab.setVisibility(View.VISIBLE);

                valueToSend = -777777777;
                lastSentValue = -777777777;

                sliderTimer = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if ( isSliding ) {
                            sendValueIfNew();
                            sliderTimer.sendEmptyMessageDelayed(1,333);
                        }
                    }
                };
                sliderTimer.sendEmptyMessageDelayed(1,0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                sendSliderValue(seekBar.getProgress());

                sliderInfo_lab.setVisibility(View.INVISIBLE);
                cdlPrecision_b.setVisibility(View.VISIBLE);

                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }

                // Only the green parameter is re-read after the 750 ms delay.
                mSliderTask = new TimerTask() {
                    public void run() {
                        isSliding = false;
                        mRCP.getParameter(curGreenRCP);
                    }
                };

                mSliderTimer = new Timer();
                try {
                    mSliderTimer.schedule(mSliderTask, 750);
                } catch (IllegalStateException e) {
                    // Catches but doesn't log this exception.
                }
            }
        });
        // Same fine control as the RGB slider, targeting curBlueRCP.
        cdl_blue_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Moving the finger vertically away from the slider scales down the horizontal movement
                    float safeZone = 40 * foolV.displayDensity;
                    float multiplier = 15;
                    float delta = currY - touchY;
                    float distToScreenTop = (sliders_lay.getTop()+sliders_lay.getBottom())/2f - safeZone;

                    if (delta < 0)      { delta *= -1; }

                    delta -= safeZone;
                    if (delta < 0)      { delta = 0; }

                    float distanceRatio = delta / distToScreenTop;
                    double ScalingFactor = (multiplier - 1) * distanceRatio + 1;
                    int newPos = progress;
                    String iT = "MOVE UP TO INCREASE PRECISION";

                    if ( ScalingFactor > 1 ) {
                        float Xoffset = currX - prevX;          // X offset since last onProgressChanged

                        int aPos = realPos + (int)(cdl_blue_slider.getMax() * (Xoffset / cdl_blue_slider.getWidth()));
                        // aPos is the desired position without thread adjustment

                        int adjustedValue = (int)((float)(1 / ScalingFactor) * cdl_blue_slider.getMax() * (Xoffset / cdl_blue_slider.getWidth()));
                        int thumbValue = 0;

                        if ((touchY < currY && currY < prevY) || (touchY > currY && currY > prevY))     { thumbValue = (int)((aPos - progress)/(delta+1)); }

                        iT = "SLIDER PRECISION : x " + String.format("%.1f", ScalingFactor);

                        newPos = realPos + adjustedValue - thumbValue;

                        if (newPos < 0)     { newPos = 0; }
                        if (newPos > cdl_blue_slider.getMax())     { newPos = cdl_blue_slider.getMax(); }
                    }

                    foolV.foolText(sliderInfo_lab, -1, false, iT, 13, true, false);

                    realPos = newPos;
                    prevX = currX;
                    prevY = currY;

                    sendSliderValue(newPos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                isSliding = true;

                foolV.foolText(sliderInfo_lab, -1, false,
                        "Move up to increase precision", 3, true, false);
                cdlPrecision_b.setVisibility(View.INVISIBLE);
                sliderInfo_lab.setVisibility(View.VISIBLE);

                valueToSend = -777777777;
                lastSentValue = -777777777;

                sliderTimer = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if ( isSliding ) {
                            sendValueIfNew();
                            sliderTimer.sendEmptyMessageDelayed(1,333);
                        }
                    }
                };
                sliderTimer.sendEmptyMessageDelayed(1,0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                sendSliderValue(seekBar.getProgress());

                sliderInfo_lab.setVisibility(View.INVISIBLE);
                cdlPrecision_b.setVisibility(View.VISIBLE);

                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }

                // Only the blue parameter is re-read after the 750 ms delay.
                mSliderTask = new TimerTask() {
                    public void run() {
                        isSliding = false;
                        mRCP.getParameter(curBlueRCP);
                    }
                };

                mSliderTimer = new Timer();
                try {
                    mSliderTimer.schedule(mSliderTask, 750);
                } catch (IllegalStateException e) {
                    // Catches but doesn't log this exception.
                }
            }
        });
        // Same fine control, mapped over satMin..satMax rather than the group's RGB range.
        cdl_sat_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Moving the finger vertically away from the slider scales down the horizontal movement
                    float safeZone = 40 * foolV.displayDensity;
                    float multiplier = 15;
                    float delta = currY - touchY;
                    float distToScreenTop = (sliders_lay.getTop()+sliders_lay.getBottom())/2f - safeZone;

                    if (delta < 0)      { delta *= -1; }

                    delta -= safeZone;
                    if (delta < 0)      { delta = 0; }

                    float distanceRatio = delta / distToScreenTop;
                    double ScalingFactor = (multiplier - 1) * distanceRatio + 1;
                    int newPos = progress;
                    String iT = "MOVE UP TO INCREASE PRECISION";

                    if ( ScalingFactor > 1 ) {
                        float Xoffset = currX - prevX;          // X offset since last onProgressChanged

                        int aPos = realPos + (int)(cdl_sat_slider.getMax() * (Xoffset / cdl_sat_slider.getWidth()));
                        // aPos is the desired position without thread adjustment

                        int adjustedValue = (int)((float)(1 / ScalingFactor) * cdl_sat_slider.getMax() * (Xoffset / cdl_sat_slider.getWidth()));
                        int thumbValue = 0;

                        if ((touchY < currY && currY < prevY) || (touchY > currY && currY > prevY))     { thumbValue = (int)((aPos - progress)/(delta+1)); }

                        iT = "SLIDER PRECISION : x " + String.format("%.1f", ScalingFactor);

                        newPos = realPos + adjustedValue - thumbValue;

                        if (newPos < 0)     { newPos = 0; }
                        if (newPos > cdl_sat_slider.getMax())     { newPos = cdl_sat_slider.getMax(); }
                    }

                    foolV.foolText(sliderInfo_lab, -1, false, iT, 13, true, false);

                    realPos = newPos;
                    prevX = currX;
                    prevY = currY;

                    sendSliderValue(newPos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                isSliding = true;

                foolV.foolText(sliderInfo_lab, -1, false,
                        "Move up to increase precision", 3, true, false);
                cdlPrecision_b.setVisibility(View.INVISIBLE);
                sliderInfo_lab.setVisibility(View.VISIBLE);

                valueToSend = -777777777;
                lastSentValue = -777777777;

                sliderTimer = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if ( isSliding ) {
                            sendValueIfNew();
                            sliderTimer.sendEmptyMessageDelayed(1,333);
                        }
                    }
                };
                sliderTimer.sendEmptyMessageDelayed(1,0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                sendSliderValue(seekBar.getProgress());

                sliderInfo_lab.setVisibility(View.INVISIBLE);
                cdlPrecision_b.setVisibility(View.VISIBLE);

                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }

                // Saturation is re-read by its fixed name, since it does not depend on cdl_ID.
                mSliderTask = new TimerTask() {
                    public void run() {
                        isSliding = false;
                        mRCP.getParameter("RCP_PARAM_CDL_SATURATION");
                    }
                };

                mSliderTimer = new Timer();
                try {
                    mSliderTimer.schedule(mSliderTask, 750);
                } catch (IllegalStateException e) {
                    // Catches but doesn't log this exception.
                }
            }
        });
    }

    /**
     * Shifts all three channels by one amount so their average moves toward value, while no
     * channel leaves rgbMin..rgbMax. The shift is written to the camera and to the local fields at
     * once.
     */
    public void updateLuma(int value) {
        // Requested shift of the average, before clamping.
        int delta = value - lumVal;

        // Each starts at the opposite end of the range so the first channel compared replaces it.
        int minim = (int)rgbMax,
                maxim = (int)rgbMin;

        if (redVal > maxim) {maxim = redVal;}
        if (redVal < minim) {minim = redVal;}

        if (greenVal > maxim) {maxim = greenVal;}
        if (greenVal < minim) {minim = greenVal;}

        if (blueVal > maxim) {maxim = blueVal;}
        if (blueVal < minim) {minim = blueVal;}

        // The shift is cut to the headroom of the highest channel when rising, or of the lowest
        // when falling. Example: range -100000..100000, channels 80000, 0, -20000 with average
        // 20000, target 50000: the requested 30000 is cut to 20000, giving 100000, 20000, 0.
        if (delta > 0) {
            if (delta > rgbMax - maxim) { delta = (int)rgbMax - maxim;}
        } else {
            if (delta < rgbMin - minim) { delta = (int)rgbMin - minim;}
        }

        // The RGB slider shows the clamped average, not the requested one.
        cdl_rgb_slider.setProgress(normalizeToSlider(lumVal + delta, rgbMin, rgbMax));

        int newR, newG, newB;
        newR = redVal + delta;
        newG = greenVal + delta;
        newB = blueVal + delta;

        // The three values are written directly rather than waiting for camera replies, so
        // repeated calls while sliding build on the newest values.
        mRCP.setParameter(curRedRCP, newR);
        mRCP.setParameter(curGreenRCP, newG);
        mRCP.setParameter(curBlueRCP, newB);

        redVal = newR;
        greenVal = newG;
        blueVal = newB;

        // Redraws from the fields just set; the RGB slider is skipped by setSliders if it is the
        // one being dragged.
        showCdlValues();

    }

    /**
     * Called by the poller, so at most one camera write per 333 ms tick, and none when the
     * position has not changed since the last tick.
     */
    private void sendValueIfNew() {
        int val;
        if ( valueToSend != lastSentValue ) {
            lastSentValue = valueToSend;
            // sliderName picks the target; any other value sends nothing.
            switch (sliderName) {
                case "RGB":
                    // Example for offset: position 750000 maps to -100000 + 200000 * 0.75 = 50000.
                    val = normalizeFromSlider(lastSentValue, rgbMin, rgbMax);
                    // The RGB slider sets the average rather than a single parameter, so it goes
                    // through updateLuma's clamped shift.
                    updateLuma(val);
                    break;
                case "RED":
                    val = normalizeFromSlider(lastSentValue, rgbMin, rgbMax);
                    mRCP.setParameter(curRedRCP, val);
                    break;
                case "GREEN":
                    val = normalizeFromSlider(lastSentValue, rgbMin, rgbMax);
                    mRCP.setParameter(curGreenRCP, val);
                    break;
                case "BLUE":
                    val = normalizeFromSlider(lastSentValue, rgbMin, rgbMax);
                    mRCP.setParameter(curBlueRCP, val);
                    break;
                case "SAT":
                    // Saturation uses its own range. Example: position 250000 maps to 400000 *
                    // 0.25 = 100000, which is 1.0.
                    val = normalizeFromSlider(lastSentValue, satMin, satMax);
                    mRCP.setParameter("RCP_PARAM_CDL_SATURATION", val);
                    break;
            }
        }
    }

    /**
     * Moves the named slider to newPos, queues the position for the poller and shows the mapped
     * value in that row's label. The label updates on every move even though the camera is written
     * less often.
     */
    private void sendSliderValue(int newPos) {
        // The RGB range and the RGB label are the defaults; only SAT replaces the range.
        float min = rgbMin, max = rgbMax;
        Button upd = cdl_rgb_val_b;
        switch (sliderName) {
            case "RGB":
                cdl_rgb_slider.setProgress(newPos);
                break;
            case "RED":
                cdl_red_slider.setProgress(newPos);
                upd = cdl_red_val_b;
                break;
            case "GREEN":
                cdl_green_slider.setProgress(newPos);
                upd = cdl_green_val_b;
                break;
            case "BLUE":
                cdl_blue_slider.setProgress(newPos);
                upd = cdl_blue_val_b;
                break;
            case "SAT":
                cdl_sat_slider.setProgress(newPos);
                upd = cdl_sat_val_b;
                min = satMin;
                max = satMax;
                break;
        }
        // Read by sendValueIfNew, which compares it with lastSentValue.
        valueToSend = newPos;
        // Five decimals of the value in units of 1.0. Example: SAT at 250000 shows "1.00000".
        String ts = String.format("%.5f", normalizeFromSlider(newPos, min, max) / 100000f);
        upd.setText(ts);
    }

    @Override
    public void onUpdateListStrings(String cameraNUM, String headerInfo, String flagsInfo, String[] datas, int[] dataIDs) {
        String[] headers = headerInfo.split("\\|");
        flagsInfo.split("\\|");
        String paramName = headers[0];
        Integer.parseInt(headers[1]);
        Integer.parseInt(headers[2]);
        Integer.parseInt(headers[3]);
        Integer.parseInt(headers[4]);
        Integer.parseInt(headers[5]);
        Integer.parseInt(headers[6]);

        if (paramName.equals("RCP_PARAM_RCP_VERSION")) { return; }
    }

    @Override
    public void onStatusUpdate(String cameraNUM, String param, int enabled, int valid, int supported, int defined) {
        if (param.equals("RCP_PARAM_RCP_VERSION")) { return; }
    }

    /**
     * Only the false-colour mode reply is used here; its text value comes after the ';'.
     */
    @Override
    public void onUpdateString(String cameraNUM, String fullStr) {
        String[] params = fullStr.split(";");
        if (params[0].equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            String to;
            // A mode whose text contains OFF turns the tools button grey; any other mode shows the
            // mode name in cyan.
            if (params[1].toUpperCase().contains("OFF")) {
                to = "Tools";
                cdlTools_b.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                cdlTools_b.setTextColor(foolV.getColorX(R.color.CDL_darkerCyan));
                to = "TOOK : " + params[1];
            }
            foolV.foolText(cdlTools_b, -1, false, to, 3, true, false);
        }
    }

    /**
     * Nine CDL channel parameters, of every group and not just the current one, mark a CDL change.
     * Saturation and log view update their own widgets directly.
     */
    @Override
    public void onUpdateInt(String cameraNUM, String param, int value) {
        boolean cdlUP = false;
        if (param.equals("RCP_PARAM_CDL_OFFSET_RED")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_OFFSET_GREEN")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_OFFSET_BLUE")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_POWER_RED")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_POWER_GREEN")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_POWER_BLUE")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_SLOPE_RED")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_SLOPE_GREEN")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_SLOPE_BLUE")) {
            cdlUP = true;
        } else if (param.equals("RCP_PARAM_CDL_SATURATION")) {
            // The saturation slider and label follow the camera directly. At 100000, which is 1.0,
            // the reset is dimmed and disabled.
            cdl_sat_slider.setProgress(normalizeToSlider(value,satMin, satMax));
            cdl_sat_val_b.setText(String.format("%.5f",value/100000f));
            cdl_sat_reset_b.setAlpha(value == 100000 ? 0.3f : 1f);
            cdl_sat_reset_b.setEnabled(value != 100000);
        } else if (param.equals("RCP_PARAM_LOG_VIEW_MODE")) {
            // 0 turns the raw button grey; any other value turns it green.
            if ( value == 0 ) {
                cdlRaw_b.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                cdlRaw_b.setTextColor(foolV.getColorX(R.color.foolGreen));
            }
        }

        // Each CDL change restarts the snapshot timer and greys undo and redo, so both stay
        // unavailable until the state has been quiet for 2500 ms.
        if (cdlUP) {
            // On the first update undoT is still null; the catch covers that case as well as an
            // already-cancelled timer.
            try { undoT.cancel(); } catch (Exception ignored) {}
            UNDOenab = false;
            REDOenab = false;
            cdlUndo_b.setTextColor(foolV.getColorX(R.color.gray49));
            cdlRedo_b.setTextColor(foolV.getColorX(R.color.gray49));
            undoT = new Timer();
            // The timer fires on a background thread, so saveValsUndo is posted to the main
            // looper, where the views and the shared undo list are otherwise touched.
            undoT.schedule(new TimerTask() {
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() { saveValsUndo(); }
                    });
                }
            }, 2500);
            // Reloads the current group's three values from the foolV cache and redraws. This
            // relies on the cache already holding the value just reported.
            grabRGB();
            showCdlValues();
        }

    }

    @Override
    public void onUpdate(String cameraNUM, String fullStr) {
        String[] params = fullStr.split(";");
        if (params[0].equals("RCP_PARAM_RECORD_STATE")) { return; }
        if (!params[0].equals("RCP_PARAM_ISO")) { return; }
    }

    @Override
    public void showMasterProgress() { foolV.showMasterProgress(cdlProgress_ib); }

    // TOUCH HANDLERS & ACTIONS
    private void buttonTouchSetup(final Button mBut) {
        // Shared setup for every Button: bold font, initial text, and press handling that calls
        // buttonAction only on a release inside the button.
        foolV.setFont(mBut, "bold");

        // The three group buttons use type -1 in foolText; all other buttons use 1.
        int ttype = 1;
        if ( mBut == cdlOffset_b ||
                mBut == cdlPower_b ||
                mBut == cdlSlope_b ) { ttype = -1; }
        foolV.foolText(mBut, -1, false, "**foolauto**", ttype, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Dims on press and records the bounds to test against later.
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Leaving the bounds restores the alpha and consumes the move; inside, the
                        // move is left unconsumed.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) { v.setAlpha(1f); return true; }
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Releasing outside the bounds cancels the press without an action.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) { v.setAlpha(1f); break; }

                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1f);

                        // The tick happens before the action.
                        foolV.tick();
                        buttonAction(mBut);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        // Other actions, such as extra pointers, are left unconsumed.
                        return false;
                }

                return true; //true if the listener has consumed the event, false otherwise.
            }
        });
    }

    /**
     * Dispatches on which button was released. The branches write the camera through setParameter
     * or sendCore, change cdl_ID, open dialogs or panels, or walk the undo list.
     */
    private void buttonAction(Button mBut) {

        if (mBut.equals(cdlResetTop_b)) {

            String [] OFFLIST = {"ROFFSET", "GOFFSET", "BOFFSET"};
            String [] PSLIST = {"RPOWER", "GPOWER", "BPOWER", "RSLOPE", "GSLOPE", "BSLOPE"};
            int i;

            // Core commands take the form "S:<name>:<value>:", the same form undo and redo use.
            // Offsets go to 0; power, slope and saturation go to 100000, which is 1.0.
            for (i = 0; i < OFFLIST.length; i++) {
                mRCP.sendCore("S:" + OFFLIST[i] + ":0:");
            }

            for (i = 0; i < PSLIST.length; i++) {
                mRCP.sendCore("S:" + PSLIST[i] + ":100000:");
            }

            mRCP.sendCore("S:CSATURAT:100000:");

            // After the reset the view returns to the offset group.
            cdl_ID = 0;
            setID();

        } else if (mBut.equals(cdlPrecision_b)) {

            // Cycles 1, 12, 30 and back to 1; an unknown value restarts at 1.
            if ( precision == 1 ) {
                precision = 12;
            } else if ( precision == 12 ) {
                precision = 30;
            } else if ( precision == 30 ) {
                precision = 1;
            } else {
                precision = 1;
            }

            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putInt("cdlPrecision", precision);
            // commit writes synchronously, so the choice is stored before updatePrecision redraws.
            editor.commit();

            updatePrecision();

        } else if (mBut.equals(cdlOffset_b)) {

            // Changing group only switches which parameters the controls address; no values are
            // written.
            cdl_ID = 0;
            setID();

        } else if (mBut.equals(cdlPower_b)) {

            cdl_ID = 1;
            setID();

        } else if (mBut.equals(cdlSlope_b)) {

            cdl_ID = 2;
            setID();

        }  else if (mBut.equals(cdl_resetIndiv_b)) {

            // Puts all three channels of the current group at its neutral value: 0 for offset,
            // 100000 for power and slope.
            mRCP.setParameter(curRedRCP, (int)defVal);
            mRCP.setParameter(curGreenRCP, (int)defVal);
            mRCP.setParameter(curBlueRCP, (int)defVal);

        } else if (mBut.equals(cdl_recenter_b)) {

            // Sets each channel to the current average, which removes the colour spread but keeps
            // the level. Example: 3000, 0, -3000 all become 0.
            mRCP.setParameter(curRedRCP, lumVal);
            mRCP.setParameter(curGreenRCP, lumVal);
            mRCP.setParameter(curBlueRCP, lumVal);

        } else if (mBut.equals(cdl_rgb_reset_b)) {

            // Moves the average to the neutral value with the channel differences kept, within
            // updateLuma's clamping.
            updateLuma((int)defVal);

        } else if (mBut.equals(cdl_red_reset_b)) {

            mRCP.setParameter(curRedRCP, (int)defVal);

        } else if (mBut.equals(cdl_green_reset_b)) {

            mRCP.setParameter(curGreenRCP, (int)defVal);

        } else if (mBut.equals(cdl_blue_reset_b)) {

            mRCP.setParameter(curBlueRCP, (int)defVal);

        } else if (mBut.equals(cdl_sat_reset_b)) {

            // Saturation's neutral value is fixed at 100000 whatever group is selected.
            mRCP.setParameter("RCP_PARAM_CDL_SATURATION", 100000);

        } else if (mBut.equals(cdlTools_b)) {

            // Titles the shared action sheet before showing it.
            foolV.actionSheetTitle = "TOOLS";
            foolV.showActionSheet();

        } else if (mBut.equals(cdlRaw_b)) {

            foolV.toggle("RCP_PARAM_LOG_VIEW_MODE");

        } else if (mBut.equals(cdl_files_b)) {

            // Hands a fixed menu description to foolV.injector under "CDLs"; the text follows the
            // format that injector expects.
            foolV.injector("CDLs", "#$FOOLMENU:D:MENUTREE:0|0|0|12,1,1,3,50,0,In Camera,RCP_PARAM_CAMERA_CDL_LIST,5,0,CAMERA_CDL_APPLY,Apply,1,CAMERA_CDL_CREATE,Create,2,CAMERA_CDL_DELETE,Delete,3,CAMERA_CDL_EXPORT_TO_MEDIA,Export,4,CAMERA_CDL_EXPORT_ALL_TO_MEDIA,Export All|0|12,0,1,3,51,0,On Media\\: \\cdls,RCP_PARAM_MEDIA_CDL_LIST,2,0,MEDIA_CDL_IMPORT_TO_CAMERA,Import,1,MEDIA_CDL_IMPORT_ALL_TO_CAMERA,Import All|:\n");

        } else if (mBut.equals(cdlPresets_b)) {

            // An empty presets_direct opens the general presets screen; "cdl" opens it for
            // creating a CDL preset.
            foolV.presets_direct = "";
            foolV.camController.showFragment("presets");

        } else if (mBut.equals(cdlPresetCreate_b)) {

            foolV.presets_direct = "cdl";
            foolV.camController.showFragment("presets");

        } else if (mBut.equals(cdl_pointLight_b)) {

            // openPop shows the nudge panel; popBackground, the button behind it, closes it.
            openPop();

        } else if (mBut.equals(popBackground)) {

            hidePop();

        } else if (mBut.equals(pl3500)) {

            // The camera is sent the cached value + 200 first, and then the cache is set to the
            // same sum. Example: cached 1000 sends 1200 and caches 1200, so repeated taps add up
            // before the camera replies.
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 200);

        } else if (mBut.equals(pl3600)) {

            // Mirrors pl3500 by taking 200 from each offset.
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 200);

        } else if (mBut.equals(pl3700)) {

            // The amount by which the offset average exceeds defVal, with the integer sum divided
            // by 3 before defVal is subtracted. Example: 600, 300, 0 with defVal 0 gives 300.
            float ldelta = (foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") +
                    foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") +
                    foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE")) / 3 - defVal;
            // Subtracting that amount from each offset puts their average at defVal while keeping
            // their differences: the example becomes 300, 0, -300.
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", (int)(foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - ldelta));
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", (int)(foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - ldelta));
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", (int)(foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - ldelta));
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - (int)ldelta);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - (int)ldelta);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - (int)ldelta);

        } else if (mBut.equals(pl3501)) {

            // Single-channel nudges: 3501, 3601 and 3701 set red to +100, -100 and 0; the 3502 and
            // 3503 families do the same for green and blue.
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 100);

        } else if (mBut.equals(pl3601)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 100);

        } else if (mBut.equals(pl3701)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", 0);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", 0);

        } else if (mBut.equals(pl3502)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 100);

        } else if (mBut.equals(pl3602)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 100);

        } else if (mBut.equals(pl3702)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", 0);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", 0);

        } else if (mBut.equals(pl3503)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 100);

        } else if (mBut.equals(pl3603)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 100);

        } else if (mBut.equals(pl3703)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", 0);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", 0);

        } else if (mBut.equals(pl3504)) {

            // Paired nudges: red +200 and green -100; pl3604 undoes it exactly.
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 100);

        } else if (mBut.equals(pl3604)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 100);

        } else if (mBut.equals(pl3505)) {

            // Red +200 and blue -100; pl3605 is the inverse.
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") + 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 100);

        } else if (mBut.equals(pl3605)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_RED", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED") - 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 100);

        } else if (mBut.equals(pl3506)) {

            // Green +200 and blue -100; pl3606 is the inverse.
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") + 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") - 100);

        } else if (mBut.equals(pl3606)) {

            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 200);
            mRCP.setParameter("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 100);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_GREEN", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN") - 200);
            foolV.setCacheInt("RCP_PARAM_CDL_OFFSET_BLUE", foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE") + 100);

        } else if (mBut.equals(cdl_red_val_b)) {

            // Opens the shared edit dialog for one channel of the current group, preloaded with
            // the cached value in units of 1.0. The title uses curIDstr to name the group.
            foolV.resetDialog();
            foolV.dialogParam = curRedRCP;
            foolV.dialogText = (String.valueOf((float)foolV.getCacheInt(foolV.dialogParam)/100000f));
            foolV.dialogSetButTitle = "SET";
            foolV.dialogColorCode = String.format("#%06X", 0xBB0000);
            foolV.dialogMessage = "";
            foolV.dialogTitle  = "RED " + curIDstr;
            // 124 identifies this screen as the dialog's parent; every dialog here uses it.
            foolV.dialogParentID = 124;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();

        }  else if (mBut.equals(cdl_green_val_b)) {

            foolV.resetDialog();
            foolV.dialogParam = curGreenRCP;
            foolV.dialogText = (String.valueOf((float)foolV.getCacheInt(foolV.dialogParam)/100000f));
            foolV.dialogSetButTitle = "SET";
            foolV.dialogColorCode = String.format("#%06X", 0x22BB22);
            foolV.dialogMessage = "";
            foolV.dialogTitle  = "GREEN " + curIDstr;
            foolV.dialogParentID = 124;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();

        }  else if (mBut.equals(cdl_blue_val_b)) {

            foolV.resetDialog();
            foolV.dialogParam = curBlueRCP;
            foolV.dialogText = (String.valueOf((float)foolV.getCacheInt(foolV.dialogParam)/100000f));
            foolV.dialogSetButTitle = "SET";
            foolV.dialogColorCode = String.format("#%06X", 0x2222BB);
            foolV.dialogMessage = "";
            foolV.dialogTitle  = "BLUE " + curIDstr;
            foolV.dialogParentID = 124;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();

        }  else if (mBut.equals(cdl_sat_val_b)) {

            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_CDL_SATURATION";
            foolV.dialogText = (String.valueOf((float)foolV.getCacheInt(foolV.dialogParam)/100000f));
            foolV.dialogSetButTitle = "SET";
            foolV.dialogColorCode = String.format("#%06X", 0xFFFFFF);
            foolV.dialogMessage = "";
            foolV.dialogTitle  = "CDL SATURATION";
            foolV.dialogParentID = 124;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();

        }  else if (mBut.equals(cdl_rgb_val_b)) {

            foolV.resetDialog();
            // "CDLLUMA" is a dialog key rather than a camera parameter name. The numeric setup
            // allows 0..400000 shown as 0..4 with five digits.
            foolV.dialogParam = "CDLLUMA";
            foolV.dialogText = (String.valueOf((float)foolV.getCacheInt(foolV.dialogParam)/100000f));
            foolV.dialogSetButTitle = "SET";
            foolV.dialogColorCode = String.format("#%06X", 0xFFFFFF);
            foolV.dialogMessage = "";
            foolV.dialogTitle  = "CDL LUMA";
            foolV.dialogParentID = 124;
            foolV.dialogIsNumeric = true;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogMin = 0;
            foolV.dialogMax = 400000;
            foolV.dialogDivider = 100000;
            foolV.dialogDigits = 5;
            foolV.dialogStep = 1;
            foolV.dialogPrefix = "";
            foolV.dialogSuffix = "";
            foolV.dialogInputType = 8194; // InputType.TYPE_CLASS_NUMBER (2) | InputType.TYPE_NUMBER_FLAG_DECIMAL (8192)
            foolV.showDialog();

        } else if (mBut.equals(cdlUndo_b)) {

            // Checks both the flag and the index so a stale flag cannot step below entry 0.
            if ((UNDOenab) && (foolV.camController.cdlUndoIdx > 0)) {

                // Moves the index before sending. The replies then rebuild this entry, and
                // saveValsUndo sees that it matches the current entry and skips it.
                foolV.camController.cdlUndoIdx--;
                checkUndoRedo();

                // Splits the snapshot by position; the ten names below must match getUndoString's
                // order.
                String[] ua = foolV.camController.foolCDLUndo.get(foolV.camController.cdlUndoIdx).split(":");

                String [] CDList = {"ROFFSET", "GOFFSET", "BOFFSET", "RPOWER", "GPOWER", "BPOWER", "RSLOPE", "GSLOPE", "BSLOPE", "CSATURAT"};
                for (int i = 0; i < CDList.length; i++) {
                    // All ten values are sent, including ones that match the current state.
                    mRCP.sendCore("S:" + CDList[i] + ":" + ua[i] + ":");
                }
            }
        } else if (mBut.equals(cdlRedo_b)) {
            // Symmetric to undo: index + 1 must still be inside the list.
            if ((REDOenab) && (foolV.camController.cdlUndoIdx + 1 < foolV.camController.foolCDLUndo.size())) {
                foolV.camController.cdlUndoIdx++;
                checkUndoRedo();

                String[] ua = foolV.camController.foolCDLUndo.get(foolV.camController.cdlUndoIdx).split(":");
                String [] CDList = {"ROFFSET", "GOFFSET", "BOFFSET", "RPOWER", "GPOWER", "BPOWER", "RSLOPE", "GSLOPE", "BSLOPE", "CSATURAT"};
                for (int i = 0; i < CDList.length; i++) {
                    mRCP.sendCore("S:" + CDList[i] + ":" + ua[i] + ":");
                }
            }
        }
    }

    /**
     * Applies cdl_ID: highlights its button, sets the parameter names, neutral value and slider
     * range, resizes the four default-marker layouts, then reloads and redraws the values. A
     * cdl_ID outside 0..2 keeps the previous names and ranges.
     */
    private void setID() {
        // Forces the next showCdlValues to refresh the dot even if hue and spread look unchanged.
        pHnorm = 9999999;
        pdelta = 9999999;
        cdlOffset_b.setAlpha(cdl_ID == 0 ? 1.0f : 0.2f);
        cdlPower_b.setAlpha(cdl_ID == 1 ? 1.0f : 0.2f);
        cdlSlope_b.setAlpha(cdl_ID == 2 ? 1.0f : 0.2f);

        // One LayoutParams object is built here and given to all four default-marker layouts
        // below, so they share one weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

        switch (cdl_ID) {
            case 0:
                cdl_colordisc_ib.setRotation(0);
                curIDstr = "OFFSET";

                // Offset is neutral at 0 with a range of -1..1, stored as -100000..100000.
                curRedRCP = "RCP_PARAM_CDL_OFFSET_RED"; curGreenRCP = "RCP_PARAM_CDL_OFFSET_GREEN"; curBlueRCP = "RCP_PARAM_CDL_OFFSET_BLUE"; defVal = 0;
                rgbMin = -100000f;
                rgbMax = 100000f;

                layoutParams.weight = 1.5f;
                break;
            case 1:
                curIDstr = "POWER";
                // Power is neutral at 1 with a range of 0..4, and the disc image is turned 180
                // degrees.
                curRedRCP = "RCP_PARAM_CDL_POWER_RED"; curGreenRCP = "RCP_PARAM_CDL_POWER_GREEN"; curBlueRCP = "RCP_PARAM_CDL_POWER_BLUE"; cdl_colordisc_ib.setRotation(180); defVal = 100000f;
                rgbMin = 0f;
                rgbMax = 400000f;

                layoutParams.weight = 0.5f;
                break;
            case 2:
                curIDstr = "SLOPE";
                // Slope is neutral at 1 with a range of 0..2.
                curRedRCP = "RCP_PARAM_CDL_SLOPE_RED"; curGreenRCP = "RCP_PARAM_CDL_SLOPE_GREEN"; curBlueRCP = "RCP_PARAM_CDL_SLOPE_BLUE"; defVal = 100000f; cdl_colordisc_ib.setRotation(0);
                rgbMin = 0f;
                rgbMax = 200000f;

                layoutParams.weight = 1.5f;
                break;
        }

        rgbDef_lay.setLayoutParams(layoutParams);
        redDef_lay.setLayoutParams(layoutParams);
        greenDef_lay.setLayoutParams(layoutParams);
        blueDef_lay.setLayoutParams(layoutParams);

        // Pulls the new group's values from the cache, since the fields still hold the previous
        // group's values.
        grabRGB();
        showCdlValues();
    }

    /**
     * Loads the current group's values from the foolV cache; lumVal is their integer average,
     * truncated toward zero. Example: 1, 1, 0 gives 0.
     */
    private void grabRGB() {
        redVal = foolV.getCacheInt(curRedRCP);
        greenVal = foolV.getCacheInt(curGreenRCP);
        blueVal = foolV.getCacheInt(curBlueRCP);

        lumVal = (redVal + greenVal + blueVal) / 3;
    }

    /**
     * While a drag is in progress, the slider under the finger is left alone so programmatic
     * updates do not fight the touch.
     */
    private void setSliders() {
        if ( isSliding ) {
            // An RGB drag changes all three channels, so only their sliders follow; a channel drag
            // moves only the RGB average slider; a SAT drag updates none.
            if ( sliderName.equals("RGB") ) {
                cdl_red_slider.setProgress(normalizeToSlider((float)redVal, rgbMin, rgbMax));
                cdl_green_slider.setProgress(normalizeToSlider((float)greenVal, rgbMin, rgbMax));
                cdl_blue_slider.setProgress(normalizeToSlider((float)blueVal, rgbMin, rgbMax));
            } else if ( !sliderName.equals("SAT")) {
                cdl_rgb_slider.setProgress(normalizeToSlider((float)lumVal, rgbMin, rgbMax));
            }
        } else {
            // With no drag, all four RGB-range sliders follow the fields; saturation is set only
            // in onUpdateInt.
            cdl_red_slider.setProgress(normalizeToSlider((float)redVal, rgbMin, rgbMax));
            cdl_green_slider.setProgress(normalizeToSlider((float)greenVal, rgbMin, rgbMax));
            cdl_blue_slider.setProgress(normalizeToSlider((float)blueVal, rgbMin, rgbMax));
            cdl_rgb_slider.setProgress(normalizeToSlider((float)lumVal, rgbMin, rgbMax));

        }
    }

    /**
     * Maps value from min..max onto 0..1000000. With C at 0 this is (X - min) * 1000000 / (max -
     * min), truncated. Example: offset 50000 in -100000..100000 gives 750000. min must differ from
     * max.
     */
    private int normalizeToSlider(float value, float min, float max) {

        float A = min, B = max, C = 0, D = 1000000, X = value;

        float Y = (( D - C ) / ( B - A )) * X + (C * B - A * D) / (B - A);
        return (int)Y;
    }

    /**
     * Inverse of normalizeToSlider, mapping 0..1000000 back onto min..max. Example: 750000 over
     * -100000..100000 gives 50000.
     */
    private int normalizeFromSlider(float value, float min, float max) {

        float A = 0, B = 1000000, C = min, D = max, X = value;

        float Y = (( D - C ) / ( B - A )) * X + (C * B - A * D) / (B - A);
        return (int)Y;
    }

    /**
     * Redraws everything that depends on the three channel values: sliders, labels, reset and
     * recenter buttons, and the dot's hue and spread.
     */
    private void showCdlValues() {

        // Sliders go first so the dragged-slider rule in setSliders applies on every redraw.
        setSliders();

        // SET VALUES
        cdl_rgb_val_b.setText(String.format("%.5f", (float)lumVal/100000f));
        cdl_red_val_b.setText(String.format("%.5f", (float)redVal/100000f));
        cdl_green_val_b.setText(String.format("%.5f", (float)greenVal/100000f));
        cdl_blue_val_b.setText(String.format("%.5f", (float)blueVal/100000f));

        // DISABLE IF DEF / ENABLE IF NOT

        cdl_red_reset_b.setEnabled(redVal != defVal);
        // Reset buttons are dimmed and disabled while their value equals the group's neutral
        // value; the int is compared with float defVal.
        cdl_red_reset_b.setAlpha(redVal == defVal ? 0.3f : 1f);
        cdl_red_reset_b.setTextColor(redVal == defVal ? foolV.getColorX(R.color.gray188) : foolV.getColorX(R.color.foolRED));

        cdl_green_reset_b.setEnabled(greenVal != defVal);
        cdl_green_reset_b.setAlpha(greenVal == defVal ? 0.3f : 1f);
        cdl_green_reset_b.setTextColor(greenVal == defVal ? foolV.getColorX(R.color.gray188) : foolV.getColorX(R.color.greenLGG));

        cdl_blue_reset_b.setEnabled(blueVal != defVal);
        cdl_blue_reset_b.setAlpha(blueVal == defVal ? 0.3f : 1f);
        cdl_blue_reset_b.setTextColor(blueVal == defVal ? foolV.getColorX(R.color.gray188) : foolV.getColorX(R.color.curvesBlue));

        cdl_rgb_reset_b.setEnabled(lumVal != defVal);
        cdl_rgb_reset_b.setAlpha(lumVal == defVal ? 0.3f : 1f);

        // The reset-all button stays active while any one channel differs from neutral.
        cdl_resetIndiv_b.setEnabled((redVal != defVal) || (greenVal != defVal) || (blueVal != defVal));
        cdl_resetIndiv_b.setAlpha((redVal == defVal) && (greenVal == defVal) && (blueVal == defVal) ? 0.3f : 1f);

        // Recenter is only useful while the channels differ from one another.
        cdl_recenter_b.setEnabled((redVal != greenVal) || (blueVal != greenVal));
        cdl_recenter_b.setAlpha((redVal != greenVal) || (blueVal != greenVal) ? 1.0f : 0.3f);

        // Shifts each value so that neutral lands at 1, then divides by the range width. Example:
        // offset red 0.1 gives (0.1 + 1) / 2 = 0.55; power red 1.0 gives 1 / 4 = 0.25.
        float Rnorm = (redVal/100000f + (1 - defVal/100000f)) / ((rgbMax-rgbMin)/100000f);
        float Gnorm = (greenVal/100000f + (1 - defVal/100000f)) / ((rgbMax-rgbMin)/100000f);
        float Bnorm = (blueVal/100000f + (1 - defVal/100000f)) / ((rgbMax-rgbMin)/100000f);

        // Hue of the normalized triple, stored in Hnorm.
        Hnorm = getHue(Rnorm, Gnorm, Bnorm);

        // The bounds start outside the usual normalized range so the first channel replaces them.
        float minim = 2, maxim = 0;

        if (Rnorm > maxim) {maxim = Rnorm;}
        if (Rnorm < minim) {minim = Rnorm;}

        if (Gnorm > maxim) {maxim = Gnorm;}
        if (Gnorm < minim) {minim = Gnorm;}

        if (Bnorm > maxim) {maxim = Bnorm;}
        if (Bnorm < minim) {minim = Bnorm;}

        // The spread of the channels, scaled by precision and capped at 1, the inverse of the
        // division in the touch handler. Example: a spread of 0.03 at precision 12 gives 0.36.
        delta = (maxim-minim) * precision;
        if ( delta > 1 ) { delta = 1; }

        // Refreshes the dot only when hue or spread changed, and remembers both values for the
        // next comparison.
        if ((Hnorm != pHnorm) || (delta != pdelta)) {
            pdelta = delta;
            pHnorm = Hnorm;
            cdl_dot.refresh();
        }

        // The disc overlay is invalidated on every call, changed or not.
        cdl_sop.invalidate();
    }

    /**
     * Hue in degrees, 0..360, from three channel levels; equal levels give 0. Example: 0.5, 0.6,
     * 0.55 has green largest, so 2 + 0.05 / 0.1 = 2.5 and the hue is 150.
     */
    public float getHue(float red, float green, float blue) {

        float min = Math.min(Math.min(red, green), blue);
        float max = Math.max(Math.max(red, green), blue);

        float hue;
        // Grey has no hue. This branch also prevents the division by zero in the branches below.
        if (min == max) {
            hue = 0;
        } else {
            // The largest channel picks the 60-degree sector: red near 0, green near 120, blue
            // near 240.
            if (max == red) {
                hue = (green - blue) / (max - min);

            } else if (max == green) {
                hue = 2f + (blue - red) / (max - min);

            } else {
                hue = 4f + (red - green) / (max - min);
            }
            // Negative results from the red sector wrap into 0..360.
            hue = hue * 60;
            if (hue < 0) {hue = hue + 360;}
        }
        return hue;
    }

    /**
     * Any stored precision other than 1, 12 or 30 falls back to 1. This keeps the divisions in the
     * touch handler and showCdlValues on a known value.
     */
    private void updatePrecision() {
        String txt;
        txt = "PRECISION : FULL";

        // The label names the level; the dot math uses the number itself.
        switch (precision) {
            case 1:
                break;
            case 12:
                txt = "PRECISION : FINE";
                break;
            case 30:
                txt = "PRECISION : SUPER FINE";
                break;
            default:
                txt = "PRECISION : FULL";
                precision = 1;
                break;
        }

        // Updates the precision button's label for the current level.
        foolV.foolText(cdlPrecision_b, -22, false,txt, 3, true, false);

        // Both redraws depend on precision: the dot's radius and the spread computed in
        // showCdlValues.
        cdl_dot.refresh();
        showCdlValues();
    }

    // Touch events for ImageButtons
    private void imageButtonTouchSetup(final ImageButton imBut) {
        // Same press handling as buttonTouchSetup, but no font or text is set, and the action runs
        // before the tick.
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Dims the icon and stores its bounds in the shared rect.
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            break;
                        }

                        // The release animation starts before the action, so closing the fragment
                        // still shows the press.
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1f);
                        imageButtonAction(imBut);


                        foolV.tick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        return false;
                }

                return true; //true if the listener has consumed the event, false otherwise.
            }
        });
    }

    /**
     * Help opens a help screen with a title, the help text in upper case and a colour; close hides
     * the "cdl" fragment through camController.
     */
    private void imageButtonAction(ImageButton imBut) {
        if (imBut.equals(cdlHelp_ib)) {
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            // NEW_TASK lets startActivity work even when foolV.context is not an Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "CDL HELP");
            intent.putExtra("text", getString(R.string.help_cdl).toUpperCase());
            intent.putExtra("color", "#FF5AE4E5");
            foolV.context.startActivity(intent);
        } else if (imBut.equals(cdlClose_ib)) {
            foolV.camController.hideFragment("cdl");
        }
    }

    private void openPop() {
        // The background starts almost transparent and fades in while the panel slides up.
        popBackground.setAlpha(0.01f);
        Animation bottomUp = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_up);
        lightPop.startAnimation(bottomUp);
        // The listener is attached after startAnimation, so it is in place before the first frame
        // calls onAnimationStart.
        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                lightPop.setVisibility(View.VISIBLE);
                // The panel becomes visible when the animation starts, and the background fades to
                // full alpha over 1500 ms.
                ViewCompat.animate(popBackground).setDuration(1500).alpha(1f);
            }
            @Override public void onAnimationEnd(Animation animation) {
            }
            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Public, so callers outside this class can close the panel. The background fades out over 10
     * ms, and the panel is removed from layout when the slide-down ends.
     */
    public void hidePop() {
        Animation bottomDown = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_down);
        lightPop.startAnimation(bottomDown);
        bottomDown.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                ViewCompat.animate(popBackground).setDuration(10).alpha(0.01f);
            }
            @Override public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so the closed panel takes no space in the layout.
                lightPop.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
    }


}
