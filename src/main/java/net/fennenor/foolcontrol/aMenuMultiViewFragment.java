/*
 * Shows the choices of one multi-value camera parameter as a list, plus up to ten action buttons
 * that act on the chosen row. refreshValues takes the parameter name and button payload from
 * foolV.multiNode, asks the camera for the list and lays out the buttons. onUpdateListStrings
 * later fills the list with each row's string and an integer whose low bits say which buttons that
 * row allows. Picking a row, resuming or receiving the list applies that row's mask through
 * updateButtons, which also asks for each button's status so onStatusUpdate can turn more buttons
 * off. A press sends the row's string or a plain set, and done hides the "multi" fragment.
 */
package net.fennenor.foolcontrol;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;

public class aMenuMultiViewFragment extends CameraUIFragment {

    public ListView mMultiListView;
    /**
     * Index of the chosen row. It is kept across list reloads and reset to 0 when a new list is
     * too short for it.
     */
    public int mSelectedPos = 0;

    private MenuMultiAdapter mMultiAdapter;
    private Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, multi_done, multi_title;
    /**
     * Parallel arrays indexed by button slot 0 to 9, holding the view, its full parameter name and
     * its payload value.
     */
    private Button[] butList = new Button[10];
    private String[] butParam = new String[10];
    private int[] butval = new int[10];

    private ViewGroup mRootView;
    private ProgressBar longClickprogressBar;
    /**
     * Bounds of the last pressed button in parent coordinates, shared by every touch listener here
     * and replaced on each ACTION_DOWN.
     */
    private Rect rect;
    private ArrayList<Integer> listVal;
    private ArrayList<String> list;
    public String mainParamName;



