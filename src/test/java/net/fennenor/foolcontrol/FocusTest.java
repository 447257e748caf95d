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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;


/** The focus page from the app's start; a phone-sized screen so its lower rows get their height. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FocusTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    private foolActivity_cameraController ctl;

    @Test
    public void knobMarksKnobSetupRackSpeedAndReopen() throws Exception {
        aFocusFragment f = open();
        assertEquals(View.VISIBLE, ctl.findViewById(R.id.manualMode).getVisibility());
        assertEquals("2.50 M", text(R.id.manualDistB).toUpperCase());

        // Knob: a half turn (2 rotations) sends a new position; the camera keeps its own and the knob follows it back.
        drag(ctl.findViewById(R.id.touchKnob), 0.9f, 0.5f, 0.5f, 0.9f, 0.1f, 0.5f);
        float turned = f.rotaryKnobValue;
        assertEquals(0.75f, turned, 0.01f);
        tap(R.id.m0);                                                   // a mark at the turned position
        assertTrue(logged("dropped sendCore S:HCFOCUS:" + (int) (0.625f * 65535) + ":"));
        AppSession.idle(1500);
        assertEquals(500, ((ProgressBar) ctl.findViewById(R.id.focusProgressBar)).getProgress());
        assertTrue(f.markerButtons[0].isSet);

        // Name dialog on an unset mark: an empty name takes the slot's own; a second mark at the same place replaces it.
        hold(ctl.findViewById(R.id.m1));
        setDialog("");
        assertTrue(f.markerButtons[1].isSet);
        assertEquals("PURPLE", f.markerButtons[1].name);
        hold(ctl.findViewById(R.id.m2));
        setDialog("wide");
        assertEquals("WIDE", f.markerButtons[2].name);
        assertFalse(f.markerButtons[1].isSet);
        assertEquals(2, marks());
        // Rack to the first mark (sorted by distance, m1 shows it now): eased steps of S:HCFOCUS, ending on the mark.
        ShadowLog.clear();
        tap(R.id.m1);
        AppSession.idle(3000);
        assertTrue(logged("dropped sendCore S:HCFOCUS:" + (int) (turned * 65535) + ":"));
        assertTrue(ShadowLog.getLogsForTag("RCPCamera").size() > 20);
        AppSession.idle(1500);

        // A hold on a set mark removes it (sorted: m0 shows the nearer mark, WIDE); a hold on the centre clears all; a tap fills one.
        hold(ctl.findViewById(R.id.m0));
        assertFalse(f.markerButtons[2].isSet);
        assertEquals(1, marks());
        View center = ctl.findViewById(R.id.centerB);
        center.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(foolV.longPress + 100);
        AppSession.idle(200);
        center.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0, marks());
        tap(R.id.centerB);
        assertEquals(1, marks());

        // Knob setup: direction, rotations, near limit at the knob, far refused at near, clear.
        tap(R.id.dirB);
        tap(R.id.rotationB);
        tap(R.id.setNear);
        tap(R.id.setFar);
        assertEquals(0, foolV.preferences.getInt("focus_direction", 1));
        assertEquals(3, foolV.preferences.getInt("focus_rotation", 2));
        assertEquals(f.rotaryKnobValue, foolV.preferences.getFloat("focus_near", 0), 0.001f);
        assertEquals(1f, foolV.preferences.getFloat("focus_far", 1), 0f);
        tap(R.id.clearLimits);
        assertEquals(0f, foolV.preferences.getFloat("focus_near", 1), 0f);

        // Rack speed: the slider, then the dialog; it shows seconds even after another dialog left its own divider.
        ((SeekBar) ctl.findViewById(R.id.rack_slider)).setProgress(3500);
        assertEquals(3.5f, foolV.preferences.getFloat("rack_speed", 0), 0.001f);
        foolV.dialogDivider = 100000; foolV.dialogDigits = 5;          // as the CDL luma dialog leaves them
        tap(R.id.rackSpeedB);
        foolActivity_dialog d = dialog();
        assertEquals("3.5", ((TextView) d.findViewById(R.id.dialog_edit)).getText().toString());
        ((TextView) d.findViewById(R.id.dialog_edit)).setText("4.5");
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        assertEquals(4.5f, foolV.preferences.getFloat("rack_speed", 0), 0.001f);

        // Close and reopen: the page comes back with its mark.
        tap(R.id.focus_close);
        AppSession.idle(800);
        assertFalse(f.isActive);
        open();
        assertEquals(1, marks());
        assertTrue(f.markerButtons[0].isSet);
    }

    @Test
    public void autofocusApertureAssistsOptionsRecordAndHelp() throws Exception {
        open();
        // The camera in AF mode 5: the auto panel with its rack row; each control sends its write (dropped).
        AppSession.cameraSets(standIn.port, "AFMODE:5");
        assertEquals("AF : TOUCH RACK", text(R.id.af_modeB));
        assertEquals(View.VISIBLE, ctl.findViewById(R.id.autoMode).getVisibility());
        assertEquals(View.VISIBLE, ctl.findViewById(R.id.autoRackView).getVisibility());
        assertEquals(View.GONE, ctl.findViewById(R.id.manualMode).getVisibility());
        for (int id : new int[]{R.id.engageAF, R.id.AFzoneB, R.id.toggleAFsizeB, R.id.recenterAFB, R.id.RACK_A, R.id.RACK_D, R.id.muchMore}) tap(id);
        assertEquals("setParameterString RCP_PARAM_KEYACTION 11|setParameter RCP_PARAM_AF_ZONE 1|setParameterString RCP_PARAM_KEYACTION 53|"
                + "setParameterString RCP_PARAM_KEYACTION 22|setParameterString RCP_PARAM_KEYACTION 131|setParameterString RCP_PARAM_KEYACTION 134|"
                + "setParameter RCP_PARAM_AF_MODE 0|", sent());
        AppSession.cameraSets(standIn.port, "AFMODE:0");
        assertEquals(View.VISIBLE, ctl.findViewById(R.id.manualMode).getVisibility());
        // The AF mode button opens its picker; Done sends the pick.
        tap(R.id.af_modeB);
        AppSession.idle(800);
        assertEquals("Manual Continuous Touch Rack", String.join(" ", foolV.pickerAdapter.pParamStrings).trim());
        ((ListView) foolV.aPickerFragment.getView().findViewById(R.id.fpicker_listview)).performItemClick(null, 3 + 1, 0);
        AppSession.idle(1500);
        tap(R.id.pickerDone);
        assertEquals("setParameter RCP_PARAM_AF_MODE 1|", sent());

        // Aperture: "Wide Open 10S" opens the iris and puts the old stop back 10 s later.
        tap(R.id.apertureB);
        AppSession.idle(800);
        assertEquals("RCP_PARAM_APERTURE", foolV.pickerParam);
        tap(R.id.pickerCustomB1);
        assertTrue(sent().endsWith("setParameter RCP_PARAM_APERTURE 1|"));   // a live picker: opening it sends the current stop
        AppSession.idle(10500);
        assertTrue(sent().contains("setParameter RCP_PARAM_APERTURE 280|"));

        // Assists: edge and focus check switch false colour on, or off when it is already on; magnify, metric, record.
        for (int id : new int[]{R.id.edge, R.id.focus_check, R.id.magnifyB, R.id.metricB, R.id.focus_rec}) tap(id);
        AppSession.cameraSets(standIn.port, "FALSECOL:4");
        tap(R.id.edge);
        assertEquals("setParameter RCP_PARAM_FALSE_COLOR_MODE 4|setParameter RCP_PARAM_FALSE_COLOR_MODE 3|setParameter RCP_PARAM_MAGNIFY_STATE 1|"
                + "setParameter RCP_PARAM_FOCUS_DIST_DISPLAY_MODE 1|toggleRecordState|setParameter RCP_PARAM_FALSE_COLOR_MODE 0|", sent());
        tap(R.id.tools);
        assertEquals("TOOLS", foolV.actionSheetTitle);
        assertEquals(foolActivity_actionSheet.class.getName(), next().getComponent().getClassName());

        // Options pop: sort order (app preference), hand controller reinit (dropped).
        tap(R.id.focus_options);
        AppSession.idle(800);
        tap(R.id.focus_sort);
        assertFalse(foolV.preferences.getBoolean("sortfocus", true));
        ShadowLog.clear();
        tap(R.id.focus_reinit);
        assertEquals("setParameterUnsigned RCP_PARAM_HAND_CONTROLLER_REINIT 0|", sent());

        tap(R.id.focus_help_b);
        assertEquals("FOCUS HELP", next().getStringExtra("title"));
        tap(R.id.focus_close);
        AppSession.idle(800);
        assertFalse(foolV.aFocusFragment.isActive);
    }

    private aFocusFragment open() throws Exception {
        if (ctl == null) ctl = AppSession.connect(AppSession.launch(), standIn.port);
        tap(R.id.master_page_focus);
        AppSession.idle(1500);
        assertTrue(foolV.aFocusFragment.isActive);
        ShadowLog.clear();
        return foolV.aFocusFragment;
    }

    private void tap(int id) {
        AppSession.tap(ctl.findViewById(id));
        AppSession.idle(100);
    }

    private String text(int id) {
        return ((TextView) ctl.findViewById(id)).getText().toString();
    }


    private static String sent() {
        return AppSession.sent().replace('\n', '|');
    }

    private static boolean logged(String s) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("RCPCamera")) if (l.msg.contains(s)) return true;
        return false;
    }

    private static int marks() {
        int n = 0;
        for (String m : foolV.preferences.getString("focus_Marks", "").split("@\\*@")) if (m.startsWith("1|")) n++;
        return n;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static foolActivity_dialog dialog() {
        AppSession.idle(200);
        Intent in = next();
        assertEquals(foolActivity_dialog.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(foolActivity_dialog.class, in).setup().get();
    }

    private static void setDialog(String text) {
        foolActivity_dialog d = dialog();
        ((TextView) d.findViewById(R.id.dialog_edit)).setText(text);
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        assertTrue(d.isFinishing());
    }

    /** A marker hold: its long action is timed by the events' own clock. */
    private static void hold(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + foolV.longPress, MotionEvent.ACTION_MOVE, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + foolV.longPress + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppSession.idle(100);
    }

    private static void drag(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth();
        for (int i = 0; i < xy.length; i += 2) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, a, xy[i] * w, xy[i + 1] * w, 0));
            if (a != MotionEvent.ACTION_UP) AppSession.idle(100);
        }
    }
}
