package net.fennenor.foolcontrol;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Master camera-control screen. Handles incoming remote-parameter updates
 * (timecode, recording state, aperture, ISO, lists, tags, status, audio VU
 * levels and clip lists), plus the progress-indicator and button touch helpers.
 */
public class aMasterFragment extends CameraUIFragment {

    private boolean GIO_OK;
    private List<String> GIOprimary;
    private List<String> GIOprimaryVals;
    private List<String> GIOsecondaries;
    private List<String> GIOsecondariesVals;
    private List<String> GIOzones;
    private List<String> GIOzonesVals;
    private String lastRECstatus = "";
    private int OKClipCount = 0;
    private Handler recTimer;
    private Handler preRecTimer;
    private boolean runRecTimer;
    private boolean runPreRecTimer;
    private long recStartTime;
    private long preRecStartTime;
    private int preRecDone = 0;
    private Button master_timecodeB;
    private ImageButton recIcon;
    private ImageButton master_GIOsetup;
    private Button master_GIOtoggle;
    private view_histogram mHistogram;
    private ImageButton tagFrame_marker;
    public int frameTotal = 0;
    private Rect rect;
    private ImageButton masterProgress;
    private ImageButton HDRxProgress;
    private View master_FirstBar;
    private LinearLayout[] vuArray;
    private ImageView[] vuImageArray;
    private RelativeLayout gioPop;
    private Button master_Aperture;
    public Button master_HDRx;
    private Button master_HDRxTrack;
    private Button master_OLPF;
    public Button master_REDCode;
    public Button master_WB;
    private Button master_camIDB;
    public Button master_format;
    private ImageButton master_format_progress;
    public Button master_iso;
    private Button master_lastClipLabel;
    public Button master_lookAround;
    private ImageButton master_mediaListProgress;
    private Button master_prerecB;
    public Button master_projFPS;
    private Button master_recB;
    public Button master_sensorFPS;
    public Button master_tint;
    private Button master_triggerB;
    private View recBar;

