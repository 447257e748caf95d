package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are dragged to a new place. The dragged row is drawn as a floating copy
 * while its own row stays hidden; the hover operation reorders the data as the copy moves.
 */
public class reorderDynamicRecyclingView extends ListView {

	private reorderHoverOperation mHoverOperation;

	private long mMobileItemId = INVALID_ROW_ID;
	private View mMobileView;
	private Bitmap mHoverBitmap;
	// Slot of the dragged item, and the floating copy.
	private Rect mStartRect;
	private Rect mDragRect;
	private int mLastY;

	public reorderDynamicRecyclingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoverOperation(reorderHoverOperation op) {
		mHoverOperation = op;
	}

	/**
	 * Lifts the row of this item; the touch that follows moves it.
	 */
	public void startMoveById(long itemId) {
		View v = getViewForId(itemId);
		if (v == null) return;

		mMobileItemId = itemId;
		mMobileView = v;
		mStartRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		mDragRect = new Rect(mStartRect);

		mHoverBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(mHoverBitmap));
		v.setVisibility(INVISIBLE);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMobileItemId == INVALID_ROW_ID) return super.onTouchEvent(event);

		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				mDragRect.offset(0, y - mLastY);
				mLastY = y;
				int startPos = getPositionForId(mMobileItemId);
				int dragPos = pointToPosition(mStartRect.centerX(), mDragRect.centerY());
				mHoverOperation.hoverPosition(this, mMobileItemId, startPos, dragPos, mStartRect, mDragRect);

				// The slot follows the item to its new position.
				View slot = getChildAt(getPositionForId(mMobileItemId) - getFirstVisiblePosition());
				if (slot != null) mStartRect.set(slot.getLeft(), slot.getTop(), slot.getRight(), slot.getBottom());
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHoverOperation.hoverEnded(this, mMobileItemId, getPositionForId(mMobileItemId),
						pointToPosition(mStartRect.centerX(), mDragRect.centerY()), mStartRect, mDragRect);
				mMobileItemId = INVALID_ROW_ID;
				mMobileView = null;
				mHoverBitmap = null;
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (mMobileItemId == INVALID_ROW_ID) return;

		// Recycling can hand the dragged item another row view.
		View v = getViewForId(mMobileItemId);
		if (v != mMobileView) {
			mHoverOperation.viewSwitched(this, mMobileItemId, getPositionForId(mMobileItemId), mMobileView, v);
			mMobileView = v;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHoverBitmap != null) canvas.drawBitmap(mHoverBitmap, mDragRect.left, mDragRect.top, null);
	}

	private int getPositionForId(long itemId) {
		for (int i = 0; i < getCount(); i++) {
			if (getItemIdAtPosition(i) == itemId) return i;
		}
		return INVALID_POSITION;
	}

	private View getViewForId(long itemId) {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (getItemIdAtPosition(first + i) == itemId) return getChildAt(i);
		}
		return null;
	}
}
