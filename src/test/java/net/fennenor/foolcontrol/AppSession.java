package net.fennenor.foolcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app as Android does (the manifest's MAIN/LAUNCHER activity), lets its scan run
 * against the camera stand-in, and connects to the camera through the listed row.
 */
public class AppSession {

    /** Runs the main looper for ms of app time while the app's own threads work in real time. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try { Thread.sleep(10); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Presses and releases a view inside its bounds, as a finger does. */
    public static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The launcher activity, started and left to scan. */
    public static foolActivity_connect launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo ri = ctx.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(ctx, ri.activityInfo.name);
        foolActivity_connect connect = (foolActivity_connect) Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(android.app.Activity.class), main).setup().get();
        idle(6500);
        return connect;
    }

    /** Taps the row of the camera at port and opens the controller it starts; the master screen shown. */
    public static foolActivity_cameraController connect(foolActivity_connect connect, int port) throws Exception {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(connect, foolActivity_connect.class);
        shadowOf((ActivityManager) connect.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ListView list = connect.findViewById(R.id.camera_list_view_connect);
        for (int i = 0; i < connect.mCameras.size(); i++)
            if (connect.mCameras.get(i).port.equals(String.valueOf(port)))
                tap(list.getAdapter().getView(i, null, list).findViewById(R.id.camMainButton));
        idle(1000);
        Intent intent = shadowOf(connect).getNextStartedActivity();
        foolActivity_cameraController ctl = Robolectric.buildActivity(foolActivity_cameraController.class, intent).setup().get();
        idle(4000);
        return ctl;
    }

    /** The writes view-only mode dropped since the last call, one a line, without the log's prefix. */
    public static String sent() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("RCPCamera")) b.append(l.msg.replace("view-only: dropped ", "")).append('\n');
        ShadowLog.clear();
        return b.toString();
    }

    /** Every write view-only mode dropped so far, as logged. */
    public static List<String> dropped() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("RCPCamera")) out.add(l.msg);
        return out;
    }

    /** Types text into the dialog the app just started and presses its Set button. */
    public static void answerDialog(String text) {
        foolActivity_dialog d = Robolectric.buildActivity(foolActivity_dialog.class, started(foolActivity_dialog.class)).setup().get();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(text);
        tap(d.findViewById(R.id.dialog_set_b));
        idle(300);
    }

    /** The started activity of that class, other starts (the camera's notice) passed over. */
    public static Intent started(Class<?> c) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /** The camera's own controls set values ("TAG:value"), as a second client of the stand-in. */
    public static void cameraSets(int port, String... tagValues) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            OutputStream out = s.getOutputStream();
            for (String tv : tagValues) out.write(("#$X:S:" + tv + ":\n").getBytes());
            idle(1500);
        }
    }
}
