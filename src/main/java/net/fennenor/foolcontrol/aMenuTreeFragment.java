package net.fennenor.foolcontrol;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The camera menu: lists the children of one menu node, walks down into submenus and back up
 * through the ancestors, and acts on a tapped row by its node type. Menus the app injects
 * (foolV.injector) arrive the same way, as the children of node 0.
 */
public class aMenuTreeFragment extends CameraUIFragment {

	// Only the node list of this node is shown.
	public int mRequestedNodeId = 0;
	// Set once a node list has been shown.
	public boolean loaded = false;
	// Colour resource ids of the menu's accent, taken from foolV when shown.
	public int colorAccent;
	public int colorDark;
	// Path from the root down to the node whose children are shown, that node included.
	public ArrayList<MenuTreeNode> mAncestorList = new ArrayList<MenuTreeNode>();

	private ViewGroup mRootView;
	private Rect rect;
	private ImageButton menutree_back_ib, menutree_close_ib;
	private Button menutree_title;
	private ListView mListView;
	private MenuTreeAdapter mAdapter;
	private ArrayList<MenuTreeNode> mNodes = new ArrayList<MenuTreeNode>();

	private int mShownNodeId = 0;
	// Children of node 0 (the camera's root or an injected menu), shown again on the way back up.
	private String[] mRootList = new String[0];
	// Ordered list whose items are awaited before the reorder screen opens.
	private String mListParam = "";

	public aMenuTreeFragment(RCPCamera c) {
		super(c);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		foolV.aMenuTreeFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.a_menutree_fragment, container, false);
		// hideFragment("menu") skips the coverage recount, so the menu must not cover the master.
		isCovering = false;

		menutree_back_ib = mRootView.findViewById(R.id.menutree_back_ib);
		menutree_close_ib = mRootView.findViewById(R.id.menutree_close_ib);
		menutree_title = mRootView.findViewById(R.id.menutree_title);
		mListView = mRootView.findViewById(R.id.menutree_list);

		foolV.setFont(menutree_title, "bold");
		imageButtonTouchSetup(menutree_back_ib);
		imageButtonTouchSetup(menutree_close_ib);

