/*
 * Shows a pop-up panel over the camera UI in one of two modes, focus options or soft keys, chosen
 * from foolV.popID each time refreshValues runs. onCreateView inflates the layout, stores this
 * instance on foolV and wires the buttons through buttonTouchSetup, whose touch listener calls
 * buttonAction only when a finger lifts inside the pressed button. buttonAction sends camera
 * parameters through mRCP, delegates to foolV.aFocusFragment, or closes the panel via hidePop. The
 * focus sort flag lives in shared preferences under "sortfocus" and is mirrored in the field sort
 * and in the toggle. updateSoftKeys labels the soft-key buttons from foolV.camController.foolKEYS.
 */
package net.fennenor.foolcontrol;

import android.content.SharedPreferences;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.belvalix.rcp.RCPCamera;

public class aPopFragment extends CameraUIFragment {


    /**
     * Bounds of the most recently pressed view in its parent's coordinates, set on ACTION_DOWN and
     * tested on ACTION_UP and ACTION_MOVE; one field serves every touch listener in this fragment,
     * so it always holds whichever view was pressed last.
     */
    private Rect rect;



    private LinearLayout mpopRootView;

    private Button popBackgroundButton;

    private FrameLayout foolpop;
    private FrameLayout foolPopLayout;



    private Button focus_reinit;
    private Button focus_clearMarks;
    private Button focus_cleardisc;
    private Button focus_presetDiscs;
    private Button focus_createDisc;
    private Button focus_userDiscs;
    private Button focus_sort;
    private ToggleButton focus_sortToggle;

    private LinearLayout POPFRAME_focus_options;
    private LinearLayout POPFRAME_softkeys;

    private LinearLayout softbuttons_lay;
    private Button softK_edit_b;
    private Button softkeys_lab2;

    /**
     * Cached copy of the "sortfocus" preference; toggleSortFocus stores its inverse and
     * readSortFocus reloads it.
     */
    private boolean sort;




    public aPopFragment(RCPCamera controller) {
        super(controller);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        isActive = true;
        this.isCovering = false;

        mpopRootView = (LinearLayout) inflater.inflate(R.layout.a_pop_fragment, container, false);



        foolpop = (FrameLayout) mpopRootView.findViewById(R.id.foolpop);
        foolPopLayout = (FrameLayout) mpopRootView.findViewById(R.id.popLayout);


        popBackgroundButton = (Button) mpopRootView.findViewById(R.id.popBackground); buttonTouchSetup(popBackgroundButton);





        // Stores this instance on foolV before initUI wires the buttons.
        foolV.aPopFragment = this;
        initUI();
        return mpopRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is bound to the main looper, so updateUI runs on the UI thread 500 ms after
        // each resume.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void foolSerial(String paramIDs, String paramValues, byte[] paramBytes ) {

    }

