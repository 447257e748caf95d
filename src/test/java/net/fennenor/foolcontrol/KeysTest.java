/*
 * Exercises the keys page and the soft keys against a connected camera and reads each write back
 * from AppSession.dropped(), the lines the app logged as dropped in view-only mode. actions(from)
 * slices that list from a remembered size and keeps only key action codes, so each block of
 * gestures can assert its exact sequence. touch() keeps one down time in the static t0, so all of
 * a gesture's events share a timeline. The key-map and soft-key checks first wait for the camera's
 * key list and then inspect the menus built from it.
 */
package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {

    @Rule
    public CameraStandInRule standIn = new CameraStandInRule();

    /**
     * Slices from index from, so from must not exceed the list's size.
     */
    private static List<String> actions(int from) {
        List<String> out = new ArrayList<>();
        for (String l : AppSession.dropped().subList(from, AppSession.dropped().size()))
            if (l.startsWith("view-only: dropped setParameterString RCP_PARAM_KEYACTION ")) out.add(l.substring(58));
        return out;
    }

    /**
     * The down time of the current gesture, reset on each ACTION_DOWN; the later events of that
     * gesture are stamped t0 + at.
     */
    private static long t0;

    private static void touch(View v, int action, float x, float y, long at) {
        if (action == MotionEvent.ACTION_DOWN) t0 = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + at, action, x, y, 0));
    }

    private static void tapIdle(View v) {
        AppSession.tap(v);
        AppSession.idle(400);
    }

    @Test
    public void keysNavigateTheCameraMenuPressUserKeysAndMapAKey() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        tapIdle(ctl.findViewById(R.id.master_page_keys));
        assertTrue(foolV.aKeysFragment.isActive);

        tapIdle(ctl.findViewById(R.id.keys_nav_up_ib));
        tapIdle(ctl.findViewById(R.id.keys_nav_right_ib));
        tapIdle(ctl.findViewById(R.id.keys_centerclick_b));
        tapIdle(ctl.findViewById(R.id.keys_menuback_b));
        List<String> d = AppSession.dropped();
        // Only the presence of each code (33, 13, 9, 14) is checked, not their order.
        for (String a : new String[]{"33", "13", "9", "14"})
            assertTrue(d.toString(), d.contains("view-only: dropped setParameterString RCP_PARAM_KEYACTION " + a));

        int from = AppSession.dropped().size();                               // jog wheel: a quarter turn right, then back
        View wheel = ctl.findViewById(R.id.keys_touch_lay);
        int w = wheel.getWidth();
        // Both wheel coordinates are scaled by its width.
        touch(wheel, MotionEvent.ACTION_DOWN, 0.75f * w, 0.1f * w, 0);
        touch(wheel, MotionEvent.ACTION_MOVE, 0.9f * w, 0.75f * w, 50);
        touch(wheel, MotionEvent.ACTION_MOVE, 0.75f * w, 0.1f * w, 100);
        touch(wheel, MotionEvent.ACTION_UP, 0.75f * w, 0.1f * w, 150);
        View pad = ctl.findViewById(R.id.keys_pad_lay);            // gesture pad: swipe right, swipe down, tap
        // A swipe right, a swipe down, and a zero-length swipe that acts as a tap.
        for (float[] g : new float[][]{{400, 0}, {0, 400}, {0, 0}}) {
            touch(pad, MotionEvent.ACTION_DOWN, 10, 10, 0);
            touch(pad, MotionEvent.ACTION_MOVE, 10 + g[0], 10 + g[1], 50);
            touch(pad, MotionEvent.ACTION_UP, 10 + g[0], 10 + g[1], 100);
        }
        tapIdle(ctl.findViewById(R.id.keys_bot_menu_b));           // MENU: the camera's menu key, then its pop
        tapIdle(ctl.findViewById(R.id.keys_cammenuPop_Rlay).findViewWithTag("20475"));
        tapIdle(ctl.findViewById(R.id.keys_cammenupopBackground));
        // In order: 35 and 36 from the wheel going out and back, 13, 34 and 9 from the pad, then
        // 15,20475 twice from the menu pop.
        assertEquals(Arrays.asList("35", "36", "13", "34", "9", "15,20475", "15,20475"), actions(from));
        from = AppSession.dropped().size();                        // a diagonal swipe: one action; a two-finger tap: the long tap (14)
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(pad, MotionEvent.ACTION_MOVE, 410, 410, 50);
        touch(pad, MotionEvent.ACTION_UP, 410, 410, 100);
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The shift puts pointer index 1 into the action, so a second finger with id 1 goes down
        // and up while the first is still held.
        for (int a : new int[]{MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP})
            pad.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, a | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        touch(pad, MotionEvent.ACTION_UP, 10, 10, 100);
        // The diagonal gives one action (13), and the two-finger tap gives 14.
        assertEquals(Arrays.asList("13", "14"), actions(from));

        tapIdle(ctl.findViewById(R.id.keys_bot_keys_b));           // user keys: press, then release (+256)
        tapIdle(ctl.findViewById(R.id.keys_userkeyPop_Rlay).findViewWithTag("257"));
        assertTrue(AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_KEYCODE 257"));
        // The release code is the press code plus 256: 257 + 256 = 513.
        assertTrue(AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_KEYCODE 513"));
        tapIdle(ctl.findViewById(R.id.keys_userkeyspopBackground));

        AppSession.idle(8000);                                     // the camera's key list comes in
        tapIdle(ctl.findViewById(R.id.keys_bot_keymap_b));
        View brain = ctl.findViewById(R.id.keys_keymap_Rlay).findViewWithTag("92000");
        // The key can be selected only once the camera's key list has arrived.
        assertTrue(brain.isEnabled());
        tapIdle(brain);
        AppSession.idle(800);
        assertEquals("KEY MAPPING", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        ListView list = ctl.findViewById(R.id.menutree_list);
        String rows = "";
        // Builds "title=value/" for each row, so one string check covers both the names and their
        // bindings.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuTreeNode n = (MenuTreeNode) list.getAdapter().getItem(i);
            rows += n.getTitle() + "=" + n.mValueText + "/";
        }
        assertTrue(rows, rows.startsWith("BRAIN MOVIE PRESS=No Action/") && rows.contains("BRAIN USER A PRESS=Record Start/Stop/"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppSession.idle(800);
        assertTrue(foolV.aKeyPickerFragment.isActive);
        assertEquals("BRAIN MOVIE PRESS", foolV.keymap_keyName);
        tapIdle(ctl.findViewById(R.id.keyDisab_b));                // disabling the key: a core line the gate drops
        assertTrue(AppSession.dropped().contains("view-only: dropped sendCore S:USERKEY:270:1::"));

        // Set: the chosen action goes out as a core line (a dialog as action 15, a preset with its name)
        for (String[] c : new String[][]{{"Record Start/Stop", "8:"}, {"ISO", "15:19001"}, {"Apply Preset: Night Int", "69:Night Int"}}) {
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            AppSession.idle(800);
            ListView pl = foolV.aKeyPickerFragment.getView().findViewById(R.id.fpicker_listview);
            // indexOf − 3 makes the action the top row plus three.
            pl.setSelection(foolV.pickerAdapter.pParamStrings.indexOf(c[0]) - 3);   // the wheel turned until the action sits in its middle
            AppSession.idle(400);
            tapIdle(ctl.findViewById(R.id.keySet_b));
            assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped sendCore S:USERKEY:270:" + c[1] + ":"));
        }
        AppSession.idle(800);                                      // read back: the camera kept its binding
        // The read-back still shows action 1 for key 270, since the writes were dropped.
        assertEquals("1", foolV.camController.foolKEYS.get("270")[0]);
        assertEquals("No Action", ((MenuTreeNode) list.getAdapter().getItem(0)).mValueText);
        assertTrue(foolV.preferences.getString("USERKEYS", "").contains("|270|"));

        AppSession.cameraSets(standIn.port, "USERKEY:286:8:");     // a key the name table lacks (30): shown by its number
        // Waits up to 40 × 250 ms for key 286 to be read back.
        for (int i = 0; i < 40 && !foolV.camController.foolKEYS.containsKey("286"); i++) AppSession.idle(250);
        AppSession.idle(500);                                      // the key map is rebuilt 300 ms after a key arrives
        tapIdle(brain);
        AppSession.idle(800);
        assertEquals("BRAIN 30 PRESS", ((MenuTreeNode) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void softKeysShowTheCameraBindingsPressAndEdit() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        AppSession.idle(8000);                                     // the key poll asks for the soft keys first
        tapIdle(ctl.findViewById(R.id.master_softkeys_b));
        View keys = ctl.findViewById(R.id.softbuttons_lay);
        Button a = keys.findViewWithTag("721153"), dialog = keys.findViewWithTag("721155"), preset = keys.findViewWithTag("721156"), free = keys.findViewWithTag("721157");
        assertEquals("MARK FRAME/ISO/PRESET: DAY EXT", (a.getText() + "/" + dialog.getText() + "/" + preset.getText()).toUpperCase());
        assertTrue(a.isEnabled() && !free.isEnabled());            // an unbound key (action 1) stays off
        int before = AppSession.dropped().size();
        tapIdle(free);
        tapIdle(a);
        // The disabled key sends nothing, so the only new line is the enabled key's code.
        assertEquals(Arrays.asList("view-only: dropped setParameter RCP_PARAM_KEYCODE 721153"), AppSession.dropped().subList(before, AppSession.dropped().size()));

        tapIdle(ctl.findViewById(R.id.softK_edit_b));              // edit: the soft keys as a key mapping menu
        AppSession.idle(800);
        assertEquals("SOFTKEYS", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        ListView list = ctl.findViewById(R.id.menutree_list);
        // The soft-key menu has eight rows.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Record Start/Stop", ((MenuTreeNode) list.getAdapter().getItem(1)).mValueText);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        AppSession.idle(800);
        assertTrue(foolV.aKeyPickerFragment.isActive);
        // Row 1 is key 721154, one past 721153, and its action 8 is the Record Start/Stop shown
        // above.
        assertEquals(721154, foolV.keymap_keycode);
        assertEquals(8, foolV.keymap_keyAction);
    }
}
