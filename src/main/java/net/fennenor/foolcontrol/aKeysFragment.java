/*
 * Fragment giving a phone-side key pad for a camera driven through mRCP: a rotary wheel, a gesture
 * pad, navigation buttons and four slide-up popups (user keys, camera menu, playback menu, key
 * map). Touch listeners turn gestures and taps into RCP_PARAM_KEYACTION strings, or into
 * RCP_PARAM_KEYCODE press/release pairs for user keys. onCreateView wires the views and walks each
 * popup with loopViews, which reads the field atag to tag every button with its group.
 * refreshValues updates the camera ID, the key-map button and the allKEYS buckets; key-map buttons
 * read those buckets to build a menu tree for foolV.injector. Wheel state is shared by the wheel
 * listener, getAngle and updateAngleMain.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A key-pad screen built on CameraUIFragment; the RCPCamera given to the constructor goes to the
 * superclass, and key actions go out through the inherited mRCP.
 */
public class aKeysFragment extends CameraUIFragment {

    private ViewGroup mRootView;
    private Button keys_camID_b, keys_prevSlot_b, keys_nextSlot_b, keys_menuback_b,
            keys_menu_enter_b, keys_cammenupopBackground, keys_cammenuPBpopBackground,
            keys_userkeyspopBackground, keys_keymappopBackground;
    private RelativeLayout keys_userkeyPop_Rlay, keys_keymap_Rlay,
            keys_cammenuPop_Rlay,keys_cammenuPBPop_Rlay;

    /**
     * Quadrant of the latest wheel touch, 0 to 3 clockwise from the top-right quarter, as set in
     * getAngle.
     */
    private int quadrant = 0;
    /**
     * Quadrant of the previous wheel touch; starting at -1 means the first getAngle call cannot
     * count a full turn.
     */
    private int prevQuadrant = -1;
    /**
     * Wheel state: addToAngle is the whole turns added while unwrapping, distCenter is the last
     * touch's distance from the centre in normalised units, old is the angle of the last step
     * sent, and touchW is the width used to scale both axes.
     */
    private float addToAngle = 0, distCenter = 0, old = 0, touchW;
    private LinearLayout keys_wheel_lay, keys_touch_lay, keys_pad_lay;
    /**
     * Built by updateKeyMap: keys "0" to "20" are source numbers, each holding a map of the key
     * codes that belong to that source (key and value are the same string). Stays null until
     * refreshValues has run.
     */
    public Map allKEYS;
    /**
     * Raw screen position of the last ACTION_DOWN on the gesture pad. These are static, so every
     * instance of this class shares them.
     */
    static int deltaX, deltaY;
    /**
     * True once the current pad gesture has fired a callback, so that each touch fires at most
     * one. ACTION_DOWN clears it.
     */
    private boolean touchDone = false;

    private ImageButton keys_nav_up_ib, keys_nav_left_ib, keys_nav_right_ib,
            keys_nav_down_ib, keys_progress, keys_help_b,
            keys_centerclick_b, keymap_back_ib, keys_close;
    private Button keys_gesturePad_lab, keys_KEYS_b, keys_KEYMAP_b, keys_MENU_b;
    /**
     * Group name that loopViews gives to the buttons it visits. It must be set before each
     * loopViews call, because the recursion reads the field rather than a parameter.
     */
    String atag = "";
    private ProgressBar longClickprogressBar;

    public aKeysFragment(RCPCamera camera) {
        super(camera);
    }