    /**
     * Reads every view from mpopRootView, so it must run after inflation. focus_cleardisc,
     * focus_presetDiscs and focus_userDiscs get bold font, auto text and half alpha but no touch
     * listener; focus_createDisc is dimmed the same way yet is wired for taps.
     */
    private void initUI() {
        isActive = true;

        POPFRAME_focus_options = (LinearLayout) mpopRootView.findViewById(R.id.POPFRAME_focus_options);
        focus_reinit = (Button) mpopRootView.findViewById(R.id.focus_reinit); buttonTouchSetup(focus_reinit);
        focus_clearMarks = (Button) mpopRootView.findViewById(R.id.focus_clearMarks); buttonTouchSetup(focus_clearMarks);

        focus_cleardisc = (Button) mpopRootView.findViewById(R.id.focus_cleardisc); foolV.setFont(focus_cleardisc, "bold"); foolV.foolText(focus_cleardisc, -1, false, "**foolauto**", 2, true, false); focus_cleardisc.setAlpha(0.5f);
        focus_presetDiscs = (Button) mpopRootView.findViewById(R.id.focus_presetDiscs); foolV.setFont(focus_presetDiscs, "bold"); focus_presetDiscs.setAlpha(0.5f); foolV.foolText(focus_presetDiscs,-1,false, "**foolauto**",2, true, false);
        focus_createDisc = (Button) mpopRootView.findViewById(R.id.focus_createDisc); buttonTouchSetup(focus_createDisc); focus_createDisc.setAlpha(0.5f);
        focus_userDiscs = (Button) mpopRootView.findViewById(R.id.focus_userDiscs); foolV.setFont(focus_userDiscs, "bold"); foolV.foolText(focus_userDiscs, -1, false, "**foolauto**", 2, true, false); focus_userDiscs.setAlpha(0.5f);


        focus_sort = (Button) mpopRootView.findViewById(R.id.focus_sort); buttonTouchSetup(focus_sort);
        focus_sortToggle = (ToggleButton) mpopRootView.findViewById(R.id.focus_sortToggle);
        // The toggle uses a plain click listener instead of the shared touch handler, and flips
        // the same preference as focus_sort.
        focus_sortToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             toggleSortFocus();
            }
        });

        POPFRAME_softkeys = (LinearLayout) mpopRootView.findViewById(R.id.POPFRAME_softkeys);

        softkeys_lab2 = (Button) mpopRootView.findViewById(R.id.softkeys_lab2); foolV.setFont(softkeys_lab2, "bold"); foolV.foolText(softkeys_lab2, -1, false, "**foolauto**", 2, true, false);
        softK_edit_b = (Button) mpopRootView.findViewById(R.id.softK_edit_b); buttonTouchSetup(softK_edit_b);
        softbuttons_lay = (LinearLayout) mpopRootView.findViewById(R.id.softbuttons_lay);
        // Runs before updateSoftKeys so the tagged soft-key buttons already carry their listener
        // and font when their labels are filled.
        loopViews(softbuttons_lay);
        updateSoftKeys();
    }

    /**
     * Visits every descendant recursively: a Button with a tag gets the full touch setup, and its
     * tag later selects the keycode in buttonAction; an untagged Button only gets bold font and
     * auto text; nested ViewGroups are descended into, and other views are skipped.
     */
    private void loopViews(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount();i++) {
            View currentView = layout.getChildAt(i);
            if (currentView instanceof Button) {
                if (currentView.getTag() != null) {
                    buttonTouchSetup((Button) currentView);
                } else {
                    foolV.setFont((Button) currentView, "bold");
                    foolV.foolText(currentView,-1,false,"**foolauto**",2, true, false);
                }
            } else if ( currentView instanceof ViewGroup) {
                loopViews((ViewGroup) currentView);
            }
        }
    }



    private void updateUI() {

    }

    /**
     * For each tag it finds the button, disables it, then builds a label from the foolKEYS entry,
     * where keyA[0] is an integer code, keyA[1] a label and keyA[2] an argument. Code 15 looks
     * keyA[2] up in foolActionListVK and keeps the piece after "log: ", so "X log: Y" becomes "Y";
     * codes 69, 65 and 146 prefix keyA[2] with a word; every other code uses keyA[1].
     */
    public void updateSoftKeys() {
        // the eight soft keys use the keycodes 721153..721160
        for (int sKeys = 721153; sKeys < 721161; sKeys++) {
            Button softB = (Button) mpopRootView.findViewWithTag(String.valueOf(sKeys));
            if ( softB != null ) {
                softB.setEnabled(false);
                String[] keyA = foolV.camController.foolKEYS.get(String.valueOf(sKeys));
                // A tag with no entry keeps the button disabled and clears its text.
                if ( keyA != null ) {
                    // keyA[0] must be a decimal integer, or parseInt throws NumberFormatException.
                    int keyC = Integer.parseInt(keyA[0]);
                    String keyR = "";
                    // Code 15 requires foolActionListVK to hold keyA[2] so keyR is non-null before
                    // split.
                    if (keyC == 15) { keyR = foolV.camController.foolActionListVK.get(keyA[2]);
                        String[] k = keyR.split("log: ");
                        if ( k.length > 1 ) { keyR = k[1]; }
                    }
                    else if (keyC == 69) { keyR = "Preset: " + keyA[2]; }
                    else if (keyC == 65) { keyR = "Look: " + keyA[2]; }
                    else if (keyC == 146) { keyR = "Script: " + keyA[2];}
                    else { keyR = keyA[1]; }

                    // Code 1 leaves the button disabled in gray; any other code re-enables it in
                    // white.
                    if ( keyC != 1 ) { softB.setEnabled(true); softB.setTextColor(foolV.getColorX(R.color.white)); } else { softB.setTextColor(foolV.getColorX(R.color.gray91)); }
                    foolV.foolText(softB, 20, false, keyR, 13, true, false);
                } else { softB.setText("");}
            }
        }
    }



    @Override
    public void onUpdateString(String paramID, String paramValue) {
    }

    @Override
    public void onUpdateInt(String paramID, String paramDescription, int paramValue) {

    }

    @Override
    public void onUpdate(String paramID, String paramDescription) {    }

    @Override
    public void onUpdateHistogram(String paramID, int[] paramArrayOfInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3, int[] paramArrayOfInt4, int paramInt1, int paramInt2, String paramString) {

    }

    /**
     * Splits the header on "|" and parses fields 1 to 6 as integers, so it needs at least seven
     * fields with numeric ones after the name. For example "P|12|0|1|0|0|100" gives paramName "P",
     * listCount 12, parameterSection 0, listPage 1 and scrollHeight 100; fewer fields throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onUpdateListStrings(String stuff, String listHeader, String listFlags, String[] listStrings, int[]listValues){
        String[] headers = listHeader.split("\\|");
        String[] flags = listFlags.split("\\|");
        String paramName = headers[0];
        int listCount = Integer.parseInt(headers[1]);
        int parameterSection = Integer.parseInt(headers[2]);
        int listPage = Integer.parseInt(headers[3]);
        int hasScrollBar = Integer.parseInt(headers[4]);
        int scrollTop = Integer.parseInt(headers[5]);
        int scrollHeight = Integer.parseInt(headers[6]);

        if ( paramName.equals(foolV.pickerParam) ) {
        }
    }

    @Override
    public void onUpdateTag(String paramID, String paramDescription) {}


    @Override
    public void onUpdateEditInfo( String paramID, String editInfo) {

    }

    @Override
    public void onStatusUpdate( String stuff, String paramName, int isEnabled, int unknown, int isSupported, int unknown2) {}

    @Override
    public void onAudioVuUpdate(String s, String s1) {}

    @Override
    public void onUpdateClipList( String stuff, int flags, String clipList){
    }



    /**
     * Styles the button and installs a listener that dims it to 0.7 on press and, on release
     * inside the bounds saved on press, plays animAlpha_2, restores alpha, ticks and calls
     * buttonAction. Event x and y are view-local, so adding the view's left and top maps them into
     * rect's parent coordinates: a button spanning left 100, top 40, right 200, bottom 90 released
     * at local (30, 10) tests (130, 50), which lies inside, so the action fires.
     */
    private void buttonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1 ,false, "**foolauto**",1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                // getActionMasked drops the pointer index bits. The controller turns a second
                // finger into ACTION_CANCEL, which only restores alpha.
                final int action = ev.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;


                    case MotionEvent.ACTION_UP:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                            return true;
                        } else { v.setAlpha(1f); }
                    // A release outside the bounds falls through to here, finds the point outside,
                    // restores alpha and returns true. A move that leaves the bounds undims the
                    // button; moving back in does not dim it again, yet a release there still
                    // fires the action.
                    case MotionEvent.ACTION_MOVE:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY()) == false ) {
                            v.setAlpha(1f);
                            return true;
                        }
                }
                // Moves that stay inside and any unhandled action return false.
                return false;
            }
        });
    }


    /**
     * Buttons are matched by identity against the fields. The focus buttons close the pop after
     * acting, while focus_sort, softK_edit_b and the tagged soft keys leave it open.
     */
    private void buttonAction(Button mBut) {
        if ( mBut.equals(popBackgroundButton) ) {
            hidePop();
        }
        else if ( mBut.equals(focus_reinit) ) {
            // Sends 0 as the unsigned value of the reinit parameter before closing.
            mRCP.setParameterUnsigned("RCP_PARAM_HAND_CONTROLLER_REINIT",0L);
            hidePop();
        }
        else if ( mBut.equals(focus_clearMarks) ) {
            foolV.aFocusFragment.clearMarks();
            hidePop();
        }
        else if ( mBut.equals(focus_cleardisc) ) {
           hidePop();
        }

        else if ( mBut.equals(focus_presetDiscs) ) {
            hidePop();
        }

        else if ( mBut.equals(focus_userDiscs) ) {
            hidePop();
        }

        else if ( mBut.equals(focus_createDisc) ) {
            hidePop();
        }
        else if ( mBut.equals(focus_sort) ) {
            toggleSortFocus();
        }
        else if ( mBut.equals(softK_edit_b) ) {
            // Passes injector a menu description of eight entries labelled SOFTKEY A to D LEFT and
            // SOFTKEY 1 to 4 RIGHT, each ending with one of the soft-key tags 721153 to 721160
            // that updateSoftKeys uses.
            foolV.injector("SOFTKEYS","#$FOOLMENU:D:MENUTREE:0|0|0|16,"+
                    "1,1,3,777704,0,SOFTKEY A LEFT,,721153|"+
                    "0|16,"+
                    "1,1,3,777705,0,SOFTKEY B LEFT,,721154|"+
                    "0|16,"+
                    "1,1,3,777706,0,SOFTKEY C LEFT,,721155|"+
                    "0|16,"+
                    "1,1,3,777707,0,SOFTKEY D LEFT,,721156|"+

                    "0|16,"+
                    "1,1,3,777700,0,SOFTKEY 1 RIGHT,,721157|"+
                    "0|16,"+
                    "1,1,3,777701,0,SOFTKEY 2 RIGHT,,721158|"+
                    "0|16,"+
                    "1,1,3,777702,0,SOFTKEY 3 RIGHT,,721159|"+
                    "0|16,"+
                    "1,1,3,777703,0,SOFTKEY 4 RIGHT,,721160|"+
                    ":\n");
        }
        else {

            // Any other button must carry a numeric tag; a tag strictly between 721150 and 721170
            // is logged and sent unchanged as RCP_PARAM_KEYCODE.
            if ( Integer.parseInt(mBut.getTag().toString()) > 721150 && Integer.parseInt(mBut.getTag().toString()) < 721170  ) {
                Log.i("SOFTKEY","TAG "+Integer.parseInt(mBut.getTag().toString()));
                mRCP.setParameter("RCP_PARAM_KEYCODE",Integer.parseInt(mBut.getTag().toString()));
            }

        }

    }


    /**
     * Writes the inverse of the cached flag with a synchronous commit, reloads it into sort and
     * the toggle, then asks aFocusFragment to save its values, so that fragment must exist. For
     * example, sort true stores false and readSortFocus unchecks the toggle.
     */
    private void toggleSortFocus() {
        SharedPreferences.Editor editor = foolV.preferences.edit();
        editor.putBoolean("sortfocus", !sort);
        editor.commit();
        readSortFocus();
        foolV.aFocusFragment.saveValues();
    }

    private void readSortFocus() {
        // A missing preference reads as true, so the first toggle stores false.
        sort = foolV.preferences.getBoolean("sortfocus", true);
        focus_sortToggle.setChecked(sort);
    }


    /**
     * Same press and release tracking as buttonTouchSetup but for ImageButtons and without
     * styling; imageButtonAction runs before the tick here, and the same rect field is shared with
     * the Button listeners.
     */
    private void imageButtonTouchSetup(final ImageButton imBut) {
        imBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;


                    case MotionEvent.ACTION_UP:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            imageButtonAction(imBut);
                            foolV.tick();
                            return true;
                        } else { v.setAlpha(1f); }
                    case MotionEvent.ACTION_MOVE:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY()) == false ) {
                            v.setAlpha(1f);
                            return true;
                        }
                }
                return false;
            }
        });
    }



    private void imageButtonAction(ImageButton imBut) {
    }

    /**
     * Each refresh reconfigures the panel for the current popID and replays the entry animation;
     * both steps need the views set in onCreateView.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();
        setupPop();
        showPopAnim();
    }

    /**
     * Sets the pop layout weight to 1.3 for focus options or 0.8 for soft keys, shows the matching
     * frame and makes the other INVISIBLE, so it still takes layout space. Any other popID leaves
     * the previous layout as it was. Both branches reload the sort flag so the toggle matches the
     * preference.
     */
    private void setupPop() {
        // The cast requires foolPopLayout to sit inside a LinearLayout, since only then are its
        // params LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) foolPopLayout.getLayoutParams();
        if ( foolV.popID.equals("focus_options") ) {
            lay.weight = 1.3f;
            foolPopLayout.setLayoutParams(lay);
            POPFRAME_softkeys.setVisibility(View.INVISIBLE);
            POPFRAME_focus_options.setVisibility(View.VISIBLE);
            readSortFocus();
        }
        else if ( foolV.popID.equals("softkeys") ) {
            lay.weight = 0.8f;
            foolPopLayout.setLayoutParams(lay);
            POPFRAME_focus_options.setVisibility(View.INVISIBLE);
            POPFRAME_softkeys.setVisibility(View.VISIBLE);
            readSortFocus();
        }

    }

    /**
     * Drops the background button to 0.01 alpha, slides foolpop up with the bottom-up animation,
     * and when the animation starts makes foolpop visible and fades the background to full opacity
     * over 3000 ms.
     */
    private void showPopAnim() {
        popBackgroundButton.setAlpha(0.01f);

        Animation bottomUp = AnimationUtils.loadAnimation(foolV.context,
                R.anim.picker_panel_bottom_up);
        foolpop.startAnimation(bottomUp);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                foolpop.setVisibility(View.VISIBLE);
                ViewCompat.animate(popBackgroundButton).setDuration(3000).alpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
    }



    /**
     * Asks camController to hide the fragment registered as "pop".
     */
    public void hidePop() {
        foolV.camController.hideFragment("pop");
    }




    /**
     * Replaces each "&reg;" entity with the registered sign; other entities are left as they are.
     */
    private String replaceSpecialCharacters(String string) {
        return string.replace("&reg;", "®");
    }



    /**
     * Base-2 logarithm by change of base, for example ln 8 / ln 2 = 3; zero yields negative
     * infinity and negative input NaN.
     */
    public static double log2(double val) {
        return Math.log(val) / Math.log(2);
    }




}
