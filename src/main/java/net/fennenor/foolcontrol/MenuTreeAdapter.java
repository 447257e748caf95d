/*
 * Renders menu tree nodes as list rows: each node inflates its own row, and getView then picks the
 * title text and the visible child widgets from the node's numeric type. The row whose position
 * equals mSelectedPos, set through SetSelectedPosition, gets the fragment's dark colour. When the
 * isChi flag is on, titles are uppercased and some get an _ALT suffix, depending on the
 * second-to-last entry of the fragment's ancestor list. For types other than 0, the camera's
 * parameter label takes priority over the node title.
 */
package net.fennenor.foolcontrol;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.util.ArrayList;

//***************************************************************************
// MenuTreeAdapter Class
//********************************************************
public class MenuTreeAdapter extends ArrayAdapter<MenuTreeNode> {

	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int mSelectedPos = -1;

	private FragmentActivity mActivity;
	private LayoutInflater mInflater;

	public MenuTreeAdapter(FragmentActivity activity) {
		super(activity, R.layout.list_item_menu_tree_item);
		mActivity = activity;
		mInflater = activity.getLayoutInflater();

	}

	public MenuTreeAdapter(FragmentActivity activity, ArrayList<MenuTreeNode> nodes) {
		super(activity, R.layout.list_item_menu_tree_item, nodes);
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
	}

	@Override
	public int getItemViewType(int position) {
		// The node type doubles as the view type and drives the switch in getView.
		MenuTreeNode node = (MenuTreeNode) getItem(position);
		return node.getNodeType();
	}

	@Override
	public boolean isEnabled(int position) {
		MenuTreeNode item = (MenuTreeNode) getItem(position);
		// Every row reports enabled whatever its node, so the list delivers clicks for all types.
		return true;
	}

