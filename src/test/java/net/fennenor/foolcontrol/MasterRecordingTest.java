package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A camera that is recording in frame-trigger mode: the master's record labels follow it, and a mark is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.fennenor.foolcontrol") // the app's clock follows the looper's, as on a device: the record timer counts with it
public class MasterRecordingTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule(
            "p|RECSTATE|110|RCP_PARAM_RECORD_STATE|iu|4|Record State|1",
            "l|RECSTATE|0=RECORD|1=RECORDING|2=FINALIZING|3=PRE-RECORDING",
            "p|RECMODE|187|RCP_PARAM_RECORD_MODE|is|4|Record Mode|2");

    @Test
    public void recordLabelsFollowTheCameraAndMarkFrameIsSent() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        TextView rec = ctl.findViewById(R.id.master_recB), trigger = ctl.findViewById(R.id.master_triggerB);
        assertEquals("RECORDING", rec.getText().toString());
        assertEquals(View.VISIBLE, trigger.getVisibility());
        assertEquals(View.INVISIBLE, ctl.findViewById(R.id.master_prerecB).getVisibility());
        assertEquals("TRIGGER FRAME", trigger.getText().toString().toUpperCase());
        assertTrue(((TextView) ctl.findViewById(R.id.master_lastClipLabel)).getText().toString().toUpperCase().startsWith("DUR: "));
        ShadowLog.clear();
        AppSession.tap(trigger);
        AppSession.tap(rec);
        AppSession.idle(800);
        assertEquals("view-only: dropped setParameterString RCP_PARAM_KEYACTION 137", ShadowLog.getLogsForTag("RCPCamera").get(0).msg);
        assertEquals("view-only: dropped toggleRecordState", ShadowLog.getLogsForTag("RCPCamera").get(1).msg);
        assertEquals("RECORDING", rec.getText().toString());

        // PV page while recording: the PV button sends the mark key instead of its sheet; ISO still opens, FPS does not.
        ShadowLog.clear();
        shadowOf(ctl.getApplication()).clearNextStartedActivities();
        AppSession.tap(ctl.findViewById(R.id.master_pvButton_ib));
        AppSession.idle(800);
        assertEquals("view-only: dropped setParameterString RCP_PARAM_KEYACTION 137", ShadowLog.getLogsForTag("RCPCamera").get(0).msg);
        assertNull(shadowOf(ctl.getApplication()).getNextStartedActivity());
        View side = ctl.findViewById(R.id.PV_sideButtons_lay);
        AppSession.tap(((ViewGroup) side.findViewWithTag("1")).getChildAt(0).findViewById(R.id.dxlButton_b));
        AppSession.idle(800);
        assertEquals("RCP_PARAM_ISO", foolV.pickerParam);
        AppSession.tap(foolV.aPickerFragment.getView().findViewById(R.id.pickerCancel));
        AppSession.tap(((ViewGroup) side.findViewWithTag("0")).getChildAt(0).findViewById(R.id.dxlButton_b));
        AppSession.idle(800);
        assertEquals("NADA", foolV.pickerParam);

        // Stopped and started again on the camera: past a minute the duration reads m:ss.
        AppSession.cameraSets(standIn.port, "RECSTATE:0", "RECSTATE:1");
        AppSession.idle(60000);
        String dur = ((TextView) ctl.findViewById(R.id.master_lastClipLabel)).getText().toString();
        assertTrue(dur, dur.matches("DUR: \\d+:\\d\\d"));
    }
}
