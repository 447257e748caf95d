/*
 * Runs the camera look screen. It inflates the white balance, ISO, legacy and IPP2 color controls,
 * asks mRCP for their current values, and redraws each control when the matching update callback
 * arrives. Buttons do one of four things: open pickers, menus or action sheets through foolV;
 * write fixed values with mRCP.setParameter; or bind one shared slider to a single parameter
 * through showSlider. During a slider drag, positions map linearly from 0..10000 onto the
 * parameter's range, and a main-looper Handler sends the newest value at most every 333 ms.
 * Incoming values for that parameter are ignored until a timer, 750 ms after release, clears
 * mIsSliding and re-reads the parameter. The currPARAM, currMin, currMax, currDivider and
 * currDefault fields are shared by showSlider, the slider listeners, the reset and value buttons
 * and onUpdateInt, so showSlider must run before any of them uses the slider.
 */
package net.fennenor.foolcontrol;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.belvalix.rcp.RCPCamera;

import java.util.Timer;
import java.util.TimerTask;

//Screen LOOK : IPP2 / white balance / color settings

public class aLookFragment extends CameraUIFragment {

    /**
     * Layout groups that refreshValues and the COLOR_SCIENCE update show or hide. The legacy group
     * and the IPP2 group with its top bar are switched as a pair, while the LUT and slider groups
     * are toggled on their own.
     */
    private LinearLayout lookBaked_lay, lookIPP2topBar_lay, lookIPP2_lay, lookLut_lay, lookslider_lay, lookLegacy_lay, lookCommon_lay;
    private ImageButton lookColorScience_ib, lookClose_ib, lookHelp_ib,lookProgress_ib;
    /**
     * Buttons passed to buttonTouchSetup are told apart in buttonAction by comparing the pressed
     * view against these fields.
     */
    private Button lookAutoWB_b, lookColorSpaceLegacy_b, lookGammaSpaceLegacy_b, lookIPP2_baked_b, lookIPP2_OTM_b, lookIPP2_HRO_b, lookIPP2_OCS_b, lookBright_b, lookExpo_b, lookCntr_b, lookSat_b, lookRaw_b, lookKelvin_b, lookLutSelect_b;
    private Button lookLutMenu_b, lookTint_b, lookISO_b, lookMonitorConfig_b, lookIPP2MON_lab, lookIPP2_monStatus_b, lookIPP2_RWG_lab, lookIPP2_LOG3G_lab, lookIPP2_HRO_lab, lookIPP2_OCS_lab, lookIPP2_OTM_lab;
    private Button looksliderreset_b, lookShwd_b, lookRedGain_b, lookGreenGain_b, lookBlueGain_b, lookFLUT_b, lookIPP2_baked_lab, lookTools_b, lookIsoCal_b, lookIPP2expcomp_b, lookIPP2top_b, lookResettop_b, lookIPP2CDLtop_b, looksliderDisplayVal_b, looksliderTitle_b, looksliderInfo_lab, lookSliderMin_lab, lookSliderMax_lab, lookPresets_b, lookPresetCreate_b;

    /**
     * White balance preset buttons; imageButtonAction maps each one to a fixed color temperature
     * and a zero tint.
     */
    private ImageButton WB_candle, WB_sodium, WB_tungsten, WB_fluo, WB_flash, WB_daylight, WB_cloudy, WB_shade;

    /**
     * Shared slider for whichever parameter showSlider selected. initSeekBar fixes its range at 0
     * to 10000 steps, independent of the parameter's own range.
     */
    public SeekBar lookSliderMain;

    /**
     * Rebuilt on each drag start; its messages re-post themselves every 333 ms while mIsSliding is
     * true.
     */
    private Handler sliderTimer;

    private ViewGroup mRootView;

    /**
     * Bounds of the most recently pressed view in its parent's coordinates. Every touch listener
     * in this class sets it on ACTION_DOWN and reads it on later MOVE and UP events to tell
     * whether the finger is still inside.
     */
    private Rect rect;

    /**
     * Slider context filled in by showSlider: the parameter range currMin..currMax, the reset
     * value, the accent color and the decimals. oldCSci starts at -1, so the first COLOR_SCIENCE
     * report, whether 0 or 1, always counts as a change.
     */
    private int currValue, oldCSci = -1, currColor, currMin, currMax, currDefault, currDigits;

    /**
     * currPARAM is the parameter key the slider edits; currParamLabel is its uppercased title.
     */
    private String currPARAM, currParamLabel, currImageName;
    /**
     * currDivider turns raw integer values into displayed ones, so 1250 / 1000 shows as 1.250.
     * touchX and touchY hold where the current drag started, and currX and currY the latest
     * pointer position, both in slider coordinates.
     */
    private float currDivider, touchX, touchY, currX, currY;

    private view_histogram lookhistogramView;

    /**
     * True from drag start until the release timer fires. It keeps the Handler send loop running
     * and stops onUpdateInt from moving the thumb while the user drags.
     */
    private boolean mIsSliding = false;

    /**
     * Pointer position at the previous progress event, used to get the horizontal step and the
     * vertical direction between events.
     */
    private float prevY = 0, prevX = 0;

    /**
     * valueToSend is the newest parameter value produced by sendSliderValue, and lastSentValue the
     * last one passed to mRCP. realPos is the slider position this code computed, which differs
     * from the SeekBar's raw progress when precision scaling is active.
     */
    private int valueToSend, lastSentValue, realPos = 0;

    private SeekBar looksSliderRelative;

    /**
     * Release timer: runs once 750 ms after a drag ends, and is cancelled if a new drag starts
     * first.
     */
    private TimerTask mSliderTask = null;
    private Timer mSliderTimer = null;

    /**
     * True only between the delayed runnable in showSlider and the next hideSlider; gates slider
     * updates in onUpdateInt and updateWB.
     */
    private boolean sliderVisible = false;

    private ProgressBar longClickprogressBar;

