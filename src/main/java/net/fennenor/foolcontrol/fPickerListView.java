/*
 * ListView that behaves as a snapping wheel: when a drag stops it settles on a whole row, a tap
 * scrolls one row at a time toward the tapped item, and initPos jumps to a starting item.
 * Whichever row sits under the view's center is pushed to the adapter that initialSetup created
 * for the IDX key and reported to the listener with stopped false while moving. selectListItem
 * reports the final item with stopped true after a 200 ms delay. Listener positions are item
 * indexes, three less than adapter positions because of the adapter's padding rows.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

class fPickerListView extends ListView {

    public static final int ROW_HEIGHT = 30;
    private boolean scrollEnabled = false;
    private List<String> items;
    private List<String> values;
    private int lastPositionNotified;
    private PickerUIItemClickListener mItemClickListenerPickerUI;
    private int itemID;
    private int scrollTop;
    private int firstItem;
    /**
     * Item index last confirmed as selected; -1 forces the next selection to count as a move.
     */
    private int lastSel = -1;
    /**
     * Item index of a tapped row still being scrolled to, or -1; while it is set, it takes
     * priority over plain scroll snapping.
     */
    public int targetClick = -1;
    /**
     * Item index given to initPos. While it is -1 the next initPos is accepted, and after that
     * further calls are ignored until resetInit in fPicker clears it.
     */
    public int targetInit = -1;
    private String mIDX;

    interface PickerUIItemClickListener{
        void onItemClickItemPickerUI(int itemID, int position, String valueResult, String tagResult, boolean stopped);
    }

    public fPickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // items and values are still null here; the real lists arrive through initialSetup.
        init(items, values);
    }

    private void init(List<String> items, List<String> values){

        setItemsInList(values, items);

        ViewTreeObserver vto = getViewTreeObserver();
        // Center tracking from onScroll is enabled only after the first layout pass, and then the
        // listener removes itself so it runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(){
                scrollEnabled = true;
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    getItemInListCenter();//bring selection to close
                    // The first call above notifies; this second one finds the same row and only
                    // returns its item index.
                    int currCenter = getItemInListCenter();

                    if(targetClick != -1)//handle user click (has priority)
                    {
                        // Steps one row toward the tapped target. The smooth scroll ends in
                        // another idle event, so the loop repeats until the center matches and the
                        // delayed callback clears targetClick.
                        if(currCenter  != targetClick)
                        {
                            int delta = 1;
                            if(currCenter > targetClick)
                                delta = -1;

                            selectListItem(currCenter+delta, 2);
                        }
                    }
                    else//just user scroll
                    {

                        // scrollTop is the top of the first visible child, so below -30 more than
                        // 30 pixels of it are off-screen and the wheel snaps forward one row;
                        // otherwise it settles back on firstItem.
                        if(scrollTop < -30)//-30 has proven good value rather than FF
                        {
                            switch(mIDX){
                                case("generic"):
                                    foolV.pickerAdapter.handleSelectEvent(firstItem+1+ 3);
                                    break;
                                case("hours"):
                                    foolV.pickerAdapter_hours.handleSelectEvent(firstItem+1+ 3);
                                    break;
                                case("mins"):
                                    foolV.pickerAdapter_mins.handleSelectEvent(firstItem+1+ 3);
                                    break;
                                case("secs"):
                                    foolV.pickerAdapter_secs.handleSelectEvent(firstItem+1+ 3);
                                    break;
                            }//end switch
                            selectListItem(firstItem+1, 1);
                        }
                        else
                        {
                            selectListItem(firstItem, 1);//stop ease engine
                        }
                    }//end user scroll
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View v = getChildAt(0);
                // With no child rows, scrollTop is 0.
                scrollTop = (v == null) ? 0 : v.getTop();
                firstItem = firstVisibleItem;

                if(scrollEnabled){
                    getItemInListCenter();
                }
            }
        });

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // Converts the adapter position to an item index, so tapping adapter row 7 targets
                // item 4.
                targetClick = position - 3;//handle centered layout
                selectListItem(position  - 3, 2);
            }
        });
    }//end init

    public void initialSetup(Context context, int resource, List<String> values, List<String> items, String IDX){
        setItemsInList(values, items);
        this.itemID = resource;
        mIDX = IDX;

        switch(mIDX) {
            case("generic"):
                // Creates the shared adapter for this key in foolV, replacing any earlier one, so
                // the hour, minute and second wheels each keep their own.
                foolV.pickerAdapter = new fPickerAdapter(context, resource, items, values);
                setAdapter(foolV.pickerAdapter);
                break;
            case("hours"):
                foolV.pickerAdapter_hours = new fPickerAdapter(context, resource, items, values);
                setAdapter(foolV.pickerAdapter_hours);
                break;
            case("mins"):
                foolV.pickerAdapter_mins = new fPickerAdapter(context, resource, items, values);
                setAdapter(foolV.pickerAdapter_mins);
                break;
            case("secs"):
                foolV.pickerAdapter_secs = new fPickerAdapter(context, resource, items, values);
                setAdapter(foolV.pickerAdapter_secs);
                break;
        }//end switch

    }//end initialSetup

    public void setItemsInList(List<String> values, List<String> items){
        this.items = items;
        this.values = values;
    }

    public void initPos(int position)
    {
        if(targetInit == -1)
        {
            targetInit = position;
            selectListItem(position,0);
        }
    }

    /**
     * Source 0 jumps to targetInit and records it at once without notifying; sources 1 and 2
     * notify after the scroll has had 200 ms to settle. Scrolling forward uses a relative offset
     * and scrolling back uses an absolute position. Any exception is swallowed.
     */
    public void selectListItem(int position, int source) {//0 init, 1 scroll, 2 click


        final int position_f = position; //allow final context

        try {
            if(source == 0)
            {
                //user updated value - trigger cursor/position update from init
                lastSel = -1;
                setSelection(targetInit);
                if(lastSel < targetInit)
                    smoothScrollByOffset(targetInit);
                else
                    smoothScrollToPosition(targetInit);
            }
            else if(source == 2)
            {
                //user clicked / hardware doing
                if(lastSel < position)
                    smoothScrollByOffset(position-lastSel);
                else
                    smoothScrollToPosition(position);

            }//end source 2

            if (lastSel != position) {//make sure that the cursor has moved

                    if(source > 0)
                    {
                        // Handler binds to the calling thread's looper, so this must run on a
                        // thread that has one, such as the UI thread.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A negative position makes get throw. The catch absorbs it, so
                                // the listener is not called and targetClick is cleared.
                                if (position_f < items.size()) {
                                    try {
                                        mItemClickListenerPickerUI.onItemClickItemPickerUI(itemID, position_f,
                                                items.get(position_f), values.get(position_f), true);
                                        targetClick = -1;
                                        lastSel = position_f;//during hardware events, cursor doesn't update instantly, so manual freeze needed
                                    } catch (Exception ex) {
                                        targetClick = -1;
                                    }
                                }
                            }
                        }, 200);
                    }
                    else//wait for init to be confirmed before display
                    {
                        lastSel = position_f;
                    }

            }//end cursor move check
        } catch(Exception ex){

        }
    }

    public int getItemInListCenter() {

            int position = -1;
            int center = 0;
            try {
                // Hit-tests the point in the middle of the view; pointToPosition returns -1 when
                // no row is there.
                int first = this.pointToPosition(this.getWidth() / 2, this.getHeight() / 2);
                position = first;

                if (first != -1) {
                    // Notifies only when the centered row changes, so a steady scroll produces one
                    // event per row.
                    if (position != lastPositionNotified) {
                        lastPositionNotified = position;

                        switch(mIDX) {
                            case("generic"):
                                foolV.pickerAdapter.handleSelectEvent(position);
                                break;
                            case("hours"):
                                foolV.pickerAdapter_hours.handleSelectEvent(position);
                                break;
                            case("mins"):
                                foolV.pickerAdapter_mins.handleSelectEvent(position);
                                break;
                            case("secs"):
                                foolV.pickerAdapter_secs.handleSelectEvent(position);
                                break;
                        }//end switch


                        // For padding rows 0 to 2, the negative index makes get throw; the catch
                        // then skips the center assignment, so those rows return 0. With no row
                        // under the center, the result is -4.
                        if ((position - 3) < items.size())
                            mItemClickListenerPickerUI.onItemClickItemPickerUI(itemID, position - 3,
                                    items.get(position - 3), values.get(position - 3), false);

                    }
                }
                center = position - 3;
            } catch (Exception ex) {
            }
            return center;
    }

    void setOnClickItemPickerUIListener(final PickerUIItemClickListener listener){
        mItemClickListenerPickerUI = listener;
    }

}//end class
