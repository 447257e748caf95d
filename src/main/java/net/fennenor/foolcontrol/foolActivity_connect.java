/*
 * Runs the camera connection screen. Each start schedules a discovery sweep that empties the list,
 * runs a 5.5-second progress bar, and launches the RCP library scan, two class_fooldiscovery scans
 * and a serial scan. Their results come back through callbacks and are merged, without duplicates,
 * into the list behind the ListView. USB attach and detach trigger a rescan, and stored activation
 * preferences decide which activation or license buttons show and whether the email activation
 * screen opens. On stop it schedules a repeating database-check alarm. Most shared state lives in
 * the foolV holder, which setFoolVars must fill in onCreate before anything reads it.
 */
package net.fennenor.foolcontrol;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.rcp.RCPDiscovery;
import com.belvalix.rcp.RCPDiscoveryListener;

import java.util.ArrayList;

/**
 * Implementing RCPDiscoveryListener lets mRCP, built with this activity in onCreate, deliver its
 * results through onCameraDiscoveryUpdate.
 */
public class foolActivity_connect extends Activity implements RCPDiscoveryListener {

    /**
     * Limits auto-reconnect to one attempt per scan: updateCamList and clickCamAt set it, and
     * foolDisco clears it when a new sweep starts.
     */
    private boolean isReconnecting = false;
    private ListView mCameraListView;

    public class_fooldiscovery disco;

    /**
     * Compared against mCameras.size() in updateCamList; the adapter refresh is only posted when
     * the two differ.
     */
    public int camcount=0;

    private RCPDiscovery mRCP;
    /**
     * Backing list of mCameraAdapter; change it only on the UI thread and follow each change with
     * notifyDataSetChanged, as clearCams and updateCamList do.
     */
    public ArrayList<class_camera> mCameras;
    private CameraAdapter mCameraAdapter;
    /**
     * One rectangle shared by every button listener, set on ACTION_DOWN in the parent's
     * coordinates and read on MOVE and UP to tell whether the finger is still on the button.
     */
    private Rect rect;
    private ImageButton foolconnB_foolIcon, foolConnB_Help, foolConnB_Quit;
    /**
     * True for 5500 ms after foolDisco starts a sweep; while it is set, further foolDisco calls do
     * nothing.
     */
    public boolean isDiscovering = false;
    /**
     * True between onResume and onPause; openActivator only schedules a launch when this is set at
     * call time.
     */
    public boolean isFront=false;
    private ProgressBar progressBar;
    private ObjectAnimator progressAnimator;
    private AlarmManager manager;
    /**
     * Built in onCreate and handed to the AlarmManager in onStop, so onCreate must run first.
     */
    private PendingIntent database_pin_intent;
    /**
     * Created and registered in onStart and unregistered in onStop, so each visible period has its
     * own receiver.
     */
    private BroadcastReceiver USBReceiver;
    public String cams="No Camera Found";

    private Button foolConnB_Scan, foolConnB_Manual, foolConnB_About, foolconn_activate_b, foolconn_licenses_b, activateDarkMatter;
    /**
     * Null until the first toast is shown; removeToast cancels every entry and sets it back to
     * null.
     */
    public ArrayList<Toast> toasts;

    /**
     * Timestamps here are epoch seconds. The database is fetched when more than 7 seconds have
     * passed since lastDBcheck; the default of 12 makes the first call always fetch. For example,
     * lastDBcheck 1000 and now 1008 gives 1007 < 1008, so it fetches. In the chi build, an unset
     * chi_req opens the activator after 1800 ms. A chi_req from 1 to 800 sends the email request
     * if more than 5 seconds have passed since the last reply stored by phpReturn. Any exception
     * is swallowed.
     */
    public void phpDBCheck(String who) {
        try{
            long epoch = System.currentTimeMillis()/1000;
            long lastC = foolV.preferences.getLong("lastDBcheck", 12);
            if (lastC + 7 < epoch) {
                foolcheckDB.getDBdirect(true);
            }
            if (foolV.isChi) {
                int chi_req = foolV.preferences.getInt("chi_req", -1);
                if (chi_req == -1) {
                    openActivator(1800);
                } else {
                    if (chi_req > 0 && chi_req < 801) {
                        int lastPHPtime = foolV.preferences.getInt("lastPHPtime", 777);
                        if (lastPHPtime + 5 < epoch) {
                            foolchicheck.emailREQcall("fcmeb");
                        }
                    }
                }
            }
        }catch(Exception e){

        }
    }

