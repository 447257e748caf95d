/*
 * Drives the CDL, curves, LGG and look pages of the controller through taps and touch drags, and
 * checks the lines the app sends, the preferences it stores and which fragments are active. Each
 * test calls open() first: it connects to the rule's camera, taps the page's button, and discards
 * what was sent while opening. Every later AppSession.sent() call is then compared only against
 * the writes made since the previous call. Changes made on the camera side come in through
 * AppSession.cameraSets on the rule's port.
 */
package net.fennenor.foolcontrol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour pages (look IPP2 part, CDL, curves, LGG, big histogram) against the view-only stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ColourPagesTest {

    /**
     * Supplies the camera the app connects to; its port is passed to AppSession.connect and
     * cameraSets.
     */
    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    /**
     * Set by open(); tap() and text() look their views up here, so every test must call open()
     * before using them.
     */
    private foolActivity_cameraController ctl;

    /**
     * The 1.5 s idle lets the page finish opening before sent() drains its start-up writes, so the
     * test's first assertion starts from an empty log.
     */
    private void open(int pageButton) throws Exception {
        ctl = AppSession.connect(AppSession.launch(), standIn.port);
        tap(pageButton);
        AppSession.idle(1500);
        AppSession.sent();
    }


    /**
     * The 600 ms of looper time let the tap's posted work and its sends finish before the next
     * check reads them.
     */
    private void tap(int id) {
        AppSession.tap(ctl.findViewById(id));
        AppSession.idle(600);
    }

    private String text(int id) {
        return ((TextView) ctl.findViewById(id)).getText().toString();
    }

    /** A finger put down on v at (x0,y0) and moved to (x1,y1) in four steps, through the window as a screen touch goes. */
    static void drag(android.app.Activity a, View v, float x0, float y0, float x1, float y1) {
        // Events go to the decor view, not straight to v, so the window's hit-testing and any
        // interception by v's parents apply; at[] turns v-local points into window coordinates.
        View root = a.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
        for (int i = 1; i <= 4; i++) {
            // Step i lands i/4 of the way. For (5,5) to (60,60) the moves fall at 18.75, 32.5,
            // 46.25 and 60 plus the offset, and each 200 ms idle lets the view react between
            // moves.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + x0 + (x1 - x0) * i / 4, at[1] + y0 + (y1 - y0) * i / 4, 0));
            AppSession.idle(200);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1, 0));
        AppSession.idle(300);
    }

    @Test
    public void cdlDiscPrinterLightsResetsAndUndo() throws Exception {
        open(R.id.master_page_cdl);
        assertTrue(foolV.aCDLFragment.isActive);
        // the grade the camera reported is the first undo entry, 2.5 s (real time) after it settled
        for (int i = 0; i < 50 && ctl.foolCDLUndo.isEmpty(); i++) { Thread.sleep(200); AppSession.idle(200); }
        assertEquals(1, ctl.foolCDLUndo.size());
        View pad = ctl.findViewById(R.id.cdlTouch_lay);
        view_cdl_dot dot = ctl.findViewById(R.id.cdl_dot);
        // The dot is drawn once into an off-screen bitmap before its dX/dY are read as the start
        // point of the drag below.
        dot.draw(new Canvas(Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888)));   // one frame
        // a touch far from the dot starts no drag
        drag(ctl, pad, 5, 5, 60, 60);
        // An empty log means the far touch neither moved the grade nor sent anything.
        assertEquals("", AppSession.sent());
        drag(ctl, pad, dot.dX, dot.dY, dot.dX + 40, dot.dY - 30);
        String s = AppSession.sent();
        // (?s) lets the trailing .* run across the lines that follow the green offset.
        assertTrue(s, s.matches("(?s)setParameter RCP_PARAM_CDL_OFFSET_RED -?\\d+\nsetParameter RCP_PARAM_CDL_OFFSET_GREEN.*"));

        tap(R.id.cdl_pointLight_b);
        tap(R.id.pl3501);
        tap(R.id.pl3501);
        tap(R.id.pl3600);
        // Tapping pl3501 twice sends red 100 and then 200, so each tap adds 100; pl3600 then sends
        // red 0, green -200 and blue -200.
        assertEquals("setParameter RCP_PARAM_CDL_OFFSET_RED 100\nsetParameter RCP_PARAM_CDL_OFFSET_RED 200\n"
                + "setParameter RCP_PARAM_CDL_OFFSET_RED 0\nsetParameter RCP_PARAM_CDL_OFFSET_GREEN -200\nsetParameter RCP_PARAM_CDL_OFFSET_BLUE -200\n", AppSession.sent());
        tap(R.id.popBackground);
        tap(R.id.cdl_red_val_b);                                      // a channel's value dialog: a number, sent as an int
        AppSession.answerDialog("0.5");
        // The dialog's 0.5 goes out as 0.5 × 100000 = 50000.
        assertEquals("setParameter RCP_PARAM_CDL_OFFSET_RED 50000\n", AppSession.sent());
        tap(R.id.cdlPower_b);
        tap(R.id.cdl_resetIndiv_b);   // power is at its default: nothing to reset
        tap(R.id.cdlResetTop_b);
        s = AppSession.sent();
        // Reset top sends core lines, starting at the red offset and ending with saturation
        // 100000.
        assertTrue(s, s.startsWith("sendCore S:ROFFSET:0:\n") && s.contains("sendCore S:ROFFSET:0:\n") && s.endsWith("sendCore S:CSATURAT:100000:\n"));
        tap(R.id.cdlPrecision_b);
        assertEquals(12, foolV.preferences.getInt("cdlPrecision", 0));

        // the camera reports a new grade (set on its body): red alone goes up, so the hue stays 0 and only the
        // spread grows, and the dot is redrawn; one snapshot 2.5 s later, then undo/redo walk the history
        shadowOf(dot).clearWasInvalidated();
        AppSession.cameraSets(standIn.port, "ROFFSET:5000");
        assertTrue(shadowOf(dot).wasInvalidated());
        Thread.sleep(3000);   // the snapshot waits for the UI thread, so it can't change the list under a tap
        // Three seconds of plain sleep without idling leave the list at one entry, because the
        // snapshot is still waiting for the looper.
        assertEquals(1, ctl.foolCDLUndo.size());
        // Polls for up to 50 × 200 ms, idling each time, until the second snapshot lands.
        for (int i = 0; i < 50 && ctl.foolCDLUndo.size() < 2; i++) { Thread.sleep(200); AppSession.idle(200); }
        assertEquals(2, ctl.foolCDLUndo.size());
        tap(R.id.cdlUndo_b);
        // Undo sends the zero offsets of the older entry.
        assertTrue(AppSession.sent().startsWith("sendCore S:ROFFSET:0:\nsendCore S:GOFFSET:0:\n"));
        tap(R.id.cdlUndo_b);
        // A second undo, already at the oldest entry, sends nothing.
        assertEquals("", AppSession.sent());
        tap(R.id.cdlRedo_b);
        assertTrue(AppSession.sent().startsWith("sendCore S:ROFFSET:5000:\n"));
        assertEquals(1, ctl.cdlUndoIdx);
    }

    @Test
    public void curvesHistogramPopAndLgg() throws Exception {
        open(R.id.master_page_curves);
        assertTrue(foolV.aCurvesFragment.isActive);
        tap(R.id.curvesRed_b);
        View pad = ctl.findViewById(R.id.curvesTouch_lay);
        float w = pad.getWidth();
        drag(ctl, pad, w * 0.1f, w * 0.1f, w * 0.2f, w * 0.2f);   // no point there
        assertEquals("", AppSession.sent());
        // Both axes are scaled by the width. The middle point is dragged up and right, and the
        // final line shows the 500,500 point moved to 600,600.
        drag(ctl, pad, w / 2, w / 2, w * 0.6f, w * 0.4f);
        String s = AppSession.sent();
        // Only the end is checked, because the moves along the way also send curves.
        assertTrue(s, s.endsWith("sendCore S:RCURVE:0,0,250,250,600,600,750,750,1000,1000:\n"));
        tap(R.id.curvesResetIndividual_b);
        assertEquals("sendCore S:RCURVE:0,0,250,250,500,500,750,750,1000,1000:\n", AppSession.sent());
        tap(R.id.curvesResetTop_b);
        // Reset top sends four lines.
        assertEquals(4, AppSession.sent().split("\n").length);
        tap(R.id.curvesPrecision_b);
        assertEquals(6, foolV.preferences.getInt("curvesPrecision", 0));

        tap(R.id.curveshistogramView);
        assertEquals(View.VISIBLE, ctl.findViewById(R.id.bigHistoPop).getVisibility());
        tap(R.id.BHPtogleE);
        tap(R.id.BHPmode);
        // BHPtogleE sends key action 21 and BHPmode sets histogram type 1.
        assertEquals("setParameterString RCP_PARAM_KEYACTION 21\nsetParameter RCP_PARAM_HISTOGRAM_TYPE 1\n", AppSession.sent());
        tap(R.id.BHPBackground);
        assertFalse(ctl.findViewById(R.id.bigHistoPop).isShown());

        tap(R.id.curvesClose_ib);
        tap(R.id.master_page_lgg);
        CameraUIFragment lgg = null;
        // The LGG page is found by scanning the fragment manager's fragments for aLGGFragment.
        for (android.support.v4.app.Fragment f : ctl.getSupportFragmentManager().getFragments()) if (f instanceof aLGGFragment) lgg = (CameraUIFragment) f;
        assertTrue(lgg.isActive);
        // The button is looked up inside the LGG fragment's own view, so the match comes from that
        // page.
        AppSession.tap(lgg.getView().findViewById(R.id.focus_options));
        AppSession.idle(600);
        assertFalse(lgg.isActive);
    }

    @Test
    public void lookIpp2ExposureAdjustWhiteBalanceAndPickers() throws Exception {
        open(R.id.master_page_look);
        assertTrue(foolV.aLookFragment.isActive);
        // Both sides are upper-cased, so letter case in the label doesn't matter.
        assertEquals("Exp. Adjust : 0.00".toUpperCase(), text(R.id.lookIPP2expcomp_b).toUpperCase());
        tap(R.id.lookIPP2expcomp_b);
        assertEquals("-3", text(R.id.lookSliderMin_lab));
        View sb = ctl.findViewById(R.id.lookSliderMain);
        // Drags the slider's thumb from its centre to 90 % of its width.
        drag(ctl, sb, sb.getWidth() / 2f, sb.getHeight() / 2f, sb.getWidth() * 0.9f, sb.getHeight() / 2f);
        String s = AppSession.sent();
        assertTrue(s, s.startsWith("setParameter RCP_PARAM_EXPOSURE_ADJUST "));
        tap(R.id.WB_tungsten);
        tap(R.id.lookAutoWB_b);
        assertEquals("setParameter RCP_PARAM_COLOR_TEMPERATURE 3200\nsetParameter RCP_PARAM_TINT 0\nsetParameterString RCP_PARAM_KEYACTION 8\n", AppSession.sent());
        // The Kelvin label still shows 5600 K, since the camera reported no new temperature.
        assertEquals("5600 K", text(R.id.lookKelvin_b));
        tap(R.id.lookIPP2_OCS_b);
        AppSession.idle(1000);
        assertTrue(foolV.aPickerFragment.isActive);
        assertEquals("RCP_PARAM_OUTPUT_TRANSFORM", foolV.pickerParam);
        AppSession.tap(foolV.aPickerFragment.getView().findViewById(R.id.pickerCancel));
        tap(R.id.lookIPP2top_b);                                      // the IPP2 sheet
        assertEquals("IPP2", foolV.actionSheetTitle);
        assertNotNull(AppSession.started(foolActivity_actionSheet.class));

        tap(R.id.lookLutMenu_b);                                      // LUTs, In Camera: an entry selected, Delete sends its name
        ListView list = ctl.findViewById(R.id.menutree_list);
        // Row 1 is clicked with a view from the adapter, as a real click on it would pass.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        AppSession.idle(1000);
        ListView ml = ctl.findViewById(R.id.multi_action_list_view);
        ml.performItemClick(ml.getAdapter().getView(1, null, ml), 1, 0);
        // Discards what the selection sent, so only the Delete write is checked below.
        AppSession.sent();
        tap(R.id.b0);
        assertEquals("setParameterString RCP_PARAM_CAMERA_LUT_DELETE Night Look\n", AppSession.sent());
    }
}