    public aLookFragment(RCPCamera r) {
        super(r);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance in foolV so other code can reach the look screen.
        foolV.aLookFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container; the returned root is handed back to the
        // framework at the end.
        mRootView = (ViewGroup) inflater.inflate(R.layout.a_look_fragment, container, false);

        longClickprogressBar = (ProgressBar) mRootView.findViewById(R.id.longClickprogressBar);

        lookAutoWB_b = (Button) mRootView.findViewById(R.id.lookAutoWB_b);//auto WB
        lookBlueGain_b = (Button) mRootView.findViewById(R.id.lookBlueGain_b);//blue
        lookBright_b = (Button) mRootView.findViewById(R.id.lookBright_b);//brightness
        lookCntr_b = (Button) mRootView.findViewById(R.id.lookCntr_b);//contrast
        lookColorSpaceLegacy_b = (Button) mRootView.findViewById(R.id.lookColorSpaceLegacy_b);//color space
        lookExpo_b = (Button) mRootView.findViewById(R.id.lookExpo_b);//exposure
        lookFLUT_b = (Button) mRootView.findViewById(R.id.lookFLUT_b);//FLUT
        lookGammaSpaceLegacy_b = (Button) mRootView.findViewById(R.id.lookGammaSpaceLegacy_b);//gamma curve
        lookGreenGain_b = (Button) mRootView.findViewById(R.id.lookGreenGain_b);//green
        lookIPP2_HRO_b = (Button) mRootView.findViewById(R.id.lookIPP2_HRO_b);//highlight rolloff
        lookIPP2_monStatus_b = (Button) mRootView.findViewById(R.id.lookIPP2_monStatus_b);//monitor status
        lookIPP2_OCS_b = (Button) mRootView.findViewById(R.id.lookIPP2_OCS_b);//output color space
        lookIPP2_OTM_b = (Button) mRootView.findViewById(R.id.lookIPP2_OTM_b);//output tone map
        lookIPP2CDLtop_b = (Button) mRootView.findViewById(R.id.lookIPP2CDLtop_b);//CDL top btn
        lookIPP2_baked_lab = (Button) mRootView.findViewById(R.id.lookIPP2_baked_lab);//baked look label
        lookIPP2_baked_b = (Button) mRootView.findViewById(R.id.lookIPP2_baked_b);//baked look
        lookIPP2expcomp_b = (Button) mRootView.findViewById(R.id.lookIPP2expcomp_b);//exposure comp
        lookIPP2top_b = (Button) mRootView.findViewById(R.id.lookIPP2top_b);//top bar IPP2 button
        lookISO_b = (Button) mRootView.findViewById(R.id.lookISO_b);//ISO/sensitivity
        lookIsoCal_b = (Button) mRootView.findViewById(R.id.lookIsoCal_b);//iso legacy/new btn
        lookKelvin_b = (Button) mRootView.findViewById(R.id.lookKelvin_b);//white balance kelvin
        lookLutMenu_b = (Button) mRootView.findViewById(R.id.lookLutMenu_b);//LUT menu
        lookLutSelect_b = (Button) mRootView.findViewById(R.id.lookLutSelect_b);//LUT select
        lookMonitorConfig_b = (Button) mRootView.findViewById(R.id.lookMonitorConfig_b);//monitor configuration
        lookPresetCreate_b = (Button) mRootView.findViewById(R.id.lookPresetCreate_b);//new preset
        lookPresets_b = (Button) mRootView.findViewById(R.id.lookPresets_b);//presets menu
        lookRaw_b = (Button) mRootView.findViewById(R.id.lookRaw_b);//raw/log view toggle
        lookRedGain_b = (Button) mRootView.findViewById(R.id.lookRedGain_b);//red
        lookResettop_b = (Button) mRootView.findViewById(R.id.lookResettop_b);//reset CDL button
        lookSat_b = (Button) mRootView.findViewById(R.id.lookSat_b);//saturation
        lookShwd_b = (Button) mRootView.findViewById(R.id.lookShwd_b);//shadow
        looksliderDisplayVal_b = (Button) mRootView.findViewById(R.id.looksliderDisplayVal_b);//slider value button
        looksliderreset_b = (Button) mRootView.findViewById(R.id.looksliderreset_b);//slider reset button
        looksliderTitle_b = (Button) mRootView.findViewById(R.id.looksliderTitle_b);//parameter name when sliding
        lookTint_b = (Button) mRootView.findViewById(R.id.lookTint_b);//white balance tint
        lookTools_b = (Button) mRootView.findViewById(R.id.lookTools_b);//tools button

        // Each call applies the bold font and foolText styling and installs the press-and-release
        // listener that ends in buttonAction.
        buttonTouchSetup(lookIPP2top_b);
        buttonTouchSetup(lookIPP2CDLtop_b);
        buttonTouchSetup(lookResettop_b);
        buttonTouchSetup(lookTools_b);
        buttonTouchSetup(lookRaw_b);
        buttonTouchSetup(lookKelvin_b);
        buttonTouchSetup(lookTint_b);
        buttonTouchSetup(lookAutoWB_b);
        buttonTouchSetup(lookISO_b);
        buttonTouchSetup(lookSat_b);
        buttonTouchSetup(lookCntr_b);
        buttonTouchSetup(lookBright_b);
        buttonTouchSetup(lookExpo_b);
        buttonTouchSetup(lookShwd_b);
        buttonTouchSetup(lookRedGain_b);
        buttonTouchSetup(lookGreenGain_b);
        buttonTouchSetup(lookBlueGain_b);
        buttonTouchSetup(lookFLUT_b);
        buttonTouchSetup(lookColorSpaceLegacy_b);
        buttonTouchSetup(lookGammaSpaceLegacy_b);
        buttonTouchSetup(lookIPP2_OTM_b);
        buttonTouchSetup(lookIPP2_HRO_b);
        buttonTouchSetup(lookIPP2_OCS_b);
        buttonTouchSetup(lookIPP2_monStatus_b);
        buttonTouchSetup(lookIPP2_baked_lab);
        buttonTouchSetup(lookIPP2_baked_b);
        buttonTouchSetup(lookIsoCal_b);
        buttonTouchSetup(lookIPP2expcomp_b);
        buttonTouchSetup(looksliderDisplayVal_b);
        buttonTouchSetup(looksliderreset_b);
        buttonTouchSetup(lookLutMenu_b);
        buttonTouchSetup(lookLutSelect_b);
        buttonTouchSetup(lookMonitorConfig_b);
        buttonTouchSetup(lookPresets_b);
        buttonTouchSetup(lookPresetCreate_b);

        foolV.setFont(looksliderTitle_b, "bold");
        foolV.foolText(looksliderTitle_b, -1, false, "**foolauto**", 1, true, false);

        lookIPP2MON_lab = (Button) mRootView.findViewById(R.id.lookIPP2MON_lab);
        // lookIPP2MON_lab acts as a button, opening the same monitor presets menu as
        // lookIPP2_monStatus_b; the other labels below only get styling.
        buttonTouchSetup(lookIPP2MON_lab);

        lookIPP2_HRO_lab = (Button) mRootView.findViewById(R.id.lookIPP2_HRO_lab);
        lookIPP2_LOG3G_lab = (Button) mRootView.findViewById(R.id.lookIPP2_LOG3G_lab);
        lookIPP2_OCS_lab = (Button) mRootView.findViewById(R.id.lookIPP2_OCS_lab);
        lookIPP2_OTM_lab = (Button) mRootView.findViewById(R.id.lookIPP2_OTM_lab);
        lookIPP2_RWG_lab = (Button) mRootView.findViewById(R.id.lookIPP2_RWG_lab);
        looksliderInfo_lab = (Button) mRootView.findViewById(R.id.looksliderInfo_lab);
        lookSliderMax_lab = (Button) mRootView.findViewById(R.id.lookSliderMax_lab);
        lookSliderMin_lab = (Button) mRootView.findViewById(R.id.lookSliderMin_lab);

        foolV.setFont(lookIPP2_RWG_lab, "bold");
        foolV.setFont(lookIPP2_LOG3G_lab, "bold");
        foolV.setFont(lookIPP2_OTM_lab, "bold");
        foolV.setFont(lookIPP2_HRO_lab, "bold");
        foolV.setFont(lookIPP2_OCS_lab, "bold");
        foolV.setFont(lookSliderMin_lab, "bold");
        foolV.setFont(lookSliderMax_lab, "bold");
        foolV.setFont(looksliderInfo_lab, "bold");

        foolV.foolText(lookIPP2_OTM_lab, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(lookIPP2_HRO_lab, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(lookIPP2_OCS_lab, -1, false, "**foolauto**", 1, true, false);

        lookClose_ib = (ImageButton) mRootView.findViewById(R.id.lookClose_ib);//close button
        lookColorScience_ib = (ImageButton) mRootView.findViewById(R.id.lookColorScience_ib);//switch legacy/IPP2 button
        lookHelp_ib = (ImageButton) mRootView.findViewById(R.id.lookHelp_ib);//help button

        WB_candle = (ImageButton) mRootView.findViewById(R.id.WB_candle);
        WB_cloudy = (ImageButton) mRootView.findViewById(R.id.WB_cloudy);
        WB_daylight = (ImageButton) mRootView.findViewById(R.id.WB_daylight);
        WB_flash = (ImageButton) mRootView.findViewById(R.id.WB_flash);
        WB_fluo = (ImageButton) mRootView.findViewById(R.id.WB_fluo);
        WB_shade = (ImageButton) mRootView.findViewById(R.id.WB_shade);
        WB_sodium = (ImageButton) mRootView.findViewById(R.id.WB_sodium);
        WB_tungsten = (ImageButton) mRootView.findViewById(R.id.WB_tungsten);

        // Image buttons use their own touch listener, which calls imageButtonAction instead of
        // buttonAction.
        imageButtonTouchSetup(WB_candle);
        imageButtonTouchSetup(WB_sodium);
        imageButtonTouchSetup(WB_tungsten);
        imageButtonTouchSetup(WB_fluo);
        imageButtonTouchSetup(WB_flash);
        imageButtonTouchSetup(WB_daylight);
        imageButtonTouchSetup(WB_cloudy);
        imageButtonTouchSetup(WB_shade);
        imageButtonTouchSetup(lookClose_ib);
        imageButtonTouchSetup(lookColorScience_ib);
        imageButtonTouchSetup(lookHelp_ib);

        lookProgress_ib = (ImageButton) mRootView.findViewById(R.id.lookProgress_ib);
        lookProgress_ib.setVisibility(View.INVISIBLE);

        lookCommon_lay = (LinearLayout) mRootView.findViewById(R.id.lookCommon_lay);
        lookIPP2_lay = (LinearLayout) mRootView.findViewById(R.id.lookIPP2_lay);
        lookIPP2topBar_lay = (LinearLayout) mRootView.findViewById(R.id.lookIPP2topBar_lay);
        lookBaked_lay = (LinearLayout) mRootView.findViewById(R.id.lookBaked_lay);
        lookLegacy_lay = (LinearLayout) mRootView.findViewById(R.id.lookLegacy_lay);
        lookLut_lay = (LinearLayout) mRootView.findViewById(R.id.lookLut_lay);
        lookslider_lay = (LinearLayout) mRootView.findViewById(R.id.lookslider_lay);

        // Default state before the camera answers: legacy controls visible, IPP2 hidden.
        // onUpdateInt swaps them once RCP_PARAM_COLOR_SCIENCE arrives, and refreshValues decides
        // whether the LUT group is shown.
        lookIPP2_lay.setVisibility(View.GONE);
        lookLegacy_lay.setVisibility(View.VISIBLE);
        lookIPP2topBar_lay.setVisibility(View.GONE);
        lookResettop_b.setVisibility(View.VISIBLE);
        lookLut_lay.setVisibility(View.INVISIBLE);
        lookslider_lay.setVisibility(View.INVISIBLE);

        lookSliderMain = (SeekBar) mRootView.findViewById(R.id.lookSliderMain);
        looksSliderRelative = (SeekBar) mRootView.findViewById(R.id.looksSliderRelative);

        // initSeekBar must run after both SeekBars are looked up, since it installs listeners on
        // lookSliderMain.
        initSeekBar();

        initHisto();

        lookIPP2CDLtop_b.setVisibility(View.INVISIBLE);

        return mRootView;
    }

    //---------------> HISTOGRAM TOUCH

    private void initHisto() {
        // Same press-and-release handling as the buttons, but a release inside the histogram opens
        // the full histogram screen through camController.
        lookhistogramView = (view_histogram) mRootView.findViewById(R.id.lookhistogramView);

        lookhistogramView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the view, so adding getLeft and getTop
                        // puts them in the parent coordinates rect was built in. Leaving the
                        // bounds only undoes the dimming, and a later UP outside does nothing.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.camController.showFragment("histo");
                        } else {
                            v.setAlpha(1f);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    //---------------> INIT SLIDER

    private void initSeekBar() {
        // The SeekBar works in 10000 steps; sendSliderValue and onUpdateInt convert between these
        // steps and the parameter's own range.
        mIsSliding = false;
        lookSliderMain.setMax(10000);

        // Records the drag start and the latest pointer position before the SeekBar handles the
        // event; returning false leaves normal SeekBar handling in place.
        lookSliderMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                    // realPos starts at the thumb's position, so precision moves are measured from
                    // there.
                    realPos = lookSliderMain.getProgress();
                } else {
                    currX = ev.getX();
                    currY = ev.getY();
                }
                return false;
            }
        });

