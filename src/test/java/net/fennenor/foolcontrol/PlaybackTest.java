package net.fennenor.foolcontrol;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule("p|PBSTATE|200|RCP_PARAM_PLAYBACK_STATE|i|4|Playback|1");

    private static List<String> dropped() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("RCPCamera")) out.add(l.msg);
        return out;
    }

    private static void tapAll(foolActivity_cameraController ctl, int... ids) {
        for (int id : ids) { AppSession.tap(ctl.findViewById(id)); AppSession.idle(700); }
    }

    @Test
    public void cameraInPlaybackOpensThePageListsItsClipsAndTheControlsSendTheirWrites() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        AppSession.idle(1500);
        assertTrue(foolV.aPlaybackFragment.isActive);
        ListView list = foolV.aPlaybackFragment.mMediaClipListView;
        assertEquals("3 CLIPS   1:40:12", ((TextView) ctl.findViewById(R.id.playback_header)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(list.isEnabled());
        assertEquals("[A001][C003][0514QR][2024-05-14][10'][10:02:31][480'][]", dump(list.getAdapter().getView(3, null, list)));

        AppSession.tap(list.getAdapter().getView(3, null, list).findViewById(R.id.clipMainButton));
        AppSession.idle(500);
        tapAll(ctl, R.id.pb_play, R.id.pb_stop, R.id.pb_setIN, R.id.pb_setOUT, R.id.pb_loop, R.id.pb_speed,
                R.id.pb_frame_next, R.id.pb_last, R.id.playback_rec_pb_b);
        for (String w : new String[]{"setParameter RCP_PARAM_PLAYBACK_CLIP_LOAD 2", "setParameter RCP_PARAM_PLAYBACK_PAUSE 0",
                "setParameter RCP_PARAM_PLAYBACK_IN_POINT 0", "setParameterString RCP_PARAM_KEYACTION 79",
                "setParameterString RCP_PARAM_KEYACTION 81", "setParameterString RCP_PARAM_KEYACTION 73",
                "setParameter RCP_PARAM_PLAYBACK_POS 1437", "setParameter RCP_PARAM_PLAYBACK_STATE 0"})
            assertTrue(w, dropped().contains("view-only: dropped " + w));
        assertEquals(0, foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LOAD"));
        assertTrue(foolV.aPlaybackFragment.isActive);
    }

    @Test
    public void anEmptyMediaShowsNoClipFromTheMasterButton() throws Throwable {
        standIn.camera.stop();
        CameraStandInRule empty = new CameraStandInRule("c|");
        empty.before();
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), empty.port);
        empty.camera.stop();
        AppSession.tap(ctl.findViewById(R.id.master_rec_pb_b));
        AppSession.idle(400);
        assertTrue(foolV.aPlaybackFragment.isActive);
        assertEquals("NO CLIP", ((TextView) ctl.findViewById(R.id.playback_header)).getText().toString());
        assertEquals(1, foolV.aPlaybackFragment.mMediaClipListView.getAdapter().getCount());
        assertTrue(dropped().contains("view-only: dropped setParameter RCP_PARAM_PLAYBACK_STATE 1"));
    }

    private static String dump(android.view.View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
