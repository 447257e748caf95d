/*
 * Callbacks a reorderable list calls while an item is dragged over other positions, when two row
 * views swap, and when the drag ends.
 */
package net.fennenor.foolcontrol;

import android.graphics.Rect;
import android.view.View;

public interface reorderHoverOperation {

	public void hoverPosition(reorderDynamicRecyclingView list , long itemId, int startPosition, int dragPosition, Rect startRect, Rect dragRect);
	public void viewSwitched(reorderDynamicRecyclingView list , long itemId, int dragPosition, View startView, View dragView);
	public void hoverEnded(reorderDynamicRecyclingView list , long itemId, int startPosition, int dragPosition, Rect startRect, Rect dragRect);
}
