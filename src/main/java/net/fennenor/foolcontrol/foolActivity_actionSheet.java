/*
 * Shows a bottom sheet of up to eleven stacked buttons. The shared string foolV.actionSheetTitle
 * sets each button's label, color and action, and when a button is released the matching camera
 * parameter or key action is sent through foolV.cam. onCreate registers the activity in foolV,
 * keeps the system bars hidden and calls initUI. initUI collects the buttons into butList,
 * attaches one touch listener per button and calls setupSheet to fill in the chosen mode.
 * setupSheet hides unused buttons, counts them in hidden and uses that count to grow the top
 * margin's weight. A release inside a button runs buttonAction, which branches on the same title
 * string and ends by closing the sheet; some branches change the title and reopen a new sheet
 * after a short delay.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Random;

// ................ACTION SHEET Activity
public class foolActivity_actionSheet extends Activity {
    private EditText aTitle;
    private Button aButton0, aButton1, aButton2, aButton3, aButton4, aButton5, aButton6, aButton7, aButton8, aButton9, aButton10, actionBackgroundButton;
    /**
     * Bounds of the last pressed button in its parent's coordinates, set on ACTION_DOWN and shared
     * by every button's listener; each new press replaces it.
     */
    private Rect rect;
    /**
     * Holds aButton0..aButton10 by index. setupSheet and buttonAction address buttons by this
     * index, and the index as a string is also each button's default tag.
     */
    private Button[] butList = new Button[11];
    /**
     * Number of buttons hidden by the current setupSheet pass; it is reset to zero at the start of
     * that pass and turned into the top margin weight at its end.
     */
    private int hidden;
	private View sheet_topMargin;

    /**
     * Rewrites any event with two or more pointers into ACTION_CANCEL before it reaches the views,
     * so each button listener takes its cancel branch, restores its look and fires no action.
     */
    public boolean dispatchTouchEvent(MotionEvent me) {      // ############DISPATCH TOUCH EVENT TO STOP MULTI TOUCH FROM DOING STUFF
        if ( me.getPointerCount() > 1 ) {
            me.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(me);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_sheet);
		overridePendingTransition(R.anim.picker_panel_bottom_up, R.anim.go_out);		// Custom start/end animations
		// The shared reference and actionIsOpen flag let other code reach this sheet; finish
		// clears the flag again.
		foolV.foolActivity_actionSheet = this;
		foolV.actionIsOpen = true;

        // Applies the immersive flags and registers a listener that reapplies them whenever the
        // system UI visibility changes.
        setupMainWindowDisplayMode() ;      // ############SYSTEM BAR HIDE

		initUI();       // SET UP THE UI
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {        // ############SYSTEM BAR HIDE
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplies the immersive flags each time the window regains focus, as onResume does
            // on each resume.
            setSystemUiVisilityMode();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
        setSystemUiVisilityMode();
	}

	@Override
	public void finish() {
		super.finish();
		// Cleared after the base finish; every tap ends here, because buttonAction calls finish on
		// all of its paths.
		foolV.actionIsOpen=false;
		overridePendingTransition(R.anim.back_in, R.anim.anim_alpha_out);	// custom anim out animation
	}


	private void initUI() {
		sheet_topMargin = (View) findViewById(R.id.sheet_topMargin);

		actionBackgroundButton = (Button) findViewById(R.id.actionBackground);
        buttonTouchSetup(actionBackgroundButton);
		// Starts fully transparent and fades to opaque over 1000 ms, so the background button
		// fades in behind the sheet.
		actionBackgroundButton.setAlpha(0.0f);
		ViewCompat.animate(actionBackgroundButton).setDuration(1000).alpha(1.0f);    // fade in

		aTitle =(EditText)findViewById(R.id.actionTitle);
		foolV.setFontT(aTitle,"bold");
        foolV.foolText(aTitle, -1, false, "**foolauto**", 2, true, false);


        aButton0 =(Button)findViewById(R.id.aButton0);
        aButton1 =(Button)findViewById(R.id.aButton1);
		aButton2 =(Button)findViewById(R.id.aButton2);
		aButton3 =(Button)findViewById(R.id.aButton3);
		aButton4 = (Button) findViewById(R.id.aButton4);
		aButton5 = (Button) findViewById(R.id.aButton5);
        aButton6 =(Button)findViewById(R.id.aButton6);
        aButton7 =(Button)findViewById(R.id.aButton7);
        aButton8 =(Button)findViewById(R.id.aButton8);
        aButton9 =(Button)findViewById(R.id.aButton9);
		aButton10 = (Button) findViewById(R.id.aButton10);


        // butList must be filled before the touch loop and setupSheet, because both index into it.
        butList[0] = aButton0;
        butList[1] = aButton1;
        butList[2] = aButton2;
        butList[3] = aButton3;
		butList[4] = aButton4;
		butList[5] = aButton5;
		butList[6] = aButton6;
        butList[7] = aButton7;
        butList[8] = aButton8;
        butList[9] = aButton9;
		butList[10] = aButton10;

        // Every button gets the same kind of listener; the action it triggers is decided later
        // from the title string and the button or its tag.
        for (int i=0; i<11;i++) {
            buttonTouchSetup(butList[i]);
        }


		// Runs last, after all buttons exist and have listeners, because it overwrites the default
		// text that buttonTouchSetup gave each button.
		setupSheet();
	}


    // Utility to hide a group or range of buttons from FROM to 11..............
    private void hideButtons(int from) {
		// Hides every index from the given one through 10 and adds one to hidden per button, so
		// from=5 hides six buttons (5..10). A from of 11 or more hides nothing.
		int i;
        for (i=from; i<11;i++) {
            butList[i].setVisibility(View.GONE);
            hidden++;
		}
    }

// SET UP THE SHEET MENU..........................................................
	private void setupSheet() {
        int i;
        for (i=0; i<11;i++) {
            // Index tags and visibility are set before the branches so that a branch such as TOOLS
            // can overwrite them, and its retry shows again the buttons an earlier pass hid.
            butList[i].setTag(String.valueOf(i));// Set the tag index that is used for the listeners switch statements
            butList[i].setVisibility(View.VISIBLE);
        }

		aTitle.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams layoutParams  = (ViewGroup.MarginLayoutParams) aTitle.getLayoutParams();

		// Reset here so that a TOOLS retry, which reruns the whole method, counts its hidden
		// buttons afresh instead of adding to the earlier pass.
		hidden=0;
		// No branch relabels button 0. Button i reads HDRX +(7-i), so button 1 shows +6 and button
		// 6 shows +1; button 7 is OFF, and hiding from 8 leaves hidden at 3, a margin weight of
		// 0.24.
		if (foolV.actionSheetTitle == "HDRX") {       // ///////// HDR /////////////////////
			foolV.foolText(aTitle, -1, false, "HDRX - High Dynamic Range", 3, true, false);
			aTitle.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.gray188));
			aTitle.setTextColor(ContextCompat.getColor(foolV.context, R.color.black));
			for (i=1; i<7;i++) {
				foolV.foolText(butList[i], -1, false, "HDRX +"+String.valueOf(7-i), -1, true, false);
				butList[i].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
			}
			hideButtons(8);
            foolV.foolText(aButton7, -1, false, "HDRX OFF", 3, true, false);
            aButton7.setTextColor(ContextCompat.getColor(foolV.context, R.color.white));

		} else if (foolV.actionSheetTitle == "MOTIONM") {       // ///////// Motion Mount /////////////////////
            foolV.foolText(aTitle, -1, false, "MOTION MOUNT Mode", 3, true, false);
            aTitle.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.gray188));
            aTitle.setTextColor(ContextCompat.getColor(foolV.context, R.color.black));
            // Three choices on buttons 1-3; buttonAction sends 3 minus the index, so Square sends
            // mode 2, Soft sends 1 and ND Only sends 0.
            foolV.foolText(butList[1], -1, false, "Square (1.6 - 4 Stops)", 3, true, false);
            butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
            foolV.foolText(butList[2], -1, false, "Soft (1.6 - 4 Stops)", 3, true, false);
            butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolOrange));
            foolV.foolText(butList[3], -1, false, "ND Only (1.6 - 8 Stops)", 3, true, false);
            butList[3].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolYellow));
            hideButtons(4);

		} else if (foolV.actionSheetTitle == "NDMODE") {       // ///////// ND Mode /////////////////////
            foolV.foolText(aTitle, -1, false, "MM ND Display Mode", 3, true, false);
            aTitle.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.gray188));
            aTitle.setTextColor(ContextCompat.getColor(foolV.context, R.color.black));
            // Same index mapping as MOTIONM: Stops sends 2, Neutral Density sends 1 and Fractions
            // sends 0.
            foolV.foolText(butList[1], -1, false, "Stops", 3, true, false);
            butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
            foolV.foolText(butList[2], -1, false, "Neutral Density (ND)", 3, true, false);
            butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
            foolV.foolText(butList[3], -1, false, "Fractions", 3, true, false);
            butList[3].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
            hideButtons(4);

		} else if (foolV.actionSheetTitle == "TOOLS") {       // ///////// FALSE COLOR /////////////////////
            foolV.foolText(aTitle, -1, false, "Tools", 3, true, false);
			aTitle.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.gray49));
			aTitle.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray188));
			// ran is a random base hue from 100 to 200 inclusive, since nextInt(101) returns
			// 0..100, so the palette shifts each time the sheet is built.
			int min = 100; // This is the smallest number we want
			Random r = new Random();
			int ran = r.nextInt(101) + min;


			// With n entries, entry i goes onto button n-i, so the first entry sits on button n
			// and the last on button 1. Its tag is replaced by the integer from falseColorVal at
			// the same index, and buttonAction sends that integer as the mode. Hues step from ran
			// by i*180/n in integer math: for n=4 and ran=150 they are 150, 195, 240 and 285.
			if (foolV.falseColorList.size() > 0) {

				for (i = 0; i < foolV.falseColorList.size(); i++) {
					foolV.foolText(butList[foolV.falseColorList.size()-i], -1, false, foolV.falseColorList.get(i), 3, true, false);
					butList[foolV.falseColorList.size()-i].setTag(Integer.parseInt(foolV.falseColorVal.get(i)));
					butList[foolV.falseColorList.size()-i].setTextColor(Color.HSVToColor(new float[]{(ran + i * 180 / foolV.falseColorList.size()), 0.80f, 0.70f}));
				}
				} else {
					// list not loaded yet, try again shortly
					Handler handler = new Handler();
					// Rebuilds the whole sheet 500 ms later; each rebuild that still finds TOOLS
					// selected and an empty list schedules another one.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setupSheet();
						}
					}, 500);
				}

			// Hides buttons n+1 through 10 and adds 10-n to hidden; with an empty list this hides
			// 1..10, which leaves only button 0 until the retry.
			if (foolV.falseColorList.size()<11) {
				for (i=foolV.falseColorList.size()+1; i<11;i++) {
					butList[i].setVisibility(View.GONE);
					hidden++;
				}
			}


		} else if (foolV.actionSheetTitle == "IPP2") {       // ///////// IPP2 /////////////////////
			// INVISIBLE keeps the title's space, unlike the GONE buttons. buttonAction sends 2
			// minus the index, so IPP2 sends 1 and Legacy Color Science sends 0.
			aTitle.setVisibility(View.INVISIBLE);
			foolV.foolText(butList[1], -1, false, "IPP2", 3, true, false);
			butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.lookPurple));
			foolV.foolText(butList[2], -1, false, "Legacy Color Science", 3, true, false);
			butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolBlueDark));
			hideButtons(3);

        } else if (foolV.actionSheetTitle == "MEDIA") {       // ///////// MEDIA ACTION/////////////////////
			// Builds the media line from the cached model number and clip count: a count of 3
			// appends " - 3 Clips" and 1 appends " - 1 Clip", while zero or less appends nothing.
			String ssd = foolV.getCacheStr("RCP_PARAM_MEDIA_MODEL_NUMBER");
			int MEDACLPC = foolV.getCacheInt("RCP_PARAM_MEDIA_CLIP_COUNT");
			if (MEDACLPC > 0) {
				String cli = " Clip";
				if (MEDACLPC > 1) cli = " Clips";
				ssd = ssd + " - " + String.valueOf(MEDACLPC) + cli;
			}
			aTitle.setVisibility(View.INVISIBLE);
			String ej = "Eject REDMAG ...";
			String sec = "Secure Format REDMAG ...";
			String adv = "Advanced Format ...";
			String form = "Format REDMAG ...";

			foolV.foolText(butList[1], -1, false, ej, 3, true, false);
			butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolGreen));
			foolV.foolText(butList[2], -1, false, ssd, 13, true, false);
			butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray91));
			foolV.foolText(butList[3], -1, false, sec, 3, true, false);
			butList[3].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
			foolV.foolText(butList[4], -1, false, adv, 3, true, false);
			butList[4].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolREDdim));
			foolV.foolText(butList[5], -1, false, form, 3, true, false);
			butList[5].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
			hideButtons(6);
			// When the cached display label contains N/A, the media actions are greyed and the
			// model line is blanked; the buttons stay visible and still respond to taps.
			if (foolV.getCacheStr("RCP_PARAM_MEDIA_DISPLAY_LABEL").contains("N/A")) {    // if no media present
				butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray33));
				butList[2].setText("");
				butList[3].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray33));
				butList[4].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolREDdim));
				butList[5].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray33));
			}


        } else if (foolV.actionSheetTitle == "POWER") {     // ///////// POWER
			aTitle.setVisibility(View.INVISIBLE);
			foolV.foolText(butList[1], -1, false, "Wake", 3, true, false);
			butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolGreen));
			foolV.foolText(butList[2], -1, false, "Low Power Mode", 3, true, false);
			butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolYellow));
			foolV.foolText(butList[3], -1, false, "Sleep", 3, true, false);
			butList[3].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolOrange));
			foolV.foolText(butList[4], -1, false, "Shutdown", 3, true, false);
			butList[4].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
			hideButtons(5);

        } else if (foolV.actionSheetTitle == "DXL") {     // ///////// DXL CFG
            // Each side's text is "-" unless D:MODCAP lists that side's UI. Otherwise it joins the
            // non-empty key actions: both give "A : x - B : y", only B gives " - B : y", and
            // neither leaves it empty.
            String OPs = "-";
            if (foolV.getCoreCachePreset("D:MODCAP").contains("Operator Side UI")) {
                OPs = "";
                String kr = foolV.getKeyAction(1245441);
                if (!kr.equals("")) OPs = OPs + "A : " + kr;
                kr = foolV.getKeyAction(1245442);
                if (!kr.equals("")) OPs = OPs + " - B : " + kr;
            }
            String ASs = "-";
            if (foolV.getCoreCachePreset("D:MODCAP").contains("Assistant Side UI")) {
                ASs = "";
                String kr = foolV.getKeyAction(1310977);
                if (!kr.equals("")) ASs = ASs + "A : " + kr;
                kr = foolV.getKeyAction(1310978);
                if (!kr.equals("")) ASs = ASs + " - B : " + kr;
            }

			aTitle.setVisibility(View.INVISIBLE);
			// Rows are filled from button 6 down to 1; operator rows are 5 and 6 and assistant
			// rows are 3 and 4, the same pairs buttonAction tests.
			foolV.foolText(butList[6], -1, false, "OPERATOR", -1, false, false);
			butList[6].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolPur2));
			foolV.foolText(butList[5], -1, false, OPs, -1, false, false);
			butList[5].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolPur2));

			foolV.foolText(butList[4], -1, false, "ASSISTANT", -1, false, false);
			butList[4].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolLightBlu));
			foolV.foolText(butList[3], -1, false, ASs, -1, false, false);
			butList[3].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolLightBlu));

			foolV.foolText(butList[2], -1, false, "Key mapping...", -1, false, false);
			butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray188));
			foolV.foolText(butList[1], -1, false, "Pages config...", -1, false, false);
			butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray188));
			// Hiding from 7 counts 4 lines, a margin weight of 0.32.
			hideButtons(7);

        } else if (foolV.actionSheetTitle == "SHUTDOWN") {     // ///////// SHUTDOWN
			// Reached through the delayed reopen from POWER or POWER_PB. Only button 1 confirms,
			// and hiding from 2 leaves hidden at 9, a weight of 0.72.
			aTitle.setVisibility(View.INVISIBLE);
			foolV.foolText(butList[1], -1, false, "Confirm Shutdown", 3, true, false);
			butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
			hideButtons(2);



        } else if (foolV.actionSheetTitle == "MEDIA_PB") {       // ///////// MEDIA ACTION PLAYBACK /////////////////////
			// Same media line as MEDIA, but this sheet offers only eject and the media panel.
			String ssd = foolV.getCacheStr("RCP_PARAM_MEDIA_MODEL_NUMBER");
			int MEDACLPC = foolV.getCacheInt("RCP_PARAM_MEDIA_CLIP_COUNT");
			if (MEDACLPC > 0) {
				String cli = " Clip";
				if (MEDACLPC > 1) cli = " Clips";
				ssd = ssd + " - " + String.valueOf(MEDACLPC) + cli;
			}
			aTitle.setVisibility(View.INVISIBLE);
			String ej = "Eject REDMAG ...";

			foolV.foolText(butList[1], -1, false, ej, 3, true, false);
			butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolGreen));
			foolV.foolText(butList[2], -1, false, ssd, 3, true, false);
			butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray91));
			hideButtons(3);
			if (foolV.getCacheStr("RCP_PARAM_MEDIA_DISPLAY_LABEL").contains("N/A")) {    // if no media present
				butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.gray33));
				butList[2].setText("");
			}


        } else if (foolV.actionSheetTitle == "POWER_PB") {     // ///////// SHUTDOWN PLAYBACK
			aTitle.setVisibility(View.INVISIBLE);
			// Playback variant of POWER: disconnect and shutdown only, with shutdown going through
			// the same confirm sheet.
			foolV.foolText(butList[1], -1, false, "Disconnect From Camera", 3, true, false);
			butList[1].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolGreen));
			foolV.foolText(butList[2], -1, false, "Shutdown", 3, true, false);
			butList[2].setTextColor(ContextCompat.getColor(foolV.context, R.color.foolRED));
			hideButtons(3);

        }

		//adjust the heights of the dead margins above the buttons according to hidden button lines
		LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams)sheet_topMargin.getLayoutParams();
		// Each hidden button adds 0.08 to the top margin weight; POWER hides 5..10, giving 6 lines
		// and a weight of 0.48. A title that matches no branch hides nothing and leaves the weight
		// at 0.
		loparams.weight = 0.0f + hidden * 0.08f ;       // 0.08 of weight per hidden line
		sheet_topMargin.setLayoutParams(loparams);
	}

    //////// SYSTEM BAR HIDE ///////////////////////////////
    private void setupMainWindowDisplayMode() {       // hide bars permanently?
        // Applies the flags first, then uses the returned decor view to register the listener.
        View decorView = setSystemUiVisilityMode();		// call mehod to maintain full screen state

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Any change of system UI visibility, such as bars revealed by a swipe, reapplies
                // the full flag set.
                setSystemUiVisilityMode();
            }
        });
    }

    private View setSystemUiVisilityMode() {              // lock down or leave bars down
        View decorView = getWindow().getDecorView();
        int options;
        // IMMERSIVE_STICKY lets swiped-in bars show briefly and hide again; the LAYOUT flags lay
        // content out as if the bars were absent, so it does not shift when they appear.
        options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }


    // ////////////////// BUTTON TOUCH SETUP ///////////////////////////////////////////////////////////////////////////
    // ///////////////// Set up touch listener for all buttons and assign function to each button  ///////////////////
    private void buttonTouchSetup(final Button mBut) {
        // Gives every button, including the background button, the bold font and default text;
        // setupSheet later overwrites the text of the buttons it uses.
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retval = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:							// Action down
                        // Press feedback is 70% alpha and a larger text size; these are restored
                        // to full alpha and size 22 on move-out, release or cancel.
                        v.setAlpha(.7f);	                                // make semi-transparent
						mBut.setTextSize(28.599998f);
                        // getLeft and getTop are in the parent's coordinates while event.getX and
                        // getY are relative to the view, so the later checks add the view's left
                        // and top to the touch point before testing this rect.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());   //Creates a new Rect with the view's left, top, right and bottom edges. Creates Rect for keeping track if finger stays within the origional view area
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Sliding off resets the look and consumes the event; staying inside
                        // returns false.
                        if (!rect.contains(v.getLeft() + (int) event.getX(),   // Check if finger is still on the button
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
							mBut.setTextSize(22);
                            break;
                        }
                        retval = false;
                        break;

                    case MotionEvent.ACTION_UP:							// Action up this is where the button action happens
                        // Only a release inside the pressed bounds plays the animation and the
                        // tick and runs the action; a release outside only restores alpha.
                        if (!rect.contains(v.getLeft() + (int) event.getX(),   // Check if finger is still on the button
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick(); 	                        // *************CLICK TONE
                            buttonAction(mBut);
                        }
						mBut.setTextSize(22);
						break;

                    case MotionEvent.ACTION_CANCEL:
                        // Also reached for multi-touch, since dispatchTouchEvent rewrites those
                        // events to cancel.
                        v.setAlpha(1.0f);
                        mBut.setTextSize(22);
                        break;

                    default:
                        retval = false;
                        break;
                }
                return retval;
            }
        });
    }