    /**
     * Stores this instance in foolV.aKeysFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        foolV.aKeysFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflates without attaching (false), since the fragment framework attaches the returned
        // view itself.
        mRootView = (ViewGroup) inflater.inflate(R.layout.a_keys_fragment, container, false);
        longClickprogressBar = (ProgressBar) mRootView.findViewById(R.id.longClickprogressBar);

        keys_close = (ImageButton) mRootView.findViewById(R.id.keys_back_ib);
        keys_help_b = (ImageButton) mRootView.findViewById(R.id.keys_help_ib);
        keys_camID_b = (Button) mRootView.findViewById(R.id.keys_camID_b);
        keys_KEYS_b = (Button) mRootView.findViewById(R.id.keys_bot_keys_b);
        keys_KEYMAP_b = (Button) mRootView.findViewById(R.id.keys_bot_keymap_b);
        keys_MENU_b = (Button) mRootView.findViewById(R.id.keys_bot_menu_b);

        keys_progress = (ImageButton) mRootView.findViewById(R.id.keys_masterProgress);
        keys_wheel_lay = (LinearLayout) mRootView.findViewById(R.id.keys_wheel_lay);
        keys_touch_lay = (LinearLayout) mRootView.findViewById(R.id.keys_touch_lay);
        keys_prevSlot_b = (Button) mRootView.findViewById(R.id.keys_prevSlot_b);
        keys_nextSlot_b = (Button) mRootView.findViewById(R.id.keys_nextSlot_b);

        keys_centerclick_b = (ImageButton) mRootView.findViewById(R.id.keys_centerclick_b);
        keys_menuback_b = (Button) mRootView.findViewById(R.id.keys_menuback_b);
        keys_nav_up_ib = (ImageButton) mRootView.findViewById(R.id.keys_nav_up_ib);
        keys_nav_left_ib = (ImageButton) mRootView.findViewById(R.id.keys_nav_left_ib);
        keys_menu_enter_b = (Button) mRootView.findViewById(R.id.keys_menu_enter_b);
        keys_nav_right_ib = (ImageButton) mRootView.findViewById(R.id.keys_nav_right_ib);
        keys_nav_down_ib = (ImageButton) mRootView.findViewById(R.id.keys_nav_down_ib);
        keys_nav_up_ib = (ImageButton) mRootView.findViewById(R.id.keys_nav_up_ib);
        keys_pad_lay = (LinearLayout) mRootView.findViewById(R.id.keys_pad_lay);
        keys_gesturePad_lab = (Button) mRootView.findViewById(R.id.keys_gesturePad_lab);

        foolV.setFont(keys_gesturePad_lab, "bold");
        foolV.foolText(keys_gesturePad_lab, -1, false,
                "**foolauto**", 1, true,false);

        // Each setup call fixes the font and text and installs a listener that calls buttonAction
        // or imageButtonAction when the finger lifts inside the view.
        imageButtonTouchSetup(keys_centerclick_b);
        buttonTouchSetup(keys_prevSlot_b);
        buttonTouchSetup(keys_nextSlot_b);
        buttonTouchSetup(keys_menuback_b);
        buttonTouchSetup(keys_menu_enter_b);
        imageButtonTouchSetup(keys_nav_up_ib);
        imageButtonTouchSetup(keys_nav_left_ib);
        imageButtonTouchSetup(keys_nav_right_ib);
        imageButtonTouchSetup(keys_nav_down_ib);
        buttonTouchSetup(keys_camID_b);
        buttonTouchSetup(keys_KEYS_b);
        buttonTouchSetup(keys_KEYMAP_b);
        buttonTouchSetup(keys_MENU_b);
        imageButtonTouchSetup(keys_close);
        imageButtonTouchSetup(keys_help_b);
        // The progress image starts hidden; showMasterProgress hands it to foolV.
        keys_progress.setVisibility(View.INVISIBLE);

        keymap_back_ib = (ImageButton) mRootView.findViewById(R.id.keymap_back_ib);
        imageButtonTouchSetup(keymap_back_ib);
        // Rotary wheel: a drag around the centre rotates keys_wheel_lay, and each 22.5° of turn
        // sends one key action (see updateAngleMain).
        keys_touch_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {

                // The width is read on every event so that getAngle scales the touch to the
                // layout's current size.
                touchW = keys_touch_lay.getWidth();
                float cX = m.getX();
                float cY = m.getY();
                // getAngle runs before the action check, so distCenter already holds this touch's
                // distance when ACTION_DOWN tests it.
                float newAngle = getAngle(cX, cY);

                boolean ret = true;

                if (m.getAction() == MotionEvent.ACTION_DOWN) {//Down

                    // A down more than 0.2 normalised units from the centre starts a turn.
                    // Example: a touch at a quarter of the width from the left edge, on the middle
                    // line, gives a distance of 0.5, so it starts.
                    if (distCenter > 0.2 || distCenter == 0) {
                        // newAngle minus addToAngle is the bare angle of this touch. Using it as
                        // the step base and clearing addToAngle restarts the count of turns for
                        // each drag.
                        old = newAngle - addToAngle;
                        addToAngle = 0;
                        foolV.tick();
                        keys_wheel_lay.setBackgroundResource(R.drawable.rotate_hi);
                    } else {
                        // A down close to the centre is refused, so the wheel does not turn from
                        // touches where the angle changes sharply.
                        ret = false;
                    }
                } else if (m.getAction() == MotionEvent.ACTION_UP || m.getAction() == MotionEvent.ACTION_CANCEL) {//Up
                    // Lift or cancel still applies the last angle, then puts back the normal wheel
                    // drawable.
                    updateAngleMain(newAngle);
                    keys_wheel_lay.setBackgroundResource(R.drawable.rotate_w);
                } else {
                    // Each move rotates the wheel and may send a step.
                    updateAngleMain(newAngle);
                }
                return ret;
            }
        });

        // The gesture pad maps each gesture that OnPadSwipeTouchListener detects to a fixed
        // key-action number. Each override sends its number, then calls the empty base hook.
        keys_pad_lay.setOnTouchListener(new OnPadSwipeTouchListener(foolV.context) {

            public void onSwipeRight() {
                // Single-finger right swipe sends 13, the same value as the right navigation
                // button.
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(13));
                super.onSwipeRight();
            }

            public void onSwipeLeft() {
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(12));
                super.onSwipeLeft();
            }

            public void onSwipeUp() {
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(33));
                super.onSwipeUp();
            }

            public void onSwipeDown() {
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(34));
                super.onSwipeDown();
            }

            public void onShortTap() {
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(9));
                super.onShortTap();
            }

            public void onLongTap() {
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(14));
                super.onLongTap();
            }

            // Two-finger horizontal swipes send 35 and 36, the same values as a wheel step and the
            // slot buttons.
            public void onSwipeRightTwoFingers() {
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(35));
                super.onSwipeRightTwoFingers();
            }

            public void onSwipeLeftTwoFingers() {
                mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(36));
                super.onSwipeLeftTwoFingers();
            }
        });

        // Each popup is a RelativeLayout with a full-size background Button; tapping that
        // background closes the popup through buttonAction.
        keys_userkeyPop_Rlay = (RelativeLayout) mRootView.findViewById(R.id.keys_userkeyPop_Rlay);
        keys_userkeyspopBackground = (Button) mRootView.findViewById(R.id.keys_userkeyspopBackground);
        buttonTouchSetup(keys_userkeyspopBackground);
        keys_keymap_Rlay = (RelativeLayout) mRootView.findViewById(R.id.keys_keymap_Rlay);
        keys_keymappopBackground = (Button) mRootView.findViewById(R.id.keys_keymappopBackground);
        buttonTouchSetup(keys_keymappopBackground);
        keys_cammenuPop_Rlay = (RelativeLayout) mRootView.findViewById(R.id.keys_cammenuPop_Rlay);
        keys_cammenupopBackground = (Button) mRootView.findViewById(R.id.keys_cammenupopBackground);
        buttonTouchSetup(keys_cammenupopBackground);
        keys_cammenuPBPop_Rlay = (RelativeLayout) mRootView.findViewById(R.id.keys_cammenuPBPop_Rlay);
        keys_cammenuPBpopBackground = (Button) mRootView.findViewById(R.id.keys_cammenuPBpopBackground);
        buttonTouchSetup(keys_cammenuPBpopBackground);

        // All popups start GONE; openPop shows them with a slide-up animation.
        keys_userkeyPop_Rlay.setVisibility(View.GONE);
        keys_keymap_Rlay.setVisibility(View.GONE);
        keys_cammenuPop_Rlay.setVisibility(View.GONE);
        keys_cammenuPBPop_Rlay.setVisibility(View.GONE);
        // Setting atag before each walk gives every tagged button in that popup its group, which
        // later decides how a tap on it is handled.
        atag = "userkeys";
        loopViews(keys_userkeyPop_Rlay);
        atag = "cammenu";
        loopViews(keys_cammenuPop_Rlay);
        atag = "cammenuPB";
        loopViews(keys_cammenuPBPop_Rlay);
        atag = "keymap";
        loopViews(keys_keymap_Rlay);
        return mRootView;
    }

    /**
     * Walks a popup depth-first. Tagged buttons get the behaviour of the current atag group, and
     * untagged buttons get only font and text.
     */
    private void loopViews(ViewGroup viewgroup) {
        int count = viewgroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewgroup.getChildAt(i);
            if (v instanceof Button) {
                if (v.getTag() != null) {
                    // User-key buttons send a press on down and a release on up
                    // (pressReleaseButtonTouchSetup) instead of a single tap action.
                    if (atag.equals("userkeys")) {
                        pressReleaseButtonTouchSetup((Button) v);
                        foolV.setFont((Button) v, "black");
                    }
                    else if (atag.contains("cammenu")) {
                        buttonTouchSetup((Button) v);
                    }
                    else if (atag.equals("keymap")) {
                        buttonTouchSetup((Button) v);
                        if(v.getTag().toString().equals("92000")) {
                            foolV.setFont((Button) v, "black");
                        }
                        v.setEnabled(false);
                        v.setAlpha(0.1f);
                    }

                    // The group name is kept under tag key -1, separate from the plain tag, which
                    // holds the key or menu code. buttonAction and the press/release listener read
                    // it back to tell the groups apart.
                    v.setTag(-1, atag);
                } else {
                    foolV.setFont((Button) v, "bold");
                    foolV.foolText(v, -1, false,
                            "**foolauto**", 1, true,true);
                }
            } else if (v instanceof ViewGroup) {
                // Nested layouts are walked with the same atag, so buttons at any depth get the
                // popup's group.
                loopViews((ViewGroup) v);
            }
        }
    }

    /**
     * Shows a popup by sliding rel up, while its background button fades from nearly clear to full
     * opacity over 1500 ms.
     */
    private void openPop(final RelativeLayout rel, final Button but) {

        // The button is made almost transparent first so that the fade in onAnimationStart has
        // something to fade from.
        but.setAlpha(0.01f);
        Animation bottomUp = AnimationUtils.loadAnimation(foolV.context,
                R.anim.picker_panel_bottom_up);
        rel.startAnimation(bottomUp);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout becomes visible only once the animation starts, so it does not show
                // at its final place before sliding in.
                rel.setVisibility(View.VISIBLE);
                ViewCompat.animate(but).setDuration(1500).alpha(1f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Hides a popup: the background button fades almost at once, and the layout is set GONE only
     * after the slide-down ends, so the slide stays visible.
     */
    public void closePop(final RelativeLayout rel, final Button but) {
        Animation bottomDown = AnimationUtils.loadAnimation(foolV.context,
                R.anim.picker_panel_bottom_down);
        rel.startAnimation(bottomDown);
        bottomDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewCompat.animate(but).setDuration(10).
                        alpha(0.01f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Rotates the wheel to the unwrapped angle and sends one step when the angle has moved more
     * than 22.5° from old. Clockwise sends 35 and counter-clockwise sends 36; old then moves to
     * the current angle.
     */
    private void updateAngleMain(final float aNewMyAngle) {
        keys_wheel_lay.setRotation(aNewMyAngle);
        mRootView.invalidate();

        // Example: old 10 and a new angle of 33 give a difference of 23, so 35 is sent and old
        // becomes 33. A jump of 50 in one event also sends a single step, because old moves to the
        // new angle.
        if (aNewMyAngle - old > 22.5) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(35));
            foolV.tick();
            old = aNewMyAngle;
        }
        if (aNewMyAngle - old < -22.5) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(36));
            foolV.tick();
            old = aNewMyAngle;
        }
    }

    /**
     * Runs the base refresh, then updates the camera ID label, the progress tint, the key-map
     * button and the key buckets.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();

        foolV.foolText(keys_camID_b, 23, true,
                "" + foolV.getCacheStr("RCP_PARAM_CAMERA_ID"), -1, false,false);

        // MULTIPLY tints the progress drawable yellow.
        keys_progress.getDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);

        // The key-map button is shown only when the camera reports the action list as supported; a
        // result of 0 hides it.
        if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==0) {
            keys_KEYMAP_b.setVisibility(View.INVISIBLE);
        } else {
            keys_KEYMAP_b.setVisibility(View.VISIBLE);
        }
        // Rebuilding here keeps allKEYS ready before any key-map button can be tapped.
        updateKeyMap();
    }

    /**
     * Sorts the camera's key codes (the keys of foolV.camController.foolKEYS) into 21 buckets by
     * source byte, then enables each key-map button whose bucket is not empty.
     */
    public void updateKeyMap(){
        // A fresh map on each call, so codes removed on the camera side do not stay in old
        // buckets.
        allKEYS = new HashMap<String, HashMap<String, String>>();
        for (int j = 0; j < 21; j++) {
            HashMap<String, String> aSource = new HashMap<String, String>();
            allKEYS.put(String.valueOf(j), aSource);

        }

        // With fewer than 7 known keys the buckets stay empty and the buttons keep their earlier
        // enabled state.
        if (foolV.camController.foolKEYS.size() >= 7) {
            Set<String> keys = foolV.camController.foolKEYS.keySet();
            for (Iterator i = keys.iterator(); i.hasNext(); ) {
                String key = (String) i.next();

                int keycode = Integer.parseInt(key);
                // the source id sits in bits 16-23 of the key code
                int source = (0xff0000 & keycode) >> 16;
                // Example: key "327938" has source byte 5, so it goes into bucket "5", and the
                // button tagged "92005" is later enabled.
                HashMap<String, String> x = (HashMap<String, String>) allKEYS.get(String.valueOf(source));
                x.put(key, key);
            }

            // Buttons are found by tag "92000" plus the source number, matching the tags of the
            // key-map popup. A source with no button is skipped.
            for (int j = 0; j < 21; j++) {

                int sourceKeys = ((HashMap<String, String>) allKEYS.get(String.valueOf(j))).size();
                Button bu = (Button) mRootView.findViewWithTag(String.valueOf(92000 + j));
                if (bu != null) {

                    if (sourceKeys > 0) {
                        bu.setEnabled(true);
                        bu.setAlpha(1f);
                    } else {
                        bu.setEnabled(false);
                        bu.setAlpha(0.1f);
                    }

                }

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void foolSerial(String tag, String data, byte[] payload) {
    }

    /**
     * Parses a list header of at least seven "|"-separated fields: a tag, then six integers. Fewer
     * fields or a non-numeric value makes the split or parse throw; no result is acted on.
     */
    @Override
    public void onUpdateListStrings(String cmdName, String listHeader,
                                    String currentEnabledFlags, String[] strings, int[] values) {

        String[] incomming = listHeader.split("\\|");
        String[] enabled = currentEnabledFlags.split("\\|");
        String tag = incomming[0];
        int current = Integer.parseInt(incomming[1]);
        int strcount = Integer.parseInt(incomming[2]);
        int updateKey = Integer.parseInt(incomming[3]);
        int supportedKey = Integer.parseInt(incomming[4]);
        int supportedFlags = Integer.parseInt(incomming[5]);
        int enabledKey = Integer.parseInt(incomming[6]);

        if (tag.equals("RCP_PARAM_RCP_VERSION")) {
        }
    }

    @Override
    public void onStatusUpdate(String tag, String data, int IsEnabled,
                               int IsEnabledValid, int IsSupported, int IsSupportedValid) {
        if (data.equals("RCP_PARAM_RCP_VERSION")) {
        }
    }

    /**
     * Expects "name;value". Only RCP_PARAM_CAMERA_ID is handled, and it relabels the camera-ID
     * button as refreshValues does.
     */
    @Override
    public void onUpdateString(String tag, String data) {
        String[] incomming = data.split(";");
        if (incomming[0].equals("RCP_PARAM_CAMERA_ID")) {
            foolV.foolText(keys_camID_b, 23, true,
                    "" + incomming[1], -1, false,false);
        }
    }

    @Override
    public void onUpdateInt(String tag, String data, int error) {
        if (data.equals("RCP_PARAM_PLAYBACK_CLIP_LOAD")) {
        }
        if (data.equals("RCP_PARAM_PLAYBACK_POS")) {

        }
    }

    /**
     * Takes the command name before the first ';'; no command changes the screen.
     */
    @Override
    public void onUpdate(String tag, String data) {
        String cmd = data.split(";")[0];
        if (cmd.equals("RCP_PARAM_RECORD_STATE")) {
        }
    }

    @Override
    public void showMasterProgress() {
        foolV.showMasterProgress(keys_progress);
    }

    /**
     * Gives a Button a tap that counts only when the finger lifts inside its bounds: down dims it
     * to 0.7, and up inside plays the animation, ticks and calls buttonAction.
     */
    private void buttonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false,
                "**foolauto**", 1, true,false);

        mBut.setOnTouchListener(new Button.OnTouchListener() {
            private Rect rect;
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = true;
                // getActionMasked strips the pointer index, so multi-touch downs and ups do not
                // match these cases.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        v.setAlpha(0.7f);
                        // rect belongs to this listener alone. It holds the parent-coordinate
                        // bounds of this button at touch down.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;

                    case MotionEvent.ACTION_UP:

                        // Lifting outside only restores opacity, so dragging off a button cancels
                        // the tap.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            break;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1);
                        break;

                    // A move that leaves the bounds restores opacity and returns true. A move that
                    // stays inside falls through to default and returns false.
                    case MotionEvent.ACTION_MOVE:

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            break;
                        }
                    default:
                        ret = false;
                }
                return ret;
            }
        });
    }

    /**
     * Chooses what a completed tap does by comparing the button with the fields first, then by its
     * group tag under key -1. Popup backgrounds close their popup, bottom buttons open one, and
     * menu and key-map buttons send commands.
     */
    private void buttonAction(Button mBut) {

        if (mBut.equals(keys_camID_b)) {
            foolV.camController.hideFragment("keys");
        } else if (mBut.equals(keys_prevSlot_b)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(36));
        } else if (mBut.equals(keys_nextSlot_b)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(35));
        } else if (mBut.equals(keys_menuback_b)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(14));
        } else if (mBut.equals(keys_menu_enter_b)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(9));
        }
        else if (mBut.equals(keys_userkeyspopBackground)) {
            closePop(keys_userkeyPop_Rlay,mBut);
        }
        else if (mBut.equals(keys_keymappopBackground)) {
            closePop(keys_keymap_Rlay,mBut);
        }
        else if (mBut.equals(keys_cammenupopBackground)) {
            closePop(keys_cammenuPop_Rlay,mBut);
        }
        else if (mBut.equals(keys_cammenuPBpopBackground)) {
            closePop(keys_cammenuPBPop_Rlay,mBut);
        }
        else if (mBut.equals(keys_KEYS_b)) {
            openPop(keys_userkeyPop_Rlay,keys_userkeyspopBackground);
        }

        else if (mBut.equals(keys_MENU_b)) {

            // The MENU button sends "15,20475" before opening a popup; the close image button
            // sends the same string.
            mRCP.setParameterString("RCP_PARAM_KEYACTION", "15,20475");
            // A cached playback state of 0 opens the camera-menu popup; any other value opens the
            // playback-menu popup.
            if ((foolV.getCacheInt("RCP_PARAM_PLAYBACK_STATE") == 0)) {
                openPop(keys_cammenuPop_Rlay, keys_cammenupopBackground);
            } else {
                openPop(keys_cammenuPBPop_Rlay, keys_cammenuPBpopBackground);
            }

        }
        else if (mBut.equals(keys_KEYMAP_b)) {
            openPop(keys_keymap_Rlay,keys_keymappopBackground);
        }

        else if (mBut.getTag(-1).toString().contains("cammenu")){

            String code = mBut.getTag().toString();
            String command= "15," + code;
            mRCP.setParameterString("RCP_PARAM_KEYACTION",command );

        }
        else if (mBut.getTag(-1).toString().contains("keymap")){
            // Key-map button tags are 92000 plus a source number, so tag "92005" reads bucket "5".
            // allKEYS must already have been built by refreshValues.
            int source =Integer.parseInt(mBut.getTag().toString()) -92000;
            HashMap<String, String> x = (HashMap<String, String>) allKEYS.get(String.valueOf(source));

            // A TreeMap copy walks the codes in string order, so ref numbers are handed out in a
            // repeatable order.
            Map sortedAll = new TreeMap<String, String>(x);

            ArrayList<String> bits = new ArrayList<String>();
            ArrayList<String> front = new ArrayList<String>();

            // inc numbers the entries so that each gets its own ref, 777700 upward.
            int inc = 0;
            Set<String> keyz = sortedAll.keySet();
            String keyName = "";

            for (Iterator i = keyz.iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                int code = Integer.parseInt(key);

                // These codes get fixed names; every other code is named from its source, key and
                // flag bytes in the else branch.
                if (key.equals("261")){
                    keyName="GPI IN HIGH";
                }
                else if (key.equals("517")){
                    keyName="GPI IN LOW";
                }
                else if (key.equals("262")){
                    keyName="SW IN LOW";
                }
                else if (key.equals("518")){
                    keyName="SW IN HIGH";
                }
                else if (key.equals("263")){
                    keyName="SW2 IN LOW";
                }
                else if (key.equals("519")){
                    keyName="SW2 IN HIGH";
                }  else if (key.equals("721153")){
                    keyName="SOFTKEY A (LEFT)";
                }
                else if (key.equals("721154")){
                    keyName="SOFTKEY B (LEFT)";
                }
                else if (key.equals("721155")){
                    keyName="SOFTKEY C (LEFT)";
                }
                else if (key.equals("721156")){
                    keyName="SOFTKEY D (LEFT)";
                }
                else if (key.equals("721157")){
                    keyName="SOFTKEY 1 (RIGHT)";
                }
                else if (key.equals("721158")){
                    keyName="SOFTKEY 2 (RIGHT)";
                }
                else if (key.equals("721159")){
                    keyName="SOFTKEY 3 (RIGHT)";
                }
                else if (key.equals("721160")){
                    keyName="SOFTKEY 4 (RIGHT)";
                }
                else if (key.equals("327943")){
                    keyName="LCD USER 1+2 PRESS";
                }
                else if (key.equals("459015")){
                    keyName="LCD_2 USER 1+2 PRESS";
                }
                else if (key.equals("983301")){
                    keyName="W-SH MARK PRESS";
                }
                else if (key.equals("983557")){
                    keyName="W-SH MARK RELEASE";
                }
                else{
                    // The lookup tables are indexed by source number (0 to 20), by key position in
                    // keysN and by flag position in flagsN.
                    String[] sources = new String[21];
                    sources[0] = "BRAIN";
                    sources[1] = "SH";
                    sources[2] = "BOTTOM HANDLE";
                    sources[3] = "S-SSD";
                    sources[4] = "RM";
                    sources[5] = "LCD";
                    sources[6] = "LENS";
                    sources[7] = "LCD 2";
                    sources[8] = "EVF";
                    sources[9] = "EVF 2";
                    sources[10] = "PRO_IO";
                    sources[11] = "SOFTKEY";
                    sources[12] = "SIDE MODULE";
                    sources[13] = "SK";
                    sources[14] = "TOP HANDLE";
                    sources[15] = "W-SH";
                    sources[16] = "LCD 3";
                    sources[17] = "EVF 3";
                    sources[18] = "XLFIZ";
                    sources[19] = "UI LEFT";
                    sources[20] = "UI RIGHT";

                    String[] keys = new String[31];
                    keys[0] = "USER A";
                    keys[1] = "USER B";
                    keys[2] = "USER C";
                    keys[3] = "USER D";
                    keys[4] = "USER 1";
                    keys[5] = "USER 2";
                    keys[6] = "USER 3";
                    keys[7] = "USER 4";
                    keys[8] = "USER 5";
                    keys[9] = "USER 6";
                    keys[10] = "USER 7";
                    keys[11] = "USER 8";
                    keys[12] = "STILL";
                    keys[13] = "MOVIE";
                    keys[14] = "REC HALF";
                    keys[15] = "REC FULL";
                    keys[16] = "ROTARY";
                    keys[17] = "ROTARY 2";
                    keys[18] = "JOG WHEEL";
                    keys[19] = "BACKLIGHT";
                    keys[20] = "NAV MENU";
                    keys[21] = "NAV UP";
                    keys[22] = "NAV DOWN";
                    keys[23] = "NAV RIGHT";
                    keys[24] = "NAV LEFT";
                    keys[25] = "NAV ENTER";
                    keys[26] = "LOCK";
                    keys[27] = "UNLOCK";
                    keys[28] = "ROCKER +";
                    keys[29] = "ROCKER -";
                    keys[30] = "MODE";

                    String[] flags = {"PRESS", "RELEASE", "CW", "CCW"};

                    int[] keysN = new int[31];
                    keysN[0] = 1;

                    keysN[1] = 2;
                    keysN[2] = 3;
                    keysN[3] = 4;
                    keysN[4] = 5;
                    keysN[5] = 6;
                    keysN[6] = 7;
                    keysN[7] = 8;
                    keysN[8] = 9;
                    keysN[9] = 10;
                    keysN[10] = 11;
                    keysN[11] = 12;
                    keysN[12] = 13;
                    keysN[13] = 14;
                    keysN[14] = 15;
                    keysN[15] = 16;
                    keysN[16] = 26;
                    keysN[17] = 27;
                    keysN[18] = 28;
                    keysN[19] = 29;
                    keysN[20] = 39;
                    keysN[21] = 31;
                    keysN[22] = 32;
                    keysN[23] = 33;
                    keysN[24] = 34;
                    keysN[25] = 35;
                    keysN[26] = 40;
                    keysN[27] = 41;
                    keysN[28] = 42;
                    keysN[29] = 43;
                    keysN[30] = 44;

                    int[] flagsN = {1, 2, 4, 8};

                    // The low byte is the key number and the second byte the flag. Example: 327938
                    // gives KI 2 and FI 1; keysN holds 2 at index 1 and flagsN holds 1 at index 0.
                    int KI = 0xff & code;
                    int FI = (0xff00 & code) >> 8;
                    int Kindex = foolV.indexOfIntArray(keysN, KI);
                    int Findex = foolV.indexOfIntArray(flagsN, FI);

                    // Continuing the example: sources[5], keys[1] and flags[0] give "LCD USER B
                    // PRESS". A key or flag not in its table is shown as its bare number, such as
                    // "30".
                    keyName= sources[(0xff0000 & code) >> 16] + " " + (Kindex >= 0 ? keys[Kindex] : String.valueOf(KI)) + " " + (Findex >= 0 ? flags[Findex] : String.valueOf(FI));
                }
                int ref = 777700 + inc;
                // Each row holds the display name and the code, separated by ",,", and ends with
                // "|"; the matching prefix carries the ref.
                bits.add(keyName + ",," + key + "|");
                front.add("0|16,1,1,3," + String.valueOf(ref) + ",0,");
                inc++;
            }

            // Only the name rows are sorted, case-insensitively; the prefixes keep their order. So
            // refs 777700 upward go to the names in alphabetical order.
            Collections.sort(bits, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });
            // Row k is prefix k followed by sorted name k, such as "0|16,1,1,3,777700,0,LCD USER B
            // PRESS,,327938|".
            String txt = "";
            for (int k = 0; k < bits.size(); k++) {
                txt += front.get(k) + bits.get(k);
            }
            // The rows are wrapped in the FOOLMENU MENUTREE header and a newline, logged, and
            // passed to foolV.injector under "KEY MAPPING".
            String command = "#$FOOLMENU:D:MENUTREE:0|0|" + txt + "\n";
            Log.i("KEY INJECTOR", command);
            foolV.injector("KEY MAPPING", command);
        }

    }

    /**
     * Wires a user-key button so that the camera sees a real press and release: down sends the tag
     * as RCP_PARAM_KEYCODE, and up sends tag + 256. Each code is shown as a toast through
     * displayKey.
     */
    private void pressReleaseButtonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false,
                "**foolauto**", 1, true,true);
        mBut.setOnTouchListener(new Button.OnTouchListener() {
            private Rect rect;
            public boolean onTouch(View v, MotionEvent event) {
                boolean  ret  = true;
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:

                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        foolV.ticklow();
                        // Only buttons in the "userkeys" group send codes, and their plain tag
                        // must be an integer.
                        if (mBut.getTag(-1).equals("userkeys")) {
                            int keypress = Integer.parseInt(mBut.getTag().toString());
                            mRCP.setParameter("RCP_PARAM_KEYCODE", keypress);
                            displayKey(keypress);
                        }
                        break;

                    // Example: tag 1 sends 1 on down and 257 on up.
                    case MotionEvent.ACTION_UP:

                        // release code is the press code + 256
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            if (mBut.getTag(-1).equals("userkeys")) {
                                int tag256 = Integer.parseInt(mBut.getTag().toString()) + 256;
                                mRCP.setParameter("RCP_PARAM_KEYCODE", tag256);
                                displayKey(tag256);
                            }
                            break;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1);
                            foolV.tick();
                            if (mBut.getTag(-1).equals("userkeys")) {
                                int tag256 = Integer.parseInt(mBut.getTag().toString()) + 256;
                                mRCP.setParameter("RCP_PARAM_KEYCODE", tag256);
                                displayKey(tag256);
                            }
                        }
                        break;
                    // Actions other than down, up and move, and moves inside the bounds, reach
                    // default and return false.
                    case MotionEvent.ACTION_MOVE:

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            break;
                        }
                    default:
                        ret = false;
                }
                return ret;
            }
        });
    }

    /**
     * Shows foolV's text for a key code as a toast; an empty result shows nothing.
     */
    private void displayKey(int kc) {
        String kr = foolV.getKeyAction(kc);
        if (!kr.equals("")) {
            foolV.connectActivity.showFoolToast(kr);
        }
    }

    /**
     * Same dim-on-down and act-on-lift-inside rule as buttonTouchSetup, but for ImageButtons, and
     * it does not set any font or text.
     */
    private void imageButtonTouchSetup(ImageButton imBut) {
        imBut.setOnTouchListener(new ImageButton.OnTouchListener() {
            private Rect rect;
            public boolean onTouch(View v, MotionEvent event) {
                boolean  ret  = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;

                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            break;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1);
                            // Here the action runs before the tick, the reverse of
                            // buttonTouchSetup.
                            imageButtonAction(imBut);
                            foolV.tick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1);
                            break;
                        }
                    default:
                        ret = false;
                }
                return ret;
            }
        });
    }

    /**
     * Runs the action of a tapped image button: help opens a text screen, close sends "15,20475"
     * and hides the fragment, the four arrows and centre send navigation key actions, and the
     * key-map back arrow closes the key-map popup.
     */
    private void imageButtonAction(ImageButton imBut) {

        if (imBut.equals(keys_help_b)) {
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start work from foolV.context even when that context
            // is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "KEYS HELP");
            intent.putExtra("text", getString(R.string.help_keys).toUpperCase());
            intent.putExtra("color", "#FFFFCC00");
            foolV.context.startActivity(intent);
        }
        else if (imBut.equals(keys_close)){
            mRCP.setParameterString("RCP_PARAM_KEYACTION", "15,20475");
            foolV.camController.hideFragment("keys");
        }
        else if (imBut.equals(keys_nav_left_ib)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(12));
        }

        else if (imBut.equals(keys_nav_right_ib)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(13));
        }
        else if (imBut.equals(keys_nav_down_ib)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(34));
        }
        else if (imBut.equals(keys_nav_up_ib)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(33));
        }
        else if (imBut.equals(keys_centerclick_b)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(9));
        }
        else if (imBut.equals(keymap_back_ib)) {
            closePop(keys_keymap_Rlay, keys_keymappopBackground);

        }

    }

    // angle of the touch point around the centre of the touch area, unwrapped across full turns
    private float getAngle(float x, float y) {

        // Maps the touch into -1..1 with y pointing up and the centre at 0. Both axes are divided
        // by the width, so the wheel area is taken to be square.
        float rX = 2 * (x / touchW) - 1;
        float rY = 2 * (1 - (y / touchW)) - 1;
        // Quadrants run clockwise from the top-right: 0 top-right, 1 bottom-right, 2 bottom-left,
        // 3 top-left. A value of exactly 0 counts as the right or upper side.
        if (rX < 0) {
            if (rY < 0) {
                quadrant = 2;
            } else {
                quadrant = 3;
            }
        } else {
            if (rY < 0) {
                quadrant = 1;
            } else {
                quadrant = 0;
            }
        }

        // Crossing from top-left into top-right adds a full turn, and the reverse takes one away.
        // The angle therefore keeps growing past 360 or below 0 instead of jumping back, which
        // keeps the differences in updateAngleMain small.
        if (prevQuadrant == 3 && quadrant == 0) {
            addToAngle += 360;
        } else if (prevQuadrant == 0 && quadrant == 3) {
            addToAngle -= 360;
        }

        // For each quadrant, adj and opp are chosen so that atan(opp/adj) is the angle within that
        // quadrant, measured clockwise, and addQ adds the quadrant's 90° base.
        float adj = rX, opp = rY, addQ = 0;
        switch (quadrant) {
            case 0:
                adj = rY;
                opp = rX;
                break;
            case 1:
                adj = rX;
                opp = -rY;
                addQ = 90;
                break;
            case 2:
                adj = -rY;
                opp = -rX;
                addQ = 180;
                break;
            case 3:
                adj = -rX;
                opp = rY;
                addQ = 270;
                break;
            default:
        }
        // Example: rX = 0.5 and rY = 0.5 fall in quadrant 0, so atan(0.5/0.5) is 45°.
        float anAngle = (float) Math.atan(opp / adj);
        // opp divided by the sine of the angle is the hypotenuse: 0.5 / sin 45° ≈ 0.707, the
        // distance from the centre.
        float hyp = (float) (opp / Math.sin(anAngle));
        distCenter = hyp;
        // Converts radians to degrees and adds the quadrant base and the whole turns. The example
        // gives 45 plus addToAngle.
        anAngle = (float) (((anAngle * 180 / Math.PI) + addQ + addToAngle));
        // Remembering the quadrant lets the next call see a crossing between quadrants 3 and 0.
        prevQuadrant = quadrant;
        return anAngle;
    }

    /**
     * Sorts pad touches into short tap, long tap, four single-finger swipes and two-finger
     * horizontal swipes. Each touch fires at most one empty hook, which the anonymous subclass in
     * onCreateView overrides; the Context argument is not used.
     */
    public class OnPadSwipeTouchListener implements View.OnTouchListener {

        public OnPadSwipeTouchListener(Context ctx) {

        }

        public boolean onTouch(View v, MotionEvent event) {

            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();

            // The time since the finger went down, in milliseconds, taken from the event
            // timestamps.
            long eventDuration = event.getEventTime() - event.getDownTime();

            // A touch held more than 1000 ms becomes a long tap, but only when some event arrives
            // after that time, such as a move.
            if (eventDuration > 1000 && !touchDone) {
                touchDone = true;
                foolV.tick();
                onLongTap();
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                // Down stores the start point and clears touchDone, which opens the gesture to one
                // callback.
                case MotionEvent.ACTION_DOWN:

                    deltaX = X;
                    deltaY = Y;
                    touchDone = false;
                    break;

                // A second finger lifting (POINTER_UP) ends the gesture just like the last finger
                // lifting.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (!touchDone){
                        touchDone = true;
                        foolV.tick();
                        // A lift before 800 ms is a short tap with one finger and a long tap with
                        // two. A later lift is a long tap. Example: a lift at 900 ms, before the
                        // 1000 ms check has fired, gives a long tap.
                        if (eventDuration < 800){
                            if (event.getPointerCount() == 2) {
                                onLongTap();
                            }
                            else {
                                onShortTap();
                            }
                        }
                        else {
                            onLongTap();
                        }
                    }
                    break;

                // Swipes need at least 80 × displayDensity raw pixels of travel. Example: at
                // density 2 the threshold is 160, so a move from X 100 to 270 is a right swipe.
                case MotionEvent.ACTION_MOVE:
                    if (!touchDone) {
                        // Right is tested first, then left, down and up. touchDone lets only the
                        // first one that passes fire.
                        if (X > deltaX && X - deltaX > (80 * foolV.displayDensity)) {
                            touchDone = true;
                            foolV.tick();
                            if (event.getPointerCount() == 2){
                                onSwipeRightTwoFingers();
                            }
                            else {
                                onSwipeRight();
                            }
                        }

                        if (!touchDone && X < deltaX && X - deltaX < (-80 * foolV.displayDensity)) {
                            touchDone = true;
                            foolV.tick();
                            if (event.getPointerCount() == 2){
                                onSwipeLeftTwoFingers();
                            }
                            else {
                                onSwipeLeft();
                            }
                        }

                        // Vertical swipes ignore the pointer count, so a two-finger vertical swipe
                        // fires the single-finger hook.
                        if (!touchDone && Y > deltaY && Y - deltaY > (80 * foolV.displayDensity)) {
                            touchDone = true;
                            foolV.tick();
                            onSwipeDown();
                        }
                        if (!touchDone && Y < deltaY && Y - deltaY < (-80 * foolV.displayDensity)) {
                            touchDone = true;
                            foolV.tick();
                            onSwipeUp();
                        }
                    }
                    break;
            }
            // Always returns false, so the event is also passed on to the view's own touch
            // handling.
            return false;
        }

        /**
         * Empty hooks; a subclass overrides the ones it needs.
         */
        public void onSwipeRight() {

        }

        public void onSwipeLeft() {

        }

        public void onSwipeRightTwoFingers() {
        }

        public void onSwipeLeftTwoFingers() {
        }

        public void onSwipeUp() {

        }

        public void onSwipeDown() {

        }
        public void onLongTap() {

        }

        public void onShortTap() {

        }
    }
}
