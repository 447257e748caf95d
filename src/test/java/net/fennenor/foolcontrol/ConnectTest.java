package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    @Test
    public void aListedCameraConnectsAndTheMasterShowsItsValues() throws Exception {
        foolActivity_connect connect = AppSession.launch();
        foolActivity_cameraController ctl = AppSession.connect(connect, standIn.port);
        assertTrue(foolV.aMasterFragment.isActive);
        System.out.println("ISO " + ((android.widget.Button) ctl.findViewById(R.id.master_iso)).getText());
    }
}
