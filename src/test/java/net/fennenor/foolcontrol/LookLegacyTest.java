/*
 * Drives the Look page of a camera whose colour science is 0, through the controller activity
 * connected to the standIn rule's port, and checks the exact commands that camera records. The
 * single test opens the page, then works through the saturation slider and both resets, the Kelvin
 * value dialog and the colour and gamma space pickers, in that order. AppSession.sent() sits
 * between steps so each exact-match assertion sees only what its own step wrote.
 */
package net.fennenor.foolcontrol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Look page of a legacy-colour camera (colour science 0) against the view-only stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LookLegacyTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule("p|COLORSCI|142|RCP_PARAM_COLOR_SCIENCE|i|4|Color Science|0");

    /**
     * Set at the start of the test; the helpers below read their views from it.
     */
    private foolActivity_cameraController ctl;


    /**
     * The 600 ms idle after each tap gives posted UI work and the camera's replies time to arrive
     * before the next assertion.
     */
    private void tap(int id) {
        AppSession.tap(ctl.findViewById(id));
        AppSession.idle(600);
    }

    private String text(int id) {
        return ((TextView) ctl.findViewById(id)).getText().toString();
    }

    @Test
    public void legacySliderResetsKelvinDialogAndSpacePickers() throws Exception {
        ctl = AppSession.connect(AppSession.launch(), standIn.port);
        tap(R.id.master_page_look);
        AppSession.idle(1500);
        // Discards what connecting and opening the page sent, so the slider check starts empty.
        AppSession.sent();
        assertEquals(View.VISIBLE, ctl.findViewById(R.id.lookLegacy_lay).getVisibility());
        assertEquals("SATURATION : 1.000", text(R.id.lookSat_b).toUpperCase());

        // saturation drag over five positions: at most one write a 333 ms tick; after the camera's re-read
        // the slider and the button show its unchanged 1.000
        tap(R.id.lookSat_b);
        View sb = ctl.findViewById(R.id.lookSliderMain);
        // Drags from the slider's centre to 90% of its width along the middle row.
        ColourPagesTest.drag(ctl, sb, sb.getWidth() / 2f, sb.getHeight() / 2f, sb.getWidth() * 0.9f, sb.getHeight() / 2f);
        AppSession.idle(4000);
        String s = AppSession.sent();   // six touch events, fewer writes (how many depends on where the ticks fall), the release's last
        // Only the number of writes and the last value are pinned; the values in between depend on
        // where the ticks fall.
        assertTrue(s, s.matches("(setParameter RCP_PARAM_SATURATION \\d+\n){2,4}") && s.endsWith(" 3925\n"));
        // The written values are not applied by this camera, so after its re-read the display
        // returns to 1.000.
        assertEquals("1.000", text(R.id.looksliderDisplayVal_b));
        assertEquals("SATURATION : 1.000", text(R.id.lookSat_b).toUpperCase());
        tap(R.id.looksliderreset_b);
        tap(R.id.lookResettop_b);
        // The slider's reset sends saturation 1000 once; the top reset then sends nine writes,
        // starting with saturation again, which is why 1000 appears twice.
        assertEquals("setParameter RCP_PARAM_SATURATION 1000\nsetParameter RCP_PARAM_SATURATION 1000\n"
                + "setParameter RCP_PARAM_CONTRAST 0\nsetParameter RCP_PARAM_BRIGHTNESS 0\n"
                + "setParameter RCP_PARAM_EXPOSURE_COMPENSATION 0\nsetParameter RCP_PARAM_SHADOW 0\n"
                + "setParameter RCP_PARAM_RED_GAIN 1000\nsetParameter RCP_PARAM_GREEN_GAIN 1000\n"
                + "setParameter RCP_PARAM_BLUE_GAIN 1000\nsetParameter RCP_PARAM_FLUT 0\n", AppSession.sent());

        // Kelvin value dialog: 1700..10000 K; 12000 refused, 4300 sent
        tap(R.id.lookKelvin_b);
        tap(R.id.looksliderDisplayVal_b);
        Intent in = null;
        // Keeps the last started intent, which is the value dialog opened by the display tap.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) in = i;
        foolActivity_dialog d = Robolectric.buildActivity(foolActivity_dialog.class, in).setup().get();
        assertEquals("1700K  TO  10000K", ((TextView) d.findViewById(R.id.dialog_bounds)).getText().toString());
        ((TextView) d.findViewById(R.id.dialog_edit)).setText("12000");
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        assertFalse(d.isFinishing());
        ((TextView) d.findViewById(R.id.dialog_edit)).setText("4300");
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        assertTrue(d.isFinishing());
        assertEquals("setParameter RCP_PARAM_COLOR_TEMPERATURE 4300\n", AppSession.sent());

        // colour and gamma space pickers (this firmware's gamma is the R3D metadata curve)
        assertEquals("REC2020 / LOG3G10", (text(R.id.lookColorSpaceLegacy_b) + " / " + text(R.id.lookGammaSpaceLegacy_b)).toUpperCase());
        tap(R.id.lookColorSpaceLegacy_b);
        assertTrue(foolV.aPickerFragment.isActive);
        assertEquals("RCP_PARAM_COLOR_SPACE", foolV.pickerParam);
        tap(R.id.pickerCancel);
        tap(R.id.lookGammaSpaceLegacy_b);
        assertTrue(foolV.aPickerFragment.isActive);
        assertEquals("RCP_PARAM_RECORD_R3D_METADATA_CURVE", foolV.pickerParam);
        // Opening and cancelling either picker sends nothing.
        assertEquals("", AppSession.sent());
    }
}
