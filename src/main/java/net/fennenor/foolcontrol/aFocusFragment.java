/*
 * Drives a camera's hand-controller focus position from an on-screen rotary knob and from eight
 * stored focus marks, talking to the camera through mRCP. A drag on the knob becomes an angle in
 * getAngle, which updateAngleMain clamps and maps onto the near/far limit range and then onto
 * 0..65535, and focusTimer pushes that number with sendCore every 50 ms while the finger is down.
 * Tapping a set mark makes doRack precompute an ease-in/ease-out list of positions from a cubic
 * B-spline, which rackTimer feeds through setKnobtoValue01 so that setHCFocus sends each step.
 * Limits, rotation count, direction, rack speed, the last knob value and the marks live in
 * SharedPreferences reached through foolV and are applied by loadPrefs and loadMarks. Camera
 * reports arriving through onUpdateInt, onUpdateString and onUpdate update labels and panels, and
 * move the knob when neither a finger nor a rack is driving it.
 */
package net.fennenor.foolcontrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class aFocusFragment extends CameraUIFragment {

    private ViewGroup mRootView;
    private float oldmul;
    /**
     * 1 makes clockwise drags raise the value and 0 makes anticlockwise drags raise it; setupTouch
     * turns it into a sign with direction*2-1, and dirB flips it with 1-direction.
     */
    public int direction = 1;
    /**
     * Number of full knob turns that span the near-to-far range: with 2 the knob angle runs 0..720
     * degrees.
     */
    public int rotations = 2;
    /**
     * Rotation counts that rotationB steps through in order; a count not in this list restarts the
     * cycle at 1.
     */
    private int[] rotList = new int[]{1,2,3,5,10};
    private LinearLayout knob, touchKnob, staticLayer;
    private LinearLayout autoMode, manualMode, rackSpeedView;
    private ProgressBar focusProgressBar, rackProgress;
    private ProgressBar longClickprogressBar;
    private Button focus_options, focus_rec, engageAF, af_modeB, recenterAFB, muchMore, metricB, magnifyB, noFocusControl, autoDistB;
    private ImageButton focus_help_b, focus_progress, focus_vibe_b, focus_close;
    private Button RACK_A, RACK_B, RACK_C, RACK_D;
    private Button edge, focus_check, dirB, rotationB, setNear, setFar, clearLimits, tools, AFzoneB, rackSpeedB,rackStopButton, toggleAFsizeB, focal_lenghtB, apertureB;
    private Button centerB, manualDistB, markingDiscLabel;
    private FrameLayout whiteDisc;
    private LinearLayout ghost;
    public SeekBar rack_slider;
    private float previousVal;

    public Button longButt;

    private view_whiteDisc whiteDiscDraw,whiteDiscDrawNormal;
    private LinearLayout WhiteDiscNormal, autoRackView;
    /**
     * Quadrants are numbered clockwise from the top right: 0 top right, 1 bottom right, 2 bottom
     * left, 3 top left; prevQuadrant is -1 right after a DOWN so the first sample cannot count as
     * a wrap.
     */
    private int quadrant = 0, prevQuadrant = -1;
    /**
     * addToAngle holds the whole turns getAngle has added during one drag; downOffsetAngle and
     * downRefAngle are the finger and knob angles captured at DOWN, so a drag turns the knob by
     * the finger's change instead of jumping to the finger; distCenter is 1 at the knob edge.
     */
    private float addToAngle = 0, downOffsetAngle = 0, downRefAngle = 0, distCenter = 0;
    /**
     * rotaryKnobAngle is the clamped knob angle in degrees, 0..360*rotations, from which
     * rotaryKnobValue is derived.
     */
    private float touchW, touchC, my360Angle = 180,
            rotaryKnobAngle = 0, minDown, maxDown;
    /**
     * Near and far limits as fractions of the full focus travel; the knob's whole angle range maps
     * onto just this span.
     */
    private float rotary_minVal = 0, rotary_maxVal = 1;
    /**
     * Current focus position on the 0..1 scale; saved as focus_last01 and used as the value when a
     * mark is set.
     */
    public float rotaryKnobValue = 0;
    private boolean rotaryDown = false, diddismiss = false, didVibe = false, firstLoad = false, firstVibe = false, focusMoving = false, goingUp = false;
    private boolean isCreating = false, isRacking = false, settingLimits = false, vibrate = false;
    /**
     * my65Value is rotaryKnobValue scaled to 0..65535, the number sent in S:HCFOCUS commands.
     */
    private int movingMax, my65Value;
    /**
     * Focus positions on the 0..1 scale for a running rack, one per rackTimer tick; rackCurrStep
     * indexes the next one to apply.
     */
    private ArrayList<Float> rackSteps;
    private int rackCurrStep;
    /**
     * Rack duration in seconds, as shown on rackSpeedB and kept in rack_speed.
     */
    private float rspeed = 0;

    /**
     * The camera is passed on to CameraUIFragment; this class reaches it through mRCP.
     */
    public aFocusFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadPrefs and checkLong reach this instance through foolV.aFocusFragment, so the
        // registration has to happen before onCreateView runs refreshValues.
        foolV.aFocusFragment = this;
    }

    /**
     * Looks up every view, gives each button one of the touch helpers, builds both timers, then
     * loads camera state and preferences; what a press does is chosen later in buttonAction,
     * longClick or imageButtonAction by comparing the pressed view with the stored fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.a_focus_fragment, container, false);

        longClickprogressBar= (ProgressBar) mRootView.findViewById(R.id.longClickprogressBar);

        noFocusControl = (Button) mRootView.findViewById(R.id.noFocusControl);
        foolV.setFont(noFocusControl,"bold");
        foolV.foolText(noFocusControl, -1, false, "**foolauto**", 2, true,true);

        autoMode = mRootView.findViewById(R.id.autoMode);

        autoRackView = mRootView.findViewById(R.id.autoRackView);
        engageAF = mRootView.findViewById(R.id.engageAF);buttonTouchSetup(engageAF);
        AFzoneB = mRootView.findViewById(R.id.AFzoneB);buttonTouchSetup(AFzoneB);
        toggleAFsizeB = mRootView.findViewById(R.id.toggleAFsizeB);buttonTouchSetup(toggleAFsizeB);
        recenterAFB = mRootView.findViewById(R.id.recenterAFB);buttonTouchSetup(recenterAFB);
        muchMore = mRootView.findViewById(R.id.muchMore);buttonTouchSetup(muchMore);
        autoDistB = mRootView.findViewById(R.id.autoDistB);buttonTouchSetup(autoDistB);
        // The RACK buttons, centerB and the limit and rotation buttons use longPressPlusSetup, so
        // each has one action on a tap (buttonAction) and another on a long press (longClick).
        RACK_A= mRootView.findViewById(R.id.RACK_A);longPressPlusSetup(RACK_A);
        RACK_B = mRootView.findViewById(R.id.RACK_B);longPressPlusSetup(RACK_B);
        RACK_C = mRootView.findViewById(R.id.RACK_C);longPressPlusSetup(RACK_C);
        RACK_D = mRootView.findViewById(R.id.RACK_D);longPressPlusSetup(RACK_D);

        manualMode = mRootView.findViewById(R.id.manualMode);
        focusProgressBar = mRootView.findViewById(R.id.focusProgressBar);

        whiteDisc = mRootView.findViewById(R.id.whiteDisc);
        WhiteDiscNormal = mRootView.findViewById(R.id.whiteDiscNormal);
        whiteDiscDrawNormal = mRootView.findViewById(R.id.whiteDiscDrawNormal);
        whiteDiscDraw = mRootView.findViewById(R.id.whiteDiscDraw);
        knob = mRootView.findViewById(R.id.knob);
        touchKnob = mRootView.findViewById(R.id.touchKnob);
        staticLayer = mRootView.findViewById(R.id.staticLayer);
        centerB = mRootView.findViewById(R.id.centerB);longPressPlusSetup(centerB);
        ghost = mRootView.findViewById(R.id.ghost);

        rackSpeedView = mRootView.findViewById(R.id.rackSpeedView);
        rackProgress = mRootView.findViewById(R.id.rackProgress);
        rackStopButton = mRootView.findViewById(R.id.rackStopButton);
        markingDiscLabel = mRootView.findViewById(R.id.markingDiscLabel);
        manualDistB = mRootView.findViewById(R.id.manualDistB);
        // Rack progress and the stop label stay hidden until doRack shows them; stopRack hides
        // them again.
        rackProgress.setVisibility(View.INVISIBLE) ;
        rackStopButton.setVisibility(View.GONE);
        foolV.setFont(rackStopButton,"bold");
        foolV.setFont(markingDiscLabel,"bold");
        foolV.setFont(manualDistB,"bold");
        foolV.foolText(rackStopButton, -1, false, "**foolauto**", 2, true,true);
        foolV.foolText(markingDiscLabel, -1, false, "**foolauto**", 2, true,true);
        foolV.foolText(manualDistB, -1, false, "**foolauto**", 2, true,true);
        markingDiscLabel.setVisibility(View.INVISIBLE) ;
        // setupMarks has to come after the whiteDiscDraw and whiteDiscDrawNormal lookups above,
        // because loadMarks refreshes both.
        setupMarks();
        setNear = mRootView.findViewById(R.id.setNear);
        clearLimits = mRootView.findViewById(R.id.clearLimits);
        setFar = mRootView.findViewById(R.id.setFar);
        dirB = mRootView.findViewById(R.id.dirB);
        rotationB = mRootView.findViewById(R.id.rotationB);
        longPressPlusSetup(setNear);
        longPressPlusSetup(clearLimits);
        longPressPlusSetup(setFar);
        buttonTouchSetup(dirB);longPressPlusSetup(rotationB);
        af_modeB = mRootView.findViewById(R.id.af_modeB);buttonTouchSetup(af_modeB);
        focal_lenghtB = mRootView.findViewById(R.id.focal_lenghtB);
        foolV.setFont(focal_lenghtB,"bold");
        foolV.foolText(focal_lenghtB, -16, false, "**foolauto**", 2, true,false);
        apertureB = mRootView.findViewById(R.id.apertureB);buttonTouchSetup(apertureB);
        metricB = mRootView.findViewById(R.id.metricB);buttonTouchSetup(metricB);
        magnifyB = mRootView.findViewById(R.id.magnifyB);buttonTouchSetup(magnifyB);
        rack_slider = mRootView.findViewById(R.id.rack_slider);
        rack_slider.getProgressDrawable().setColorFilter(foolV.getColorX(R.color.focusOrange), PorterDuff.Mode.SRC_IN);
        rackSpeedB= mRootView.findViewById(R.id.rackSpeedB);buttonTouchSetup(rackSpeedB);
        focus_check= mRootView.findViewById(R.id.focus_check);buttonTouchSetup(focus_check);
        edge= mRootView.findViewById(R.id.edge);buttonTouchSetup(edge);
        tools= mRootView.findViewById(R.id.tools);buttonTouchSetup(tools);
        focus_close=  mRootView.findViewById(R.id.focus_close);
        focus_rec=  mRootView.findViewById(R.id.focus_rec);
        focus_help_b =  mRootView.findViewById(R.id.focus_help_b);
        focus_vibe_b = mRootView.findViewById(R.id.focus_vibe_b);
        focus_options = mRootView.findViewById(R.id.focus_options);
        focus_progress= mRootView.findViewById(R.id.focus_progress);

        buttonTouchSetup(focus_rec);
        buttonTouchSetup(focus_options);
        imageButtonTouchSetup(focus_help_b);
        imageButtonTouchSetup(focus_vibe_b);
        imageButtonTouchSetup(focus_close);
        focus_progress.setVisibility(View.INVISIBLE) ;

        // rotaryDown gates focusTimer: each message re-posts itself only while it is true, so
        // clearing it ends the loop; at freq 20 the period is 1000/20 = 50 ms.
        rotaryDown = false;
        // While the knob is held, push the latest knob position at the focus rate
        focusTimer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (rotaryDown) {
                    newestHCFOCUS = my65Value;
                    focusExe();
                    focusTimer.sendEmptyMessageDelayed(1, (long) (1000f/freq));
                }
            }
        };
        // isRacking gates rackTimer the same way; its period is 1000/(20*2) = 25 ms, twice the
        // rate of knob pushes.
        isRacking = false;

        // Steps through the precomputed rack curve at twice the focus rate
        rackTimer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (isRacking) {
                    rackExe();
                    rackTimer.sendEmptyMessageDelayed(1, (long) (1000f/(freq*2)));
                }
            }
        };

        // All three panels start hidden; onUpdateInt shows the right one when the
        // RCP_PARAM_FOCUS_CONTROL and RCP_PARAM_AF_MODE replies arrive.
        noFocusControl.setVisibility(View.GONE);
        manualMode.setVisibility(View.GONE);
        autoMode.setVisibility(View.GONE);

        // refreshValues runs last because its loadPrefs call writes to rack_slider, whose listener
        // initSeekBar has just set, and to the limit, direction and rotation buttons looked up
        // above.
        setupTouch();
        initSeekBar();
        refreshValues();

        return mRootView;

    }

    /**
     * The eight marker views in layout order; their indexes in markerButtons are display slots.
     */
    view_focus_markerButton m0,m1,m2,m3,m4,m5,m6,m7;
    /**
     * markerButtons[k].mirrorId names the mark whose data slot k stands for, and that id is itself
     * used as an index into this array, so ids need to lie in 0..7.
     */
    public view_focus_markerButton[] markerButtons;


    /**
     * Collects the eight marker views into the slot array, gives each the marker touch handler,
     * then loads their stored data and order.
     */
    void setupMarks(){
        m0 = mRootView.findViewById(R.id.m0);
        m1 = mRootView.findViewById(R.id.m1);
        m2 = mRootView.findViewById(R.id.m2);
        m3 = mRootView.findViewById(R.id.m3);
        m4 = mRootView.findViewById(R.id.m4);
        m5 = mRootView.findViewById(R.id.m5);
        m6 = mRootView.findViewById(R.id.m6);
        m7 = mRootView.findViewById(R.id.m7);

        markerButtons = new view_focus_markerButton[8];
        markerButtons[0] = m0;
        markerButtons[1] = m1;
        markerButtons[2] = m2;
        markerButtons[3] = m3;
        markerButtons[4] = m4;
        markerButtons[5] = m5;
        markerButtons[6] = m6;
        markerButtons[7] = m7;
        for(view_focus_markerButton V: markerButtons){
            markerBtouchsetup(V);
        }
        loadMarks();

    }

    /**
     * Restores every mark from preferences, then decides through mirrorId which mark each slot
     * shows.
     */
    private void loadMarks(){
        // Each mark is saved as one string ended by @*@; the separator is escaped for split's
        // regex, and split drops the trailing empty piece, so marks[i] needs at least as many
        // pieces as there are slots.
        String[] marks = foolV.preferences.getString("focus_Marks","0|0|0|#F701C9|0.1|PINK||PINK||||@*@0|1|1|#AE00FE|0.2|PURPLE||PURPLE||||@*@0|2|2|#6759FF|0.3|INDIGO||INDIGO||||@*@0|3|3|#19BAFF|0.4|BLUE||BLUE||||@*@0|4|4|#29FF66|0.5|GREEN||GREEN||||@*@0|5|5|#FCD03B|0.6|YELLOW||YELLOW||||@*@0|6|6|#FC7411|0.7|ORANGE||ORANGE||||@*@0|7|7|#F71C33|0.8|RED||RED||||@*@").split("@\\*@");
        int i = 0;
        for(view_focus_markerButton V: markerButtons){
            V.setStringVals(marks[i]);
            i++;
        }
        // With sortfocus on (the default), set marks take the first slots in ascending value, then
        // unset marks fill the rest in array order.
        boolean sort= foolV.preferences.getBoolean("sortfocus",true);
        if(sort) {
            // Set marks first, ordered by value, then the unset ones
            Map<Integer, Float> map = new TreeMap<Integer, Float>();
            for (view_focus_markerButton V : markerButtons) {
                if (V.isSet) map.put(V.id, V.value);
            }

            // Example: if only mark 5 (value 0.3) and mark 2 (value 0.7) are set, slot 0 mirrors 5
            // and slot 1 mirrors 2, and slots 2..7 take the unset marks in array order.
            SortedSet<Map.Entry<Integer, Float>> sMap = entriesSortedByValues(map);
            int k = 0;
            for (Map.Entry<Integer, Float> me : sMap) {
                markerButtons[k].mirrorId = me.getKey();
                k++;
            }
            for (view_focus_markerButton V : markerButtons) {
                if (V.isSet == false) {
                    markerButtons[k].mirrorId = V.id;
                    k++;
                }
            }
        }else{
            // Without sorting each slot shows its own mark.
            for (view_focus_markerButton V : markerButtons) {
                V.mirrorId  = V.id;
            }
        }
        whiteDiscDraw.refresh();
        whiteDiscDrawNormal.refresh();

    }

    /**
     * Writes every mark's save string followed by @*@ into focus_Marks, the format loadMarks
     * splits, then reloads so a changed value re-sorts the slots at once.
     */
    private void saveMarks() {
        String allMarksRead = "";
        for(view_focus_markerButton V: markerButtons){
            allMarksRead = allMarksRead + V.getSaveString()+"@*@";
        }
        SharedPreferences.Editor editor = foolV.preferences.edit();
        editor.putString("focus_Marks", allMarksRead);
        editor.commit();
        loadMarks();
    }

    /**
     * Asks the camera for each parameter this panel shows; replies come back later through the
     * onUpdate callbacks, while loadPrefs applies the local settings straight away.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();
        mRCP.getParameter("RCP_PARAM_FOCUS_CONTROL");
        mRCP.getParameter("RCP_PARAM_AF_MODE");
        mRCP.getParameter("RCP_PARAM_RECORD_STATE");
        mRCP.getParameter("RCP_PARAM_FALSE_COLOR_MODE");
        mRCP.getParameter("RCP_PARAM_AF_ZONE");
        mRCP.getParameter("RCP_PARAM_AF_SIZE");
        mRCP.getParameter("RCP_PARAM_FOCAL_LENGTH");
        mRCP.getParameter("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE");
        mRCP.getParameter("RCP_PARAM_APERTURE_CONTROL");
        mRCP.getParameter("RCP_PARAM_APERTURE_LIST_MODE");
        mRCP.getParameter("RCP_PARAM_APERTURE");
        mRCP.getParameter("RCP_PARAM_FOCUS_DIST_FAR");
        mRCP.getParameter("RCP_PARAM_FOCUS_DIST_NEAR");
        mRCP.getParameter("RCP_PARAM_FOCUS_DIST");
        mRCP.getParameter("RCP_PARAM_HAND_CONTROLLER_FOCUS_POS");
        loadPrefs();
    }

    /**
     * Persists the knob position and then the marks; saveMarks also reloads them, so every caller
     * of saveValues gets the slots re-sorted.
     */
    @Override
    public void saveValues() {
        super.saveValues();

        SharedPreferences.Editor editor = foolV.preferences.edit();
        editor.putFloat("focus_last01", rotaryKnobValue);
        editor.commit();
        saveMarks();
    }

    /**
     * Restores the knob to the last saved position, 0.5 when none is stored, mapped through the
     * limits that loadPrefs read during onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        setKnobtoValue01(foolV.preferences.getFloat("focus_last01",0.5f));
        loadMarks();
    }
    /**
     * Saving here is what lets onResume restore the knob and marks.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveValues();
    }

    @Override
    public void foolSerial(String type, String status, byte[] data) {

    }

    /**
     * Applies rotation count, direction, limits and rack speed from preferences to the slider,
     * buttons and both discs; settings changes elsewhere in this class commit a preference and
     * then call this.
     */
    void loadPrefs() {
        rotations = foolV.preferences.getInt("focus_rotation", 2);
        direction = foolV.preferences.getInt("focus_direction", 1);
        rotary_minVal = foolV.preferences.getFloat("focus_near",0f);
        rotary_maxVal = foolV.preferences.getFloat("focus_far",1f);

        rspeed = foolV.preferences.getFloat("rack_speed", 2);

        // Slider max is the next multiple of 10 seconds above rspeed, in thousandths: 2 s gives
        // 0*10+10 = 10, max 10000; 25 s gives 2*10+10 = 30, max 30000. The max is set first so
        // setProgress is not clamped by the old one.
        int x=(int)(rspeed/10)*10+10;
        foolV.aFocusFragment.rack_slider.setMax(x*1000);
        // A changed progress here also fires onProgressChanged, which writes the same speed back
        // to rack_speed.
        rack_slider.setProgress((int) (rspeed*1000) );

        // Gray means the full 0..1 range is in use and orange means a limit is set; 1f-0f is
        // exactly 1, so the reset values compare equal.
        if(rotary_maxVal-rotary_minVal==1){
            clearLimits.setTextColor(foolV.getColorX(R.color.gray67));
        } else {
            clearLimits.setTextColor(foolV.getColorX(R.color.focusOrange));
        }

        if(direction==1){
            dirB.setText("\u27F3");
        } else {
            dirB.setText("\u27F2");
        }

        rotationB.setText(String.valueOf(rotations)+"x");
        whiteDiscDrawNormal.setVals(0, 1, 0.65f, true);
        whiteDiscDraw.setVals(rotary_minVal, rotary_maxVal,0.93f, false);
        // Re-maps the unchanged value through the new limits and rotation count so the knob angle
        // follows a settings change; a value now outside the limits is clamped to the nearer
        // limit.
        setKnobtoValue01(rotaryKnobValue);

    }

    /**
     * Returns the map's entries ordered by ascending value.
     */
    static <K,V extends Comparable<? super V>>
    SortedSet<Map.Entry<K,V>> entriesSortedByValues(Map<K,V> map) {

        // Equal values compare as 1 so that entries with the same value are all kept
        SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<Map.Entry<K,V>>(
                new Comparator<Map.Entry<K,V>>() {
                    @Override public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
                        int res = e1.getValue().compareTo(e2.getValue());
                        // A tie puts the newly added entry after the existing one; the TreeMap
                        // hands its entries over in ascending key order, so equal values stay in
                        // id order. As no two entries ever compare equal, contains and remove
                        // cannot find entries in this set; it is only iterated.
                        return res == 0 ? 1 : res;
                    }
                }
        );
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }


    /**
     * Ends a knob drag: clearing rotaryDown stops the focusTimer loop, the drag offsets are reset
     * for the next DOWN, and delayedUP runs one second later.
     */
    private void rotaryUP(){
        focusMoving = false;
        rotaryDown = false;
        knob.setBackgroundResource(R.drawable.knob);
        addToAngle = 0;
        downOffsetAngle = 0;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayedUP();
            }
        }, 1000);
    }
    /**
     * Sends G:HCFOCUS: only if focusMoving is false when the delay expires.
     */
    private void delayedUP(){
        if(!focusMoving) {
            mRCP.sendCore("G:HCFOCUS:");
        }
    }


    /**
     * Last value actually sent; focusExe compares against it so an unchanged position is not
     * resent. Starting at 0 means a first request for position 0 counts as already sent.
     */
    private int lastHCFOCUSsent = 0;
    /**
     * Value waiting to be sent; doRack's -1 fails focusExe's > -0.1 test, so nothing goes out
     * until a real position replaces it.
     */
    private int newestHCFOCUS = 0;

    /**
     * Clearing isRacking ends the rackTimer loop at its next message and stops setHCFocus from
     * sending; the panel is restored and the distance is requested again.
     */
    private void stopRack(){

        isRacking = false;
        rackStopButton.setVisibility(View.INVISIBLE);

        // isCreating decides whether the marking label shows next to the distance button.
        if(!isCreating){
            manualDistB.setVisibility(View.VISIBLE);
            markingDiscLabel.setVisibility(View.INVISIBLE);
        }else{
            markingDiscLabel.setVisibility(View.VISIBLE);
            manualDistB.setVisibility(View.VISIBLE);
        }
        rackProgress.setVisibility(View.INVISIBLE) ;
        mRCP.getParameter("RCP_PARAM_FOCUS_DIST");
        rackSpeedView.setClickable(true);
        rackSpeedView.setAlpha(1.0f);
    }

    /**
     * Wires the rack-speed slider, whose progress is the rack duration in thousandths of a second.
     */
    private void initSeekBar() {
        // loadPrefs, run later from refreshValues, replaces this max with one that fits the stored
        // speed.
        rack_slider.setMax(10000);
        rack_slider.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Block the slider while a rack is running
                if(event.getActionMasked()!=MotionEvent.ACTION_DOWN){ return false; };
                // A DOWN during a rack is consumed here so the SeekBar does not receive it; other
                // events go on to the SeekBar.
                if(isRacking==true) { return true; };

                return false;
            }
        });



        rack_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {


                // Progress 0 is skipped, so a zero duration is not stored from here.
                if(rack_slider.getProgress()>0){

                    // Example: progress 2500 gives rspeed 2.5 and the label RACK : 2.5 S; from 100
                    // s upward the prefix is dropped.
                    rspeed = (float) ((float) rack_slider.getProgress() / (float) 1000);
                    String p = "RACK : ";if(rspeed>=100){
                        p="";
                    };
                    foolV.foolText(rackSpeedB, 16, false,  String.format("%s%.1f S",p, rspeed), 3, true,false);

                    // Each change is committed at once, so the speed persists without a separate
                    // save.
                    SharedPreferences.Editor editor = foolV.preferences.edit();
                    editor.putFloat("rack_speed",rspeed);
                    editor.commit();
                }

            }
        });

    }

    /**
     * FOCUSF holds the last far distance reported; FOCUS is the displayed distance, -1 until
     * known, which updateFocus shows as --.
     */
    private int FOCUSF,FOCUS=-1;

    /**
     * DOWN arms a drag and starts focusTimer, MOVE updates the angle, and UP or CANCEL applies the
     * last angle and ends the drag.
     */
    private void setupTouch(){

        touchKnob.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Any touch on the knob first cancels a running rack, so the finger takes over.
                stopRack();

                // getAngle divides both axes by the width, so the touch area is treated as a
                // square.
                touchW = touchKnob.getWidth();
                touchC = (float) touchW/2;
                float cX = motionEvent.getX();
                float cY = motionEvent.getY();
                // Resetting prevQuadrant before getAngle keeps the first sample of a new drag from
                // counting as a wrap.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) prevQuadrant = -1;

                // Maps direction 1 to +1 and 0 to -1, the sign applied to finger rotation.
                int dire = direction*2-1;
                float newAngle = getAngle(cX,cY);
                float anAngleDiff = newAngle-downOffsetAngle;
                // Example: the knob is at 200 degrees when the finger lands at 30; the finger
                // moves to 75, so with dire +1 the new angle is 200 + 45 = 245, and with dire -1
                // it is 155.
                float aNewMyAngle = downRefAngle+ (dire*anAngleDiff);
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    // Ignore touches too close to the knob's center
                    if(distCenter>0.2 || distCenter == 0) {
                        rotaryDown = true;
                        // Starts the 50 ms push loop, which keeps re-posting until rotaryUP clears
                        // rotaryDown.
                        focusTimer.sendEmptyMessage(1);
                        addToAngle = 0;
                        downOffsetAngle = newAngle;
                        downRefAngle = rotaryKnobAngle;
                        knob.setBackgroundResource(R.drawable.knob_hi);
                    }else {
                        Log.i("TOUCH", "TOO LOW");
                        // Returning false on DOWN gives up the gesture, so the later events of
                        // this touch do not reach this listener.
                        return false;
                    }
                } else if(motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {
                    // The release position is applied before rotaryUP ends the drag.
                    updateAngleMain(aNewMyAngle);
                    rotaryUP();

                } else {
                    updateAngleMain(aNewMyAngle);
                }
                return true;
            }
        });



    }


    /**
     * Inverse of updateAngleMain's mapping: a 0..1 value becomes 360*rotations*(X-min)/(max-min)
     * degrees. Example: limits 0.2..0.8, 2 rotations, X 0.5 gives 720*0.3/0.6 = 360. Values
     * outside the limits give angles outside 0..720, which updateAngleMain clamps. setNear and
     * setFar only store a limit strictly inside the other, so max-min stays above 0.
     */
    private float scaledValToAngleScaled(float X){
        float A,B,C,D;
        A = rotary_minVal;B = rotary_maxVal;C = 0; D= 360*rotations;
        return  (((D-C)/(B-A))*X) + ( (C*B)-(A*D) )/(B-A);
    }

    /**
     * Single update path for a finger, a rack step or a camera report: clamps the angle, derives
     * the 0..1 and 0..65535 values, offers the latter to setHCFocus, and redraws knob, discs and
     * progress bar.
     */
    private void updateAngleMain(float aNewMyAngle){
        float A,B,C,D,X;
        float max = 360*rotations;
        // Clamping to 0..360*rotations stops the knob at either limit.
        if(aNewMyAngle<0)aNewMyAngle=0;
        rotaryKnobAngle = (aNewMyAngle>max) ? max : aNewMyAngle;
        A = 0; B = max; C = rotary_minVal; D = rotary_maxVal; X = rotaryKnobAngle;

        // Linear map of 0..max degrees onto the limits, reducing to (max-min)/maxAngle*angle +
        // min. Example: 2 rotations, limits 0.2..0.8, angle 360 gives 0.6/720*360 + 0.2 = 0.5.
        rotaryKnobValue = (((D - C) / (B - A)) * X) + ((C * B) - (A * D)) / (B - A);
        float aDraw = rotaryKnobAngle;
       // With direction 0 the drawn angle is mirrored, so the knob graphic still turns the way the
       // finger moves.
       if (direction == 0)
            aDraw = rotations*360 - rotaryKnobAngle;

        my360Angle = rotaryKnobAngle/rotations;

        oldmul = rotaryKnobValue;
        A = 0;B = 1;C = 0;D = 65535;X = oldmul;
        // Scales 0..1 to 0..65535 and truncates: 0.5 gives 32767.
        my65Value = (int) ((((D - C) / (B - A)) * X) + ((C * B) - (A * D)) / (B - A));
        // Sends at once only during a rack; while a finger drags, focusTimer does the sending.
        setHCFocus(my65Value);

        focusProgressBar.setProgress((int) (rotaryKnobValue*1000));

        // The discs show the absolute position, one turn for 0..65535, regardless of limits or
        // rotation count: 32767 draws at about 180 degrees.
        float drawAngle = (my65Value/65535f)*360f;

        if(direction==0) drawAngle = 360f-drawAngle;
        WhiteDiscNormal.setRotation(drawAngle);
        whiteDisc.setRotation(drawAngle);



        knob.setRotation(180+aDraw);
        mRootView.invalidate();


    }

    /**
     * Moves the knob to a 0..1 value through the normal angle path, so the value is clamped into
     * the current limits and, during a rack, sent.
     */
    void setKnobtoValue01(float val01){
        float aNewMyAngle = scaledValToAngleScaled(val01);
        updateAngleMain(aNewMyAngle);
    }

    /**
     * Returns the touch angle in degrees clockwise from the top, plus whole turns tracked across
     * the top, and sets quadrant and distCenter as side effects.
     */
    private float getAngle(float x, float y) {
        // x maps 0..width to -1..1 and y maps 0..width to 1..-1, so up is positive.
        float rX = (float) (((x/touchW)*2)-1);
        float rY = (float) (((1-(y/touchW))*2)-1);
        if(rX<0) {
            if (rY < 0) {quadrant=2;}else{quadrant=3;}
        } else {
            if (rY<0) {quadrant=1;}else{quadrant=0;}
        }
        float addQ = 0;

        // Crossing between the first and last quadrant adds or removes a full turn
        if(prevQuadrant==3 && quadrant ==0){
            // Example: a clockwise drag past the top from 350 to 10 degrees returns 370, so the
            // change reads +20 instead of -340.
            addToAngle+=360;
        }else if(prevQuadrant==0 && quadrant ==3){
            addToAngle-=360;
        }
        float adj,opp;

        // Each case measures from the axis where its quadrant begins going clockwise and adds that
        // quadrant's base angle. Example: rX 1, rY -1 is quadrant 1, atan(1/1) = 45 degrees, plus
        // 90 gives 135.
        switch (quadrant){
            case 0: adj = rY; opp = rX; break;
            case 1: adj = rX; opp = -rY; addQ =90; break;
            case 2: adj = -rY; opp = -rX; addQ=180; break;
            case 3: adj = -rX; opp = rY;  addQ=270; break;
            default: adj = rX; opp = rY;
        }
        float anAngle = (float) Math.atan(opp/adj);
        // opp/sin(angle) is the hypotenuse, the distance from center with the edge at 1. With opp
        // exactly 0 this is 0/0, NaN, which then fails the distCenter test at DOWN.
        float hyp = (float) (opp/Math.sin(anAngle));
        distCenter = hyp;
        anAngle = (float) ((180*anAngle)/Math.PI );
        anAngle=anAngle+addQ+addToAngle;
        prevQuadrant = quadrant;
        return  anAngle;
    }



    /**
     * Expects listName as at least seven |-separated fields, the last six integers; fewer fields
     * or a non-numeric one throws before the name is checked.
     */
    @Override
    public void onUpdateListStrings(String paramName, String listName, String val, String[] vals, int[] ids) {

        String[] headers = listName.split("\\|");
        String[] values = val.split("\\|");


        String listName_ =headers[0];
        int listVersion=Integer.parseInt(headers[1]);
        int listSize=Integer.parseInt(headers[2]);
        int selectedIndex=Integer.parseInt(headers[3]);
        int defaultIndex=Integer.parseInt(headers[4]);
        int orientation=Integer.parseInt(headers[5]);
        int listViewType=Integer.parseInt(headers[6]);



        if(listName_.equals("RCP_PARAM_RCP_VERSION")){
        }
    }

    @Override
    public void onStatusUpdate(String id, String paramName, int isEnabled, int isEnabledValid, int isSupported, int isSupportedValid) {

        if (paramName.equals("RCP_PARAM_RCP_VERSION")) {

        }
    }

    @Override
    public void onUpdateString(String paramName, String stringValue) {

        // Values arrive as name;value.
        String[] params = stringValue.split(";");
        if (params[0].equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            // Any value containing OFF shows the Tools label; otherwise the mode name replaces it.
            if (params[1].toUpperCase().contains("OFF")) {

                foolV.foolText(tools, -1, false, "Tools", 3, true,false);
            } else {
                foolV.foolText(tools, -1, false, params[1], 3, true,false);
            }
        } else if (params[0].equals("RCP_PARAM_AF_MODE")) {
            foolV.foolText(af_modeB, -1, false, "AF : " + params[1], 3, true,false);
        }
    }


    /**
     * Applies integer reports: picks the no-control, manual or auto panel, moves the knob to the
     * camera's position, colours the tool buttons and refreshes distance, zone and lens labels.
     */
    @Override
    public void onUpdateInt(String id, String paramName, int val) {

        if(paramName.equals("RCP_PARAM_FOCUS_CONTROL")){
            // Value 0 shows the no-control notice instead of every control panel; other values
            // only hide the notice and leave the panel choice to RCP_PARAM_AF_MODE.
            if(val==0){
                noFocusControl.setVisibility(View.VISIBLE);
                manualMode.setVisibility(View.GONE);
                autoMode.setVisibility(View.GONE);
                rackSpeedView.setVisibility(View.INVISIBLE);
                focus_options.setVisibility(View.INVISIBLE);
            }else{
                noFocusControl.setVisibility(View.GONE);
            }

        } else if(paramName.equals("RCP_PARAM_HAND_CONTROLLER_FOCUS_POS") ){
            // Reports are ignored while a finger drags or a rack runs, so they do not fight the
            // local position. Example: 32767 gives 32767/65535, about 0.49999.
            if(!rotaryDown && !isRacking) {
                float val01 = (float) val / 65535;

                setKnobtoValue01(val01);
            }
        } else if(paramName.equals("RCP_PARAM_AF_MODE")) {
            // Panels switch only when the cached focus control is 1: AF mode 0 shows the manual
            // knob and rack controls, any other mode the auto panel, and mode 5 also autoRackView.
            if(foolV.getCacheInt("RCP_PARAM_FOCUS_CONTROL")==1) {
                if (val == 0) {
                    noFocusControl.setVisibility(View.GONE);
                    autoMode.setVisibility(View.GONE);
                    manualMode.setVisibility(View.VISIBLE);
                    rackSpeedView.setVisibility(View.VISIBLE);
                    focus_options.setVisibility(View.VISIBLE);
                    focus_options.setVisibility(View.VISIBLE);
                } else {
                    noFocusControl.setVisibility(View.GONE);
                    manualMode.setVisibility(View.GONE);
                    autoMode.setVisibility(View.VISIBLE);
                    rackSpeedView.setVisibility(View.INVISIBLE);
                    focus_options.setVisibility(View.INVISIBLE);
                    focus_options.setVisibility(View.INVISIBLE);
                    focus_vibe_b.setVisibility(View.INVISIBLE);
                    if(val==5){
                        autoRackView.setVisibility(View.VISIBLE);
                    } else{
                        autoRackView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        } else  if(paramName.equals("RCP_PARAM_MAGNIFY_STATE")) {
            if(val==0){
                magnifyB.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                magnifyB.setTextColor(foolV.getColorX(R.color.foolGreen));
            }


        } else if(paramName.equals("RCP_PARAM_FALSE_COLOR_MODE")){

            int rcolor = foolV.getColorX(R.color.darkOrange);
            int gcolor = foolV.getColorX(R.color.gray67);
            int ocolor = foolV.getColorX(R.color.focusOrange);
            // Mode 3 lights focus_check, mode 4 lights edge, 0 greys all three, and any other mode
            // marks only tools; tools turns dark orange for 3 and 4.
            switch (val){
                case 0:
                    tools.setTextColor(gcolor);
                    edge.setTextColor(gcolor);
                    focus_check.setTextColor(gcolor);
                    break;
                case 3:
                    tools.setTextColor(rcolor);
                    edge.setTextColor(gcolor);
                    focus_check.setTextColor(ocolor);
                    break;
                case 4:
                    tools.setTextColor(rcolor);
                    edge.setTextColor(ocolor);
                    focus_check.setTextColor(gcolor);
                    break;
                default:
                    tools.setTextColor(ocolor);
                    edge.setTextColor(gcolor);
                    focus_check.setTextColor(gcolor);
                    break;
            }


        } else if(paramName.equals("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE")){

            String met = "Imperial";
            // 0 means metric; the disc scale, marks and distance label are redrawn to pick up the
            // new unit.
            if(val==0){
                met = "Metric";
            }
            foolV.foolText(metricB, -1, false, met, 3, true,false);
            whiteDiscDrawNormal.refresh();
            loadMarks();
            updateFocus();
        }else if(paramName.equals("RCP_PARAM_FOCUS_DIST_FAR")){
            // The far value is kept for the near handler and G:HCFOCUS: is sent.
            FOCUSF = val;
            mRCP.sendCore("G:HCFOCUS:");
        }else if(paramName.equals("RCP_PARAM_FOCUS_DIST_NEAR")){
            // FOCUS is the last far value plus half the near value, with integer division: far 300
            // and near 101 give 350. refreshValues asks for FAR before NEAR; a NEAR arriving
            // before any FAR uses FOCUSF's initial 0.
            FOCUS = FOCUSF+(val/2);
            updateFocus();

        } else if(paramName.equals("RCP_PARAM_FOCAL_LENGTH")){
            // Zero or negative shows --. Otherwise the label is val/100 with integer division, so
            // 5000 shows 50 MM, and the raw value is saved as lastFocal.
            if(val<=0){
                focal_lenghtB.setText("--");
            } else {
                foolV.foolText(focal_lenghtB, -16, false, String.valueOf(val/100)+" MM", 2, true,false);
                SharedPreferences.Editor editor = foolV.preferences.edit();
                editor.putInt("lastFocal", val);
                editor.commit();

            }

        } else if(paramName.equals("RCP_PARAM_AF_ZONE")) {

            // Zone 0 shows Center and hides the size and recenter buttons; any other zone shows
            // Spot with both buttons.
            String aF = "Focus Zone : Center";
            if(val==0){
                toggleAFsizeB.setVisibility(View.INVISIBLE);
                recenterAFB.setVisibility(View.INVISIBLE);
            } else {
                aF = "Focus Zone : Spot";
                toggleAFsizeB.setVisibility(View.VISIBLE);
                recenterAFB.setVisibility(View.VISIBLE);
            }
            foolV.foolText(AFzoneB, -1, false, aF, 3, true,false);

        }


    }

    /**
     * Formats FOCUS, which the code treats as centimetres: above 50000 shows the infinity sign,
     * below 0 shows --.
     */
    private void updateFocus(){
        String s = "--";

        if(FOCUS>50000){
            s = "\u221E";
        }else if(FOCUS>=0) {
            float fval = FOCUS;
            if(foolV.getCacheInt("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE")==1){

                // Centimetres to inches; above 12 inches shows feet and truncated inches, e.g. 350
                // cm is 137.8 in, shown as 11'5"; up to 12 inches shows rounded inches.
                float number = fval/2.54f;
                if(number>12) {
                    int f1 = (int) Math.floor(number/12f);
                    int f2 = (int) (number%12f);
                    s = String.valueOf(f1)+"'"+String.valueOf(f2)+"\"";
                } else {
                    int f1 = Math.round(number);
                    s = String.valueOf(f1)+"\"";
                }
            }else{
                // Example: 350 shows 3.50 m.
                float f1 = fval/100f;
                s = String.format("%.2f m", f1);
            }
        }

        foolV.foolText(autoDistB, -1, false, s, 11, true,false);
        // While the distance is unknown manualDistB keeps its last text, whereas autoDistB shows
        // --.
        if(FOCUS>=0) {
            foolV.foolText(manualDistB, 38, false, s, 11, true,false);
        }
    }

    /**
     * Handles name;value string reports: record state tints the rec button and focus bar, aperture
     * sets the aperture label.
     */
    @Override
    public void onUpdate(String paramName, String listname) {
        String[] params = listname.split(";");
        if(params[0].equals("RCP_PARAM_RECORD_STATE")) {
            String fR = params[1];
            if(params[1].equals("RECORDING")){

                foolV.setColorX(focus_rec, "RED");
                focusProgressBar.getProgressDrawable().setColorFilter(foolV.getColorX(R.color.foolRED), PorterDuff.Mode.MULTIPLY);
            }else{
                // The idle state RECORD is shown as a rec label; other non-recording states are
                // shown as sent.
                if(params[1].equals("RECORD"))fR="⭕ REC";
                foolV.setColorX(focus_rec, "WHITE");
                focusProgressBar.getProgressDrawable().setColorFilter(foolV.getColorX(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
            foolV.foolText(focus_rec, -1, false, fR, 3, true,false);
        }  else if(params[0].equals("RCP_PARAM_APERTURE")) {
        String ap = params[1];
        // N/A is shown as a greyed --.
        if(ap.equals("N/A")){
            ap = "--";
            apertureB.setTextColor(foolV.getColorX(R.color.gray91));
        } else {
            apertureB.setTextColor(foolV.getColorX(R.color.white));
        }

        apertureB.setText(ap);
    }

    }

    @Override
    public void showMasterProgress() {
        foolV.showMasterProgress(focus_progress);
    }




    /**
     * Tap handling with press feedback: dim on DOWN, act on UP only if the finger is still inside
     * the button.
     */
    private void buttonTouchSetup(Button mBut) {
        foolV.setFont(mBut,"bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true,false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventHandled = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // rect is one field shared by all touch helpers, overwritten on each DOWN,
                        // and is in parent coordinates.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Event coordinates are relative to the view, so its left and top are
                        // added before testing against rect.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            break;
                        }
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1);
                        foolV.tick();

                        buttonAction(mBut);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move inside falls through to default and reports the event unhandled;
                        // a move outside restores the alpha.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            break;
                        }
                    default:
                        eventHandled = false;
                        break;
                }


                return eventHandled;
            }
        });
    }


    /**
     * Stores the knob position in markerButtons[mirrorId]: any mark at exactly this value is unset
     * first, so no two set marks share a position; the mark also keeps the distance FOCUS and the
     * given name, or its default name when the name is empty.
     */
    public void setMark(int mirrorId, String name){



        view_focus_markerButton M = markerButtons[mirrorId];
        for(view_focus_markerButton mark : markerButtons){
            if(mark.value==rotaryKnobValue){
                mark.isSet=false;
            }
        }
        M.value = rotaryKnobValue;
        M.dist = FOCUS;
        M.isSet=true;

        if(name.equals("")){
            M.name = M.defName;
        } else {
            M.name = name;
        }
        // saveValues persists knob and marks, and its reload re-sorts the slots.
        saveValues();

    }


    /**
     * Unsets the mark at mirrorId and saves, which also re-sorts the slots.
     */
    public void disableMark(int mirrorId){

        markerButtons[mirrorId].isSet = false;
        saveValues();
    }

    /**
     * Runs the tap action of the given button by comparing it with each stored button; a button
     * matching none does nothing.
     */
    private void buttonAction( Button mBut){
        if(mBut.equals(focus_options)){
            foolV.popID="focus_options";
            foolV.camController.showFragment("pop");
        }else if(mBut.equals(focus_rec)){
            mRCP.toggleRecordState();
        } else if(mBut.equals(centerB)) {
            Log.i("CENTER","BUTTON PRESSED");
            // Fills the first slot in display order whose mark is unset; with all eight set
            // nothing changes, but the marks are still saved.
            for(view_focus_markerButton V: markerButtons){
                view_focus_markerButton M = markerButtons[V.mirrorId];
                if(!M.isSet){
                    setMark(V.mirrorId, "");
                    break;
                }
            }
            saveValues();

        } else if(mBut.equals(af_modeB)){
            foolV.aPickerFragment.showPicker("AFmode");
        } else  if(mBut.equals(apertureB)){
            if(foolV.getCacheInt("RCP_PARAM_APERTURE_CONTROL")==1) {
                foolV.aPickerFragment.showPicker("apertureF");
            }
        } else  if(mBut.equals(tools)){
            foolV.actionSheetTitle="TOOLS";
            foolV.showActionSheet();
        } else  if(mBut.equals(dirB)) {

            // Flips direction between 0 and 1; the reload updates the arrow and re-maps the knob.
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putInt("focus_direction", 1-direction);
            editor.commit();
            loadPrefs();

        }else  if(mBut.equals(rotationB)) {
            // Step to the next rotation count, wrapping back to 1
            int r = 1;
            // Example: at 3 rotations the next is 5; at 10, the last entry, r stays 1; a stored
            // count missing from rotList also gives 1.
            for (int k = 0; k < rotList.length; k++) {
                if (rotList[k] == rotations) {
                    if (k < rotList.length - 1)
                        r = rotList[k + 1];
                    break;
                }
            }
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putInt("focus_rotation", r);
            editor.commit();
            loadPrefs();

        }  else  if(mBut.equals(setNear)) {
            // Stores the current value as near only while it is below far, so the range keeps a
            // positive width; after the reload this value sits at knob angle 0.
            float old = rotaryKnobValue;
            if (old<rotary_maxVal) {
                SharedPreferences.Editor editor = foolV.preferences.edit();
                editor.putFloat("focus_near", rotaryKnobValue);
                editor.commit();
                loadPrefs();

            }


        }  else  if(mBut.equals(setFar)) {
            // Same rule for the far limit; after the reload this value sits at the maximum angle.
            float old = rotaryKnobValue;
            if (old>rotary_minVal) {
                SharedPreferences.Editor editor = foolV.preferences.edit();
                editor.putFloat("focus_far", rotaryKnobValue);
                editor.commit();
                loadPrefs();
            }

        }   else  if(mBut.equals(clearLimits)) {
            // Resets both limits to 0..1 and puts the knob back at its previous value, now at a
            // new angle.
            float old = rotaryKnobValue;

            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putFloat("focus_far", 1);
            editor.putFloat("focus_near", 0);
            editor.commit();
            loadPrefs();
            setKnobtoValue01(old);


        } else  if(mBut.equals(magnifyB)) {

            foolV.toggle("RCP_PARAM_MAGNIFY_STATE");

        } else  if(mBut.equals(metricB)) {


            foolV.toggle("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE");

        } else  if(mBut.equals(edge)) {

            // Edge and focus_check toggle the false-color mode between 0 and 4 or 3 from the
            // cached value; the button colours change when the camera reports the new mode.
            if (foolV.getCacheInt("RCP_PARAM_FALSE_COLOR_MODE") == 4) {
                mRCP.setParameter("RCP_PARAM_FALSE_COLOR_MODE", 0);
            } else {
                mRCP.setParameter("RCP_PARAM_FALSE_COLOR_MODE", 4);
            }

        } else  if(mBut.equals(focus_check)) {

            if (foolV.getCacheInt("RCP_PARAM_FALSE_COLOR_MODE") == 3) {
                mRCP.setParameter("RCP_PARAM_FALSE_COLOR_MODE", 0);
            } else {
                mRCP.setParameter("RCP_PARAM_FALSE_COLOR_MODE", 3);
            }

        } else  if(mBut.equals(rackSpeedB)) {

            // Fills foolV's shared dialog fields for a numeric rack-speed entry of 0..100000 with
            // one decimal digit, then opens it.
            foolV.resetDialog();
            foolV.dialogParam = "rackspeedDialog";
            foolV.dialogSetButTitle = "RACK SPEED" ;
            foolV.dialogColorCode = String.format("#FF9900");
            foolV.dialogParentID = 400;
            foolV.dialogWhiteList = "0123456789,.".toCharArray();
            foolV.dialogCurrentValue = rspeed;
            foolV.dialogAutoCorrect = false;
            foolV.dialogInputType = InputType.TYPE_CLASS_NUMBER;
            foolV.dialogInputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            foolV.dialogIsNumeric = true;
            foolV.dialogMin = 0;
            foolV.dialogMax = 100000;
            foolV.dialogDivider = 1;
            foolV.dialogDigits = 1;
            foolV.dialogMinLenght = 0;
            foolV.dialogMaxLenght = 8;
            foolV.dialogIsPSW = false;
            foolV.dialogPrefix = "";
            foolV.dialogSuffix = "";
            foolV.showDialog();


        } else  if(mBut.equals(engageAF)) {

            // Key actions are sent as decimal strings; engageAF and autoDistB send the same code.
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(11));

        } else  if(mBut.equals(autoDistB)) {

            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(11));

        }else  if(mBut.equals(AFzoneB)) {

            // Toggles the AF zone between 0 and 1 from the cached value.
            mRCP.setParameter("RCP_PARAM_AF_ZONE", 1- foolV.getCacheInt("RCP_PARAM_AF_ZONE"));

        }else  if(mBut.equals(toggleAFsizeB)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(53));

        }else if(mBut.equals(recenterAFB)){

            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(22));

        }else if(mBut.equals(muchMore)){

            mRCP.setParameter("RCP_PARAM_AF_MODE", 0);

        }else if(mBut.equals(RACK_A)){
            // Each RACK button sends its own key action on a tap; longClick sends a second set of
            // codes on a long press.
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(131));
        }else if(mBut.equals(RACK_B)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(132));
        }else if(mBut.equals(RACK_C)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(133));
        }else if(mBut.equals(RACK_D)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(134));
        }
    }

    /**
     * Sets the aperture to val ten seconds after the call, on the main thread.
     */
    public void delayIris(int val){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRCP.setParameter("RCP_PARAM_APERTURE", val);
                foolV.tick();
            }
        }, 10000);
    }




    /**
     * Bounds of the last pressed button in parent coordinates.
     */
    private Rect rect;

    /**
     * The same press feedback as buttonTouchSetup for image buttons, except the action runs before
     * the tick.
     */
    private void imageButtonTouchSetup(ImageButton imBut) {

        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventHandled = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                            if(!rect.contains(v.getLeft()+(int) event.getX(), v.getTop()+(int) event.getY())){
                              v.setAlpha(1);
                            }else {
                                v.startAnimation(foolV.animAlpha_2);
                                v.setAlpha(1);

                                imageButtonAction(imBut);
                                foolV.tick();
                            }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!rect.contains(v.getLeft()+(int) event.getX(), v.getTop()+(int) event.getY())){
                            v.setAlpha(1);
                            break;
                        }
                    default:
                        eventHandled = false;
                        break;
                }


                return eventHandled;
            }
        });
    }


    private void imageButtonAction( ImageButton imBut){
        if(imBut.equals(focus_help_b)){

            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            // Passes title, upper-cased help text and colour as extras; FLAG_ACTIVITY_NEW_TASK
            // lets startActivity work from foolV.context even if that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title","FOCUS HELP");
            intent.putExtra("text", getString(R.string.help_focus).toUpperCase());
            intent.putExtra("color", "#FFE79B00");
            foolV.context.startActivity(intent);

        } else if(imBut.equals(focus_close)){
            foolV.camController.hideFragment("focus");
        }

    }


    /**
     * Adds a long press to a tap: DOWN starts checkLong, which polls every 10 ms and fires
     * longClick once foolV.longPress has passed; a release before that runs buttonAction instead.
     */
    private void longPressPlusSetup(Button mBut) {
        foolV.setFont(mBut,"bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true,false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {   // Clicked
                    longClickprogressBar.setProgress(0);
                    clickBegin = true;
                    // mili and longButt tell checkLong when the press began and which button to
                    // act on.
                    mili = System.currentTimeMillis();
                    longButt = mBut;
                    v.setAlpha(0.7f);
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // Runs the first poll at once; it re-posts itself while clickBegin stays true.
                    checkLong.run();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {  //Released
                    // clickBegin is already false if the long press fired or the press was
                    // abandoned, so no tap action follows.
                    if (clickBegin) {
                        clickBegin = false;
                        longClickprogressBar.setVisibility(View.INVISIBLE);

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL) {  // Slid away or cancelled
                    // Sliding out of the button or a cancel abandons the press, which also ends
                    // checkLong's polling.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || !rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        longClickprogressBar.setVisibility(View.INVISIBLE);
                        clickBegin = false;
                        v.setAlpha(1);
                    }
                }
                // Returning true for every event keeps this button receiving the rest of the
                // gesture.
                return true;
            }

        });
    }

    /**
     * Time in milliseconds at which the current long-press candidate was pressed.
     */
    public long mili = 0;

    /**
     * Unsets every set mark, refreshes its view and saves.
     */
    public void clearMarks(){
        for(view_focus_markerButton V: markerButtons){
            if(V.isSet) {
                V.isSet = false;
                V.refresh();
            }
        }
        saveValues();
    }


    /**
     * Long-press actions: centerB clears all marks, setNear and setFar reset their own limit,
     * rotationB resets to 2 rotations, clearLimits reinitialises the hand controller, and the RACK
     * buttons send their second key actions.
     */
    private void longClick(Button mBut) {
        if (mBut.equals(centerB)) {
            clearMarks();
        }  else if(mBut.equals(setNear)) {
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putFloat("focus_near", 0);
            editor.commit();
            loadPrefs();
            saveValues();
        }  else if(mBut.equals(setFar)) {
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putFloat("focus_far", 1);
            editor.commit();
            loadPrefs();
            saveValues();
        } else if(mBut.equals(rotationB)) {
            int r = 2;
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putInt("focus_rotation", r);
            editor.commit();
            loadPrefs();
        }else if(mBut.equals(clearLimits)) {
            mRCP.setParameterUnsigned("RCP_PARAM_HAND_CONTROLLER_REINIT", 0L);
            // The hand-controller position is requested 200 ms later.
            delayGetHCFOCUS();

        } else if(mBut.equals(RACK_A)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(186));
        }else if(mBut.equals(RACK_B)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(187));
        }else if(mBut.equals(RACK_C)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(188));
        }else if(mBut.equals(RACK_D)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(189));
        }
    }

    /**
     * Sends G:HCFOCUS: 200 ms from now.
     */
    private void delayGetHCFOCUS(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRCP.sendCore("G:HCFOCUS:");
            }
        }, 200);
    }



    // Polls while a long-press button is held and fires longClick once the press is long enough
    public Runnable checkLong = new Runnable() {
        @Override
        public void run() {

            if (clickBegin) {
                long dur = (System.currentTimeMillis() - mili);

                // p is the elapsed share of foolV.longPress in percent: with a longPress of 1000
                // ms, 300 ms gives 100 - 70 = 30. The bar appears from 11 percent, so quick taps
                // show nothing.
                int p = 100 - (int) ((foolV.longPress - dur) * 100L / foolV.longPress);
                longClickprogressBar.setProgress(p);
                if (p>10) longClickprogressBar.setVisibility(View.VISIBLE);

                // At 100 the press counts as long: clickBegin is cleared so the coming UP does no
                // tap action, and longClick runs from a separate post 1 ms later.
                if (p > 99) {
                    longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;

                    longButt.setAlpha(1);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            longClick(longButt);
                            foolV.tick();
                        }
                    }, 1);
                }
                // Re-posts through the fragment's view every 10 ms; the repost made in the firing
                // run finds clickBegin false and stops.
                foolV.aFocusFragment.getView().postDelayed(checkLong, 10);
            }

        }
    };


    /**
     * True while a long-press candidate is held and has neither fired nor been abandoned.
     */
    public boolean clickBegin = false;


    /**
     * A press longer than half of foolV.longPress unsets a set mark or opens the naming dialog for
     * an unset one; a shorter tap racks to a set mark or stores the current position in an unset
     * one. The slot's mirrorId picks the mark acted on.
     */
    private void markerBtouchsetup(final view_focus_markerButton markB) {

        markB.setClickable(true);
        markB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {   // Clicked
                    longClickprogressBar.setProgress(0);
                    // The view tag marks the press as live; it is cleared on cancel or when the
                    // long press fires, so later events of that gesture are ignored.
                    v.setTag(true);
                    v.setAlpha(0.7f);
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    longClickprogressBar.setVisibility(View.INVISIBLE);
                    v.setTag(false);
                    v.setAlpha(1);
                } else if (v.isPressed() && (Boolean) v.getTag()) {
                    // Duration comes from the event's own timestamps, so it is measured only when
                    // a MOVE or UP arrives; no polling timer runs here, unlike checkLong.
                    long eventDuration = (event.getEventTime() - event.getDownTime());

                    // Same percentage as checkLong with half the threshold; the bar appears above
                    // 25.
                    int p = 100 - (int) ((foolV.longPress / 2 - eventDuration) * 100L / (foolV.longPress / 2));
                    longClickprogressBar.setProgress(p);
                    if (p > 25)
                        longClickprogressBar.setVisibility(View.VISIBLE);

                    // The long action wins even on UP: an UP arriving after the threshold runs it
                    // instead of the tap.
                    if (eventDuration > foolV.longPress / 2) {
                        // Long press: remove a set mark, or ask for a name for a new one
                        longClickprogressBar.setVisibility(View.INVISIBLE);
                        v.setTag(false);
                        v.setAlpha(1);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(markerButtons[markB.mirrorId].isSet){
                                    disableMark(markB.mirrorId);
                                } else {
                                foolV.resetDialog();
                                foolV.dialogParam = "focusMarkDialog";
                                foolV.dialogText = "";
                                foolV.dialogSetButTitle = "ADD MARK";
                                // Colour is the mark colour as six hex digits with alpha masked
                                // off; dialogParentID identifies the mark as mirrorId + 100.
                                foolV.dialogColorCode = String.format("#%06X", 0xFFFFFF & markerButtons[markB.mirrorId].color);
                                foolV.dialogParentID = markB.mirrorId + 100;
                                foolV.dialogWhiteList = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 -=[];',./!@#$%&()_+{}:<>?\"".toCharArray();
                                foolV.dialogAutoCorrect = false;
                                foolV.dialogInputType = InputType.TYPE_CLASS_TEXT;
                                foolV.dialogIsNumeric = false;
                                foolV.dialogMinLenght = 0;
                                foolV.dialogMaxLenght = 12;
                                foolV.dialogIsPSW = false;
                                foolV.dialogPrefix = "";
                                foolV.dialogSuffix = "";
                                foolV.showDialog();
                            }
                                foolV.tick();
                            }
                        }, 10);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {  //Released
                        longClickprogressBar.setVisibility(View.INVISIBLE);

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1);

                            foolV.tick();

                            // Short tap: rack to a set mark, or store the current position
                            if(markerButtons[markB.mirrorId].isSet){
                                // A running rack is stopped first because doRack returns early
                                // while isRacking is true.
                                if (isRacking) {
                                    stopRack();
                                    doRack(markB);


                                } else {
                                doRack(markB);
                                }

                            } else {
                                if (isRacking) {
                                    setMark(markB.mirrorId, "");
                                } else {
                                    setMark(markB.mirrorId, "");
                                }
                            }
                        }

                    }
                }
                // Returning false lets the view's own touch handling run, which maintains the
                // pressed state the isPressed check above reads.
                return false;
            }
        });
    }


    /**
     * Both handlers are created in onCreateView on the main looper.
     */
    private Handler focusTimer;
    private Handler rackTimer;
    /**
     * Mutable 2D point used for spline control points and samples.
     */
    public class Point {
        public float X;
        public float Y;

        public Point(float x, float y) {
            this.X = x;
            this.Y = y;
        }
    }


    /**
     * Spline control points plus one mirrored point at each end; filled by doRack and read by
     * splinePoint.
     */
    Point[] FFghost;
    /**
     * Starts a rack from the current knob value to the mark's value: builds the step list, sets up
     * the rack panel and starts rackTimer.
     */
    private void doRack(view_focus_markerButton markB) {

        Log.i("RACK FOCUS","  "+markerButtons[markB.mirrorId].defName+"   "+String.valueOf(markerButtons[markB.mirrorId].value));
        if(isRacking) {

        }
        float curFocus = rotaryKnobValue;
        float destFocus = markerButtons[markB.mirrorId].value;

        // A mark outside the current limits is skipped, as are a second rack while one runs and a
        // mark at the current position.
        if(destFocus>rotary_maxVal){ return; };
        if(destFocus<rotary_minVal){ return; };
        if(isRacking) {return; };
        if(curFocus==destFocus)return;
        // Speeds below 0.1 s are raised to 0.1 s, and rspeed keeps the raised value.
        if(rspeed<0.1f) rspeed=0.1f;


        float stepPerSec = freq*2;
        // Samples are rack seconds times 40 per second, minus one. Example: 2 s gives 80 - 1 = 79,
        // played at 25 ms each.
        int steps = ((int) (rspeed*stepPerSec))-1;
        float fSteps = (float) steps;

        float focusDiff = destFocus-curFocus;
        // -1 holds focusExe back until the first rack step supplies a real value; clearing
        // rotaryDown stops any knob push loop.
        newestHCFOCUS = -1;
        rotaryDown = false;
        rackStopButton.setTextColor(markerButtons[markB.mirrorId].color);
        rackStopButton.setVisibility(View.VISIBLE);
        manualDistB.setVisibility(View.INVISIBLE);
        markingDiscLabel.setVisibility(View.INVISIBLE);
        rackProgress.getProgressDrawable().setColorFilter(markerButtons[markB.mirrorId].color, PorterDuff.Mode.MULTIPLY);
        rackProgress.setProgress(0); ;
        rackProgress.setVisibility(View.VISIBLE) ;
        // The speed controls are locked while the rack runs.
        rackSpeedView.setClickable(false);
        rackSpeedView.setAlpha(0.5f);


        // Ease-in/ease-out curve sampled with a cubic B-spline
        Point[] pointsCur = {new Point(0,0),new Point(0.42f,0),new Point(0.58f,1),new Point(1,1)};
        int n = pointsCur.length;

        // Control points padded with one mirrored ghost point at each end
        FFghost = new Point[n+2];
        // Each end point is mirrored through its neighbour: (0,0) - ((0.42,0) - (0,0)) = (-0.42,0)
        // before the start and (1.42,1) after the end. With these the curve starts exactly at
        // (0,0) and ends at (1,1): at t 0 the weights 1/6, 4/6, 1/6 give X = (-0.42 + 0 + 0.42)/6
        // = 0.
        FFghost[0] = new Point(pointsCur[0].X-(pointsCur[1].X-pointsCur[0].X),pointsCur[0].Y-(pointsCur[1].Y-pointsCur[0].Y));
        for (int j = 0; j < n; j++) {
            FFghost[j+1] = pointsCur[j];
        }
        FFghost[n+1] = new Point(pointsCur[n-1].X + (pointsCur[n-1].X-pointsCur[n-2].X),pointsCur[n-1].Y + (pointsCur[n-1].Y-pointsCur[n-2].Y));
        ArrayList<Point> arrayCur = new ArrayList<Point>();


        // Samples per segment over three segments. Example: 79 samples give tk 26.33, so k runs
        // 0..26 in each segment, 81 points in all, with t up to 26/26.33, about 0.99; t = 1 is
        // never reached inside the loop.
        float tk = fSteps/(n-1);
        for (int segment = 0; segment < n-1; segment++) {
            for (int k = 0; k < tk; k++) {
                float t = ((float)k)/tk;
                arrayCur.add(  splinePoint(segment+2, t)  );

            }
        }
        // As t stays below 1 the last sample falls short of the end, so the exact end point (1,1)
        // is appended; in the 2 s example that makes 82 points.
        if(arrayCur.get(arrayCur.size()-1).X!=1) arrayCur.add(new Point(pointsCur[n-1].X,pointsCur[n-1].Y));

        rackSteps = new ArrayList<Float>();


        // The first point, Y 0, is the current position and is skipped; each later Y is the
        // fraction of the way to the target. Example: from 0.2 to 0.6, Y 0.5 gives 0.4 and the
        // final (1,1) gives exactly 0.6. Only Y is used, so steps are even in t rather than in X.
        for(int i =1; i<arrayCur.size(); i++){
            float stepVal =  arrayCur.get(i).Y;
            float newstep = curFocus+(stepVal*focusDiff);
            rackSteps.add(newstep);
        }

        rackCurrStep = 0;
        // isRacking has to be true before the first tick so that setHCFocus sends the knob updates
        // rackExe makes.
        isRacking = true;

        rackTimer.sendEmptyMessageDelayed(1, 0);


    }

    /**
     * Applies the next step and advances, with progress running 0..100; the last step is applied
     * while isRacking is still true, so it is sent before stopRack ends the rack.
     */
    private void rackExe() {
        if(rackCurrStep<rackSteps.size()-1){
            setKnobtoValue01(rackSteps.get(rackCurrStep));
            rackProgress.setProgress((int) (100f*((float) rackCurrStep / ((float) rackSteps.size()-1))));
            rackCurrStep++;
        }else{
            setKnobtoValue01(rackSteps.get(rackCurrStep));
            rackProgress.setVisibility(View.INVISIBLE);
            stopRack();

        }
    }

    // Point on the B-spline segment ending at ghost index i, for t in [0, 1)
    public Point splinePoint(int i, float t) {
        float px = 0; //the point to be returned
        float py = 0;

        // Weighted sum of FFghost[i-2]..FFghost[i+1]; with i from 2 to 4 this stays inside the six
        // points.
        for(int j = -2; j < 2; j++){
            float weight = splineBasisWeight(j,t);
            float px0 = FFghost[i+j].X;
            float py0 = FFghost[i+j].Y;
            px += weight*px0;
            py += weight*py0;
        }
        return new Point(px,py);
    }

    // Uniform cubic B-spline basis weight for control point offset j
    public float splineBasisWeight(int j, float t){
        // The four weights add up to 1 for any t, so each sample is an average of its control
        // points: at t 0 they are 1/6, 4/6, 1/6, 0 and at t 1 they are 0, 1/6, 4/6, 1/6.
        return	(j == -2)?(-t*t*t+3*t*t-3*t+1)/6f
                :(j == -1)?(4-6*t*t+3*t*t*t)/6f
                :(j == 0)?(1+3*t+3*t*t-3*t*t*t)/6f
                :(j == 1)?(t*t*t)/6f
                :0;
    }


    /**
     * Knob push rate in Hz; the rack runs at twice this and doRack sizes its step list from it.
     */
    private float freq = 20;


    /**
     * Only during a rack is a position sent at once; drag positions go out through focusTimer.
     */
    private void setHCFocus(int val){

        if(isRacking){
            newestHCFOCUS = val;
            focusExe();
        }
    }



    /**
     * Sends newestHCFOCUS when it is at least 0 and differs from the last value sent, followed by
     * a G:HCFOCUS: request. Example: two drag samples both at 32767 send it once.
     */
    private void focusExe() {
        if (newestHCFOCUS>-0.1 && lastHCFOCUSsent != newestHCFOCUS) {
            lastHCFOCUSsent = newestHCFOCUS;
            mRCP.sendCore("S:HCFOCUS:" + String.valueOf(lastHCFOCUSsent) + ":");
            mRCP.sendCore("G:HCFOCUS:");
        }
    }
}
