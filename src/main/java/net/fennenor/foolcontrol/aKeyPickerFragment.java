/*
 * Lets the user pick a camera action from a scrollable list and assign it to the key held in
 * foolV.keymap_keycode. onCreateView inflates the layout and registers the fragment on foolV,
 * initUI wires the buttons, and initPicker loads placeholder items and clears the ready flag.
 * updatePicker then rebuilds the list from camController.foolActionList: it keeps names that pass
 * the category substrings set by setWhiteBlack, sorts them, resolves each back to its action code,
 * and preselects the row matching the key's current mapping. refreshValues opens the panel through
 * showPickerAnim, which refuses to run until updatePicker has marked the picker ready. The
 * picker's click listener stores the chosen code and name in static fields, and the Set button
 * reads them to send an S:USERKEY command followed by a delayed G:USERKEY read-back.
 */
package net.fennenor.foolcontrol;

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

public class aKeyPickerFragment extends CameraUIFragment{

    private fPicker mPickerUI;
    private LinearLayout mpickerRootView;
    private RelativeLayout foolpicker;
    /**
     * Display names that passed the current filter, sorted; after updatePicker, entry i lines up
     * with entry i of pickerParamValuesList.
     */
    private List<String> pickerList;
    /**
     * Action codes as strings, one per pickerList entry in the same order, handed to the picker as
     * its values.
     */
    private List<String> pickerParamValuesList;
    private String pickerInit = "";

    private Button pickerBackgroundButton;

    private Button keyTitle_lab, keyfull_b, keysearch_b, keyCancel_b, keySet_b, keyDisab_b;
    private LinearLayout keyFilterGroup1, keyFilterGroup2, keymapPickerNoCats_lay, keymapPickerCats_lay;

    /**
     * Case-insensitive substrings: a name is kept if it contains any white slot and dropped if it
     * contains filter_black; unused slots hold noMatchFilter so they match nothing.
     */
    private String filter_white_0, filter_white_1, filter_white_2, filter_white_3, filter_white_4, filter_white_5, filter_white_6, filter_white_7, filter_white_8, filter_white_9, filter_black;
    /**
     * One of the category keys in setWhiteBlack, "FULL", or a filter button's tag; any other text
     * becomes a single substring to match.
     */
    public String filter = "FULL";
    private String noMatchFilter = "heptaparaparshinok37";    //placeholder filter text that no action name contains

    /**
     * Static, so the values written by the picker's click listener are the ones read by the Set
     * button, whichever instance wrote them.
     */
    static int pickerLatestValue;
    static String pickerLatestItem;

    /**
     * False from initPicker until updatePicker has filled the lists; showPickerAnim only opens the
     * panel while it is true.
     */
    static boolean pickerisReady = false;
    /**
     * Bounds taken on ACTION_DOWN and shared by every touch listener here; later UP and MOVE
     * events are tested against the last button pressed.
     */
    private Rect rect;

