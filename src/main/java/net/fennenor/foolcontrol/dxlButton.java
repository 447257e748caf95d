/*
 * Shows one assignable camera control as a tile, with a title above a value, an optional image and
 * a spinning progress indicator. refreshButtons reads the current page and this slot's assigned
 * name from shared arrays on foolV, and resets the tile with setDefaultV. It then picks a layout
 * with setType, fills paramArray and actionTag for the assignment, and asks foolV.cam for each
 * listed parameter. Replies come back through onUpdateInt, onUpdate, onUpdateString and
 * onStatusUpdate, which rewrite the value text and colours; monitor tiles keep mode, preset and
 * tools pieces in fields and rebuild their text in updateMon. A tap runs buttonAction, which
 * dispatches on masterName, while holding the main button drives the shared long-press bar through
 * checkLong and can end in longClick.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The slot index tagg decides both placement and edges: 0 to 3 form the top row and 4 and up the
 * bottom row, and slots 0, 4 and 3, 7 are treated as the left and right edges by loopViews.
 */
public class dxlButton extends FrameLayout {

    /**
     * isEnabledOK is set true on every refresh and may be cleared by onStatusUpdate, and
     * buttonAction does nothing while it is false. allowedInRec lets a tap act while the cached
     * record state is non-zero and stops setAlphaVal from dimming the tile. hasLongAction shows
     * the long-press bar and lets a completed hold call longClick.
     */
    protected boolean isEnabledOK, allowedInRec, hasLongAction;
    /**
     * type is the layout variant 0, 1 or 2 chosen in setType. baseValColor is the colour resource
     * id, or -1, that onUpdate and onUpdateString use for a value that is not a placeholder.
     * actionTag 99 marks an unassigned tile, and buttonAction tests for it before any name.
     */
    public int tagg, type = 0, baseValColor, extraActionTag, actionTag;
    /**
     * masterName is the assigned name taken from the page's array, and buttonAction dispatches on
     * it by exact string comparison.
     */
    protected String masterName, RCPpar;
    /**
     * titleS and valueS hold the texts that refreshButtons writes once setup ends. loopTag picks
     * what loopViews does. The three mon fields are the pieces that updateMon joins into the
     * monitor value text.
     */
    private String titleS = "", valueS = "", loopTag, monTools, monMode, monPreset, monTimer;
    /**
     * This flag is true from ACTION_DOWN on the main button until release, cancel, the finger
     * leaving the bounds, or a completed long action. checkLong keeps rescheduling itself only
     * while it is true.
     */
    public boolean clickBegin = false;
    /**
     * Holds the press start time in milliseconds since the epoch, read by checkLong to measure how
     * long the hold has lasted.
     */
    public long mili = 0;
    /**
     * Holds the pressed view's bounds in parent coordinates, captured on ACTION_DOWN. Later touch
     * points are view-local, so the handlers add getLeft and getTop before testing containment.
     */
    private Rect rect;
    /**
     * Polls the hold every 10 ms through this view's message queue, updating the shared progress
     * bar until the hold completes or the press ends.
     */
    public Runnable checkLong = new Runnable() {
        @Override
        public void run() {
            if (clickBegin) {
                // dur is the time since ACTION_DOWN. The first call comes synchronously from the
                // touch handler, so it starts near 0.
                long dur = System.currentTimeMillis() - mili;
                // Computes the percent of foolV.longPress that has elapsed, roughly
                // 100*dur/longPress with truncation. For example, a longPress of 500 and a dur of
                // 250 give 100 - 100*250/500 = 50. Once dur passes longPress, p exceeds 100.
                int p = 100 - (int)(100*(foolV.longPress-dur)/foolV.longPress);
                foolV.aMasterFragment.longClickprogressBar.setProgress(p);
                // The bar appears only past 10 percent and only for tiles with a long action, so
                // quick taps and tiles without one never show it.
                if (p>10&&hasLongAction)
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.VISIBLE);
                // At 100 percent the bar is hidden. Without a long action, clickBegin stays true,
                // the loop keeps ticking and the later release still counts as a tap. With a long
                // action, clickBegin is cleared, so the release skips buttonAction.
                if (p>99) {
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                    if (hasLongAction) {
                        clickBegin = false;
                        dxlButton_b.setAlpha(1.0f);
                        // longClick and the tick are posted with a 1 ms delay on the main looper,
                        // so they run after this runnable returns instead of inside it.
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                longClick(dxlButton_b);
                                foolV.tick();
                            }
                        }, 1);
                    }
                }
                // Reposts even after clickBegin was just cleared. The next run sees false and does
                // nothing, which ends the chain.
                postDelayed(this, 10);
            }
        }
    };


    /**
     * These are looked up once in the constructor from the inflated layout. dxlButton_b carries
     * the long-press handler and dxlExtraButton_b carries tap-only handling.
     */
    private Button title_b, value_b, dxlButton_b, dxlExtraButton_b;
    private ImageButton image_ib, progressDXL;

    /**
     * Holds the camera parameter names this tile shows for its current assignment. setDefaultV
     * empties it, the page branches refill it, and getParams queries every entry.
     */
    public List<String> paramArray;
    /**
     * inflate with a non-null root attaches the layout under that root and returns the root, so
     * bView is this frame itself.
     */
    public View bView;

    /**
     * These are the weighted rows of the inflated layout. setType gives each one its weight from
     * an 11-entry table in this declaration order.
     */
    private LinearLayout mainTopSpacer_lay, mainButton_lay, mainBotSpacer_lay, titleTopSpacer_lay, titleLayout_lay, titleBotSpacer_lay, valueTopSpacer_lay, valueLayout_lay, valueBotSpacer_lay, butTopSpacer_lay, butBotSpacer_lay;
    /**
     * tag must be the slot index. setType and loopViews branch on it, and refreshButtons uses it
     * to index the page arrays.
     */
    public dxlButton(Context context, int tag) {
        super(context);

        tagg = tag;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both row cases inflate the same layout into this frame. Row differences come only from
        // the weights applied later in setType.
        if (tagg<4) {
            bView = layoutInflater.inflate(R.layout.dxl_button, this);
        } else {
            bView = layoutInflater.inflate(R.layout.dxl_button, this);
        }
        title_b = bView.findViewById(R.id.title_b);
        foolV.setFont(title_b, "black");
        value_b = bView.findViewById(R.id.value_b);
        image_ib = bView.findViewById(R.id.image_ib);
        dxlButton_b = bView.findViewById(R.id.dxlButton_b);
        dxlExtraButton_b = bView.findViewById(R.id.dxlExtraButton_b);
        // Both buttons end in buttonAction on a tap. Only the main button also measures holds for
        // the long action.
        longPressPlusSetup(dxlButton_b);
        buttonTouchSetup(dxlExtraButton_b);
        foolV.setFont(value_b, "bold");
        progressDXL = bView.findViewById(R.id.progressDXL);

        mainTopSpacer_lay = bView.findViewById(R.id.mainTopSpacer_lay);
        mainButton_lay = bView.findViewById(R.id.mainButton_lay);
        mainBotSpacer_lay = bView.findViewById(R.id.mainBotSpacer_lay);
        titleTopSpacer_lay = bView.findViewById(R.id.titleTopSpacer_lay);
        titleLayout_lay = bView.findViewById(R.id.titleLayout_lay);
        titleBotSpacer_lay = bView.findViewById(R.id.titleBotSpacer_lay);
        valueTopSpacer_lay = bView.findViewById(R.id.valueTopSpacer_lay);
        valueLayout_lay = bView.findViewById(R.id.valueLayout_lay);
        valueBotSpacer_lay = bView.findViewById(R.id.valueBotSpacer_lay);
        butTopSpacer_lay = bView.findViewById(R.id.butTopSpacer_lay);
        butBotSpacer_lay = bView.findViewById(R.id.butBotSpacer_lay);

        paramArray = new ArrayList<>();

    }

    public void refreshButtons() {
        // Clears a spinner left by an earlier Format assignment, since setDefaultV only sets it to
        // GONE and does not stop its animation.
        hideProgress(progressDXL);

        // Each refresh starts out enabled. A later status reply with a valid flag can dim it
        // again.
        isEnabledOK = true;

        // Page 0 uses the generic name table. hasLongAction stays false from setDefaultV unless
        // the slot is unassigned.
        if (foolV.dxlPage == 0) {
            masterName = foolV.DXLhomeAssigned[tagg];
            setType(1);
            setDefaultV();
            buttonGenericSetup(masterName);
        } else if (foolV.dxlPage == 1) {
            masterName = foolV.DXLuserAssigned[tagg];
            setType(1);
            setDefaultV();
            buttonGenericSetup(masterName);
            // Every tile on this page can be held, and the hold opens DXLUserKeyPop through
            // longClick.
            hasLongAction = true;
        } else if (foolV.dxlPage == 2) {
            //---MONITOR PAGE---
            masterName = foolV.DXLmonitorAssigned[tagg];
            // On the monitor page, each output requests its mode, tools and preset parameters, and
            // updateMon stacks their replies in the value text.
            setType(2);
            setDefaultV();

            // Four lines give room for the mode, preset and tools lines built by updateMon, or for
            // a split colour space name.
            value_b.setLines(4);
            titleS = masterName;
            if (masterName.equals("SDI 1")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_HDSDI");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_HDSDI");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_HDSDI");
                actionTag = 4301;
            } else if (masterName.equals("SDI 2")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_REAR_HDSDI1");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_REAR_HDSDI1");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_REAR_HDSDI1");
                actionTag = 4302;
            } else if (masterName.equals("SDI 3")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_REAR_HDSDI2");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_REAR_HDSDI2");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_REAR_HDSDI2");
                actionTag = 4303;
            } else if (masterName.equals("SDI 4")) {
                // The SDI 4 and SDI 5 outputs request no tools parameter, so their monTools stays
                // empty and updateMon omits that line.
                paramArray.add("RCP_PARAM_MONITOR_MODE_REAR_UHDSDI1");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_REAR_UHDSDI");
                actionTag = 4304;
            } else if (masterName.equals("SDI 5")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_REAR_UHDSDI2");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_REAR_UHDSDI");
                actionTag = 4305;
            } else if (masterName.equals("Top VF")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_EVF");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_EVF");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_EVF");
                // Only the viewfinder and LCD outputs get a long action here. longClick on this
                // page reacts only in slot 5.
                hasLongAction = true;
                actionTag = 4306;
            } else if (masterName.equals("Assistant VF")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_REAR_EVF");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_REAR_EVF");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_REAR_EVF");
                hasLongAction = true;
                actionTag = 4307;
            } else if (masterName.equals("Operator VF")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_EVF3");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_EVF3");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_EVF3");
                hasLongAction = true;
                actionTag = 4308;
            } else if (masterName.equals("Top LCD")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_LCD");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_LCD");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_LCD");
                hasLongAction = true;
                actionTag = 4309;
            } else if (masterName.equals("Assistant LCD")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_REAR_LCD");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_REAR_LCD");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_REAR_LCD");
                hasLongAction = true;
                actionTag = 4310;
            } else if (masterName.equals("Operator LCD")) {
                paramArray.add("RCP_PARAM_MONITOR_MODE_LCD3");
                paramArray.add("RCP_PARAM_MONITOR_TOOLS_LCD3");
                paramArray.add("RCP_PARAM_DISPLAY_PRESET_LCD3");
                hasLongAction = true;
                actionTag = 4311;
            } else if (masterName.equals("Color Space")) {
                // Color Space reuses the generic mapping, which sets its parameter and actionTag
                // 1711 for the colour space picker.
                buttonGenericSetup(masterName);
            } else if (masterName.equals("CDL")) {
                // CDL requests no parameters. Its tile only opens the CDL menu from buttonAction.
                actionTag = 4315;
            }


        } else if (foolV.dxlPage == 3) {
            //---AUDIO PAGE---
            masterName = foolV.DXLaudioAssigned[tagg];
            // On the audio page, the top row uses type 1 with a value area, and the bottom row
            // uses type 0, where the value rows get zero weight.
            if (tagg<4)
                setType(1);
            else
                setType(0);
            // Runs after setType so that the colours and flags below are applied to a freshly
            // reset tile.
            setDefaultV();
            titleS = masterName;
            if (masterName.equals("Ch.1 Gain")) {
                // When the channel pair's cached state is 0, the tile is greyed, shows "---",
                // requests nothing and sets actionTag to the slot index. buttonAction checks the
                // same cache before opening the gain picker.
                if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH12_STATE")==0) {
                    valueS = "---";
                    actionTag = tagg;
                    value_b.setTextColor(foolV.getColorX(R.color.gray117));
                    title_b.setTextColor(foolV.getColorX(R.color.gray117));
                    baseValColor = R.color.gray117;
                } else {
                    paramArray.add("RCP_PARAM_AUDIO_CH1_GAIN");
                    actionTag = 4331;
                    value_b.setTextColor(foolV.getColorX(R.color.white));
                    title_b.setTextColor(foolV.getColorX(R.color.white));
                }
            } else if (masterName.equals("Ch.2 Gain")) {
                if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH12_STATE")==0) {
                    valueS = "---";
                    actionTag = tagg;
                    value_b.setTextColor(foolV.getColorX(R.color.gray117));
                    title_b.setTextColor(foolV.getColorX(R.color.gray117));
                    baseValColor = R.color.gray117;
                } else {
                    paramArray.add("RCP_PARAM_AUDIO_CH2_GAIN");
                    actionTag = 4332;
                    value_b.setTextColor(foolV.getColorX(R.color.white));
                    title_b.setTextColor(foolV.getColorX(R.color.white));
                }
            } else if (masterName.equals("Ch.3 Gain")) {
                // Channels 3 and 4 follow the same pattern as 1 and 2 but test the CH34 state
                // instead of CH12.
                if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH34_STATE")==0) {
                    valueS = "---";
                    actionTag = tagg;
                    value_b.setTextColor(foolV.getColorX(R.color.gray117));
                    title_b.setTextColor(foolV.getColorX(R.color.gray117));
                    baseValColor = R.color.gray117;
                } else {
                    paramArray.add("RCP_PARAM_AUDIO_CH3_GAIN");
                    actionTag = 4333;
                    value_b.setTextColor(foolV.getColorX(R.color.white));
                    title_b.setTextColor(foolV.getColorX(R.color.white));
                }
            } else if (masterName.equals("Ch.4 Gain")) {
                if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH34_STATE")==0) {
                    valueS = "---";
                    actionTag = tagg;
                    value_b.setTextColor(foolV.getColorX(R.color.gray117));
                    title_b.setTextColor(foolV.getColorX(R.color.gray117));
                    baseValColor = R.color.gray117;
                } else {
                    paramArray.add("RCP_PARAM_AUDIO_CH4_GAIN");
                    actionTag = 4334;
                    value_b.setTextColor(foolV.getColorX(R.color.white));
                    title_b.setTextColor(foolV.getColorX(R.color.white));
                }
            } else if (masterName.equals("Monitor Mix")) {
                // Monitor Mix requests no parameter. A tap always opens its mix menu through
                // foolV.injector.
                actionTag = 4336;
            } else if (masterName.equals("Headph. Mix")) {
                // The title is white only when foolV.getHWCAP(19) is true, the same test
                // buttonAction makes before opening the headphone mix menu.
                if (foolV.getHWCAP(19))
                    title_b.setTextColor(foolV.getColorX(R.color.white));
                else
                    title_b.setTextColor(foolV.getColorX(R.color.gray117));
                actionTag = 4337;
            } else if (masterName.equals("VU Meter")) {
                actionTag = 4338;
            } else if (masterName.equals("nope")) {

            }

        }
        // Parameters are requested before the texts are written. The written texts are titleS and
        // valueS as the branches left them.
        getParams();
        foolV.foolText(title_b, -915, false, titleS, -1, false, false);
        foolV.foolText(value_b, -915, false, valueS, -1, false, false);
        // The record format status is requested on every refresh, whatever the page or assignment.
        foolV.cam.getstatus("RCP_PARAM_RECORD_FORMAT");
    }

    /**
     * typ must be 0, 1 or 2. Any other value leaves wList empty, and the first wList.get throws
     * IndexOutOfBoundsException.
     */
    public void setType(int typ) {
        type = typ;
        // Layout weights, in order: mainTop, mainButton, mainBot, titleTop, title, titleBot,
        // valueTop, value, valueBot, butTop, butBot; top row is tagg < 4, bottom row the rest.
        final int[] topType0 = {0, 2, 8, 0, 1, 0, 0, 0, 0, 0, 0};
        // As an example, top-row type 1 gives the button 5 and the spacer below 5, so the button
        // fills the upper half of the tile. Inside it, title and value each take 2 parts against 3
        // parts of spacer.
        final int[] topType1 = {0, 5, 5, 0, 2, 3, 2, 3, 0, 0, 0};
        final int[] topType2 = {0, 10, 0, 0, 2, 8, 2, 8, 0, 0, 1};

        // The bottom-row tables mirror the top ones. The main spacer sits above the button, and
        // the title and value spacers swap sides, which keeps the text toward the button's outer
        // edge.
        final int[] botType0 = { 8, 2, 0, 0, 1, 0, 0, 0, 0, 0, 0 };
        final int[] botType1 = { 5, 5, 0, 3, 2, 0, 0, 3, 2, 0, 0 };
        final int[] botType2 = { 0, 10, 0, 8, 2, 0, 0, 8, 2, 1, 0 };

        List<Integer> wList = new ArrayList<Integer>(9);

        // Gravity goes back to centre first, so a tile switched away from type 2 does not keep top
        // or bottom alignment.
        value_b.setGravity(Gravity.CENTER);

        if (tagg<4) {
            if (type==0) {
                for(int i : topType0) wList.add(i);
            } else if (type==1) {
                for(int i : topType1) wList.add(i);
            } else if (type==2) {
                for(int i : topType2) wList.add(i);
                // Top-row monitor text hangs from the top edge so the stacked lines grow downward.
                value_b.setGravity(Gravity.TOP | Gravity.CENTER);
            }
        } else {
            if (type==0) {
                for(int i : botType0) wList.add(i);
            } else if (type==1) {
                for(int i : botType1) wList.add(i);
            } else if (type==2) {
                for(int i : botType2) wList.add(i);
                // Bottom-row slots 4 to 6 align monitor text to the bottom, while slot 7 keeps
                // centre gravity.
                if (tagg < 7)
                    value_b.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            }
        }

        // Each cast assumes the row's parent in the layout is a LinearLayout. Any other parent
        // type makes the cast throw ClassCastException.
        LinearLayout.LayoutParams mainTopSpacerParams = (LinearLayout.LayoutParams)mainTopSpacer_lay.getLayoutParams();
        LinearLayout.LayoutParams mainButtonParams = (LinearLayout.LayoutParams)mainButton_lay.getLayoutParams();
        LinearLayout.LayoutParams mainBotSpacerParams = (LinearLayout.LayoutParams)mainBotSpacer_lay.getLayoutParams();
        LinearLayout.LayoutParams titleTopSpacerParams = (LinearLayout.LayoutParams)titleTopSpacer_lay.getLayoutParams();
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams)titleLayout_lay.getLayoutParams();
        LinearLayout.LayoutParams titleBotSpacerParams = (LinearLayout.LayoutParams)titleBotSpacer_lay.getLayoutParams();
        LinearLayout.LayoutParams valueTopSpacerParams = (LinearLayout.LayoutParams)valueTopSpacer_lay.getLayoutParams();
        LinearLayout.LayoutParams valueLayoutParams = (LinearLayout.LayoutParams)valueLayout_lay.getLayoutParams();
        LinearLayout.LayoutParams valueBotSpacerParams = (LinearLayout.LayoutParams)valueBotSpacer_lay.getLayoutParams();
        LinearLayout.LayoutParams butTopSpacerParams = (LinearLayout.LayoutParams)butTopSpacer_lay.getLayoutParams();
        LinearLayout.LayoutParams butBotSpacerParams = (LinearLayout.LayoutParams)butBotSpacer_lay.getLayoutParams();

        // Table index i goes to the i-th row in the order given by the comment above the tables.
        mainTopSpacerParams.weight = wList.get(0);
        mainButtonParams.weight = wList.get(1);
        mainBotSpacerParams.weight = wList.get(2);
        titleTopSpacerParams.weight = wList.get(3);
        titleLayoutParams.weight = wList.get(4);
        titleBotSpacerParams.weight = wList.get(5);
        valueTopSpacerParams.weight = wList.get(6);
        valueLayoutParams.weight = wList.get(7);
        valueBotSpacerParams.weight = wList.get(8);
        butTopSpacerParams.weight = wList.get(9);
        butBotSpacerParams.weight = wList.get(10);

        // The weights are changed on the params objects, and setting them back on each view
        // requests a new layout pass.
        mainTopSpacer_lay.setLayoutParams(mainTopSpacerParams);
        mainButton_lay.setLayoutParams(mainButtonParams);
        mainBotSpacer_lay.setLayoutParams(mainBotSpacerParams);
        titleTopSpacer_lay.setLayoutParams(titleTopSpacerParams);
        titleLayout_lay.setLayoutParams(titleLayoutParams);
        titleBotSpacer_lay.setLayoutParams(titleBotSpacerParams);
        valueTopSpacer_lay.setLayoutParams(valueTopSpacerParams);
        valueLayout_lay.setLayoutParams(valueLayoutParams);
        valueBotSpacer_lay.setLayoutParams(valueBotSpacerParams);
        butTopSpacer_lay.setLayoutParams(butTopSpacerParams);
        butBotSpacer_lay.setLayoutParams(butBotSpacerParams);

        // Sets the mode before walking, since loopViews does nothing unless loopTag is "sides".
        loopTag = "sides";
        loopViews((ViewGroup) bView);
    }

    /**
     * Walks the view tree depth-first and hides separators on the outer slots. Slots 0 and 4 hide
     * views tagged "leftSep", and slots 3 and 7 hide views tagged "rightSep". Nothing here makes a
     * separator visible again.
     */
    private void loopViews(ViewGroup view) {
        if (loopTag.equals("sides")) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View v = view.getChildAt(i);
                // On an edge slot, a child that has any tag is only checked, never descended into.
                // A separator placed inside a tagged group on an edge slot is therefore never
                // reached.
                if (v.getTag() != null) {
                    String taggU = v.getTag().toString();
                    // Middle slots reach none of these branches that hide a view, so the walk only
                    // recurses and changes nothing.
                    if (tagg == 0 || tagg == 4) {
                        if (taggU.equals("leftSep"))
                            v.setVisibility(View.INVISIBLE);
                    } else if (tagg == 3 || tagg == 7) {
                        if (taggU.equals("rightSep"))
                            v.setVisibility(View.INVISIBLE);
                    } else if (v instanceof ViewGroup) {
                        // For middle slots, tagged groups are still searched, which keeps the walk
                        // going through the whole tree.
                        loopViews((ViewGroup) v);
                    }
                } else {
                    if (v instanceof ViewGroup) loopViews((ViewGroup) v);
                }
            }
        }
    }

    /**
     * Brings the tile to a known blank state before each assignment. It clears the texts, hides
     * the image, spinner and extra button, empties paramArray, resets the monitor pieces, colours
     * and flags, and sets actionTag to 0.
     */
    private void setDefaultV() {
        foolV.foolText(value_b, -1, false, "", -1, false, false);
        foolV.foolText(title_b, -915, false, masterName, 3, false, false);
        value_b.setAlpha(1.0f);
        title_b.setAlpha(1.0f);
        // GONE removes the image and the spinner from layout. Branches that show them set them
        // visible again afterwards.
        image_ib.setVisibility(View.GONE);
        progressDXL.setVisibility(View.GONE);
        dxlExtraButton_b.setVisibility(View.GONE);
        value_b.setVisibility(View.VISIBLE);
        value_b.setSingleLine(true);
        titleS = masterName;
        valueS = "";
        // Clearing matters because the branches add to the list. Without it, a second refresh
        // would request old parameters again.
        paramArray.clear();
        monPreset = "";
        monTools = "";
        monMode = "";
        // A text colour of -1 is the int for opaque white. baseValColor gets -1 too, and onUpdate
        // passes it to foolV.getColorX unchanged.
        title_b.setTextColor(-1);
        value_b.setTextColor(-1);
        baseValColor = -1;
        hasLongAction = false;
        allowedInRec = false;
        actionTag = 0;
    }

    /**
     * Maps a generic assignment name to its parameters, display title, actionTag and record
     * permission. Two spellings of the same control share a branch. A name that matches no branch
     * keeps the defaults: masterName as title, no parameters and actionTag 0.
     */
    private void buttonGenericSetup(String par) {
        // "Not Assigned" and "[NONE]" skip the table. They land in the final else, which makes the
        // tile a placeholder that opens the user key popup.
        if ((!par.equals("Not Assigned")) && (!par.equals("[NONE]"))) {

            // Both spellings show the title "FPS". The raw frame rate from onUpdateInt is divided
            // by 1001 for display.
            if (par.equals("FPS") || par.equals("Recording Frame Rate")) {
                paramArray.add("RCP_PARAM_SENSOR_FRAME_RATE");
                titleS = "FPS";
                actionTag = 1701;

            } else if (par.equals("ISO")) {
                paramArray.add("RCP_PARAM_ISO");
                actionTag = 1706;
                allowedInRec = true;

            } else if (par.equals("Shutter") || par.equals("Exposure: Shutter Angle")) {
                titleS = "Shutter";
                paramArray.add("RCP_PARAM_EXPOSURE_ANGLE");
                actionTag = 1710;
                allowedInRec = true;

            } else if (par.equals("Color Temp") || par.equals("Color Temperature")) {
                titleS = "Color Temp";
                paramArray.add("RCP_PARAM_COLOR_TEMPERATURE");
                actionTag = 1705;
                extraActionTag = 1720;
                allowedInRec = true;

            } else if (par.equals("Format")) {
                // The title starts blank and is later filled by the anamorphic reply in
                // onUpdateInt. The value stays hidden behind the spinner until the format name
                // arrives in onUpdateString.
                titleS = "";
                paramArray.add("RCP_PARAM_RECORD_FORMAT_NAME");
                paramArray.add("RCP_PARAM_RECORD_FORMAT_ANAMORPHIC");
                actionTag = 1803;
                value_b.setVisibility(View.INVISIBLE);
                // autoHide is false, so the spinner stays until onUpdateString shows a new format
                // name or onUpdateInt handles the anamorphic reply.
                showProgress(progressDXL, false, 0);

            } else if (par.equals("REDCode") || par.equals("REDCODE")) {
                titleS = "REDCode";
                paramArray.add("RCP_PARAM_REDCODE");
                actionTag = 1703;

            } else if (par.equals("Monitor")) {
                // Monitor and Playback show an image in place of the value. A Monitor tap moves
                // the pager to page 2 through dxlSetPos.
                image_ib.setImageResource(R.drawable.dxl_monitors);
                image_ib.setVisibility(View.VISIBLE);
                value_b.setVisibility(View.INVISIBLE);
                actionTag = 1413;
                allowedInRec = true;

            } else if (par.equals("Eject Media")) {
                paramArray.add("RCP_PARAM_MEDIA_EJECT");
                actionTag = 1414;

            } else if (par.equals("Magnify")) {
                paramArray.add("RCP_PARAM_MAGNIFY_STATE");
                // The value text stays fixed at "1:1". Only its colour follows the magnify state,
                // in onUpdateInt.
                valueS = "1:1";
                actionTag = 1906;

            } else if (par.equals("Peaking")) {
                paramArray.add("RCP_PARAM_FALSE_COLOR_MODE");
                actionTag = 1415;
                allowedInRec = true;

            } else if (par.equals("Playback")) {
                image_ib.setImageResource(R.drawable.dxl_playback);
                image_ib.setVisibility(View.VISIBLE);
                value_b.setVisibility(View.INVISIBLE);
                actionTag = 1412;

            } else if (par.equals("Record Start/Stop")) {
                paramArray.add("RCP_PARAM_RECORD_STATE");
                actionTag = 1901;
                allowedInRec = true;

            } else if (par.equals("Return Feed")) {
                paramArray.add("RCP_PARAM_RETURN_FEED");
                paramArray.add("RCP_PARAM_RETURN_FEED_STATE");
                actionTag = 1416;
                allowedInRec = true;

            } else if (par.equals("Format Media")) {
                paramArray.add("RCP_PARAM_MEDIA_FORMAT");
            } else if (par.equals("Aperture")) {
                paramArray.add("RCP_PARAM_APERTURE");
                actionTag = 1704;
            } else if (par.equals("Focus Distance")) {
                paramArray.add("RCP_PARAM_FOCUS_DIST");
            } else if (par.equals("Focal Length")) {
                paramArray.add("RCP_PARAM_FOCAL_LENGTH");
            } else if (par.equals("Focus Distance: Far")) {
                paramArray.add("RCP_PARAM_FOCUS_DIST_FAR");
                allowedInRec = true;
                actionTag = 2710;
            } else if (par.equals("Focus Distance: Near")) {
                allowedInRec = true;
                paramArray.add("RCP_PARAM_FOCUS_DIST_NEAR");
                actionTag = 2711;
            } else if (par.equals("Color Space")) {
                paramArray.add("RCP_PARAM_IMAGE_PIPELINE_MODE");
                actionTag = 1711;
            } else if (par.equals("Fan: Maximum Preview Speed")) {
                paramArray.add("RCP_PARAM_FAN_PREVIEW_SPEED");
                titleS = "Fan Standby";
                valueS = "";
                actionTag = 2701;
                allowedInRec = true;
            } else if (par.equals("Fan: Maximum Record Speed")) {
                paramArray.add("RCP_PARAM_FAN_REC_SPEED");
                titleS = "Fan Record";
                valueS = "";
                actionTag = 2702;
                allowedInRec = true;
            } else if (par.equals("Tools")) {
                paramArray.add("RCP_PARAM_FALSE_COLOR_MODE");
                valueS = "";
                actionTag = 1707;
                allowedInRec = true;
            } else if (par.equals("Fan Speed: 1")) {
                // The fan speed, pitch, roll and temperature tiles are display-only. baseValColor
                // is grey, so later value updates keep them grey.
                paramArray.add("RCP_PARAM_FAN_SPEED_FRONT");
                titleS = "Fan Speed 1";
                valueS = "";
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
                baseValColor = R.color.gray117;
            } else if (par.equals("Fan Speed: 2")) {
                paramArray.add("RCP_PARAM_FAN_SPEED_TOP");
                titleS = "Fan Speed 2";
                valueS = "";
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
                baseValColor = R.color.gray117;
            } else if (par.equals("Camera Pitch")) {
                paramArray.add("RCP_PARAM_CAMERA_PITCH");
                titleS = "Cam Pitch";
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
                baseValColor = R.color.gray117;
            } else if (par.equals("Camera Roll")) {
                paramArray.add("RCP_PARAM_CAMERA_ROLL");
                titleS = "Cam Roll";
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
                baseValColor = R.color.gray117;
            } else if (par.equals("Temperature: Core")) {
                paramArray.add("RCP_PARAM_CORE_TEMP");
                titleS = "Core Temp";
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
                baseValColor = R.color.gray117;
            } else if (par.equals("Temperature: Sensor")) {
                paramArray.add("RCP_PARAM_SENSOR_TEMP");
                titleS = "Sensor Temp";
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
                baseValColor = R.color.gray117;

            }
        } else {
            // The placeholder title is "---". Taps act even while recording, and a long action is
            // allowed.
            titleS = "---";
            valueS = "";
            actionTag = 99;
            allowedInRec = true;
            hasLongAction = true;
        }
    }

    /**
     * For each listed parameter, asks foolV.cam for its value, its list and its status, in that
     * order. With an empty list it requests nothing.
     */
    private void getParams() {
        for (String para: paramArray) {
            foolV.cam.getParameter(para);
            foolV.cam.getList(para);
            foolV.cam.getstatus(para);
        }
    }

    /**
     * Installs tap-only handling on the extra button. A release inside the bounds runs
     * buttonAction, and a release or move outside them only restores the alpha.
     */
    private void buttonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN, UP and CANCEL are reported as consumed. MOVE is consumed only once the
                // finger has left the bounds, and any other action is not consumed.
                boolean consumed = true;
                switch(event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // The view's current frame in its parent serves as the hit area for the
                        // rest of the gesture.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        // The local touch point is shifted into parent coordinates. For example,
                        // with left 100 and event x 30, the test uses 130 against a rect starting
                        // at 100.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        // The animation and tick give feedback before the action runs, so they
                        // appear even when buttonAction is blocked by its gate.
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0f);
                        foolV.tick();
                        buttonAction(mBut);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The break inside the if skips the consumed = false below, so an
                        // out-of-bounds move stays consumed.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        consumed = false;
                        break;
                    default:
                        consumed = false;
                        break;
                }
                return consumed;
            }
        });
    }

    /**
     * Installs press-and-hold handling on the main button. ACTION_DOWN starts the checkLong loop,
     * and a release inside the bounds before any long action completes runs buttonAction. Actions
     * are compared with getAction rather than getActionMasked.
     */
    private void longPressPlusSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        // The listener returns true for every event, so this view keeps the whole gesture.
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Resets the shared bar to 0 before timing starts, so a previous press's
                    // progress does not show.
                    foolV.aMasterFragment.longClickprogressBar.setProgress(0);
                    clickBegin = true;
                    mili = System.currentTimeMillis();

                    v.setAlpha(0.7f);
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // Runs the first tick inline. Later ticks come from the postDelayed chain
                    // inside checkLong.
                    checkLong.run();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // If a completed long action or a cancel already cleared clickBegin, the
                    // release does nothing.
                    if (clickBegin) {

                        clickBegin = false;
                        foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);

                        // Same parent-coordinate test as in buttonTouchSetup. A release outside
                        // the bounds only restores the alpha.
                        if (!rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                            v.setAlpha(1.0f);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || (event.getAction() == MotionEvent.ACTION_MOVE
                        && !rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY()))) {
                    // finger left the button: cancel the press
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;
                    v.setAlpha(1.0f);
                }

                return true;
            }
        });
    }



    /**
     * Runs the tap action only when the tile is enabled and either it is allowed during recording
     * or the cached record state is 0. For example, an ISO tile acts while recording, but an FPS
     * tile does not.
     */
    private void buttonAction(Button mBut) {
        if ((isEnabledOK) && ((allowedInRec) || (foolV.getCacheInt("RCP_PARAM_RECORD_STATE") == 0))) {
            try {
                // The unassigned marker is checked first, so a placeholder tile opens the user key
                // popup whatever its stored name.
                if (actionTag == 99) {
                    foolV.aMasterFragment.DXLUserKeyPop(masterName, tagg);
                } else if ((masterName.equals("FPS") || masterName.equals("Recording Frame Rate"))) {
                    foolV.aPickerFragment.showPicker("sensorFPS");
                } else if ((masterName.equals("ISO"))) {
                    foolV.aPickerFragment.showPicker("iso");
                } else if ((masterName.equals("Shutter") || masterName.equals("Exposure: Shutter Angle"))) {
                    foolV.aPickerFragment.showPicker("shutterDXL");
                } else if ((masterName.equals("Color Temp") || masterName.equals("Color Temperature"))) {
                    foolV.aPickerFragment.showPicker("WB");
                } else if ((masterName.equals("Format"))) {
                    foolV.aPickerFragment.showPicker("format");
                } else if ((masterName.equals("REDCode") || masterName.equals("REDCODE"))) {
                    foolV.aPickerFragment.showPicker("REDcode");
                } else if ((masterName.equals("Playback"))) {
                    // Sets the playback parameter to 1 and then swaps the visible fragment from
                    // "menu" to "playback".
                    foolV.cam.setParameter("RCP_PARAM_PLAYBACK_STATE", 1);
                    foolV.camController.hideFragment("menu");
                    foolV.camController.showFragment("playback");
                } else if ((masterName.equals("Magnify"))) {
                    foolV.toggle("RCP_PARAM_MAGNIFY_STATE");
                } else if ((masterName.equals("Aperture"))) {
                    // The aperture picker opens only when the value text differs from "N/A".
                    if (!value_b.getText().equals("N/A"))
                        foolV.aPickerFragment.showPicker("aperture");
                } else if ((masterName.equals("Tools"))) {
                    // The action sheet title must be set before showActionSheet, which is called
                    // without arguments.
                    foolV.actionSheetTitle = "TOOLS";
                    foolV.showActionSheet();
                } else if ((masterName.equals("Monitor"))) {
                    // Moves the pager to the monitor page, the page that refreshButtons handles as
                    // page 2.
                    foolV.aMasterFragment.dxlSetPos(2);
                } else if ((masterName.equals("Color Space"))) {
                    foolV.aPickerFragment.showPicker("colorspaceDXL");
                } else if ((masterName.equals("Fan: Maximum Preview Speed"))) {
                    foolV.aPickerFragment.showPicker("fanMaxPrev");
                } else if ((masterName.equals("Fan: Maximum Record Speed"))) {
                    foolV.aPickerFragment.showPicker("fanMaxRec");
                } else if ((masterName.equals("SDI 1"))) {
                    // Each monitor output sends foolV.injector a display title and a fixed menu
                    // description string. The parameter names in each string include the ones this
                    // tile requested in refreshButtons.
                    foolV.injector("SDI 1", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,181,0,_2,RCP_PARAM_DISPLAY_PRESET_HDSDI|0|5,1,1,3,44,0,_2,RCP_PARAM_MONITOR_MODE_HDSDI|0|5,1,1,3,45,0,_2,RCP_PARAM_MONITOR_OVERLAY_HDSDI|0|5,1,1,3,46,0,_2,RCP_PARAM_MONITOR_RESOLUTION_HDSDI|0|5,1,1,3,47,0,_2,RCP_PARAM_MONITOR_FREQ_HDSDI|0|3,1,1,3,48,0,_2,RCP_PARAM_MONITOR_TOOLS_HDSDI,0%|0%|1%|0%|0%|0%||0|3,1,1,3,49,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_HDSDI,0%|0%|1%|0%|0%|0%||0|3,0,0,3,50,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_HDSDI,0%|0%|1%|0%|0%|0%|:\n");
                } else if ((masterName.equals("SDI 2"))) {
                    foolV.injector("SDI 2", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,183,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_HDSDI1|0|5,1,1,3,52,0,_2,RCP_PARAM_MONITOR_MODE_REAR_HDSDI1|0|5,1,1,3,53,0,_2,RCP_PARAM_MONITOR_OVERLAY_REAR_HDSDI1|0|5,1,1,3,54,0,_2,RCP_PARAM_MONITOR_RESOLUTION_REAR_HDSDI1|0|5,1,1,3,55,0,_2,RCP_PARAM_MONITOR_FREQ_REAR_HDSDI1|0|3,1,1,3,56,0,_2,RCP_PARAM_MONITOR_TOOLS_REAR_HDSDI1,0%|0%|1%|0%|0%|0%||0|3,1,1,3,57,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_REAR_HDSDI1,0%|0%|1%|0%|0%|0%||0|3,1,1,3,58,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_REAR_HDSDI1,0%|0%|1%|0%|0%|0%|:\n");
                } else if ((masterName.equals("SDI 3"))) {
                    foolV.injector("SDI 3", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,184,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_HDSDI2|0|5,1,1,3,60,0,_2,RCP_PARAM_MONITOR_MODE_REAR_HDSDI2|0|5,0,1,3,61,0,_2,RCP_PARAM_MONITOR_OVERLAY_REAR_HDSDI2|0|5,1,1,3,62,0,_2,RCP_PARAM_MONITOR_RESOLUTION_REAR_HDSDI2|0|5,1,1,3,63,0,_2,RCP_PARAM_MONITOR_FREQ_REAR_HDSDI2|0|3,1,1,3,64,0,_2,RCP_PARAM_MONITOR_TOOLS_REAR_HDSDI2,0%|0%|1%|0%|0%|0%||0|3,0,1,3,65,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_REAR_HDSDI2,0%|0%|1%|0%|0%|0%||0|3,1,1,3,66,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_REAR_HDSDI2,0%|0%|1%|0%|0%|0%|:\n");
                } else if ((masterName.equals("SDI 4"))) {
                    foolV.injector("SDI 4", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,68,0,_2,RCP_PARAM_MONITOR_MODE_REAR_UHDSDI1|0|5,1,1,3,186,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_UHDSDI|0|5,1,1,3,72,0,_2,RCP_PARAM_MONITOR_FREQ_REAR_UHDSDI|:\n");
                } else if ((masterName.equals("SDI 5"))) {
                    foolV.injector("SDI 5", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,70,0,_2,RCP_PARAM_MONITOR_MODE_REAR_UHDSDI2|0|5,1,1,3,186,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_UHDSDI|0|5,1,1,3,72,0,_2,RCP_PARAM_MONITOR_FREQ_REAR_UHDSDI|:\n");
                } else if ((masterName.equals("Top VF"))) {
                    foolV.injector("TOP VF", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,190,0,_2,RCP_PARAM_DISPLAY_PRESET_EVF|0|5,1,1,3,82,0,_2,RCP_PARAM_MONITOR_MODE_EVF|0|5,1,1,3,83,0,_2,RCP_PARAM_MONITOR_OVERLAY_EVF|0|5,1,1,3,84,0,_2,RCP_PARAM_MONITOR_FREQ_EVF|0|3,1,1,3,85,0,_2,RCP_PARAM_MONITOR_TOOLS_EVF,0%|0%|1%|0%|0%|0%||0|3,0,1,3,86,0,_2,RCP_PARAM_MONITOR_FLIP_MIRROR_BRAIN_EVF,0%|0%|1%|0%|0%|0%||0|3,1,1,3,87,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_EVF,0%|0%|1%|0%|0%|0%||0|3,0,0,3,88,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_EVF,0%|0%|1%|0%|0%|0%||:\n");
                } else if ((masterName.equals("Top LCD"))) {
                    foolV.injector("TOP LCD", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,3320,0,_2,RCP_PARAM_DISPLAY_PRESET_LCD|0|5,1,1,3,3322,0,_2,RCP_PARAM_MONITOR_MODE_LCD|0|5,1,1,3,3323,0,_2,RCP_PARAM_MONITOR_OVERLAY_LCD|0|5,1,1,3,3324,0,_2,RCP_PARAM_MONITOR_FREQ_LCD|0|3,1,1,3,3325,0,_2,RCP_PARAM_MONITOR_TOOLS_LCD,0%|0%|1%|0%|0%|0%||0|3,0,1,3,3326,0,_2,RCP_PARAM_MONITOR_FLIP_MIRROR_BRAIN_LCD,0%|0%|1%|0%|0%|0%||0|3,1,1,3,3327,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_LCD,0%|0%|1%|0%|0%|0%||0|3,0,0,3,3328,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_LCD,0%|0%|1%|0%|0%|0%||:\n");
                } else if ((masterName.equals("Assistant VF"))) {
                    foolV.injector("Assistant VF", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,188,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_EVF|0|5,1,1,3,74,0,_2,RCP_PARAM_MONITOR_MODE_REAR_EVF|0|5,0,1,3,75,0,_2,RCP_PARAM_MONITOR_OVERLAY_REAR_EVF|0|5,1,1,3,76,0,_2,RCP_PARAM_MONITOR_FREQ_REAR_EVF|0|3,1,1,3,77,0,_2,RCP_PARAM_MONITOR_TOOLS_REAR_EVF,0%|0%|1%|0%|0%|0%||0|3,0,1,3,78,0,_2,RCP_PARAM_MONITOR_FLIP_MIRROR_REAR_EVF,0%|0%|1%|0%|0%|0%||0|3,0,1,3,79,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_REAR_EVF,0%|0%|1%|0%|0%|0%||0|3,1,1,3,80,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_REAR_EVF,0%|0%|1%|0%|0%|0%||:\n");
                } else if ((masterName.equals("Assistant LCD"))) {
                    foolV.injector("Assistant LCD", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,3790,0,_2,RCP_PARAM_DISPLAY_PRESET_REAR_LCD|0|5,1,1,3,3794,0,_2,RCP_PARAM_MONITOR_MODE_REAR_LCD|0|5,0,1,3,3795,0,_2,RCP_PARAM_MONITOR_OVERLAY_REAR_LCD|0|5,1,1,3,3796,0,_2,RCP_PARAM_MONITOR_FREQ_REAR_LCD|0|3,1,1,3,3797,0,_2,RCP_PARAM_MONITOR_TOOLS_REAR_LCD,0%|0%|1%|0%|0%|0%||0|3,0,1,3,3798,0,_2,RCP_PARAM_MONITOR_FLIP_MIRROR_REAR_LCD,0%|0%|1%|0%|0%|0%||0|3,0,1,3,3799,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_REAR_LCD,0%|0%|1%|0%|0%|0%||0|3,1,1,3,3800,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_REAR_LCD,0%|0%|1%|0%|0%|0%||:\n");
                } else if ((masterName.equals("Operator VF"))) {
                    foolV.injector("OPERATOR VF", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,192,0,_2,RCP_PARAM_DISPLAY_PRESET_EVF3|0|5,1,1,3,90,0,_2,RCP_PARAM_MONITOR_MODE_EVF3|0|5,1,1,3,91,0,_2,RCP_PARAM_MONITOR_OVERLAY_EVF3|0|5,1,1,3,92,0,_2,RCP_PARAM_MONITOR_FREQ_EVF3|0|3,1,1,3,93,0,_2,RCP_PARAM_MONITOR_TOOLS_EVF3,0%|0%|1%|0%|0%|0%||0|3,0,1,3,94,0,_2,RCP_PARAM_MONITOR_FLIP_MIRROR_EVF3,0%|0%|1%|0%|0%|0%||0|3,0,1,3,95,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_EVF3,0%|0%|1%|0%|0%|0%||0|3,0,0,3,96,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_EVF3,0%|0%|1%|0%|0%|0%||:\n");
                } else if ((masterName.equals("Operator LCD"))) {
                    foolV.injector("OPERATOR LCD", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,4120,0,_2,RCP_PARAM_DISPLAY_PRESET_LCD3|0|5,1,1,3,4130,0,_2,RCP_PARAM_MONITOR_MODE_LCD3|0|5,1,1,3,4131,0,_2,RCP_PARAM_MONITOR_OVERLAY_LCD3|0|5,1,1,3,4132,0,_2,RCP_PARAM_MONITOR_FREQ_LCD3|0|3,1,1,3,4133,0,_2,RCP_PARAM_MONITOR_TOOLS_LCD3,0%|0%|1%|0%|0%|0%||0|3,0,1,3,4134,0,_2,RCP_PARAM_MONITOR_FLIP_MIRROR_LCD3,0%|0%|1%|0%|0%|0%||0|3,0,1,3,4135,0,_2,RCP_PARAM_MONITOR_FRAMED_OVERLAY_LCD3,0%|0%|1%|0%|0%|0%||0|3,0,0,3,4136,0,_2,RCP_PARAM_MONITOR_ALLOW_RETURN_FEED_LCD3,0%|0%|1%|0%|0%|0%||:\n");
                } else if ((masterName.equals("CDL"))) {
                    foolV.injector("CDL", "#$FOOLMENU:D:MENUTREE:0|0|0|0,1,1,3,188,0,Slope|0|0,1,1,3,192,0,Power|0|0,1,1,3,196,0,Offset|0|5,1,1,3,200,0,Saturation,RCP_PARAM_CDL_SATURATION|0|1,1,1,3,201,0,Reset,RCP_PARAM_RESET_CDL,0%|0%|1%|Cancel%|0%|Reset%|,0,0|0|0,1,1,3,202,0,CDL Presets|:\n");

                } else if ((masterName.equals("Ch.1 Gain"))) {
                    // Re-checks the cached pair state, so a tap on a greyed gain tile does
                    // nothing.
                    if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH12_STATE")!=0) {
                        foolV.pickerParam = "RCP_PARAM_AUDIO_CH1_GAIN";
                        foolV.aPickerFragment.showPicker("dxlaudio");
                    }
                } else if ((masterName.equals("Ch.2 Gain"))) {
                    if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH12_STATE")!=0) {
                        foolV.pickerParam = "RCP_PARAM_AUDIO_CH2_GAIN";
                        foolV.aPickerFragment.showPicker("dxlaudio");
                    }
                } else if ((masterName.equals("Ch.3 Gain"))) {
                    if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH34_STATE")!=0) {
                        foolV.pickerParam = "RCP_PARAM_AUDIO_CH3_GAIN";
                        foolV.aPickerFragment.showPicker("dxlaudio");
                    }
                } else if ((masterName.equals("Ch.4 Gain"))) {
                    if (foolV.getCacheInt("RCP_PARAM_AUDIO_CH34_STATE")!=0) {
                        foolV.pickerParam = "RCP_PARAM_AUDIO_CH4_GAIN";
                        foolV.aPickerFragment.showPicker("dxlaudio");
                    }
                } else if ((masterName.equals("Monitor Mix"))) {
                    // The mix menus go through the same injector call as the monitor outputs.
                    foolV.injector("Monitor Mix", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,295,0,_2,RCP_PARAM_AUDIO_MIX_MON_PAN1|0|5,1,1,3,296,0,_2,RCP_PARAM_AUDIO_MIX_MON_VOL1|0|5,1,1,3,297,0,_2,RCP_PARAM_AUDIO_MIX_MON_PAN2|0|5,1,1,3,298,0,_2,RCP_PARAM_AUDIO_MIX_MON_VOL2|0|5,1,1,3,299,0,_2,RCP_PARAM_AUDIO_MIX_MON_PAN3|0|5,1,1,3,300,0,_2,RCP_PARAM_AUDIO_MIX_MON_VOL3|0|5,1,1,3,301,0,_2,RCP_PARAM_AUDIO_MIX_MON_PAN4|0|5,1,1,3,302,0,_2,RCP_PARAM_AUDIO_MIX_MON_VOL4|:\n");
                } else if ((masterName.equals("Headph. Mix"))) {
                    // The headphone mix menu opens only when getHWCAP(19) holds, the condition
                    // that also whitened the title in refreshButtons.
                    if (foolV.getHWCAP(19)) {
                        foolV.injector("Headphone Mix", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,381,0,Mixer CH12 Pan 1,RCP_PARAM_AUDIO_MIX_CH12_PAN1|0|5,1,1,3,382,0,Mixer CH12 Vol 1,RCP_PARAM_AUDIO_MIX_CH12_VOL1|0|5,1,1,3,383,0,Mixer CH12 Pan 2,RCP_PARAM_AUDIO_MIX_CH12_PAN2|0|5,1,1,3,384,0,Mixer CH12 Vol 2,RCP_PARAM_AUDIO_MIX_CH12_VOL2|0|5,1,1,3,385,0,Mixer CH12 Pan 3,RCP_PARAM_AUDIO_MIX_CH12_PAN3|0|5,1,1,3,386,0,Mixer CH12 Vol 3,RCP_PARAM_AUDIO_MIX_CH12_VOL3|0|5,1,1,3,387,0,Mixer CH12 Pan 4,RCP_PARAM_AUDIO_MIX_CH12_PAN4|0|5,1,1,3,388,0,Mixer CH12 Vol 4,RCP_PARAM_AUDIO_MIX_CH12_VOL4|:\n");
                    }
                } else if ((masterName.equals("VU Meter"))) {
                    // pickerParam is assigned before showPicker because every gain tile and the VU
                    // source open the same "dxlaudio" picker, and only this field differs between
                    // them.
                    foolV.pickerParam = "RCP_PARAM_AUDIO_VU_METER_SOURCE";
                    foolV.aPickerFragment.showPicker("dxlaudio");
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Only page 1, in any slot, and page 2, in slot 5 only, open DXLUserKeyPop. On any other page,
     * a completed hold has no effect, and the release no longer runs buttonAction.
     */
    private void longClick(Button mBut) {
        if (foolV.dxlPage==1) {
            foolV.aMasterFragment.DXLUserKeyPop(masterName, tagg);
        } else if ((foolV.dxlPage == 2)&&(tagg==5)) {
            foolV.aMasterFragment.DXLUserKeyPop(masterName, tagg);
        }
    }

    /**
     * Dims the title and value to 0.4 alpha when enab is false and restores full alpha when it is
     * true.
     */
    public void setAlphaVal(boolean enab) {
        // Tiles allowed during recording are never dimmed here and keep whatever alpha they had.
        if (allowedInRec == false) {
            value_b.setAlpha(enab ? 1.0f : 0.4f);
            title_b.setAlpha(enab ? 1.0f : 0.4f);
        }
    }

    /**
     * Updates enablement from a status reply. paramName is not compared, so any valid status
     * delivered to this tile decides isEnabledOK.
     */
    public void onStatusUpdate(String id, String paramName, int isEnabled, int isEnabledValid, int isSupported, int isSupportedValid) {
        // A zero validity flag means isEnabled carries no information, and the current state is
        // kept.
        if (isEnabledValid != 0) {
            isEnabledOK = isEnabled != 0;
            value_b.setAlpha(isEnabledOK ? 1.0f : 0.4f);
            title_b.setAlpha(isEnabledOK ? 1.0f : 0.4f);
        }
    }

    /**
     * Hides the value behind a spinner and shows "-" as the title. autoHide is off, so only a
     * later reply or refresh removes the spinner.
     */
    public void showProgr() {
        showProgress(progressDXL, false, 0);
        foolV.foolText(title_b, -915, false, "-", -1, false, false);
    }

    /**
     * Routes integer replies by parameter name. Names that match no branch are ignored.
     */
    public void onUpdateInt(String id, String param, int value) {

        if (param.equals("RCP_PARAM_SENSOR_FRAME_RATE")) {
            // Divides by 1001 and rounds to two decimals. For example, 24000 gives 23.976, which
            // shows as "23.98", while 25025 gives exactly 25 and shows as "25".
            float vf = (float)Math.round((float)value/1001.0f * 100.0f) / 100.0f;
            float vi = (float)Math.round(vf);
            String val;
            // Whole rates drop the decimal part, so the display reads "25" rather than "25.0".
            if (vf == vi)
                val = String.valueOf((int)vi);
            else
                val = String.valueOf(vf);
            foolV.foolText(value_b, -920, false, val, -1, false, true);
        } else if (param.equals("RCP_PARAM_ISO")) {
            // Adds " LL" when the core cache preset "C:SENSTVTY" equals "0".
            String sens = "";
            if (foolV.getCoreCachePreset("C:SENSTVTY").equals("0"))
                sens = " LL";
            foolV.foolText(value_b, -920, false, value + sens, -1, true, true);
        } else if (param.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
            updateWB();
        } else if (param.equals("RCP_PARAM_REDCODE")) {
            // Shows value/100 rounded up with ":1" appended. For example, 550 becomes "6:1" and
            // 500 becomes "5:1".
            foolV.foolText(value_b, -920, false, String.valueOf((int) Math.ceil((float) value/100f)) + ":1", -1, false, true);
            // The colour is grey when the raw state cache is 0, yellow when the value is at or
            // below the cached minimum, and white otherwise.
            if (foolV.getCacheInt("RCP_PARAM_RECORD_REDCODE_RAW_STATE")==0)
                value_b.setTextColor(foolV.getColorX(R.color.gray49));
            else if (value<=foolV.getCacheInt("RCP_PARAM_MIN_REDCODE"))
                value_b.setTextColor(foolV.getColorX(R.color.foolYellow));
            else
                value_b.setTextColor(foolV.getColorX(R.color.white));
        } else if (param.equals("RCP_PARAM_RECORD_FORMAT_ANAMORPHIC")) {
            // Values 0 to 3 set the title. Any other value leaves the title as it was, but the
            // spinner is hidden anyway.
            switch (value) {
                case 0:
                    foolV.foolText(title_b, -915, false, "Spherical", -1, true, true);
                    break;
                case 1:
                    foolV.foolText(title_b, -915, false, "ANA 2x", -1, true, true);
                    break;
                case 2:
                    foolV.foolText(title_b, -915, false, "ANA 1.3x", -1, true, true);
                    break;
                case 3:
                    foolV.foolText(title_b, -915, false, "ANA 1.25x", -1, true, true);
                    break;
            }
            // Stopping the spinner here does not make the value visible again. Only the format
            // name branch of onUpdateString does that.
            hideProgress(progressDXL);
        } else if (param.equals("RCP_PARAM_MAGNIFY_STATE")) {
            if (value == 0) {
                value_b.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                value_b.setTextColor(foolV.getColorX(R.color.foolGreen));
            }
        } else if (param.contains("RCP_PARAM_AUDIO_CH12_STATE")||param.contains("RCP_PARAM_AUDIO_CH34_STATE")) {
            // A change in either audio pair state re-runs the whole refresh, so gain tiles switch
            // between greyed and active with fresh parameter requests.
            refreshButtons();
        } else if (param.contains("PARAM_MONITOR_TOOLS")) {
            // Any non-zero tools value counts as on and adds a "Tools" line. Zero removes that
            // line.
            if (value == 0) {
                monTools = "";
            } else {
                monTools = "Tools";
            }
            updateMon();
        }
    }

    /**
     * param is a semicolon-separated reply whose field 0 is the parameter name and field 1 the
     * display text. ISO needs at least four fields and exposure angle at least two, or indexing
     * throws ArrayIndexOutOfBoundsException.
     */
    public void onUpdate(String id, String param) {
        String[] params = param.split(";");
        if (params[0].equals("RCP_PARAM_ISO")) {
            // For ISO, only the colour changes here, taken from field 3. The text itself comes
            // from onUpdateInt.
            foolV.setColorXbutton(value_b, params[3]);
            // When both the calibration and colour science caches equal 1, the colour from field 3
            // is replaced with steel.
            if ((foolV.getCacheInt("RCP_PARAM_ISO_CAL2_ENABLED") == 1)
                    && (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 1)) {
                value_b.setTextColor(foolV.getColorX(R.color.foolsteel));
            }
        } else if (params[0].equals("RCP_PARAM_EXPOSURE_ANGLE")) {
            String val = params[1];
            foolV.foolText(value_b, -920, false, val, -1, true, true);
        } else {
            // Other replies tolerate a lone name field and show an empty value.
            String val = params.length > 1 ? params[1] : "";
            // "N/A", "0mm" and "--" are greyed. Anything else takes baseValColor, so the
            // display-only tiles stay grey.
            if (val.equals("N/A") || val.equals("0mm") || val.equals("--"))
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
            else
                value_b.setTextColor(foolV.getColorX(baseValColor));
            foolV.foolText(value_b, -920, false, val, -1, true, true);
        }
    }

    /**
     * Routes string replies, which have the same semicolon layout as in onUpdate. The format name
     * needs fields 1 and 2, and the other branches need field 1.
     */
    public void onUpdateString(String id, String param) {
        final String[] params = param.split(";");
        if (params[0].equals("RCP_PARAM_RECORD_FORMAT_NAME")) {
            // The text is rewritten and the spinner hidden only when the joined name differs from
            // what is shown. After a refresh the value is empty, so the first reply always counts
            // as a change.
            if (!(foolV.decorated(params[1]) + foolV.decorated(params[2])).equals(value_b.getText())) {
                hideProgress(progressDXL);
                foolV.foolText(value_b, -920, false, foolV.decorated(params[1]) + foolV.decorated(params[2]), 13, false, false);
                value_b.setVisibility(View.VISIBLE);
            }
        } else if (params[0].equals("RCP_PARAM_IMAGE_PIPELINE_MODE")) {
            String valu = params[1];
            // On page 2 that one colour space name is stacked onto three lines to fit the tall
            // monitor tile.
            if ((valu.equals("RED Wide Gamut"))&&(foolV.dxlPage==2))
                valu = "RED\nWide\nGamut";
            // Multi-line mode is needed for the embedded line breaks to show.
            value_b.setSingleLine(false);
            foolV.foolText(value_b, -920, false, valu, 13, false, true);
        } else if (params[0].equals("RCP_PARAM_RECORD_FORMAT_ANAMORPHIC")) {
            // anamorphic state is shown through onUpdateInt
        } else if (params[0].contains("RCP_PARAM_FOCUS_DIST")|| params[0].contains("RCP_PARAM_FALSE_COLOR_MODE")) {
            // "N/A", "--" and "Off" are greyed, and other values take the tile's base colour.
            if ((params[1].equals("N/A")) || (params[1].equals("--")) || (params[1].equals("Off")))
                value_b.setTextColor(foolV.getColorX(R.color.gray117));
            else
                value_b.setTextColor(foolV.getColorX(baseValColor));
            foolV.foolText(value_b, -920, false, params[1], 13, false, true);
        } else if ((param.contains("PARAM_DISPLAY_")||(param.contains("PARAM_MONITOR_")))) {
            // A "Clean" mode is stored as empty, so updateMon shows no mode line for it.
            if (param.contains("PARAM_MONITOR_MODE_")) {
                monMode = params[1];
                if (monMode.equals("Clean"))
                    monMode = "";
            } else if (param.contains("PARAM_DISPLAY_PRESET_")) {
                // The ACES preset name gets a line break after the slash to fit the tile width.
                monPreset = params[1];
                if (monPreset.equals("ACES / ACES Proxy"))
                    monPreset = "ACES /\nACES Proxy";
            }
            updateMon();
        }
    }

    /**
     * Joins mode, preset and tools with newlines, skipping empty parts. For example, mode "M",
     * preset "P" and tools "Tools" give "M\nP\nTools". An empty mode gives "P\nTools", and an
     * empty preset gives "M\nTools".
     */
    private void updateMon() {
        // The preset separator is dropped both when the preset is empty and when the mode is
        // empty, so no blank line appears between the parts.
        String s1 = monPreset.equals("")?"":"\n";
        String s2 = monTools.equals("")?"":"\n";
        // With no mode there is nothing above the preset, so the newline before it would leave a
        // blank first line.
        if (monMode.equals(""))
            s1 = "";
        value_b.setSingleLine(false);
        // A mode containing "Clone" or "Mirror" is shown alone in grey, and the preset and tools
        // lines are hidden.
        if (monMode.contains("Clone")||monMode.contains("Mirror")) {
            value_b.setTextColor(foolV.getColorX(R.color.gray91));
            foolV.foolText(value_b, -920, false, monMode, -1, false, false);
        } else {
            value_b.setTextColor(foolV.getColorX(R.color.white));
            foolV.foolText(value_b, -920, false, monMode + s1 + monPreset + s2 + monTools, -1, false, false);
        }
    }
    /**
     * Hides the value and shows prog spinning. When autoHide is true, hideProgress runs after
     * `after` milliseconds on the calling thread's looper, and the value still stays hidden.
     */
    public void showProgress(final ImageButton prog, boolean autoHide, int after) {
        value_b.setVisibility(View.INVISIBLE);
        // Each spinner starts at a random angle from 0 to 359 degrees before the infinite rotation
        // begins.
        int diceRoll = new Random().nextInt(360);
        prog.setRotation(diceRoll);

        Animation proganim = AnimationUtils.loadAnimation(foolV.context, R.anim.foolprogress_rotate_infinite);
        prog.startAnimation(proganim);

        prog.setVisibility(View.VISIBLE);

        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the UI thread.
        if (autoHide) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress(prog);
                }
            }, after);
        }
    }

    /**
     * Stops and hides the spinner and resets its alpha. The value's visibility is left as it is.
     */
    private void hideProgress(ImageButton prog) {
        prog.setVisibility(View.INVISIBLE);
        prog.clearAnimation();
        prog.setAlpha(1.0f);
    }

    /**
     * Builds the white balance text from the cached temperature and tint. Cameras whose cached
     * type contains "MONOCHROME" are skipped, and the old text stays.
     */
    private void updateWB() {
        if (!(foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME"))) {
            String wbT;
            // With zero tint, the text is just the temperature plus " K", in white.
            if (foolV.getCacheInt("RCP_PARAM_TINT") == 0) {
                value_b.setTextColor(foolV.getColorX(R.color.white));
                wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K";
            } else {
                // Tint is divided by 1000 for display. For example, a cached 35000 shows as "+35"
                // after the temperature.
                float tintz = foolV.getCacheInt("RCP_PARAM_TINT");
                float realTint = tintz/1000f;
                // Positive tint colours the text green, with saturation tint/70000. For example,
                // 35000 gives 0.5, and brightness is fixed at 0.8.
                if (foolV.getCacheInt("RCP_PARAM_TINT") > 0) {
                    // G, 120deg
                    value_b.setTextColor(Color.HSVToColor(new float[]{ 120f, tintz/70000f, 0.8f }));
                    wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K +" + String.valueOf((int)realTint);
                } else {
                    // M, 310deg
                    value_b.setTextColor(Color.HSVToColor(new float[]{ 310f, tintz/-70000f, 0.8f }));
                    // Negative tint uses hue 310, with saturation set from the magnitude. No plus
                    // sign is added, because the number already carries its minus, as in "5600 K
                    // -14".
                    wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K " + String.valueOf((int)realTint);
                }
            }
            // The colours above are set before this text is written.
            foolV.foolText(value_b, -920, false, wbT, 13, false, false);
        }
    }

}
