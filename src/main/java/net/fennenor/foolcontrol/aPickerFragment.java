/*
 * Shows a bottom panel with a scroll wheel for picking one camera parameter value, with a title
 * button, Done, Cancel and up to four extra buttons. showPicker(name) first resets the picker
 * state through initPicker, then sets the title, colour, extra buttons, update mode and the shared
 * parameter name on foolV, requests the value list and asks the controller to show the fragment.
 * When the camera's list reply for that parameter arrives, onUpdateListStrings fills the wheel and
 * sets pickerisReady; refreshValues then slides the panel in only if that flag is set. A value
 * reaches the camera either from the wheel's click listener (when foolV.pickerAction allows it) or
 * from Done, and the setter is chosen from property flags 4, 5 and 6. hidePicker sets the shared
 * parameter name to "NADA", so list replies that arrive later for the closed parameter no longer
 * match and are skipped.
 */
package net.fennenor.foolcontrol;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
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
import android.widget.RelativeLayout;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One instance registers itself in foolV.aPickerFragment when its view is created, and other code
 * reaches the picker through that field. Most picker settings are static fields, so they are
 * shared by every instance and outlive the view.
 */
public class aPickerFragment extends CameraUIFragment {

    // Fragment Picker -----------------------------------------------

    private LinearLayout
            mpickerRootView;
    /**
     * Panel that showPickerAnim slides in from the bottom; it stays hidden until a list for the
     * current parameter has arrived.
     */
    private RelativeLayout foolpicker;
    /**
     * pickerBackgroundButton and pickerCancelButton both just close the picker. pickerDoneButton
     * commits the latest value. pickerTitleButton opens an edit dialog or another picker. The four
     * custom buttons do per-parameter actions chosen in buttonAction.
     */
    private Button
            pickerBackgroundButton,
            pickerTitleButton,
            pickerDoneButton,
            pickerCancelButton,
            pickerCustomLabel,
            pickerCustom1Button,
            pickerCustom2Button,
            pickerCustom3Button,
            pickerCustom4Button;
    /**
     * Row of white balance presets; initPicker hides it and only the "WB" case of showPicker makes
     * it visible.
     */
    private LinearLayout WB_pickerBar;
    /**
     * Each preset writes a fixed colour temperature and a tint of 0, then closes the picker (see
     * imageButtonAction).
     */
    private ImageButton WB_candle, WB_sodium, WB_tungsten, WB_fluo, WB_flash, WB_daylight, WB_cloudy, WB_shade;
    private Button WB_auto, WB_tint;
    /**
     * Scroll wheel view. initPicker seeds it with resource strings and onUpdateListStrings
     * replaces them with the camera's list.
     */
    private fPicker mPickerUI;
    /**
     * Display labels of the wheel; the entry at index i belongs to the value at index i of
     * pickerParamValuesList, so both lists must be filled in the same order and cleared together.
     */
    private List<String> pickerList;
    /**
     * Numeric item values kept as strings, parallel to pickerList; the wheel gets both lists
     * through refreshLists.
     */
    private List<String> pickerParamValuesList;
    /**
     * Text of the last picked item, sent through setParameterString when the parameter reports
     * flag 6 and stored as the DXL assignment by Done.
     */
    static String pickerLatestItem;
    /**
     * Value of the last picked item. The click listener and onUpdateListStrings write it; Done,
     * the title dialogs and the record format check read it.
     */
    static int pickerLatestValue;
    /**
     * Set by showPicker or by a DXL assign list reply; refreshPicker may shorten it for display
     * but never changes the field itself.
     */
    static String pickerTitle = "";

    /**
     * Static display flags. initPicker resets them, each showPicker case turns on the ones it
     * needs, and refreshPicker reads them to show or hide the buttons.
     */
    static boolean pickerHasCancel = false;
    static boolean pickerHasTitleAction = false;
    static boolean pickerHasCustom1 = false;
    static boolean pickerHasCustom2 = false;
    static boolean pickerHasCustom3 = false;
    static boolean pickerHasCustom4 = false;
    /**
     * Done label; initPicker puts it back to "OK" and only the "menuTree" and "dxlaudio" cases
     * change it to "Done".
     */
    static String pickerDoneTitle = "OK";
    static String pickerCustom1Title = "";
    static String pickerCustom2Title = "";
    static String pickerCustom3Title = "";
    static String pickerCustom4Title = "";
    /**
     * Hex colour string for the title, passed to Color.parseColor in refreshPicker and copied into
     * dialogs. initPicker does not reset it, so a showPicker case that doesn't assign it
     * ("dxlaudio") keeps the colour of the previous picker.
     */
    static String pickerColorCode = "#999999";
    /**
     * Gate for showPickerAnim. It is false from initPicker until a list reply for the current
     * parameter has filled the wheel.
     */
    static boolean pickerisReady = false;

    /**
     * Bounds of the button that got the last ACTION_DOWN, in its parent's coordinates. All touch
     * listeners in this class share it, and each new press overwrites it.
     */
    private Rect rect;

    /**
     * Name last passed to showPicker. refreshPicker checks it for "menuTree" and
     * onUpdateListStrings checks it for "formatMaster".
     */
    private String pickerInit = "";

    /**
     * Chooses which of four record format parameters refreshDXL points the picker at, from 0 to 3;
     * any other value leaves the parameter unchanged and all four buttons gray.
     */
    private int DXLFormat = 0;
    /**
     * Highlight colour for refreshDXL; showPicker sets it to white each time it runs.
     */
    private int theColor = 0;
    /**
     * Slot code taken from the id of a DXL assign list reply. Done turns it into an array index by
     * subtracting 7400 or 7200.
     */
    private int pickerDXLpos = 0;
    public String oldVal = "";
    public boolean firstShow = true;


    /**
     * The camera object is only passed on to CameraUIFragment.
     */
    public aPickerFragment(RCPCamera camera) {
        super(camera);
    }

