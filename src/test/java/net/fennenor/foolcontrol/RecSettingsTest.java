package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecSettingsTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    private foolActivity_cameraController ctl;

    @Test
    public void pickersDialogsRampsMenusRecordHelpAndClose() throws Exception {
        ctl = AppSession.connect(AppSession.launch(), standIn.port);
        tap(R.id.master_page_rec_settings);
        AppSession.idle(1500);
        assertTrue(foolV.aRecSettingsFragment.isActive);
        // Labels follow the camera's values.
        assertEquals("8:1", text(R.id.RS_REDCode_b));
        assertEquals("10 SECONDS", text(R.id.RS_preRECdur_b).toUpperCase());
        // The camera changes REDCODE, and puts record mode and storage on their second entry (a pick then moves to the first).
        AppSession.cameraSets(standIn.port, "REDCODE:300", "RECMODE:1", "PRISTOR:1");
        assertEquals("3:1", text(R.id.RS_REDCode_b));
        ShadowLog.clear();

        // Formats by aspect: all "K" formats, or the 2:1 ones only; Done sends the pick.
        assertEquals("[8K 2:1, 8K 17:9, 7K 17:9, 6K 17:9, 5K 17:9, 8K 2.4:1, 8K HD ANA 1.3x, 6K HD ANA 1.3x, 8K 6:5 ANA 2x, 7K 4:3 ANA 2x]", open(R.id.RS_format_b));
        tap(R.id.pickerCancel);
        assertEquals("[8K 2:1]", open(R.id.RS_21_b));
        tap(R.id.pickerDone);
        assertEquals("setParameter RCP_PARAM_RECORD_FORMAT 0|", sent());
        // Record mode sends on the pick; storage only on Done; the ProRes codec and calibrations open filled.
        assertEquals("[Motion, Timelapse, Frame Trigger, Speed Ramp]", open(R.id.RS_recMode_b));
        pick(0);
        assertEquals("setParameter RCP_PARAM_RECORD_MODE 0|", sent());
        open(R.id.RS_storage_b);
        pick(0);
        assertEquals("", sent());
        tap(R.id.pickerDone);
        assertEquals("setParameter RCP_PARAM_PRIMARY_STORAGE 0|", sent());
        assertEquals("[ProRes 4444, ProRes 4444 XQ, ProRes 422 HQ, ProRes 422, ProRes 422 LT]", open(R.id.RS_codec_b));
        tap(R.id.pickerCancel);
        assertEquals("[Cal 5600K, Cal 3200K]", open(R.id.RS_calibName_b));
        tap(R.id.pickerCancel);
        assertEquals("", sent());

        // Timelapse frames, the camera's 1..999: no more digits than 999 has; below 1 the dialog stays open; inside, the value is sent.
        tap(R.id.RS_timelapse_b);
        foolActivity_dialog d = dialog();
        TextView edit = d.findViewById(R.id.dialog_edit);
        assertEquals("1", edit.getText().toString());
        edit.setText("1000");
        assertEquals("100", edit.getText().toString());
        enter(d, "0");
        assertFalse(d.isFinishing());
        enter(d, "12");
        assertTrue(d.isFinishing());
        tap(R.id.RS_postF_b);
        enter(dialog(), "5");
        assertEquals("setParameter RCP_PARAM_RECORD_TIMELAPSE_FRAMES 12|setParameter RCP_PARAM_RECORD_POST_FRAME_COUNT 5|", sent());

        // Speed ramps A-D and reset, pre-record, look-around, record.
        for (int id : new int[]{R.id.RS_SRA_b, R.id.RS_SRB_b, R.id.RS_SRC_b, R.id.RS_SRD_b, R.id.RS_SRreset_b, R.id.RS_prerec_b, R.id.RS_lookAround_b, R.id.RS_rec_b}) tap(id);
        assertEquals("setParameterString RCP_PARAM_KEYACTION 103|setParameterString RCP_PARAM_KEYACTION 114|setParameterString RCP_PARAM_KEYACTION 115|"
                + "setParameterString RCP_PARAM_KEYACTION 116|setParameterString RCP_PARAM_KEYACTION 117|setParameterString RCP_PARAM_KEYACTION 108|"
                + "setParameter RCP_PARAM_RECORD_FORMAT_LOOKAROUND 1|toggleRecordState|", sent());

        // An injected menu opens the camera menu screen under its title; the menu button closes it, and opens the camera's menu.
        tap(R.id.RS_SRsetup_b);
        AppSession.idle(800);
        assertEquals("SPEED RAMP", foolV.rootMenuLabel);
        assertTrue(foolV.aMenuTreeFragment.isActive);
        // The A button shows the camera's rate (fps x 1001); RAMP A FPS opens a number dialog whose answer is sent as an int.
        assertEquals("24.0", text(R.id.RS_SRA_b));
        ListView rows = ctl.findViewById(R.id.menutree_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        enter(dialog(), "48");
        assertEquals("setParameter RCP_PARAM_RAMP_A_FPS 48048|", sent());
        tap(R.id.RS_menu_ib);
        AppSession.idle(800);
        assertFalse(foolV.aMenuTreeFragment.isActive);
        tap(R.id.RS_menu_ib);
        AppSession.idle(800);
        assertTrue(foolV.aMenuTreeFragment.isActive);
        assertEquals("MENU", foolV.rootMenuLabel);
        tap(R.id.RS_menu_ib);
        AppSession.idle(800);
        // Held (its time is read off the wall clock), pre-record opens its menu instead of sending its key action.
        sent();
        View pre = ctl.findViewById(R.id.RS_prerec_b);
        pre.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(foolV.longPress + 100);
        AppSession.idle(800);
        pre.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("PRE RECORD", foolV.rootMenuLabel);
        assertTrue(foolV.aMenuTreeFragment.isActive);
        assertEquals("", sent());

        tap(R.id.RS_help_ib);
        assertEquals("RECORD SETTINGS HELP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("title"));
        tap(R.id.RS_close_ib);
        AppSession.idle(800);
        assertFalse(foolV.aRecSettingsFragment.isActive);
    }

    private void tap(int id) {
        AppSession.tap(ctl.findViewById(id));
        AppSession.idle(100);
    }

    private String text(int id) {
        return ((TextView) ctl.findViewById(id)).getText().toString();
    }

    /** Opens a picker from its button; returns the entries it shows. */
    private String open(int id) {
        tap(id);
        for (int t = 0; t < 40 && !aPickerFragment.pickerisReady; t++) AppSession.idle(100);   // shown once the camera's list is in
        AppSession.idle(300);
        List<String> l = new ArrayList<>(foolV.pickerAdapter.pParamStrings);
        l.removeIf(String::isEmpty);
        return l.toString();
    }

    private void pick(int row) {
        ListView lv = foolV.aPickerFragment.getView().findViewById(R.id.fpicker_listview);
        lv.performItemClick(null, row + 3, 0);
        AppSession.idle(800);
    }

    private static String sent() {
        return AppSession.sent().replace('\n', '|');
    }

    private static foolActivity_dialog dialog() {
        AppSession.idle(200);
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(foolActivity_dialog.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(foolActivity_dialog.class, in).setup().get();
    }

    private static void enter(foolActivity_dialog d, String text) {
        ((TextView) d.findViewById(R.id.dialog_edit)).setText(text);
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
    }
}
