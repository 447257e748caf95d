/*
 * Exercises the master screen of the controller activity against the camera served by the standIn
 * rule, checking the exact commands each control sends. The first test covers the pickers: live
 * ones that send on a pick, Done ones that send only on Done, and their Reset, custom and
 * title-dialog buttons. The second covers record keys, action sheets, shutdown confirmation,
 * camera ID, slate dialogs, help and the page buttons. Each step drains AppSession.sent() before
 * or after acting, and dialogs and sheets are rebuilt by Robolectric from the next started intent,
 * so the order of taps and drains matters.
 */
package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The master screen's controls, each from the app's start against the camera stand-in, behind the view-only gate. */
@RunWith(RobolectricTestRunner.class)
public class MasterControlsTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    /**
     * Set at the start of each test; read by text() and started().
     */
    private foolActivity_cameraController ctl;


    /**
     * Looks the id up inside parent, so a button in a sheet or picker is found in that view, then
     * idles 800 ms for the result to settle.
     */
    private void tap(View parent, int id) {
        AppSession.tap(parent.findViewById(id));
        AppSession.idle(800);
    }

    private String text(int id) {
        return ((TextView) ctl.findViewById(id)).getText().toString();
    }

    /** Opens a picker; a live picker may re-send the camera's current value as it centres it, which is dropped here. */
    private View picker(int opener) {
        // The opener is found in the activity's content view, and the 800 ms idle inside tap lets
        // the picker fragment attach before its view is read.
        tap(ctl.findViewById(android.R.id.content), opener);
        AppSession.sent();
        return foolV.aPickerFragment.getView();
    }

    /**
     * Fails if the next started intent is for another class; setup() runs the built activity
     * through its lifecycle so its views exist.
     */
    private Activity started(Class<? extends Activity> cls) {
        Intent i = shadowOf(ctl.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void pickersOpenFromTheCameraListAndSendWhatTheyPick() throws Exception {
        ctl = AppSession.connect(AppSession.launch(), standIn.port);
        // Drops what connecting sent, so the first picker's drain inside picker() sees only its
        // own traffic.
        AppSession.sent();

        // Live picker: filled from the camera's list, the current value selected; a pick sends it.
        View pk = picker(R.id.master_iso);
        ListView list = pk.findViewById(R.id.fpicker_listview);
        assertEquals(11 + 6, list.getCount());
        assertEquals("800", foolV.pickerAdapter.mLastSelectedString);
        // Row 3 + 2 is the row that, per the assertion below, sends ISO 400.
        list.performItemClick(null, 3 + 2, 0);
        AppSession.idle(1500);
        // contains rather than equals, because the live picker may also re-send the current value.
        assertTrue(AppSession.sent().contains("setParameter RCP_PARAM_ISO 400\n"));
        tap(pk, R.id.pickerCancel);
        // The label still shows 800, since this camera keeps its own ISO.
        assertEquals("800", text(R.id.master_iso));
        AppSession.cameraSets(standIn.port, "SENSNAME:GEMINI 5K S35");   // a GEMINI sensor: Master ISO's Standard sends sensitivity 1 and closes
        // Polls up to 20 times at 250 ms, at most 5 s, until the app's cache holds the new sensor
        // name.
        for (int i = 0; i < 20 && !foolV.getCoreCachePreset("C:SENSNAME").contains("GEMINI"); i++) AppSession.idle(250);
        tap(picker(R.id.master_iso), R.id.pickerTitle);
        tap(foolV.aPickerFragment.getView(), R.id.pickerCustomB1);
        assertTrue(AppSession.sent().endsWith("sendCore S:SENSTVTY:1:\n"));
        // NADA as the picker parameter means no picker is open after the custom button closed it.
        assertEquals("NADA", foolV.pickerParam);

        // Done picker: nothing until Done; Cancel sends nothing.
        pk = picker(R.id.master_format);
        ((ListView) pk.findViewById(R.id.fpicker_listview)).performItemClick(null, 3, 0);
        AppSession.idle(1500);
        // The selection alone sends nothing until Done.
        assertEquals("", AppSession.sent());
        tap(pk, R.id.pickerDone);
        // Row 3 of the format list maps to record format 0.
        assertEquals("setParameter RCP_PARAM_RECORD_FORMAT 0\n", AppSession.sent());
        pk = picker(R.id.master_format);
        tap(pk, R.id.pickerCancel);
        assertEquals("", AppSession.sent());

        // Sensor FPS Reset, REDCODE, shutter (Reset), ND (custom → ND mode sheet).
        pk = picker(R.id.master_sensorFPS);
        tap(pk, R.id.pickerCustomB1);
        // The sensor FPS picker's Reset sends 24000.
        assertEquals("setParameter RCP_PARAM_SENSOR_FRAME_RATE 24000\n", AppSession.sent());
        // Title dialogs of the sensor rate and shutter pickers: numbers in the camera's units (the shutter's in the angle its list shows), sent as ints.
        for (Object[] c : new Object[][]{{R.id.master_sensorFPS, "25", "SENSOR_FRAME_RATE 25025"}, {R.id.master_shutter, "90", "EXPOSURE_ANGLE 90000"}}) {
            tap(picker((Integer) c[0]), R.id.pickerTitle);
            AppSession.answerDialog((String) c[1]);
            assertEquals("setParameter RCP_PARAM_" + c[2] + "\n", AppSession.sent());
            // Closes the picker so the next row's opener starts from the master screen.
            tap(foolV.aPickerFragment.getView(), R.id.pickerCancel);
        }
        pk = picker(R.id.master_REDCode);
        // 8:1 is the camera's current REDCODE, selected on opening.
        assertEquals("8:1", foolV.pickerAdapter.mLastSelectedString);
        ((ListView) pk.findViewById(R.id.fpicker_listview)).performItemClick(null, 3, 0);
        AppSession.idle(1500);
        assertTrue(AppSession.sent().contains("setParameter RCP_PARAM_REDCODE 300\n"));
        tap(pk, R.id.pickerCancel);
        pk = picker(R.id.master_shutter);
        assertEquals("180 deg", foolV.pickerAdapter.mLastSelectedString);
        tap(pk, R.id.pickerCustomB1);
        // endsWith, because the picker may re-send the current angle before the Reset write.
        assertTrue(AppSession.sent().endsWith("setParameter RCP_PARAM_EXPOSURE_ANGLE 180000\n"));
        pk = picker(R.id.master_MMfact);
        assertEquals(5 + 6, ((ListView) pk.findViewById(R.id.fpicker_listview)).getCount());
        // The ND picker's custom button opens an action sheet titled NDMODE instead of sending.
        tap(pk, R.id.pickerCustomB1);
        assertEquals("NDMODE", foolV.actionSheetTitle);
        // Consumes the ND sheet's intent so later started() calls see the next activity.
        shadowOf(ctl.getApplication()).getNextStartedActivity();

        // White balance: a preset icon, auto, and the tint picker's Reset.
        pk = picker(R.id.master_WB);
        assertEquals("5600K", foolV.pickerAdapter.mLastSelectedString);
        tap(pk, R.id.WB_tungsten);
        // The tungsten icon sends 3200 K and also resets the tint to 0.
        assertEquals("setParameter RCP_PARAM_COLOR_TEMPERATURE 3200\nsetParameter RCP_PARAM_TINT 0\n", AppSession.sent());
        pk = picker(R.id.master_WB);
        tap(pk, R.id.WB_auto);
        assertEquals("setParameterString RCP_PARAM_KEYACTION 8\n", AppSession.sent());
        pk = picker(R.id.master_tint);
        tap(pk, R.id.pickerCustomB1);
        assertEquals("setParameter RCP_PARAM_TINT 0\n", AppSession.sent());
        // The label keeps the camera's 5600 K after the writes above.
        assertEquals("5600 K", text(R.id.master_WB));

        // Project time base: a short tap does nothing, a hold opens its Done picker on the camera's value.
        View fps = ctl.findViewById(R.id.master_projFPS);
        tap(ctl.findViewById(android.R.id.content), R.id.master_projFPS);
        // A short tap opens no picker.
        assertEquals("NADA", foolV.pickerParam);
        long t = android.os.SystemClock.uptimeMillis();
        fps.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The finger stays down over an 11 s idle and lifts 2.1 s after the press time, which
        // counts as a hold.
        AppSession.idle(11000);
        fps.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("RCP_PARAM_PROJECT_FRAME_RATE", foolV.pickerParam);
        assertEquals("23.98", foolV.pickerAdapter.mLastSelectedString);
        AppSession.sent();
        tap(foolV.aPickerFragment.getView(), R.id.pickerDone);
        // The picker opened on 23.98, and Done sends it as 24000.
        assertEquals("setParameter RCP_PARAM_PROJECT_FRAME_RATE 24000\n", AppSession.sent());
    }

    @Test
    public void sheetsDialogsCameraIdHelpAndPages() throws Exception {
        ctl = AppSession.connect(AppSession.launch(), standIn.port);
        View root = ctl.findViewById(android.R.id.content);
        // Clears intents left by launch and connect, so started() reads this test's activities.
        shadowOf(ctl.getApplication()).clearNextStartedActivities();
        AppSession.sent();

        // Record, pre-record, look-around: what each sends; the label keeps the camera's state.
        tap(root, R.id.master_recB);
        tap(root, R.id.master_prerecB);
        tap(root, R.id.master_lookAround);
        assertEquals("toggleRecordState\nsetParameterString RCP_PARAM_KEYACTION 108\nsetParameter RCP_PARAM_RECORD_FORMAT_LOOKAROUND 1\n", AppSession.sent());
        // The label stays REC because this camera does not change its record state.
        assertEquals("REC", text(R.id.master_recB));

        // Action sheets opened by the master and one button of each; the background closes a sheet and sends nothing.
        Object[][] sheets = {
                {R.id.master_HDRx, R.id.aButton2, "setParameter RCP_PARAM_HDR_FACTOR 32\nsetParameter RCP_PARAM_RECORD_HDR_MODE 1\nsetParameter RCP_PARAM_HDR_FACTOR 32\n"},
                {R.id.master_MMmode, R.id.aButton1, "setParameter RCP_PARAM_MM_MODE 2\n"},
                {R.id.master_TOOLS, R.id.aButton1, "setParameter RCP_PARAM_FALSE_COLOR_MODE 3\n"},
                {R.id.master_ipp2_b, R.id.aButton2, "setParameter RCP_PARAM_IMAGE_PIPELINE_MODE 0\n"},
                {R.id.master_media_b, R.id.aButton1, "setParameterString RCP_PARAM_KEYACTION 10\n"},
                {R.id.master_power_b, R.id.aButton3, "setParameterString RCP_PARAM_KEYACTION 113\n"}};
        // Each row gives the opener, the button pressed in its sheet and the exact commands
        // expected; each sheet must finish after the press.
        for (Object[] s : sheets) {
            tap(root, (Integer) s[0]);
            Activity sheet = started(foolActivity_actionSheet.class);
            tap(sheet.findViewById(android.R.id.content), (Integer) s[1]);
            assertEquals(s[2], AppSession.sent());
            assertTrue(sheet.isFinishing());
        }
        tap(root, R.id.master_HDRx);
        Activity sheet = started(foolActivity_actionSheet.class);
        // Tapping the sheet's background closes it without sending.
        tap(sheet.findViewById(android.R.id.content), R.id.actionBackground);
        assertEquals("", AppSession.sent());
        assertTrue(sheet.isFinishing());
        // Tools opened before the camera's false colour list came: its entries show once it arrives.
        List<String> colours = foolV.falseColorList;
        // An empty list stands for one not yet received; restoring it after the sheet opens and
        // idling 600 ms checks that the sheet fills its buttons late.
        foolV.falseColorList = new ArrayList<>();
        tap(root, R.id.master_TOOLS);
        sheet = started(foolActivity_actionSheet.class);
        foolV.falseColorList = colours;
        AppSession.idle(600);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.aButton1).getVisibility());

        // Shutdown re-opens the power sheet as its confirm sheet; only Confirm sends. Format media sends at once.
        tap(root, R.id.master_power_b);
        // The power sheet's fourth button sends nothing and starts a second sheet to confirm.
        tap(started(foolActivity_actionSheet.class).findViewById(android.R.id.content), R.id.aButton4);
        assertEquals("", AppSession.sent());
        Activity confirm = started(foolActivity_actionSheet.class);
        assertEquals("CONFIRM SHUTDOWN", ((TextView) confirm.findViewById(R.id.aButton1)).getText().toString().toUpperCase());
        tap(confirm.findViewById(android.R.id.content), R.id.aButton1);
        tap(root, R.id.master_media_b);
        tap(started(foolActivity_actionSheet.class).findViewById(android.R.id.content), R.id.aButton5);
        assertEquals("setParameterString RCP_PARAM_KEYACTION 19\nsetParameter RCP_PARAM_MEDIA_FORMAT 0\n", AppSession.sent());

        // Camera ID letter, position, colour.
        String ids = "";
        // A new camera ID screen is opened for each of the letter, position and colour buttons,
        // and each press closes it.
        for (int b : new int[]{R.id.idCbutton, R.id.idRightButton, R.id.idBlueButton}) {
            tap(root, R.id.master_camIDB);
            Activity camId = started(foolActivity_camID.class);
            tap(camId.findViewById(android.R.id.content), b);
            assertTrue(camId.isFinishing());
            ids += AppSession.sent();
        }
        // Each of the three buttons sends the value 2 for its own slate field.
        assertEquals("setParameter RCP_PARAM_SLATE_CAMERA_ID 2\nsetParameter RCP_PARAM_SLATE_CAMERA_POS 2\nsetParameter RCP_PARAM_SLATE_CAMERA_COLOR 2\n", ids);

        // Slate quick edits: an out-of-range take is refused, a good one and a scene are sent.
        tap(root, R.id.master_takeB);
        Activity d = started(foolActivity_dialog.class);
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("0");
        tap(d.findViewById(android.R.id.content), R.id.dialog_set_b);
        // A take of 0 is refused, so the dialog stays open.
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("12");
        tap(d.findViewById(android.R.id.content), R.id.dialog_set_b);
        assertTrue(d.isFinishing());
        tap(root, R.id.master_sceneB);
        d = started(foolActivity_dialog.class);
        // The scene dialog opens prefilled with 12A.
        assertEquals("12A", ((EditText) d.findViewById(R.id.dialog_edit)).getText().toString());
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("14B");
        tap(d.findViewById(android.R.id.content), R.id.dialog_set_b);
        assertEquals("setParameter RCP_PARAM_SLATE_TAKE 12\nsetParameterString RCP_PARAM_SLATE_SCENE 14B\n", AppSession.sent());
        tap(root, R.id.master_prodB);                                 // a production name: cut to the camera's 32 characters
        AppSession.answerDialog("THE STAND-IN PRODUCTION, NIGHT SHOOT TWO");
        // The 40-character name keeps its first 32 characters, ending at NIGHT S.
        assertEquals("setParameterString RCP_PARAM_SLATE_PRODUCTION THE STAND-IN PRODUCTION, NIGHT S\n", AppSession.sent());

        // Help with the master's text.
        tap(root, R.id.master_help_b);
        Intent help = shadowOf(ctl.getApplication()).getNextStartedActivity();
        assertEquals("PREVIEW", help.getStringExtra("title"));
        // The help intent carries the master's help string in upper case under PREVIEW.
        assertEquals(ctl.getString(R.string.help_master).toUpperCase(), help.getStringExtra("text"));

        // The page buttons open their pages.
        Object[][] pages = {{R.id.master_page_focus, "focus"}, {R.id.master_page_slate, "slate"}, {R.id.master_page_keys, "keys"},
                {R.id.master_page_presets, "presets"}, {R.id.master_page_look, "look"}, {R.id.master_page_curves, "curves"},
                {R.id.master_page_cdl, "cdl"}, {R.id.master_page_lgg, "lgg"}, {R.id.master_page_rec_settings, "recsettings"},
                {R.id.master_rec_pb_b, "playback"}};
        // Each page button must cover the master; hideFragment with the page's name uncovers it
        // again.
        for (Object[] p : pages) {
            tap(root, (Integer) p[0]);
            assertTrue((String) p[1], foolV.aMasterFragment.isCovered);
            ctl.hideFragment((String) p[1]);
            AppSession.idle(800);
            assertFalse((String) p[1], foolV.aMasterFragment.isCovered);
        }
        // Playback is the last page and the only one whose button writes, sending playback state
        // 1.
        assertTrue(AppSession.sent().endsWith("setParameter RCP_PARAM_PLAYBACK_STATE 1\n"));
    }
}