		mAdapter = new MenuTreeAdapter(getActivity(), mNodes);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				nodeAction(position);
			}
		});

		return mRootView;
	}

	@Override
	public void refreshValues() {
		super.refreshValues();
		colorAccent = foolV.colorAccentOverride;
		colorDark = foolV.colorAccentDarkOverride;
		showTitle();
		// Values sent while the menu was hidden never reached it.
		requestValues();
	}

	/**
	 * Shows the menu the app has just injected, without asking the camera for its root.
	 */
	public void foolMenu() {
		refreshValues();
	}

	@Override
	public void onMenuNodeListUpdate(String id, int nodeId, String[] childList, String[] ancestorList) {
		if (nodeId != mRequestedNodeId) return;
		showNodeList(nodeId, childList, ancestorList);
	}

	@Override
	public void onMenuNodeStatusUpdate(String id, int nodeId, int isEnabled, int isEnabledValid, int isSupported, int isSupportedValid) {
		for (MenuTreeNode n : mNodes) {
			if (n.mNodeId == nodeId) {
				boolean en = n.mEnabled;
				if (isEnabledValid == 1) en = (isEnabled == 1);
				if (isSupportedValid == 1 && isSupported != 1) en = false;
				n.setEnabled(en);
				// setEnabled skips a row that is not inflated yet.
				n.mEnabled = en;
			}
		}
	}

	/**
	 * Shows the current action of each user key row.
	 */
	public void updateMenuKeymap() {
		for (MenuTreeNode n : mNodes) {
			if (n.getNodeType() == 16) n.mValueText = foolV.getKeyAction(foolV.convertStringToInt(n.multiPayload[0]));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdate(String id, String param) {
		setValueText(param.split(";"));
	}

	@Override
	public void onUpdateString(String id, String param) {
		setValueText(param.split(";"));
	}

	@Override
	public void onUpdateInt(String id, String param, int value) {
		for (MenuTreeNode n : mNodes) {
			if (n.mParamName.equals(param)) n.mChecked = (value != 0);
			// A read-only row of an int parameter shows the number itself.
			if (n.mParamName.equals(param) && n.getNodeType() == 11) n.mValueText = String.valueOf(value);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateListStrings(String id, String listHeader, String listFlags, String[] listStrings, int[] listValues) {
		if (listHeader.split("\\|")[0].equals(mListParam)) {
			foolV.orderedList = listStrings;
			foolV.orderedValues = listValues;
			foolV.orderedListParam = mListParam;
			mListParam = "";
			Intent intent = new Intent(foolV.context, foolActivity_reorderListNode.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			foolV.context.startActivity(intent);
		}
	}

	private void setValueText(String[] params) {
		for (MenuTreeNode n : mNodes) {
			if (n.mParamName.equals(params[0])) n.mValueText = (params.length > 1) ? params[1] : "";
		}
		mAdapter.notifyDataSetChanged();
	}

	private void showNodeList(int nodeId, String[] childList, String[] ancestorList) {
		mShownNodeId = nodeId;
		if (nodeId == 0) mRootList = childList;

		mNodes.clear();
		for (String s : childList) mNodes.add(buildNode(s));
		mAncestorList = new ArrayList<MenuTreeNode>();
		for (String s : ancestorList) mAncestorList.add(buildNode(s));

		mAdapter.SetSelectedPosition(-1);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(0);
		loaded = true;

		showTitle();
		updateMenuKeymap();
		requestValues();
	}

	/**
	 * One entry: type, enabled, supported, filter, node id, parent id, title, RCP_PARAM name, then
	 * the type's own data.
	 */
	private MenuTreeNode buildNode(String entry) {
		String[] a = entry.split(",");
		String param = (a.length > 7) ? a[7] : "";
		String[] value = (a.length > 8) ? Arrays.copyOfRange(a, 8, a.length) : new String[0];
		MenuTreeItem item = new MenuTreeItem(foolV.convertStringToInt(a[3]), foolV.convertStringToInt(a[4]),
				foolV.convertStringToInt(a[5]), a[6], param, value, foolV.convertStringToInt(a[0]));
		item.mEnabled = a[1].equals("1") && a[2].equals("1");
		return item;
	}

	private void requestValues() {
		for (MenuTreeNode n : mNodes) {
			int t = n.getNodeType();
			if (t == 3 || t == 5 || t == 6 || t == 7 || t == 11) mRCP.getParameter(n.mParamName);
		}
	}

	private void showTitle() {
		String t = foolV.rootMenuLabel;
		if (mAncestorList.size() > 0) t = mAncestorList.get(mAncestorList.size() - 1).getTitle();
		foolV.foolText(menutree_title, -1, false, t, 13, true, false);
		menutree_title.setTextColor(foolV.getColorX(colorAccent));
	}

	/**
	 * Asks the camera for the children of n; node 0 is shown again from what it last sent.
	 */
	private void requestNode(MenuTreeNode n) {
		if (n == null || n.mNodeId == 0) {
			mRequestedNodeId = 0;
			showNodeList(0, mRootList, new String[0]);
		} else {
			mRequestedNodeId = n.mNodeId;
			mRCP.sendCore("H:MENUTREE:" + n.mNodeId + ":");
		}
	}

	private void goBack() {
		if (mShownNodeId == 0) {
			foolV.camController.hideFragment("menu");
		} else if (mAncestorList.size() > 1) {
			requestNode(mAncestorList.get(mAncestorList.size() - 2));
		} else {
			requestNode(null);
		}
	}

	private void nodeAction(int position) {
		MenuTreeNode n = mNodes.get(position);

		for (int i = 0; i < mNodes.size(); i++) mNodes.get(i).setSelected(i == position);
		mAdapter.SetSelectedPosition(position);

		switch (n.getNodeType()) {
			case 0:
				requestNode(n);
				break;
			case 1:
				// The type data holds the button labels in one field, then whether a value goes
				// with the action and that value.
				String[] v = n.multiPayload;
				if (v.length > 2 && v[1].equals("1")) mRCP.setParameter(n.mParamName, foolV.convertStringToInt(v[2]));
				else mRCP.setParameter(n.mParamName);
				break;
			case 3:
				foolV.toggle(n.mParamName);
				break;
			case 5:
				foolV.pickerParam = n.mParamName;
				foolV.aPickerFragment.showPicker("menuTree");
				break;
			case 6:
				foolV.resetDialog();
				foolV.dialogParam = n.mParamName;
				foolV.dialogText = foolV.getCacheStr(n.mParamName);
				foolV.dialogSetButTitle = "SET";
				foolV.dialogColorCode = String.format("#%06X", 0xFFFFFF & foolV.getColorX(colorAccent));
				foolV.dialogTitle = label(n);
				foolV.dialogCurrentValue = foolV.getCacheInt(n.mParamName);
				foolV.dialogAutoCorrect = false;
				foolV.dialogEditSetup();
				foolV.showDialog();
				break;
			case 7:
				foolV.resetDialog();
				foolV.dialogParam = n.mParamName;
				foolV.dialogText = foolV.getCacheStr(n.mParamName);
				foolV.dialogSetButTitle = "SET";
				foolV.dialogColorCode = String.format("#%06X", 0xFFFFFF & foolV.getColorX(colorAccent));
				foolV.dialogTitle = label(n);
				foolV.dialogAutoCorrect = false;
				foolV.dialogStrEditSetup();
				foolV.showDialog();
				break;
			case 8:
				// The reorder screen opens when the list arrives.
				mListParam = n.mParamName;
				mRCP.getList(n.mParamName);
				break;
			case 12:
				foolV.multiNode = n;
				foolV.camController.showFragment("multi");
				break;
			case 16:
				int code = foolV.convertStringToInt(n.multiPayload[0]);
				String[] keyA = (String[]) foolV.camController.foolKEYS.get(String.valueOf(code));
				foolV.keymap_keycode = code;
				foolV.keymap_keyName = n.getTitle();
				foolV.keymap_keyAction = (keyA == null) ? 0 : foolV.convertStringToInt(keyA[0]);
				foolV.keymap_keyExtra = (keyA == null) ? "" : keyA[2];
				foolV.camController.showFragment("keypicker");
				break;
		}
	}

	private String label(MenuTreeNode n) {
		String l = mRCP.getParameterLabel(n.mParamName);
		return foolV.decorated(l.equals("") ? n.getTitle() : l);
	}

	private void imageButtonTouchSetup(final ImageButton imBut) {
		imBut.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				int x = v.getLeft() + (int) event.getX();
				int y = v.getTop() + (int) event.getY();
				boolean ret = false;
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.7f);
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
						return true;
					case MotionEvent.ACTION_UP:
						if (rect.contains(x, y)) {
							v.startAnimation(foolV.animAlpha_2);
							v.setAlpha(1.0f);
							imageButtonAction(imBut);
							foolV.tick();
						} else {
							v.setAlpha(1.0f);
						}
						ret = true;
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1.0f);
						break;
					case MotionEvent.ACTION_MOVE:
						if (!rect.contains(x, y)) {
							v.setAlpha(1.0f);
							ret = true;
						}
						break;
				}
				return ret;
			}
		});
	}

	private void imageButtonAction(ImageButton imBut) {
		if (imBut.equals(menutree_back_ib)) {
			goBack();
		} else if (imBut.equals(menutree_close_ib)) {
			foolV.camController.hideFragment("menu");
		}
	}
}
