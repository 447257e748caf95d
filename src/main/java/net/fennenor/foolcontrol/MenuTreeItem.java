/*
 * A menu tree node that inflates one generic row layout and keeps references to its title, value,
 * icon, toggle and root inside the node. Later calls to setEnabled and setSelected therefore
 * restyle the row the node last inflated. Child widgets are made non-focusable and non-clickable
 * so that touches reach the list row.
 */
package net.fennenor.foolcontrol;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

//*********************************************************************
// MenuTreeItem Class
//********************************************************
public class MenuTreeItem extends MenuTreeNode {

	private ImageView mButton;

	public MenuTreeItem(int nodeFilter, int nodeId, int parentId, String title, String paramName, String[] value, int nodeType) {
		super(nodeType, nodeFilter, nodeId, parentId, title, paramName, value);
	}

	@Override
	public View onInflateView(FragmentActivity activity, LayoutInflater inflator, int position, ViewGroup root) {
		// A new row is inflated on each call. The adapter calls this from every getView, so the
		// cached fields point at the newest row.
		View convertView = inflator.inflate(R.layout.list_item_menu_tree_item, root, false);

		mTitleB = (Button) convertView.findViewById(R.id.menutree_node_title);
		mTitleB.setFocusable(false);
		mTitleB.setClickable(false);
		foolV.setFont(mTitleB, "bold");

		mValue = (Button) convertView.findViewById(R.id.menutree_node_value);
		mValue.setFocusable(false);
		mValue.setClickable(false);		
		foolV.setFont(mValue, "bold");
		
		foolV.foolText(mTitleB,  -1, false, "**foolauto**", 1, true,true);
		foolV.foolText(mValue,  -1, false, "**foolauto**", 1, true,true);
		
		mButton = (ImageButton) convertView.findViewById(R.id.menutree_image);
		mButton.setFocusable(false);
		mButton.setClickable(false);

		mToggle = (ToggleButton) convertView.findViewById(R.id.menutree_node_toggle);
		mToggle.setFocusable(false);
		mToggle.setClickable(false);

		notifyViewInflated();

		mRoot = (ViewGroup) convertView;

		return convertView;
	}

	@Override
	public void setEnabled(boolean enable) {

		// Acts only on a real change and once the row exists. Before inflation mEnabled stays
		// unchanged, so a later call with the same value is not skipped.
		if (mEnabled != enable && mTitleB != null) {
			if (enable) {
				mTitleB.setTextColor(Color.WHITE);
				// Icon alpha runs from 0 to 255; the disabled state uses 128, about half opacity.
				mButton.setImageAlpha(255);
				mButton.setEnabled(true);
			} else {
				mTitleB.setTextColor(Color.GRAY);
				mButton.setImageAlpha(128);
				mButton.setEnabled(false);
			}

			mEnabled = enable;
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// Before the first inflation there is no root, and the call does nothing.
		if (mRoot != null) {
			if (selected) {
				mRoot.setBackgroundColor(foolV.getColorX(foolV.aMenuTreeFragment.colorDark));
			} else {
				mRoot.setBackgroundColor(foolV.getColorX(R.color.transpa));
			}
		}
	}

}
