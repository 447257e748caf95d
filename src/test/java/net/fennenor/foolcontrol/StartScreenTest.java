/*
 * Drives the connect screen: the scan list, cameras stored under KnownCam_ keys, a camera reached
 * over a USB serial link, the empty-list icon with help, about and quit, manual address entry, and
 * the license screen. The system properties rcp.discovery and usbserial.address move discovery and
 * the serial link to local addresses, and the FOOL_PREFS preferences are read and written to seed
 * or check stored cameras. The helpers rows and rescan read the list's cells as sorted strings, so
 * assertions don't depend on the order in which cameras answer.
 */
package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Runs the camera whose port the tests scan, connect to and store as a known camera.
     */
    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    /** The README's start command: with -Dcamera=host:port it scans the stand-in already running there. */
    @Test
    public void scanListsTheCameraOnce() throws Exception {
        foolActivity_connect connect = AppSession.launch();
        List<String> rows = rows(connect);
        for (String row : rows) System.out.println(row);
        // Exactly one row means the camera is listed once even though it can be found more than
        // one way.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("STANDIN-A | 127.0.0.1"));
        assertTrue(rows.get(0).endsWith("EPIC-W HELIUM 8K S35 | 130-314-159 - FW: 7.2.1 | UNLICENSED CAMERA"));
        // A changed ID reaches the list only through a new scan, which rescan starts and then
        // waits for.
        AppSession.cameraSets(standIn.port, "CAMID:STANDIN-B");       // the ID set on the camera: the next scan shows it
        assertTrue(rescan(connect).get(0).startsWith("STANDIN-B | 127.0.0.1"));
        // Puts the ID back to STANDIN-A, the ID the other assertions in this class expect.
        AppSession.cameraSets(standIn.port, "CAMID:STANDIN-A");
        // With a camera listed, the icon is hidden; the empty-scan test checks it is visible when
        // nothing answers.
        assertEquals(View.GONE, connect.findViewById(R.id.foolconnB_foolIcon).getVisibility());
    }

    @Test
    public void knownAndSerialCamerasAreListed() throws Exception {
        // A second camera reports interface 1 and the ID STANDIN-S; start(0) returns the port it
        // listens on, which usbserial.address then points the serial link at.
        CameraStandIn serial = new CameraStandIn("stubs/camera.txt", "interface=1", "p|CAMID|100|RCP_PARAM_CAMERA_ID|s|6|Camera ID|STANDIN-S");
        System.setProperty("usbserial.address", "127.0.0.1:" + serial.start(0));
        System.setProperty("rcp.discovery", "127.0.0.1:1");
        // One known camera is stored as KnownCam_size plus KnownCam_0 holding "host:port".
        prefs().edit().putInt("KnownCam_size", 1).putString("KnownCam_0", "127.0.0.1:" + standIn.port).commit();
        UsbManager usb = (UsbManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice ftdi = usbDevice("/dev/bus/usb/001/002", 0x0403, 0x6001);
        // Added without permission, the USB device adds no row; the same device with permission,
        // below, adds the serial camera.
        shadowOf(usb).addOrUpdateUsbDevice(ftdi, false);
        try {
            foolActivity_connect connect = AppSession.launch();
            String known = "STANDIN-A | 127.0.0.1:" + standIn.port + " | EPIC-W HELIUM 8K S35 | 130-314-159 - FW: 7.2.1 | UNLICENSED CAMERA";
            assertEquals(Collections.singletonList(known), rows(connect));
            shadowOf(usb).addOrUpdateUsbDevice(ftdi, true);
            // A serial camera shows "SERIAL RS232 CTRL" where a network camera shows its address.
            assertEquals(Arrays.asList(known, "STANDIN-S | SERIAL RS232 CTRL | EPIC-W HELIUM 8K S35 | 130-314-159 - FW: 7.2.1 | UNLICENSED CAMERA"), rescan(connect));
            // Over the cable, only a camera that reports the serial interface (1) is listed.
            System.setProperty("usbserial.address", "127.0.0.1:" + standIn.port);
            assertEquals(Collections.singletonList(known), rescan(connect));
        } finally {
            // The second camera is stopped in finally so a failed assertion does not leave it
            // listening.
            serial.stop();
        }
    }

    @Test
    public void emptyScanShowsTheIconAndHelpAboutQuitOpen() throws Exception {
        System.setProperty("rcp.discovery", "127.0.0.1:1");
        foolActivity_connect connect = AppSession.launch();
        View icon = connect.findViewById(R.id.foolconnB_foolIcon);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Tapping the icon opens help with the connect title and text; the help, about and quit
        // buttons are then tried in turn, and quit finishes the screen.
        AppSession.tap(icon);
        Intent help = next(connect);
        foolActivity_help h = Robolectric.buildActivity(foolActivity_help.class, help).setup().get();
        assertEquals("CONNECT HELP", ((TextView) h.findViewById(R.id.help_title)).getText().toString());
        assertEquals(connect.getString(R.string.help_connect), ((TextView) h.findViewById(R.id.help_text)).getText().toString());
        AppSession.tap(connect.findViewById(R.id.foolB_Help));
        assertEquals(foolActivity_help.class.getName(), next(connect).getComponent().getClassName());
        AppSession.tap(connect.findViewById(R.id.foolconnB_About));
        // The about screen is only built, which fails the test if its setup throws.
        Robolectric.buildActivity(foolActivity_about.class, next(connect)).setup();
        AppSession.tap(connect.findViewById(R.id.foolconnB_Quit));
        assertTrue(connect.isFinishing());
    }

    @Test
    public void manualIpStoresAndListsACameraThatAnswers() throws Exception {
        System.setProperty("rcp.discovery", "127.0.0.1:1");
        foolActivity_connect connect = AppSession.launch();
        // An address that answers closes the dialog and is stored as KnownCam_0.
        foolActivity_manualIP m = manual(connect, "127.0.0.1:" + standIn.port);
        assertTrue(m.isFinishing());
        assertEquals("127.0.0.1:" + standIn.port, prefs().getString("KnownCam_0", null));
        // Entering the same address again must not add a second entry: the count stays 1 and the
        // list shows one row.
        m = manual(connect, "127.0.0.1:" + standIn.port);
        assertEquals(1, prefs().getInt("KnownCam_size", 0));
        assertEquals(1, rows(connect).size());
        assertEquals("127.0.0.1:" + standIn.port, ((TextView) m.findViewById(R.id.camera_ip_field)).getText().toString());
    }

    @Test(timeout = 60000)
    public void manualIpHandlesEmptyTooManyColonsAndBadPorts() throws Exception {
        System.setProperty("rcp.discovery", "127.0.0.1:1");
        foolActivity_connect connect = AppSession.launch();
        // Empty input closes the dialog without storing anything under foolActivity_manualIP.
        assertTrue(manual(connect, "").isFinishing());
        assertEquals("", prefs().getString("foolActivity_manualIP", ""));
        // An address with more colons than "host:port" keeps the dialog open, but the text is
        // still saved under foolActivity_manualIP.
        foolActivity_manualIP m = manual(connect, "fe80::1");
        assertTrue(!m.isFinishing());
        assertEquals("fe80::1", prefs().getString("foolActivity_manualIP", ""));
        manual(connect, "127.0.0.1:1");
        assertEquals("NO CAMERA FOUND AT 127.0.0.1:1", ShadowToast.getTextOfLatestToast());
        // A port that is not a whole number, here 12.5, and one too big for an int both end up as
        // 1111, as the toast shows.
        manual(connect, "127.0.0.1:12.5");
        assertEquals("NO CAMERA FOUND AT 127.0.0.1:1111", ShadowToast.getTextOfLatestToast());
        manual(connect, "127.0.0.1:99999999999");
        assertEquals("NO CAMERA FOUND AT 127.0.0.1:1111", ShadowToast.getTextOfLatestToast());
        // A backlog-1 socket accepts the connection without ever answering; the attempt must give
        // up in under 20 s, well inside the 60 s test timeout, and name the port in its toast.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {   // takes the connection, never answers
            long t = System.currentTimeMillis();
            manual(connect, "127.0.0.1:" + silent.getLocalPort());
            assertTrue(System.currentTimeMillis() - t < 20000);       // gave up by itself, not at the test's timeout
            assertEquals("NO CAMERA FOUND AT 127.0.0.1:" + silent.getLocalPort(), ShadowToast.getTextOfLatestToast());
        }
        // None of the failed addresses is added to the list.
        assertEquals(0, rows(connect).size());
    }

    @Test
    public void licencesListTheCamerasUnlicensedOpenTheirLinksAndRemoveTheSelected() throws Exception {
        foolActivity_connect connect = AppSession.launch();
        // Connecting records the camera in the "foolcams" preference; finishing the controller
        // brings back the connect screen.
        AppSession.connect(connect, standIn.port).finish();
        // A second record, fields split by ':' and ended by '#', adds a camera the license list
        // must also show.
        prefs().edit().putString("foolcams", prefs().getString("foolcams", "") + "STANDIN-B:271-828-182:EPIC-W HELIUM 8K S35:7.2.1:WiFi:127.0.0.1:1112#").commit();
        AppSession.tap(connect.findViewById(R.id.foolconn_licenses_b));
        foolActivity_activateCam act = Robolectric.buildActivity(foolActivity_activateCam.class, next(connect)).setup().get();
        AppSession.idle(500);
        ListView list = act.findViewById(R.id.camera_list_view_activate);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("STANDIN-A | EPIC-W HELIUM 8K S35 | UNLICENSED CAMERA | 130-314-159",
                text(row, R.id.cam1) + " | " + text(row, R.id.cam2) + " | " + text(row, R.id.cam3) + " | " + text(row, R.id.cam4));
        // The activate button carries the selected camera's pin, here the first row's.
        assertEquals("ACTIVATE\n130-314-159", text(act.getWindow().getDecorView(), R.id.foolActivate_activate));

        // The vendor page gets the selected camera's pin and the encrypted details; the manual link the details alone.
        assertTrue(link(act, R.id.foolActivate_activate).matches("\\?p1=130&p2=314&p3=159&c=[\\w-]+"));
        // Selecting the second row moves the activate link to that camera's pin.
        AppSession.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.camMainButton));
        AppSession.idle(500);
        assertTrue(link(act, R.id.foolActivate_activate).matches("\\?p1=271&p2=828&p3=182&c=[\\w-]+"));
        assertTrue(link(act, R.id.foolActivate_manual_b).matches("\\?c=[\\w-]+"));
        AppSession.tap(act.findViewById(R.id.fool_help_ib));
        assertEquals("LICENSES INFOS", next(act).getStringExtra("title"));

        View logo = act.findViewById(R.id.activate_logo_ib);
        // A touch held on the logo from 0 to 2100 ms of event time removes the selected camera,
        // STANDIN-B, so the first 22 characters of the stored list are STANDIN-A's ID and pin and
        // one row is left.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_MOVE, 1, 1, 0));
        AppSession.idle(100);
        assertEquals("STANDIN-A:130-314-159:", prefs().getString("foolcams", null).substring(0, 22));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Taps the button and returns the query of the vendor page it opens. */
    private static String link(android.app.Activity act, int button) {
        AppSession.tap(act.findViewById(button));
        Intent buy = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The fixed page address is cut off so the assertions see only the query.
        return buy.getDataString().replace("http://www.vendor.example/android/index.html", "");
    }

    private static List<String> rescan(foolActivity_connect connect) {
        AppSession.tap(connect.findViewById(R.id.foolconnB_Scan));
        // Waits 6000 ms so the scan has finished before the rows are read.
        AppSession.idle(6000);
        return rows(connect);
    }

    private static foolActivity_manualIP manual(foolActivity_connect connect, String input) {
        AppSession.tap(connect.findViewById(R.id.foolconnB_Manual));
        foolActivity_manualIP m = Robolectric.buildActivity(foolActivity_manualIP.class, next(connect)).setup().get();
        ((TextView) m.findViewById(R.id.camera_ip_field)).setText(input);
        AppSession.tap(m.findViewById(R.id.manualB_connect));
        // Waits 3000 ms for the connection attempt and its toast before returning the dialog.
        AppSession.idle(3000);
        return m;
    }

    private static Intent next(android.app.Activity a) {
        // Each call takes the next started activity from the queue, so calls must match the
        // launches in order.
        return shadowOf(a.getApplication()).getNextStartedActivity();
    }

    private static android.content.SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; FOOL_PREFS is the file the screens under test read and write.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("FOOL_PREFS", 0);
    }

    private static UsbDevice usbDevice(String name, int vendor, int product) {
        // UsbDevice has no public constructor, so an instance is made without one and its name,
        // vendor and product fields are set by reflection.
        UsbDevice d = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(d, "mName", name);
        ReflectionHelpers.setField(d, "mVendorId", vendor);
        ReflectionHelpers.setField(d, "mProductId", product);
        return d;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh view for each adapter row and joins its five cells with " | ".
     */
    private static List<String> rows(foolActivity_connect connect) {
        ListView list = connect.findViewById(R.id.camera_list_view_connect);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            rows.add(text(v, R.id.cam1) + " | " + text(v, R.id.cam2) + " | " + text(v, R.id.cam3) + " | " + text(v, R.id.cam4) + " | " + text(v, R.id.cam5));
        }
        // Sorting makes the result independent of the order in which cameras were found.
        Collections.sort(rows);
        return rows;
    }
}
