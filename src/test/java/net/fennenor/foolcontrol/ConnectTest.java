package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.fennenor.foolcontrol") // the app's clock follows the looper's, as on a device: the watchdog measures with it
public class ConnectTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    @Test
    public void aListedCameraConnectsViewOnlyFillsTheMasterStaysUpAndDisconnects() throws Exception {
        foolActivity_connect connect = AppSession.launch();
        ListView list = connect.findViewById(R.id.camera_list_view_connect);
        AppSession.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.camMainButton));   // connect taps the row again at once
        foolActivity_cameraController ctl = AppSession.connect(connect, standIn.port);
        assertNull(AppSession.started(foolActivity_cameraController.class));   // the double tap started the controller once
        assertEquals("◁ STANDIN-A", text(ctl, R.id.master_disconnectB));
        assertEquals("800", text(ctl, R.id.master_iso));
        assertEquals("180 °", text(ctl, R.id.master_shutter));
        assertEquals("23.98 FPS", text(ctl, R.id.master_sensorFPS));
        assertEquals("23.98 FPS", text(ctl, R.id.master_projFPS));
        assertEquals("8K 17:9", text(ctl, R.id.master_format));
        AppSession.cameraSets(standIn.port, "RECFMT:3");              // the format set on the camera: its name and size follow
        assertEquals("6K 17:9 6144 x 3240", text(ctl, R.id.master_format) + " " + text(ctl, R.id.master_pixelSize));
        assertEquals("8:1", text(ctl, R.id.master_REDCode));
        assertEquals("5600 K", text(ctl, R.id.master_WB));
        // A text asked for before a button's layout doesn't come back over a newer one (the WB's "4300 K", then "4300 K -5").
        Button b = new Button(ctl);
        foolV.foolText(b, 36, true, "4300 K", -1, false, false);
        AppSession.idle(100);
        b.layout(0, 0, 300, 60);
        foolV.foolText(b, 36, true, "4300 K -5", -1, false, false);
        AppSession.idle(2000);
        assertEquals("4300 K -5", b.getText().toString());
        assertEquals("72%", text(ctl, R.id.master_mediaValue));
        assertEquals("14.8V", text(ctl, R.id.master_powerValue));
        assertEquals("A001_C004_0514QR", text(ctl, R.id.master_clipName));
        assertTrue(text(ctl, R.id.master_timecodeB).matches("\\d\\d:\\d\\d:\\d\\d:00") && !text(ctl, R.id.master_timecodeB).equals("00:00:00:00"));
        // View-only: the toast and the tinted overlay (the dropped writes: see the notification answer).
        assertTrue(ShadowToast.showedToast("VIEW ONLY MODE"));
        assertEquals(0.3f, ctl.findViewById(R.id.res_lay).getAlpha(), 0.001);
        // The link outlives the watchdog's periods (10 s each, two silent ones drop it).
        AppSession.idle(35000);
        assertTrue(ctl.mRCPConnected);
        assertFalse(ctl.isFinishing());

        AppSession.tap(ctl.findViewById(R.id.master_disconnectB));
        assertTrue(ctl.isFinishing());
        assertFalse(ctl.mRCPConnected);
        assertEquals(1, foolV.lastDisconnect);
        assertEquals("", foolV.preferences.getString("lastIP", null));
    }

    @Test
    public void theCameraDrivesNotificationsThePlaybackPageAndItsLoss() throws Exception {
        foolActivity_connect connect = AppSession.launch();
        foolActivity_cameraController ctl = AppSession.connect(connect, standIn.port);

        // The pending notification opens its screen; the answer is sent, and dropped in view-only mode.
        foolActivity_notify notif = Robolectric.buildActivity(foolActivity_notify.class, shadowOf(ctl).getNextStartedActivity()).setup().get();
        assertEquals("MEDIA", text(notif, R.id.notif_Title));
        assertEquals("MEDIA IS 72% FULL.\nOFFLOAD SOON.", text(notif, R.id.notif_Message));
        assertEquals("REMIND LATER", text(notif, R.id.notif_button1));
        AppSession.tap(notif.findViewById(R.id.notif_button1));
        AppSession.idle(500);
        assertTrue(ShadowLog.getLogsForTag("RCPCamera").stream().anyMatch(l -> l.msg.equals("view-only: dropped notificationResponse 4711 1")));
        assertFalse(notif.isFinishing());

        // The camera entering and leaving playback opens and closes the playback page.
        AppSession.cameraSets(standIn.port, "PBSTATE:1");
        assertTrue(foolV.aPlaybackFragment.isActive);
        assertTrue(foolV.aMasterFragment.isCovered);
        AppSession.cameraSets(standIn.port, "PBSTATE:0");
        assertFalse(foolV.aPlaybackFragment.isActive);
        assertFalse(foolV.aMasterFragment.isCovered);

        // The camera going away closes the controller and its screens, and the rescan finds nothing.
        standIn.camera.stop();
        AppSession.idle(2000);
        assertTrue(ctl.isFinishing());
        assertTrue(notif.isFinishing());
        assertTrue(ShadowToast.showedToast("CONNECTION TO STANDIN-A HAS BEEN CLOSED."));
        assertTrue(connect.mCameras.isEmpty());
    }

    @Test
    public void aCameraThatSendsNothingCountedIsDroppedByTheWatchdog() throws Exception {
        // No histogram stream, no running timecode: after the start-up burst nothing counted arrives.
        CameraStandIn quiet = new CameraStandIn("stubs/camera.txt",
                "p|NOHIST|300|RCP_PARAM_HISTOGRAM|-|-|Histogram|", "p|TIMECODE|112|RCP_PARAM_TIMECODE|-|-|Timecode|@clock");
        int port = quiet.start(0);
        System.setProperty("rcp.discovery", "127.0.0.1:" + port);
        try {
            foolActivity_connect connect = AppSession.launch();
            foolActivity_cameraController ctl = AppSession.connect(connect, port);
            AppSession.idle(25000);
            assertTrue(ctl.mRCPConnected);
            AppSession.idle(12000);
            assertTrue(ctl.isFinishing());
            assertFalse(ctl.mRCPConnected);
            assertTrue(ShadowToast.showedToast("CONNECTION TO STANDIN-A HAS BEEN LOST. TIMEOUT."));
        } finally {
            quiet.stop();
        }
    }
}
