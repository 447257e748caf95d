/*
 * Shows a list of strings as menu rows. Each row is tagged with the integer at the same index of a
 * parallel value list and is highlighted when its position matches the selected position held by
 * the multi-view fragment.
 */
package net.fennenor.foolcontrol;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.ArrayList;

//***************************************************************************
//MenuMultiAdapter Class
//********************************************************
public class MenuMultiAdapter extends ArrayAdapter<String> {
	private final ArrayList<String> items;
	private final ArrayList<Integer> itemsVal;
	private FragmentActivity mActivity;
	private LayoutInflater mInflater;

	public MenuMultiAdapter(FragmentActivity activity, ArrayList<String> items, ArrayList<Integer> itemVals) {
		super(activity, R.layout.list_item_menu_multi, items);
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
		this.items = items;
		this.itemsVal = itemVals;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		View rowView = mInflater.inflate(R.layout.list_item_menu_multi, parent, false);

		Button title = (Button) rowView
				.findViewById(R.id.menuMulti_item_title);
		
		foolV.setFont(title, "bold");

		// The title stays non-clickable and non-focusable so that touches reach the list row
		// instead of the button.
		title.setClickable(false);
		title.setFocusable(false);
		
		foolV.foolText(title, -1, false, items.get(position), 1, true,false);

		if (position == foolV.aMenuMultiViewFragment.mSelectedPos) {
			rowView.setBackgroundColor(foolV.getColorX(foolV.aMenuTreeFragment.colorDark));
		} else {
			rowView.setBackgroundColor(foolV.getColorX(R.color.transpa));
		}
		
		// itemsVal must be at least as long as items; the value read back from this tag identifies
		// the chosen entry.
		rowView.setTag(itemsVal.get(position));
		
		return rowView;
	}

}
