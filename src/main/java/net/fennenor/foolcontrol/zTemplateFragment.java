/*
 * Builds a camera-control screen with a title, two text buttons, two image buttons and a hidden
 * progress indicator. Each button gets a touch listener that dims it on press and runs its action
 * only if the finger lifts inside the bounds it had at press time. All four listeners share the
 * rect field, which each press overwrites and later move and release events read. The actions
 * either hide the fragment registered as "focus" through the camera controller or open a help
 * activity, while the camera callback overrides split their payloads and branch on parameter keys.
 */
package net.fennenor.foolcontrol;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.belvalix.rcp.RCPCamera;

public class zTemplateFragment extends CameraUIFragment{
	
	private ViewGroup mRootView;
	/**
	 * Bounds, in parent coordinates, of the button most recently pressed; ACTION_DOWN must set it
	 * before ACTION_MOVE or ACTION_UP can test against it.
	 */
	private Rect rect;
	
	private ProgressBar longClickprogressBar;
	private Button title;
	private ImageButton focus_close;
	private Button focus_rec;
	private ImageButton focus_help_b;
	private Button focus_options;
	private ImageButton focus_progress;

	public zTemplateFragment(RCPCamera c) {
		super(c);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with attachToRoot false leaves attaching to the caller, which gets the root
		// back as this method's result.
		mRootView = (ViewGroup) inflater.inflate(R.layout.z_fragment, container,false);
		longClickprogressBar = mRootView.findViewById(R.id.longClickprogressBar);

		title = mRootView.findViewById(R.id.title);
		
		focus_close = mRootView.findViewById(R.id.focus_close);
		focus_rec = mRootView.findViewById(R.id.focus_rec);
		focus_help_b = mRootView.findViewById(R.id.focus_help_b);
		focus_options = mRootView.findViewById(R.id.focus_options);
		focus_progress = mRootView.findViewById(R.id.focus_progress);
		

		foolV.setFont(title,"bold");
		foolV.foolText(title,Color.WHITE,false,"**foolauto**",1,true,false);
		
		buttonTouchSetup(focus_rec);
		buttonTouchSetup(focus_options);
		imageButtonTouchSetup(focus_help_b);
		imageButtonTouchSetup(focus_close);
		
		// Stays invisible until showMasterProgress hands it to the shared helper.
		focus_progress.setVisibility(View.INVISIBLE);

		return mRootView;
	}


	@Override
	public void refreshValues() {
		super.refreshValues();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void foolSerial(String model, String serial, byte[] buffer) {
	}
	@Override
	public void onUpdateListStrings(String id,String payload, final String listFlags, final String[] listStrings, final int[] listValues) {
		// The payload needs at least seven pipe-separated fields with fields 1 to 6 numeric, else
		// indexing or parseInt throws; for example "K|5|1|0|2|1|1" gives key K, intVal 5 and isSup
		// 1.
		String[] payloadArr = payload.split("\\|");
			String[] flags = listFlags.split("\\|");
					
				
				
				String key = payloadArr[0];
				int intVal = Integer.parseInt(payloadArr[1]);
				int intValid = Integer.parseInt(payloadArr[2]);
				int intType = Integer.parseInt(payloadArr[3]);
				int inRCPtype = Integer.parseInt(payloadArr[4]);
				int isEn = Integer.parseInt(payloadArr[5]);
				int isSup = Integer.parseInt(payloadArr[6]);
				if(key.equals("RCP_PARAM_RCP_VERSION")){
					
									
								
								}
	}
	@Override
	public void onStatusUpdate(String id,String key, int isEn, int isEnValid, int isSup, int isSupValid) {
		if(key.equals("RCP_PARAM_RCP_VERSION")){
			

		}
	}

	@Override
		public void onUpdateString(String id,String val1) {
		// The key is the text before the first semicolon; a string with no semicolon is compared
		// whole.
		String[] args = val1.split(";");
		if(args[0].equals("RCP_PARAM_CLIP_NAME")){
			
		} else { 
			if(args[0].equals("RCP_PARAM_SLATE_SCENE")){
				

			}
		}
		
	}
	

	@Override
	public void onUpdateInt(String id,String param, int value) {
		if(param.equals("RCP_PARAM_PLAYBACK_CLIP_LOAD")){
			

		} else {
			if(param.equals("RCP_PARAM_PLAYBACK_POS")){
				

			}
		}
		
		
	}
	
	@Override
		public void onUpdate(String id,String param) {

		String[] args = param.split(";");
		if(args[0].equals("RCP_PARAM_RECORD_STATE")){

		} else {
			if(args[0].equals("RCP_PARAM_ISO")){
				
			}
		}
	
	}


	@Override public void showMasterProgress() { foolV.showMasterProgress(focus_progress); }

	//touchListener for buttons
	private void buttonTouchSetup(final Button mBut) {
		foolV.setFont(mBut,"bold");
		foolV.foolText(mBut,Color.WHITE,false,"**foolauto**",1,true,false);
		mBut.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				// Touch coordinates are view-local, so adding the view's left and top puts them in
				// the same parent space as rect; a button at left 100, top 50 touched at (10,20)
				// tests (110,70).
				int x = v.getLeft()+(int)event.getX();
				int y = v.getTop()+(int)event.getY();
				boolean ret = false;
				switch (action) {
				
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.7f);
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
						// Returning true claims the gesture, so this listener keeps receiving the
						// move and up events.
						return true;
					case MotionEvent.ACTION_UP:
						// Sliding out and back in before lifting still counts, because only the
						// release position is tested.
						if (rect.contains(x , y)) {
						    v.startAnimation(foolV.animAlpha_2);
							v.setAlpha(1.0f);
						    foolV.tick();
							buttonAction(mBut);
						}
						else {
							v.setAlpha(1.0f);	
						}
						ret = true;
						break;
					case MotionEvent.ACTION_MOVE:
						// Leaving the bounds only restores full opacity; the gesture is not
						// cancelled.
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

	private void buttonAction(Button mBut) {
		// Only focus_options has an action here; focus_rec matches no branch, so its release gives
		// feedback alone.
		if(mBut.equals(focus_options)){
			foolV.camController.hideFragment("focus");
		}
	
	}

		
	//touchListener for image buttons
	private void imageButtonTouchSetup(final ImageButton imBut) {
		imBut.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				int x = v.getLeft()+(int)event.getX();
				int y = v.getTop()+(int)event.getY();

				boolean ret = false;
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.7f);
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
						return true;
					case MotionEvent.ACTION_UP:
						if (rect.contains(x , y)) {
						    v.startAnimation(foolV.animAlpha_2);
							v.setAlpha(1.0f);
							// Unlike the text-button listener, the action runs before the tick.
							imageButtonAction(imBut);							
						    foolV.tick();
						}
						else {
							v.setAlpha(1.0f);	
						}
						ret = true;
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
		if(imBut.equals(focus_help_b)){
			Intent intent = new Intent(foolV.context, foolActivity_help.class);
			// A new-task flag lets startActivity work when the shared context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", "FOCUS HELP");
			intent.putExtra("text", (getString(R.string.help_focus)).toUpperCase());
			intent.putExtra("color", "#FFE79B00");
			foolV.context.startActivity(intent);
		}
		else if(imBut.equals(focus_close)){
			foolV.camController.hideFragment("focus");
		}
	}

}
