package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The master's GIO zones and its PV pages (initDXLui): swipes and what their dxlButtons do, behind the view-only gate. */
@RunWith(RobolectricTestRunner.class)
public class MasterPvPagesTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule(
            "p|FALSECOL|260|RCP_PARAM_FALSE_COLOR_MODE|is|4|Tools|3", "l|FALSECOL|0=False Color OFF|1=Video Mode|2=Exposure Mode|3=GIO SCOPE");

    private View root;


    private View slot(int tag) {
        return ((ViewGroup) root.findViewById(R.id.PV_sideButtons_lay).findViewWithTag(String.valueOf(tag))).getChildAt(0);
    }

    private String title(int tag) {
        return ((TextView) slot(tag).findViewById(R.id.title_b)).getText().toString();
    }

    private void tap(View v) {
        AppSession.tap(v);
        AppSession.idle(800);
    }

    /** A finger drawn across the PV centre, below its buttons, by dx pixels. */
    private void swipe(int dx) {
        View c = root.findViewById(R.id.PV_CENTER_lay);
        long t = SystemClock.uptimeMillis();
        c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, c.getHeight() - 2, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx, c.getHeight() - 2, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, c.getHeight() - 2, 0));
        AppSession.idle(300);
    }

    @Test
    public void gioZonesAndPvPagesSwipeAndTheirButtonsAct() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        root = ctl.findViewById(android.R.id.content);
        AppSession.sent();

        // GIO scope on: its setup opens the zones from the camera's lists; a zone tap sends the list with that zone flipped, an unused zone nothing.
        assertEquals(View.VISIBLE, root.findViewById(R.id.GIOsetup).getVisibility());
        tap(root.findViewById(R.id.GIOsetup));
        TextView zone3 = root.findViewById(R.id.gioB3);
        assertEquals("Zone 3", zone3.getText().toString());
        assertEquals(0xFF0000FF, ((android.graphics.drawable.ColorDrawable) zone3.getBackground()).getColor());
        tap(root.findViewById(R.id.gioB2));
        tap(root.findViewById(R.id.gioB4));
        tap(root.findViewById(R.id.gioBackground));
        tap(root.findViewById(R.id.master_GIOtoggle));
        assertEquals("setList RCP_PARAM_GIO_SCOPE_ZONES 0|1|2 1|0|0\nsetParameterString RCP_PARAM_KEYACTION 169\n", AppSession.sent());

        // Home page: the eight home buttons; ISO opens its picker filled from the camera, Playback sends the state.
        assertEquals(0, foolV.dxlPage);
        assertEquals(View.VISIBLE, root.findViewById(R.id.PV_mainPage_lay).getVisibility());
        assertEquals("FPS ISO Shutter Color Temp SPHERICAL REDCode Monitor Playback",
                String.join(" ", title(0), title(1), title(2), title(3), title(4), title(5), title(6), title(7)));
        assertEquals("23.98 800 180°", ((android.widget.Button) slot(0).findViewById(R.id.value_b)).getText() + " " + ((android.widget.Button) slot(1).findViewById(R.id.value_b)).getText()
                + " " + ((android.widget.Button) slot(2).findViewById(R.id.value_b)).getText());
        tap(slot(1).findViewById(R.id.dxlButton_b));
        assertEquals("RCP_PARAM_ISO", foolV.pickerParam);
        assertEquals("800", foolV.pickerAdapter.mLastSelectedString);
        tap(foolV.aPickerFragment.getView().findViewById(R.id.pickerCancel));
        AppSession.sent();
        // Shutter: the picker's title opens the angle's own dialog, which keeps to the camera's bounds.
        tap(slot(2).findViewById(R.id.dxlButton_b));
        AppSession.sent();
        tap(foolV.aPickerFragment.getView().findViewById(R.id.pickerTitle));
        Activity d = Robolectric.buildActivity(foolActivity_dialog.class, AppSession.started(foolActivity_dialog.class)).setup().get();
        assertEquals("Shutter Angle: 1.0°  TO  360.0°", ((TextView) d.findViewById(R.id.dialog_title)).getText() + ": " + ((TextView) d.findViewById(R.id.dialog_bounds)).getText());
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("400");
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("90");
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        assertEquals("setParameter RCP_PARAM_EXPOSURE_ANGLE 90000\n", AppSession.sent());
        tap(slot(7).findViewById(R.id.dxlButton_b));
        assertEquals("setParameter RCP_PARAM_PLAYBACK_STATE 1\n", AppSession.sent());
        // View-only: the camera stays out of playback, so the page it opened closes again.
        assertEquals(0, foolV.getCacheInt("RCP_PARAM_PLAYBACK_STATE"));
        assertFalse(foolV.aMasterFragment.isCovered);

        // Monitor jumps to the monitor page; holding its slot 5 assigns another monitor, kept in the app only.
        tap(slot(6).findViewById(R.id.dxlButton_b));
        assertEquals(2, foolV.dxlPage);
        assertEquals(View.VISIBLE, root.findViewById(R.id.PV_monPage_lay).getVisibility());
        assertEquals("SDI 1", title(0));
        assertEquals("Operator LCD", title(5));
        View hold = slot(5).findViewById(R.id.dxlButton_b);
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));   // a second finger: the press is cancelled
        assertEquals(1f, hold.getAlpha(), 0f);
        Thread.sleep(foolV.longPress);                                // the hold is timed on the wall clock
        AppSession.idle(300);
        assertEquals("NADA", foolV.pickerParam);                      // no long action: no assign picker
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppSession.idle(11000);
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("RCP_DXLASSIGN", foolV.pickerParam);
        ListView list = foolV.aPickerFragment.getView().findViewById(R.id.fpicker_listview);
        assertEquals("Operator LCD", foolV.pickerAdapter.mLastSelectedString);
        list.performItemClick(null, 3 + 1, 0);
        AppSession.idle(1500);
        tap(foolV.aPickerFragment.getView().findViewById(R.id.pickerDone));
        assertEquals("Top LCD", title(5));
        assertTrue(foolV.preferences.getString("dxlmon_L", "").contains("|Top LCD|Color Space|"));
        assertEquals("", AppSession.sent());

        // Swipes: left to the audio page, left again wraps to home, right wraps back to audio, then user page.
        swipe(-250);
        assertEquals(3, foolV.dxlPage);
        assertEquals(View.VISIBLE, root.findViewById(R.id.PV_audioPage_lay).getVisibility());
        assertEquals("Ch.1 Gain", title(0));
        swipe(-250);
        assertEquals(0, foolV.dxlPage);
        swipe(100);
        assertEquals(0, foolV.dxlPage);
        swipe(250);
        assertEquals(3, foolV.dxlPage);
        swipe(-250);
        swipe(-250);
        assertEquals(1, foolV.dxlPage);

        // User page: an empty slot opens the assign picker, filled with the assignable settings.
        assertEquals("---", title(2));
        tap(slot(2).findViewById(R.id.dxlButton_b));
        assertEquals("RCP_DXLASSIGN", foolV.pickerParam);
        assertEquals(foolV.DXLuserAssignMain.length + 6, list.getCount());
        tap(foolV.aPickerFragment.getView().findViewById(R.id.pickerCancel));
        assertEquals("", AppSession.sent());

        // The PV button opens the DXL sheet; Assistant switches the side.
        shadowOf(ctl.getApplication()).clearNextStartedActivities();
        tap(root.findViewById(R.id.master_pvButton_ib));
        Intent i = shadowOf(ctl.getApplication()).getNextStartedActivity();
        assertEquals("DXL", foolV.actionSheetTitle);
        Activity sheet = Robolectric.buildActivity(foolActivity_actionSheet.class, i).setup().get();
        tap(sheet.findViewById(R.id.aButton4));
        assertEquals("Assistant", ((TextView) root.findViewById(R.id.master_PV_opass_b)).getText().toString());
        assertEquals("", AppSession.sent());
    }
}
