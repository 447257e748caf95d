/*
 * Reorders a shared list of strings as a row is dragged, then refreshes the list's adapter. It
 * also swaps which row view is hidden when recycling changes it, and shows every row once the drag
 * ends.
 */
package net.fennenor.foolcontrol;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Moves the dragged item to the row under it by swapping it with every row in between.
 */
public class reorderOperationAllSwap implements reorderHoverOperation {

	private ArrayList<String> mItems;

	public reorderOperationAllSwap(ArrayList<String> items) {
		// Keeps the caller's list itself, so every swap changes that list.
		mItems = items;
	}

	@Override
	public void hoverPosition(reorderDynamicRecyclingView list, long itemId, int startPosition, int dragPosition, Rect startRect, Rect dragRect) {
		// Nothing moves while the drag point is between rows or still on the item's own slot.
		if (dragPosition == AdapterView.INVALID_POSITION || dragPosition == startPosition) return;

		int step = (dragPosition > startPosition) ? 1 : -1;
		for (int p = startPosition; p != dragPosition; p += step) {
			// Adjacent swaps carry the item one step at a time: from 2 to 5 it swaps 2-3, 3-4 and
			// 4-5, so the item lands at 5 and the rows that were at 3, 4 and 5 shift up one.
			Collections.swap(mItems, p, p + step);
		}
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void viewSwitched(reorderDynamicRecyclingView list, long itemId, int dragPosition, View startView, View dragView) {
		if (startView != null) startView.setVisibility(View.VISIBLE);
		// The new view now holds the dragged item, so it is hidden and the old one is shown again.
		if (dragView != null) dragView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void hoverEnded(reorderDynamicRecyclingView list, long itemId, int startPosition, int dragPosition, Rect startRect, Rect dragRect) {
		// Only the dragged row was hidden.
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}
}
