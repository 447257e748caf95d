package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTreeTest {

    /**
     * FWVER's value of 7.2.1 is what the System row at position 1 shows. The first test later
     * pushes an empty value for it to check how an empty value is parsed.
     */
    @Rule
    public CameraStandInRule standIn = new CameraStandInRule("p|FWVER|104|RCP_PARAM_CAMERA_FIRMWARE_VERSION|s|-|Firmware Version|7.2.1||");   // no colour: nothing after an empty value

    /**
     * This is the menu's ListView, shared by rows() and click(). Both helpers fail with a
     * NullPointerException if a test uses them before assigning it.
     */
    private ListView list;

    /**
     * Builds a fresh view for every adapter position, passing a null convertView, so the result
     * does not depend on which rows are laid out on screen. Each row's title is followed by "/",
     * so three nodes give "Project/Record/System/", which the tests upper-case before comparing.
     */
    private String rows() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(((Button) list.getAdapter().getView(i, null, list).findViewById(R.id.menutree_node_title)).getText()).append("/");
        return b.toString();
    }

    /**
     * Clicks with a freshly built row view and an id of 0. The 1000 ms idle lets the fragment move
     * to the node's children, and any camera round-trip finish, before the next assertion.
     */
    private void click(int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        AppSession.idle(1000);
    }

    @Test
    public void cameraMenuWalksDownAndBackActsOnNodesAndReordersAList() throws Exception {
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        // Opens the record-settings page, then its menu button. The idles give the page switch and
        // the camera's tree time to arrive.
        AppSession.tap(ctl.findViewById(R.id.master_page_rec_settings));
        AppSession.idle(800);
        AppSession.tap(ctl.findViewById(R.id.RS_menu_ib));
        AppSession.idle(1500);
        // The same list view is reused by the menu every time it opens. The second test relies on
        // this when it reads the view before opening the menu.
        list = ctl.findViewById(R.id.menutree_list);
        assertTrue(foolV.aMenuTreeFragment.isActive);
        assertEquals("PROJECT/RECORD/SYSTEM/", rows().toUpperCase());

        click(1);                                   // Record → its children, Media among them
        assertEquals("RECORD", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        click(2);                                   // Media
        assertTrue(rows(), rows().toUpperCase().startsWith("FORMAT MEDIA/"));
        assertEquals("3", ((MenuTreeNode) list.getAdapter().getItem(1)).mValueText);   // read-only int: the clip count
        click(0);                                   // the action: dropped by view-only
        // The format action is only recorded as a dropped setParameter, with the value 0.
        assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_MEDIA_FORMAT 0"));

        // Back climbs one level per tap: from Media to Record, then from Record to the root's
        // three nodes.
        AppSession.tap(ctl.findViewById(R.id.menutree_back_ib));
        AppSession.idle(1000);
        assertEquals("RECORD", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        AppSession.tap(ctl.findViewById(R.id.menutree_back_ib));
        AppSession.idle(1000);
        assertEquals("PROJECT/RECORD/SYSTEM/", rows().toUpperCase());

        click(2);                                   // System: Beep toggle, firmware, Monitor Priority list
        assertEquals("7.2.1", ((MenuTreeNode) list.getAdapter().getItem(1)).mValueText);   // read from the camera
        AppSession.cameraSets(standIn.port, "FWVER:");             // reported empty: shown empty
        // Polls up to 20 times at 250 ms, about 5 s in all, stopping as soon as the pushed empty
        // value reaches row 1.
        for (int i = 0; i < 20 && !((MenuTreeNode) list.getAdapter().getItem(1)).mValueText.isEmpty(); i++) AppSession.idle(250);
        assertFalse(AppSession.dropped().toString(), AppSession.dropped().toString().contains("bad line"));
        assertEquals("", ((MenuTreeNode) list.getAdapter().getItem(1)).mValueText);
        click(0);
        // The Beep toggle sends the opposite of its current state. The write is dropped, so the
        // row's check mark stays as the camera reports it.
        assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_BEEP_ENABLE 0"));
        assertTrue(((MenuTreeNode) list.getAdapter().getItem(0)).mChecked);   // the camera's value stays on

        click(2);                                   // ordered list: the reorder screen opens with the camera's list
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(foolActivity_reorderListNode.class.getName(), next.getComponent().getClassName());
        foolActivity_reorderListNode ro = Robolectric.buildActivity(foolActivity_reorderListNode.class, next).setup().get();
        reorderDynamicRecyclingView rl = ro.findViewById(R.id.listview);
        // Measures and lays out the recycling view at exactly 800 by 1200 so it creates child rows
        // with real heights. Without this, getChildAt(0) and its height would not exist to drag.
        rl.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rl.layout(0, 0, 800, 1200);
        View first = rl.getChildAt(0);
        int h = first.getHeight();
        long t = SystemClock.uptimeMillis();
        // The down event goes to the row first and then to the list. The finger then moves from
        // half a row to one and a half rows, one row-height down, and is released. x = 790 is near
        // the right edge.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 790, h / 2, 0));   // grab row 0 at its right edge
        rl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 790, h / 2, 0));
        rl.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 790, h + h / 2, 0));   // one row down
        rl.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 790, h + h / 2, 0));
        AppSession.tap(ro.findViewById(R.id.reorder_done));
        // Done sends the whole list through setList. Its order fields read 2|1|3|4 after row 0 was
        // dragged past row 1.
        assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped setList RCP_PARAM_MONITOR_PRIORITY_LIST EVF|LCD|HD-SDI|HDMI| 2|1|3|4|"));

        AppSession.tap(ctl.findViewById(R.id.menutree_close_ib));
        AppSession.idle(500);
        // Closing the menu marks its fragment inactive.
        assertFalse(foolV.aMenuTreeFragment.isActive);
    }

    @Test
    public void injectedQuickMenusAndTheListActionView() throws Exception {
        // The monitor page layout is written and committed before launch, so the PV monitor page
        // the app builds has a Top VF slot at tag "0" for the end of this test.
        RuntimeEnvironment.getApplication().getSharedPreferences("FOOL_PREFS", 0).edit()
                .putString("dxlmon_L", "Top VF|SDI 2|SDI 3|SDI 4|SDI 5|Operator LCD|Color Space|CDL").commit();   // a monitor page set up before
        foolActivity_cameraController ctl = AppSession.connect(AppSession.launch(), standIn.port);
        list = ctl.findViewById(R.id.menutree_list);
        View menu = ctl.findViewById(R.id.master_menu_b);          // the camera reports a menu tree: the master shows its button
        assertEquals(View.VISIBLE, menu.getVisibility());
        AppSession.tap(menu);
        AppSession.idle(1500);
        assertEquals("PROJECT/RECORD/SYSTEM/", rows().toUpperCase());
        // Opens the first root node. Its third row, index 2 after splitting on "/", is Take.
        click(0);
        assertEquals("TAKE", rows().toUpperCase().split("/")[2]);
        click(2);                                   // a number row: its dialog, bounded by the camera's edit info
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        foolActivity_dialog dlg = Robolectric.buildActivity(foolActivity_dialog.class, next).setup().get();
        android.widget.EditText edit = dlg.findViewById(R.id.dialog_edit);
        // The dialog starts on the camera's current take number.
        assertEquals("1", edit.getText().toString());
        // Records the number of drops first, so the rejected value can be shown to add none.
        int sent = AppSession.dropped().size();
        edit.setText("0");                          // below the minimum: kept open, nothing sent
        AppSession.tap(dlg.findViewById(R.id.dialog_set_b));
        assertEquals(sent, AppSession.dropped().size());
        edit.setText("7");
        AppSession.tap(dlg.findViewById(R.id.dialog_set_b));
        assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_SLATE_TAKE 7"));
        AppSession.tap(ctl.findViewById(R.id.menutree_close_ib));
        AppSession.idle(500);

        AppSession.tap(ctl.findViewById(R.id.invisaudioB));       // audio levels: a value row opens the camera's list
        AppSession.idle(1000);
        assertEquals("AUDIO LEVELS", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        // The row shows the channel's gain formatted with its unit.
        assertEquals("0 dB", ((MenuTreeNode) list.getAdapter().getItem(0)).mValueText);
        click(0);
        AppSession.idle(500);
        assertTrue(foolV.pickerAdapter.pParamStrings.toString(), foolV.pickerAdapter.pParamStrings.contains("+12 dB"));
        ListView pl = foolV.aPickerFragment.getView().findViewById(R.id.fpicker_listview);
        // Selects the entry by its index in the picker's strings. The write carries the numeric
        // value 12 for the "+12 dB" entry.
        pl.performItemClick(null, foolV.pickerAdapter.pParamStrings.indexOf("+12 dB"), 0);
        AppSession.idle(800);
        assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_AUDIO_CH1_GAIN 12"));
        AppSession.tap(ctl.findViewById(R.id.pickerDone));
        AppSession.idle(500);
        AppSession.tap(ctl.findViewById(R.id.menutree_close_ib));
        AppSession.idle(500);

        AppSession.tap(ctl.findViewById(R.id.master_fan));
        AppSession.idle(1000);
        assertEquals("FAN SETTINGS", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        // The fan menu has nine rows, and the first shows the camera's mode as text.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Adaptive", ((MenuTreeNode) list.getAdapter().getItem(0)).mValueText);
        AppSession.tap(ctl.findViewById(R.id.menutree_close_ib));
        AppSession.idle(500);

        AppSession.tap(ctl.findViewById(R.id.master_Ecal));
        AppSession.idle(1000);
        assertEquals("CALIBRATION", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        click(0);                                   // "In Camera": the camera's calibrations with their actions
        AppSession.idle(500);
        assertTrue(foolV.aMenuMultiViewFragment.isActive);
        ListView ml = ctl.findViewById(R.id.multi_action_list_view);
        // The camera reports two calibrations. Five action buttons exist, and the fifth is hidden
        // because only four actions apply.
        assertEquals(2, ml.getAdapter().getCount());
        Button[] b = {ctl.findViewById(R.id.b0), ctl.findViewById(R.id.b1), ctl.findViewById(R.id.b2), ctl.findViewById(R.id.b3), ctl.findViewById(R.id.b4)};
        assertEquals("APPLY", b[0].getText().toString().toUpperCase());
        assertEquals("DELETE", b[3].getText().toString().toUpperCase());
        assertEquals(View.GONE, b[4].getVisibility());
        // row 0 has mask 15: all four buttons
        assertTrue(b[0].isEnabled() && b[1].isEnabled() && b[2].isEnabled() && b[3].isEnabled());
        AppSession.tap(b[0]);                       // Apply takes a string: the selected entry's
        assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped setParameterString RCP_PARAM_CAMERA_CAL_APPLY Cal 5600K"));

        ml.performItemClick(ml.getAdapter().getView(1, null, ml), 1, 0);   // mask 1: Delete goes off
        assertFalse(b[3].isEnabled());
        int before = AppSession.dropped().size();
        AppSession.tap(b[3]);                       // a disabled button sends nothing
        AppSession.tap(b[0]);
        // The disabled Delete adds nothing, and Apply adds exactly one drop, this time naming the
        // second entry.
        assertEquals(before + 1, AppSession.dropped().size());
        assertTrue(AppSession.dropped().contains("view-only: dropped setParameterString RCP_PARAM_CAMERA_CAL_APPLY Cal 3200K"));

        AppSession.tap(ctl.findViewById(R.id.multi_done));
        AppSession.idle(500);
        // Done closes the multi-action view and marks its fragment inactive.
        assertFalse(foolV.aMenuMultiViewFragment.isActive);

        // The PV monitor page's Top VF slot: each row has the camera's label and value; a pick sends it.
        AppSession.tap(ctl.findViewById(R.id.menutree_close_ib));
        AppSession.idle(500);
        View pv = ctl.findViewById(R.id.PV_sideButtons_lay);
        // The side-button groups are found by their string tags. The button is inside each group's
        // first child.
        AppSession.tap(((ViewGroup) pv.findViewWithTag("6")).getChildAt(0).findViewById(R.id.dxlButton_b));   // Monitor: the monitor page
        AppSession.idle(800);
        AppSession.tap(((ViewGroup) pv.findViewWithTag("0")).getChildAt(0).findViewById(R.id.dxlButton_b));   // its Top VF slot
        AppSession.idle(1500);
        assertEquals("TOP VF", ((Button) ctl.findViewById(R.id.menutree_title)).getText().toString().toUpperCase());
        assertEquals("TOP VF/MODE/OVERLAY/FREQUENCY/TOOLS/FLIP/MIRROR/FRAMED OVERLAY/ALLOW RETURN FEED/", rows().toUpperCase());
        StringBuilder values = new StringBuilder();
        // Rows of node type 3 are toggles, so their mChecked state is collected; every other row
        // contributes its value text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuTreeNode n = (MenuTreeNode) list.getAdapter().getItem(i);
            values.append(n.getNodeType() == 3 ? n.mChecked : n.mValueText).append('/');
        }
        assertEquals("Rec.709/Overlay/Default/23.98 Hz/true/false/false/false/", values.toString());
        click(1);                                   // Mode: the camera's list; a pick sends it
        assertTrue(foolV.pickerAdapter.pParamStrings.toString(), foolV.pickerAdapter.pParamStrings.contains("Clean"));
        // `pl` is the picker's list view taken from the fragment's view earlier, reused here.
        // Picking Clean sends mode value 0 for the EVF.
        pl.performItemClick(null, foolV.pickerAdapter.pParamStrings.indexOf("Clean"), 0);
        AppSession.idle(800);
        assertTrue(AppSession.dropped().toString(), AppSession.dropped().contains("view-only: dropped setParameter RCP_PARAM_MONITOR_MODE_EVF 0"));
    }
}