        lookSliderMain.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Fine control grows with vertical distance from the touch-down point. The
                    // first 40 dp count as no distance, then the factor rises linearly from 1 to
                    // maxFactor at max_area (the middle of the slider layout's vertical span, less
                    // the threshold) and keeps rising past it. Example with density 2, a 280 px
                    // vertical offset and a layout spanning y 400 to 800: threshold 80, distance
                    // 200, max_area 520, relUpwardsDist 0.385, ScalingFactor 6.4.
                    float threshold = 40 * foolV.displayDensity;
                    float maxFactor = 15;
                    float distToTouchPoint = currY - touchY;
                    float max_area = ((lookslider_lay.getTop() + lookslider_lay.getBottom()) / 2f) - threshold;
                    if (distToTouchPoint < 0) {
                        distToTouchPoint = distToTouchPoint * -1;
                    }
                    distToTouchPoint = distToTouchPoint - threshold;
                    if (distToTouchPoint < 0) {
                        distToTouchPoint = 0;
                    }
                    final float relUpwardsDist = distToTouchPoint / max_area;
                    double ScalingFactor = ((maxFactor - 1) * relUpwardsDist) + 1;
                    // While the vertical offset stays within the threshold the factor is 1, and
                    // the SeekBar's own progress is used unchanged.
                    int newPos = progress;
                    String iT = "MOVE UP TO INCREASE PRECISION";
                    if (ScalingFactor > 1.0) {
                        //Subtract normal SeekBar progress effect
                        float Xoffset = currX - prevX;
                        // aPos is where full-speed tracking would put the thumb, starting from
                        // realPos. adjustedValue is the same horizontal step divided by
                        // ScalingFactor: width 1000 px, Xoffset 50 px and factor 6.4 give a full
                        // step of 500 and an adjusted step of 78. thumbValue is computed only when
                        // this event moved the finger vertically back toward the touch-down
                        // height, on either side of it. It is then the gap between aPos and the
                        // raw progress, divided by 1 plus the vertical distance.
                        int aPos = realPos + (int) (lookSliderMain.getMax() * (Xoffset / lookSliderMain.getWidth()));
                        //Add corrected SeekBar progress effect
                        int adjustedValue = (int) ((float) (1.0 / ScalingFactor) * lookSliderMain.getMax() * (Xoffset / lookSliderMain.getWidth()));
                        //Substraction because we already know realPos will be greater
                        int thumbValue = 0;
                        //Calculate value added by thumb movement (Upwards drag motion only)
                        if ((touchY < currY && currY < prevY) || (touchY > currY && currY > prevY)) {
                            //XOR
                            thumbValue = (int) ((aPos - progress) / (1 + distToTouchPoint));
                        }
                        iT = "SLIDER PRECISION : x " + String.format("%.1f", ScalingFactor);
                        // Clamped to 0..10000, because realPos plus a step can leave the range at
                        // either end.
                        newPos = realPos + adjustedValue - thumbValue;
                        if (newPos < 0) {
                            newPos = 0;
                        }
                        if (newPos > lookSliderMain.getMax()) {
                            newPos = lookSliderMain.getMax();
                        }
                    }
                    // The info label shows either the hint or the current factor, such as "SLIDER
                    // PRECISION : x 6.4".
                    foolV.foolText(looksliderInfo_lab, -1, false, iT, 13, true, false);
                    // realPos and prevX/prevY are updated on every user event; otherwise the next
                    // Xoffset would include movement already applied.
                    realPos = newPos;
                    prevX = currX;
                    prevY = currY;
                    // sendSliderValue also calls setProgress, snapping the thumb to the corrected
                    // position. That call reports fromUser false, so it does not re-enter this
                    // branch.
                    sendSliderValue(newPos);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                // Cancels a pending release timer from the previous drag, so it cannot clear
                // mIsSliding or re-read the parameter in the middle of this one.
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                mIsSliding = true;
                foolV.foolText(looksliderInfo_lab, -1, false, "Move up to increase precision", 3, true, false);
                looksliderInfo_lab.setVisibility(View.VISIBLE);
                //Start handler to send timed commands
                valueToSend = -7777777;
                // Both values start at the same sentinel, so sendValueIfNew sends nothing until
                // sendSliderValue has stored a real value.
                lastSentValue = -7777777;
                // Each message sends the pending value if it changed and queues the next one 333
                // ms later, so the camera gets at most about three writes per second. The loop
                // ends by itself at the first message after mIsSliding turns false.
                sliderTimer = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (mIsSliding) {
                            sendValueIfNew();
                            sliderTimer.sendEmptyMessageDelayed(1, 333);
                        }
                    }
                };
                // Delay 0 queues the loop's first tick at once.
                sliderTimer.sendEmptyMessageDelayed(1, 0);//start cam command sender
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                // Pushes the final thumb position into valueToSend. mIsSliding is still true here,
                // so the Handler loop sends it on its next tick, within 333 ms.
                sendSliderValue(seekBar.getProgress());
                looksliderInfo_lab.setVisibility(View.INVISIBLE);

                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                // After 750 ms the drag is over: clearing mIsSliding stops the send loop and
                // re-enables onUpdateInt, and getParameter asks for the value the camera kept so
                // the slider resyncs. This runs on the Timer's own thread, not the main thread.
                mSliderTask = new TimerTask() {
                    @Override
                    public void run() {
                        mIsSliding = false;
                        mRCP.getParameter(currPARAM);
                    }
                };
                mSliderTimer = new Timer();
                try {
                    mSliderTimer.schedule(mSliderTask, 750);
                } catch (IllegalStateException e) {
                }
            }
        });
    }

    /**
     * Called only from the Handler loop, so camera writes during a drag are rate-limited; a value
     * equal to the last one sent is skipped.
     */
    private void sendValueIfNew() {
        //Check for new pending slider position (only send value if new)
        if (valueToSend != lastSentValue) {
            lastSentValue = valueToSend;
            mRCP.setParameter(currPARAM, lastSentValue);
        }
    }

    //------------------------------> UTILS

    private void sendSliderValue(int newPos) {

        // Linear map from slider steps to parameter units. With sliderMin 0 the intercept reduces
        // to paramMin, so value = currMin + newPos * (currMax - currMin) / 10000. Example: currMin
        // 1700, currMax 10000 and newPos 5000 give 1700 + 4150 = 5850.
        float sliderMin = 0;
        float sliderMax = lookSliderMain.getMax();//10000

        float paramMin = currMin;
        float paramMax = currMax;
        float sliderPos = newPos;

        float Slope = (paramMax - paramMin) / (sliderMax - sliderMin);
        float Intercept = (paramMin * sliderMax - sliderMin * paramMax) / (sliderMax - sliderMin);

        float paramValue = Slope * sliderPos + Intercept;

        // Moves the thumb to the corrected position, which differs from the raw touch position
        // when precision scaling applied.
        lookSliderMain.setProgress(newPos);

        // Truncated to int and only stored here; the Handler loop performs the actual send.
        valueToSend = (int) paramValue;

        // Shown with three decimals after dividing by currDivider, so 5850 / 1000 prints 5.850.
        // Color temperature instead shows the raw value with K, as in 5850 K.
        String ts = String.format("%.3f", paramValue / currDivider);
        if (currPARAM.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
            ts = String.valueOf((int) paramValue) + " K";
        }

        looksliderDisplayVal_b.setText(ts);
    }

    //------------------------------> REFRESH FROM CAM STATE

    @Override
    public void refreshValues() {

        // Closes any open slider and picks the accent colors, then requests parameters whose
        // replies drive the rest of the UI through the update callbacks.
        super.refreshValues();

        lookProgress_ib.getDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);

        hideSlider();

        // Blue accent by default, switched to green when the cached playback state is 1;
        // showSlider later copies colorAccentOverride into currColor.
        foolV.colorAccentOverride = R.color.foolLightBlu;
        foolV.colorAccentDarkOverride = R.color.foolBlueDark;

        if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_STATE") == 1) {
            foolV.colorAccentOverride = R.color.foolGreen;
            foolV.colorAccentDarkOverride = R.color.foolGreenDark;
        }

        // Without color science support, the legacy layout set in onCreateView stays and
        // refreshColor runs right away. Otherwise refreshColor waits for the COLOR_SCIENCE reply
        // in onUpdateInt, and runs there only when the value differs from oldCSci.
        if (mRCP.getIsSupported("RCP_PARAM_COLOR_SCIENCE") == 0) {
            lookColorScience_ib.setVisibility(View.INVISIBLE);
            refreshColor();//actual refresh
        } else {
            lookColorScience_ib.setVisibility(View.VISIBLE);
            mRCP.getParameter("RCP_PARAM_COLOR_SCIENCE");//refresh happening through UI notification
        }

        // Monochrome camera types get tint hidden and the kelvin and saturation buttons disabled
        // and greyed. The else branch re-enables them but leaves their text to updateWB and the
        // SATURATION update.
        if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME")) {
            lookTint_b.setVisibility(View.INVISIBLE);
            lookKelvin_b.setEnabled(false);
            foolV.foolText(lookKelvin_b, -1, false, "Mono", 3, true, false);
            lookKelvin_b.setTextColor(0xFF777777);
            lookSat_b.setEnabled(false);
            foolV.foolText(lookSat_b, -1, false, "`Saturation", 3, true, false);
            lookSat_b.setTextColor(0xFF444444);//dark grey
        } else {
            lookTint_b.setVisibility(View.VISIBLE);
            lookKelvin_b.setEnabled(true);
            lookKelvin_b.setTextColor(0xFFffffff);
            lookSat_b.setEnabled(true);
        }

        // The LUT group is shown only when LUT feed 1 is supported; its current value then arrives
        // through onUpdateString.
        if (mRCP.getIsSupported("RCP_PARAM_LUT_FEED_1") == 0) {
            lookLut_lay.setVisibility(View.INVISIBLE);
        } else {
            lookLut_lay.setVisibility(View.VISIBLE);
            mRCP.getParameter("RCP_PARAM_LUT_FEED_1");
        }

        mRCP.getParameter("RCP_PARAM_PLAYBACK_STATE");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void foolSerial(String id, String com, byte[] payload) {
    }

    //------------------------> LIST REFRESH

    private void refreshColor() {

        // Requests every value and list this screen shows. Nothing is drawn here; each reply is
        // handled in onUpdateInt, onUpdateString, onUpdate, onUpdateListStrings or onStatusUpdate.
        mRCP.getParameter("RCP_PARAM_COLOR_TEMPERATURE");//enabled/supported through UI notification
        mRCP.getParameter("RCP_PARAM_TINT");//enabled/supported through UI notification
        mRCP.getParameter("RCP_PARAM_ISO");//enabled/supported through UI notification
        mRCP.getList("RCP_PARAM_RECORD_R3D_METADATA_CURVE");//enabled/supported through UI notification
        mRCP.getList("RCP_PARAM_GAMMA_SPACE");//enabled/supported through UI notification
        mRCP.getList("RCP_PARAM_COLOR_SPACE");//value/enabled/supported through UI notification
        mRCP.getParameter("RCP_PARAM_OUTPUT_TONE_MAP");//enabled/supported through UI notification
        mRCP.getList("RCP_PARAM_OUTPUT_TRANSFORM");//enabled/supported through UI notification
        mRCP.getParameter("RCP_PARAM_ROLL_OFF");//enabled/supported through UI notification
        mRCP.getParameter("RCP_PARAM_ISO_CAL2_ENABLED");
        mRCP.getParameter("RCP_PARAM_LOG_VIEW_MODE");
        mRCP.getParameter("RCP_PARAM_EXPOSURE_ADJUST");
        mRCP.getParameter("RCP_PARAM_DISPLAY_PRESET_REAR_LCD");
        mRCP.getParameter("RCP_PARAM_DISPLAY_PRESET_REAR_EVF");
        mRCP.getParameter("RCP_PARAM_DISPLAY_PRESET_HDSDI");
        mRCP.getParameter("RCP_PARAM_DISPLAY_PRESET_HDMI");
        mRCP.getParameter("RCP_PARAM_DISPLAY_PRESET_EVF");
        mRCP.getParameter("RCP_PARAM_DISPLAY_PRESET_LCD");
        mRCP.getList("RCP_PARAM_RECORD_PROXY_BAKED_IN_SETTINGS");//enabled/supported through UI notification

        // Each code is sent to sendCore as its own G: request.
        String lCS[] = {"COLTMP", "TINT", "FLUT", "SHADOW", "REDG", "GREENG", "BLUEG", "SATURAT", "CONTRST", "BRIGHT", "EXPCOMP"};
        for(String s:lCS)mRCP.sendCore("G:" + s + ":");

        mRCP.getParameter("RCP_PARAM_RAW_MODE");
    }

    @Override
    public void onUpdateListStrings(String id, String listHeader, String listFlags, String[] listStrings, int[] listValues) {

        // listHeader is a pipe-separated record that needs at least seven fields. Each field is
        // parsed, and a non-numeric one throws NumberFormatException. Only keyLabel and
        // currentIndex drive the display, and currentIndex must be a valid index into listStrings.
        String listHeaderArray[] = listHeader.split("\\|");
        String listArrayFlags[] = listFlags.split("\\|");

        String keyLabel = listHeaderArray[0];//key label
        int isEnabled = Integer.parseInt(listHeaderArray[1]);//array of true/false for entire list
        int currentIndex = Integer.parseInt(listHeaderArray[2]);//currently selected index
        int actualListLength = Integer.parseInt(listHeaderArray[3]);//actual list length given to list array (not necessarily same as listStrings.length)
        int dataSize = Integer.parseInt(listHeaderArray[4]);//optional key values array size (0 -> No keyvalues, listStrings content only)
        int flags = Integer.parseInt(listHeaderArray[5]);//optional flags bitfield - unused
        int finalPayloadLength = Integer.parseInt(listHeaderArray[6]);//payload length

        if (keyLabel.equals("RCP_PARAM_RCP_VERSION")) {


        } else if (keyLabel.equals("RCP_PARAM_OUTPUT_TRANSFORM")) {

            foolV.foolText(lookIPP2_OCS_b, 26, false, listStrings[currentIndex], -1, true, false);

        } else if (keyLabel.equals("RCP_PARAM_RECORD_PROXY_BAKED_IN_SETTINGS")) {

            // Splits a name of the form "A (B)" at the first " (" so it fits on two lines, giving
            // A, a line break, then (B). With several parenthesised parts only the first is kept,
            // so "A (B) (C)" also ends as A and (B).
            String result[] = listStrings[currentIndex].split(" \\(");
            String twoLines = listStrings[currentIndex];
            if (result.length > 1) {
                twoLines = result[0] + "\n(" + result[1];
            }
            lookIPP2_baked_b.setLines(2);
            foolV.foolText(lookIPP2_baked_b, -1, false, twoLines, 13, true, false);

        } else if (keyLabel.equals("RCP_PARAM_COLOR_SPACE")) {
            foolV.foolText(lookColorSpaceLegacy_b, 22, false, listStrings[currentIndex], -1, true, false);
        } else if (keyLabel.equals("RCP_PARAM_GAMMA_SPACE")) {
            //gamma curve OLD FW only
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 0) {
                // Both list replies fill lookGammaSpaceLegacy_b, and the KEY_MAPPING_ACTION_LIST
                // support flag decides which one is used: 0 for GAMMA_SPACE, 1 for the
                // METADATA_CURVE list. The other reply is ignored, and buttonAction picks its
                // picker by the same flag.
                foolV.foolText(lookGammaSpaceLegacy_b, 22, false, listStrings[currentIndex], -1, true, false);
            }

        } else if (keyLabel.equals("RCP_PARAM_RECORD_R3D_METADATA_CURVE")) {
            //gamma curve NEW FW only
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 1) {
                foolV.foolText(lookGammaSpaceLegacy_b, 22, false, listStrings[currentIndex], -1, true, false);
            }
        }
    }

    //------------------------------------> NOTIFICATIONS

    @Override
    public void onStatusUpdate(String id, String paramId, int enabled, int enabledValid, int supported, int supportedValid) {
        // Only the baked-in proxy settings status is handled: the baked group is hidden while the
        // camera reports it disabled, and the supported flags are not consulted.
        if (paramId.equals("RCP_PARAM_RECORD_PROXY_BAKED_IN_SETTINGS")) {
            lookBaked_lay.setVisibility((enabled == 0) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onUpdateString(String id, String param) {

        // param has the form KEY;value. Only params[1] is read, and the display preset cases
        // ignore it and rebuild from the cache in monUpdate.
        String[] params = param.split(";");

        if (params[0].equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            String to;
            // A false color mode containing OFF, in any letter case, shows the plain Tools label;
            // any other mode name replaces it.
            if (params[1].toUpperCase().contains("OFF")) {
                to = "Tools";
            } else {
                to = params[1];
            }
            foolV.foolText(lookTools_b, -1, false, to, 3, true, false);
        } else if (params[0].equals("RCP_PARAM_LUT_FEED_1")) {
            foolV.foolText(lookLutSelect_b, 28, false, params[1], 3, true, false);
        } else if (params[0].equals("RCP_PARAM_OUTPUT_TONE_MAP")) {
            foolV.foolText(lookIPP2_OTM_b, 26, false, params[1], 3, true, false);
        } else if (params[0].equals("RCP_PARAM_ROLL_OFF")) {
            foolV.foolText(lookIPP2_HRO_b, 26, false, params[1], 3, true, false);
        } else if (params[0].equals("RCP_PARAM_DISPLAY_PRESET_LCD")) {
            monUpdate();
        } else if (params[0].equals("RCP_PARAM_DISPLAY_PRESET_EVF")) {
            monUpdate();
        } else if (params[0].equals("RCP_PARAM_DISPLAY_PRESET_HDSDI")) {
            monUpdate();
        } else if (params[0].equals("RCP_PARAM_DISPLAY_PRESET_HDMI")) {
            monUpdate();
        } else if (params[0].equals("RCP_PARAM_DISPLAY_PRESET_REAR_LCD")) {
            monUpdate();
        } else if (params[0].equals("RCP_PARAM_DISPLAY_PRESET_REAR_EVF")) {
            monUpdate();
        }
    }

    @Override
    public void onUpdateInt(String id, String param, int value) {

        // Moves the slider only when it is open, not being dragged and showing this parameter.
        // During a drag the user's position wins, and the release timer re-requests the value
        // afterwards.
        if (sliderVisible && !mIsSliding && param.equals(currPARAM)) {//update slider only

            String ts = String.format("%.3f", value / currDivider);
            if (param.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
                ts = String.valueOf(value) + " K";
            }
            looksliderDisplayVal_b.setText(ts);

            float paramMin = currMin;
            float paramMax = currMax;
            float sliderMax = lookSliderMain.getMax();
            float sliderMin = 0;

            // Inverse of sendSliderValue: position = (value - currMin) * 10000 / (currMax -
            // currMin). Example: 5850 with range 1700..10000 gives 4150 * 10000 / 8300 = 5000.
            float Slope = (sliderMax - sliderMin) / (paramMax - paramMin);
            float Intercept = (sliderMin * paramMax - paramMin * sliderMax) / (paramMax - paramMin);

            float sliderPosition = Slope * value + Intercept;
            lookSliderMain.setProgress((int) sliderPosition);
        }

        // Color science 0 shows the legacy controls and the Raw label; any other value shows the
        // IPP2 controls and the Log label. refreshColor re-runs only when the value changes from
        // the one last seen.
        if (param.equals("RCP_PARAM_COLOR_SCIENCE")) {
            if (value == 0) {
                //legacy
                lookIPP2topBar_lay.setVisibility(View.INVISIBLE);
                lookIPP2_lay.setVisibility(View.INVISIBLE);
                lookLegacy_lay.setVisibility(View.VISIBLE);
                lookResettop_b.setVisibility(View.VISIBLE);
                foolV.foolText(lookRaw_b, -1, false, "Raw", -1, true, false);
            } else {
                lookLegacy_lay.setVisibility(View.INVISIBLE);
                lookResettop_b.setVisibility(View.INVISIBLE);
                lookIPP2_lay.setVisibility(View.VISIBLE);
                lookIPP2topBar_lay.setVisibility(View.VISIBLE);
                foolV.foolText(lookRaw_b, -1, false, "Log", -1, true, false);
            }
            if (oldCSci != value) {
                oldCSci = value;
                refreshColor();
            }
        } else if (param.equals("RCP_PARAM_PLAYBACK_STATE")) {
        } else if (param.equals("RCP_PARAM_ISO_CAL2_ENABLED")) {
            // ISO is re-requested because its display in onUpdate reads this flag from the cache.
            mRCP.getParameter("RCP_PARAM_ISO");//force refresh after cal_2 toggled
            if (value == 1) {
                foolV.foolText(lookIsoCal_b, -1, false, "New ISO Calibration", 3, true, false);
                lookIsoCal_b.setTextColor(0xFF6186BD);
                lookISO_b.setTextColor(0xFF6186BD);
            } else {
                foolV.foolText(lookIsoCal_b, -1, false, "Legacy Calibration", 3, true, false);
                lookIsoCal_b.setTextColor(0xFF555555);
                lookISO_b.setTextColor(Color.WHITE);
            }
        } else if (param.equals("RCP_PARAM_RAW_MODE")) {
            // RAW_MODE and LOG_VIEW_MODE both color lookRaw_b, green when on and grey when off.
            // buttonAction toggles both together, and whichever reply arrives last decides.
            if (value == 0) {
                lookRaw_b.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                lookRaw_b.setTextColor(foolV.getColorX(R.color.foolGreen));
            }
        } else if (param.equals("RCP_PARAM_LOG_VIEW_MODE")) {
            if (value == 0) {
                lookRaw_b.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                lookRaw_b.setTextColor(foolV.getColorX(R.color.foolGreen));
            }
        } else if (param.equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            int fcolor = foolV.getColorX(R.color.foolLightBlu);
            if (value == 0) {
                fcolor = foolV.getColorX(R.color.gray117);
            }
            lookTools_b.setTextColor(fcolor);
        } else if (param.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
            // Tint and temperature share updateWB, which reads both from foolV's cache instead of
            // the value argument.
            updateWB();
        } else if (param.equals("RCP_PARAM_TINT")) {
            updateWB();
        } else if (param.equals("RCP_PARAM_EXPOSURE_ADJUST")) {
            // Values are in thousandths, so 1500 shows as "Exp. Adjust : 1.50"; purple marks any
            // value other than 0.
            if (value == 0) {
                lookIPP2expcomp_b.setTextColor(0xFF777777);//grey
            } else {
                lookIPP2expcomp_b.setTextColor(0xFF8B5EB4);//purple
            }

            foolV.foolText(lookIPP2expcomp_b, -1, false, String.format("Exp. Adjust : %.2f", value / 1000f), 13, true, false);

        } else if (param.equals("RCP_PARAM_SATURATION")) {
            if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME")) {
                lookSat_b.setEnabled(false);
            } else {
                lookSat_b.setEnabled(true);

                // Saturation is neutral at 1000, the value lookResettop_b restores; other values
                // turn the label purple.
                if (value == 1000) {
                    lookSat_b.setTextColor(0xFF444444);//dark grey
                } else {
                    lookSat_b.setTextColor(0xFF8B5EB4);//purple
                }

                foolV.foolText(lookSat_b, -1, false, String.format("Saturation : %.3f", value / 1000f), 13, true, false);
            }
        } else if (param.equals("RCP_PARAM_CONTRAST")) {
            if (value == 0) {
                lookCntr_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookCntr_b.setTextColor(0xFF8B5EB4);//purple
            }
            foolV.foolText(lookCntr_b, -1, false, String.format("Contrast : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_EXPOSURE_COMPENSATION")) {
            if (value == 0) {
                lookExpo_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookExpo_b.setTextColor(0xFF8B5EB4);//purple
            }
            foolV.foolText(lookExpo_b, -1, false, String.format("Exposure : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_BRIGHTNESS")) {
            if (value == 0) {
                lookBright_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookBright_b.setTextColor(0xFF8B5EB4);//purple
            }
            foolV.foolText(lookBright_b, -1, false, String.format("Brightness : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_FLUT")) {
            if (value == 0) {
                lookFLUT_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookFLUT_b.setTextColor(0xFF7777FF);//light blue
            }
            foolV.foolText(lookFLUT_b, -1, false, String.format("FLUT : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_SHADOW")) {
            if (value == 0) {
                lookShwd_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookShwd_b.setTextColor(0xFF8B5EB4);//purple
            }
            foolV.foolText(lookShwd_b, -1, false, String.format("Shadow : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_RED_GAIN")) {
            // Gains are neutral at 1000. Above it, the HSV saturation of the hue (0 red, 120
            // green, 210 blue) grows as (value - 1000) / 3000, so 2500 gives 0.5.
            if (value == 1000) {
                lookRedGain_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookRedGain_b.setTextColor(Color.HSVToColor(new float[]{0, (value - 1000f) / 3000, .9f}));//red HSV
            }
            foolV.foolText(lookRedGain_b, -1, false, String.format("Red Gain : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_GREEN_GAIN")) {
            if (value == 1000) {
                lookGreenGain_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookGreenGain_b.setTextColor(Color.HSVToColor(new float[]{120, (value - 1000f) / 3000, .9f}));//green HSV
            }
            foolV.foolText(lookGreenGain_b, -1, false, String.format("Green Gain : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_BLUE_GAIN")) {
            if (value == 1000) {
                lookBlueGain_b.setTextColor(0xFF444444);//dark grey
            } else {
                lookBlueGain_b.setTextColor(Color.HSVToColor(new float[]{210, (value - 1000f) / 3000, .9f}));//blue HSV
            }
            foolV.foolText(lookBlueGain_b, -1, false, String.format("Blue Gain : %.3f", value / 1000f), 13, true, false);
        } else if (param.equals("RCP_PARAM_RECORD_STATE")) {
            // Record states 1 and 3 close this screen so the record view returns; 0, 2 and 4
            // change nothing.
            switch (value) {
                case 0:
                    //stop
                    break;
                case 1:
                    foolV.camController.hideFragment("look");//recording-> return to record
                    break;
                case 2:
                    //preroll
                    break;
                case 3:
                    foolV.camController.hideFragment("look");//recording-> return to record
                    break;
                case 4:
                    break;
            }
        }
    }

    @Override
    public void onUpdate(String id, String param) {

        // param has the form KEY;...; for ISO, params[1] is the shown text and params[3] goes to
        // foolV.setColorXbutton.
        String[] params = param.split(";");

        if (params[0].equals("RCP_PARAM_RECORD_STATE")) {

        } else if (params[0].equals("RCP_PARAM_ISO")) {
            String sens = "";
            // " LL" is appended when foolV's core cache entry C:SENSTVTY is exactly "0".
            if (foolV.getCoreCachePreset("C:SENSTVTY").equals("0")) {
                sens = " LL";
            }
            foolV.setColorXbutton(lookISO_b, params[3]);
            // With the new ISO calibration active and color science 1, the steel color overrides
            // whatever setColorXbutton applied.
            if (foolV.getCacheInt("RCP_PARAM_ISO_CAL2_ENABLED") == 1 && foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 1) {
                lookISO_b.setTextColor(foolV.getColorX(R.color.foolsteel));
            }
            foolV.foolText(lookISO_b, 32, true, params[1] + sens, -1, true, false);

        }
    }

    @Override
    public void onUpdateHistogram(String id, int[] redGraph, int[] greenGraph, int[] blueGraph, int[] lumaGraph, int bottomClip, int topClip, String histCode) {
        
        // Histogram arrays and clip counts are passed to the view unchanged.
        lookhistogramView.setValues(redGraph, greenGraph, blueGraph, lumaGraph, bottomClip, topClip, histCode);
    }

    @Override
    public void showMasterProgress() {
        foolV.showMasterProgress(lookProgress_ib);
    }

    /**
     * Redraws kelvin and tint from cached values, and on monochrome cameras leaves both as
     * refreshValues set them. Above 5000 K the label shades toward blue with saturation (K - 5000)
     * / 5500, so 7500 K gives 0.45. At 5000 K and below it shades toward orange with (5000 - K) /
     * 3500, so 3200 K gives 0.51. Tint is shown in thousandths and shaded green above 0 or magenta
     * otherwise; 7000 gives "TINT : 7.000" at saturation 0.1.
     */
    private void updateWB() {
        if (!foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME")) {
            lookKelvin_b.setText(String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K");
            float colK = foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE") - 5000;
            if (colK > 0) {
                lookKelvin_b.setTextColor(Color.HSVToColor(new float[]{210, colK / 5500, .8f}));//=>blue
            } else {
                lookKelvin_b.setTextColor(Color.HSVToColor(new float[]{20, colK / -3500, .8f}));//=>orange
            }
            float tintz = foolV.getCacheInt("RCP_PARAM_TINT");
            foolV.foolText(lookTint_b, -1, false, String.format("TINT : %.3f", tintz / 1000), 13, false, false);

            if (foolV.getCacheInt("RCP_PARAM_TINT") > 0) {
                lookTint_b.setTextColor(Color.HSVToColor(new float[]{120, tintz / 70000, .8f}));//green
            } else {
                lookTint_b.setTextColor(Color.HSVToColor(new float[]{310, tintz / -70000, .8f}));//magenta
            }

            // When the open slider edits tint or temperature, its title and bar take the new
            // button color so they track the value.
            if (sliderVisible) {
                if (currPARAM.equals("RCP_PARAM_TINT")) {
                    looksliderTitle_b.setTextColor(lookTint_b.getTextColors());
                    lookSliderMain.getProgressDrawable().setColorFilter(lookTint_b.getCurrentTextColor(), PorterDuff.Mode.MULTIPLY);
                } else if (currPARAM.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
                    looksliderTitle_b.setTextColor(lookKelvin_b.getTextColors());
                    lookSliderMain.getProgressDrawable().setColorFilter(lookKelvin_b.getCurrentTextColor(), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }

    /**
     * Builds one line per display output in a fixed order (LCD, EVF, HDSDI, HDMI, LCD2, EVF2),
     * each as label : cached preset. Outputs whose cached string is empty are skipped. The same
     * text is set and then passed through foolText, and any of the six preset updates triggers a
     * full rebuild.
     */
    private void monUpdate() {

        String mon = "";
        for (int i = 0; i < 6; i++) {
            String p = "";
            String d = "";
            switch (i) {
                case 0:
                    p = "RCP_PARAM_DISPLAY_PRESET_LCD";
                    d = "LCD : ";
                    break;
                case 1:
                    p = "RCP_PARAM_DISPLAY_PRESET_EVF";
                    d = "EVF : ";
                    break;
                case 2:
                    p = "RCP_PARAM_DISPLAY_PRESET_HDSDI";
                    d = "HDSDI : ";
                    break;
                case 3:
                    p = "RCP_PARAM_DISPLAY_PRESET_HDMI";
                    d = "HDMI : ";
                    break;
                case 4:
                    p = "RCP_PARAM_DISPLAY_PRESET_REAR_LCD";
                    d = "LCD2 : ";
                    break;
                case 5:
                    p = "RCP_PARAM_DISPLAY_PRESET_REAR_EVF";
                    d = "EVF2 : ";
                    break;
            }
            if (!foolV.getCacheStr(p).equals("")) {
                mon = mon + d + foolV.getCacheStr(p) + "\n";
            }
        }
        lookIPP2_monStatus_b.setText(mon);

        foolV.foolText(lookIPP2_monStatus_b, -1, false, mon, 13, true, false);
    }

    //------------------------------------> BUTTONS

    private void buttonTouchSetup(Button mBut) {

        // Styles the button and installs the shared press handling. ACTION_DOWN dims the button
        // and stores its bounds in rect, and moving outside restores full opacity. ACTION_UP
        // inside plays the alpha animation, ticks and runs buttonAction; UP outside or CANCEL only
        // restores opacity.
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN://touch down
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE://moving
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            return true;
                        }
                        // A move that stays inside returns false, leaving the event unconsumed.
                        return false;
                    case MotionEvent.ACTION_UP://touch up
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);

                            foolV.tick();

                            buttonAction(mBut);

                        } else {
                            v.setAlpha(1f);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;
                    default:
                        return false;
                }
            }

        });
    }

    /**
     * Dispatches on which Button was pressed by comparing it against the fields from onCreateView.
     * Most actions that open something else close the slider first; slider buttons rebind it to
     * their own parameter, replacing the previous one.
     */
    private void buttonAction(Button mBut) {

        if (mBut.equals(lookTools_b)) {
            hideSlider();
            foolV.actionSheetTitle = "TOOLS";
            foolV.showActionSheet();
        } else if (mBut.equals(lookIPP2top_b)) {
            hideSlider();
            foolV.actionSheetTitle = "IPP2";
            foolV.showActionSheet();
        } else if (mBut.equals(lookIsoCal_b)) {
            hideSlider();
            foolV.toggle("RCP_PARAM_ISO_CAL2_ENABLED");
        } else if (mBut.equals(lookISO_b)) {
            hideSlider();
            foolV.aPickerFragment.showPicker("isolook");
        } else if (mBut.equals(lookKelvin_b)) {
            showSlider("RCP_PARAM_COLOR_TEMPERATURE");
        } else if (mBut.equals(lookTint_b)) {
            showSlider("RCP_PARAM_TINT");
        } else if (mBut.equals(lookRaw_b)) {
            // Raw mode and log view are flipped together, and both replies color lookRaw_b.
            foolV.toggle("RCP_PARAM_RAW_MODE");
            foolV.toggle("RCP_PARAM_LOG_VIEW_MODE");//toggle raw mode and log view together
        } else if (mBut.equals(lookAutoWB_b)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(8));
        } else if (mBut.equals(lookMonitorConfig_b)) {
            // The monitor menu layout, like the gamma picker, depends on KEY_MAPPING_ACTION_LIST
            // support; the menu strings are passed to foolV.injector as they stand.
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 0) {
                foolV.injector("MONITOR CONFIG", "#$FOOLMENU:D:MENUTREE:" +
                        "0|0|0|0,1,1,3,25,0,Monitor Setup|" +
                        "0|0,1,1,3,98,0,Brightness|" +
                        "0|8,1,1,3,97,0,Monitor Priority List,RCP_PARAM_MONITOR_PRIORITY_LIST|" +
                        "0|5,1,1,3,219,0,Output Sharpness,RCP_PARAM_OUTPUT_SHARPNESS|:\n");
            } else {
                foolV.injector("MONITOR CONFIG", "#$FOOLMENU:D:MENUTREE:" +
                        "0|0|0|0,1,1,3,101,0,Monitors|" +
                        "0|3,1,1,3,200,0,_2,RCP_PARAM_UI_LOCK_TOUCHSCREEN,0%|0%|1%|0%|0%|0%||" +
                        "0|5,1,1,3,194,0,_0,RCP_PARAM_OUTPUT_SHARPNESS|:\n");
            }

        } else if (mBut.equals(lookIPP2MON_lab) || mBut.equals(lookIPP2_monStatus_b)) {
            hideSlider();
            foolV.injector("MONITOR PRESETS", "#$FOOLMENU:D:MENUTREE:" +
                    "0|0|0|5,1,1,3,117,0,_2,RCP_PARAM_DISPLAY_PRESET_EVF|" +
                    "0|5,1,1,3,104,0,_2,RCP_PARAM_DISPLAY_PRESET_LCD|" +
                    "0|5,1,1,3,131,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_LCD|" +
                    "0|5,1,1,3,145,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_EVF|" +
                    "0|5,1,1,3,173,0,_2,RCP_PARAM_DISPLAY_PRESET_HDSDI|" +
                    "0|5,0,0,3,160,0,_2,RCP_PARAM_DISPLAY_PRESET_HDMI|:\n");
        } else if (mBut.equals(lookLutMenu_b)) {
            hideSlider();
            foolV.injector("LUTs",
                    "#$FOOLMENU:D:MENUTREE:" +
                            "0|0|0|5,1,1,3,94,0,_2,RCP_PARAM_LUT_FEED_1|" +
                            "0|12,1,1,3,30,0,In Camera,RCP_PARAM_CAMERA_LUT_LIST,3,2,CAMERA_LUT_DELETE,Delete,0,CAMERA_LUT_EXPORT_TO_MEDIA,Export to SSD,1,CAMERA_LUT_EXPORT_ALL_TO_MEDIA,Export All|" +
                            "0|12,1,1,3,31,0,On Media\\: \\luts,RCP_PARAM_MEDIA_LUT_LIST,2,0,MEDIA_LUT_IMPORT_TO_CAMERA,Import to Camera,1,MEDIA_LUT_IMPORT_ALL_TO_CAMERA,Import All|" +
                            ":\n");
        } else if (mBut.equals(lookLutSelect_b)) {
            hideSlider();
            foolV.aPickerFragment.showPicker("lutfeed1");
        } else if (mBut.equals(lookIPP2_OCS_b)) {
            hideSlider();
            foolV.aPickerFragment.showPicker("outputcolorspace");
        } else if (mBut.equals(lookIPP2_OTM_b)) {
            hideSlider();
            foolV.aPickerFragment.showPicker("outputtonemap");
        } else if (mBut.equals(lookIPP2_HRO_b)) {
            hideSlider();
            foolV.aPickerFragment.showPicker("highlightrolloff");
        } else if (mBut.equals(lookIPP2_baked_b) || mBut.equals(lookIPP2_baked_lab)) {
            hideSlider();
            foolV.aPickerFragment.showPicker("baked");
        } else if (mBut.equals(lookIPP2expcomp_b)) {
            showSlider("RCP_PARAM_EXPOSURE_ADJUST");
        } else if (mBut.equals(looksliderreset_b)) {
            // Writes the default chosen by the last showSlider call. The thumb follows through
            // onUpdateInt once the camera reports the value and no drag is active.
            mRCP.setParameter(currPARAM, currDefault);
        } else if (mBut.equals(lookResettop_b)) {
            // Restores the neutral values onUpdateInt greys out: 1000 for saturation and the three
            // gains, 0 for contrast, brightness, exposure, shadow and FLUT.
            mRCP.setParameter("RCP_PARAM_SATURATION", 1000);
            mRCP.setParameter("RCP_PARAM_CONTRAST", 0);
            mRCP.setParameter("RCP_PARAM_BRIGHTNESS", 0);
            mRCP.setParameter("RCP_PARAM_EXPOSURE_COMPENSATION", 0);
            mRCP.setParameter("RCP_PARAM_SHADOW", 0);
            mRCP.setParameter("RCP_PARAM_RED_GAIN", 1000);
            mRCP.setParameter("RCP_PARAM_GREEN_GAIN", 1000);
            mRCP.setParameter("RCP_PARAM_BLUE_GAIN", 1000);
            mRCP.setParameter("RCP_PARAM_FLUT", 0);
            hideSlider();
        } else if (mBut.equals(looksliderDisplayVal_b)) {//dialog input for value
            // Opens a numeric entry dialog for the slider's parameter, prefilled from the cache.
            // The color code drops the alpha byte, so 0xFF8B5EB4 becomes #8B5EB4.
            foolV.resetDialog();
            foolV.dialogParam = currPARAM;
            foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
            foolV.dialogSetButTitle = "SET";
            foolV.dialogColorCode = String.format("#%06X", (0xFFFFFF & currColor));
            foolV.dialogMessage = currParamLabel;
            foolV.dialogParentID = 99;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);

            foolV.dialogEditSetup();

            foolV.showDialog();
        } else if (mBut.equals(lookSat_b)) {
            showSlider("RCP_PARAM_SATURATION");
        } else if (mBut.equals(lookCntr_b)) {
            showSlider("RCP_PARAM_CONTRAST");
        } else if (mBut.equals(lookBright_b)) {
            showSlider("RCP_PARAM_BRIGHTNESS");
        } else if (mBut.equals(lookExpo_b)) {
            showSlider("RCP_PARAM_EXPOSURE_COMPENSATION");
        } else if (mBut.equals(lookShwd_b)) {
            showSlider("RCP_PARAM_SHADOW");
        } else if (mBut.equals(lookRedGain_b)) {
            showSlider("RCP_PARAM_RED_GAIN");
        } else if (mBut.equals(lookGreenGain_b)) {
            showSlider("RCP_PARAM_GREEN_GAIN");
        } else if (mBut.equals(lookBlueGain_b)) {
            showSlider("RCP_PARAM_BLUE_GAIN");
        } else if (mBut.equals(lookFLUT_b)) {
            showSlider("RCP_PARAM_FLUT");
        } else if (mBut.equals(lookColorSpaceLegacy_b)) {
            hideSlider();
            foolV.aPickerFragment.showPicker("colorspacelook");
        } else if (mBut.equals(lookGammaSpaceLegacy_b)) {
            hideSlider();
            // Uses the same support flag as onUpdateListStrings, so the picker edits the list that
            // feeds this button.
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 0) {
                foolV.aPickerFragment.showPicker("gammaspacelook");
            } else {
                foolV.aPickerFragment.showPicker("gammacurvelook");
            }
        } else if (mBut.equals(lookPresets_b)) {
            // An empty presets_direct opens the presets screen normally; the create button sets
            // "look" instead.
            foolV.presets_direct = "";
            foolV.camController.showFragment("presets");
        } else if (mBut.equals(lookPresetCreate_b)) {
            foolV.presets_direct = "look";
            foolV.camController.showFragment("presets");
        }
    }

    /**
     * Same press handling as buttonTouchSetup, but for image buttons: no styling is applied, and
     * imageButtonAction runs before the tick.
     */
    private void imageButtonTouchSetup(ImageButton imBut) {

        imBut.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            imageButtonAction(imBut);
                            foolV.tick();
                        } else {
                            v.setAlpha(1f);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;
                    default:
                        return false;
                }
            }

        });
    }

    /**
     * Dispatches image button presses. Help opens foolActivity_help with a title, uppercased text
     * and a color as extras, and close hides this screen. The color science button opens the IPP2
     * action sheet, and the white balance buttons write a preset.
     */
    private void imageButtonAction(ImageButton imBut) {

        if (imBut.equals(lookHelp_ib)) {
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from foolV.context whatever kind of
            // Context it holds.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "LOOK HELP");
            intent.putExtra("text", getString(R.string.help_look).toUpperCase());
            intent.putExtra("color", "#FF575697");
            foolV.context.startActivity(intent);
        } else if (imBut.equals(lookClose_ib)) {
            foolV.camController.hideFragment("look");
        } else if (imBut.equals(lookColorScience_ib)) {
            foolV.actionSheetTitle = "IPP2";
            foolV.showActionSheet();
        } else if (imBut.equals(lookIPP2top_b)) {
            foolV.actionSheetTitle = "IPP2";
            foolV.showActionSheet();
        } else if (imBut.equals(WB_candle)) {
            // Each white balance preset sends the temperature and then zeroes tint, as two
            // separate writes.
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 1700);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        } else if (imBut.equals(WB_sodium)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 2800);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        } else if (imBut.equals(WB_tungsten)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 3200);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        } else if (imBut.equals(WB_fluo)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 4500);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        } else if (imBut.equals(WB_flash)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 5500);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        } else if (imBut.equals(WB_daylight)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 5600);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        } else if (imBut.equals(WB_cloudy)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 7500);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        } else if (imBut.equals(WB_shade)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 9000);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
        }
    }

    //---------------------------------> SLIDER ON/OFF

    private void showSlider(String param) {

        // Binds the shared slider to param: reads its range and divider from foolV's edit cache
        // and sets labels and colors. After 90 ms it shows the layout and asks for the live value.
        currPARAM = param;
        currParamLabel = foolV.decorated(mRCP.getParameterLabel(currPARAM)).toUpperCase();

        // The edit cache entry is split on ";" and needs at least six fields, with fields 1 to 4
        // being min, max, divider and decimals. With fewer, the previous parameter's range and
        // divider stay in place.
        String[] infox = foolV.getEditCache(param).split(";");//min, max, div, digits
        if (infox.length >= 6) {
            currMin = Integer.parseInt(infox[1]);//min
            currMax = Integer.parseInt(infox[2]);//max
            currDivider = Integer.parseInt(infox[3]);//divider
            currDigits = Integer.parseInt(infox[4]);//decimals

        }

        currValue = foolV.getCacheInt(currPARAM);

        currColor = foolV.colorAccentOverride;

        // Range labels round to whole units, so -4000 / 1000 shows -4; color temperature replaces
        // them with raw kelvin values.
        lookSliderMax_lab.setText(String.format("%.0f", (currMax / currDivider)));
        lookSliderMin_lab.setText(String.format("%.0f", (currMin / currDivider)));

        looksliderDisplayVal_b.setTextColor(foolV.getColorX(R.color.white));
        looksliderDisplayVal_b.setText(String.format("%.3f", currValue / currDivider));
        // Reset to the plain drawable before the cases below optionally apply a color filter; only
        // saturation and the three gains set one here.
        lookSliderMain.setProgressDrawable(foolV.context.getResources().getDrawable(R.drawable.foolseekbar));

        //special sliders handling
        looksliderTitle_b.setAlpha(1f);
        looksliderreset_b.setVisibility(View.VISIBLE);
        // Per-parameter defaults for the reset button, title color and label. Color temperature
        // hides reset, although currDefault is still set to 5600. A parameter not listed keeps the
        // previous currDefault and color.
        switch (currPARAM) {
            case "RCP_PARAM_TINT":
                currDefault = 0;
                currColor = 0xFFCCCCCC;//LIGHT GREY
                break;
            case "RCP_PARAM_COLOR_TEMPERATURE":
                looksliderreset_b.setVisibility(View.GONE);
                lookSliderMax_lab.setText(currMax + "K");
                lookSliderMin_lab.setText(currMin + "K");
                currParamLabel = "WHITE BALANCE";
                currDefault = 5600;
                currColor = 0xFFCCCCCC;//LIGHT GREY
                break;
            case "RCP_PARAM_EXPOSURE_ADJUST":
                currDefault = 0;
                currColor = 0xFF8B5EB4;
                currParamLabel = "EXPOSURE";
                break;
            case "RCP_PARAM_SATURATION":
                currDefault = 1000;
                currColor = 0xFF8B5EB4;
                lookSliderMain.getProgressDrawable().setColorFilter(currColor, PorterDuff.Mode.MULTIPLY);
                break;
            case "RCP_PARAM_CONTRAST":
                currDefault = 0;
                currColor = 0xFF8B5EB4;
                break;
            case "RCP_PARAM_BRIGHTNESS":
                currDefault = 0;
                currColor = 0xFF8B5EB4;
                break;
            case "RCP_PARAM_EXPOSURE_COMPENSATION":
                currDefault = 0;
                currParamLabel = "EXPOSURE";
                currColor = 0xFF8B5EB4;
                break;
            case "RCP_PARAM_SHADOW":
                currDefault = 0;
                currColor = 0xFF8B5EB4;
                break;
            case "RCP_PARAM_RED_GAIN":
                currDefault = 1000;

                currColor = foolV.getColorX(R.color.foolRED);
                lookSliderMain.getProgressDrawable().setColorFilter(currColor, PorterDuff.Mode.OVERLAY);
                looksliderTitle_b.setAlpha(0.6f);//highlight effect
                currParamLabel = "RED GAIN";
                break;
            case "RCP_PARAM_GREEN_GAIN":
                currDefault = 1000;
                currColor = foolV.getColorX(R.color.foolGreen);
                lookSliderMain.getProgressDrawable().setColorFilter(currColor, PorterDuff.Mode.OVERLAY);
                looksliderTitle_b.setAlpha(0.6f);
                currParamLabel = "GREEN GAIN";
                break;
            case "RCP_PARAM_BLUE_GAIN":
                currDefault = 1000;
                currColor = foolV.getColorX(R.color.foolBlueDark);
                lookSliderMain.getProgressDrawable().setColorFilter(currColor, PorterDuff.Mode.OVERLAY);
                looksliderTitle_b.setAlpha(0.6f);
                currParamLabel = "BLUE GAIN";
                break;
            case "RCP_PARAM_FLUT":
                currDefault = 0;
                currColor = 0xFF7777FF;
                break;
        }

        foolV.foolText(looksliderTitle_b, 28, false, currParamLabel, 3, true, false);
        looksliderInfo_lab.setTextColor(foolV.getColorX(R.color.gray91));
        looksliderTitle_b.setTextColor(currColor);

        // sliderVisible is set only inside this delayed runnable, so onUpdateInt moves the thumb
        // for this parameter from the getParameter reply onward. The title's text size is read
        // back in dp (pixels / density) so the reset and value buttons match it.
        Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                float i = looksliderTitle_b.getTextSize() / foolV.displayDensity;
                looksliderreset_b.setTextSize(i);
                looksliderDisplayVal_b.setTextSize(i);

                sliderVisible = true;
                mRCP.getParameter(currPARAM);
                lookslider_lay.setVisibility(View.VISIBLE);
            }
        }, 90);
    }

    /**
     * Only hides the layout and clears sliderVisible; a drag's send loop and release timer are
     * left to finish on their own.
     */
    private void hideSlider() {
        sliderVisible = false;
        lookslider_lay.setVisibility(View.INVISIBLE);
    }
}
