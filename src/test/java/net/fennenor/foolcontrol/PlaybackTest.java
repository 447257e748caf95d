package net.fennenor.foolcontrol;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * The last field, 1, is the reported playback state. It makes the page open by itself after
     * AppSession.connect.
     */
    @Rule
    public CameraStandInRule standIn = new CameraStandInRule("p|PBSTATE|200|RCP_PARAM_PLAYBACK_STATE|i|4|Playback|1");

    /** Lets the app's requests for the clip list, the clip's length and the thumbnails be answered, however slow the machine. */
    private static void untilTheClipsAreIn(foolActivity_cameraController ctl) {
        // Waits up to 80 rounds of 250 ms, 20 s in all, stopping early only when all four
        // conditions hold together.
        TextView header = ctl.findViewById(R.id.playback_header);
        for (int i = 0; i < 80 && !(header.getText().toString().startsWith("3 CLIPS")
                && foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LENGTH") == 1438
                && foolV.mMediaClips.size() == 3 && foolV.mMediaClips.get(2).img != null); i++) AppSession.idle(250);
    }

    /**
     * Each tap is followed by 700 ms of idle, so the page's handlers and any camera reply settle
     * before the next tap.
     */
    private static void tapAll(foolActivity_cameraController ctl, int... ids) {
        for (int id : ids) { AppSession.tap(ctl.findViewById(id)); AppSession.idle(700); }
    }

    @Test
    public void cameraInPlaybackOpensThePageListsItsClipsAndTheControlsSendTheirWrites() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        untilTheClipsAreIn(ctl);
        assertTrue(foolV.aPlaybackFragment.isActive);
        ListView list = foolV.aPlaybackFragment.mMediaClipListView;
        assertEquals("3 CLIPS   1:40:12", ((TextView) ctl.findViewById(R.id.playback_header)).getText().toString());
        // Three clips give four rows: row 0 plus one row each for clips 1 to 3.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(list.isEnabled());
        assertEquals("[A001][C003][0514QR][2024-05-14][10'][10:02:31][480'][]", dump(list.getAdapter().getView(3, null, list)));
        for (int i = 1; i < 4; i++)   // each clip's row shows the thumbnail the camera sent for it
            assertNotNull(((BitmapDrawable) ((ImageButton) list.getAdapter().getView(i, null, list).findViewById(R.id.clipImage)).getDrawable()).getBitmap());

        // Loading the clip in row 3 sends the load index 2, which is the row number minus the
        // leading row.
        AppSession.tap(list.getAdapter().getView(3, null, list).findViewById(R.id.clipMainButton));
        AppSession.idle(500);
        tapAll(ctl, R.id.pb_play);
        AppSession.cameraSets(standIn.port, "PBPLAY:0");             // the camera plays (its own control): stop pauses it
        tapAll(ctl, R.id.pb_stop, R.id.pb_setIN, R.id.pb_setOUT, R.id.pb_loop, R.id.pb_speed,
                R.id.pb_frame_next, R.id.pb_last, R.id.playback_rec_pb_b);
        // The position 1437 is the last frame of the cached clip length of 1438, that is, 1438
        // minus 1.
        for (String w : new String[]{"setParameter RCP_PARAM_PLAYBACK_CLIP_LOAD 2", "setParameter RCP_PARAM_PLAYBACK_CLIP_DIR 1",
                "setParameter RCP_PARAM_PLAYBACK_PLAY 0", "setParameter RCP_PARAM_PLAYBACK_PAUSE 0",
                "setParameter RCP_PARAM_PLAYBACK_IN_POINT 0", "setParameterString RCP_PARAM_KEYACTION 79",
                "setParameterString RCP_PARAM_KEYACTION 81", "setParameterString RCP_PARAM_KEYACTION 73",
                "setParameter RCP_PARAM_PLAYBACK_POS 1437", "setParameter RCP_PARAM_PLAYBACK_STATE 0"})
            assertTrue(w, AppSession.dropped().contains("view-only: dropped " + w));
        // The load was dropped, so the cached value stays at what the camera last reported.
        assertEquals(0, foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LOAD"));
        assertEquals("x1", ((TextView) ctl.findViewById(R.id.pb_speed)).getText().toString());
        AppSession.cameraSets(standIn.port, "CLIPLOAD:7");           // a loaded clip past the list's end: handled, no bad line
        String log = AppSession.dropped().toString();
        assertFalse(log, log.contains("bad line"));
        assertTrue(foolV.aPlaybackFragment.isActive);
    }

    @Test
    public void anEmptyMediaShowsNoClipFromTheMasterButton() throws Throwable {
        standIn.camera.stop();
        CameraStandInRule empty = new CameraStandInRule("c|");
        empty.before();
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), empty.port);
        empty.camera.stop();
        AppSession.idle(1000);                          // the replies still on their way (a playback state of 0 closes the page) come in first
        // With no clips the page shows "NO CLIP" and a single row. The master's button still asks
        // the camera for playback state 1.
        AppSession.tap(ctl.findViewById(R.id.master_rec_pb_b));
        AppSession.idle(400);
        assertTrue(foolV.aPlaybackFragment.isActive);
        assertEquals("NO CLIP", ((TextView) ctl.findViewById(R.id.playback_header)).getText().toString());
        assertEquals(1, foolV.aPlaybackFragment.mMediaClipListView.getAdapter().getCount());
        assertTrue(AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_PLAYBACK_STATE 1"));
    }

    @Test
    public void anEmptyMediaLeftRunningIsNotAskedItsClipCountOverAndOver() throws Throwable {
        standIn.camera.stop();
        CameraStandInRule empty = new CameraStandInRule("c|", "p|PBSTATE|200|RCP_PARAM_PLAYBACK_STATE|i|4|Playback|1");
        empty.before();
        AppSession.connect(AppSession.launch(), empty.port);
        assertTrue(foolV.aPlaybackFragment.isActive);
        // Keeps the list object so that assertSame can show it was not replaced during the
        // following second.
        Object clips = foolV.mMediaClips;
        AppSession.idle(1000);                          // a count of 0 does not re-run the refresh that asks it again
        assertSame(clips, foolV.mMediaClips);
        empty.camera.stop();
    }

    @Test
    public void scrubClearInOutSpeedDialogClipInfoSheetsAndHelp() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        untilTheClipsAreIn(ctl);
        tapAll(ctl, R.id.pb_clearIO);
        View bar = ctl.findViewById(R.id.pb_slider);                  // scrub: a tenth of the bar, sent while dragging and on release
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 80, 16, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 112, 16, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 112, 16, 0));
        AppSession.idle(700);
        assertEquals("479", ((TextView) ctl.findViewById(R.id.pb_frameTime)).getText().toString());
        // The scrub position goes out once on the move and once on release, hence a count of
        // exactly 2.
        assertEquals(2, java.util.Collections.frequency(AppSession.dropped(), "view-only: dropped setParameter RCP_PARAM_PLAYBACK_POS 479"));
        View speed = ctl.findViewById(R.id.pb_speed);                 // held: the speed dialog
        now = SystemClock.uptimeMillis();
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(foolV.longPress);                                // the hold is timed on the wall clock
        AppSession.idle(300);
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now + foolV.longPress, MotionEvent.ACTION_UP, 1, 1, 0));
        AppSession.idle(300);
        // Builds the dialog the app started from its intent.
        foolActivity_dialog d = Robolectric.buildActivity(foolActivity_dialog.class, AppSession.started(foolActivity_dialog.class)).setup().get();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("2000");    // above 1000: stays open
        // A speed of 2000 is rejected, so the dialog stays open and no speed of 2000 is sent.
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.dialog_edit)).setText("250");
        AppSession.tap(d.findViewById(R.id.dialog_set_b));
        for (String w : new String[]{"setParameter RCP_PARAM_PLAYBACK_OUT_POINT 1437", "setParameter RCP_PARAM_PLAYBACK_IN_POINT 0",
                "setParameter RCP_PARAM_PLAYBACK_POS 0", "setParameter RCP_PARAM_PLAYBACK_SPEED 250"})
            assertTrue(w, AppSession.dropped().contains("view-only: dropped " + w));
        assertFalse(AppSession.dropped().toString().contains("SPEED 2000"));
        assertFalse(AppSession.dropped().contains("view-only: dropped setParameterString RCP_PARAM_KEYACTION 81"));   // a hold is no tap

        // The clip-info page opens the menu tree under its own root label.
        tapAll(ctl, R.id.pb_page_clipInfo);
        assertEquals("CLIP INFO", foolV.rootMenuLabel);
        assertTrue(foolV.aMenuTreeFragment.isActive);
        tapAll(ctl, R.id.playback_media_b);
        sheet(R.id.aButton1);                                             // eject
        assertTrue(AppSession.dropped().contains("view-only: dropped setParameterString RCP_PARAM_KEYACTION 10"));
        tapAll(ctl, R.id.playback_power_b);
        // Shutdown opens a second action sheet titled SHUTDOWN instead of acting at once.
        sheet(R.id.aButton2);                                             // shutdown asks again
        AppSession.idle(300);
        assertEquals("SHUTDOWN", foolV.actionSheetTitle);
        assertNotNull(AppSession.started(foolActivity_actionSheet.class));
        tapAll(ctl, R.id.playback_help_b);
        assertEquals("PLAYBACK SHORTCUTS", AppSession.started(foolActivity_help.class).getStringExtra("title"));
    }

    /** Opens the action sheet the app just started and taps one of its buttons. */
    private static void sheet(int button) {
        // Rebuilds the most recently started action sheet from its intent. The idles let its setup
        // and the button's effect run.
        foolActivity_actionSheet a = Robolectric.buildActivity(foolActivity_actionSheet.class, AppSession.started(foolActivity_actionSheet.class)).setup().get();
        AppSession.idle(300);
        AppSession.tap(a.findViewById(button));
        AppSession.idle(300);
    }

    /**
     * Walks the view tree depth-first and wraps each TextView's text, Buttons included, in
     * brackets. Other leaf views add nothing, so an empty text view still shows as "[]", as at the
     * end of row 3's dump.
     */
    private static String dump(android.view.View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