    public aMenuMultiViewFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        foolV.aMenuMultiViewFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootView = (ViewGroup) inflater.inflate(R.layout.a_menumultiview_fragment, container, false);
        mMultiListView = (ListView) mRootView.findViewById(R.id.multi_action_list_view);
        mMultiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Stores the chosen index, then passes the row view's tag as the bit mask. The tag
                // is unboxed, so a null tag throws NullPointerException.
                mSelectedPos = position;
                mMultiAdapter.notifyDataSetChanged();
                updateButtons((Integer) view.getTag());
            }
        });
        // Until a list for mainParamName arrives, mMultiAdapter may be null and the list shows
        // nothing; onUpdateListStrings sets a new adapter each time.
        mMultiListView.setAdapter(mMultiAdapter);
        mMultiListView.setSelector(R.color.gray188);

        longClickprogressBar = (ProgressBar) mRootView.findViewById(R.id.longClickprogressBar);
        multi_title = (Button) mRootView.findViewById(R.id.multi_title);

        b0 = (Button) mRootView.findViewById(R.id.b0);
        b1 = (Button) mRootView.findViewById(R.id.b1);
        b2 = (Button) mRootView.findViewById(R.id.b2);
        b3 = (Button) mRootView.findViewById(R.id.b3);
        b4 = (Button) mRootView.findViewById(R.id.b4);
        b5 = (Button) mRootView.findViewById(R.id.b5);
        b6 = (Button) mRootView.findViewById(R.id.b6);
        b7 = (Button) mRootView.findViewById(R.id.b7);
        b8 = (Button) mRootView.findViewById(R.id.b8);
        b9 = (Button) mRootView.findViewById(R.id.b9);

        multi_done = (Button) mRootView.findViewById(R.id.multi_done);

        foolV.setFont(multi_title, "bold");
        foolV.foolText(multi_title, Color.WHITE, false, "**foolauto**", 1, true, false);


        buttonTouchSetup(multi_done);

        butList[0] = b0;
        butList[1] = b1;
        butList[2] = b2;
        butList[3] = b3;
        butList[4] = b4;
        butList[5] = b5;
        butList[6] = b6;
        butList[7] = b7;
        butList[8] = b8;
        butList[9] = b9;
        // The tag holds the slot index that buttonAction uses to find the button's parameter. All
        // buttons start enabled until a mask arrives.
        for (int k = 0; k < 10; k++) {
            buttonTouchSetup(butList[k]);
            butList[k].setTag(k);
            butList[k].setEnabled(true);
        }

        return mRootView;
    }

    /**
     * Payload must hold 1 + 3*bCount entries. With bCount 3, button 2 reads its value at 7, action
     * at 8 and label at 9. A bCount above 10 is capped by the loop, and buttons at or past
     * bCount are set GONE.
     */
    public void setupButtons() {
        String[] data = foolV.multiNode.multiPayload;

        // data[0] holds the button count, followed by one (value, action, label) triple per button
        int bCount = foolV.convertStringToInt(data[0]);
        int paramEnd = 1;
        for (int k = 0; k < 10; k++) {

            if (k < bCount) {
                butList[k].setVisibility(View.VISIBLE);
                foolV.foolText(butList[k], Color.WHITE, false, data[(k * 3) + paramEnd + 2], 13, true, false);

                int val = foolV.convertStringToInt(data[(k * 3) + paramEnd]);
                // The payload carries the action's name without its prefix. The full name is what
                // later RCP calls and status matching use.
                String butParamName = "RCP_PARAM_" + data[(k * 3) + paramEnd + 1];
                butParam[k] = butParamName;
                butval[k] = val;
            } else {
                butList[k].setVisibility(View.GONE);
            }

        }

    }

    public void updateButtons(int bitW) {

        // each visible button takes the next low bit of the mask as its enabled state
        for (int k = 0; k < 10; k++) {

            // Hidden buttons use no bit and keep their previous state. For example, mask 5 (binary
            // 101) with three visible buttons enables slots 0 and 2 and disables slot 1; if slot 1
            // were hidden, slot 2 would take the second bit and be disabled.
            if (butList[k].getVisibility() == View.VISIBLE) {
                int maskV = bitW & 1;
                boolean enabledb = maskV != 0;
                butList[k].setEnabled(enabledb);
                butList[k].setClickable(enabledb);
                bitW = bitW >> 1;
                // The status reply, handled in onStatusUpdate, can only disable this button
                // further.
                mRCP.getstatus(butParam[k]);
            }
        }

        // Clickability and color follow the final enabled state of each button.
        buttonHighlight();
    }

    @Override
    public void refreshValues() {
        super.refreshValues();
        // The title takes aMenuTreeFragment's accent color, so that fragment must already be set
        // on foolV when this runs.
        multi_title.setTextColor(foolV.getColorX(foolV.aMenuTreeFragment.colorAccent));
        // mainParamName must be set before getList so that the list reply passes the name check in
        // onUpdateListStrings.
        mainParamName = foolV.multiNode.mParamName;
        mRCP.getList(mainParamName);
        foolV.foolText(multi_title, Color.WHITE, false, mRCP.getParameterLabel(mainParamName), 13, true, true);
        // Fills butParam from the payload, and the mask, status and send calls that follow use
        // those names.
        setupButtons();
    }

    @Override
    public void onResume() {
        super.onResume();

        // listVal is null until the first list arrives. The stored index is clamped in case the
        // list has shrunk.
        if (listVal != null) {
            if (mSelectedPos > listVal.size() - 1) {
                mSelectedPos = 0;
            }

            if (listVal.size() > 0) {
                updateButtons(listVal.get(mSelectedPos));
            }
        }
    }

    @Override
    public void foolSerial(String id, String com, byte[] payload) {

    }

    @Override
    public void onUpdateListStrings(String id, String listHeader,
                                    String listFlags, String[] listStrings, int[] listValues) {
        String[] propInfo = listHeader.split("\\|");
        String[] paramInfo = listFlags.split("\\|");

        String paramName = propInfo[0];
        int type = Integer.parseInt(propInfo[1]);
        int min = Integer.parseInt(propInfo[2]);
        int max = Integer.parseInt(propInfo[3]);
        int step = Integer.parseInt(propInfo[4]);
        int defVal = Integer.parseInt(propInfo[5]);
        int stringCount = Integer.parseInt(propInfo[6]);

        // Lists for other parameters are ignored.
        if (paramName.equals(mainParamName)) {

            for (String k : listStrings) {
                Log.i("MULTI ITM",k);
            }
            
            // Both lists are rebuilt from scratch, and listValues must be at least as long as
            // listStrings. The selected row's mask is applied as soon as that row is added.
            list = new ArrayList<String>();
            listVal = new ArrayList<Integer>();
            for (int k = 0; k < listStrings.length; k++) {
                list.add(listStrings[k]);
                listVal.add(listValues[k]);
                if (k == mSelectedPos) {
                    updateButtons(listVal.get(k));
                }
            }
            // If the new list is too short for the old selection, the selection moves to row 0 and
            // that row's mask is applied. An empty list leaves the buttons as they were.
            if (mSelectedPos > listVal.size() - 1) {
                mSelectedPos = 0;
                if (mMultiAdapter != null) {
                    mMultiAdapter.notifyDataSetChanged();
                }

                if (listVal.size() > 0) {
                    updateButtons(listVal.get(mSelectedPos));
                }
            }


            // A fresh adapter replaces the old one on every matching reply, so the earlier notify
            // reaches only the outgoing adapter.
            mMultiAdapter = new MenuMultiAdapter(super.getActivity(), list, listVal);
            mMultiListView.setAdapter(mMultiAdapter);
            mMultiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStatusUpdate(String id, String paramName, int isEnabled,
                               int isEnabledValid, int isSupported, int isSupportedValid) {
        // A status reply can only turn a matching, enabled button off. A nonzero isEnabled never
        // re-enables it; only the next updateButtons does.
        for (int k = 0; k < butList.length; k++) {
            if (paramName.equals(butParam[k]) && butList[k].isEnabled() == true && isEnabled == 0) {
                butList[k].setEnabled(false);
            }
        }

        buttonHighlight();
    }

    /**
     * Runs over all ten slots, hidden ones included. Enabled buttons become clickable in the
     * accent color, and disabled ones become unclickable in gray.
     */
    private void buttonHighlight() {
        for (int k = 0; k < butList.length; k++) {
            if (butList[k].isEnabled()) {
                butList[k].setClickable(true);
                butList[k].setTextColor( foolV.getColorX(foolV.aMenuTreeFragment.colorAccent));
            } else {
                butList[k].setClickable(false);
                butList[k].setTextColor( foolV.getColorX(R.color.gray49));
            }
        }
    }

    @Override
    public void onUpdateString(String id, String param) {
        // Only the text before the first semicolon is compared; a param with no semicolon is
        // matched whole.
        String[] valString = param.split(";");

        if (valString[0].equals("RCP_PARAM_CLIP_NAME")) {

        } else if (valString[0].equals("RCP_PARAM_SLATE_SCENE")) {

        }
    }

    @Override
    public void onUpdateInt(String id, String param, int value) {
        if (param.equals("RCP_PARAM_PLAYBACK_CLIP_LOAD")) {

        } else if (param.equals("RCP_PARAM_PLAYBACK_POS")) {

        }
    }

    @Override
    public void onUpdate(String id, String param) {
        // Only the first semicolon-separated field is compared against the parameter names.
        String[] valString = param.split(";");

        if (valString[0].equals("RCP_PARAM_RECORD_STATE")) {

        } else if (valString[0].equals("RCP_PARAM_ISO")) {

        }
    }

    @Override
    public void showMasterProgress() {

    }

    private void buttonTouchSetup(final Button mBut) {
        // Styles the button's font and text, then attaches a listener. A press dims the button, a
        // release inside the recorded bounds ticks and runs buttonAction, and a release outside or
        // a cancel only restores alpha.
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, Color.WHITE, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;

                    case MotionEvent.ACTION_UP:
                        // Local event coordinates plus the view's left and top give parent
                        // coordinates to match rect. For example, a button spanning 40 to 120
                        // vertically, released at local y 30 with top 40, tests 70, which is
                        // inside, so the action runs.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A move that stays inside falls through to default and returns false.
                        // Leaving the bounds restores alpha, and the release then fails the same
                        // test.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void buttonAction(Button mBut) {
        if (mBut.equals(multi_done)) {
            foolV.camController.hideFragment("multi");
        } else {
            // The slot index comes from the tag set in onCreateView. multi_done has no tag, so it
            // is handled before this unboxing.
            int k = (Integer) mBut.getTag();
            int has_str = mRCP.getPropertyIsSupported(butParam[k], 6);
            int has_send = mRCP.getPropertyIsSupported(butParam[k], 3);
            // The string check wins. If supported, the selected row's string is sent. Otherwise a
            // plain set is sent, and if neither check returns 1 nothing is sent. The string is
            // sent only once list holds the selected row.
            if (has_str == 1) {
                if (list != null && mSelectedPos < list.size()) {
                    mRCP.setParameterString(butParam[k], list.get(mSelectedPos));
                }
            } else if (has_send == 1) {
                mRCP.setParameter(butParam[k]);
            }
        }
    }

    private void imageButtonTouchSetup(final ImageButton imBut) {
        // Same gesture and bounds rules as buttonTouchSetup, but the action runs before the tick
        // and the button gets no text styling.
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;

                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            imageButtonAction(imBut);
                            foolV.tick();
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }

                    default:
                        return false;
                }
                return true;
            }
        });
    }


    private void imageButtonAction(ImageButton imBut) {

    }


}
