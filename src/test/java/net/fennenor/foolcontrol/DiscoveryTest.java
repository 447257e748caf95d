package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    @Test
    public void pingyStoresAndReportsTheCamera() {
        foolActivity_connect connect = Robolectric.buildActivity(foolActivity_connect.class).setup().get();

        assertTrue(class_fooldiscovery.pingy("127.0.0.1", standIn.port, 2777));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("127.0.0.1:" + standIn.port, foolV.preferences.getString("KnownCam_0", null));
        class_camera cam = null;
        for (class_camera c : connect.mCameras) if (c.port.equals(String.valueOf(standIn.port))) cam = c;
        assertEquals("STANDIN-A", cam.id);
        assertEquals("130-314-159", cam.pin);
        assertEquals("EPIC-W HELIUM 8K S35", cam.type);
        assertEquals("WiFi", cam.connectionIf);
    }
}
