/*
 * Binds class_preset items to rows with a name, details, creation date and a hue-based color, and
 * allows one selection at a time. Touching a row's main button and releasing clears every
 * isSelected flag, marks that preset, records its index in selected, tells foolV.aPresetFragment
 * through buttonsActive, and redraws the list with notifyDataSetChanged. getView then paints a
 * selected row with a filled background and an unselected row with a transparent one.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.List;

public class presetAdapter extends ArrayAdapter<class_preset> {
    Context context;
    int layoutResourceId;

    List<class_preset> mPresets;

	/**
	 * Index of the selected preset, or -1 when none is selected.
	 */
	public int selected = -1;
	
	private android.view.LayoutInflater mInflater;

	public presetAdapter(Context c, int resource, List<class_preset> items) {
		super(c, resource, items);
		this.context = c;
		layoutResourceId = resource;
		mPresets = items;
		// Rows are inflated with the camera controller's inflater, not one from the constructor's
		// context.
		mInflater = foolV.camController.getLayoutInflater();
	}

	public void deselectAll () {
		selected = -1;
		// Clears every flag so that at most one preset is marked after the next selection.
		for (class_preset presetz : mPresets ) { presetz.isSelected = false; }
	}
	
	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		presetViewHolder holder;
		// Fonts and fixed texts are applied only when a row is first inflated; recycled rows reuse
		// the holder stored in their tag.
		if (v == null) {
			v = mInflater.inflate(layoutResourceId, parent, false);
			holder = new presetViewHolder();
			holder.presetName = (Button) v.findViewById(R.id.presetName);
			holder.presetDetails = (Button) v.findViewById(R.id.presetDetails);
			holder.presetDate = (Button) v.findViewById(R.id.presetDate);
			holder.presetMainButton = (Button) v.findViewById(R.id.presetMainButton);
			holder.back = (FrameLayout) v.findViewById(R.id.foolPresetLayout);
			foolV.setFont(holder.presetName,"black"); foolV.setFont(holder.presetDetails,"bold"); foolV.setFont(holder.presetDate,"bold");
			foolV.foolText(holder.presetDetails,-1,false,"**foolauto**",2,true,false);
			foolV.foolText(holder.presetDate,-1,false,"**foolauto**",2,true,false);
		} else { holder = (presetViewHolder) v.getTag(); }  
		
		v.setTag(holder);
		// A new listener is set on every bind because a recycled row may now show a different
		// position.
		holder.presetMainButton.setOnTouchListener(new presetTouched(position));
		
		if (mPresets.isEmpty() != true) {
			class_preset presetz = mPresets.get(position);
			foolV.foolText(holder.presetName,-1,false,presetz.presetName,-1,false,false);
			foolV.foolText(holder.presetDetails,-1,false,presetz.details,-1,true,false);
			foolV.foolText(holder.presetDate,-1,false,"Created : "+presetz.created,Gravity.CENTER,true,false);
			if (presetz.isSelected) {
				// The hue is stored from 0 to 1 and scaled to degrees, so 0.5 gives 180; a
				// selected row fills its background at brightness 0.65, and an unselected row
				// colors only its name at brightness 0.9.
				float hue = presetz.hue * 360f;
				float[] hsv = new float[]{hue, 0.85f, 0.65f};
				int couleur = Color.HSVToColor(hsv);
				holder.back.setBackgroundColor(couleur);
				holder.presetName.setTextColor(foolV.getColorX(R.color.white));
				holder.presetDetails.setTextColor(foolV.getColorX(R.color.black));
				holder.presetDate.setTextColor(foolV.getColorX(R.color.white));
			} else {
				float hue = presetz.hue * 360f;
				float[] hsv = new float[]{hue, 0.85f, 0.9f};
				int couleur = Color.HSVToColor(hsv);
				holder.back.setBackgroundColor(foolV.getColorX(R.color.transpa));
				holder.presetName.setTextColor(couleur);
				holder.presetDetails.setTextColor(foolV.getColorX(R.color.gray117));
				holder.presetDate.setTextColor(foolV.getColorX(R.color.gray67));
			}
		}

		return v;
	}
	
	static class presetViewHolder {
		Button presetName;
		Button presetDetails;
		Button presetDate;
		Button presetMainButton;
		FrameLayout back;
	}


	private class presetTouched implements View.OnTouchListener {
		int position = 0;
		public presetTouched(int pos) {
			position = pos;
			// A position past the end is clamped to the last index; with an empty list it ends at
			// -1.
			if (position >= mPresets.size()) {
				position = mPresets.size() - 1;
				if (position < 0) return;
			}
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			// The row's other views are found through the parent of the touched main button.
			View touchedPresetV = (View) v.getParent();
			FrameLayout layout = (FrameLayout) touchedPresetV.findViewById(R.id.foolPresetLayout);
			Button b1 = (Button) touchedPresetV.findViewById(R.id.presetName);
			Button b2 = (Button) touchedPresetV.findViewById(R.id.presetDetails);
			Button b3 = (Button) touchedPresetV.findViewById(R.id.presetDate);
			class_preset preset = mPresets.get(position);
			switch (event.getActionMasked()) {
			// Down and cancel are consumed so that the following up event still reaches this
			// listener.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_CANCEL: {
                result = true;
			}
			break;

			case MotionEvent.ACTION_UP: {
                result = true;
				// Clearing comes before marking, and the fragment is told before the redraw, so
				// the new row is the only one highlighted.
				deselectAll(); selected = position; preset.isSelected = true; 
				foolV.aPresetFragment.buttonsActive(); presetAdapter.this.notifyDataSetChanged();

			}
			}
			return result;
		}
	}


}