    public void phpReturn(String mode) {
        try{
            boolean openPanel = false;
            // Storing the reply time throttles phpDBCheck, which skips a new email request within
            // 5 seconds of this stamp.
            int lastPHPtime = (int) (System.currentTimeMillis()/1000);
            android.content.SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putInt("lastPHPtime", lastPHPtime);
            editor.commit();

            // Mode fcmea always opens the panel. Any other mode opens it only when php_resp is 201
            // and chi_req is below 801, which includes the unset value -1.
            if (mode.equals("fcmea")) {
                openPanel = true;
            } else {

                int chi_req = foolV.preferences.getInt("chi_req", -1);
                int however = foolV.preferences.getInt("php_resp", -1);

                if (however == 201 && chi_req < 801) {
                    openPanel = true;
                }

                // Runs on the UI thread because it touches another activity's views. If
                // emailActivity is null, the exception is caught and nothing happens.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            foolV.emailActivity.showPanel_email(false, "PHP RESP");
                        }catch (Exception e){

                        }
                    }
                });

            }

            if (openPanel) {
                openActivator(10);
            }
        }catch(Exception e){

        }
    }

    /**
     * The launch happens only if this screen is in front when called and no email activity exists
     * when the delay ends. Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
     * When chi_req is 801 it first records seenActive, which setActivator reads to hide the
     * activate button.
     */
    public void openActivator(int delay) {
        try{
            if (isFront) {
                Handler handlerActive = new Handler(Looper.getMainLooper());
                handlerActive.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (foolV.emailActivity == null) {
                            if (foolV.preferences.getInt("chi_req", -1) == 801) {
                                android.content.SharedPreferences.Editor editor = foolV.preferences.edit();
                                editor.putBoolean("seenActive", true);
                                editor.commit();
                            }
                            Intent intent = new Intent(foolV.context, foolActivity_activateEmail.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            foolV.context.startActivity(intent);
                        }
                    }
                }, delay);
            }
        }catch(Exception e){

        }
    }

    /**
     * batterySave defaults to true, so the screen may sleep unless the preference is explicitly
     * false. This is called each time the window regains focus.
     */
    void loadPrefs() {
        try{
            boolean batterySave = foolV.preferences.getBoolean("batterySave", true);
            if (batterySave) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }catch(Exception e){

        }
    }

    /**
     * Must run before anything reads foolV.preferences or foolV.context. Forcing fontScale to 1
     * and setting scaledDensity equal to density makes sp sizes ignore the user's system font
     * size. The dp sizes divide pixels by density: for example, 1920 px at density 3.0 gives
     * dpHeight 640.
     */
    void setFoolVars(){
        foolV.connectActivity = foolActivity_connect.this;
        foolV.preferences = getApplicationContext().getSharedPreferences("FOOL_PREFS", 0);
        foolV.TAG = "foollog";
        foolV.context = getApplicationContext();
        DisplayMetrics displayMetrics = foolV.context.getResources().getDisplayMetrics();
        foolV.audioM = (AudioManager) foolV.context.getSystemService(Context.AUDIO_SERVICE);
        foolV.animAlpha_2 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_2);
        Configuration config = getResources().getConfiguration();
        config.fontScale = (float) 1;
        displayMetrics.scaledDensity = config.fontScale * displayMetrics.density;
        getBaseContext().getResources().updateConfiguration(config, displayMetrics);
        foolV.displayDensity = displayMetrics.density;
        foolV.dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        foolV.dpWidth = displayMetrics.widthPixels / displayMetrics.density;
    }

    /**
     * Empties the list and tells the adapter at once; callers must be on the UI thread, such as
     * the USB receiver and foolDisco.
     */
    public void clearCams(){
        mCameras.clear();
        mCameraAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeToast();
    }

    /**
     * Everything set up in onStart is torn down here: the list is cleared, toasts are cancelled
     * and the USB receiver is released. A failed unregister is only logged.
     */
    @Override
    public void onStop() {
        try{
            super.onStop();

            clearCams();

            removeToast();

            try{
                unregisterReceiver(USBReceiver);
            } catch (Exception e){
                Log.i("USB", "UNREGISTER EXCEPTION " + e.getMessage());
            }

            // db_millsecs is one minute in milliseconds; the interval is 60000 × 60 × 12 =
            // 43,200,000 ms, that is, twelve hours.
            int db_millsecs=60*1000;
            int interval_mill=db_millsecs*60*12;

            // schedules the periodic database check
            manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Cancelling first removes any alarm already registered with the same PendingIntent
            // before it is set again.
            if (manager != null) {
                manager.cancel(database_pin_intent);
            }
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, db_millsecs, interval_mill, database_pin_intent);

            // These three foolV flags are cleared whenever the screen stops.
            foolV.isAdm = false;
            foolV.CHIOFF = false;
            foolV.FE = false;
        }catch(Exception e){

        }
    }

    @Override
    public void onStart(){
        super.onStart();

        try{
            // Delaying the first sweep by 700 ms lets the activity finish starting before the list
            // is cleared and scans begin.
            Handler webLoader = new Handler(Looper.getMainLooper());
            webLoader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    foolDisco();
                }
            }, 700);

            startUSBRceiver();

            // DBdecode runs synchronously on the main thread before the delayed database check is
            // posted.
            foolV.DBdecode();

            Handler dbcheck = new Handler(Looper.getMainLooper());
            dbcheck.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phpDBCheck("activity resume");
                }
            }, 700);
        }catch(Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        foolV.refool();
        isFront = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disco = new class_fooldiscovery();

        try{
            // On devices whose manufacturer string contains CHROMIUM, the activity is finished
            // straight away by the default back action; the rest of onCreate still runs.
            if (Build.MANUFACTURER.toString().toUpperCase().contains("CHROMIUM")) {
                super.onBackPressed();
            }
        }catch(Exception e){

        }

        // The order matters: views must exist before findViewById, and setFoolVars must fill foolV
        // before the serial object, preferences or initButtons use it.
        setContentView(R.layout.activity_connect);
        setFoolVars();

        foolV.foolSerial = new class_foolSerial();

        foolV.isChi = BuildConfig.lang.equals("chi");

        Intent intentAlarm = new Intent(this, foolcheckDB.class);
        // Targets the foolcheckDB broadcast receiver; onStop hands this intent to the repeating
        // alarm.
        database_pin_intent = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);

        // permitAll turns off StrictMode checks for this thread, so disk and network calls made on
        // the main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        progressBar = findViewById(R.id.progressBar);

        mRCP = new RCPDiscovery(this);

        mCameras = new ArrayList<>();
        mCameraListView = findViewById(R.id.camera_list_view_connect);
        // Tints the list's overscroll edge with the foolBluPur colour.
        foolV.setEdgeEffectL(mCameraListView, foolV.getColorX(R.color.foolBluPur));
        mCameraAdapter = new CameraAdapter(this, R.layout.list_item_camera, mCameras);
        mCameraListView.setAdapter(mCameraAdapter);
        initButtons();
    }

    /**
     * Each attach or detach empties the list and schedules a full sweep: 500 ms after a detach,
     * 2000 ms after any other action. A serial discovery runs right after registering. Failures
     * are logged under the USB tag.
     */
    private void startUSBRceiver() {
        try {
            USBReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int delay = 2000;

                    clearCams();

                    if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                        delay = 500;
                    }
                    if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {

                    }

                    Handler webLoader = new Handler(Looper.getMainLooper());
                    webLoader.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            foolDisco();
                        }
                    }, delay);
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            registerReceiver(USBReceiver, filter);

            foolV.foolSerial.discoverSerial();
        } catch (Exception e) {
            Log.i("USB", "START RECEIVER EXCEPTION " + e.getMessage());
        }
    }

    /**
     * Touch feedback for text buttons: the button dims to 70% on press and is restored when the
     * finger leaves its bounds or the gesture is cancelled. Only an UP inside the bounds fires
     * buttonAction. Touch coordinates are relative to the view, so getLeft and getTop are added to
     * compare them with the parent-space rect. For example, with left 100 and right 300, a release
     * at local x 250 maps to 350, which is outside, so nothing fires. Returning true on DOWN keeps
     * the later MOVE and UP events coming.
     */
    private void buttonTouchSetup(final Button mBut){
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**",1, true,false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                boolean action=false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        action=true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            v.setAlpha(1f);
                            action=true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            v.setAlpha(1f);
                        }else{
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                        action=true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return action;
            }
        });
    }

    /**
     * Buttons are told apart by identity. Scan records the current epoch second through updateEPC
     * before sweeping; it has no effect while a sweep is already running. The activate and
     * licenses buttons run a database check before opening their screens.
     */
    private void buttonAction(Button mBut){
        if(mBut.equals(foolConnB_Scan)){
            foolV.updateEPC(System.currentTimeMillis()/1000);
            foolDisco();
        }else if(mBut.equals(foolConnB_About)){
            Intent intent = new Intent(foolV.context, foolActivity_about.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            foolV.context.startActivity(intent);
        }else if(mBut.equals(foolConnB_Manual)) {
            Intent intent = new Intent(foolV.context, foolActivity_manualIP.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            foolV.context.startActivity(intent);
        }else if(mBut.equals(foolconn_activate_b)){
            phpDBCheck("activate b chi");
            openActivator(200);
        }else if(mBut.equals(foolconn_licenses_b)){
            phpDBCheck("licenses but");
            Intent intent = new Intent(foolV.context, foolActivity_activateCam.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            foolV.context.startActivity(intent);
        }
    }

    /**
     * Same press-and-release logic as buttonTouchSetup, but it dispatches to imageButtonAction.
     */
    private void imageButtonTouchSetup(final ImageButton imBut){
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                boolean action=false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        action=true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            v.setAlpha(1f);
                            action=true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            v.setAlpha(1f);
                        }else{
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            imageButtonAction(imBut);
                        }
                        action=true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return action;
            }
        });
    }

    /**
     * Help and the icon both open the help screen; Quit uses the default back handling, which
     * finishes this activity.
     */
    private void imageButtonAction(ImageButton imBut){
        if(imBut.equals(foolConnB_Help)){
            goToHelp();
        }else if(imBut.equals(foolConnB_Quit)){
            super.onBackPressed();
        }else if(imBut.equals(foolconnB_foolIcon)){
            goToHelp();
        }
    }

    private void initButtons(){

        // The string 77 marks an unset epoREQ: on first run the current epoch second is stored in
        // its place and kept from then on.
        String epoREQ = foolV.preferences.getString("epoREQ", "77");
        if(epoREQ.equals("77")) {
            epoREQ = String.valueOf((int) (System.currentTimeMillis() / 1000));
            android.content.SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putString("epoREQ", epoREQ);
            editor.commit();
        }

        foolconnB_foolIcon = (ImageButton) findViewById(R.id.foolconnB_foolIcon);
        foolConnB_Scan = (Button) findViewById(R.id.foolconnB_Scan);
        foolConnB_About = (Button) findViewById(R.id.foolconnB_About);
        foolConnB_Manual = (Button) findViewById(R.id.foolconnB_Manual);
        foolconn_activate_b = (Button) findViewById(R.id.foolconn_activate_b);
        foolconn_licenses_b = (Button) findViewById(R.id.foolconn_licenses_b);
        activateDarkMatter = (Button) findViewById(R.id.activateDarkMatter);
        // The fonts and fontMul are stored in foolV before any button or toast is styled;
        // showFoolToast reads fbold and fontMul.
        foolV.fbold = Typeface.createFromAsset(getAssets(), "fonts/SwissC-Bold.ttf");
        foolV.fblack = Typeface.createFromAsset(getAssets(), "fonts/SwissC-Black.ttf");
        foolV.fontMul=(float)1;

        buttonTouchSetup(foolConnB_Scan);
        buttonTouchSetup(foolConnB_Manual);
        buttonTouchSetup(foolConnB_About);
        buttonTouchSetup(foolconn_activate_b);
        // The activate button gets a second foolText call with -24 in place of the -1 that
        // buttonTouchSetup used.
        foolV.foolText(foolconn_activate_b, -24,false, "**foolauto**",1, true,false);
        buttonTouchSetup(foolconn_licenses_b);

        if (foolV.isChi) {

            // fooloffa holds an epoch second. Once it is above 1 and already past, the stored
            // mail, fooloffa, chi_req and php_resp are reset to their empty or unset values. For
            // example, fooloffa 1000 with now 2000 resets them, while 0 or 1 never does.
            int off = foolV.preferences.getInt("fooloffa", -1);
            if(off>1 && off<(int) (System.currentTimeMillis() / 1000)){
                android.content.SharedPreferences.Editor editor = foolV.preferences.edit();
                editor.putString("foolmail", "");
                editor.putInt("fooloffa", 0);
                editor.putInt("chi_req", -1);
                editor.putInt("php_resp", -1);
                editor.commit();
            }
        }

        // The icon starts hidden; updateCamList shows it when a sweep ends with no cameras.
        foolconnB_foolIcon.setVisibility(View.GONE);
        imageButtonTouchSetup(foolconnB_foolIcon);

        foolConnB_Help = (ImageButton) findViewById(R.id.foolB_Help);
        imageButtonTouchSetup(foolConnB_Help);

        foolConnB_Quit = (ImageButton) findViewById(R.id.foolconnB_Quit);
        imageButtonTouchSetup(foolConnB_Quit);

        mCameraListView.setDividerHeight(0);

        setActivator();
    }

    /**
     * Non-chi builds show only the licenses button. Chi builds hide licenses, and when chi_req is
     * not 801 they show activate. When chi_req is 801 and seenActive is set, activate is hidden
     * and activateDarkMatter becomes INVISIBLE, so it keeps its layout space. When seenActive is
     * not set, activate shows and activateDarkMatter is GONE.
     */
    public void setActivator() {

        try {
            if (foolV.isChi) {
                foolconn_licenses_b.setVisibility(View.GONE);

                if (foolV.preferences.getInt("chi_req", -1) != 801) {
                    foolconn_activate_b.setVisibility(View.VISIBLE);
                    activateDarkMatter.setVisibility(View.GONE);
                } else {
                    boolean seenActive = foolV.preferences.getBoolean("seenActive", false);
                    foolconn_activate_b.setVisibility(seenActive ? View.GONE : View.VISIBLE);
                    activateDarkMatter.setVisibility(seenActive ? View.INVISIBLE : View.GONE);
                }
            } else {
                activateDarkMatter.setVisibility(View.GONE);
                foolconn_activate_b.setVisibility(View.GONE);
                foolconn_licenses_b.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The help screen gets its title, body text and an ARGB colour string through extras.
     */
    private void goToHelp(){
        Context context = getApplicationContext();
        Intent intent = new Intent(context, foolActivity_help.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title",getString(R.string.connect_HELP_T));
        intent.putExtra("text",getString(R.string.help_connect));
        intent.putExtra("color","#FF7543AD");
        context.startActivity(intent);
    }

    /**
     * Sends a fixed semicolon-separated list of eight entries through the same parser used for
     * discovery results, so each entry is added to the list as if it had been discovered.
     */
    private void fakeCams() {
        updateCameraListFromRCPCameraString("MIKA-H:130-FAK-A01:EPIC-W HELIUM:6.2.24:WiFi:192.168.1.1;MIKA-R:130-FAK-A02:RAVEN:6.3.10:Brain Serial:192.168.1.2;MIKA-S:130-FAK-A03:SCARLET-W:6.4.24:WiFi:192.168.1.3;MIKA-W:130-FAK-A04:WEAPON CF:6.4.24:WiFi:192.168.1.4;MIKA-M:130-FAK-A05:EPIC-M MONOCHROME:6.1.2:REDLINK Bridge:192.168.1.5;MIKA-SD:130-FAK-A06:SCARLET-X DRAGON:6.1.3:Brain GigE:192.168.1.6;MIKA-E:130-FAK-A07:EPIC-X:6.0.3:WiFi:192.168.1.7;DXL:130-FAK-777:PANAVISION DXL:1.5.3:WiFi:192.168.1.99;");
    }

    private void resetDisco(){
        isDiscovering=false;
    }

    /**
     * The sweep timeline: at 0 ms the list is cleared and the progress bar starts filling from 0
     * to 1000 over 5500 ms. The RCP scan then runs, a class_fooldiscovery.scanKnown starts at 1800
     * ms, disco.scanCameras starts at 2000 ms, and serial discovery runs. At 5500 ms the list
     * state is refreshed and the guard is released. Each scan thread is joined, so the main thread
     * waits for it to return. Exceptions are swallowed, and serial failures are logged.
     */
    public void foolDisco(){
        try{
            if(!isDiscovering){
                isDiscovering=true;

                Handler handlerR = new Handler(Looper.getMainLooper());
                handlerR.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetDisco();
                    }
                }, 5500);

                // stopRetry is set on the adapter before its rows are cleared.
                mCameraAdapter.stopRetry=true;
                clearCams();
                foolconnB_foolIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                // Clearing this allows updateCamList to attempt one auto-reconnect during the new
                // sweep.
                isReconnecting=false;
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 1000);
                progressAnimator.setDuration(5500);
                progressAnimator.start();

                Handler handlerE = new Handler(Looper.getMainLooper());
                handlerE.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCamList();
                        progressBar.setProgress(0);
                    }
                }, 5500);

                Thread UDPT = new Thread(new Runnable() {
                    public void run() {
                        mRCP.startDiscovery();
                    }
                });
                UDPT.start();
                try {
                    UDPT.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Handler knw=new Handler(Looper.getMainLooper());
                knw.postDelayed(new Runnable(){
                    public void run(){
                        final Thread KNOWT=new Thread(new Runnable(){
                            public void run(){
                                class_fooldiscovery.scanKnown();
                            }
                        });
                        KNOWT.start();
                        try{
                            KNOWT.join();
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                },1800);

                Handler tcp = new Handler(Looper.getMainLooper());
                tcp.postDelayed(new Runnable(){
                    public void run(){
                        Thread TCPT=new Thread(new Runnable(){
                            public void run(){
                                disco.scanCameras();
                            }
                        });
                        TCPT.start();
                        try{
                            TCPT.join();
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                },2000);

                try{
                    foolV.foolSerial.discoverSerial();
                }catch (Exception e){
                    Log.i("USB", "DISCO SERIAL EXCEPTION "+e.getMessage());
                }
            }
        }catch(Exception e){

        }
    }

    /**
     * The RCP library reports through this callback; parsing is moved to the UI thread because it
     * changes the list and its views.
     */
    @Override
    public void onCameraDiscoveryUpdate(final String cameras) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCameraListFromRCPCameraString(cameras);
                }
            });
        }catch(Exception e){

        }
    }

    /**
     * Entries are separated by semicolons; split drops trailing empty strings, so a final
     * semicolon adds nothing. An empty input leaves the list and icon untouched. Each piece is
     * parsed by class_camera and deduplicated. A parse error stops the loop but keeps the cameras
     * already added.
     */
    private void updateCameraListFromRCPCameraString(String str) {
        try{
            if(!str.isEmpty()) {
                foolconnB_foolIcon.setVisibility(View.GONE);
                String[] cameraList = str.split(";");
                for (String cameraStr : cameraList) {
                    class_camera x = new class_camera(cameraStr);
                    addCamIfMissing(x);
                }
            }
        }catch(Exception ignored){

        }
    }

    /**
     * Entry point for cameras found by the other scanners; it runs on the UI thread, hides the
     * empty-list icon and merges the camera.
     */
    public void updateFromDiscoveries(final class_camera x) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    foolconnB_foolIcon.setVisibility(View.GONE);
                    addCamIfMissing(x);
                }
            });
        }catch(Exception e){

        }
    }

    /**
     * Returns true if any listed camera has exactly this ip, and false on an empty list or an
     * exception.
     */
    public boolean existsIP(String ip) {
        boolean exi=false;
        try{
            for (int i = 0; i < mCameras.size();i++) {
                if(mCameras.get(i).ip.equals(ip)){
                    exi=true;
                }
            }
        }catch(Exception e){
            exi=false;
        }
        return exi;
    }

    /**
     * Gives the port of the first camera whose ip matches exactly, or the string 0 when none
     * matches or the scan fails.
     */
    public String returnPort(String ip) {
        String s="0";
        try{
            for (int i = 0; i < mCameras.size();i++) {
                if(mCameras.get(i).ip.equals(ip)){
                    return mCameras.get(i).port;
                }
            }
        }catch(Exception e){
            return "0";
        }
        return s;
    }

    /**
     * Two cameras count as the same only when pin, connectionIf, ip and port are all equal, so one
     * camera reached over two interfaces appears twice. checkIDicon runs on every candidate, even
     * one that is then dropped as a duplicate.
     */
    public void addCamIfMissing(class_camera x){
        try{
            x.checkIDicon("connectcamlist");
            boolean exi=false;
            for (int i = 0; i < mCameras.size();i++) {
                class_camera aCam = mCameras.get(i);
                if (aCam.pin.equals(x.pin)) {
                    if (aCam.connectionIf.equals(x.connectionIf)) {
                        if (aCam.ip.equals(x.ip)) {
                            if(aCam.port.equals(x.port)){
                                exi = true;
                            }
                        }
                    }
                }
            }
            if(!exi){
                mCameras.add(x);
                updateCamList();
            }
        }catch(Exception e){

        }
    }

    private void updateCamList(){
        try{
            if(mCameras.size()==0){
                foolconnB_foolIcon.setVisibility(View.VISIBLE);
                foolconnB_foolIcon.setAlpha(1f);
                runOnUiThread(new Runnable() {
                    public void run() {
                        foolconnB_foolIcon.startAnimation(foolV.animAlpha_2);
                    }
                });
            }else{
                if(camcount!=mCameras.size()){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mCameraAdapter.notifyDataSetChanged();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    foolconnB_foolIcon.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 200);
                }
            }

            boolean reconnCam=foolV.preferences.getBoolean("reconnectCam",false);
            if(!isReconnecting&&reconnCam){
                String lastCamIP=foolV.preferences.getString("lastIP","");
                if(!lastCamIP.equals("")){
                    for (int i = 0; i < mCameras.size();i++) {
                        class_camera x = mCameras.get(i);
                        if(x.ip.contains(lastCamIP)){
                            final int pos = i;
                            isReconnecting=true;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    clickCamAt(pos);
                                }
                            }, 1200);
                        }
                    }
                }
            }
        }catch(Exception e){

        }
    }
    /**
     * Simulates a tap on the row's camMainButton: DOWN at (10, 10) after 500 ms and UP at (0, 0)
     * after 1200 ms, both built with MotionEvent.obtain. The row view is looked up again each
     * time, so a list change in between can land on a different view.
     */
    private void clickCamAt(final int pos) {
        try {
            isReconnecting = true;
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long downTime = SystemClock.uptimeMillis();
                    float x = 10;
                    float y = 10;
                    MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_DOWN, x, y, 0);
                    Button camMainButton = (Button) getViewByPosition(pos, mCameraListView).findViewById(R.id.camMainButton);
                    camMainButton.dispatchTouchEvent(motionEvent);
                }
            }, 500);
            Handler handler2 = new Handler(Looper.getMainLooper());
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long downTime = SystemClock.uptimeMillis();
                    MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
                    Button camMainButton = (Button) getViewByPosition(pos, mCameraListView).findViewById(R.id.camMainButton);
                    camMainButton.dispatchTouchEvent(motionEvent);
                }
            }, 1200);
        } catch (Exception e) {

        }
    }
    /**
     * Visible rows are the ListView's children, offset by the first visible position. For example,
     * with the first visible position at 3 and 4 children, positions 3 to 6 are visible: position
     * 5 is child 2. Position 8 gets a new, unattached view from the adapter, so events sent to it
     * do not reach the screen.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        View item_view;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            item_view = listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            item_view = listView.getChildAt(childIndex);
        }

        return item_view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Any touch with more than one pointer becomes a cancel, so the button listeners restore
        // their alpha and fire nothing on multi-finger gestures.
        if(me.getPointerCount()>1){
            me.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent( me );
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Reapplies these system UI visibility flags and the keep-screen-on preference every
            // time the window regains focus.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            loadPrefs();
        }
    }

    /**
     * Messages are upper-cased, passed through foolV.chiDo with 999 and styled on the UI thread.
     * The layout and its first child are read from toast.getView(), and any failure there drops
     * the toast without showing it. Each shown toast is stored so removeToast can cancel it.
     */
    public void showFoolToast(final String message) {
        if(toasts==null){
            toasts=new ArrayList<Toast>();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                try{
                    String to = message;
                    to=foolV.chiDo(to.toUpperCase(),999);
                    Toast toast = Toast.makeText(foolV.context, to, Toast.LENGTH_LONG);
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    TextView toastTV=(TextView)toastLayout.getChildAt(0);
                    toastTV.setTypeface(foolV.fbold);
                    toastTV.setTextSize((float)13*foolV.fontMul);
                    toastTV.setTextColor(foolV.getColorX(R.color.white));
                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(0);
                    shape.setColor(0xff121212);
                    shape.setAlpha(220);
                    toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 20);
                    toastTV.setHeight(120);
                    toastLayout.setBackground(shape);
                    toast.show();
                    toasts.add(toast);
                }catch(Exception e){

                }

            }
        });
    }
    /**
     * Runs on the UI thread so it does not race with showFoolToast adding to the list; the next
     * toast recreates the list.
     */
    public void removeToast(){
        runOnUiThread(new Runnable() {
            public void run() {
                if(toasts!=null){
                    for (Toast toast : toasts) {
                        toast.cancel();
                    }
                    toasts=null;
                }
            }
        });
    }
}
