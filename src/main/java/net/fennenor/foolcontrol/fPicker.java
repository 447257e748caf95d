/*
 * Compound view that inflates a layout holding one fPickerListView and drives it through one of
 * four shared adapters kept in foolV, chosen by the IDX key ("generic", "hours", "mins" or
 * "secs"). setItems builds the adapter and hides the list, refreshLists swaps in new data and
 * shows it, and setSelectionMaster moves the selection once per reset. Adapter positions run three
 * rows ahead of item positions because the adapter pads the list with three blank rows at each
 * end, hence the +3 offsets.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class fPicker extends RelativeLayout {

    private fPickerListView mPickerUIListView;
    private PickerUIItemClickListener mPickerUIListener;
    private String mIDX;

    public interface PickerUIItemClickListener
    {
        void onItemClickPickerUI(int itemID, int position, String valueResult, String tagResult, boolean stopped);
    }

    public fPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.createView(attrs);
    }

    private void createView(AttributeSet attrs){
        final LayoutInflater inflater = (LayoutInflater) foolV.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fpicker, this, true);

        mPickerUIListView = (fPickerListView) view.findViewById(R.id.fpicker_listview);
    }

    public void setSelectionMaster(int position)
    {
        // Acts only while targetInit is -1, which means before the first initPos call or after
        // resetInit; later calls are ignored. For item 2, the adapter centers row 5.
        if(mPickerUIListView.targetInit == -1 && mPickerUIListView != null) {

            switch (mIDX) {
                case ("generic"):
                    foolV.pickerAdapter.handleSelectEvent(position+3);
                    break;
                case ("hours"):
                    foolV.pickerAdapter_hours.handleSelectEvent(position+3);
                    break;
                case ("mins"):
                    foolV.pickerAdapter_mins.handleSelectEvent(position+3);
                    break;
                case ("secs"):
                    foolV.pickerAdapter_secs.handleSelectEvent(position+3);
                    break;
            }//end switch

            mPickerUIListView.initPos(position);
        }
    }//end setSelectionMaster()

    public void resetInit()
    {
        mPickerUIListView.targetInit = -1;
    }


    /**
     * Stores IDX only when items is non-null. refreshLists switches on that stored key, so it
     * needs an earlier setItems call with a list, or the switch on a null string throws.
     */
    public void setItems(Context context, List<String> values, List<String> items, String IDX)
    {
        if(items != null)
        {
            mIDX = IDX;
            mPickerUIListView.initialSetup(context, R.layout.fpicker_item, values, items,IDX);
        }
        mPickerUIListView.setVisibility(INVISIBLE);
    }

    public void refreshLists(List<String> values, List<String> items)
    {
        if(items != null)
        {
            mPickerUIListView.setItemsInList(values,items);//list has to be not null otherwise it results in a crash!
            switch (mIDX) {
                case ("generic"):
                    foolV.pickerAdapter.setItemsValues(items,values);
                    break;
                case ("hours"):
                    foolV.pickerAdapter_hours.setItemsValues(items,values);
                    break;
                case ("mins"):
                    foolV.pickerAdapter_mins.setItemsValues(items,values);
                    break;
                case ("secs"):
                    foolV.pickerAdapter_secs.setItemsValues(items,values);
                    break;
            }//end switch
            mPickerUIListView.setVisibility(VISIBLE);
        }
    }

    public void setOnClickItemPickerUIListener(final PickerUIItemClickListener listener){
        mPickerUIListener = listener;
        mPickerUIListView.setOnClickItemPickerUIListener(new fPickerListView.PickerUIItemClickListener() {
            @Override
            public void onItemClickItemPickerUI(int itemID, int position, String valueResult, String tagResult, boolean stopped) {
                mPickerUIListener.onItemClickPickerUI(itemID, position, valueResult, tagResult, stopped);
                 // After a stopped selection, the hour, minute and second pickers also pin row
                 // position+1 at 97 pixels from the top; the generic picker is left where the
                 // scroll ended.
                 if( (stopped) && !(mIDX.equals("generic")))
                     mPickerUIListView.setSelectionFromTop(position+1, 97);
            }
        });
    }//end func

}
