/*
 * Connects to the camera served by CameraStandInRule, opens the slate page and walks its slate and
 * lens fields, both clear buttons, GPS, timecode, help and close in one test. Every write the page
 * makes shows up in AppSession.dropped() as a "view-only: dropped …" line, so the assertions check
 * those lines rather than the camera's replies. The helper tap waits after each tap so posted work
 * has run before the next check.
 */
package net.fennenor.foolcontrol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SlateTest {

    /**
     * Supplies the port that AppSession.connect uses to reach the camera.
     */
    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    /**
     * Each tap is followed by 300 ms of idle time, so dialogs and screens opened by the tap exist
     * before the next step looks for them.
     */
    private static void tap(foolActivity_cameraController ctl, int id) {
        AppSession.tap(ctl.findViewById(id));
        AppSession.idle(300);
    }

    @Test
    public void slateAndLensFieldsClearGpsAndTimecodeSendTheirWrites() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        tap(ctl, R.id.master_page_slate);
        // The timecode button being shown proves the slate page is up; the close step at the end
        // checks that it is hidden again.
        assertTrue(ctl.findViewById(R.id.setTC_b).isShown());
        tap(ctl, R.id.campos_label);                  // the camera position label opens the camera ID screen
        assertNotNull(AppSession.started(foolActivity_camID.class));

        tap(ctl, R.id.scene_b);
        AppSession.answerDialog("12A");
        tap(ctl, R.id.lensTab_b);
        tap(ctl, R.id.lensname_b);
        AppSession.answerDialog("Zoom 2");
        // The serial and max focal length labels show the camera's lens values, checked before any
        // lens edit is made.
        assertEquals("PR50-10372 50", ((android.widget.TextView) ctl.findViewById(R.id.lenssn_b)).getText() + " " + ((android.widget.TextView) ctl.findViewById(R.id.lensmax_b)).getText());
        tap(ctl, R.id.lensmax_b);
        AppSession.answerDialog("85");
        // Clear on the lens tab must write nothing, so the log holds no SLATE_PRODUCTION line; the
        // clear on the slate tab below writes empty production and camera operator strings.
        tap(ctl, R.id.clear_b);                       // lens tab: clears nothing
        assertFalse(AppSession.dropped().toString().contains("SLATE_PRODUCTION"));
        tap(ctl, R.id.slateTab_b);
        tap(ctl, R.id.clear_b);

        tap(ctl, R.id.gps_b);                         // no permission
        assertEquals("PLEASE AUTHORIZE LOCATION PERMISSIONS FOR THE APP IN YOUR DEVICE'S SETTINGS.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first tap after the grant turns GPS off and the next turns it on again; with no fix
        // yet, that gives the toast checked below.
        tap(ctl, R.id.gps_b);                         // off
        tap(ctl, R.id.gps_b);                         // on, no fix
        assertEquals("COULD NOT FIND GPS LOCATION", ShadowToast.getTextOfLatestToast());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5); fix.setLongitude(-3.25);
        Locale was = Locale.getDefault();
        // The location text must keep '.' decimals under a comma locale, so the fix 12.5, -3.25 is
        // expected as "12.500000, -3.250000"; the finally block puts the old locale back for later
        // tests.
        Locale.setDefault(Locale.GERMANY);            // comma decimals: the location is still sent with '.'
        try {
            shadowOf((LocationManager) ctl.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            AppSession.idle(300);
        } finally {
            Locale.setDefault(was);
        }

        // These four taps write the timecode display mode, the timezone and a set-timecode value,
        // all checked below.
        tap(ctl, R.id.setTC_b);
        tap(ctl, R.id.setTimeOS_b);
        tap(ctl, R.id.setTC_b);
        tap(ctl, R.id.toggleTCmode_b);
        for (String w : new String[]{"setParameterString RCP_PARAM_SLATE_SCENE 12A", "setParameterString RCP_PARAM_LENS_META_NAME Zoom 2", "setParameter RCP_PARAM_LENS_META_FLEN_MAX 85",
                "setParameterString RCP_PARAM_SLATE_PRODUCTION ", "setParameterString RCP_PARAM_SLATE_CAMERA_OPERATOR ",
                "setParameterString RCP_PARAM_SLATE_LOCATION 12.500000, -3.250000", "setParameter RCP_PARAM_TIMECODE_DISPLAY_MODE 0",
                "setParameter RCP_PARAM_TIMEZONE 0", "setParameter RCP_PARAM_TIMECODE_DISPLAY_MODE 1"})
            assertTrue(w, AppSession.dropped().contains("view-only: dropped " + w));
        // The set-timecode value follows the clock, so only its prefix is checked.
        assertTrue(AppSession.dropped().toString().contains("dropped setParameter RCP_PARAM_SET_TIMECODE "));

        tap(ctl, R.id.slate_help_ib);
        assertEquals("SLATE HELP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("title"));
        tap(ctl, R.id.slate_close_ib);
        assertFalse(ctl.findViewById(R.id.setTC_b).isShown());
    }
}