    /**
     * Inflates the layout, registers this instance globally and binds the views. initUI has to
     * come after the inflate because every findViewById in it searches mpickerRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isActive and isCovering are inherited from CameraUIFragment and are set here before any
        // view exists.
        isActive = true;
        isCovering = false;

        mpickerRootView = (LinearLayout) inflater.inflate(R.layout.a_picker_fragment, container, false);

        // Registration happens before initUI, so foolV.aPickerFragment points to this instance
        // even while its views are still being bound.
        foolV.aPickerFragment = this;

        initUI();

        return mpickerRootView;
    }

    /**
     * Each time the fragment resumes, it re-requests the list, value and status after 500 ms on
     * the main thread. foolV.pickerParam is read when the delayed task runs, not when it is
     * posted.
     */
    @Override
    public void onResume() {
        super.onResume();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                updateUI();
            }
        }, 500); // x ms delay for rdy
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void foolSerial(String type, String path, byte[] data) {
    }


    /**
     * Binds every view and attaches the touch handlers. Text buttons go through buttonTouchSetup,
     * which also sets the bold font and initial text; the preset image buttons get
     * imageButtonTouchSetup.
     */
    private void initUI() {
        isActive = true;
        // Fragment Picker -----------------------------------------------

        pickerBackgroundButton = (Button) mpickerRootView.findViewById(R.id.pickerBackground);
        buttonTouchSetup(pickerBackgroundButton);
        pickerTitleButton = (Button) mpickerRootView.findViewById(R.id.pickerTitle);
        buttonTouchSetup(pickerTitleButton);
        pickerCancelButton = (Button) mpickerRootView.findViewById(R.id.pickerCancel);
        buttonTouchSetup(pickerCancelButton);
        pickerDoneButton = (Button) mpickerRootView.findViewById(R.id.pickerDone);
        buttonTouchSetup(pickerDoneButton);
        pickerCustom1Button = (Button) mpickerRootView.findViewById(R.id.pickerCustomB1);
        buttonTouchSetup(pickerCustom1Button);
        pickerCustom2Button = (Button) mpickerRootView.findViewById(R.id.pickerCustomB2);
        buttonTouchSetup(pickerCustom2Button);
        pickerCustom3Button = (Button) mpickerRootView.findViewById(R.id.pickerCustomB3);
        buttonTouchSetup(pickerCustom3Button);
        pickerCustom4Button = (Button) mpickerRootView.findViewById(R.id.pickerCustomB4);
        buttonTouchSetup(pickerCustom4Button);

        WB_pickerBar = (LinearLayout) mpickerRootView.findViewById(R.id.WB_pickerBar);
        WB_candle = (ImageButton) mpickerRootView.findViewById(R.id.WB_candle);
        WB_sodium = (ImageButton) mpickerRootView.findViewById(R.id.WB_sodium);
        WB_tungsten = (ImageButton) mpickerRootView.findViewById(R.id.WB_tungsten);
        WB_fluo = (ImageButton) mpickerRootView.findViewById(R.id.WB_fluo);
        WB_flash = (ImageButton) mpickerRootView.findViewById(R.id.WB_flash);
        WB_daylight = (ImageButton) mpickerRootView.findViewById(R.id.WB_daylight);
        WB_cloudy = (ImageButton) mpickerRootView.findViewById(R.id.WB_cloudy);
        WB_shade = (ImageButton) mpickerRootView.findViewById(R.id.WB_shade);
        WB_auto = (Button) mpickerRootView.findViewById(R.id.WB_auto);
        // WB_auto and WB_tint are text buttons in the preset row, so they use the text button
        // handler while the eight presets below use the image handler.
        buttonTouchSetup(WB_auto);
        WB_tint = (Button) mpickerRootView.findViewById(R.id.WB_TINT);
        buttonTouchSetup(WB_tint);

        imageButtonTouchSetup(WB_candle);
        imageButtonTouchSetup(WB_sodium);
        imageButtonTouchSetup(WB_tungsten);
        imageButtonTouchSetup(WB_fluo);
        imageButtonTouchSetup(WB_flash);
        imageButtonTouchSetup(WB_daylight);
        imageButtonTouchSetup(WB_cloudy);
        imageButtonTouchSetup(WB_shade);


        // The label gets only the bold typeface and no touch handler; it is shown just for the
        // "dxlAssign" picker.
        pickerCustomLabel = (Button) mpickerRootView.findViewById(R.id.pickerCustomLabel);
        pickerCustomLabel.setTypeface(foolV.fbold);

        // initPicker runs last because it uses pickerCustomLabel, WB_pickerBar and the buttons
        // found above, and would fail on a null view if called earlier.
        initPicker();

    }

    /**
     * Runs on every showPicker and once from initUI. It makes new list objects, seeds the wheel
     * with the resource array, replaces the item listener and resets the flags. It leaves
     * pickerTitle, pickerColorCode, the custom titles and the custom button colours as they were.
     */
    public void initPicker() { //called on every showPicker

        pickerList = new ArrayList<>();
        pickerParamValuesList = new ArrayList<>();
        foolpicker = (RelativeLayout) mpickerRootView.findViewById(R.id.foolpicker);
        mPickerUI = (fPicker) mpickerRootView.findViewById(R.id.picker_ui_view);
        // The same resource strings serve as both values and labels until the camera's list
        // arrives in onUpdateListStrings.
        List<String> tmp = Arrays.asList(getResources().getStringArray(R.array.pickerArray));
        mPickerUI.setItems(foolV.context, tmp, tmp, "generic");
        // Installing a new listener on each call replaces the one from the previous picker, so
        // only one write path is active.
        mPickerUI.setOnClickItemPickerUIListener(new fPicker.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int pos, int masterPos, String newValue, String newValueAlt, boolean pickerAction) {

                // newValueAlt is parsed as an int, so a non-numeric value string throws
                // NumberFormatException here before anything is sent.
                pickerLatestValue = Integer.parseInt(newValueAlt);
                pickerLatestItem = newValue;
                // Called with (pickerAction, false) here and with (true, true) by Done; only a
                // true result leads to a write from the wheel.
                if (foolV.pickerAction(pickerAction, false)) {
                    String par = foolV.pickerParam;
                    // Master ISO and master record format are written to the plain ISO and record
                    // format parameters.
                    if (foolV.pickerParam == "RCP_PARAM_MASTER_ISO") par = "RCP_PARAM_ISO";
                    else if (foolV.pickerParam == "RCP_PARAM_MASTER_RECORD_FORMAT")
                        par = "RCP_PARAM_RECORD_FORMAT";

                    // The first flag among 4, 5 and 6 that reports 1 picks the setter: 4 sends the
                    // int, 5 sends it unsigned and 6 sends the item text. For example, has_i = 0
                    // and has_u = 1 gives setParameterUnsigned(par, pickerLatestValue). If none
                    // reports 1, nothing is sent.
                    int has_i = foolV.cam.getPropertyIsSupported(par, 4);
                    int has_u = foolV.cam.getPropertyIsSupported(par, 5);
                    int has_s = foolV.cam.getPropertyIsSupported(par, 6);
                    if (has_i == 1) mRCP.setParameter(par, pickerLatestValue);
                    else if (has_u == 1) mRCP.setParameterUnsigned(par, pickerLatestValue);
                    else if (has_s == 1) mRCP.setParameterString(par, pickerLatestItem);
                }

            }
        });
        // pickerisOpen stays false until the slide-in animation ends in showPickerAnim.
        foolV.pickerisOpen = false;
        pickerisReady = false;
        pickerHasTitleAction = false;
        pickerHasCustom1 = false;
        pickerHasCustom2 = false;
        pickerHasCustom3 = false;
        pickerHasCustom4 = false;
        pickerCustomLabel.setText("");
        pickerCustomLabel.setVisibility(View.GONE);
        pickerDoneTitle = "OK";
        pickerHasCancel = false;
        WB_pickerBar.setVisibility(View.GONE);

        mPickerUI.resetInit();

        // Restores the default text sizes, because refreshPicker shrinks them for "menuTree"
        // pickers.
        pickerTitleButton.setTextSize(24);
        pickerDoneButton.setTextSize(30);
        pickerCancelButton.setTextSize(24);
    }

    /**
     * Sets up one named picker and opens it. Most cases assign foolV.pickerParam themselves;
     * "menuTree" and "dxlaudio" use the parameter the caller already put there. An unknown name
     * returns at default after initPicker has already reset the state, so no list is requested and
     * nothing is shown.
     */
    public void showPicker(String pickername) {

        pickerInit = pickername;
        initPicker(); //reset all pickerVars
        theColor = foolV.getColorX(R.color.white);

        switch (pickername) {
            case "menuTree":
                // Title comes from the parameter's label; the colour depends on whether the cached
                // playback state is 0.
                pickerTitle = foolV.decorated((mRCP.getParameterLabel(foolV.pickerParam)));
                if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_STATE") == 0) pickerColorCode = "#991111";
                else pickerColorCode = "#119911";// misc
                pickerDoneTitle = "Done";
                // When the property reports 1 for flag 9, the value is sent only on close and
                // Cancel is shown; otherwise each pick sends it at once.
                Boolean needsACT = (foolV.cam.getPropertyIsSupported(foolV.pickerParam, 9) == 1);
                foolV.pickerUpdateOnCloseOnly = needsACT;
                pickerHasCancel = needsACT;
                foolV.pickerUpdateOnScroll = false;
                // getEditCache returns the text "null" when there is no edit entry. Any other
                // result makes the title a button that opens the generic edit dialog in
                // buttonAction, and adds "..." to the title.
                if (!foolV.getEditCache(foolV.pickerParam).equals("null")) {
                    pickerHasTitleAction = true;
                    pickerTitle = pickerTitle + "...";
                } else {
                    // ISO has no edit entry but still gets a title action, which opens the master
                    // ISO picker.
                    if (foolV.pickerParam.equals("RCP_PARAM_ISO")) {
                        pickerTitle = "Master ISO...";
                        pickerHasTitleAction = true;
                    } else {
                        pickerHasTitleAction = false;
                        pickerColorCode = "#999999";
                    }
                }
                break;
            // Custom 1 resets the tint to 0; custom 2 reopens as the "WB" picker after 100 ms; the
            // title opens the tint edit dialog.
            case "tint":
                foolV.pickerParam = "RCP_PARAM_TINT";
                pickerTitle = "Tint...";
                pickerColorCode = "#770000";// misc
                pickerHasCustom1 = true;
                pickerCustom1Title = "Reset";
                pickerHasCustom2 = true;
                pickerCustom2Title = "Kelvin...";
                pickerHasTitleAction = true;
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.foolRED));
                pickerCustom2Button.setTextColor(foolV.getColorX(R.color.gray117));
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            // Same as "tint" except there is no second custom button, and the title colour and
            // custom 1 colour differ.
            case "tintlook":
                foolV.pickerParam = "RCP_PARAM_TINT";
                pickerTitle = "Tint...";
                pickerColorCode = "#FFFFFF";// misc
                pickerHasCustom1 = true;
                pickerCustom1Title = "RESET";
                pickerHasTitleAction = true;
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray188));
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            // Only this case shows the preset row; "WBlook" uses the same parameter without it.
            case "WB":
                foolV.pickerParam = "RCP_PARAM_COLOR_TEMPERATURE";
                pickerTitle = "White Balance...";
                pickerColorCode = "#770000";// misc
                pickerHasTitleAction = true;
                WB_pickerBar.setVisibility(View.VISIBLE);

                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            case "WBlook":
                foolV.pickerParam = "RCP_PARAM_COLOR_TEMPERATURE";
                pickerTitle = "White Balance...";
                pickerColorCode = "#FFFFFF";// misc
                pickerHasTitleAction = true;

                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            // When the cached sensor name contains the checked text, Standard and Low Light
            // buttons appear. The one that matches the current sensitivity is drawn in red: cached
            // "0" makes custom 2 red, and custom 2 sends "S:SENSTVTY:0:".
            case "isolook":
                foolV.pickerParam = "RCP_PARAM_ISO";
                pickerTitle = "ISO +";
                pickerColorCode = "#334499";// misc
                pickerHasTitleAction = true;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                if (foolV.getCoreCachePreset("C:SENSNAME").contains("GEMINI")) {
                    pickerHasCustom1 = true;
                    pickerCustom1Title = ("Standard");
                    pickerHasCustom2 = true;
                    pickerCustom2Title = ("Low Light");
                    if (foolV.getCoreCachePreset("C:SENSTVTY").equals("0")) {
                        pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray139));
                        pickerCustom2Button.setTextColor(foolV.getColorX(R.color.foolRED));
                    } else {
                        pickerCustom2Button.setTextColor(foolV.getColorX(R.color.gray139));
                        pickerCustom1Button.setTextColor(foolV.getColorX(R.color.foolRED));
                    }
                }
                break;
            // Requests sensitivity and sensor name first, but the check below reads the cache
            // right away, so the buttons reflect values already cached when this runs.
            case "iso":
                mRCP.sendCore("G:SENSTVTY:");
                mRCP.getParameter("RCP_PARAM_SENSOR_NAME");
                foolV.pickerParam = "RCP_PARAM_ISO";
                pickerTitle = "ISO +";
                pickerColorCode = "#770000";// misc
                pickerHasTitleAction = true;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                if (foolV.getCoreCachePreset("C:SENSNAME").contains("GEMINI")) {
                    pickerHasCustom1 = true;
                    pickerCustom1Title = ("standard");
                    pickerHasCustom2 = true;
                    pickerCustom2Title = ("Low Light");
                    if (foolV.getCoreCachePreset("C:SENSTVTY").equals("0")) {
                        pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray139));
                        pickerCustom2Button.setTextColor(foolV.getColorX(R.color.foolRED));
                    } else {
                        pickerCustom2Button.setTextColor(foolV.getColorX(R.color.gray139));
                        pickerCustom1Button.setTextColor(foolV.getColorX(R.color.foolRED));
                    }
                }
                break;
            // Opened from the ISO title button. Wheel picks are written to plain ISO through the
            // mapping in the item listener.
            case "MASTERiso":
                foolV.pickerParam = "RCP_PARAM_MASTER_ISO";
                pickerTitle = "Master ISO";
                pickerColorCode = "#999999";// misc
                pickerHasTitleAction = true;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                if (foolV.getCoreCachePreset("C:SENSNAME").contains("GEMINI")) {
                    pickerHasCustom1 = true;
                    pickerCustom1Title = ("Standard");
                    pickerHasCustom2 = true;
                    pickerCustom2Title = ("Low Light");
                    if (foolV.getCoreCachePreset("C:SENSTVTY").equals("0")) {
                        pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray139));
                        pickerCustom2Button.setTextColor(foolV.getColorX(R.color.foolRED));
                    } else {
                        pickerCustom2Button.setTextColor(foolV.getColorX(R.color.gray139));
                        pickerCustom1Button.setTextColor(foolV.getColorX(R.color.foolRED));
                    }
                }
                break;
            // Custom 1 resets the exposure angle, custom 2 does the same and also sends key action
            // "46", and the title opens a shutter dialog whose parameter depends on the cached
            // display mode.
            case "shutter":
                foolV.pickerParam = "RCP_PARAM_EXPOSURE_DISPLAY";
                pickerTitle = "Target Shutter...";
                pickerColorCode = "#770000";// misc
                pickerHasCustom1 = true;
                pickerHasCustom2 = true;
                pickerCustom1Title = "Reset";
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.deepRED));
                pickerCustom2Title = "Toggle Mode";
                pickerCustom2Button.setTextColor(foolV.getColorX(R.color.gray91));

                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            case "shutterDXL":
                foolV.pickerParam = "RCP_PARAM_EXPOSURE_ANGLE";
                pickerTitle = "Target Shutter...";
                pickerColorCode = "#770000";// misc
                pickerHasCustom1 = true;
                pickerCustom1Title = "Reset";
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray91));
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            // The "10S" in this title is what makes custom 1 call delayIris with the current
            // aperture before setting the aperture to 1.
            case "apertureF":
                foolV.pickerParam = "RCP_PARAM_APERTURE";
                pickerTitle = "Aperture";
                pickerColorCode = "#EE7700";// misc
                pickerHasCustom1 = true;
                pickerCustom1Title = "Wide Open 10S";
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray139));
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            case "aperture":
                foolV.pickerParam = "RCP_PARAM_APERTURE";
                pickerTitle = "Aperture";
                pickerColorCode = "#770000";// misc
                pickerHasCustom1 = true;
                pickerCustom1Title = "Wide Open";
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray139));
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;

            // The title depends on the cached ND mode: 0, 1 and 2 each have their own text, and
            // any other value keeps "MOTION MOUNT ND". Custom 1 opens the ND mode action sheet and
            // custom 2 opens the "NDincrement" picker.
            case "MMfact":
                foolV.pickerParam = "RCP_PARAM_ND_VAL";
                String tit = "MOTION MOUNT ND";
                switch (foolV.getCacheInt("RCP_PARAM_MM_ND_MODE")) {
                    case 0:
                        tit = "MM FRACTION";
                        break;
                    case 1:
                        tit = "MM ND VALUE";
                        break;
                    case 2:
                        tit = "MM STOPS";
                        break;
                }
                pickerTitle = tit;
                pickerColorCode = "#991111";
                pickerHasCustom1 = true;
                pickerHasCustom2 = true;
                pickerCustom1Title = "Display Mode";
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.gray117));
                pickerCustom2Title = "ND Increment";
                pickerCustom2Button.setTextColor(foolV.getColorX(R.color.gray91));
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;
            // Close-only pattern used by many cases below: Cancel is shown, the value is sent on
            // Done, and scrolling sends nothing.
            case "NDincrement":
                foolV.pickerParam = "RCP_PARAM_ND_INCREMENT_SIZE";
                pickerTitle = "ND Increment";
                pickerColorCode = "#991111";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;

            case "AFmode":
                foolV.pickerParam = "RCP_PARAM_AF_MODE";
                pickerTitle = "AF Mode";
                pickerColorCode = "#E79B00";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "frameproc":
                foolV.pickerParam = "RCP_PARAM_FRAME_PROCESSING_MODE";
                pickerTitle = "Frame Processing";
                pickerColorCode = "#FF0000";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "frameprocnum":
                foolV.pickerParam = "RCP_PARAM_FRAME_PROCESSING_NUM";
                pickerTitle = "Process Frames";
                pickerColorCode = "#CC0000";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "prerecdur":
                foolV.pickerParam = "RCP_PARAM_PRE_RECORD_DURATION";
                pickerTitle = "Pre-Record";
                pickerColorCode = "#CC0000";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "caliblist":
                foolV.pickerParam = "RCP_PARAM_CAMERA_CAL_LIST";
                pickerTitle = "Black Shading";
                pickerColorCode = "#CC0000";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            // This value is kept by the app and not sent to the camera; the slot code starts at 0
            // and is filled from the id of the list reply.
            case "dxlAssign":
                foolV.pickerParam = "RCP_DXLASSIGN";
                pickerTitle = "DXL assign";
                pickerColorCode = "#770000";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerCustomLabel.setVisibility(View.VISIBLE);
                foolV.foolText(pickerCustomLabel, 60, false, "(App only setting, not reflected in camera)", -1, true, false);
                pickerDXLpos = 0;
                break;
            // Like "menuTree", but scroll updates are turned on exactly when flag 9 is not 1, and
            // there is never a title action.
            case "dxlaudio":
                pickerTitle = foolV.decorated((mRCP.getParameterLabel(foolV.pickerParam)));
                pickerDoneTitle = "Done";
                Boolean lateAction = (foolV.cam.getPropertyIsSupported(foolV.pickerParam, 9) == 1);
                foolV.pickerUpdateOnCloseOnly = lateAction;
                pickerHasCancel = lateAction;
                foolV.pickerUpdateOnScroll = (!lateAction);
                pickerHasTitleAction = false;
                break;
            case "codecMXF":
                foolV.pickerParam = "RCP_PARAM_RECORD_VIDEO_MXF_CODEC";
                pickerTitle = "MXF Codec";
                pickerColorCode = "#770077"; // codec
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "codecMXFres":
                foolV.pickerParam = "RCP_PARAM_RECORD_VIDEO_MXF_CODEC_RESOLUTION";
                pickerTitle = "MXF Res";
                pickerColorCode = "#770077"; // codec
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "codecPRORES":
                foolV.pickerParam = "RCP_PARAM_RECORD_VIDEO_CODEC";
                pickerTitle = "PRORES Codec";
                pickerColorCode = "#0088FF"; // codec
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "codecPRORESres":
                foolV.pickerParam = "RCP_PARAM_RECORD_VIDEO_CODEC_RESOLUTION";
                pickerTitle = "PRORES Res";
                pickerColorCode = "#0088FF"; // codec
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "format":
                foolV.pickerParam = "RCP_PARAM_RECORD_FORMAT";
                pickerTitle = "Format";
                pickerColorCode = "#770000"; // formats
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "formatMaster":
                foolV.pickerParam = "RCP_PARAM_MASTER_RECORD_FORMAT";
                pickerTitle = "Format";
                pickerColorCode = "#770000"; // formats
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            // Neither close-only nor scroll updates are set and there is no Cancel, so whether a
            // pick is written depends only on foolV.pickerAction.
            case "recMode":
                foolV.pickerParam = "RCP_PARAM_RECORD_MODE";
                pickerTitle = "REC Mode";
                pickerColorCode = "#770000"; // storage / rec mode
                pickerHasCancel = false;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "storage":
                foolV.pickerParam = "RCP_PARAM_PRIMARY_STORAGE";
                pickerTitle = "Storage";
                pickerColorCode = "#770000"; // storage / rec mode
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "projectFPS":
                foolV.pickerParam = "RCP_PARAM_PROJECT_FRAME_RATE";
                pickerTitle = "Project Timebase";
                pickerColorCode = "#770000"; // fps
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "fileFormat":
                foolV.pickerParam = "RCP_PARAM_RECORD_FILE_FORMAT";
                pickerTitle = "File Format";
                pickerColorCode = "#770000";
                pickerHasCancel = true;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                break;
            // Custom 1 sets the sensor rate to the cached project frame rate; the title opens the
            // frame rate dialog.
            case "sensorFPS":
                foolV.pickerParam = "RCP_PARAM_SENSOR_FRAME_RATE";
                pickerTitle = "Sensor FPS...";
                pickerColorCode = "#770000"; // fps
                pickerHasCustom1 = true;
                pickerCustom1Title = "Reset";
                pickerCustom1Button.setTextColor(foolV.getColorX(R.color.deepRED));
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = false;
                break;
            case "REDcode":
                foolV.pickerParam = "RCP_PARAM_REDCODE";
                pickerTitle = "Target REDCode";
                pickerColorCode = "#770000";
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = true;
                break;

            case "lutfeed1":
                foolV.pickerParam = "RCP_PARAM_LUT_FEED_1";
                pickerTitle = "Creative LUT";
                pickerColorCode = "#334499";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = true;
                break;
            case "outputcolorspace":
                foolV.pickerParam = "RCP_PARAM_OUTPUT_TRANSFORM";
                pickerTitle = "Output Color Space";
                pickerColorCode = "#7744AF";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = false;
                break;
            case "outputtonemap":
                foolV.pickerParam = "RCP_PARAM_OUTPUT_TONE_MAP";
                pickerTitle = "Output Tone Map";
                pickerColorCode = "#7B76FF";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = false;
                break;
            case "highlightrolloff":
                foolV.pickerParam = "RCP_PARAM_ROLL_OFF";
                pickerTitle = "Highlight Roll-Off";
                pickerColorCode = "#94C0FF";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = false;
                break;

            case "baked":
                foolV.pickerParam = "RCP_PARAM_RECORD_PROXY_BAKED_IN_SETTINGS";
                pickerTitle = "Baked Settings";
                pickerColorCode = "#7166A1";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = false;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = false;
                break;


            case "colorspacelook":
                foolV.pickerParam = "RCP_PARAM_COLOR_SPACE";
                pickerTitle = "Color Space";
                pickerColorCode = "#7166A1";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = true;
                break;
            case "gammaspacelook":
                foolV.pickerParam = "RCP_PARAM_GAMMA_SPACE";
                pickerTitle = "Gamma Space";
                pickerColorCode = "#7166A1";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = true;
                break;

            case "gammacurvelook":
                foolV.pickerParam = "RCP_PARAM_RECORD_R3D_METADATA_CURVE";
                pickerTitle = "Gamma Space";
                pickerColorCode = "#7166A1";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = true;
                break;
            case "colorspaceDXL":
                foolV.pickerParam = "RCP_PARAM_IMAGE_PIPELINE_MODE";
                pickerTitle = "Color Space";
                pickerColorCode = "#7166A1";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = true;
                break;
            case "fanMaxRec":
                foolV.pickerParam = "RCP_PARAM_FAN_REC_SPEED";
                pickerTitle = "Fan Max Rec Speed";
                pickerColorCode = "#7166A1";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = true;
                break;
            case "fanMaxPrev":
                foolV.pickerParam = "RCP_PARAM_FAN_PREVIEW_SPEED";
                pickerTitle = "Fan Max Standby Speed";
                pickerColorCode = "#7166A1";
                pickerHasTitleAction = false;
                foolV.pickerUpdateOnCloseOnly = true;
                foolV.pickerUpdateOnScroll = false;
                pickerHasCancel = true;
                break;
            // Unknown picker names stop here, after initPicker has already cleared the flags.
            default:
                return;
        }

        // fire initial update
        mRCP.getList(foolV.pickerParam);
        // refreshPicker draws the buttons for the flags set above and, through updateUI, requests
        // the list, value and status.
        refreshPicker();

        // Showing the fragment is posted 10 ms later on the main thread instead of being called
        // directly.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                foolV.camController.showFragment("picker");
            }
        }, 10); // x ms delay for rdy
    }


    /**
     * Points the picker at one of four record format parameters. The chosen custom button gets
     * theColor and the other three get gray91. For example, DXLFormat = 2 selects
     * "RCP_PARAM_RECORD_FORMAT_ANA_1_3" and colours custom button 3. The picker is then redrawn
     * and the new lists are requested.
     */
    public void refreshDXL() {
        firstShow = true;
        int col1 = foolV.getColorX(R.color.gray91);
        int col2 = foolV.getColorX(R.color.gray91);
        int col3 = foolV.getColorX(R.color.gray91);
        int col4 = foolV.getColorX(R.color.gray91);
        switch (DXLFormat) {
            case 0:
                col1 = theColor;
                foolV.pickerParam = "RCP_PARAM_RECORD_FORMAT_SPHERICAL";
                break;
            case 1:
                col2 = theColor;
                foolV.pickerParam = "RCP_PARAM_RECORD_FORMAT_ANA_2";
                break;
            case 2:
                col3 = theColor;
                foolV.pickerParam = "RCP_PARAM_RECORD_FORMAT_ANA_1_3";
                break;
            case 3:
                col4 = theColor;
                foolV.pickerParam = "RCP_PARAM_RECORD_FORMAT_ANA_1_25";
                break;
        }
        pickerCustom1Button.setTextColor(col1);
        pickerCustom2Button.setTextColor(col2);
        pickerCustom3Button.setTextColor(col3);
        pickerCustom4Button.setTextColor(col4);

        refreshPicker();
    }


    /**
     * Draws the title, Done, Cancel and custom buttons from the static settings, then requests
     * fresh data. Color.parseColor throws IllegalArgumentException if pickerColorCode is not a
     * valid colour string.
     */
    public void refreshPicker() {

        String ti = pickerTitle;
        // set picker vars
        pickerTitleButton.setTextColor(Color.parseColor(pickerColorCode));
        foolV.foolText(pickerDoneButton, -24, false, pickerDoneTitle, 3, true, false);

        // "menuTree" titles longer than 23 characters keep only the part after the first ": ". For
        // example, "Audio: Input Channel Gain Level" (31 chars) shows as "Input Channel Gain
        // Level". A long title without that separator is shown whole at size 13.
        if (pickerInit.equals("menuTree")) {
            pickerTitleButton.setTextSize(24);
            pickerDoneButton.setTextSize(16);
            pickerCancelButton.setTextSize(16);
            if (pickerTitle.length() > 23) {
                String[] strT = pickerTitle.split(": ");
                if (strT.length > 1) {
                    ti = strT[1];
                } else pickerTitleButton.setTextSize(13);
            }
        }

        foolV.foolText(pickerTitleButton, 24, false, ti, 13, true, false);

        // custom buttons
        if (pickerHasCustom1) {
            // Custom buttons 1 and 2 are made INVISIBLE, so they keep their space in the layout,
            // while 3 and 4 are made GONE and take no space.
            foolV.foolText(pickerCustom1Button, -1, false, pickerCustom1Title, 3, true, false);
            pickerCustom1Button.setVisibility(View.VISIBLE);
        } else pickerCustom1Button.setVisibility(View.INVISIBLE);
        if (pickerHasCustom2) {
            foolV.foolText(pickerCustom2Button, -1, false, pickerCustom2Title, 3, true, false);
            pickerCustom2Button.setVisibility(View.VISIBLE);
        } else pickerCustom2Button.setVisibility(View.INVISIBLE);
        if (pickerHasCustom3) {
            foolV.foolText(pickerCustom3Button, -1, false, pickerCustom3Title, 3, true, false);
            pickerCustom3Button.setVisibility(View.VISIBLE);
        } else pickerCustom3Button.setVisibility(View.GONE);
        if (pickerHasCustom4) {
            foolV.foolText(pickerCustom4Button, -1, false, pickerCustom4Title, 3, true, false);
            pickerCustom4Button.setVisibility(View.VISIBLE);
        } else pickerCustom4Button.setVisibility(View.GONE);
        if (pickerHasCancel) pickerCancelButton.setVisibility(View.VISIBLE);
        else pickerCancelButton.setVisibility(View.INVISIBLE);

        // The final request makes onUpdateListStrings run again and set pickerisReady once the
        // reply arrives.
        updateUI();

    }

    // request list, value and status of the current picker param
    private void updateUI() {
        mRCP.getList(foolV.pickerParam);
        mRCP.getParameter(foolV.pickerParam);
        mRCP.getstatus(foolV.pickerParam);
    }


    // Update UI overrides -------------------------

    @Override
    public void onUpdateString(String id, String paraString) {
    }

    @Override
    public void onUpdateInt(String id, String param, int propertyValue) {
    }

    @Override
    public void onUpdate(String id, String param) {
    }

    @Override
    public void onUpdateHistogram(String id, int[] r, int[] g, int[] b, int[] l, int leftClipCount,
                                  int rightClipCount, String jsonString) {
    }

    /**
     * The header is pipe separated: name, list type, current index, min valid, min, max valid,
     * max. Fewer than seven fields or a non-numeric field throws, and the reply is then not
     * applied. The current value is used as the wheel position, so "X|0|2|…" selects the third
     * item.
     */
    @Override
    public void onUpdateListStrings(String id, String listHeader, String listFlags,
                                    String[] listStrings, int[] listValues) {
        // listFlags could be used to identify items that are disabled or have other issues

        String[] headerSplit = listHeader.split("\\|");
        String[] flagSplit = listFlags.split("\\|");

        String paramName = headerSplit[0];
        int listType = Integer.parseInt(headerSplit[1]);
        int currentValue = Integer.parseInt(headerSplit[2]);
        int minValidValue = Integer.parseInt(headerSplit[3]);
        int minVal = Integer.parseInt(headerSplit[4]);
        int maxValidValue = Integer.parseInt(headerSplit[5]);
        int maxVal = Integer.parseInt(headerSplit[6]);


        // A DXL assign reply carries "title|slot" in its id. For example, "User 3|7203" sets the
        // title to "User 3" and the slot to 7203, which Done turns into DXLuserAssigned[3]. The
        // code then goes on to the parameter check below.
        if (paramName.equals("RCP_DXLASSIGN")) {
            String[] idxx = id.split("\\|");
            pickerTitle = idxx[0];
            pickerDXLpos = Integer.parseInt(idxx[1]);

            refreshPicker();
        }


        // Only replies for the parameter now on screen fill the wheel; replies for other
        // parameters, or any reply after hidePicker set "NADA", are skipped.
        if (paramName.equals(foolV.pickerParam)) {

            int listPosition = currentValue;
            // Limits go to the shared adapter before the lists change, and notifyDataSetChanged
            // after the refill redraws it.
            foolV.pickerAdapter.updateLimits(minValidValue, minVal, maxValidValue, maxVal);

            // Clearing both lists first keeps them parallel and stops items from a previous reply
            // from staying behind.
            pickerList.clear();
            pickerParamValuesList.clear();

            // The master format list keeps only items that contain one of the four allowed
            // substrings and none of the blocked one. The wheel position becomes the index, among
            // kept items, of the one equal to the cached format name plus its second part. For
            // example, with [A, B, C] where B is dropped and C matches, the position is 1. If
            // nothing matches, it stays 0.
            if (pickerInit.equals("formatMaster")) {
                int c = 0;
                listPosition = 0;
                for (int i = 0; i < listStrings.length; i++) {
                    String s = listStrings[i];
                    Boolean acc = (s.contains(foolV.picker_whitee) || s.contains(foolV.picker_whitee2) || s.contains(foolV.picker_whitee3) || s.contains(foolV.picker_whitee4));
                    if (s.contains(foolV.picker_blackee)) acc = false;
                    if (acc) {
                        pickerList.add(s);
                        pickerParamValuesList.add(String.valueOf(listValues[i]));
                        String cached = foolV.decorated(foolV.getCacheStr("RCP_PARAM_RECORD_FORMAT_NAME"))
                                + foolV.decorated(foolV.getCacheStrSecondParam("RCP_PARAM_RECORD_FORMAT_NAME"));
                        if (s.equals(cached)) listPosition = c;
                        c++;
                    }
                }
            } else {
                // Every other parameter keeps the list as sent; values are turned into strings in
                // the same order so index i still pairs label and value.
                Collections.addAll(pickerList, listStrings);
                String[] strValues = new String[listValues.length];
                for (int i = 0; i < listValues.length; i++) {
                    strValues[i] = String.valueOf(listValues[i]);
                }
                Collections.addAll(pickerParamValuesList, strValues);
            }

            // Values go first and labels second, the same order that setItems gets in initPicker.
            mPickerUI.refreshLists(pickerParamValuesList, pickerList);
            mPickerUI.setSelectionMaster(listPosition);
            foolV.pickerAdapter.notifyDataSetChanged();

            // Set even for an empty list, so the panel can still animate in; the catch below then
            // supplies the value from the cache.
            pickerisReady = true;
            // An empty list or an out-of-range position throws here. The exception is dropped and
            // the cached value and text of the current parameter are used instead.
            try {
                pickerLatestValue = Integer.parseInt(pickerParamValuesList.get(listPosition));
            } catch (Exception e) {
                pickerLatestValue = foolV.getCacheInt(foolV.pickerParam);
                pickerLatestItem = foolV.getCacheStr(foolV.pickerParam);
            }
        }
    }

    @Override
    public void onUpdateTag(String id, String paraString) {
    }

    @Override
    public void onUpdateEditInfo(String id, String paraString) {
    }

    @Override
    public void onStatusUpdate(String id, String paramName, int status_enabled, int status_enabled_valid,
                               int status_supported, int status_supported_valid) {
    }

    @Override
    public void onAudioVuUpdate(String id, String vuSpec) {
    }

    @Override
    public void onUpdateClipList(String id, int count, String JSONClips) {
    }


    // Picker Buttons Actions --------------------------

    private void buttonTouchSetup(final Button mBut) {
        // apply custom font and text
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        // Bounds are in parent coordinates, so the touch offset is added to the
                        // view's origin. For example, left 100, top 50 and a touch at (20, 10)
                        // tests the point (120, 60).
                        if (!rect.contains(
                                v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            return true;
                        }
                        // Moving inside returns false, which leaves the event unconsumed; moving
                        // outside restores full opacity and consumes it.
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // Each press replaces the shared rectangle, so UP and MOVE always test
                        // against the button pressed last.
                        rect = new Rect(v.getLeft(),
                                v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(
                                v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            return true;
                        }
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0f);
                        // The tick comes before the action, while the image buttons run their
                        // action first.
                        foolV.tick();
                        buttonAction(mBut);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * Finds the pressed button by comparing it with each field and runs the matching action; a
     * button that matches nothing does nothing.
     */
    private void buttonAction(Button mBut) {

        if (mBut.equals(pickerBackgroundButton)) {
            hidePicker();
        } else if (mBut.equals(pickerCancelButton)) {
            hidePicker();
        } else if (mBut.equals(pickerDoneButton)) {
            // Done writes only when pickerAction(true, true) agrees, but the picker closes either
            // way.
            if (foolV.pickerAction(true, true)) {
                String par = foolV.pickerParam;
                if (foolV.pickerParam == "RCP_PARAM_MASTER_RECORD_FORMAT")
                    par = "RCP_PARAM_RECORD_FORMAT";
                // here add handlers and actions per param --------------------------

                if (par.equals("RCP_PARAM_RECORD_FORMAT") && pickerLatestValue != foolV.getCacheInt("RCP_PARAM_RECORD_FORMAT")) {
                    foolV.aMasterFragment.clearFormat();
                    foolV.aRecSettingsFragment.clearFormat();
                }

                // DXL assignments stay in the app. A slot above 7300 is a monitor slot at index
                // slot − 7400, and any other slot is a user slot at index slot − 7200. For
                // example, 7405 writes DXLmonitorAssigned[5]. After that the preferences are saved
                // and the buttons redrawn.
                if (par.equals("RCP_DXLASSIGN")) {
                    if (pickerDXLpos > 7300) {
                        int pos = pickerDXLpos - 7400;
                        foolV.DXLmonitorAssigned[pos] = pickerLatestItem;
                    } else {
                        int pos = pickerDXLpos - 7200;
                        foolV.DXLuserAssigned[pos] = pickerLatestItem;
                    }
                    foolV.saveDXLprefs("all");
                    foolV.aMasterFragment.refreshDXLbuttons();

                } else {
                    // Same flag 4/5/6 choice of setter as in the wheel listener, using the mapped
                    // parameter name.
                    int has_i = foolV.cam.getPropertyIsSupported(par, 4);
                    int has_u = foolV.cam.getPropertyIsSupported(par, 5);
                    int has_s = foolV.cam.getPropertyIsSupported(par, 6);
                    if (has_i == 1) mRCP.setParameter(par, pickerLatestValue);
                    else if (has_u == 1) mRCP.setParameterUnsigned(par, pickerLatestValue);
                    else if (has_s == 1) mRCP.setParameterString(par, pickerLatestItem);
                }
            }
            hidePicker();
        } else if (mBut.equals(WB_auto)) {
            // Sends key action "8" as a string, then closes.
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(8));
            hidePicker();
        } else if (mBut.equals(WB_tint)) {
            // Closes first, then reopens as the tint picker 100 ms later on the main thread, after
            // hidePicker has reset the shared parameter name.
            hidePicker();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    showPicker("tint");
                }
            }, 100); // x ms delay for rdy
        } else if (mBut.equals(pickerTitleButton)) {
            // action
            try {
                // sensor fps
                if (foolV.pickerParam.equals("RCP_PARAM_SENSOR_FRAME_RATE")) {
                    // The frame rate, tint and white balance dialogs open on top of the picker
                    // without closing it. The frame rate and white balance dialogs start at the
                    // last picked value; the tint dialog starts at the cached tint.
                    foolV.resetDialog();
                    foolV.dialogTitle = "Sensor Frame Rate";
                    foolV.dialogSetButTitle = "SET FPS";
                    foolV.dialogColorCode = pickerColorCode;
                    foolV.dialogParam = foolV.pickerParam;
                    foolV.dialogParentID = 0;
                    foolV.dialogEditSetup();
                    foolV.dialogCurrentValue = pickerLatestValue;
                    foolV.showDialog();
                }
                // tint
                else if (foolV.pickerParam.equals("RCP_PARAM_TINT")) {
                    foolV.resetDialog();
                    foolV.dialogTitle = "WB Tint";
                    foolV.dialogSetButTitle = "SSset Tint";
                    foolV.dialogColorCode = pickerColorCode;
                    foolV.dialogParam = foolV.pickerParam;
                    foolV.dialogParentID = 0;
                    foolV.dialogEditSetup();
                    foolV.dialogCurrentValue = foolV.getCacheInt("RCP_PARAM_TINT");
                    foolV.showDialog();
                }
                // Kelvin
                else if (foolV.pickerParam.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
                    foolV.resetDialog();
                    foolV.dialogTitle = "White Balance (Kelvin)";
                    foolV.dialogSetButTitle = "Set WB";
                    foolV.dialogColorCode = pickerColorCode;
                    foolV.dialogParam = foolV.pickerParam;
                    foolV.dialogParentID = 0;
                    foolV.dialogEditSetup();
                    foolV.dialogCurrentValue = pickerLatestValue;
                    foolV.showDialog();
                }
                // MasterISO
                else if (foolV.pickerParam.equals("RCP_PARAM_ISO")) {
                    // From ISO the title switches to the master ISO picker, using the same close,
                    // then delayed reopen order as the tint button.
                    hidePicker();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showPicker("MASTERiso");
                        }
                    }, 100); // x ms delay for rdy
                }

                // shutter
                else if (foolV.pickerParam.equals("RCP_PARAM_EXPOSURE_DISPLAY")) {
                    // Cached display mode 1 edits the shutter angle with a " º" suffix; any other
                    // mode edits integration time with " s". The suffix is set after
                    // dialogEditSetup in both branches.
                    foolV.resetDialog();
                    foolV.dialogSetButTitle = "Set Shutter";
                    foolV.dialogColorCode = pickerColorCode;
                    foolV.dialogCurrentValue = pickerLatestValue;
                    foolV.dialogParentID = 0;
                    if (foolV.getCacheInt("RCP_PARAM_SHUTTER_DISPLAY_MODE") == 1) {
                        foolV.dialogTitle = "Target Shutter Angle";
                        foolV.dialogParam = "RCP_PARAM_EXPOSURE_ANGLE";
                        foolV.dialogEditSetup();
                        foolV.dialogSuffix = " º";
                    } else {
                        foolV.dialogTitle = "Target Shutter Speed";
                        foolV.dialogParam = "RCP_PARAM_EXPOSURE_INTEGRATION_TIME";
                        foolV.dialogEditSetup();
                        foolV.dialogSuffix = " s";
                    }
                    foolV.showDialog();
                }

                // all the rest
                else if (!foolV.getEditCache(foolV.pickerParam).equals("null")) {
                    // dialogParam is copied before hidePicker because hidePicker replaces
                    // foolV.pickerParam with "NADA"; the dialog would lose its parameter if these
                    // lines were swapped.
                    foolV.dialogParam = foolV.pickerParam;
                    hidePicker();
                    foolV.resetDialog();
                    foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
                    foolV.dialogSetButTitle = "Set";
                    foolV.dialogColorCode = pickerColorCode;
                    // This generic dialog uses parent id 2, while all the dialogs above use 0, and
                    // it turns autocorrect off.
                    foolV.dialogParentID = 2;
                    foolV.dialogTitle = foolV.decorated(mRCP.getParameterLabel(foolV.dialogParam));
                    foolV.dialogCurrentValue = pickerLatestValue;
                    foolV.dialogAutoCorrect = false;
                    foolV.dialogEditSetup();
                    foolV.showDialog();
                }
            } catch (Exception e) {

            }
        } else if (mBut.equals(pickerCustom1Button)) {
            // action 1

            if (foolV.pickerParam == "RCP_PARAM_SENSOR_FRAME_RATE") {
                // Resets the sensor frame rate to the cached project frame rate, then closes.
                mRCP.setParameter("RCP_PARAM_SENSOR_FRAME_RATE", foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE"));
                hidePicker();
            } else if (foolV.pickerParam == "RCP_PARAM_EXPOSURE_DISPLAY" || foolV.pickerParam == "RCP_PARAM_EXPOSURE_ANGLE") {
                // Both shutter pickers reset the same exposure angle value, 180000.
                mRCP.setParameter("RCP_PARAM_EXPOSURE_ANGLE", 180000);
                hidePicker();
            } else if (foolV.pickerParam == "RCP_PARAM_APERTURE") {
                // Only the "apertureF" title contains "10S", so only that picker passes the
                // current aperture to delayIris before the aperture is set to 1.
                if (pickerCustom1Title.contains("10S"))
                    foolV.aFocusFragment.delayIris(foolV.getCacheInt("RCP_PARAM_APERTURE"));
                mRCP.setParameter("RCP_PARAM_APERTURE", 1);
                hidePicker();
            } else if (foolV.pickerParam == "RCP_PARAM_ND_VAL") {
                // Closes first, then opens the action sheet, which reads its content from
                // actionSheetTitle = "NDMODE".
                hidePicker();
                foolV.actionSheetTitle = "NDMODE";
                foolV.showActionSheet();
            } else if (foolV.pickerParam == "RCP_PARAM_TINT") {
                hidePicker();
                mRCP.setParameter("RCP_PARAM_TINT", 0);
            } else if (foolV.pickerParam == "RCP_PARAM_ISO" || foolV.pickerParam == "RCP_PARAM_MASTER_ISO") {
                hidePicker();
                // Custom 1 is the Standard button in the ISO pickers and sends sensitivity 1.
                mRCP.sendCore("S:SENSTVTY:1:");
            }


        } else if (mBut.equals(pickerCustom2Button)) {

            if (foolV.pickerParam == "RCP_PARAM_EXPOSURE_DISPLAY") {
                // Resets the exposure angle and then sends key action "46" as a string, in that
                // order.
                mRCP.setParameter("RCP_PARAM_EXPOSURE_ANGLE", 180000);
                mRCP.setParameterString("RCP_PARAM_KEYACTION", "46");
                hidePicker();
            } else if (foolV.pickerParam == "RCP_PARAM_ND_VAL") {
                hidePicker();
                // Reopens immediately as the ND increment picker, without the 100 ms delay used
                // for tint and WB.
                showPicker("NDincrement");
            } else if (foolV.pickerParam == "RCP_PARAM_TINT") {
                hidePicker();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showPicker("WB");
                    }
                }, 100); // x ms delay for rdy
            } else if (foolV.pickerParam == "RCP_PARAM_ISO" || foolV.pickerParam == "RCP_PARAM_MASTER_ISO") {
                hidePicker();
                // Custom 2 is the Low Light button in the ISO pickers and sends sensitivity 0.
                mRCP.sendCore("S:SENSTVTY:0:");
            }


        } else if (mBut.equals(pickerCustom3Button)) {
            // action 3
        } else if (mBut.equals(pickerCustom4Button)) {
            // action 4
        }
    }

    // WB Image Buttons
    private void imageButtonTouchSetup(final ImageButton imBut) {
        imBut.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(
                                v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(),
                                v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(
                                v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            return true;
                        }
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0f);
                        imageButtonAction(imBut);
                        foolV.tick();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Each preset sends a colour temperature and then tint 0 before closing. For example,
     * WB_tungsten sends 3200 and WB_shade sends 9000.
     */
    private void imageButtonAction(ImageButton imBut) {
        if (imBut.equals(WB_candle)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 1700);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        } else if (imBut.equals(WB_sodium)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 2800);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        } else if (imBut.equals(WB_tungsten)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 3200);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        } else if (imBut.equals(WB_fluo)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 4500);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        } else if (imBut.equals(WB_flash)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 5500);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        } else if (imBut.equals(WB_daylight)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 5600);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        } else if (imBut.equals(WB_cloudy)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 7500);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        } else if (imBut.equals(WB_shade)) {
            mRCP.setParameter("RCP_PARAM_COLOR_TEMPERATURE", 9000);
            mRCP.setParameter("RCP_PARAM_TINT", 0);
            hidePicker();
        }
    }

    /**
     * After the base refresh, the panel is animated in if a list has arrived.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();
        showPickerAnim();
    }

    /**
     * If no list for the current parameter has arrived, the panel is not shown and only a log line
     * is written. Otherwise the background starts almost transparent and fades to full opacity
     * over 1500 ms when the slide-up begins, and pickerisOpen becomes true only when the slide
     * ends.
     */
    private void showPickerAnim() {
        if (pickerisReady) {
            // animate it in ----------------------------------
            pickerBackgroundButton.setAlpha(0.01f);
            Animation bottomUp = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_up);
            foolpicker.startAnimation(bottomUp);
            bottomUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    foolpicker.setVisibility(View.VISIBLE);
                    ViewCompat.animate(pickerBackgroundButton).setDuration(1500).alpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    foolV.pickerisOpen = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Log.i("PICKER ERROR", "picker was not ready......");
        }

    }

    /**
     * Clears the open flag and the shared parameter name before asking the controller to hide the
     * fragment, so callers that need the parameter must read it first.
     */
    public void hidePicker() {
        foolV.pickerisOpen = false;
        foolV.pickerParam = "NADA";
        foolV.camController.hideFragment("picker");
    }


    // Fragment Picker -----------------------------------------------

    private String replaceSpecialCharacters(String mTitle) {
        // This turns the entity "&reg;" into "®"; other text is left as is.
        return mTitle.replace("&reg;", "®");
    }

    /**
     * Uses the change of base log(x) / log(2); log2(8) = 3. Math.log returns −Infinity for 0 and
     * NaN for negative input, and the result carries that through.
     */
    public static double log2(double num) {
        return (Math.log(num) / Math.log(2));
    }


}
