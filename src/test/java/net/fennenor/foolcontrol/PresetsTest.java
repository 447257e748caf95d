package net.fennenor.foolcontrol;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    /**
     * Night's settings are ISO 3200, DELAY 1 and FSMODE 6. Applying it sends ISO and FSMODE, and
     * DELAY only makes the app wait between them.
     */
    private static final String NIGHT = "Night•24/01/01 10:00•ISO 3200•0.6•ISO;3200*DELAY;1*FSMODE;6";

    private static void tap(foolActivity_cameraController ctl, int id) {
        AppSession.tap(ctl.findViewById(id));
        AppSession.idle(300);
    }

    /**
     * Returns "" when nothing is stored.
     */
    private static String stored() {
        return foolV.preferences.getString("campresets", "");
    }

    /**
     * Uses the laid-out child, not an adapter-built view, so the row must be on screen.
     */
    private static void tapRow(ListView list, int row) {
        AppSession.tap(list.getChildAt(row).findViewById(R.id.presetMainButton));
        AppSession.idle(300);
    }

    /**
     * Commits the presets before launch so the app reads them when it starts.
     */
    private foolActivity_cameraController openPresets(String presets) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("FOOL_PREFS", Context.MODE_PRIVATE).edit().putString("campresets", presets).commit();
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        tap(ctl, R.id.master_page_presets);
        return ctl;
    }

    @Test
    public void presetsAreSavedFromTheCameraRenamedAppliedAndDeletedByHolding() throws Exception {
        // One record, closed by its separator, gives one row.
        foolActivity_cameraController ctl = openPresets(NIGHT + "@*@");
        ListView list = ctl.findViewById(R.id.presets_list);
        assertEquals(1, list.getAdapter().getCount());

        tapRow(list, 0);                                         // Night selected: the new preset goes above it
        tap(ctl, R.id.presets_newPreset_b);
        tap(ctl, R.id.presets_SELECTALL_b);
        AppSession.idle(1000);                                   // the camera answers the G: reads
        tap(ctl, R.id.presets_SAVE_b);
        AppSession.answerDialog("Day");
        assertEquals(2, list.getAdapter().getCount());
        // The new preset is the first record, placed above the selected Night.
        String day = stored().split("@\\*@")[0];
        // The saved values are the ones read from the camera. RCURVE is left out.
        assertTrue(day, day.startsWith("Day•") && day.contains("ISO;800*") && day.contains("COLTMP;5600*TINT;0") && !day.contains("RCURVE;"));
        assertTrue(stored().endsWith("@*@" + NIGHT + "@*@"));
        AppSession.tap(ctl.findViewById(R.id.presets_apply_b));  // the selection moved down with Night
        AppSession.idle(1500);
        assertEquals("sendCore S:ISO:3200:\nsendCore S:FSMODE:6:\n", AppSession.sent());

        AppSession.idle(300);
        tapRow(list, 0);
        tap(ctl, R.id.presets_rename_b);
        AppSession.answerDialog("Day 2");
        assertTrue(stored().startsWith("Day 2•"));

        tapRow(list, 1);
        long t0 = SystemClock.uptimeMillis();                   // the app's clock (animations move it on too)
        AppSession.tap(ctl.findViewById(R.id.presets_apply_b));
        String fan = "view-only: dropped sendCore S:FSMODE:6:";
        for (int i = 0; i < 40 && !AppSession.dropped().contains(fan); i++) AppSession.idle(50);
        // Polled up to 40 rounds of 50 ms. The elapsed app time must cover the delay.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 1100);    // 0.05 s + DELAY;1 + 0.05 s after ISO
        assertEquals(Arrays.asList("view-only: dropped sendCore S:ISO:3200:", fan), AppSession.dropped());
        AppSession.idle(200);
        assertEquals("PRESET NIGHT APPLIED.", ShadowToast.getTextOfLatestToast());
        // The ISO write was dropped, so the cached ISO keeps the camera's 800.
        assertEquals(800, foolV.getCacheInt("RCP_PARAM_ISO"));

        tapRow(list, 1);
        View delete = ctl.findViewById(R.id.presets_delete_b);
        long now = SystemClock.uptimeMillis();
        // A press held for foolV.longPress before release deletes the selected Night.
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(foolV.longPress);                          // the hold is timed on the wall clock
        AppSession.idle(300);
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now + foolV.longPress, MotionEvent.ACTION_UP, 1, 1, 0));
        AppSession.idle(300);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(stored().contains("Night•"));          // the preset gone (Day 2 keeps a key bound to "Night Int")

        tap(ctl, R.id.presets_help_Ib);
        assertEquals("PRESETS HELP", AppSession.started(foolActivity_help.class).getStringExtra("title"));
        tap(ctl, R.id.presets_close_ib);
        assertFalse(list.isShown());
    }

    @Test
    public void emptyNameNoGroupNoValueAndNoSelectionTakeTheCodesWay() throws Exception {
        // Nothing is stored, so the list starts empty.
        foolActivity_cameraController ctl = openPresets("");
        ListView list = ctl.findViewById(R.id.presets_list);
        tap(ctl, R.id.presets_apply_b);                          // nothing selected: apply and rename are off
        tap(ctl, R.id.presets_rename_b);
        tap(ctl, R.id.presets_newPreset_b);
        tap(ctl, R.id.presets_SELECTNONE_b);
        tap(ctl, R.id.presets_SAVE_b);
        assertNull(AppSession.started(foolActivity_dialog.class));          // no group: no name dialog
        tap(ctl, R.id.presets_ISO_b);
        AppSession.idle(700);
        tap(ctl, R.id.presets_SAVE_b);
        // An empty name falls back to a default name built from the camera, as the assertion
        // shows.
        AppSession.answerDialog("");
        assertTrue(stored(), stored().startsWith("FOOLCONTROL STANDIN-A Preset•") && stored().contains("•ISO;800*FLUT;0*"));

        tap(ctl, R.id.presets_newPreset_b);                      // ND 0: motion mount saves no value
        tap(ctl, R.id.presets_SELECTNONE_b);
        tap(ctl, R.id.presets_MOTIONMOUNT_b);
        tap(ctl, R.id.presets_SAVE_b);
        AppSession.answerDialog("MM");
        assertTrue(stored(), stored().startsWith("MM•") && stored().contains("••0.0•@*@FOOLCONTROL"));
        // With no selection, the new preset goes to the top of the list.
        assertEquals("MM", ((TextView) list.getChildAt(0).findViewById(R.id.presetName)).getText().toString());

        tapRow(list, 1);
        AppSession.tap(ctl.findViewById(R.id.presets_delete_b));  // a short tap deletes nothing
        AppSession.idle(300);
        long now = SystemClock.uptimeMillis();                   // a touch below the rows deselects
        // A touch 2 px above the list's bottom edge, below its rows, clears the selection.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, list.getHeight() - 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, list.getHeight() - 2, 0));
        tap(ctl, R.id.presets_apply_b);
        AppSession.idle(500);
        assertEquals(2, list.getAdapter().getCount());
        // With the selection cleared, apply sends no S: command at all.
        assertFalse(AppSession.dropped().toString().contains("sendCore S:"));
    }
}