	/**
	 * Only stores the position; the highlight appears when the list next redraws.
	 */
	public void SetSelectedPosition(int position) {
		mSelectedPos = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		MenuTreeNode node = (MenuTreeNode) getItem(position);
		View view = null;

		// A new holder is built and the row is inflated through the node on every call, so
		// convertView is never reused.
		MenuTreeHolder holder = new MenuTreeHolder();

		view = node.onInflateView(mActivity, mInflater, position, parent);

		holder.node_titleBView = (Button) view.findViewById(R.id.menutree_node_title);
		holder.node_actionIBView = (ImageButton) view.findViewById(R.id.menutree_image);
		holder.node_slider = (SeekBar) view.findViewById(R.id.menutree_node_slider);
		holder.node_value = (Button) view.findViewById(R.id.menutree_node_value);
		holder.node_togle = (ToggleButton) view.findViewById(R.id.menutree_node_toggle);

		if (position == mSelectedPos) {
			view.setBackgroundColor(foolV.getColorX(foolV.aMenuTreeFragment.colorDark));
		} else {
			view.setBackgroundColor(foolV.getColorX(R.color.transpa));
		}

		holder.node_value.setSingleLine();
		holder.node_titleBView.setSingleLine();

		view.setTag(holder);

		
		int translatyp = 15;

		boolean special = false;
		
		String noTi = node.getTitle();
		
		// With an ancestor list of two entries whose first title contains SETTINGS, Recording
		// becomes RECORDING_ALT. When that entry's title contains MEDIA, a title such as Media
		// Format becomes MEDIA FORMAT_ALT, and special is set so the camera label gets the same
		// change below.
		if (foolV.isChi) {
			try {
				noTi = noTi.toUpperCase();			
				
				//check if we are in settings
				int numAncestors = foolV.aMenuTreeFragment.mAncestorList.size();				
				if (foolV.aMenuTreeFragment.mAncestorList.get(numAncestors - 2).getTitle().toString().toUpperCase().contains("SETTINGS") && foolV.aMenuTreeFragment.mAncestorList.size() == 2) {
			   	    if (noTi.equals("RECORDING")) {
			   	    	noTi += "_ALT";
			   	    }
				// inside a media submenu
				} else if (foolV.aMenuTreeFragment.mAncestorList.get(numAncestors - 2).getTitle().toString().toUpperCase().contains("MEDIA")) {
					
					// camera labels below get the same FORMAT_ALT substitution
					special = true;
					
					if (noTi.contains("FORMAT")) {
						noTi = noTi.replace("FORMAT", "FORMAT_ALT");
					}
				}			
			} catch(Exception e) {
				// fewer than two ancestors: keep the plain title
			}
		}

		// Non-submenu rows prefer the camera's label for the node's parameter. An empty label
		// falls back to the prepared title, and so does any exception raised during the lookup.
		if (type != 0) {
			try {
				String parN = foolV.cam.getParameterLabel(node.mParamName);				
				if (parN.equals("")) {
					parN = noTi;
				}
				
				// Keeps the camera label consistent with the FORMAT_ALT rewrite that was applied
				// to the title under a MEDIA entry.
				if ( ( special ) &&  (parN.toUpperCase().contains("FORMAT") ) ) {
					parN = parN.toUpperCase().replace("FORMAT", "FORMAT_ALT");					
				}
				
				foolV.foolText(holder.node_titleBView,  -1, false, parN, translatyp, true,false);

			} catch (Exception e) {
				foolV.foolText(holder.node_titleBView,  -1, false, noTi, translatyp, true,false);
			}
		} else {
			foolV.foolText(holder.node_titleBView,  -1, false, noTi, translatyp, true,false);
		}

		// Each case sets the visibility of all five child widgets, so the layout's defaults never
		// decide what shows.
		switch (type) {
		case 0:
			holder.node_actionIBView.setImageResource(R.drawable.submenu_icon);			
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.VISIBLE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.GONE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		case 1:
			holder.node_actionIBView.setImageResource(R.drawable.action_icon);			
			holder.node_titleBView.setTypeface(foolV.fbold);
			holder.node_titleBView.setTextColor(foolV.getColorX(foolV.aMenuTreeFragment.colorAccent));
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.VISIBLE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.GONE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		case 3:
			// The toggle background follows the cached playback state: 0 gives the red drawable
			// and any other value the green one.
			if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_STATE") == 0) {
				holder.node_togle.setBackground(foolV.context.getResources().getDrawable(R.drawable.fool_toggle_red));
			} else {
				holder.node_togle.setBackground(foolV.context.getResources().getDrawable(R.drawable.fool_toggle_green));
			}
			
			
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.GONE);
			holder.node_togle.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.VISIBLE);
			holder.node_togle.setVisibility(View.GONE);
			// The colour temperature preset row swaps its value for a submenu icon, so it looks
			// like a type 0 row.
			if (node.mParamName.equals("RCP_PARAM_COLOR_TEMPERATURE_PRESET")) {
				holder.node_value.setVisibility(View.GONE);
				holder.node_actionIBView.setImageResource(R.drawable.submenu_icon);			
				holder.node_actionIBView.setVisibility(View.VISIBLE);
			}
			
			break;
		case 6:
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.VISIBLE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		case 7:
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.VISIBLE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		case 8:
			holder.node_actionIBView.setImageResource(R.drawable.list_icon);			
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.VISIBLE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.GONE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		case 11:
			holder.node_titleBView.setTextColor(foolV.getColorX(R.color.gray139));
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.VISIBLE);
			holder.node_value.setTextColor(foolV.getColorX(foolV.aMenuTreeFragment.colorAccent));
			holder.node_togle.setVisibility(View.GONE);
			break;
		case 12:
			holder.node_actionIBView.setImageResource(R.drawable.list_icon);			
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.VISIBLE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.GONE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		case 13:
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.VISIBLE);
			holder.node_togle.setVisibility(View.GONE);
			holder.node_titleBView.setTextColor(foolV.getColorX(R.color.gray49));	
			holder.node_value.setTextColor(foolV.getColorX(R.color.gray49));	
			// Unsupported rows are grayed and show fixed text instead of a parameter value.
			foolV.foolText(holder.node_value, -1, false, "(Not Supported)", 7, true,false);
			break;
			
		case 16:
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.VISIBLE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		// Unknown types show only a grayed title.
		default:
			holder.node_actionIBView.setVisibility(View.GONE);
			holder.node_titleBView.setTextColor(foolV.getColorX(R.color.gray49));
			holder.node_titleBView.setVisibility(View.VISIBLE);
			holder.node_slider.setVisibility(View.GONE);
			holder.node_value.setVisibility(View.GONE);
			holder.node_togle.setVisibility(View.GONE);
			break;
		}

		return view;
	}

	/**
	 * Holds one row's child views; getView stores it in the row tag.
	 */
	static class MenuTreeHolder {
		Button node_titleBView;
		ImageButton node_actionIBView;
		SeekBar node_slider;
		Button node_value;
		ToggleButton node_togle;
	}

}
