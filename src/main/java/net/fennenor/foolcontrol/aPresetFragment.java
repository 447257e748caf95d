/*
 * Manages a list of saved camera-setting presets: it builds them, stores them, renames and deletes
 * them, and applies them to the camera. Presets are stored in the shared preferences under
 * "campresets" as one string, with the "@*@" separator between entries. A pop-up of parameter
 * buttons (tags above 18000) chooses which camera settings a new preset captures. saveNewPreset
 * then gathers the chosen tags, builds a summary text and a hue, and opens a naming dialog.
 * finishSaveNewPreset turns the cached core values into a preset string. Applying sends each
 * stored value as a timed core command while a progress bar fills. presetAdapter.selected,
 * applying/isApplying and the loopmode/turnOn pair are state shared across these steps.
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
import android.support.v4.view.ViewCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class aPresetFragment extends CameraUIFragment {

    /**
     * The adapter shares mPresets, so any change to the list must be followed by
     * notifyDataSetChanged. Its selected index (-1 when nothing is selected) decides which preset
     * rename, apply and delete act on.
     */
    private presetAdapter presetAdapter;
    /**
     * Order matters: new presets are inserted at index 0. Both presetAdapter.selected and applying
     * are list positions, so they are shifted whenever this happens.
     */
    private ArrayList<class_preset> mPresets;
    public ListView presets_list;

    private ImageButton presets_close_ib, presets_help_Ib;
    private Button presets_apply_b;
    private Button presets_rename_b;
    private Button presets_delete_b;
    private Button presets_export_b;
    private Button presets_camID_b;
    private Button presets_newPreset_b, preset_popBackground;

    private ViewGroup mRootView;

    /**
     * Bounds of the view pressed most recently, in parent coordinates. Every touch listener in
     * this fragment shares it, so it holds the state of one press at a time.
     */
    private Rect rect;

    private Button preset_popTopLabel_lab;

    private RelativeLayout preset_newPresetPop_Rlay;

    private Button preset_SLOW_lab;
    private Button presets_PROJECT_b;
    private Button presets_SELECTALL_b;
    private Button presets_SELECTNONE_b;
    private Button presets_SAVE_b;

    /**
     * Alpha given to a parameter button that is switched off. ButtonLooper uses it, and selectnone
     * copies it into lastAlpha.
     */
    private float alphaOff = 0.2f;
    /**
     * Inputs to loopViews/ButtonLooper. In "toggle" mode each parameter button is set on or off
     * according to turnOn. In "save" mode the buttons are only read, to find the ones that are on.
     */
    private boolean turnOn = true;
    private String loopmode = "toggle";
    /**
     * selectedParams holds the tag strings of buttons that were on when saveNewPreset ran.
     * toSaveParam holds the core parameter names those tags expand to. finishSaveNewPreset reads
     * the second list later.
     */
    private List<String> selectedParams;
    private List<String> toSaveParam;

    /**
     * Alpha of the parameter button as it was before the current press. buttonParamAction treats a
     * value of exactly 1 as "currently on", so a tap switches that button off.
     */
    private float lastAlpha = 1f;

    /**
     * applying is the list index of the preset being sent. isApplying stays true until
     * delayedProgress reaches 1, and while it is true buttonsActive disables the preset buttons.
     */
    private boolean isApplying = false;
    private int applying = 0;

    private Button presets_FRAMERATE_b;
    private Button presets_SHUTTER_b;
    private Button presets_REDCODE_b;
    private Button presets_HDRX_b;
    private Button presets_MOTIONMOUNT_b;
    private Button presets_ISO_b;
    private Button presets_WB_b;
    private Button presets_LGG_b;
    private Button presets_SLATE_b;
    private Button presets_LOOK_b;
    private Button presets_IPP2_b;
    private Button presets_CURVES_b;
    private Button presets_CDL_b;
    private Button presets_RECMODE_b;
    private Button presets_FRAMEPROC_b;
    private Button presets_CGSPACE_b;
    private Button presets_FAN_b;
    private Button presets_AUDIO_b;
    private Button presets_KEYMAP_b;
    private Button presets_LUT_b;
    private Button presets_GUIDES_b;
    private Button presets_MONITORS_b;

    private ProgressBar applyPresetProgressBar;


    /**
     * details, created and huee are computed by saveNewPreset and kept here. finishSaveNewPreset
     * reads them once the user has given a name, so the two must run in that order.
     */
    private String details = "";
    private String created = "";
    float huee = 0f;

    /**
     * State for the hold-to-confirm button. mili is the press time in milliseconds, clickBegin
     * stays true while the hold is still valid, and longButt is the button being held.
     */
    private ProgressBar longClickprogressBar;
    public boolean clickBegin = false;
    public long mili = 0;
    public Button longButt;

    /**
     * Polls every 10 ms while a hold is in progress and shows how far it has got on
     * longClickprogressBar. When the hold has lasted foolV.longPress milliseconds, it ends the
     * hold and runs longClick on the main looper.
     */
    public Runnable checkLong = new Runnable() {
        @Override
        public void run() {
            if (clickBegin) {
                long time = System.currentTimeMillis() - mili;
                // Percentage of the hold time that has passed. Example with longPress 1000: after
                // 250 ms the value is 100 - (750*100/1000) = 25, and after 1000 ms it is 100,
                // which triggers the long click.
                int pour = 100 - (int) ((foolV.longPress - time) * 100L / (long) foolV.longPress);
                longClickprogressBar.setProgress(pour);
                if (pour > 1) longClickprogressBar.setVisibility(View.VISIBLE);
                if (pour > 99) {
                    longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;
                    longButt.setAlpha(1f);

                    // longClick is posted rather than called directly, so it runs after this poll
                    // has finished on the main thread.
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.postDelayed(new Runnable() {
                        public void run() {
                            longClick(longButt);
                            foolV.tick();
                        }
                    }, 1);
                }
                // Reposts itself through the view of the registered fragment. After the threshold,
                // clickBegin is already false, so the next run does nothing and the polling stops.
                foolV.aPresetFragment.getView().postDelayed(checkLong, 10);
            }
        }
    };

    public aPresetFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresets = new ArrayList<>();
        // Registers this instance on foolV. checkLong reaches the view through this reference, and
        // other code can call finishSaveNewPreset or rename on it.
        foolV.aPresetFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView =
                (ViewGroup) inflater.inflate(R.layout.a_preset_fragment, container, false);

        // The adapter must exist before initUI and populateList run: populateList fills mPresets
        // through it, and buttonsActive reads its selected index.
        presetAdapter = new presetAdapter(foolV.context, R.layout.list_item_preset, mPresets);
        presets_list = (ListView) mRootView.findViewById(R.id.presets_list);

        presets_list.setAdapter(presetAdapter);
        initUI();
        populateList();

        return mRootView;
    }

    private void initUI() {


        longClickprogressBar = (ProgressBar) mRootView.findViewById(R.id.longClickprogressBar);
        applyPresetProgressBar = (ProgressBar) mRootView.findViewById(R.id.applyPresetProgressBar);
        // The apply progress bar stays almost invisible until delayedProgress(0, …) brings it up
        // to full alpha.
        applyPresetProgressBar.setAlpha(0.1f);

        preset_popTopLabel_lab = (Button) mRootView.findViewById(R.id.preset_popTopLabel_lab);
        foolV.setFont(preset_popTopLabel_lab, "bold");

        preset_SLOW_lab = (Button) mRootView.findViewById(R.id.preset_SLOW_lab);
        foolV.setFont(preset_SLOW_lab, "bold");

        foolV.foolText(preset_popTopLabel_lab, -1, false, "**foolauto**", 2, true, false);
        foolV.foolText(preset_SLOW_lab, -1, false, "**foolauto**", 2, true, false);

        presets_close_ib = (ImageButton) mRootView.findViewById(R.id.presets_close_ib);
        presets_help_Ib = (ImageButton) mRootView.findViewById(R.id.presets_help_Ib);
        imageButtonTouchSetup(presets_close_ib);
        imageButtonTouchSetup(presets_help_Ib);

        preset_newPresetPop_Rlay = (RelativeLayout) mRootView.findViewById(R.id.preset_newPresetPop_Rlay);
        preset_newPresetPop_Rlay.setVisibility(View.INVISIBLE);

        preset_popBackground = (Button) mRootView.findViewById(R.id.preset_popBackground);

        presets_apply_b = (Button) mRootView.findViewById(R.id.presets_apply_b);
        presets_AUDIO_b = (Button) mRootView.findViewById(R.id.presets_AUDIO_b);
        presets_camID_b = (Button) mRootView.findViewById(R.id.presets_camID_b);
        presets_CDL_b = (Button) mRootView.findViewById(R.id.presets_CDL_b);
        presets_CGSPACE_b = (Button) mRootView.findViewById(R.id.presets_CGSPACE_b);
        presets_CURVES_b = (Button) mRootView.findViewById(R.id.presets_CURVES_b);
        presets_delete_b = (Button) mRootView.findViewById(R.id.presets_delete_b);
        presets_export_b = (Button) mRootView.findViewById(R.id.presets_export_b);
        presets_FAN_b = (Button) mRootView.findViewById(R.id.presets_FAN_b);
        presets_FRAMEPROC_b = (Button) mRootView.findViewById(R.id.presets_FRAMEPROC_b);
        presets_FRAMERATE_b = (Button) mRootView.findViewById(R.id.presets_FRAMERATE_b);
        presets_GUIDES_b = (Button) mRootView.findViewById(R.id.presets_GUIDES_b);
        presets_HDRX_b = (Button) mRootView.findViewById(R.id.presets_HDRX_b);
        presets_IPP2_b = (Button) mRootView.findViewById(R.id.presets_IPP2_b);
        presets_ISO_b = (Button) mRootView.findViewById(R.id.presets_ISO_b);
        presets_KEYMAP_b = (Button) mRootView.findViewById(R.id.presets_KEYMAP_b);
        presets_LGG_b = (Button) mRootView.findViewById(R.id.presets_LGG_b);
        presets_LOOK_b = (Button) mRootView.findViewById(R.id.presets_LOOK_b);
        presets_LUT_b = (Button) mRootView.findViewById(R.id.presets_LUT_b);
        presets_MONITORS_b = (Button) mRootView.findViewById(R.id.presets_MONITORS_b);
        presets_MOTIONMOUNT_b = (Button) mRootView.findViewById(R.id.presets_MOTIONMOUNT_b);
        presets_newPreset_b = (Button) mRootView.findViewById(R.id.presets_newPreset_b);
        presets_PROJECT_b = (Button) mRootView.findViewById(R.id.presets_PROJECT_b);
        presets_RECMODE_b = (Button) mRootView.findViewById(R.id.presets_RECMODE_b);
        presets_REDCODE_b = (Button) mRootView.findViewById(R.id.presets_REDCODE_b);
        presets_rename_b = (Button) mRootView.findViewById(R.id.presets_rename_b);
        presets_SAVE_b = (Button) mRootView.findViewById(R.id.presets_SAVE_b);
        presets_SELECTALL_b = (Button) mRootView.findViewById(R.id.presets_SELECTALL_b);
        presets_SELECTNONE_b = (Button) mRootView.findViewById(R.id.presets_SELECTNONE_b);
        presets_SHUTTER_b = (Button) mRootView.findViewById(R.id.presets_SHUTTER_b);
        presets_SLATE_b = (Button) mRootView.findViewById(R.id.presets_SLATE_b);
        presets_WB_b = (Button) mRootView.findViewById(R.id.presets_WB_b);



        buttonTouchSetup(preset_popBackground);

        // Delete is the only button wired for a long press, so removing a preset takes a full hold
        // rather than a tap.
        longPressPlusSetup(presets_delete_b);

        buttonTouchSetup(presets_rename_b);
        buttonTouchSetup(presets_export_b);
        buttonTouchSetup(presets_apply_b);
        buttonTouchSetup(presets_camID_b);
        buttonTouchSetup(presets_newPreset_b);

        // Parameter buttons carry numeric tags above 18000, which getCoreForButtonWithTag maps to
        // lists of core parameter names. A tap toggles them instead of running buttonAction.
        buttonParamTouchSetup(presets_PROJECT_b);
        buttonParamTouchSetup(presets_SHUTTER_b);
        buttonParamTouchSetup(presets_FRAMERATE_b);
        buttonParamTouchSetup(presets_REDCODE_b);
        buttonParamTouchSetup(presets_HDRX_b);
        buttonParamTouchSetup(presets_MOTIONMOUNT_b);
        buttonParamTouchSetup(presets_RECMODE_b);
        buttonParamTouchSetup(presets_FRAMEPROC_b);
        buttonParamTouchSetup(presets_WB_b);
        buttonParamTouchSetup(presets_ISO_b);
        buttonParamTouchSetup(presets_LOOK_b);
        buttonParamTouchSetup(presets_IPP2_b);
        buttonParamTouchSetup(presets_CURVES_b);
        buttonParamTouchSetup(presets_CDL_b);
        buttonParamTouchSetup(presets_LGG_b);
        buttonParamTouchSetup(presets_LUT_b);
        buttonParamTouchSetup(presets_CGSPACE_b);
        buttonParamTouchSetup(presets_SLATE_b);
        buttonParamTouchSetup(presets_FAN_b);
        buttonParamTouchSetup(presets_AUDIO_b);
        buttonParamTouchSetup(presets_KEYMAP_b);
        buttonParamTouchSetup(presets_GUIDES_b);
        buttonParamTouchSetup(presets_MONITORS_b);

        buttonTouchSetup(presets_SELECTALL_b);
        buttonTouchSetup(presets_SELECTNONE_b);
        buttonTouchSetup(presets_SAVE_b);

        // Lets a touch on empty list space clear the current selection. It returns false, so the
        // list still handles the touch normally.
        presets_list.setOnTouchListener(new OnListTouchListener(foolV.context) {
        });
    }

    /**
     * Fills mPresets, either from the sample strings or from the stored preferences. It then
     * refreshes the enabled state of the action buttons.
     */
    private void populateList() {
        if ("debug".equals("nodebug")) {
            mPresets.clear();
            presetAdapter.notifyDataSetChanged();

            // The sample strings follow the stored layout that finishSaveNewPreset builds: name,
            // date, details, hue and parameters, separated by "•". The parameters are "NAME;VALUE"
            // items joined by "*".
            class_preset p1 = new class_preset("FAN SPEED : MANUAL•2015•WILL SET FAN TO MANUAL MODE•0.2345•FSMODE;0");
            class_preset p2 = new class_preset("FAN SPEED : ADAPTIVE•2015•WILL SET FAN TO ADAPTIVE MODE - WILL SET FAN TO ADAPTIVE MODE - WILL SET FAN TO ADAPTIVE MODE -  - WILL SET FAN TO ADAPTIVE MODE - WILL SET FAN TO ADAPTIVE MODE - WILL SET FAN TO ADAPTIVE MODE - WILL SET FAN TO ADAPTIVE MODE - •0.7889•FSMODE;6");
            mPresets.add(p1);
            mPresets.add(p2);

            class_preset p4l = new class_preset("LONG•2015•WILL APPLY BLACK SHADE USER 3 PRESET•0.9•KEYACT;51*DELAY;2*KEYACT;52*DELAY;2*KEYACT;52");
            mPresets.add(p4l);

            class_preset p5 = new class_preset("FAN SPEED : ADAPTIVE•2015•WILL SET FAN TO ADAPTIVE MODE -- WILL SET FAN TO ADAPTIVE MODE - WILL SET FAN TO ADAPTIVE MODE - WILL SET FAN TO ADAPTIVE MODE - •0.336•FSMODE;6");
            mPresets.add(p5);
            class_preset p6 = new class_preset("ZORMULG•2015•yo•0.12•*KEYACT;51");
            mPresets.add(p6);
            class_preset p7 = new class_preset("TEST : ADAPTIVE•2015•SET FAN TO ADAPTIVE MODE•0.5501•FSMODE;6");
            mPresets.add(p7);
        } else {
            loadPresets();
        }
        // Runs after loading so that rename/apply/delete start out disabled when nothing is
        // selected.
        buttonsActive();
    }


    /**
     * Rebuilds the whole store from mPresets on every call. Each preset's save string is followed
     * by "@*@", the separator that loadPresets splits on.
     */
    public void savePresets() {
        String allPresets = "";
        for (class_preset p : mPresets) {
            String s = p.getSaveString();
            allPresets += s + "@*@";
        }
        SharedPreferences.Editor editor = foolV.preferences.edit();
        editor.putString("campresets", allPresets);
        // commit writes synchronously, so the stored list is up to date as soon as this returns.
        editor.commit();
    }

    /**
     * Replaces mPresets with the presets in the stored string and clears the selection. It is the
     * reverse of savePresets.
     */
    private void loadPresets() {
        String allPre = foolV.preferences.getString("campresets", "");
        mPresets.clear();
        presetAdapter.notifyDataSetChanged();
        presetAdapter.selected = -1;

        // String.split drops trailing empty strings, so the "@*@" after the last preset does not
        // yield an extra empty entry.
        String[] marks = allPre.split("@\\*@");
        for (String p : marks) {
            // An empty store splits to a single empty string. In that case the method returns here
            // with the list already cleared and selected already set to -1.
            if (p.equals("")) return;
            class_preset x = new class_preset(p);
            mPresets.add(x);
        }
        presetAdapter.deselectAll();
        presetAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMasterProgress() {

    }


    @Override
    public void foolSerial(String plug, String command, byte[] data) {

    }

    @Override
    public void onUpdateString(String id, String param) {
        final String[] split = param.split(";");
        if (!split[0].equals("RCP_PARAM_POWER_DISPLAY_VAL")) {
            return;
        }

    }

    @Override
    public void onUpdateInt(String id, String propID, final int value) {
        // Color science 0 shows the Look and Curves buttons and any other value shows CDL and
        // IPP2. This matches getCoreForButtonWithTag, which returns parameters for tags
        // 18011/18012 only when the value is 0, and for 18050/18053 only when it is 1.
        if (propID.equals("RCP_PARAM_COLOR_SCIENCE")) {
            if (value == 0) {
                presets_IPP2_b.setVisibility(View.INVISIBLE);
                presets_CDL_b.setVisibility(View.INVISIBLE);
                presets_LOOK_b.setVisibility(View.VISIBLE);
                presets_CURVES_b.setVisibility(View.VISIBLE);
            } else {
                presets_CURVES_b.setVisibility(View.INVISIBLE);
                presets_LOOK_b.setVisibility(View.INVISIBLE);
                presets_CDL_b.setVisibility(View.VISIBLE);
                presets_IPP2_b.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onUpdate(String id, String param) {
        final String[] split = param.split(";");
        if (!split[0].equals("RCP_PARAM_ISO")) {
            return;
        }


    }

    @Override
    public void refreshValues() {
        super.refreshValues();
        // Shows the camera ID on the button that closes the fragment. finishSaveNewPreset also
        // reads this text for the default preset name.
        foolV.foolText(presets_camID_b, 23, true, "" + foolV.getCacheStr("RCP_PARAM_CAMERA_ID"), -1, true, false);

        // Asks the camera for its color science, so the reply reaches onUpdateInt and switches
        // which color buttons are visible.
        mRCP.getParameter("RCP_PARAM_COLOR_SCIENCE");


        // When foolV.presets_direct is set, this starts a preset save with no taps: it opens the
        // pop-up, switches everything off, switches on the group the key names, and goes straight
        // to the naming dialog.
        if (!foolV.presets_direct.equals("")) {

            openPop();
            selectnone();

            // Maps the key to a case number. Any other key stays at -1, so no button is switched
            // on, and saveNewPreset then returns early because nothing is selected.
            int x = -1;
            switch (foolV.presets_direct) {
                case "look":
                    x = 0;
                    break;
                case "curves":
                    x = 1;
                    break;
                case "cdl":
                    x = 2;
                    break;
            }

            // selectnone has just set lastAlpha to alphaOff, so each buttonParamAction call
            // computes turnOn as true and switches its button on. Example: "curves" switches on
            // only the Curves button.
            switch (x) {
                case 0:
                    buttonParamAction(presets_ISO_b);
                    buttonParamAction(presets_WB_b);
                    buttonParamAction(presets_IPP2_b);
                    buttonParamAction(presets_LOOK_b);
                    break;
                case 1:
                    buttonParamAction(presets_CURVES_b);
                    break;
                case 2:
                    buttonParamAction(presets_CDL_b);
                    break;
            }

            // Collects the buttons switched on above and opens the naming dialog, just as the Save
            // button does.
            saveNewPreset();
        }


    }

    /**
     * Sets up press feedback for a plain button. It dims the button on press and restores it if
     * the finger leaves the button's bounds. The button's action runs only if the finger lifts
     * inside the bounds recorded at press time.
     */
    private void buttonTouchSetup(final Button mBut) {

        foolV.setFont(mBut, "bold");

        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // Stored in parent coordinates, so later checks add v.getLeft()/getTop()
                        // to event coordinates, which are relative to the view.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Returns false while the finger is still inside and true once it has
                        // left, after restoring the alpha.
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            return false;
                        } else {
                            v.setAlpha(1f);
                            return true;
                        }
                    case MotionEvent.ACTION_UP:

                        if (!rect.contains(v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            return true;
                        }

                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1f);
                        foolV.tick();
                        buttonAction(mBut);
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
     * Same press tracking as buttonTouchSetup, but it restores the button's previous alpha rather
     * than 1, because alpha shows whether a parameter is switched on or off.
     */
    private void buttonParamTouchSetup(final Button mBut) {

        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        foolV.setFont(mBut, "bold");

        mBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saved before dimming. buttonParamAction reads it to tell whether the
                        // button was on (alpha exactly 1) or off.
                        lastAlpha = mBut.getAlpha();
                        v.setAlpha(0.5f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            return false;
                        } else {
                            v.setAlpha(lastAlpha);
                            return true;
                        }
                    case MotionEvent.ACTION_UP:

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(lastAlpha);
                            return true;
                        }
                        foolV.tick();
                        buttonParamAction(mBut);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(lastAlpha);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Toggles a single parameter button. Views whose tag is 18000 or below are ignored, and the
     * tag must parse as an integer.
     */
    private void buttonParamAction(Button mBut) {
        final int tag = Integer.parseInt(mBut.getTag().toString());
        if (tag > 18000) {
            loopmode = "toggle";
            // Example: a button at alphaOff 0.2 gives turnOn true, so the button switches on. A
            // button at alpha 1 switches off.
            turnOn = (lastAlpha != 1f);
            ButtonLooper(mBut);
        }

    }

    /**
     * Sends a tap to the matching action by comparing the button with each field. The apply branch
     * does not return; it falls through to the later checks, which do not match.
     */
    private void buttonAction(Button mBut) {
        if (mBut.equals(preset_popBackground)) {
            hidePop();
            return;
        }

        if (mBut.equals(presets_newPreset_b)) {
            openPop();
            return;
        }

        if (mBut.equals(presets_camID_b)) {
            foolV.camController.hideFragment("presets");
            return;
        }
        if (mBut.equals(presets_rename_b)) {
            // Needs a valid selection. buttonsActive enables rename only when
            // presetAdapter.selected is at least 0.
            class_preset pre = mPresets.get(presetAdapter.selected);
            foolV.resetDialog();
            foolV.dialogParam = "presetRename";
            foolV.dialogText = pre.presetName;
            foolV.dialogSetButTitle = "Rename";
            float[] hsv = new float[3];
            // The stored hue is a fraction of the colour wheel. Example: 0.5 becomes 180°, shown
            // at saturation 0.75 and value 0.5 as the dialog colour.
            hsv[0] = 360f * pre.hue;
            hsv[1] = 0.75f;
            hsv[2] = 0.5f;
            int couleur = Color.HSVToColor(hsv);
            // The mask drops the alpha byte, so the code is always six hex digits after "#".
            foolV.dialogColorCode = String.format("#%06X", (0xFFFFFF & couleur));
            // The selected index is passed with 700 added, so the dialog can identify the preset.
            // Example: index 2 gives 702.
            foolV.dialogParentID = presetAdapter.selected + 700;
            foolV.dialogWhiteList = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 -=[];',./!@#$%&()_+{}:<>?\"".toCharArray();
            foolV.dialogAutoCorrect = false;
            foolV.dialogInputType = 528385;
            foolV.dialogIsNumeric = false;
            foolV.dialogMinLenght = 0;
            foolV.dialogMaxLenght = 32;
            foolV.dialogIsPSW = false;
            foolV.dialogPrefix = "";
            foolV.dialogSuffix = "";
            foolV.showDialog();
            return;
        }

        // Applies the selected preset. Its "*"-separated "NAME;VALUE" items are turned into core
        // commands, each scheduled at a running delay in seconds. DELAY items and some parameters
        // add to that delay.
        if (mBut.equals(presets_apply_b)) {
            class_preset pre = mPresets.get(presetAdapter.selected);
            // An item with no ";" gets an empty value, so a bare name is still sent as "S:NAME::".
            String[] parArr = pre.paramString.split("\\*");
            String[] parObjects;
            float delayx = 0f;
            String paramName;
            String paramValue;

            // Progress 0 resets the bar and tints it with the preset's hue before any command is
            // sent.
            delayedProgress(0, 0);
            // Records which preset is being applied, so the completion toast can name it.
            // isApplying keeps the buttons disabled until delayedProgress reaches 1.
            applying = presetAdapter.selected;
            isApplying = true;
            buttonsActive();

            for (int j = 0; j < parArr.length; j++) {
                parObjects = parArr[j].split(";");
                paramName = parObjects[0];
                if (parObjects.length < 2) {
                    paramValue = "";
                } else {
                    paramValue = parObjects[1];
                }

                // A DELAY value is a whole number of seconds added to every later command. It is
                // not sent to the camera.
                if (paramName.equals("DELAY")) {
                    delayx += (float) (Integer.parseInt(paramValue));
                } else {

                    // MONPRTY items use the "T" prefix, and every other item uses "S".
                    String comPre = "S";
                    if (paramName.equals("MONPRTY")) comPre = "T";
                    delaySendCore(comPre + ":" + paramName + ":" + paramValue + ":", delayx);

                    // Progress is the item's position over the last index, so the last item
                    // reports 1 and triggers the completion step. Example:
                    // "KEYACT;51*DELAY;2*KEYACT;52" sends at 0 s with progress 0, then at 2.1 s
                    // with progress 1.
                    float newProgress=1;
                    if (parArr.length != 1) {
                        newProgress = (float) j / (parArr.length - 1);
                    }
                    delayedProgress((float) newProgress, delayx);

                }
                // After these parameters, later commands wait longer: 1.2 s after FORMAT2 and
                // HDRMODE, and 0.1 s after SENSFPS, MMMODE and FSMODE.
                if (paramName.equals("FORMAT2")) delayx += 1.2f;
                if (paramName.equals("HDRMODE")) delayx += 1.2f;
                if (paramName.equals("SENSFPS")) delayx += 0.1f;
                if (paramName.equals("MMMODE")) delayx += 0.1f;
                if (paramName.equals("FSMODE")) delayx += 0.1f;

                // Every item, DELAY included, adds 50 ms, so commands never share the same send
                // time.
                delayx += 0.05f;
            }
        }

        if (mBut.equals(presets_SELECTALL_b)) {
            loopmode = "toggle";
            turnOn = true;
            loopViews(preset_newPresetPop_Rlay);
        }
        if (mBut.equals(presets_SELECTNONE_b)) {
            selectnone();

        }
        if (mBut.equals(presets_SAVE_b)) {
            saveNewPreset();

        }
    }

    /**
     * Switches every parameter button in the pop-up off. It also sets lastAlpha to alphaOff, so
     * buttonParamAction calls made without a touch (as in refreshValues) switch buttons on.
     */
    private void selectnone() {
        loopmode = "toggle";
        turnOn = false;
        lastAlpha = alphaOff;
        loopViews(preset_newPresetPop_Rlay);
    }

    /**
     * Reads which parameter buttons are on and expands their tags into core parameter names. It
     * builds a readable summary in details and a colour hue from per-category weights, then opens
     * the naming dialog. If nothing is selected, it returns before any dialog.
     */
    private void saveNewPreset() {
        selectedParams = new ArrayList<>();
        loopmode = "save";
        loopViews(preset_newPresetPop_Rlay);
        // Each switched-on button was given the "ON" tag by ButtonLooper. With no such button, no
        // dialog opens and the earlier details/toSaveParam values stay unchanged.
        if (selectedParams.size() == 0) return;

        toSaveParam = new ArrayList<>();

        details = "";
        String la;
        // Each category adds fixed red/green/blue weights. The mix is later scaled and turned into
        // the preset's hue.
        float r = 0, g = 0, b = 0;
        // Creation stamp kept for finishSaveNewPreset, formatted as two-digit year, month, day,
        // hour and minute.
        created = (String) DateFormat.format("yy/MM/dd kk:mm", new Date());

        for (String tagg : selectedParams) {
            la = "";
            switch (Integer.parseInt(tagg)) {

                // Summary text comes from the labels shown by foolV.aMasterFragment, so it
                // reflects what those labels show at save time.
                case 18001:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += String.format("%s@%s - %s - ", foolV.aMasterFragment.master_format.getText().toString(), foolV.aMasterFragment.master_projFPS.getText().toString(), foolV.aMasterFragment.master_lookAround.getText().toString());
                    r += 1.99f;
                    break;

                case 18002:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += String.format("Shutter : %s - ", foolV.aMasterFragment.master_shutter.getText().toString());
                    r += 1.99f;
                    break;

                case 18003:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += String.format("Sensor : %s - ", foolV.aMasterFragment.master_sensorFPS.getText().toString());
                    r += 2.52f;
                    g += 0.93f;
                    b += 0.08f;
                    break;

                case 18004:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    // One summary part is added for each recording format whose cached state is
                    // above zero.
                    if (foolV.getCacheInt("RCP_PARAM_RECORD_REDCODE_RAW_STATE") > 0)
                        details += String.format("REDCode %s - ", foolV.aMasterFragment.master_REDCode.getText().toString());

                    if (foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE") > 0)
                        details += String.format("%s - ", foolV.aMasterFragment.master_proxyLabel.getText().toString());

                    if (foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE") > 0)
                        details += String.format("%s - ", foolV.aMasterFragment.master_proxyLabel.getText().toString());

                    r += 2.52f;
                    g += 0.93f;
                    b += 0.08f;
                    break;

                case 18005:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    String hdt = foolV.aMasterFragment.master_HDRx.getText().toString();
                    if (hdt.equals("HDRX®")) hdt = "No HDRx";
                    details += String.format("%s - ", hdt);
                    r += 2.4f;
                    g += 1.36f;
                    b += 0.1f;
                    break;

                case 18006:
                    // Motion-mount settings are saved only when the cached ND value is above zero.
                    // getCoreForButtonWithTag returns an empty list otherwise.
                    if (foolV.getCacheInt("RCP_PARAM_ND_VAL") > 0) {
                        for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                        details += String.format("%s %s - ", foolV.aMasterFragment.master_MMmode.getText().toString(), foolV.aMasterFragment.master_MMfact.getText().toString());
                        r += 2.4f;
                        g += 1.36f;
                        b += 0.1f;
                    }
                    break;

                case 18007:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += String.format("%s - ", foolV.aMasterFragment.master_recMode.getText().toString());
                    r += 2.55f;
                    g += 1.60f;
                    b += 0.07f;
                    break;

                case 18008:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    r += 2.55f;
                    g += 1.60f;
                    b += 0.07f;
                    break;
                case 18009:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    if (foolV.getCacheInt("RCP_PARAM_FLUT") != 0) {
                        la = String.format(" FLUT : %.2f", foolV.getCacheInt("RCP_PARAM_FLUT") / 1000f);
                    }
                    details += String.format("%s%s - ", foolV.aMasterFragment.master_iso.getText().toString(), la);
                    r += 2.39f;
                    g += 1.83f;
                    b += 0.00f;
                    break;

                case 18010:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += String.format("WB : %s - ", foolV.aMasterFragment.master_WB.getText().toString());

                    r += 2.39f;
                    g += 1.83f;
                    b += 0.00f;
                    break;

                case 18011:
                    // Look, Curves, IPP2 and CDL are saved only under the colour science they
                    // belong to. The other groups are saved whatever it is.
                    if (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 0) {
                        for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                        details += "Look Settings - ";
                        r += 0.23f;
                        g += 2.00f;
                        b += 0.17f;
                    }
                    break;

                case 18012:
                    if (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 0) {
                        for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                        details += "Curves - ";
                        r += 0.23f;
                        g += 2.00f;
                        b += 0.17f;
                    }
                    break;

                // The slate summary lists each non-empty slate field followed by ", ".
                case 18013:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += "Slate : ";
                    if (!foolV.getCacheStr("RCP_PARAM_SLATE_PRODUCTION").equals(""))
                        details += String.format("%s, ", foolV.getCacheStr("RCP_PARAM_SLATE_PRODUCTION"));
                    if (!foolV.getCacheStr("RCP_PARAM_SLATE_DIRECTOR").equals(""))
                        details += String.format("%s, ", foolV.getCacheStr("RCP_PARAM_SLATE_DIRECTOR"));
                    if (!foolV.getCacheStr("RCP_PARAM_SLATE_DOP").equals(""))
                        details += String.format("%s, ", foolV.getCacheStr("RCP_PARAM_SLATE_DOP"));
                    if (!foolV.getCacheStr("RCP_PARAM_SLATE_COPYRIGHT").equals(""))
                        details += String.format("%s, ", foolV.getCacheStr("RCP_PARAM_SLATE_COPYRIGHT"));
                    if (!foolV.getCacheStr("RCP_PARAM_SLATE_LOCATION").equals(""))
                        details += String.format("%s, ", foolV.getCacheStr("RCP_PARAM_SLATE_LOCATION"));
                    if (!foolV.getCacheStr("RCP_PARAM_SLATE_UNIT").equals(""))
                        details += String.format("%s, ", foolV.getCacheStr("RCP_PARAM_SLATE_UNIT"));
                    if (!foolV.getCacheStr("RCP_PARAM_SLATE_CAMERA_OPERATOR").equals(""))
                        details += String.format("%s, ", foolV.getCacheStr("RCP_PARAM_SLATE_CAMERA_OPERATOR"));

                    // Removes the final ", " after the last slate field. The check looks at the
                    // character before the last, so a slate with no fields keeps "Slate : " as it
                    // is.
                    if (details.contains(",") && details.charAt(details.length() - 2) == ',')
                        details = details.substring(0, details.length() - 2);

                    details += String.format(" - ");
                    r += 0.48f;
                    g += 0.83f;
                    b += 2.00f;
                    break;

                case 18014:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    r += 1.09f;
                    g += 1.66f;
                    b += 1.35f;
                    break;

                case 18015:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += "Monitoring - ";
                    r += 1.14f;
                    g += 0.69f;
                    b += 1.84f;
                    break;

                case 18017:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += "Guides - ";
                    r += 1.14f;
                    g += 0.69f;
                    b += 1.84f;
                    break;

                case 18019:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += "Fan Settings - ";
                    r += 0.48f;
                    g += 0.83f;
                    b += 2.00f;
                    break;

                case 18021:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += "Audio - ";
                    r += 1.14f;
                    g += 0.69f;
                    b += 1.84f;
                    break;

                // With colour science 1, getCoreForButtonWithTag gives this tag the same ten
                // parameters as the CDL tag 18053. The LGG label is skipped when a "CDL -" entry
                // is already in the summary.
                case 18024:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    if (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 0) {
                        details += "Lift Gamma Gain - ";
                    } else {
                        // Text is only added when "CDL -" is not already in details, which depends
                        // on which tag came first in the layout.
                        if (!details.contains("CDL -"))
                            details += "LGG (IPP2) - ";
                    }
                    r += 0.23f;
                    g += 2.00f;
                    b += 0.17f;
                    break;
                // Adds only the "USERKEY" marker, which finishSaveNewPreset expands into one item
                // for each mapped key.
                case 18034:
                    if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 1) {
                        toSaveParam.add("USERKEY");
                        details += "KEYMAP - ";
                        r += 1.14f;
                        g += 0.69f;
                        b += 1.84f;
                    }
                    break;
                case 18050:
                    if (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 1) {
                        for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                        details += "IPP2 - ";
                        r += 0.23f;
                        g += 2.00f;
                        b += 0.17f;
                    }
                    break;

                case 18051:
                    for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                    details += "LUT - ";
                    r += 1.09f;
                    g += 1.66f;
                    b += 1.35f;
                    break;

                case 18053:
                    if (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 1) {
                        for (String x : getCoreForButtonWithTag(Integer.parseInt(tagg))) toSaveParam.add(x);
                        details += "CDL - ";
                        r += 0.23f;
                        g += 2.00f;
                        b += 0.17f;
                    }
                    break;

            }
        }

        // Removes the last two characters, the "- " of the final " - " separator.
        if (toSaveParam.size() > 0 && details.length() > 0)
            details = details.substring(0, details.length() - 2);

        // Scales the weights so the largest becomes 255, then takes the hue of the result.
        // Example: ISO alone gives r 2.39, g 1.83, which scales to (255, 195, 0), a hue near 46°,
        // so huee is about 0.13.
        float mul = 1f;
        float max = r;
        if (g > max) max = g;
        if (b > max) max = b;
        if (max > 0) mul = 255f / max;
        float hue[] = new float[3];
        // With no weights, max is 0 and mul stays 1. The colour is black, so the hue is 0.
        int color = Color.argb(255, (int) (mul * r), (int) (mul * g), (int) (mul * b));
        Color.colorToHSV(color, hue);
        // Stored as a fraction from 0 to 1, the form that finishSaveNewPreset writes and that
        // class_preset.hue is multiplied back from.
        huee = hue[0] / 360f;

        foolV.resetDialog();
        foolV.dialogParam = "newPreset";
        foolV.dialogText = "";
        foolV.dialogSetButTitle = "Save";

        // The dialog shows the new preset's hue at full saturation and value 0.7.
        float[] hsv = new float[3];
        hsv[0] = 360f * huee;
        hsv[1] = 1f;
        hsv[2] = 0.7f;
        int couleur = Color.HSVToColor(hsv);
        foolV.dialogColorCode = String.format("#%06X", (0xFFFFFF & couleur));
        // 7999 is the ID for a new preset. Rename uses 700 plus the preset's index.
        foolV.dialogParentID = 7999;
        foolV.dialogWhiteList = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 -=[];',./!@#$%&()_+{}:<>?\"".toCharArray();
        foolV.dialogAutoCorrect = false;
        foolV.dialogInputType = 528385;
        foolV.dialogIsNumeric = false;
        foolV.dialogMinLenght = 0;
        foolV.dialogMaxLenght = 32;
        foolV.dialogIsPSW = false;
        foolV.dialogPrefix = "";
        foolV.dialogSuffix = "";
        foolV.showDialog();
    }

    /**
     * Builds the preset string from the name and the fields that saveNewPreset filled. It adds the
     * preset at the top of the list, stores everything and closes the pop-up.
     */
    public void finishSaveNewPreset(String presetSaveName) {


        // An empty name falls back to a default made from the camera ID text on presets_camID_b.
        String newPresetString = presetSaveName.equals("") ? "FOOLCONTROL " + presets_camID_b.getText().toString() + " Preset" : presetSaveName;
        // Layout: name•created•details•hue•params. It must match what class_preset parses and what
        // the sample strings use.
        newPresetString += "•" + created + "•" + details + "•" + String.valueOf(huee) + "•";


        String paramString = "";
        for (int i = 0; i < toSaveParam.size(); i++) {
            // The "*" separator is added only after some item has already been written, so skipped
            // items leave no empty entries.
            if (i != 0 && !paramString.equals("")) paramString += "*";
            String par = toSaveParam.get(i).toString();

            // Monitor priority is stored as the two foolV priority strings joined together, not
            // read from the core cache.
            if (par.equals("MONPRTY")) {
                paramString += par + ";" + foolV.monPriorityList + foolV.monPriorityListValues;
            } else if (par.equals("USERKEY")) {
                String star = "";
                final Set<String> keys = foolV.camController.foolKEYS.keySet();
                for (final String key : keys) {
                    String[] keyA = (String[]) foolV.camController.foolKEYS.get(String.valueOf(key));
                    if (keyA == null) continue;
                    paramString += star + "USERKEY;" + key + ":" + keyA[0] + ":" + keyA[2];
                    star = "*";
                }


            } else {
                // Reads the value cached for the core parameter. "*null*" means there is no value,
                // and that item is left out.
                String val = foolV.getCoreCachePreset("C:" + par);
                // Removes the separator already written for this item. On an empty paramString,
                // charAt(-1) throws, and the catch turns that into no change.
                if (val.equals("*null*")) {
                    try {
                        if (paramString.charAt(paramString.length() - 1) == '*')
                            paramString = paramString.substring(0, paramString.length() - 1);
                    } catch (Exception e) {
                    }
                } else {
                    paramString += par + ";" + val;
                }
            }
        }
        newPresetString += paramString;

        class_preset y = new class_preset(newPresetString);
        // Inserting at 0 shifts every existing index by one. The next two lines move selected and
        // applying to match, so they still point at the same presets.
        mPresets.add(0, y);
        if (presetAdapter.selected >= 0) presetAdapter.selected++;
        if (isApplying) applying++;
        presetAdapter.notifyDataSetChanged();
        savePresets();
        hidePop();
    }



    /**
     * Walks the pop-up view tree depth first and passes every Button whose numeric tag is above
     * 18000 to ButtonLooper. Buttons without a tag are skipped.
     */
    private void loopViews(ViewGroup vi) {

        View v;

        for (int i = 0; i < vi.getChildCount(); i++) {

            v = vi.getChildAt(i);

            if (v instanceof Button) {
                if (v.getTag() != null) {
                    // A tag that is not numeric would make parseInt throw, so every tagged Button
                    // in the pop-up must carry a number.
                    if (Integer.parseInt(v.getTag().toString()) > 18000) {
                        ButtonLooper((Button) v);
                    }

                }

            } else if (v instanceof ViewGroup) {
                loopViews((ViewGroup) v);
            }
        }

    }


    /**
     * Acts on one parameter button according to loopmode. "toggle" sets its alpha, its ON/OFF
     * marker and the saturation of its text. "save" adds its tag to selectedParams when it is
     * marked ON.
     */
    private void ButtonLooper(Button butt) {

        int c, c1;

        if (loopmode.equals("toggle")) {

            // Alpha is how on/off is shown. buttonParamTouchSetup reads it back through lastAlpha.
            butt.setAlpha(turnOn ? 1f : alphaOff);

            // The ON/OFF state is kept under key -1, apart from the numeric main tag that is used
            // for mapping.
            butt.setTag(-1, turnOn ? "ON" : "OFF");

            // Keeps the text's hue and value and changes only its saturation: 1 when on, 0.2 when
            // off.
            c = butt.getTextColors().getDefaultColor();
            float[] hsv = new float[3];
            Color.colorToHSV(c, hsv);

            if (turnOn) {
                hsv[1] = 1f;

                // When a group is switched on, a "G:" request is sent for each of its parameters
                // that has no cached value yet, so that finishSaveNewPreset can find the value
                // later. USERKEY and MONPRTY are skipped because finishSaveNewPreset does not read
                // them from the cache.
                for (String z : getCoreForButtonWithTag(Integer.parseInt(butt.getTag().toString()))) {
                    if (!z.equals("USERKEY") && !z.equals("MONPRTY") && foolV.getCoreCachePreset("C:" + z).equals("*null*")) {
                        mRCP.sendCore("G:" + z + ":");
                    }
                }

            } else {
                hsv[1] = 0.2f;
            }

            c1 = Color.HSVToColor(hsv);
            butt.setTextColor(c1);
        } else if (loopmode.equals("save")) {

            // Relies on the ON/OFF marker set during an earlier toggle pass.
            if (butt.getTag(-1).toString().contains("ON")) {
                selectedParams.add(butt.getTag().toString());
            }

        }


    }

    /**********		START SEND DELAY
     * ********
     ***********/
    private void delayedProgress(float f, float delay) {
        // Progress 0 starts a new apply: it empties the bar, makes it fully visible and tints it
        // with the selected preset's hue.
        if (f == 0) {
            applyPresetProgressBar.setProgress(0);
            applyPresetProgressBar.setAlpha(1f);
            class_preset pre = mPresets.get(presetAdapter.selected);
            float[] hsv = new float[3];
            hsv[0] = 360f * pre.hue;
            hsv[1] = 1f;
            hsv[2] = 1f;
            int couleur = Color.HSVToColor(hsv);
            // MULTIPLY tints the bar's drawable with the preset colour.
            applyPresetProgressBar.getProgressDrawable().setColorFilter(couleur, PorterDuff.Mode.MULTIPLY);

        }

        final float val = f;

        // Scheduled on the main looper after the same delay as the matching command, so the bar
        // moves in step with the commands being sent.
        Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.postDelayed(new Runnable() {
            public void run() {
                applyPresetProgressBar.setProgress((int) (val * 100f));
                // Runs once the last item's time is reached: it fades the bar out over 2 s, names
                // the applied preset, and lifts the isApplying lock.
                if (val >= 1) {
                    ViewCompat.animate(applyPresetProgressBar).setDuration(2000).alpha(0.01f);
                    // Uses applying rather than selected, because the selection may have changed
                    // while the commands were being sent.
                    foolV.connectActivity.showFoolToast("PRESET " + mPresets.get(applying).presetName + " APPLIED.");
                    // The selection is cleared only if it still points at the preset that was just
                    // applied.
                    if (applying == presetAdapter.selected) {
                        presetAdapter.deselectAll();
                        presetAdapter.notifyDataSetChanged();
                    }
                    isApplying = false;
                    buttonsActive();
                }
            }
        }, (int) (1000 * delay));
    }

    /**
     * Sends one core command after a delay given in seconds. Example: 2.1 waits 2100 ms.
     */
    private void delaySendCore(final String com, float delay) {

        Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.postDelayed(new Runnable() {
            public void run() {
                mRCP.sendCore(com);
            }
        }, (int) (1000 * delay));

    }

    /*********		END SEND DELAY		*********/

    public void rename(int sel, String txt) {
        // Renames by list index and saves the whole list again. sel is expected to be the index
        // that was passed to the dialog.
        mPresets.get(sel).presetName = txt;
        savePresets();
        presetAdapter.notifyDataSetChanged();
    }

    /**
     * Touch listener for the preset list. It only acts while a preset is selected.
     */
    public class OnListTouchListener implements View.OnTouchListener {

        public OnListTouchListener(Context context) {
            super();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (presetAdapter.selected >= 0) {
                int positionX = (int) event.getRawX();
                int positionY = (int) event.getRawY();
                // pointToRowId returns a negative ID when the point is not over a row.
                long position = presets_list.pointToRowId((int) event.getX(), (int) event.getY());

                // a touch outside any row clears the selection
                if (position < 0) {
                    presetAdapter.deselectAll();
                    presetAdapter.notifyDataSetChanged();
                    buttonsActive();
                }
            }
            // Never consumes the event, so row clicks and scrolling still reach the list.
            return false;
        }
    }

    /**
     * Same press-inside-then-release pattern as buttonTouchSetup, for the help and close image
     * buttons.
     */
    private void imageButtonTouchSetup(final ImageButton imBut) {

        imBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            return false;
                        } else {
                            v.setAlpha(1f);
                            return true;
                        }
                    case MotionEvent.ACTION_UP:

                        if (!rect.contains(v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            return true;
                        }

                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1f);
                        imageButtonAction(imBut);
                        foolV.tick();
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
     * Help opens a separate activity with a title, upper-cased help text and colour as extras.
     * Close hides this fragment through the camera controller.
     */
    private void imageButtonAction(ImageButton mIB) {

        if (mIB.equals(presets_help_Ib)) {
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            // Needed to start an activity from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "PRESETS HELP");
            intent.putExtra("text", getString(R.string.help_presets).toUpperCase());
            intent.putExtra("color", "#FF22CC22");
            foolV.context.startActivity(intent);
            return;

        }


        if (mIB.equals(presets_close_ib)) {
            foolV.camController.hideFragment("presets");
        }
    }

    /**
     * Hold-to-confirm setup. Pressing starts checkLong. Releasing early counts as a plain tap, and
     * moving outside or a cancel aborts the hold.
     */
    private void longPressPlusSetup(final Button mBut) {

        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compares getAction directly, so for a single-finger press it matches the masked
                // action.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    longClickprogressBar.setProgress(0);
                    clickBegin = true;
                    mili = System.currentTimeMillis();
                    longButt = mBut;
                    v.setAlpha(0.7f);
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    // The first poll runs at once and later polls repost themselves every 10 ms.
                    checkLong.run();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // on relache
                    if (clickBegin) {
                        // Reached only if the hold ended before the threshold. buttonAction has no
                        // branch for the delete button, so a short tap only gives visual feedback.
                        clickBegin = false;
                        longClickprogressBar.setVisibility(View.INVISIBLE);
                        // Releasing outside the recorded bounds just restores the alpha.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moving outside cancels the hold, so checkLong stops polling and longClick
                    // never fires.
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        longClickprogressBar.setVisibility(View.INVISIBLE);
                        clickBegin = false;
                        v.setAlpha(1f);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;
                    v.setAlpha(1f);
                }

                return true;
            }

        });
    }

    /**
     * Runs once a full hold completes. For delete it removes the selected preset, clears the
     * selection and saves the list.
     */
    private void longClick(Button mBut) {

        if (mBut.equals(presets_delete_b)) {
            // Needs a valid selection. buttonsActive disables delete when selected is -1 or while
            // a preset is being applied.
            mPresets.remove(presetAdapter.selected);
            presetAdapter.selected = -1;
            presetAdapter.notifyDataSetChanged();
            buttonsActive();
            savePresets();
        }

    }

    /**
     * Refreshes the pop-up labels and slides the pop-up in. The dim background fades from almost 0
     * to full over 1.5 s.
     */
    private void openPop() {

        refreshPopButtons();
        // Set almost transparent first so the fade-in starts from invisible.
        preset_popBackground.setAlpha(0.01f);

        Animation bottomUp = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_up);
        preset_newPresetPop_Rlay.startAnimation(bottomUp);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // At the start of the slide, loopViews runs with turnOn false. In "toggle" mode
                // this switches every parameter button off.
                turnOn = false;
                loopViews(preset_newPresetPop_Rlay);
                preset_newPresetPop_Rlay.setVisibility(View.VISIBLE);
                ViewCompat.animate(preset_popBackground).setDuration(1500).alpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
    }

    /**
     * Slides the pop-up out, drops the background to almost transparent at once, and removes the
     * pop-up from layout when the animation ends.
     */
    public void hidePop() {

        Animation bottomDown = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_down);
        preset_newPresetPop_Rlay.startAnimation(bottomDown);
        bottomDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ViewCompat.animate(preset_popBackground).setDuration(10).alpha(0.01f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE, unlike the INVISIBLE set in initUI, also frees the pop-up's space in the
                // layout.
                preset_newPresetPop_Rlay.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Copies current values from foolV.aMasterFragment and the cache into the pop-up button
     * labels, so each group shows what it would capture.
     */
    private void refreshPopButtons() {

        foolV.foolText(presets_PROJECT_b, 23, true, foolV.aMasterFragment.master_format.getText() + " @ " + foolV.aMasterFragment.master_projFPS.getText(), 13, true, false);
        if (!foolV.aMasterFragment.master_sensorFPS.getText().toString().equals("")) {
            foolV.foolText(presets_FRAMERATE_b, 23, true, "Sens. " + foolV.aMasterFragment.master_sensorFPS.getText().toString(), -1, true, false);
        }

        foolV.foolText(presets_SHUTTER_b, 23, true, "" + foolV.aMasterFragment.master_shutter.getText(), -1, true, false);

        String la = "";

        if (foolV.getCacheInt("RCP_PARAM_RECORD_REDCODE_RAW_STATE") > 0)
            la = "RC " + foolV.aMasterFragment.master_REDCode.getText();

        if (foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE") > 0)
            la += "PRORES";

        if (foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE") > 0)
            la += " DNX";

        foolV.foolText(presets_REDCODE_b, 23, true, la, -1, true, false);

        // The key-map button appears only when the camera reports support for the key mapping
        // action list.
        if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 1) {
            presets_KEYMAP_b.setVisibility(View.VISIBLE);
        } else {
            presets_KEYMAP_b.setVisibility(View.INVISIBLE);
        }

        la = "" + foolV.aMasterFragment.master_HDRx.getText();
        if (la.equals("HDRX")) la = "No HDRx";
        foolV.foolText(presets_HDRX_b, 23, true, la, -1, true, false);


        // The motion-mount label is updated only when the cached ND value is above zero. Example:
        // mode 1 and ND value 300 give "MM Soft ND 0.9".
        la = "MOTION MOUNT";
        if (foolV.getCacheInt("RCP_PARAM_ND_VAL") > 0) {
            switch (foolV.getCacheInt("RCP_PARAM_MM_MODE")) {
                case 0:
                    la = "MM ND Only";
                    break;
                case 1:
                    la = "MM Soft";
                    break;
                case 2:
                    la = "MM Square";
                    break;
            }

            float iVal = (float) foolV.getCacheInt("RCP_PARAM_ND_VAL");
            // ND density is the cached value divided by 100 and times 0.3. Example: 200 gives 0.6.
            la = String.format("%s ND %.1f", la, (iVal / 100f * 0.3f));
            foolV.foolText(presets_MOTIONMOUNT_b, 23, true, la, 3, true, false);
        }

        la = foolV.aMasterFragment.master_iso.getText().toString();
        if (foolV.getCacheInt("RCP_PARAM_FLUT") != 0) {
            la += " + FLUT";
        }
        foolV.foolText(presets_ISO_b, 23, true, la, -1, true, false);

        la = foolV.aMasterFragment.master_WB.getText().toString();
        foolV.foolText(presets_WB_b, 23, true, la, -1, true, false);

    }

    /**
     * Enables delete, rename, export and apply only when a preset is selected and none is being
     * applied. It tints the apply text with the selected preset's hue.
     */
    public void buttonsActive() {

        float alphaActive = 0.80f;
        float alphaInactive = 0.20f;
        boolean act = false;

        float hue = 0;
        // With no selection, the hue stays 0 and the apply button falls back to gray.
        if (presetAdapter.selected >= 0) {
            act = true;
            hue = mPresets.get(presetAdapter.selected).hue;
        }
        float[] hsv = new float[3];
        hsv[0] = 360f * hue;
        hsv[1] = 0.9f;
        hsv[2] = 0.8f;
        int color = Color.HSVToColor(hsv);

        // An apply in progress overrides the selection, so no preset can be applied, renamed or
        // deleted until delayedProgress clears isApplying.
        if (isApplying) {
            act = false;
        }

        presets_delete_b.setEnabled(act);
        presets_delete_b.setAlpha(act ? alphaActive : alphaInactive);
        presets_rename_b.setEnabled(act);
        presets_rename_b.setAlpha(act ? alphaActive : alphaInactive);
        presets_export_b.setEnabled(act);
        presets_export_b.setAlpha(act ? alphaActive : 0.2f);
        presets_apply_b.setEnabled(act);
        presets_apply_b.setAlpha(act ? 1f : alphaInactive);
        // Example: a preset hue of 0.33 gives about 119° at saturation 0.9 and value 0.8.
        presets_apply_b.setTextColor(act ? color : foolV.getColorX(R.color.gray188));

    }

    /**
     * Maps a parameter button tag to the core parameter names it saves. Groups that do not fit the
     * current colour science, ND state or key-mapping support get an empty array. Both
     * ButtonLooper and saveNewPreset use this mapping.
     */
    private String[] getCoreForButtonWithTag(int tagg) {

        String[] coreParams;
        int colorScience = foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE");


        switch (tagg) {

            case 18001:
                coreParams = new String[]{"PROJFPS", "FORMAT2"};
                break;
            case 18002:
                coreParams = new String[]{"SHTIMET", "SHMODE", "SHDISP"};
                break;
            case 18003:
                coreParams = new String[]{"SENSFPS"};
                break;
            case 18004:
                coreParams = new String[]{"FILEFMT", "PRISTOR", "RCTARGET", "VCODECRT", "VCODECT", "VMCODECRT", "VMCODECT"};
                break;
            case 18005:
                coreParams = new String[]{"HDRMODE", "HDRFACT", "HDRXMONX"};
                break;
            case 18006:
                // With the motion mount in a mode above 0, the shutter time SHTIMET is saved as
                // well.
                if (foolV.getCacheInt("RCP_PARAM_ND_VAL") > 0) {
                    if (foolV.getCacheInt("RCP_PARAM_MM_MODE") > 0.5) {
                        coreParams = new String[]{"MMMODE", "MMNDV", "MMNDMODE", "MMISOND", "SHTIMET"};
                    } else {
                        coreParams = new String[]{"MMMODE", "MMNDV", "MMNDMODE", "MMISOND"};
                    }
                } else {
                    coreParams = new String[]{};
                }
                break;
            case 18007:
                coreParams = new String[]{"RECMODE", "PRERECDR", "PRERECON", "RECLIMEN", "RECLIMFR", "RECTLFR", "RECTLINT", "RECPRE", "RECPOST", "BWFENABL", "RAMPAFPS", "RAMPADUR", "RAMPBFPS", "RAMPBDUR", "RAMPCFPS", "RAMPCDUR", "RAMPDFPS", "RAMPDDUR", "RAMPRDUR", "BEEPEN", "BEEPREC", "BEEPSTOP", "BEEPTAGS", "EVFTALLY", "SSDTALLY"};
                break;
            case 18008:
                coreParams = new String[]{"FRPRMODE", "FRPRNUM"};
                break;
            case 18009:
                coreParams = new String[]{"ISO", "FLUT", "ISOCAL2", "EXPCOMP", "SENSTVTY"};
                break;
            case 18010:
                coreParams = new String[]{"COLTMP", "TINT"};
                break;
            case 18011:
                // The colour science is read once at the top, so every branch in a call uses the
                // same value.
                if (colorScience == 0) {
                    coreParams = new String[]{"SHADOW", "REDG", "GREENG", "BLUEG", "SATURAT", "CONTRST", "BRIGHT", "EXPCOMP"};
                } else {
                    coreParams = new String[]{};
                }
                break;
            case 18012:
                if (colorScience == 0) {
                    coreParams = new String[]{"RCURVE", "GCURVE", "BCURVE", "LCURVE"};
                } else {
                    coreParams = new String[]{};
                }
                break;
            case 18013:
                coreParams = new String[]{"PRODUCTN", "DIRECTOR", "DOPNAME", "PROJINFO", "CAMLOC", "CAMUNIT", "CAMERAOP"};
                break;
            case 18014:
                coreParams = new String[]{"IMGPIPEM", "COLORSCI", "CSPACE", "GSPACE", "RAWMODE"};
                break;
            case 18015:
                coreParams = new String[]{"MONPRTY", "BEVFBR", "BEVFDM", "BEVFFM", "BEVFFM2", "BEVFFO", "BEVFOV", "BEVFTL", "BEVFVF", "BHDMIDM", "BHDMIFM", "BHDMIFO", "BHDMIOV", "BHDMITL", "BHDMIVF", "BHDSDIDM", "BHDSDIEN", "BHDSDIFM", "BHDSDIFO", "BHDSDIOV", "BHDSDITL", "BHDSDIVF", "BLCDBR", "BLCDDM", "BLCDFM", "BLCDFM2", "BLCDFO", "BLCDOV", "BLCDTL", "BLCDVF", "CLUTF1", "EVFCV", "EVFF", "EVFG", "EVFM", "FUIBR", "HDMICV", "HDMIF", "HDMIG", "HDMIM", "HDMIMUX", "HDMIR", "HDSDICV", "HDSDIF", "HDSDIG", "HDSDIM", "HDSDIR", "IMGSPCRV", "LCDCV", "LCDF", "LCDG", "LCDM", "PHDS1EN", "PHDS1OV", "PHDS2EN", "PHDS2OV", "PHDSD1CV", "PHDSD2CV", "PHDSDI1F", "PHDSDI1G", "PHDSDI1M", "PHDSDI1R", "PHDSDI2F", "PHDSDI2G", "PHDSDI2M", "PHDSDI2R", "PLCDBR", "PLCDCV", "PLCDDM", "PLCDF", "PLCDFM", "PLCDFO", "PLCDG", "PLCDM", "PLCDOV", "PLCDTL", "PLCDVF", "PSDI1DM", "PSDI1FM", "PSDI1FO", "PSDI1TL", "PSDI1VF", "PSDI2DM", "PSDI2FM", "PSDI2FO", "PSDI2TL", "PSDI2VF", "REVFBR", "REVFCV", "REVFDM", "REVFF", "REVFFM", "REVFFM2", "REVFFO", "REVFG", "REVFM", "REVFOV", "REVFTL", "REVFVF", "RLCDFM2", "ROTF0", "ROTF1", "VIDEOSRC", "DPLCD", "DPHDMI", "DPHDSDI", "DPEVF", "DPRLCD", "DPPHDSD1", "DPPHDSD2", "DPREVF", "BEVFFMSP", "BEVFRF", "BHDMIRF", "BHDSDIRF", "BLCDFMSP", "BLCDRF", "CTRLSCRN", "LCD3VF", "MONLIST", "PLCDRF", "PSDI1RF", "PSDI2RF", "REVFFMSP", "REVFRF", "RLCDFMSP"};
                break;
            case 18017:
                coreParams = new String[]{"CGGUIDE", "CGCOLOR", "CGOPAC", "F0MODE", "F0SCL", "F0COLOR", "F1MODE", "F1SCL", "F1COLOR", "F2MODE", "F2SCL", "F2COLOR", "GGGUIDE", "GGCOLOR", "GGOPAC", "SHGUIDE", "SHCOLOR", "SHOPAC", "F0OFFSX", "F0OFFSY", "F0LNST", "F0OPAC", "F0NUM", "F0ABSXOF", "F0ABSYOF", "F0ABSW", "F0ABSH", "F1OFFSX", "F1OFFSY", "F1LNST", "F1OPAC", "F1NUM", "F1ABSXOF", "F1ABSYOF", "F1ABSW", "F1ABSH", "F1RELF0", "F2OFFSX", "F2OFFSY", "F2LNST", "F2OPAC", "F2NUM", "F2ABSXOF", "F2ABSYOF", "F2ABSW", "F2ABSH", "F2RELF0"};
                break;
            case 18019:
                coreParams = new String[]{"FANTRGTT", "FSMODE", "RECFS", "PREVFS", "FPRDELAY"};
                break;
            case 18021:
                coreParams = new String[]{"BWFENABL", "CH1_48V", "CH12ILNK", "CH12OLNK", "CH12SRC", "CH1LIMIT", "CH1MODE", "CH1MUTE", "CH1NAME", "CH2_48V", "CH2LIMIT", "CH2MODE", "CH2MUTE", "CH2NAME", "CH3_48V", "CH34ILNK", "CH34OLNK", "CH34SRC", "CH3LIMIT", "CH3MODE", "CH3NAME", "CH4_48V", "CH4LIMIT", "CH4MODE", "CH4NAME", "MIX12PN1", "MIX12PN1", "MIX12PN2", "MIX12PN2", "MIX12PN3", "MIX12PN3", "MIX12PN4", "MIX12PN4", "MIX12VL1", "MIX12VL1", "MIX12VL2", "MIX12VL2", "MIX12VL3", "MIX12VL3", "MIX12VL4", "MIX12VL4", "MIXHDPN1", "MIXHDPN2", "MIXHDPN3", "MIXHDPN4", "MIXHDVL1", "MIXHDVL2", "MIXHDVL3", "MIXHDVL4", "CH1GAIN", "CH2GAIN", "CH3GAIN", "CH4GAIN", "CH1VOL", "CH2VOL", "CH3VOL", "CH4VOL"};
                break;

            case 18024:
                // Lift/gamma/gain parameters for colour science 0. Any other value gives the same
                // ten power/offset/slope parameters as the CDL tag 18053.
                coreParams = (colorScience == 0) ? new String[]{"RLIFT", "GLIFT", "BLIFT", "RGAMMA", "GGAMMA", "BGAMMA", "RGAIN", "GGAIN", "BGAIN"} : new String[]{"RPOWER", "GPOWER", "BPOWER", "ROFFSET", "GOFFSET", "BOFFSET", "RSLOPE", "GSLOPE", "BSLOPE", "CSATURAT"};
                break;
            case 18034:
                // Returns the "USERKEY" marker rather than a core name. ButtonLooper skips it, and
                // finishSaveNewPreset expands it from foolKEYS.
                if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 1) {
                    coreParams = new String[]{"USERKEY"};
                } else {
                    coreParams = new String[]{};
                }
                break;
            case 18050:
                if (colorScience == 1) {
                    coreParams = new String[]{"IMGPIPEM", "COLORSCI", "LOGVWMDE", "OUTPUTTR", "DEVCON", "ROLLOFF", "DPLCD", "DPHDMI", "DPHDSDI", "DPEVF", "DPRLCD", "DPPHDSD1", "DPPHDSD2", "DPREVF"};
                } else {
                    coreParams = new String[]{};
                }
                break;
            case 18051:
                coreParams = new String[]{"CLUTF1"};
                break;
            case 18053:
                if (colorScience == 1) {
                    coreParams = new String[]{"RPOWER", "GPOWER", "BPOWER", "ROFFSET", "GOFFSET", "BOFFSET", "RSLOPE", "GSLOPE", "BSLOPE", "CSATURAT"};
                } else {
                    coreParams = new String[]{};
                }

                break;
            // Unknown tags, such as 18016 or 18018, save nothing.
            default:
                coreParams = new String[]{};
                break;
        }


        return coreParams;
    }

}
