/*
 * Shows the entries of foolV.orderedList as a list the user can reorder by dragging, and pairs
 * each entry with the value at the same index in foolV.orderedValues. A row starts a drag only
 * when it is touched in its right quarter; the drag and its swaps go through
 * reorderDynamicRecyclingView and the hover operation, which both work on orderedArrayList.
 * Releasing the Done button inside its bounds reads that list in its current order, builds an
 * entry string and a value string, and passes both to foolV.cam.setList before the activity
 * closes. While the activity runs, it registers itself in foolV, sets foolV.reorderIsOpen, and
 * keeps the screen in immersive fullscreen.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class foolActivity_reorderListNode extends Activity {

	/**
	 * Maps each entry's text to its value, stored as a string; the key is the text, so two entries
	 * with the same text keep only the value seen last.
	 */
	public Map foolOrder; 
	/**
	 * Bounds of the Done button in its parent's coordinates, taken on ACTION_DOWN and checked on
	 * later move and up events.
	 */
	private Rect rect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reorder_list);
		overridePendingTransition(R.anim.go_in,R.anim.go_out);
		setupMainWindowDisplayMode();
		foolV.foolActivity_reorderListNode = this;
		final ArrayList<String> orderedArrayList = new ArrayList<String>();
		foolOrder = new HashMap(); 
		int i=0;
		// Walks orderedList with a parallel index i into orderedValues, so orderedValues must be
		// at least as long as orderedList.
		for( String m : foolV.orderedList ) { orderedArrayList.add(m); foolOrder.put(m,String.valueOf(foolV.orderedValues[i])); i++; }
		final reorderDynamicRecyclingView 	listView 		= (reorderDynamicRecyclingView) findViewById(R.id.listview);
		final Button doneB = (Button) findViewById(R.id.reorder_done);
		foolV.setFont(doneB,"bold");
		foolV.foolText(doneB,-1,false,"**foolauto**",1,true,false);
		doneB.setOnTouchListener(new View.OnTouchListener() {  
	            public boolean onTouch(View v, MotionEvent event) {   
	                boolean result = false;
	                switch (event.getActionMasked()) {
	                    case MotionEvent.ACTION_DOWN: {
	                        result = true;
	                        v.setAlpha(0.7f);
	    					// Event coordinates are relative to the button, so later checks add
	    					// getLeft/getTop to compare in the same space as this rect; for
	    					// example, a button at left 100 touched at x 20 tests 120.
	    					rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	                        break;
	                    }
	                    case MotionEvent.ACTION_MOVE: {
	                        // Dragging off the button restores full alpha, so the press no longer
	                        // looks active.
	                        if (!rect.contains(v.getLeft()+(int) event.getX(), v.getTop()+(int) event.getY())) {
		                        result = true;
	                            v.setAlpha(1.0f);
	                        }
	                        break;
	                    }  		
	                    case MotionEvent.ACTION_UP: {
	                        result = true;
	                        // A release outside the button saves nothing and leaves the activity
	                        // open.
	                        if (!rect.contains(v.getLeft()+(int) event.getX(), v.getTop()+(int) event.getY())) {
	                            v.setAlpha(1.0f);
	                        }else{
	                        	v.startAnimation(foolV.animAlpha_2);
	                            v.setAlpha(1.0f);
                				foolV.tick();
	                        	int i = 0;
  	                        	String list = ""; String listV = "";
  	                        	// For entries A and B with values 3 and 7, this gives list "A|B|"
  	                        	// and listV "3|7|", each ending with a separator.
  	                        	for (String m : orderedArrayList) { 
  	                        		int idOld = Integer.parseInt((String) foolOrder.get(m));
  	                        		list += m+"|"; listV += foolOrder.get(m)+"|"; i++;
  	                        	}
	                			foolV.cam.setList(foolV.orderedListParam,list,listV); 
	                			finish();
	                        }
	                        break;
	                    }
	                    case MotionEvent.ACTION_CANCEL: {
	                        v.setAlpha(1.0f);
	                        break;
	                    }
	                }
	                return result;
	            }
	        }); 
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(foolActivity_reorderListNode.this,R.layout.reorder_list_item,orderedArrayList) {
			@Override
			public long getItemId(int position) {
				// The id comes from the entry text, so it stays with an entry when rows move,
				// which hasStableIds promises; a position out of range gives -1.
				long id = -1; try { id = orderedArrayList.get(position).hashCode(); } catch (IndexOutOfBoundsException e) {}
				return id;  
			} 
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View view = super.getView(position, convertView, parent);
				final TextView tv = (TextView) view.findViewById(R.id.text_view);
				foolV.setFontT(tv,"bold");
				foolV.foolText(tv,-1,false,"**foolauto**",1,true,false);
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent motionEvent) {
						// Only a touch in the right quarter starts a drag, for example x > 300 on
						// a 400-pixel row; it returns false so the list still gets the event,
						// while touches elsewhere are consumed.
						if (motionEvent.getX() > v.getWidth()*3/4) {
							listView.startMoveById(getItemId(position));
							return false;
						}
						return true;
					}
				});  
				return view;
			}
			@Override
			public boolean hasStableIds() {
				return true;
			}
		};
		// The hover operation gets the same list object that backs the adapter and that the Done
		// handler reads.
		listView.setHoverOperation(new reorderOperationAllSwap(orderedArrayList));
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Any touch with a second pointer is turned into a cancel, which ends button presses and
		// drags before the activity passes it on.
		if (me.getPointerCount() > 1) { 
			me.setAction(MotionEvent.ACTION_CANCEL);
		}
	    return super.dispatchTouchEvent(me);
	}
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) { setSystemUiVisilityMode(); }
	}
	@Override
	public void onResume () { foolV.reorderIsOpen = true; super.onResume(); setSystemUiVisilityMode(); } 
	@Override
	public void finish () { super.finish(); foolV.reorderIsOpen = false; overridePendingTransition(R.anim.back_in,R.anim.anim_alpha_out); }
	/**
	 * Re-applies the fullscreen flags whenever the system shows the bars again.
	 */
	private void setupMainWindowDisplayMode() { View decorView = setSystemUiVisilityMode(); decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() { @Override public void onSystemUiVisibilityChange(int visibility) { setSystemUiVisilityMode(); } }); }
	/**
	 * Sticky immersive mode hides the status and navigation bars, and the stable-layout flags keep
	 * the content from resizing when the bars appear; returns the decor view so the listener can
	 * be attached to it.
	 */
	private View setSystemUiVisilityMode() { View decorView = getWindow().getDecorView(); int options; options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; decorView.setSystemUiVisibility(options); return decorView; }
}
