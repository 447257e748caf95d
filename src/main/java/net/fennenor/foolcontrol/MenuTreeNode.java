package net.fennenor.foolcontrol;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

//*********************************************************************
// MenuTreeNode Class
//********************************************************
public abstract class MenuTreeNode {

	int mNodeType;
	int mNodeFilter;
	int mNodeId;
	int mParentId;
	String mTitle;
	String mParamName;
	// The node's value fields; for a type 12 node, the multi-action payload.
	String[] multiPayload;

	// Shown by the next inflated row.
	String mValueText = "";
	boolean mChecked = false;

	protected Button mTitleB;
	protected Button mValue;
	protected ToggleButton mToggle;
	protected ViewGroup mRoot;
	protected boolean mEnabled = true;

	public MenuTreeNode(int nodeType, int nodeFilter, int nodeId, int parentId, String title, String paramName, String[] value) {
		mNodeType = nodeType;
		mNodeFilter = nodeFilter;
		mNodeId = nodeId;
		mParentId = parentId;
		mTitle = title;
		mParamName = paramName;
		multiPayload = value;
	}

	public int getNodeType() {
		return mNodeType;
	}

	public String getTitle() {
		return mTitle;
	}

	public abstract View onInflateView(FragmentActivity activity, LayoutInflater inflator, int position, ViewGroup root);

	public abstract void setEnabled(boolean enable);

	public abstract void setSelected(boolean selected);

	/**
	 * Puts the node's value, toggle state and enabled state into a freshly inflated row.
	 */
	protected void notifyViewInflated() {
		foolV.foolText(mValue, -1, false, mValueText, 1, true, true);
		mToggle.setChecked(mChecked);
		mTitleB.setTextColor(mEnabled ? Color.WHITE : Color.GRAY);
	}
}