    @Override
    public void onUpdate(String id, String param) {
        // Messages are "<param>;<value>[;...]" and at least two fields are expected. The ISO
        // branch also reads a fourth field for the colour.
        String[] params = param.split(";");
        if (params[0].equals("RCP_PARAM_TIMECODE")) {
            // A value with a ":--" tail keeps only the text before it. "01:02:03:--" is shown as
            // "01:02:03:00".
            if (params[1].contains(":--")) {
                String[] ele = params[1].split(":--");
                master_timecodeB.setText(ele[0] + ":00");
            } else {
                master_timecodeB.setText(params[1] + ":00");
            }
        } else if (params[0].equals("RCP_PARAM_RECORD_STATE")) {
            recIcon.setVisibility(View.GONE);
            foolV.foolText(master_recB, 30, true, params[1], 3, true, true);
            recBar.setVisibility(View.INVISIBLE);
            master_FirstBar.setVisibility(View.VISIBLE);
            master_OLPF.setVisibility(View.INVISIBLE);

            boolean changed = false;
            if (!lastRECstatus.equals(params[1])) {
                changed = true;
                // Both start times are set 500 ms back so the whole-second division rounds to the
                // nearest second. A tick that lands a little early or late still shows the right
                // count: a tick at 1.98 s gives (1980+500)/1000 = 2.
                recStartTime = System.currentTimeMillis() - 500;
                preRecStartTime = System.currentTimeMillis() - 500;
                // Clearing both flags ends any running timer chain, because each handler
                // reschedules only while its flag is true. New handlers are created only when the
                // state has just changed.
                runPreRecTimer = false;
                runRecTimer = false;
                lastRECstatus = params[1];
            }

            ViewGroup.MarginLayoutParams par = (ViewGroup.MarginLayoutParams)
                    master_recB.getLayoutParams();
            // Default top margin in every state; the idle RECORD state raises it to 7.
            par.topMargin = 5;

            if (params[1].equals("RECORDING")) {
                master_prerecB.setVisibility(View.INVISIBLE);
                master_triggerB.setVisibility(View.VISIBLE);
                recBar.setVisibility(View.VISIBLE);
                recBar.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.halfRED));
                master_FirstBar.setVisibility(View.INVISIBLE);
                foolV.setColorX(master_recB, "RED");
                if (changed) {
                    hideProgress(master_mediaListProgress);
                    master_lastClipLabel.setText("");
                    runRecTimer = true;
                    recTimer = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (runRecTimer) {
                                long time = System.currentTimeMillis();
                                // Recording time includes the seconds already spent in pre-record.
                                // For example, 10 s of pre-record plus 5 s of recording shows 15
                                // s.
                                int dur = (int) ((time - recStartTime) / 1000 + preRecDone);
                                String durr = "Dur: " + foolV.convertHumanDur(dur);
                                foolV.foolText(master_lastClipLabel, -1, false, durr, 13, true, false);
                                recTimer.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                    };
                    // The first tick runs immediately; later ones follow every 1000 ms.
                    recTimer.sendEmptyMessageDelayed(1, 0);
                }
            } else if (params[1].equals("FINALIZING")) {
                master_prerecB.setVisibility(View.INVISIBLE);
                master_triggerB.setVisibility(View.INVISIBLE);
                foolV.setColorX(master_recB, "ORANGE");
                recBar.setVisibility(View.VISIBLE);
                recBar.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.halfORANGE));
                master_FirstBar.setVisibility(View.INVISIBLE);
            } else if (params[1].equals("PRE-RECORDING")) {
                master_prerecB.setVisibility(View.INVISIBLE);
                master_triggerB.setVisibility(View.INVISIBLE);
                foolV.setColorX(master_recB, "YELLOW");
                recBar.setVisibility(View.VISIBLE);
                master_lastClipLabel.setText("");
                recBar.setBackgroundColor(ContextCompat.getColor(foolV.context, R.color.halfORANGE));
                master_FirstBar.setVisibility(View.INVISIBLE);
                if (changed) {
                    hideProgress(master_mediaListProgress);
                    master_lastClipLabel.setText("");
                    runPreRecTimer = true;
                    preRecTimer = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (runPreRecTimer) {
                                long time = System.currentTimeMillis();
                                long dura = time - preRecStartTime;
                                if (foolV.getCacheStr("RCP_PARAM_PRE_RECORD_DURATION") != "null") {
                                    try {
                                        // The cached value has the form "<n> sec", so "10 sec"
                                        // parses to 10. A parse failure is swallowed without
                                        // rescheduling, which ends the timer chain.
                                        int predur = Integer.parseInt(foolV.getCacheStr("RCP_PARAM_PRE_RECORD_DURATION").split(" sec")[0]);
                                        preRecDone = (int) dura / 1000;
                                        String durr = "Pre-Rec : " + foolV.convertHumanDur(preRecDone);
                                        // Once the elapsed time passes the configured pre-record
                                        // length, preRecDone is clamped to that length and the
                                        // chain stops. The label keeps its last value. With "10
                                        // sec", the tick at 11 s clamps the value to 10.
                                        if (preRecDone > predur) {
                                            preRecDone = predur;
                                        } else {
                                            foolV.foolText(master_lastClipLabel, -1, false, durr, 13, true, false);
                                            preRecTimer.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }
                            }
                        }
                    };
                    preRecTimer.sendEmptyMessageDelayed(1, 0);
                }
            } else if (params[1].equals("RECORD")) {
                // Returning to idle drops the pre-record seconds so they are not added to the next
                // recording.
                preRecDone = 0;
                par.topMargin = 7;
                String recname = "REC";
                foolV.foolText(master_recB, 27, true, recname, 3, true, true);
                recIcon.setVisibility(View.VISIBLE);
                master_triggerB.setVisibility(View.INVISIBLE);
                PreRecVisible();
                master_OLPF.setVisibility(View.VISIBLE);
                foolV.setColorX(master_recB, "WHITE");
            }
        } else if (params[0].equals("RCP_PARAM_APERTURE")) {
            String ap = params[1];
            // The camera's "N/A" is shown as "--" in gray.
            if (ap.equals("N/A")) {
                ap = "--";
                master_Aperture.setTextColor(foolV.getColorX(R.color.gray91));
            } else {
                master_Aperture.setTextColor(foolV.getColorX(R.color.white));
            }
            foolV.foolText(master_Aperture, 48, true, ap, -1, false, true);
        } else if (params[0].equals("RCP_PARAM_ISO")) {
            String sens = "";
            // Preset value "0" appends " LL" to the ISO text.
            if (foolV.getCoreCachePreset("C:SENSTVTY").equals("0")) {
                sens = " LL";
            }
            foolV.setColorXbutton(master_iso, params[3]);
            // The steel colour is applied after the button colour, and only when both cache values
            // equal 1.
            if ((foolV.getCacheInt("RCP_PARAM_ISO_CAL2_ENABLED") == 1) &&
                    (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 1)) {
                master_iso.setTextColor(foolV.getColorX(R.color.foolsteel));
            }
            foolV.foolText(master_iso, 32, true, params[1] + sens, -1, true, true);
        }
    }


    @Override
    public void onUpdateHistogram(String id, int[] red, int[] green, int[] blue, int[] luma, int bottom_clip, int top_clip, String text) {
        mHistogram.setValues(red, green, blue, luma, bottom_clip, top_clip, text);
    }

    @Override
    public void onUpdateListStrings(String id, final String list_header, String list_flags, String[] list_strings, int[] list_values) {
        // The header is '|'-separated and its first field is the parameter name.
        String[] headers = list_header.split("\\|");
        list_flags.split("\\|");
        String paramName = headers[0];

        if (paramName.equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            foolV.falseColorList = new ArrayList<>();
            foolV.falseColorVal = new ArrayList<>();
            String[] strValues;
            Collections.addAll(foolV.falseColorList, list_strings);
            strValues = new String[list_values.length];
            // Values are stored as strings in a list parallel to the labels, index for index.
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(foolV.falseColorVal, strValues);
        } else if (paramName.equals("RCP_PARAM_GIO_SCOPE_ZONES")) {
            GIOzones = new ArrayList<>();
            GIOzonesVals = new ArrayList<>();
            String[] strValues;
            Collections.addAll(GIOzones, list_strings);
            strValues = new String[list_values.length];
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(GIOzonesVals, strValues);
            GIO_OK = true;
            if (foolV.getCacheStr("RCP_PARAM_FALSE_COLOR_MODE").equals(5)) {
                master_GIOsetup.setVisibility(View.VISIBLE);
                master_GIOtoggle.setTextColor(foolV.getColorX(R.color.white));
            }
            // The popup is rebuilt only while it is on screen.
            if (gioPop.getVisibility() == View.VISIBLE) {
                refreshGio();
            }
        } else if (paramName.equals("RCP_PARAM_GIO_SCOPE_PRIMARY_COLORS")) {
            GIOprimary = new ArrayList<>();
            GIOprimaryVals = new ArrayList<>();
            String[] strValues;
            Collections.addAll(GIOprimary, list_strings);
            strValues = new String[list_values.length];
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(GIOprimaryVals, strValues);
            // The GIO lists are fetched in a chain: primary requests secondary, and secondary
            // requests zones. Zones therefore arrive last and are the step that sets GIO_OK.
            mRCP.getList("RCP_PARAM_GIO_SCOPE_SECONDARY_COLORS");
        } else if (paramName.equals("RCP_PARAM_GIO_SCOPE_SECONDARY_COLORS")) {
            GIOsecondaries = new ArrayList<>();
            GIOsecondariesVals = new ArrayList<>();
            String[] strValues;
            Collections.addAll(GIOsecondaries, list_strings);
            strValues = new String[list_values.length];
            for (int i = 0; i < list_values.length; i++) {
                strValues[i] = String.valueOf(list_values[i]);
            }
            Collections.addAll(GIOsecondariesVals, strValues);
            mRCP.getList("RCP_PARAM_GIO_SCOPE_ZONES");
        } else if (paramName.equals("RCP_PARAM_MODULE_CAPABILITIES")) {
            for (String lis : list_strings) {
            }
        } else if (paramName.equals("RCP_PARAM_COLOR_SCIENCE")) {
        }
    }

    @Override
    public void onUpdateTag(String id, final String tag) {
        if (id.equals("foolnotif")) {
            foolV.l("NOTIFY  IN MASTER " + foolV.notifTitle + "    " + foolV.notifMessage);
            // Each target ID opens the notify screen at most once. NEW_TASK is required because
            // the activity is started from a context rather than from an Activity.
            if (!foolV.notifList.contains(foolV.notifTargetID)) {
                foolV.notifList.add(foolV.notifTargetID);
                Intent intent = new Intent(foolV.context, foolActivity_notify.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                foolV.context.startActivity(intent);
            }
        } else {
            try {
                String[] params = tag.split(";");

                // A frame tag with value 1 flashes the marker for 200 ms. A non-numeric value is
                // ignored.
                if (params[0].equals("RCP_PARAM_FRAME_TAG") && 1 == Integer.parseInt(params[1])) {
                    tagFrame_marker.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tagFrame_marker.setVisibility(View.INVISIBLE);
                        }
                    }, 200);
                }
            } catch (NumberFormatException e) {

            }
        }
    }

    @Override
    public void onUpdateEditInfo(String id, final String edit_info) {
        edit_info.split(";");
    }

    @Override
    public void onStatusUpdate(String id, String param_id, int eVal, int eValid, int sVal, int sValid) {
        if (param_id.equals("RCP_PARAM_REDCODE")) {
            // Status validity disables the control at half opacity. The edit state is checked
            // afterwards, so when both are valid eVal decides.
            if (sValid != 0) {
                master_REDCode.setEnabled(false);
                master_REDCode.setAlpha(0.5f);
            }
            if (eValid != 0) {
                master_REDCode.setEnabled(eVal == 0 ? false : true);
                master_REDCode.setAlpha(eVal == 0 ? 0.2f : 1);
            }
        } else if (param_id.equals("RCP_PARAM_RECORD_FORMAT")) {
            // eVal 0 disables the listed controls together and dims them to 0.4; otherwise they
            // are enabled at full opacity.
            if (eValid != 0) {
                master_format.setEnabled(eVal == 0 ? false : true);
                master_format.setAlpha(eVal == 0 ? 0.4f : 1);
                master_camIDB.setEnabled(eVal == 0 ? false : true);
                master_camIDB.setAlpha(eVal == 0 ? 0.4f : 1);
                master_sensorFPS.setEnabled(eVal == 0 ? false : true);
                master_sensorFPS.setAlpha(eVal == 0 ? 0.4f : 1);
                master_projFPS.setEnabled(eVal == 0 ? false : true);
                master_projFPS.setAlpha(eVal == 0 ? 0.4f : 1);
                master_lookAround.setEnabled(eVal == 0 ? false : true);
                master_lookAround.setAlpha(eVal == 0 ? 0.4f : 1);
                master_HDRx.setEnabled(eVal == 0 ? false : true);
                master_HDRx.setAlpha(eVal == 0 ? 0.4f : 1);
                master_HDRxTrack.setEnabled(eVal == 0 ? false : true);
                master_HDRxTrack.setAlpha(eVal == 0 ? 0.4f : 1);
                master_iso.setEnabled(eVal == 0 ? false : true);
                master_iso.setAlpha(eVal == 0 ? 0.4f : 1);
                master_WB.setEnabled(eVal == 0 ? false : true);
                master_WB.setAlpha(eVal == 0 ? 0.4f : 1);
                master_tint.setEnabled(eVal == 0 ? false : true);
                master_tint.setAlpha(eVal == 0 ? 0.4f : 1);
            }
        }
    }

    @Override
    public void onAudioVuUpdate(String id, String audioDB) {
        float db;
        float v = 0;
        boolean input = true;

        String[] audioDBs = audioDB.split(";");

        if (input == true) {
//**************************************** INPUT VUs
            if (!(audioDBs[0] + audioDBs[1] + audioDBs[2] + audioDBs[3]).equals("0000")) {
            for (int i = 0; i < 4; i++) {
                v = 0;
                // Fields 10..13 are per-channel flags. A channel not flagged "1" shows an empty
                // bar. The message needs at least 14 fields.
                if ((audioDBs[i + 10]).equals("1")) {
                    // Raw level minus 20, clamped to [-52, 0] dB and mapped linearly to 0..1. A
                    // raw 8 gives -12 dB and 40/52 ≈ 0.77. Above 0.9 (raw above 14.8) the bar
                    // turns red.
                    db = Float.parseFloat(audioDBs[i]) - 20f;
                    if (db < -52f) {
                        db = -52f;
                    }
                    if (db > 0f) {
                        db = 0f;
                    }
                    v = (52f + db) / 52f;
                }

                if (v > 0.9f) {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu_red);
                } else {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu);
                }

                LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) vuArray[i].getLayoutParams();
                // Weights of the spacer (i) and the bar (i + 4) sum to 1, so the bar fills
                // fraction v of the column. vuArray must hold 8 layouts.
                lay.weight = 1 - v;
                vuArray[i].setLayoutParams(lay);
                LinearLayout.LayoutParams lay_neg = (LinearLayout.LayoutParams) vuArray[i + 4].getLayoutParams();
                lay_neg.weight = v;
                vuArray[i + 4].setLayoutParams(lay_neg);
            }
            }
        } else {
//**************************************** OUTPUT VUs
            for (int i = 0; i < 4; i++) {
                // Output levels come from fields 6..9 and use the same scale as the inputs.
                db = Float.parseFloat(audioDBs[i + 6]) - 20f;
                if (db < -52f) {
                    db = -52f;
                }
                if (db > 0f) {
                    db = 0f;
                }
                v = (52f + db) / 52f;

                if (v > 0.9f) {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu_red);
                } else {
                    vuImageArray[i].setBackgroundResource(R.drawable.vu);
                }

                LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) vuArray[i].getLayoutParams();
                lay.weight = 1 - v;
                vuArray[i].setLayoutParams(lay);
                LinearLayout.LayoutParams lay_neg = (LinearLayout.LayoutParams) vuArray[i + 4].getLayoutParams();
                lay_neg.weight = v;
                vuArray[i + 4].setLayoutParams(lay_neg);
            }
        }
    }

    @Override
    public void onUpdateClipList(String id, int action, final String data) {
        // The action code is kept in clipList_status: 0 requests the list, 1 delivers it, 2 clears
        // the label.
        foolV.clipList_status = action;
        switch (action) {
            case 1:
                hideProgress(master_mediaListProgress);
                frameTotal = 0;
                if (!data.isEmpty()) {
                    // Clips are separated by '*' and fields by '|', escaped because split takes a
                    // regex. Field 20 is the frame count; an unparsable count adds 0. Each clip
                    // needs at least 21 fields.
                    String[] clips = data.split("\\*");
                    OKClipCount = clips.length;
                    // The list is replaced only when data is non-empty. Empty data keeps the old
                    // clips but still resets frameTotal to 0.
                    foolV.mMediaClips.clear();
                    int f = 0;

                    for (String clipString : clips) {
                        String[] clipL = foolV.decorated(clipString).split("\\|");
                        foolV.mMediaClips.add(new class_mediaClip(clipL));
                        f = 0;
                        try {
                            f = Integer.parseInt(clipL[20]);
                        } catch (NumberFormatException e) {

                        }
                        frameTotal = frameTotal + f;
                    }
                    class_foolRFTP.getThumbnails();
                    // Data is non-empty here, so there is at least one clip and index OKClipCount
                    // - 1 is valid.
                    class_mediaClip lastC = foolV.mMediaClips.get(OKClipCount - 1);
                    foolV.foolText(master_lastClipLabel, -1, false, "Last : " + lastC.name + "\n" + lastC.duration + " TC : " + lastC.todStartTimecode, 13, true, false);
                }
                break;
            case 2:
                master_lastClipLabel.setText("");
                hideProgress(master_mediaListProgress);
                break;
            case 0:
                showProgress(master_mediaListProgress, false, 0);
                runRecTimer = false;
                // The label is " " only if the previous clip-list update was also action 0 and
                // nothing has since overwritten it. Per-clip requests are sent only in that case.
                if (master_lastClipLabel.getText().equals(" ")) {
                    // Request each clip's info, staggered by 100 ms
                    for (int i = 0; i < foolV.getCacheInt("RCP_PARAM_MEDIA_CLIP_COUNT"); i++) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        final int finalI = i;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRCP.sendCore("G:MEDAGCII:" + String.valueOf(finalI) + ":");
                            }
                        }, i * 100);
                    }
                }
                master_lastClipLabel.setText(" ");
                break;
        }

    }

    /**
     * The format button is replaced by its spinner until it is shown again.
     */
    public void clearFormat() {
        master_format.setVisibility(View.INVISIBLE);
        showProgress(master_format_progress, false, 0);
    }

    @Override
    public void showMasterProgress() {
        foolV.showMasterProgress(masterProgress);
    }

    public void showHDRprogress() {
        showProgress(HDRxProgress, false, 0);
    }
    /**
     * The spinner starts at a random angle in [0, 360). With autoHide it is hidden after `after`
     * ms.
     */
    private void showProgress(final ImageButton prog, boolean autoHide, int after) {
        int diceRoll = new Random().nextInt(360);
        prog.setRotation(diceRoll);
        Animation proganim = AnimationUtils.loadAnimation(foolV.context, R.anim.foolprogress_rotate_infinite);
        prog.startAnimation(proganim);
        prog.setVisibility(View.VISIBLE);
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
     * Alpha is reset to 1 so a spinner dimmed elsewhere shows fully on its next use.
     */
    private void hideProgress(ImageButton prog) {
        prog.setVisibility(View.INVISIBLE);
        prog.clearAnimation();
        prog.setAlpha(1f);
    }

    /**
     * Sets bold font and auto text, then handles press feedback. The action fires only when the
     * finger lifts inside the button.
     */
    private void buttonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // Bounds are stored in parent coordinates. The move and up cases add
                        // getLeft and getTop to the view-local touch point so both sides of
                        // contains use the same space.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        handled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            handled = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting outside the pressed bounds cancels the press: opacity is
                        // restored and no action runs.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                            handled = true;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                            handled = true;
                        }
                }
                return handled;
            }
        });
    }

}
