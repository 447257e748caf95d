/*
 * Runs the camera control screen: it opens the RCP connection to the camera passed in the
 * launching Intent, receives the SDK's callbacks and shows the results through a fixed set of
 * stacked UI fragments. Incoming values are cached in string maps that other screens read, and are
 * forwarded only to fragments that are active and, for most callbacks, not covered. A main-looper
 * Handler acts as a watchdog that closes the screen when two timer periods pass with no counted
 * messages. Core-cache text arrives in chunks, is split into lines and parsed into key/value
 * entries and user-key mappings. Optional location updates are written to the camera's slate
 * location parameter.
 */
package net.fennenor.foolcontrol;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belvalix.rcp.RCPCamera;
import com.belvalix.rcp.RCPCameraListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class foolActivity_cameraController extends FragmentActivity implements RCPCameraListener, LocationListener
{

	/**
	 * Action display name to action value (as a decimal string); filled from the key-mapping,
	 * dialog, preset, look and script lists in onUpdateListStrings.
	 */
	public Map<String, String> foolActionList;
	/**
	 * Reverse of foolActionList: action value to display name, used to label user keys in
	 * processCoreCache.
	 */
	public Map<String, String> foolActionListVK;
	/**
	 * Key code to {action value, action name or "", third USERKEY field}, filled by
	 * processCoreCache.
	 */
	public Map<String, String[]> foolKEYS;
	/**
	 * Core-cache entries keyed "<field1>:<field2>" of each parsed line, holding the text after
	 * that key.
	 */
	public Map<String, String> foolCoreCache;
	public Map<String, String> foolCacheInt;
	public Map<String, String> foolCacheStr;
	public Map<String, String> foolCacheEdit;
	public Map<String, String> foolCacheStrEdit;
	/**
	 * Holds the unfinished last line of core-cache text between onUpdateTag calls.
	 */
	public String partialreceive;

	/**
	 * Watchdog period in milliseconds; a check only counts when at least TIMER_DELAY - 100 ms have
	 * passed since the previous one.
	 */
	private static final int TIMER_DELAY = 10000;

	private Handler mHandler;
	/**
	 * Number of counted SDK messages since the last watchdog check; the watchdog resets it to
	 * zero.
	 */
	private int mCurrentMessageCount = 0;
	/**
	 * Time of the previous watchdog run as a truncated int; 0 means no run has happened yet.
	 */
	private int lastcheck = 0;
	/**
	 * Set after one silent period; a second silent period while it is set closes the connection.
	 */
	public boolean willdisco = true;

	private class_camera mCamera;
	private RCPStateData mLastStateData;

	/**
	 * CDL undo entries with cdlUndoIdx as the current position; -1 goes with an empty list and
	 * both are reset in cleanCache.
	 */
	public List<String> foolCDLUndo;
	public int cdlUndoIdx = -1;
	/**
	 * Count of fragments shown over the master; showFragment adds one, hideFragment takes one
	 * away, and countFrag resets it to 0 when nothing counted is active.
	 */
	public int masterFront = 0;
	private Handler updateKeysHandler;
	private Runnable updateKeysRunnable;
	/**
	 * USERKEY replies since the last immediate key-map refresh; every tenth one refreshes without
	 * delay.
	 */
	private int kcount = 0;




	/**
	 * Each fragment below takes this camera object, so it is built first in field order.
	 */
	public RCPCamera mRCPCamera = new RCPCamera(this);
	private aMenuMultiViewFragment aMenuMultiViewFragment = new aMenuMultiViewFragment(mRCPCamera);
	private aPickerFragment aPickerFragment = new aPickerFragment(mRCPCamera);
	private aPopFragment aPopFragment = new aPopFragment(mRCPCamera);
	private aPopHistoFragment aPopHistoFragment = new aPopHistoFragment(mRCPCamera);
	private aMasterFragment aMasterFragment = new aMasterFragment(mRCPCamera);
	private aPlaybackFragment aPlaybackFragment = new aPlaybackFragment(mRCPCamera);
	private aMenuTreeFragment aMenuTreeFragment = new aMenuTreeFragment(mRCPCamera);
	private aFocusFragment aFocusFragment = new aFocusFragment(mRCPCamera);
	private aRecSettingsFragment aRecSettingsFragment = new aRecSettingsFragment(mRCPCamera);
	private aLookFragment aLookFragment = new aLookFragment(mRCPCamera);
	private aCurvesFragment aCurvesFragment = new aCurvesFragment(mRCPCamera);
	private aSlateFragment aSlateFragment = new aSlateFragment(mRCPCamera);
	private aKeysFragment aKeysFragment = new aKeysFragment(mRCPCamera);
	private aKeyPickerFragment aKeyPickerFragment = new aKeyPickerFragment(mRCPCamera);
	private aPresetFragment aPresetFragment = new aPresetFragment(mRCPCamera);
	private aCDLFragment aCDLFragment = new aCDLFragment(mRCPCamera);
	private aLGGFragment aLGGFragment = new aLGGFragment(mRCPCamera);
	
	/**
	 * Added visible in onCreate after all the hidden fragments, so it is the only one showing
	 * until the master is revealed.
	 */
	private lookedView lockedFragment = new lookedView(mRCPCamera);


	/**
	 * Fragments that the broadcast loops, countFrag and closeAllfrag walk; the constructor fills
	 * all 13 slots.
	 */
	private Fragment[] mFragments = new Fragment[13];
	public boolean mRCPConnected;

	/**
	 * Constructor to set up the fragments.
	 */
	 public foolActivity_cameraController() {

	 	// Pop, histogram, picker, key picker and locked fragments are left out, so the loops over
	 	// mFragments never reach them; histogram and list callbacks forward to two of them by
	 	// hand.
	 	mFragments[0] = aMasterFragment;
		mFragments[1] = aPlaybackFragment;
		mFragments[2] = aMenuTreeFragment ;
		mFragments[3] = aMenuMultiViewFragment ;
		mFragments[4] = aFocusFragment;
		mFragments[5] = aRecSettingsFragment;
		mFragments[6] = aLookFragment ;
		mFragments[7] = aCurvesFragment ;
		mFragments[8] = aSlateFragment ;
		mFragments[9] = aKeysFragment ;
		mFragments[10] = aPresetFragment ;
		mFragments[11] = aCDLFragment ;
		mFragments[12] = aLGGFragment ;

		mRCPConnected = false;
	}


	/**
	 * Cancels any gesture with more than one pointer unless the keys fragment is active, so only
	 * that screen sees multi-touch.
	 */
	public boolean dispatchTouchEvent(MotionEvent me) {
			if (me.getPointerCount() > 1 && !aKeysFragment.isActive)
  				me.setAction(MotionEvent.ACTION_CANCEL);
  		return super.dispatchTouchEvent(me);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same entry animation as the master fragment's later reveal.
		overridePendingTransition(R.anim.go_in_master,R.anim.go_out);

		setContentView(R.layout.activity_controller);
		// Publishes this camera and controller in the shared foolV holder, which fragments and
		// other activities use.
		foolV.cam = this.mRCPCamera;
		foolV.camController = this;

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
     	// A stored "gpsON" of 1 turns location updates on as the screen opens.
     	int gps = foolV.preferences.getInt("gpsON", 0);
     	if(gps == 1)
     		GPS_setON(true);


		// Only create the UI fragments if we're not restoring a previous state.
		if (savedInstanceState == null) {

			// All fragments are added once and hidden in one transaction; later screens are
			// switched with show and hide rather than add and remove.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			ft.add(R.id.controller_frame, aMasterFragment);
			ft.hide(aMasterFragment);

			ft.add(R.id.controller_frame, aRecSettingsFragment);
			ft.hide(aRecSettingsFragment);
			ft.add(R.id.controller_frame, aFocusFragment);
			ft.hide(aFocusFragment);
			ft.add(R.id.controller_frame, aPlaybackFragment);
			ft.hide(aPlaybackFragment);
			ft.add(R.id.controller_frame, aLookFragment);
			ft.hide(aLookFragment);
			ft.add(R.id.controller_frame, aCurvesFragment);
			ft.hide(aCurvesFragment);
			ft.add(R.id.controller_frame, aCDLFragment);
			ft.hide(aCDLFragment);
			ft.add(R.id.controller_frame, aLGGFragment);
			ft.hide(aLGGFragment);
			ft.add(R.id.controller_frame, aSlateFragment);
			ft.hide(aSlateFragment);
			ft.add(R.id.controller_frame, aKeysFragment);
			ft.hide(aKeysFragment);
			ft.add(R.id.controller_frame, aPresetFragment);
			ft.hide(aPresetFragment);
			ft.add(R.id.controller_frame, aPopFragment);
			ft.hide(aPopFragment);
			ft.add(R.id.controller_frame, aMenuTreeFragment);
			ft.hide(aMenuTreeFragment);
			ft.add(R.id.controller_frame, aMenuMultiViewFragment);
			ft.hide(aMenuMultiViewFragment);
			ft.add(R.id.controller_frame, aPopHistoFragment);
			ft.hide(aPopHistoFragment);
			ft.add(R.id.controller_frame, aPickerFragment);
			ft.hide(aPickerFragment);
			ft.add(R.id.controller_frame, aKeyPickerFragment);
			ft.hide(aKeyPickerFragment);
			ft.add(R.id.controller_frame, lockedFragment);


			ft.commit();

		}

		// Connection watchdog: closes the connection if no message arrived during a timer period.
		mHandler = new Handler(Looper.getMainLooper()) {
			// Runs on the main looper each time threadedCheck's delayed message arrives, and
			// re-arms itself only while the watchdog should continue.
			public void handleMessage(Message msg) {
				int interV;
				// The first run only records the time (interval 0) and re-arms, so real checks
				// start from the second run, about 10 s after opening.
				int time = (int)System.currentTimeMillis();
				if (foolActivity_cameraController.this.lastcheck == 0){
					lastcheck = time;
					interV = 0;
				}else{
					interV = time - lastcheck;
					lastcheck = time;
				}

				// Runs that come early, for example from an extra queued message, just re-arm
				// without judging the connection.
				if (interV > (TIMER_DELAY - 100)){
					
					// When disconnected nothing re-arms, so the watchdog stops until
					// openRCPConnection starts it again.
					if (foolActivity_cameraController.this.mRCPConnected == true) {				
						// With no messages the first silent period only sets willdisco; the second
						// in a row closes. Example: open at 0 s, first check at 10 s, silent at 20
						// s sets willdisco, silent again at 30 s closes.
						if (foolActivity_cameraController.this.mCurrentMessageCount == 0){
							if (willdisco){
								foolV.l("camc close");
								closeRCPConnection();
								finish();
								foolV.connectActivity.showFoolToast("Connection to "+mCamera.id+" has been lost. Timeout.");
								foolV.connectActivity.foolDisco();
							}else{
								foolV.l("timeout CAMC ?");
								willdisco = true;
								threadedCheck();
							}
						}else{
							// Traffic arrived, so the count and the pending-disconnect flag are
							// cleared for the next period.
							foolActivity_cameraController.this.mCurrentMessageCount = 0;
	  						willdisco = false;
							threadedCheck();
						}						
					}
				}else{

					threadedCheck();

				}

			}
		};
		
		

		// The CAMERA extra is required: mCamera is dereferenced right after this.
		Intent intent = getIntent();
		if (intent.hasExtra("CAMERA")) {
			mCamera = intent.getParcelableExtra("CAMERA");
		}
		// foolV.res marks view-only mode; onStart passes the same test to the camera through
		// set_res.
		foolV.res = mCamera.foolid.equals("nope");

		if (foolV.res){
			Handler handlerL = new Handler(Looper.getMainLooper());
            handlerL.postDelayed( new Runnable() {
           	@Override
            public void run() {
            	foolV.connectActivity.showFoolToast("VIEW ONLY MODE");
            	}
          	}, 1200);
		}
		// Runs executeTB once, 15 seconds after creation.
		Handler tb = new Handler(Looper.getMainLooper());
        tb.postDelayed( new Runnable() {
        @Override
        public void run() {
            executeTB();
        }
		}, 15000);

		// Add this class_camera to Prefs
		mCamera.addToPrefs(false);
		// Reset so that a later "foolclose" tag shows the closed toast and finishes this screen.
		foolV.lastDisconnect = 0;
		
		updateKeysHandler = new Handler();
		// Refreshes the key maps of the menu, keys and pop fragments, then adds every key code
		// from foolKEYS that is missing from the "|"-delimited USERKEYS preference. Example:
		// stored "|5|" with keys 5 and 7 becomes "|5|7|".
		updateKeysRunnable = new Runnable() {  
		  @Override 
		  public void run() { 
			  
		 	if (aMenuTreeFragment.loaded)
                    aMenuTreeFragment.updateMenuKeymap();
            aKeysFragment.updateKeyMap();
            aPopFragment.updateSoftKeys();
            
            String allKeys = foolV.preferences.getString("USERKEYS",  "|");
            int j = 0;
          	Set<String> keys = foolKEYS.keySet();
          	for (String K : keys) {
              if(!allKeys.contains("|"+K+"|")){
                  allKeys = allKeys+K+"|";
                  j++;
              }
            }
		    SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putString("USERKEYS", allKeys);
            editor.commit();
		 
					
		  }  
		};

		// Caches are created before loadPrefs and before any callback can write to them.
		cleanCache();
		loadPrefs();

		showMasterFragment();

	}

	/**
	 * Closes the connection and leaves the screen when foolV.foolboom holds the exact code checked
	 * here.
	 */
	private void executeTB() {
        if (foolV.foolboom.equals("803")) {
			closeRCPConnection();
			finish();
			foolV.connectActivity.showFoolToast("Device disabled.");
        }
    }

	/**
	 * Queues the next watchdog message TIMER_DELAY ms ahead from a short helper thread and waits
	 * for that thread, so the message is queued before this returns; handleMessage still runs on
	 * the main looper.
	 */
	private void threadedCheck() {
		Thread aSendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessageDelayed(0, TIMER_DELAY);
			}
		});
		aSendThread.start();
		try {
			aSendThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Shows the master fragment after a delay.
	 */
	public void showMasterFragment() {

		// Any failure while scheduling or committing is swallowed, leaving the master hidden.
		try {
		int delay = 0;
		final CameraUIFragment aFragment = aMasterFragment;
		final int animIn = R.anim.go_in_master;

		// Fixed 1350 ms delay before the master fragment is revealed.
		delay = 1350;


		Handler handler = new Handler();
		handler.postDelayed( new Runnable() {
			@Override
			public void run() {
				try {

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(animIn, R.anim.anim_alpha_out100);
					ft.show(aFragment);
					ft.commit();
				}catch(Exception e){}
			}
			}, delay);

		}catch(Exception e){}

	}



	/**
	 * Shows the UI fragment.
	 */

	public void showFragment(String fragName) {

		// Unknown names leave aFragment as the master, and then nothing is shown.
		int delay = 0;
		int animIn = R.anim.go_in;
		CameraUIFragment aFragment = aMasterFragment;


		// "menu" resets the menu state, asks the camera for the menu tree root with a core
		// command, and gives the reply 100 ms before showing.
		if (fragName.equals("menu")) {
			aFragment = aMenuTreeFragment;
			animIn = R.anim.slide_in;
			foolV.rootMenuLabel = "MENU";
			foolV.cleanMenu();
			foolV.aMenuTreeFragment.mRequestedNodeId = 0;
			foolV.cam.sendCore("H:MENUTREE:0:");
			delay = 100;
		}else if (fragName.equals("foolmenu")) {
			aFragment = aMenuTreeFragment;
			animIn = R.anim.slide_in;
			delay = 300;
		}else if (fragName.equals("focus")) {
			aFragment = aFocusFragment;
		}else if (fragName.equals("recsettings")) {
			aFragment = aRecSettingsFragment;
		}else if (fragName.equals("playback")) {
			aFragment = aPlaybackFragment;
		}else if (fragName.equals("look")) {
			aFragment = aLookFragment;
		}else if (fragName.equals("curves")) {
			aFragment = aCurvesFragment;
			delay = 400;
		}else if (fragName.equals("lgg")) {
			aFragment = aLGGFragment;
			delay = 400;
		}else if (fragName.equals("cdl")) {
			aFragment = aCDLFragment;
			delay = 400;
		}else if (fragName.equals("slate")) {
			aFragment = aSlateFragment;
		}else if (fragName.equals("keys")) {
			aFragment = aKeysFragment;
		}else if (fragName.equals("presets")) {
			aFragment = aPresetFragment;
		}else if (fragName.equals("pop")) {
			aFragment = aPopFragment;
			delay = 100;
		}else if (fragName.equals("picker")) {
			aFragment = aPickerFragment;
			delay = 200;
		}else if (fragName.equals("keypicker")) {
			aFragment = aKeyPickerFragment;
			delay = 200;
			aKeyPickerFragment.refreshPicker();
		}else if (fragName.equals("histo")) {
			aFragment = aPopHistoFragment;
			delay = 0;
		}else if (fragName.equals("multi")) {
			aFragment = aMenuMultiViewFragment;
			delay = 200;
		}

		// The fragment is shown after its delay; it is then marked active, covers the master if it
		// declares isCovering, and refreshes its values.
		if (!aFragment.equals(aMasterFragment)) {
			masterFront +=1;

			final String str = fragName;
			final int finalAnimIn = animIn;
			final CameraUIFragment finalAFragment1 = aFragment;

			Handler handler = new Handler();
			handler.postDelayed( new Runnable() {
				@Override
				public void run() {
					try {

						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.setCustomAnimations(finalAnimIn, R.anim.anim_alpha_out100);
						ft.show(finalAFragment1);
						ft.commit();
						finalAFragment1.setActive(true);
						if (finalAFragment1.isCovering) aMasterFragment.setCovered(true);
						if (!str.equals("foolmenu")) finalAFragment1.refreshValues(); else aMenuTreeFragment.foolMenu();
					}catch(Exception e){}
				}
			}, delay);

		}
	}


	/**
	 * Picker and key picker stay active after hiding, so countFrag and the broadcast loops still
	 * treat them as active.
	 */
	public void hideFragment(String fragName) {
		CameraUIFragment aFragment = aMasterFragment;
		boolean deactivate = true;
		if (fragName.equals("menu")) {
			aFragment = aMenuTreeFragment;
		}else if (fragName.equals("playback"))
			aFragment = aPlaybackFragment;
		else if (fragName.equals("look"))
			aFragment = aLookFragment;
		else if (fragName.equals("curves"))
			aFragment = aCurvesFragment;
		else if (fragName.equals("lgg"))
			aFragment = aLGGFragment;
		else if (fragName.equals("cdl"))
			aFragment = aCDLFragment;
		else if (fragName.equals("keys"))
			aFragment = aKeysFragment;
		else if (fragName.equals("presets"))
			aFragment = aPresetFragment;
		else if (fragName.equals("picker")) {
			aFragment = aPickerFragment;
			deactivate = false;
		}else if (fragName.equals("keypicker")){
			aFragment = aKeyPickerFragment;
			deactivate = false;
		}else if (fragName.equals("pop"))
			aFragment = aPopFragment;
		else if (fragName.equals("histo"))
			aFragment = aPopHistoFragment; 
		else if (fragName.equals("focus"))
			aFragment = aFocusFragment;
		else if (fragName.equals("recsettings"))
			aFragment = aRecSettingsFragment;
		else if (fragName.equals("multi"))
			aFragment = aMenuMultiViewFragment;
		else if (fragName.equals("slate"))
			aFragment = aSlateFragment;

		// Values are saved before the hide is committed; the master then refreshes, since it may
		// have missed updates while covered.
		if (!aFragment.equals(aMasterFragment)) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.go_in, R.anim.anim_alpha_out100);
			aFragment.saveValues();
			ft.hide(aFragment);
			ft.commit();
			if (deactivate) aFragment.setActive(false);

			masterFront -=1;
			aMasterFragment.refreshValues();

		}
		// Hiding the menu skips recounting, which matches countFrag never counting the menu tree.
		if (!fragName.equals("menu")) foolV.camController.countFrag();
	}

	/**
	 * Counts active fragments in mFragments other than the master and the menu tree; with none,
	 * masterFront returns to 0 and the master is uncovered, otherwise it is marked covered.
	 */
	public int countFrag(){

		int ff = 0;

		for (Fragment f : mFragments) {
			if (!f.equals(aMasterFragment))
				if (((CameraUIFragment)f).isActive)
					if (f != foolV.camController.aMenuTreeFragment)
					ff +=1;

		}
		if (ff < 1){
			masterFront = 0;
			aMasterFragment.isCovered = false;
		}
		else aMasterFragment.isCovered = true;
		return ff;
	}

	/**
	 * Hides each active fragment in its own transaction, marks it inactive, then recounts, which
	 * uncovers the master.
	 */
	public void closeAllfrag(){
		for (Fragment f : mFragments) {
			if (!f.equals(aMasterFragment))
				if (((CameraUIFragment)f).isActive){
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.hide(f);
					ft.commit();
					((CameraUIFragment)f).setActive(false);

				}
		}
		foolV.camController.countFrag();
	}

	/**
	 * Stores this camera's IP under "lastIP" when "reconnectCam" is on, otherwise stores an empty
	 * string.
	 */
	void loadPrefs() {

		boolean reconnCam = foolV.preferences.getBoolean("reconnectCam", false);
		String towrite = "";
		if(reconnCam)
			towrite = mCamera.ip;

		SharedPreferences.Editor editor = foolV.preferences.edit();
		editor.putString("lastIP", towrite);
		editor.commit();
	}

	@Override
	public void onStart() {
		super.onStart();

		if ( (mRCPCamera != null)
		&&	(mCamera != null) ) {
			// Fills in a default pin, and maps IP "0" to "777", which openRCPConnection treats as
			// the serial case.
			if (mCamera.pin == null) mCamera.pin = new String("102-000-001");
			if (mCamera.ip.equals("0")) mCamera.ip = "777";

			


			// Caches are cleared on each start because onStop closes the connection and a fresh
			// session follows.
			cleanCache();
			mRCPCamera.set_res(mCamera.foolid.equals("nope"));
			// The port is stored as text, so Integer.parseInt throws on a non-numeric value.
			openRCPConnection(mCamera.pin, mCamera.ip, Integer.parseInt(mCamera.port));
			class_foolRFTP.load();
		}
	}

	/**
	 * Replaces every cache with a new empty map, clears the partial-line buffer and empties the
	 * CDL undo state.
	 */
	private void cleanCache() {
		foolCacheInt = new ConcurrentHashMap<String, String>();
		foolCacheStr = new ConcurrentHashMap<String, String>();
		foolCacheEdit = new ConcurrentHashMap<String, String>();
		foolCacheStrEdit = new ConcurrentHashMap<String, String>();
		foolCoreCache = new ConcurrentHashMap<String, String>();
		partialreceive = "";
		foolActionList = new ConcurrentHashMap<String, String>();
        foolActionListVK = new ConcurrentHashMap<String, String>();
		foolKEYS = new ConcurrentHashMap<String, String[]>();
		foolCDLUndo = new ArrayList<String>();
		cdlUndoIdx = -1;
	}

	@Override
	public void onStop() {
		super.onStop();
		closeRCPConnection();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeRCPConnection();
		locationManager.removeUpdates(this);
		mRCPCamera = null;
	}

	/**
	 * Opens only when not already connected. A negative result from open finishes the screen with
	 * a toast; success marks the link up, resets the message count and willdisco, and starts the
	 * watchdog.
	 */
	private void openRCPConnection(String pin, String ip, int port) {
		String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		String appVer = "N/A";
		try {
			appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if ((mRCPCamera != null) && (mRCPConnected == false)) {
			// The "777" IP label adds " serial" to the client name sent with the open call.
			if (ip.equals("777")) appName += " serial";
			if (mRCPCamera.open(pin, ip, port, appName, appVer, null) < 0) {
				Log.i(foolV.TAG, "RCP open failed");
				finish();
				foolV.connectActivity.showFoolToast("Connection to class_camera IP " + ip + " failed.");
			}else{
				mRCPConnected = true;
				mCurrentMessageCount = 0;
				willdisco = false;
				threadedCheck();
			}
		}
	}

	/**
	 * Safe to call repeatedly: after the first close mRCPConnected is false and later calls do
	 * nothing.
	 */
	public void closeRCPConnection() {
		if (mRCPCamera != null && mRCPConnected == true) {
			mRCPCamera.close();
			mRCPConnected = false;
		}
	}

	/**
	 * Routes serial commands to foolV.foolSerial: "serial_send" writes the payload,
	 * "serial_connect" connects and "serial_close" closes; other commands are ignored.
	 */
	public void foolSerial(String id, String com, byte[] payload){
			if(com.equals("serial_send")){
				foolV.foolSerial.writeBytesToSerial(payload);
			}else if(com.equals("serial_connect")){
				foolV.foolSerial.connectCamera();
			}
			if(com.equals("serial_close")){
				foolV.foolSerial.closeSerial();
			}
	}

	/**
	 * Needs mLastStateData from an earlier onStateChange; it passes that state to each fragment in
	 * mFragments.
	 */
	private void updateChildFragments() {
		for (Fragment f : mFragments) {
			((CameraUIFragment)f).onCameraConnectionChange(mLastStateData.state);
		}
	}

	@Override
	public void onUpdateString(String id, String param) {
		mCurrentMessageCount++;
		// The full text is cached under its first ";"-separated field.
		String[] params = param.split(";");
		foolCacheStr.put(params[0], param);

		for (Fragment f : mFragments) {
			if (((CameraUIFragment)f).isActive)
			if (!((CameraUIFragment)f).isCovered)
			((CameraUIFragment)f).onUpdateString(id, param);
		}
	}

	@Override
	public void onUpdateInt(String id, String paramName, int value) {
		mCurrentMessageCount++;

		// Integers are cached as decimal strings in foolCacheInt.
		foolCacheInt.put(paramName, String.valueOf(value));
		for (Fragment f : mFragments) {
			if (((CameraUIFragment)f).isActive)
			if (!((CameraUIFragment)f).isCovered)
			((CameraUIFragment)f).onUpdateInt(id, paramName, value);
		}
	}

	@Override
	public void onUpdateListStrings(String id, String listHeader,String listFlags, String[] listStrings, int[] listValues) {
		mCurrentMessageCount++;

		// The list name is the part of the header before the first "|".
		String paramName = listHeader.split("\\|")[0];

		String[] actionMapLists = {
		"RCP_PARAM_CAMERA_PRESET_LIST",
		"RCP_PARAM_CAMERA_LOOK_LIST",
		"RCP_PARAM_KEY_MAPPING_ACTION_LIST",
		"RCP_PARAM_DIALOG_LIST",
		"RCP_PARAM_CAMERA_SCRIPT_LIST"
		};

		


		if (Arrays.asList(actionMapLists).contains(paramName)){
        	// A new key-mapping list resets both action maps and asks for the four lists merged in
        	// below. Values 69, 65 and 146 are left out here because the preset, look and script
        	// lists add them with their own names.
        	if (paramName.equals("RCP_PARAM_KEY_MAPPING_ACTION_LIST")){

        		foolActionList = new HashMap<String, String>();
                foolActionListVK = new HashMap<String, String>();
                
        		mRCPCamera.getList("RCP_PARAM_DIALOG_LIST");
        		mRCPCamera.getList("RCP_PARAM_CAMERA_SCRIPT_LIST");
        		mRCPCamera.getList("RCP_PARAM_CAMERA_PRESET_LIST");
        		mRCPCamera.getList("RCP_PARAM_CAMERA_LOOK_LIST");

        		
        		
                    	
                    for (int i = 0; i < listValues.length; i++){

                    	if (listValues[i] == 69) continue;
                    	if (listValues[i] == 65) continue;
                    	if (listValues[i] == 15) continue;
                    	if (listValues[i] == 146) continue;

							foolActionList.put(listStrings[i], String.valueOf(listValues[i]));
							foolActionListVK.put(String.valueOf(listValues[i]), listStrings[i]);
						
                    }
       
                    
                }else if (paramName.equals("RCP_PARAM_DIALOG_LIST")){
                    for (int i = 0; i < listValues.length; i++){
                        foolActionList.put("Show Dialog: " + listStrings[i], String.valueOf(listValues[i]));
                        foolActionListVK.put(String.valueOf(listValues[i]), "Show Dialog: " + listStrings[i]);
                    }
                }else if (paramName.equals("RCP_PARAM_CAMERA_PRESET_LIST")){
                    for (int i = 0; i < listValues.length; i++){
                        // Every preset shares value "69", so the reverse map keeps only the last
                        // preset name under "69"; looks ("65") and scripts ("146") work the same
                        // way.
                        foolActionList.put("Apply Preset: " + listStrings[i], "69");
                        foolActionListVK.put("69", "Apply Preset: " + listStrings[i]);
                    }
                }else if (paramName.equals("RCP_PARAM_CAMERA_LOOK_LIST")){
                    for (int i = 0; i < listValues.length; i++){
                        foolActionList.put("Apply Look: " + listStrings[i], "65");
                        foolActionListVK.put("65", "Apply Look: " + listStrings[i]);
                    }
                }else if (paramName.equals("RCP_PARAM_CAMERA_SCRIPT_LIST")){
                    for (int i = 0; i < listValues.length; i++){
                        foolActionList.put("Run Script: " + listStrings[i], "146");
                        foolActionListVK.put("146", "Run Script: " + listStrings[i]);
                    }
                }
        }
		// Lists go to all active fragments, covered or not, and always to the picker, which is not
		// in mFragments.
		for (Fragment f : mFragments) {
			if (((CameraUIFragment)f).isActive)
			((CameraUIFragment)f).onUpdateListStrings(id, listHeader, listFlags, listStrings, listValues);
		}
		aPickerFragment.onUpdateListStrings(id, listHeader, listFlags, listStrings, listValues);
		

		
		// Joins the monitor priority names and values into "|"-terminated strings. Example: names
		// A, B with values 3, 5 give "A|B|" and "3|5|".
		if (paramName.equals("RCP_PARAM_MONITOR_PRIORITY_LIST")){
			String pri = "";
		    String priV = "";
		    for (int i = 0; i < listStrings.length; i++) {
		      pri += listStrings[i]+"|";
		      priV += listValues[i]+"|";
		    }
			

      		foolV.monPriorityList = pri;
      		foolV.monPriorityListValues = priV;

      		
 
		}
		
	
	}

	@Override
	public void onUpdate(String id, String param) {
		mCurrentMessageCount++;
		for (Fragment f : mFragments) {
			// Progress is shown for every active fragment, even a covered one that skips the
			// update itself.
			if (((CameraUIFragment)f).isActive){
				if (!((CameraUIFragment)f).isCovered)
				((CameraUIFragment)f).onUpdate(id, param);
				((CameraUIFragment)f).showMasterProgress();
			}
		}
		// Unlike onUpdateString, only the second ';'-separated field is cached; an empty text
		// caches "".
		String[] params = param.split(";");
		foolCacheStr.put(params[0], params.length > 1 ? params[1] : "");
	}

	@Override
	public void onConnectionError(String id, String msg) {
		Log.i(foolV.TAG, "Connection Error Received from SDK: " + msg);
	}

	/**
	 * Only stores the state; onCameraInfo acts on it later.
	 */
	@Override
	public void onStateChange(String id, String param) {
		// Hold on to this message - we'll handle it later if needed.
		mLastStateData = new RCPStateData(param);
	}

	@Override
	public void onCameraInfo(String id, String camInfo) {
		// Replaces the camera record with the one parsed from the camera's info string.
		mCamera = new class_camera(camInfo);

		// States 3 and 4 close the connection and finish the screen; any other state keeps it
		// open. The info callback relies on a state having arrived first.
		switch (mLastStateData.state) {
		case 3:
		case 4:
			// Close the connection and exit.
			closeRCPConnection();
			finish();
			break;
		default:
			break;
		}

		updateChildFragments();
	}

	@Override
	public void onMenuNodeListUpdate(String id, int nodeId, String[] childList, String[] ancestorList) {
		aMenuTreeFragment.onMenuNodeListUpdate(id, nodeId, childList, ancestorList);
	}

	@Override
	public void onMenuNodeStatusUpdate(String id, int nodeId, int isEnabled, int isEnabledValid, int isSupported, int isSupportedValid) {
		aMenuTreeFragment.onMenuNodeStatusUpdate(id, nodeId, isEnabled, isEnabledValid, isSupported, isSupportedValid);
	}

	@Override
	public void onStatusUpdate(String id, String paramName, int isEnabled, int isEnabledValid, int isSupported, int isSupportedValid) {
		for (Fragment f : mFragments) {
			if (((CameraUIFragment)f).isActive)
			if (!((CameraUIFragment)f).isCovered)
			((CameraUIFragment)f).onStatusUpdate(id, paramName, isEnabled, isEnabledValid, isSupported, isSupportedValid);
		}
	}

	@Override
	public void onUpdateClipList(String id, int status, String clipList) {
		mCurrentMessageCount++;
		for (Fragment f : mFragments) {
			if (((CameraUIFragment)f).isActive)
			((CameraUIFragment)f).onUpdateClipList(id, status, clipList);
		}
	}

	@Override
	public void onUpdateEditInfo(String id, String editInfo) {

		// Edit info is cached whole under its first ";"-separated field.
		String[] info = editInfo.split(";");
		foolCacheEdit.put(info[0], editInfo);
	}


	@Override
	public void onUpdateStringEditInfo(String id, String paramName, int[] values, String[] strings) {
		// Values come first, then strings, each followed by "|". Example: values 0, 10 and string
		// "a" give "0|10|a|".
		String str = "";
		for (int k: values) str+=String.valueOf(k)+"|";
		for (String S: strings) str+=S+"|";
		foolCacheStrEdit.put(paramName, str);
	}

	@Override
	public void onUpdateHistogram(String id, int[] red, int[] green, int[] blue, int[] luma, int bottom_clip, int top_clip, String text) {
		mCurrentMessageCount++;
		for (Fragment f : mFragments) {
			if (((CameraUIFragment)f).isActive)
			if (!((CameraUIFragment)f).isCovered)
			((CameraUIFragment)f).onUpdateHistogram(id, red, green, blue, luma, bottom_clip, top_clip, text);
		}

		// The histogram pop-up is not in mFragments, so it is fed here whenever it is active.
		if (aPopHistoFragment.isActive)
			aPopHistoFragment.onUpdateHistogram(id, red, green, blue, luma, bottom_clip, top_clip, text);

	}

	// process partial cache

	private void processCoreCache(String param){
		
		

		// Lines carrying any of these frequent tags are dropped before parsing.
		if (	param.contains(":MEDAGCII:") ||
				param.contains(":DSHIST:") ||
				param.contains(":POSTTC:") ||
				param.contains(":AUDIOVU:") ||
				param.contains(":PWRBATL:") ||
				param.contains(":PWIAMPS:") ||
				param.contains(":BATTRTM:") ||
				param.contains(":FANPCTT:") ||
				param.contains(":FANPCTF:") ||
				param.contains(":WLANSIG:")
		)
		return;

		// Keeps the text after ":HWCAP:" as the hardware capability string.
		if (param.contains(":HWCAP:")){
			foolV.hwcap = param.split(":HWCAP:")[1];
			return;
		}

		if (param.contains(":USERKEY:")){
			
			// USERKEY lines read "...USERKEY:<code>:<value>:<field>..."; code 0 is ignored, and
			// the name comes from foolActionListVK or stays "". Example: "X:USERKEY:66053:12:0:\n"
			// stores 66053 as {"12", name of 12, "0"}.
			String[] UK = param.split("USERKEY:");
			if (UK.length > 1){
				String[] K = UK[1].split(":");
				if (K.length > 2){
					
					int code = Integer.parseInt(K[0]);
					if (code == 0) return;
					String action = "";
					
					String mappedAction = foolActionListVK.get(K[1]);
					if (mappedAction != null)
						action = mappedAction;
				
					String[] key = {K[1], action, K[2]};
					foolKEYS.put(K[0], key);
		
					
					// Debounce the key map refresh; every tenth key refreshes at once.
					kcount++;
					// Each key pushes the refresh 300 ms later, so a burst ends in one refresh;
					// every tenth key refreshes at once so long bursts still show progress.
					if (kcount > 9){
						kcount = 0;
						updateKeysHandler.removeCallbacks(updateKeysRunnable);  
            			updateKeysHandler.postDelayed(updateKeysRunnable, 0);
					}else{ 
						updateKeysHandler.removeCallbacks(updateKeysRunnable);  
            			updateKeysHandler.postDelayed(updateKeysRunnable, 300);
					}
					
					
					
				}
		
			}
			return;
		}

		String[] pars = param.split(":");

		// Generic lines need at least three ":" fields; "G" lines are skipped and the key is the
		// second and third fields.
		if (pars.length > 2){

			

			if (pars[1].equals("G")) return;

			String key = pars[1]+":"+pars[2];
			
			
			// The value is the text after "<key>:" up to the first newline, with one trailing ':'
			// removed. Example: "#$S:BATTV:12.1:\n" stores "S:BATTV" as "12.1".
			String[] pars2 = param.split(key+":");

			if (pars2.length > 1) {
			


				String val = pars2[1];
				if (val.contains("\n")) val = val.split("\n")[0];

				
				if (val.length() > 1)
					if (val.charAt(val.length()-1) == ':') 
						val = val.substring(0, val.length() - 1);
				foolCoreCache.put(key, val);

			}
			
		}
	}

	@Override
	public void onUpdateTag(String id, String param) {

		if (id == "coreCache") {
			String neww = "";

			// A chunk starting with "#$" begins a new line, so a newline is put before it in the
			// buffer.
			if (param.substring(0,2).equals("#$")) neww = "\n";

			partialreceive = partialreceive + neww + param;

			if (partialreceive.contains("\n")){
				String[] arrayRX = partialreceive.split("\n");
				int lineC = arrayRX.length;
				// All lines but the last are processed and the last is kept as the new partial.
				// Example: "" plus "#$A:x:1" keeps "#$A:x:1"; adding "#$B:y:2" then processes the
				// A line and keeps the B line.
				if (lineC > 1){
					partialreceive = arrayRX[lineC-1];
					for (int j = 0; j < (lineC-1); j++){
						if (!arrayRX[j].equals("")){
							processCoreCache(arrayRX[j]+"\n");
						}
					}
				}

			}

		} else if (id == "foolprogress") {
			// "foolprogress" shows the progress indicator on every active fragment.
			for (Fragment f : mFragments) {
				if (((CameraUIFragment)f).isActive)
				((CameraUIFragment)f).showMasterProgress();
			}
		} else if (id == "foolclose") {



			// "foolclose" finishes each auxiliary activity marked open and hides all fragments;
			// failures here are ignored so the close still goes ahead.
			try {
				if (foolV.notifIsOpen)	
					foolV.foolActivity_notify.finish();

				if (foolV.actionIsOpen)			
					foolV.foolActivity_actionSheet.finish();
				
				if (foolV.camIDIsOpen)				
					foolV.foolActivity_camID.finish();

				if (foolV.dialogIsOpen)
				foolV.foolActivity_dialog.finish();

				if (foolV.helpIsOpen)
				foolV.foolActivity_help.finish();

				if (foolV.reorderIsOpen)
				foolV.foolActivity_reorderListNode.finish();

				closeAllfrag();
			}catch(Exception e){}



			// Only when no disconnect was recorded: toast, finish this screen, and call foolDisco
			// 1.2 s later.
			if (foolV.lastDisconnect == 0){
				foolV.connectActivity.showFoolToast("Connection to "+mCamera.id+" has been closed.");
				Handler handler1 = new Handler(Looper.getMainLooper());
				handler1.postDelayed( new Runnable() {
				@Override
				public void run() {
					foolV.connectActivity.foolDisco();
				}
				}, 1200);
				finish();
			}



		} else {
			// Any other tag goes to active, uncovered fragments.
			for (Fragment f : mFragments) {
				if (((CameraUIFragment)f).isActive)
				if (!((CameraUIFragment)f).isCovered)
				((CameraUIFragment)f).onUpdateTag(id, param);
			}
		}
	}

	@Override
	public void onAudioVuUpdate(String id, String vuData) {
		for (Fragment f : mFragments) {
			if (((CameraUIFragment)f).isActive)
			if (!((CameraUIFragment)f).isCovered)
			((CameraUIFragment)f).onAudioVuUpdate(id, vuData);
		}
	}

	@Override
	public void onNotificationUpdate(String id, String notifId, String title, String message, String info) {
		// Info fields are ";"-separated: kind, bar mode, percent, button list, timeout.
		String[] vals = info.split(";");
		foolV.notifHasInfinite = false;

		// Bar mode "1" shows a percentage from field 2, "2" an endless bar, anything else no bar.
		if (vals[1].equals("1")) {
			foolV.notifHasBar = true;
			foolV.notifPercent = Integer.parseInt(vals[2]);
		} else {
			foolV.notifHasBar = false; foolV.notifPercent = 0;
			if (vals[1].equals("2")) foolV.notifHasInfinite = true;
		}

		// Kind "0" posts a new notification, "1" updates the open one, and any other kind closes
		// it.
		if (vals[0].equals("0")) {

			String msg = message.replace('|', '\n');


			// A repeat of the notification already shown is ignored.
			if (!foolV.notifID.equals(notifId)){


				foolV.notifTargetID = notifId;
				foolV.notifTitle = title;
				foolV.notifMessage = msg;

				foolV.notifBut0Title = "";
				foolV.notifBut1Title = "";
				foolV.notifBut2Title = "";
				foolV.notifBut3Title = "";

				String[] buts = vals[3].split("\\|");

				// Buttons are read as index/title pairs starting at the second pair. Example:
				// "x|y|0|OK|1|Cancel" sets button 0 to "OK" and button 1 to "Cancel".
				for (int j = 1; j < (buts.length/2); j++) {

					if (buts[j*2].equals("0"))
				foolV.notifBut0Title = buts[j*2+1];
							if (buts[j*2].equals("1"))
				foolV.notifBut1Title = buts[j*2+1];
							if (buts[j*2].equals("2"))
				foolV.notifBut2Title = buts[j*2+1];
							if (buts[j*2].equals("3"))
				foolV.notifBut3Title = buts[j*2+1];

				}
				foolV.notifTimeout = Integer.parseInt(vals[4]);

				// The current activity is told through a "foolnotif" tag so it can show the
				// notification.
				foolV.currentActivity.onUpdateTag("foolnotif", notifId);

			}



		} else if (vals[0].equals("1")) {
			if ((foolV.notifIsOpen) && (foolV.notifID.equals(notifId))) {
				if (vals[1].equals("1")) {
					foolV.currentNotifActivity.updateNotif();
				}
			}
		} else {
			if ((foolV.notifIsOpen) && (foolV.notifID.equals(notifId)))
			foolV.currentNotifActivity.closeNotif();
		}
	}

/**
 * Answers the notification identified by foolV.notifID with the chosen button value.
 */
public void notifResponse (int val) {

	mRCPCamera.notificationResponse(foolV.notifID, val);
}

	@Override
	public void onRftpStatusUpdate(String id, byte[] data, int status, int bytesDone, int bytesTotal, String[] names) {
		// File-transfer progress goes straight to class_foolRFTP, which onStart loaded.
		class_foolRFTP.onRftpStatusUpdate(id, data, status, bytesDone, bytesTotal, names);
	}


	// FULLSCREEN

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// Hide the system bars in sticky immersive mode.
			getWindow().getDecorView().setSystemUiVisibility(

					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
	}

//////// GPS

protected LocationManager locationManager;
protected LocationListener locationListener;
Location location; 
double latitude, longitude;




/**
 * Turning on needs fine or coarse location permission, otherwise a toast is shown. Turning off
 * stops updates and clears the camera's slate location.
 */
public void GPS_setON(boolean gpON){

		if (gpON) {

				if (ActivityCompat.checkSelfPermission(foolV.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(foolV.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					foolV.connectActivity.showFoolToast("Please authorize location permissions for the app in your device's settings.");
					return;
				}  
  		
				// Earlier updates are removed first so this listener is never registered twice.
				locationManager.removeUpdates(this);
  		
				// GPS needs fine permission; with coarse only, the network provider is used.
				String provider = ActivityCompat.checkSelfPermission(foolV.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
				// Updates arrive at most every 10 s and after 2 m of movement.
				locationManager.requestLocationUpdates(provider, 10000L, 2, this);
		
				if (locationManager != null) {
					// Sends the last known fix from the chosen provider at once, or from the
					// network provider when there is none.
					location = locationManager.getLastKnownLocation(provider);
					if (location != null) {  

						latitude = location.getLatitude(); longitude = location.getLongitude();
						updateGPSinLocation();

					}else{
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {

							latitude = location.getLatitude(); longitude = location.getLongitude();
							updateGPSinLocation();
						}else{
  							foolV.connectActivity.showFoolToast("Could not find GPS location");
  						}
  					}
				}
		}else{

			locationManager.removeUpdates(this);
			mRCPCamera.setParameterString("RCP_PARAM_SLATE_LOCATION", "");
		}

	}

/**
 * Writes "lat, lon" with six decimals; Locale.US keeps the '.' separator. Example: 12.5 and -3.25
 * give "12.500000, -3.250000".
 */
private void updateGPSinLocation(){
	mRCPCamera.setParameterString("RCP_PARAM_SLATE_LOCATION", String.format(Locale.US, "%.6f", latitude) + String.format(Locale.US, ", %.6f", longitude));
}

	public void onLocationChanged(Location location) {
		latitude = location.getLatitude(); longitude = location.getLongitude();
		updateGPSinLocation();
	}


	public void onProviderDisabled(String provider) {
		Log.i("Latitude","disable");
	}


	public void onProviderEnabled(String provider) {

				Log.i("Latitude","enable");
	}


	public void onStatusChanged(String provider, int status, Bundle extras) {

				Log.i("Latitude","status");
	}



	/**
	 * Builds every key code to query from sets 0 to 20 (skipping 2 and 18), key ids and modifier
	 * flags, using per-set rules, then queries them one by one.
	 */
	public void getAllKeyMap(){ 

		int[] keysN = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 26, 27, 28, 29, 39, 31, 32, 33, 34, 35, 40, 41, 42, 43, 44 }; 
		int[] flagsN = { 1, 2, 4, 8 };
		ArrayList<String> allKeys = new ArrayList<String>();
		
		String aK = foolV.preferences.getString("USERKEYS", "|");
		
		for (int s = 0; s < 21; s++) {
			if (s == 18) continue;
			if (s == 2) continue; 
		
			for (int k = 0; k < keysN.length; k++) {
				int kID = keysN[k];
			
				for (int f = 0; f < flagsN.length; f++) {
					
					int doit = 0;
					
					// Rules per set: 0 and 3 take ids below 17; 11 takes ids below 9 with flag 1
					// only; 6 and 14 only id 16; 5, 7, 8 and 9 ids 5 to 7 and 31 to 32 with flag
					// 1; 16, 17, 19 and 20 take none; the rest take all.
					if ( (s == 0) || (s == 3)) {
						if (kID < 17) doit = 1;
					} else if (s == 11) {
						if ( (kID < 9) && ( f == 0) ) doit = 1;
					} else if ( (s == 14) || (s == 6) ) {
						if (kID == 16) doit = 1;
					} else if ( (s == 5) || (s == 7) || (s == 8) || (s == 9) ) {
						
						if ( ( (kID > 4) && (kID< 8) ) ||
							( (kID > 30) && (kID < 33) ) ) {
						
							if (f == 0) doit = 1;
						
						}
					} else if ( (s == 16) || (s == 17) || (s == 19) || (s == 20) ) {
					
						doit = 0;
					
					} else if ( (s == 4) || (s == 10) || (s == 12) || (s == 13) || (s == 15) ) {
					
						doit = 1;
					
					} else {
					
						doit = 1;
					
					}

					// Flags 4 and 8 apply only to ids 26 to 28.
					if ( (doit == 1) && (f > 1) ) {
						if ( (kID < 26) || (kID > 28) ) 
							doit = 0;
					}

					if (doit == 1) {
						// Key code: set in bits 16-23, modifier flag in bits 8-15, key id in bits 0-7.
						int key = (s & 0xFF) << 16 | (flagsN[f] & 0xFF) << 8 | kID & 0xFF;

						// Set 11 codes go to the front, so they end up first and in reverse order
						// of generation.
						if (s == 11) {
							allKeys.add(0, String.valueOf(key));
						} else {
							// Codes already in USERKEYS go in at index 7, or before the last
							// element while fewer than 7 are listed, so they are queried early.
							if (aK.contains("|"+key+"|")) {
								int x = 7;
								if (allKeys.size() < 7) 
									x = Math.max(0, allKeys.size()-1);
								allKeys.add(x, String.valueOf(key));
							} else {
								allKeys.add(String.valueOf(key));
							}
						}

					}
				}
			}
		} 
		
		
		int j = 0; int extra = 5000;
		// Requests are spaced 100 ms apart after a 5 s start. Example: the eleventh code (j = 10)
		// is sent at 6000 ms.
		for (final String K : allKeys) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed( new Runnable() {
			@Override
            public void run() {
                getKey(K);
            }
        	}, extra + (j*1000/10) );
			
			j = j + 1;
		}
		
	
		

	}

	
	/**
	 * Sends a core "G:USERKEY:<code>:" request; the reply is parsed in processCoreCache as a
	 * USERKEY line.
	 */
	public void getKey(String codeS) {
		if (this.mRCPCamera != null) this.mRCPCamera.sendCore("G:USERKEY:"+codeS+":");
	}



}