// Do the button actions on release
    private void buttonAction(Button mBut){
        // Reads the tag through toString, so both tag kinds parse: the index string set in
        // setupSheet and the Integer false color value set in the TOOLS branch.
        int tag = new Integer(mBut.getTag().toString());
        // Taps on the background or on button 0 send no command but still reach finish below, so
        // they only dismiss the sheet.
        if (mBut.equals(actionBackgroundButton) || mBut.equals(aButton0)) {     } // do nothing


        else if (foolV.actionSheetTitle == "HDRX") {		// ///////////////////////////////RRRRRRRR HDR RRRRRRRRRRRRR/////this could probably be a switch /////////////////
            foolV.aMasterFragment.showHDRprogress();
            // Button 7 turns HDR off. Any other button n sets the factor to 2^(7-n), then enables
            // HDR mode and sends the factor once more: button 1 (HDRX +6) sends 64 and button 6
            // (HDRX +1) sends 2.
            if (mBut.equals(aButton7))              { foolV.cam.setParameter("RCP_PARAM_RECORD_HDR_MODE", 0); }//////// OFF
            else {foolV.cam.setParameter("RCP_PARAM_HDR_FACTOR",(int)Math.pow(2,7-tag)); foolV.cam.setParameter("RCP_PARAM_RECORD_HDR_MODE", 1);foolV.cam.setParameter("RCP_PARAM_HDR_FACTOR",(int)Math.pow(2,7-tag)); }
        }                    // NOTE hdr mode is off 0 hdr 1

		else if (foolV.actionSheetTitle == "MOTIONM") {     // MOTION MOUNT
            foolV.cam.setParameter("RCP_PARAM_MM_MODE", 3-tag);
        }

		else if (foolV.actionSheetTitle == "NDMODE") {     // MM ND mode
            foolV.cam.setParameter("RCP_PARAM_MM_ND_MODE", 3-tag);
            Handler handler = new Handler();
            // Asks the camera for RCP_PARAM_ND_VAL again 200 ms after the ND mode change.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {     foolV.cam.getParameter("RCP_PARAM_ND_VAL"); }
            }, 200);
        }

		else if (foolV.actionSheetTitle == "TOOLS") {     // FALSE COLOR
            // tag here is the value taken from falseColorVal, not the button index. The same 200
            // ms RCP_PARAM_ND_VAL request follows.
            foolV.cam.setParameter("RCP_PARAM_FALSE_COLOR_MODE", tag);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {     foolV.cam.getParameter("RCP_PARAM_ND_VAL"); }
            }, 200);
        }

		else if (foolV.actionSheetTitle == "IPP2") {       // IPP2 Toggle
            foolV.cam.setParameter("RCP_PARAM_IMAGE_PIPELINE_MODE", 2-tag);
		}

		else if (foolV.actionSheetTitle == "MEDIA") {       // MEDIA  Action
			if (mBut.equals(butList[1])) { 	// Eject MEDIA
				// Eject goes out as a key action string rather than a parameter value.
				foolV.cam.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(10));
			}


            else if (mBut.equals(butList[2])) {     // Launch mediaPanel
                    // Picks one of two panel definitions by whether the camera reports the key
                    // mapping action list as supported; a result of 0 takes the first one.
                    if (foolV.cam.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==0) {         // key mapping action list not supported
                        foolV.injector("MEDIA", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777799,0,Active Media,RCP_PARAM_MEDIA_ACTIVE_MEDIA|0|1,1,1,3,777700,0,Eject,RCP_PARAM_MEDIA_EJECT,0%|0%|1%|Cancel%|0%|Eject%|,1,0|0|11,1,1,3,777701,0,Model Number,RCP_PARAM_MEDIA_MODEL_NUMBER|0|11,1,1,3,777702,0,Clip Count,RCP_PARAM_MEDIA_CLIP_COUNT|0|11,1,1,3,777703,0,Media Time,RCP_PARAM_MEDIA_TIME_REMAINING|0|11,1,1,3,777704,0,Media Level,RCP_PARAM_MEDIA_VAL|:\n");
                    } else foolV.injector("MEDIA", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,403,0,_2,RCP_PARAM_MEDIA_ACTIVE_MEDIA|0|1,1,1,3,404,0,Eject,RCP_PARAM_MEDIA_EJECT,0%|0%|1%|Cancel%|0%|Eject%|,1,0|0|11,1,1,3,405,0,_2,RCP_PARAM_MEDIA_MODEL_NUMBER|0|11,1,1,3,406,0,_2,RCP_PARAM_MEDIA_CLIP_COUNT|0|11,1,1,3,407,0,_2,RCP_PARAM_MEDIA_TIME_REMAINING|0|11,1,1,3,408,0,_2,RCP_PARAM_MEDIA_VAL|:\n");
            }


            else if (mBut.equals(butList[3])) {     // Secure format mag
                foolV.cam.setParameter("RCP_PARAM_MEDIA_SECURE_FORMAT", 0);
            }


            else if (mBut.equals(butList[4])) { 	    // Launch advanced format menu
				foolV.injector("FORMAT","#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,427,0,_2,RCP_PARAM_MEDIA_FORMAT_FILE_SYSTEM|0|6,1,1,3,428,0,_2,RCP_PARAM_MEDIA_FORMAT_REEL_NO|0|5,1,1,3,429,0,_2,RCP_PARAM_MEDIA_FORMAT_CAMERA_ID|0|5,1,1,3,430,0,_2,RCP_PARAM_MEDIA_FORMAT_CAMERA_POS|0|10,1,1,3,431,0,_2,RCP_PARAM_MEDIA_FORMAT_EDGE_TC_START|0|1,1,1,3,432,0,_0,RCP_PARAM_MEDIA_FORMAT,0%|0%|1%|Cancel%|0%|Format%|,1,0|:\n");
            }


            else if (mBut.equals(butList[5])) {
                foolV.cam.setParameter("RCP_PARAM_MEDIA_FORMAT", 0); 	// NORMAL Format mag
            }


        }

		else if (foolV.actionSheetTitle == "DXL") {     // ///////// DXL configuration
			if (mBut.equals(butList[1])) { 	// open pages config panel
				foolV.injector("HOME PAGE","#$FOOLMENU:D:MENUTREE:0|0|0|0,1,1,3,227,0,Operator|0|0,1,1,3,235,0,Assistant|:\n");

			} else if (mBut.equals(butList[2])) { 	// open keymap config panel
				foolV.injector("USER BUTTONS","#$FOOLMENU:D:MENUTREE:0|0|0|16,1,1,3,240,0,Operator A,,1245441|0|16,1,1,3,241,0,Operator B,,1245442|0|16,1,1,3,242,0,Assistant A,,1310977|0|16,1,1,3,243,0,Assistant B,,1310978|0|16,1,1,3,244,0,1,,196869|0|16,1,1,3,245,0,2,,196870|0|16,1,1,3,246,0,1+2,,196871|:\n");

			} else if ((mBut.equals(butList[3]) || mBut.equals(butList[4])) && !foolV.DXLassistant) {   //// ########### Assistant
				foolV.DXLassistant = true;
				foolV.saveDXLprefs("assist");							// Save values
				foolV.loadDXLprefs();

			} else if (mBut.equals(butList[5]) || mBut.equals(butList[6])) {    //// ########### Operator Page
				// Switches back to operator, with the same save and reload, only when currently in
				// assistant mode.
				if (foolV.DXLassistant) {
					foolV.DXLassistant = false;
					foolV.saveDXLprefs("assist");							// Save values
					foolV.loadDXLprefs();
				}
			}
		}

        else if (foolV.actionSheetTitle == "POWER") {		// POWER
            if (mBut.equals(butList[1])) { 	// Wake Up
                // Wake sends two key actions, in this order.
                foolV.cam.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(271));
                foolV.cam.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(527));

            } else if (mBut.equals(butList[2])) { 	// LowPwr
                foolV.cam.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(112));

            } else if (mBut.equals(butList[3])) { 	// Sleep
                foolV.cam.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(113));

            } else if (mBut.equals(butList[4])) { 	// Shutdown
                // Changes the shared title so the reopened sheet builds the SHUTDOWN confirm;
                // finish below is called before the delayed reopen runs.
                foolV.actionSheetTitle = "SHUTDOWN";
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {    //Delay 0.1 sec to allow sheet to close and then launch confirm
                    @Override
                    public void run() {     foolV.showActionSheet(); }
                }, 100);
            }
        }

		else if (foolV.actionSheetTitle == "MEDIA_PB") {       // MEDIA  ActionPB
			if (mBut.equals(butList[1])) { 	// Eject MEDIA
				foolV.cam.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(10));
			}

			else if (mBut.equals(butList[2])) {     // Launch mediaPanel
				// Same supported-list check as in MEDIA, but each definition here has three more
				// entries.
				if (foolV.cam.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==0) {         // key mapping action list not supported
					foolV.injector("MEDIA", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777799,0,Active Media,RCP_PARAM_MEDIA_ACTIVE_MEDIA|0|1,1,1,3,777700,0,Eject,RCP_PARAM_MEDIA_EJECT,0%|0%|1%|Cancel%|0%|Eject%|,1,0|0|11,1,1,3,777701,0,Model Number,RCP_PARAM_MEDIA_MODEL_NUMBER|0|11,1,1,3,777702,0,Clip Count,RCP_PARAM_MEDIA_CLIP_COUNT|0|11,1,1,3,777703,0,Media Time,RCP_PARAM_MEDIA_TIME_REMAINING|0|11,1,1,3,777704,0,Media Level,RCP_PARAM_MEDIA_VAL|0|0,1,1,3,632,0,More Info|0|0,1,1,3,639,0,Format|0|0,1,1,3,645,0,Utilities|:\n");
				} else foolV.injector("MEDIA", "#$FOOLMENU:D:MENUTREE:0|0|0|5,0,1,3,403,0,_2,RCP_PARAM_MEDIA_ACTIVE_MEDIA|0|1,0,1,3,404,0,Eject,RCP_PARAM_MEDIA_EJECT,0%|0%|1%|Cancel%|0%|Eject%|,1,0|0|11,1,1,3,405,0,_2,RCP_PARAM_MEDIA_MODEL_NUMBER|0|11,1,1,3,406,0,_2,RCP_PARAM_MEDIA_CLIP_COUNT|0|11,1,1,3,407,0,_2,RCP_PARAM_MEDIA_TIME_REMAINING|0|11,1,1,3,408,0,_2,RCP_PARAM_MEDIA_VAL|0|0,1,1,3,409,0,More Info|0|0,0,1,3,416,0,Format|0|0,0,1,3,423,0,Utilities|:\n");
			}

		}

		else if (foolV.actionSheetTitle == "POWER_PB") {     // ///////// SHUTDOWN PLAYBACK
			if (mBut.equals(butList[1])) { 	// Disconnect From Camera
				// lastDisconnect is set before the controller activity is finished; this sheet
				// then closes through finish below.
				foolV.lastDisconnect = 1;
				foolV.camController.finish();

			} else if (mBut.equals(butList[2])) { 	// Shutdown
				// Same delayed switch to the SHUTDOWN confirm as in POWER.
				foolV.actionSheetTitle = "SHUTDOWN";
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {    //Delay 0.1 sec to allow sheet to close and then launch confirm
					@Override
					public void run() {     foolV.showActionSheet(); }
				}, 100);
			}
		}

		else if (foolV.actionSheetTitle == "SHUTDOWN") {		// SHUTDOWN Confirm
            if (mBut.equals(butList[1])) { 	// COnfirm Shutdown
                // Only the confirm button sends the shutdown key action; any other tap just closes
                // the sheet.
                foolV.cam.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(19));
            }
        }

        // Every path, including taps that sent nothing, closes the sheet here, and finish clears
        // actionIsOpen.
        finish();	// CLOSE SHEET

    }

}