    public aKeyPickerFragment(RCPCamera cc) {
        super(cc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        isCovering = false;
        mpickerRootView = (LinearLayout) inflater.inflate(R.layout.a_keypicker_fragment, container, false);
        // Stores this instance on foolV so other code can reach the live picker.
        foolV.aKeyPickerFragment = this;
        initUI();
        return mpickerRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs updatePicker on the main thread 500 ms after resuming; if foolActionList is still
        // empty at that moment, the lists are left unchanged.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                updatePicker();
            }
        }, 500);

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Serial replies need no handling in this fragment.
     */
    @Override
    public void foolSerial(String key, String ret, byte[] raw){
    }


    private void initUI(){

        isActive = true;

        pickerBackgroundButton = (Button) mpickerRootView.findViewById(R.id.pickerBackground);
        buttonTouchSetup(pickerBackgroundButton);

        keyTitle_lab = (Button) mpickerRootView.findViewById(R.id.keyTitle_lab);
        foolV.setFont(keyTitle_lab, "bold");
        foolV.foolText(keyTitle_lab, -1, false, "**foolauto**", 2, true, true);

        keyfull_b = (Button) mpickerRootView.findViewById(R.id.keyfull_b);
        buttonTouchSetup(keyfull_b);
        keysearch_b = (Button) mpickerRootView.findViewById(R.id.keysearch_b);
        buttonTouchSetup(keysearch_b);

        keyCancel_b = (Button) mpickerRootView.findViewById(R.id.keyCancel_b);
        buttonTouchSetup(keyCancel_b);
        keyDisab_b = (Button) mpickerRootView.findViewById(R.id.keyDisab_b);
        buttonTouchSetup(keyDisab_b);
        keySet_b = (Button) mpickerRootView.findViewById(R.id.keySet_b);
        buttonTouchSetup(keySet_b);

        keyFilterGroup1 = (LinearLayout) mpickerRootView.findViewById(R.id.keyFilterGroup1);
        keyFilterGroup2 = (LinearLayout) mpickerRootView.findViewById(R.id.keyFilterGroup2);
        keymapPickerNoCats_lay = (LinearLayout) mpickerRootView.findViewById(R.id.keymapPickerNoCats_lay);
        keymapPickerCats_lay = (LinearLayout) mpickerRootView.findViewById(R.id.keymapPickerCats_lay);

        // Only tagged buttons inside the filter groups are wired, because buttonAction turns the
        // tag into the filter.
        loopViews(keyFilterGroup1);
        loopViews(keyFilterGroup2);
        initPicker();

    }


    /**
     * Recurses into nested groups; untagged buttons and views that are neither buttons nor groups
     * are left without a listener.
     */
    private void loopViews(ViewGroup vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof Button) {
                if (v.getTag() != null){
                    buttonTouchSetup((Button)v);
                }
            } else if (v instanceof ViewGroup) {
                loopViews((ViewGroup) v);
            }
        }
    }



    public void initPicker() {

        pickerList = new ArrayList<String>();
        pickerParamValuesList = new ArrayList<String>();
        foolpicker = (RelativeLayout)mpickerRootView.findViewById(R.id.foolpicker);

        mPickerUI = (fPicker)mpickerRootView.findViewById(R.id.picker_ui_view);
        // Resource items give the picker content before the camera's action list arrives; the same
        // list serves as both values and labels.
        String[] pickerStartArray = getResources().getStringArray(R.array.pickerArray);
        List<String> tmp =  Arrays.asList(pickerStartArray);
        mPickerUI.setItems(foolV.context, tmp, tmp, "generic");
        mPickerUI.setOnClickItemPickerUIListener(new fPicker.PickerUIItemClickListener() {

            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult, String tag, boolean bumped) {

                // The item tag is parsed as an int, so a non-numeric tag throws
                // NumberFormatException inside the listener.
                pickerLatestValue = Integer.parseInt(tag);
                pickerLatestItem = valueResult;

            }

        });

        // Clearing both flags means showPickerAnim will not open the panel until updatePicker has
        // run again.
        foolV.keymappickerisOpen = false;
        pickerisReady = false;
        mPickerUI.resetInit();
    }


    /**
     * Rebuilds the picker from scratch, sets foolV's update flags, shows the key's name as the
     * title, and then refills the list.
     */
    public void refreshPicker() {
        initPicker();
        foolV.pickerUpdateOnCloseOnly = true;
        foolV.pickerUpdateOnScroll = false;
        foolV.foolText(keyTitle_lab, 24, false, foolV.keymap_keyName, 4, true, false);
        updatePicker();
    }


    public void setWhiteBlack(){


        // All slots are reset on every call so substrings from the previous category cannot leak
        // into the new one.
        filter_white_0 = noMatchFilter; filter_white_1 = noMatchFilter; filter_white_2 = noMatchFilter; filter_white_3 = noMatchFilter; filter_white_4 = noMatchFilter; filter_white_5 = noMatchFilter; filter_white_6 = noMatchFilter; filter_white_7 = noMatchFilter; filter_white_8 = noMatchFilter; filter_white_9 = noMatchFilter; filter_black = noMatchFilter;

        // For example, "FOCUS" keeps names containing "AF:", "AF ", "AE/AF" or "Focus: ", while
        // "FULL" leaves every slot on the placeholder.
        switch (filter) {
            case "FULL" : break;
            case "DIALOGS" : filter_white_0 = " > ";
                break;
            case "FOCUS" : filter_white_0 = "AF:"; filter_white_1 = "AF "; filter_white_2 = "AE/AF"; filter_white_3 = "Focus: ";
                break;
            case "EXPOSURE" : filter_white_0 = "AE:"; filter_white_1 = "AE "; filter_white_2 = "AE/AF"; filter_white_3 = "Aperture "; filter_white_4 = "Iris: "; filter_white_5 = "ISO: "; filter_white_6 = "Shutter "; filter_white_7 = "Motion Mount";
                break;
            case "AUDIO" : filter_white_0 = "Audio";
                break;
            case "NAVIGATION" : filter_white_0 = "Navigation:";
                break;
            case "PLAYBACK" : filter_white_0 = "Playback:"; filter_white_1 = "Playback/Preview"; filter_white_2 = "Go to: ";
                break;
            case "RECORD" : filter_white_0 = "Record:"; filter_white_1 = "Playback/Preview"; filter_white_2 = "Go to: ";
                break;
            case "TOOLS" : filter_white_0 = " Check"; filter_white_1 = "Gio Scope"; filter_white_2 = "Horizon:"; filter_white_3 = "Magnify:"; filter_white_4 = "Zebra "; filter_white_5 = "WB: Auto "; filter_white_6 = "HDR ";
                break;
            case "SYSTEM" : filter_white_0 = "Eject "; filter_white_1 = "Power "; filter_white_2 = "Save "; filter_white_3 = "Shutdown "; filter_white_4 = "SM Tog"; filter_white_5 = "Sound "; filter_white_6 = "TC Display Mode"; filter_white_7 = "Touch: "; filter_white_8 = "Camera Mode: ";
                break;
            case "MONITOR" : filter_white_0 = "EVF"; filter_white_1 = "LCD"; filter_white_2 = "HD-SDI"; filter_white_3 = "HDMI";
                break;
            case "LOOKS" : filter_white_0 = "Apply Look";
                break;
            case "SCRIPTS" : filter_white_0 = "Run Script";
                break;
            case "PRESETS" : filter_white_0 = "Apply Preset:";
                break;
            // Any other value, such as a filter button's tag, is used as the only substring.
            default : filter_white_0 = filter;
        }

    }


    public void updatePicker(){

        setWhiteBlack();

        // With an empty action map nothing is rebuilt, and pickerisReady keeps its previous value.
        if(foolV.camController.foolActionList.size() != 0) {
            pickerList.clear();
            pickerParamValuesList.clear();


            // Map keys come in the map's own order; the list is sorted further down.
            for (Object k : foolV.camController.foolActionList.keySet()) {
                String key = k.toString();

                Object kode = foolV.camController.foolActionList.get(key);

                // A null code returns from the whole method, leaving pickerList partly filled,
                // pickerParamValuesList empty and pickerisReady unchanged.
                if(kode != null) {

                    // For codes above 19000 the "Show Dialog: " prefix is dropped from the label,
                    // e.g. "Show Dialog: Menu > Audio" becomes "Menu > Audio"; getFullMenu adds it
                    // back before lookup.
                    if(Integer.parseInt(kode.toString()) > 19000){
                        String[] x = key.split("Show Dialog: ");
                        if(x.length > 1){
                            key = x[1];
                        }
                    }

                    boolean keep = false;

                    // The first white slot the name contains marks it as kept; both sides are
                    // lower-cased, so matching ignores case.
                    if(key.toLowerCase().contains(filter_white_0.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_1.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_2.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_3.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_4.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_5.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_6.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_7.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_8.toLowerCase())){
                        keep = true;
                    } else if(key.toLowerCase().contains(filter_white_9.toLowerCase())){
                        keep = true;
                    }

                    // The black substring overrides any white match.
                    if(key.toLowerCase().contains(filter_black.toLowerCase())){
                        keep = false;
                    }

                    // "FULL" keeps every name, since all of its slots match nothing.
                    if(keep || filter.equals("FULL")) {
                        pickerList.add(key);
                    }


                } else {
                    return;
                }

            }

            int index = 0;
            int c = 0;
            // Sorting before the codes are resolved keeps pickerParamValuesList in the same order
            // as the sorted labels.
            Collections.sort(pickerList);
            // Iterates over a copy because the catch block may remove entries from pickerList.
            for (final String act : new ArrayList<String>(pickerList)) {
                try {
                    // Restores the map key. Labels starting "Menu > " get the prefix at once; for
                    // others, a failed lookup returns null, toString throws, and the catch retries
                    // with the prefix, e.g. "Audio" from "Show Dialog: Audio".
                    String actC = getFullMenu(act);
                    try {
                        pickerParamValuesList.add(foolV.camController.foolActionList.get(actC).toString());
                    } catch (Exception ee){
                        actC = "Show Dialog: " + actC;
                        pickerParamValuesList.add(foolV.camController.foolActionList.get(actC).toString());
                    }

                    // Action 15 stores the code in keymap_keyExtra, the same form Set sends for
                    // codes above 19000; actions 69, 65 and 146 store the cleaned name; any other
                    // action is compared with the code itself. If several rows match, the last one
                    // wins.
                    if(foolV.keymap_keyAction == 15) {
                        if (Integer.parseInt(foolV.camController.foolActionList.get(actC).toString()) == Integer.parseInt(foolV.keymap_keyExtra)) {
                            index = c;
                        }
                    } else {
                        if(foolV.keymap_keyAction == 69 || foolV.keymap_keyAction == 65 || foolV.keymap_keyAction == 146){
                            if(getCleanAct(act).equals(foolV.keymap_keyExtra)){
                                index = c;
                            }
                        } else {
                            if (Integer.parseInt(foolV.camController.foolActionList.get(actC).toString()) == foolV.keymap_keyAction) {
                                index = c;
                            }
                        }
                    }

                    // c counts the values added, so it stays the row of the next entry; index stays
                    // 0, the first item, when nothing matches the current key.
                    c+=1;
                } catch (Exception ex){
                    // If the value was already added before the failure, the row is counted so
                    // both lists stay aligned; otherwise the label is dropped so the lists keep
                    // the same length.
                    if (pickerParamValuesList.size() > c) {
                        c+=1;
                    } else {
                        pickerList.remove(act);
                    }
                }
            }

            foolV.pickerAdapter.updateLimits(0, 0, pickerList.size()+1, pickerList.size()+1);
            mPickerUI.refreshLists(pickerParamValuesList, pickerList);
            // Preselects the row that matches the key's current mapping.
            mPickerUI.setSelectionMaster(index);
            foolV.pickerAdapter.notifyDataSetChanged();

            // From here on, showPickerAnim may open the panel.
            pickerisReady = true;

        }

    }


    /**
     * Reverses the label stripping for menu entries, e.g. "Menu > Audio" becomes "Show Dialog:
     * Menu > Audio"; other labels are returned as they are.
     */
    private String getFullMenu(String act){
        String newAct = act;
        if(act.startsWith("Menu > ")){
            newAct = "Show Dialog: " + act;
        }
        return newAct;
    }


    /**
     * Strips the leading "Apply Look", "Apply Preset" or "Run Script" segment, e.g. "Run Script:
     * A: B" becomes "A: B". Up to four later segments are rejoined, and labels with any other
     * first segment come back unchanged.
     */
    private String getCleanAct(String act){

        String newAct = act;

        if(act.contains(": ")){
            String[] actA = act.split(": ");
            String[] namedActionPrefixes = new String[] { "Apply Look", "Apply Preset", "Run Script" };
            if(Arrays.asList(namedActionPrefixes).contains(actA[0])){
                newAct = actA[1];
                if(actA.length > 2){
                    newAct = newAct + ": " + actA[2];
                }
                if(actA.length > 3){
                    newAct = newAct + ": " + actA[3];
                }
                if(actA.length > 4){
                    newAct = newAct + ": " + actA[4];
                }
            }
        }
        return newAct;
    }



    /**
     * Gives each button the shared font, alpha feedback on press, and a click only when it is
     * released inside its own bounds.
     */
    private void buttonTouchSetup(final Button mBut) {

        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha((float) 0.7);
                        // The bounds are in parent coordinates, while event coordinates are
                        // relative to the view, so later checks add getLeft and getTop to put both
                        // in the same space.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release inside the button plays the animation, ticks and runs
                        // buttonAction; a release outside only restores alpha.
                        if(rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {

                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha((float) 1);
                            foolV.tick();
                            buttonAction(mBut);

                        } else {
                            v.setAlpha((float) 1);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha((float) 1);
                        break;
                    // Moving outside restores alpha and consumes the event; a move inside falls
                    // through to default.
                    case MotionEvent.ACTION_MOVE:
                        if(!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha((float) 1);
                            break;
                        }
                        // a move inside the button is not consumed
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }




    /**
     * Dispatches by button identity; any button not listed is treated as a filter button and
     * handled through its tag.
     */
    private void buttonAction(Button mBut){

        if (mBut.equals(pickerBackgroundButton)) {
            hidePicker();
        } else if (mBut.equals(keyCancel_b)) {
            hidePicker();
        } else if (mBut.equals(keySet_b)) {

            // Only sends when foolV.pickerAction returns true. With keycode 5, value 19020 sends
            // "S:USERKEY:5:15:19020:", "Run Script: A" with value 69 sends "S:USERKEY:5:69:A:",
            // and value 12 sends "S:USERKEY:5:12::".
            if(foolV.pickerAction(true, true)){
                if (pickerLatestValue > 19000) {
                    mRCP.sendCore("S:USERKEY:" + foolV.keymap_keycode + ":15:" + String.valueOf(pickerLatestValue) + ":");
                } else {
                    if(pickerLatestValue == 69 || pickerLatestValue == 65 || pickerLatestValue == 146){
                        String clean = getCleanAct(pickerLatestItem);
                        mRCP.sendCore("S:USERKEY:" + foolV.keymap_keycode + ":" + String.valueOf(pickerLatestValue) + ":" + clean + ":");
                    } else {
                        mRCP.sendCore("S:USERKEY:" + foolV.keymap_keycode + ":" + pickerLatestValue + "::");
                    }
                }
            }

            // The read-back is queued even when nothing was sent, so the key's mapping is re-read
            // either way.
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new Runnable() {
                public void run() {
                    mRCP.sendCore("G:USERKEY:" + foolV.keymap_keycode + ":");
                }
            }, 500);

            hidePicker();
        } else if (mBut.equals(keyDisab_b)) {
            // Assigns action 1 with an empty extra to the key.
            mRCP.sendCore("S:USERKEY:" + foolV.keymap_keycode + ":1::");
            hidePicker();
        } else if (mBut.equals(keysearch_b)) {
            // Fills the shared dialog fields after resetting them, then shows the text-entry
            // dialog.
            foolV.resetDialog();
            foolV.dialogMessage = "KEY ACTION....";
            foolV.dialogParam = "KEY SEARCH";
            foolV.dialogText = "";
            foolV.dialogSetButTitle = "SEARCH";
            foolV.dialogColorCode = "#FFA007";
            foolV.dialogParentID = 33;
            foolV.dialogAutoCap = false;
            foolV.dialogAutoCorrect = false;
            foolV.dialogInputType = 524289;
            foolV.showDialog();

        } else if (mBut.equals(keyfull_b)) {
            filter = "FULL";
            updatePicker();
        } else {
            // Untagged buttons do nothing; a tagged one makes its tag the filter and rebuilds the
            // list.
            if(mBut.getTag() != null) {
                filter = mBut.getTag().toString();
                updatePicker();
            }
        }
    }


    /**
     * Same press feedback and in-bounds release test as buttonTouchSetup, applied to image buttons
     * and sharing the same rect field.
     */
    private void imageButtonTouchSetup(final ImageButton imBut) {

        imBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha((float) 0.7);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        if(rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha((float) 1);
                            imageButtonAction(imBut);
                            foolV.tick();
                        } else {
                            v.setAlpha((float) 1);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha((float) 1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha((float) 1);
                            break;
                        }
                        // a move inside the button is not consumed
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }



    private void imageButtonAction(ImageButton imBut){

    }




    /**
     * A refresh from the parent opens the picker panel.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();
        showPickerAnim();
    }




    private void showPickerAnim() {

        if(pickerisReady){

            foolV.pickerParam = "";
            // Each opening starts from the full, unfiltered list.
            filter = "FULL";
            updatePicker();

            // The background starts almost transparent and fades to opaque over 1.5 s once the
            // slide begins.
            pickerBackgroundButton.setAlpha((float)0.01);

            Animation animSlideUp = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_up);
            foolpicker.startAnimation(animSlideUp);
            animSlideUp.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The open flag is set only when the slide has finished; hidePicker clears it
                    // again.
                    foolV.keymappickerisOpen = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation) {
                                foolpicker.setVisibility(View.VISIBLE);
                                ViewCompat.animate(pickerBackgroundButton).setDuration(1500L).alpha(1.0f);
                }
            });

        } else {
            // If the picker is not ready, nothing is shown and the attempt is only logged.
            Log.i("KEY PICKER ERROR", "picker was not ready......");
        }
    }


    /**
     * Clears the open flag before asking the controller to hide the fragment by its name.
     */
    public void hidePicker(){
        foolV.keymappickerisOpen = false;
        foolV.camController.hideFragment("keypicker");
    }


    private String replaceSpecialCharacters(String param){
        return param.replace("&reg;", "\u00ae");
    }


    /**
     * Change of base: log2(8) = ln 8 / ln 2 = 3; an input of 0 gives negative infinity and a
     * negative input gives NaN.
     */
    public static double log2(double documentCount) {
        return (Math.log(documentCount) / Math.log(2));
    }



}
