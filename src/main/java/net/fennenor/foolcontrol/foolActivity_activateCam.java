/*
 * Lists the cameras saved in the "foolcams" preference and opens a license web page built from the
 * selected camera. Every time the activity resumes, the list is reloaded 400 ms later, and every
 * time it pauses, the list is emptied. The public sel field holds the selected index:
 * loadFromPrefs resets it to -1, and getCamInfos and longClickIB read it. Buttons get custom touch
 * listeners that dim the view on press and run its action only when the finger lifts inside the
 * bounds recorded at press time. A long press on the logo removes the selected camera from the
 * stored list and reloads it.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

public class foolActivity_activateCam extends Activity {

    /**
     * Backing list shared with kCameraAdapter, so every change here must be followed by
     * notifyDataSetChanged, as clearCams and loadFromPrefs do.
     */
    public ArrayList<class_camera> kCameras;
    private ListView kCameraListView;
    private camActivatorAdapter kCameraAdapter;
    /**
     * Index into kCameras of the chosen camera, -1 when none is chosen.
     */
    public int sel=-1;

    /**
     * Public because loadFromPrefs reaches it through foolV.foolActivateCam to reset its label and
     * colour.
     */
    public Button         foolActivate_activate;
    private Button        foolActivate_net_lab;
    private Button        foolActivate_manual_b;
    private Button        help_b;

    private ImageButton    fool_help_ib;
    private ImageButton    fool_back_ib;
    private ImageButton    activate_logo_ib;

    /**
     * Bounds of the last pressed view, replaced on each press and shared by all three touch
     * listeners, whose release and move checks compare against it.
     */
    private Rect rect;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so that closing uses the back animations instead of the
        // default transition.
        overridePendingTransition(R.anim.back_in, R.anim.back_out);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // The list stays empty from here until the delayed reload posted by onResume runs.
        clearCams();


    }
    @Override
    public void onResume()
    {
        super.onResume();
        // The reload is posted to the main looper 400 ms later instead of running at once;
        // loadFromPrefs clears first, so repeated resumes do not duplicate entries.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                loadFromPrefs();

            }
        }, 400);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_activate_cam);

            overridePendingTransition(R.anim.go_in, R.anim.go_out);
            // Registers this instance globally; loadFromPrefs reaches the activate button through
            // this reference.
            foolV.foolActivateCam = this;

            kCameras = new ArrayList<class_camera>();
            kCameraListView = (ListView) findViewById(R.id.camera_list_view_activate);
            foolV.setEdgeEffectL(kCameraListView, foolV.getColorX(R.color.gray33));
            // The adapter wraps the same kCameras list, so filling the list and notifying is
            // enough to refresh the rows.
            kCameraAdapter = new camActivatorAdapter(this, R.layout.list_item_camera_activator, kCameras);
            kCameraListView.setAdapter(kCameraAdapter);

            fool_back_ib     = (ImageButton) findViewById(R.id.fool_back_ib);
            activate_logo_ib = (ImageButton) findViewById(R.id.activate_logo_ib);

            foolActivate_net_lab = (Button) findViewById(R.id.foolActivate_net_lab);
            foolActivate_manual_b = (Button) findViewById(R.id.foolActivate_manual_b);
            foolActivate_activate = (Button) findViewById(R.id.foolActivate_activate);
            help_b              = (Button) findViewById(R.id.help_b);

            buttonTouchSetup(foolActivate_manual_b);
            buttonTouchSetup(foolActivate_activate);
            buttonTouchSetup(foolActivate_net_lab);
            buttonTouchSetup(help_b);
            imageButtonTouchSetup(fool_back_ib);

            // The logo gets the long-press listener instead of the plain one, so a tap runs
            // imageButtonAction and a hold runs longClickIB.
            longPressPlusSetupIB(activate_logo_ib);


            fool_help_ib = (ImageButton) findViewById(R.id.fool_help_ib);
            imageButtonTouchSetup(fool_help_ib);


        }
        catch (Exception e) {
        }
    }

    public void clearCams(){
        kCameras.clear();
        kCameraAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from the stored string, resets the activate label and sel, then asks the
     * adapter to select row 0.
     */
    public void loadFromPrefs(){
        clearCams();
        String[]  allCamArray;
        String pref_name = "foolcams";
        // saved cameras are stored as one '#'-separated string
        String all_cam = foolV.preferences.getString(pref_name, "");
        if (!all_cam.equals(""))
            {
                // String.split drops trailing empty strings, so the '#' that longClickIB appends
                // after every entry creates no empty camera; "a#b#" gives two entries, a and b.
                allCamArray = all_cam.split("\\#");
                for(int k=0; k< allCamArray.length; k++)
                    {
                    kCameras.add(new class_camera(allCamArray[k]));
                    }
            }
        foolV.foolActivateCam.foolActivate_activate.setText("ACTIVATE\nA CAMERA");
        foolV.foolActivateCam.foolActivate_activate.setTextColor(foolV.getColorX(R.color.white));
        foolV.foolActivateCam.sel=-1;
        kCameraAdapter.notifyDataSetChanged();
        kCameraAdapter.selectPos(0);
    }



    /**
     * The activate and network buttons both open the license page with PIN parameters, while the
     * manual button sends only the encrypted info.
     */
    private void buttonAction(Button mBut) {
        if(mBut.equals(foolActivate_activate)){
            getLicense();
        }
        else if(mBut.equals(foolActivate_net_lab)){
            getLicense();
        }
        else if(mBut.equals(foolActivate_manual_b)){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/android/index.html" + getCamInfos(false))));
        }
        else if(mBut.equals(help_b)){
            goToHelp();
        }
    }
    private void getLicense() {
        String crypt = getCamInfos(true);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/android/index.html" + crypt)));
    }

    /**
     * Builds the query string from the camera at sel and returns an empty string when the list is
     * empty or when any step throws, such as sel being -1 or a PIN with fewer than three parts;
     * the page then opens with no parameters.
     */
    private String getCamInfos(boolean withPin) {
        String s="";
        try{
            if(kCameras.size()>0)
            {
                class_camera camera   = kCameras.get(sel);
                // Country code of the default locale, used as the first '*'-separated field.
                String  countri = foolV.context.getResources().getConfiguration().locale.getCountry();

                String    device = Settings.Secure.getString(foolV.context.getContentResolver(), "bluetooth_name");

                // device and camera details, '*'-separated, sent encrypted as the "c" parameter
                String    infos   = countri+"*"+device+"*"+Build.MANUFACTURER+"*"+Build.MODEL+"*"+Build.VERSION.RELEASE+"*"+Build.VERSION.SDK_INT+"*1.50*"+camera.exportCam(true);
                // Only the encrypted form of the '*'-joined string goes into the URL, as the c
                // parameter.
                String crypt  = foolchicheck.en("ENCRYPTION_KEY_PLACEHOLDER", infos);
                // The PIN is split on '-' into three parts, e.g. "12-34-56" gives p1=12, p2=34,
                // p3=56; fewer parts throw inside the try and leave s empty.
                String[] pinz = camera.pin.split("-");

                if(withPin){
                    s = "?p1="+pinz[0]+"&p2="+pinz[1]+"&p3="+pinz[2]+"&c="+crypt;
                }
                else{
                    s = "?c="+crypt;
                }
            }
        }
        catch(Exception e){

        }
        return s;
    }

    private void imageButtonAction(ImageButton imBut) {
        if(imBut.equals(fool_help_ib)){
            goToHelp();
        }
        else if (imBut.equals(fool_back_ib))
        {
            // Goes through the activity's own back handling, as if the system back key were
            // pressed.
            super.onBackPressed();
        }
        else if (imBut.equals(activate_logo_ib))
        {
            getLicense();
        }
    }
    /**
     * Only the logo reacts to a long press; other image buttons are ignored here.
     */
    private void longClickIB(ImageButton imBut) {
        if (imBut.equals(activate_logo_ib))
        {
            // rewrites the saved cameras without the selected one
            String[]  allCamArray;
            String pref_name = "foolcams";
            String all_cam = foolV.preferences.getString(pref_name, "");
            String new_pref = "";
            if (!all_cam.equals(""))
            {
                allCamArray = all_cam.split("\\#");
                for(int k=0; k< allCamArray.length; k++)
                {
                    // Entry k is kept unless it equals sel, e.g. "a#b#c" with sel 1 becomes
                    // "a#c#"; with sel -1 every entry is kept.
                    if(k!=sel)
                    {
                        new_pref = new_pref + allCamArray[k] + "#";
                    }
                }
                SharedPreferences.Editor editor = foolV.preferences.edit();
                editor.putString(pref_name, new_pref);
                // commit writes synchronously, so the loadFromPrefs call right after reads the new
                // value.
                editor.commit();
                loadFromPrefs();
            }
        }
    }


    private void goToHelp() {
        Context context = getApplicationContext();

        Intent intent = new Intent(context, foolActivity_help.class);
        // NEW_TASK is needed because the help screen is started from the application context, not
        // from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", "LICENSES INFOS");
        intent.putExtra("text", getString(R.string.help_activate));
        intent.putExtra("color", "#FF3355CC");

        context.startActivity(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
            // A touch with more than one pointer reaches the listeners as a cancel instead of a
            // press or a release.
            if (me.getPointerCount() > 1) {
                me.setAction(MotionEvent.ACTION_CANCEL);
            }
            return super.dispatchTouchEvent(me);
        }
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) { //si on a le focus..
            // Set again each time the window regains focus, keeping the layout fullscreen with the
            // navigation bar hidden; in sticky immersive mode a swipe only shows the bars for a
            // short time.
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
        }
    }


    /**
     * Applies the bold font and text styling, then installs a listener that runs buttonAction on a
     * release inside the pressed bounds.
     */
    private void buttonTouchSetup(Button mBut) {

        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", -1, true, false);

        mBut.setOnTouchListener(new Button.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                boolean response = false;

                        switch (event.getActionMasked()) {

                            case MotionEvent.ACTION_DOWN:

                                response = true;
                                v.setAlpha(0.7f);

                                // The rect is in parent coordinates, so later checks add v.getLeft
                                // and v.getTop to the view-local event position; for a view at
                                // left 100 and top 50, a touch at x 10, y 5 tests the point (110,
                                // 55).
                                rect = new Rect(v.getLeft(),
                                        v.getTop(),
                                        v.getRight(),
                                        v.getBottom());

                                break;

                            case MotionEvent.ACTION_UP:

                                response = true;

                                // A release outside the bounds only restores alpha; a release
                                // inside plays the animation, ticks and runs the action.
                                if (!rect.contains(v.getLeft() + (int) event.getX(),
                                        v.getTop() + (int) event.getY())) {
                                    v.setAlpha(1f);
                                    break;
                                } else {
                                    v.startAnimation(foolV.animAlpha_2);
                                    v.setAlpha(1f);

                                    foolV.tick();
                                    buttonAction(mBut);
                                    break;
                                }

                            // A move outside the bounds restores alpha and returns true, while a
                            // move still inside falls through to default and returns false.
                            case MotionEvent.ACTION_MOVE:

                                response = true;

                                if (!rect.contains(v.getLeft() + (int) event.getX(),
                                        v.getTop() + (int) event.getY())) {
                                    v.setAlpha(1f);
                                    break;
                                }

                            default:

                                response = false;

                                break;
                        }
                return response;
            }

        });
    }
    /**
     * Same press and release handling as buttonTouchSetup, but with no font styling and ending in
     * imageButtonAction.
     */
    private void imageButtonTouchSetup(ImageButton imBut) {

        imBut.setOnTouchListener(new View.OnTouchListener() {


            public boolean onTouch(View v, MotionEvent event) {
                boolean response = false;

                        switch (event.getActionMasked()) {

                            case MotionEvent.ACTION_DOWN:

                                response = true;
                                v.setAlpha(0.7f);

                                rect = new Rect(v.getLeft(),
                                        v.getTop(),
                                        v.getRight(),
                                        v.getBottom());

                                break;

                            case MotionEvent.ACTION_UP:

                                response = true;

                                if (!rect.contains(v.getLeft() + (int) event.getX(),
                                        v.getTop() + (int) event.getY())) {
                                    v.setAlpha(1f);
                                    break;
                                } else {
                                    v.startAnimation(foolV.animAlpha_2);
                                    v.setAlpha(1f);

                                    foolV.tick();
                                    imageButtonAction(imBut);
                                    break;
                                }

                            case MotionEvent.ACTION_MOVE:

                                response = true;

                                if (!rect.contains(v.getLeft() + (int) event.getX(),
                                        v.getTop() + (int) event.getY())) {
                                    v.setAlpha(1f);
                                    break;
                                }

                            default:

                                response = false;

                                break;
                        }
                return response;
            }

        });
    }
    /**
     * The view tag records whether the current hold may still fire: it is set true on press and
     * false once the long click fires, so one hold fires at most once and its release is then
     * ignored.
     */
    private void longPressPlusSetupIB(ImageButton mBut) {

        mBut.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Returning false on press lets the ImageButton's own touch handling run, and that
                // handling sets the pressed state checked below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    v.setTag(true);

                    v.setAlpha(0.7f);

                    rect = new Rect(v.getLeft(),
                            v.getTop(),
                            v.getRight(),
                            v.getBottom());

                } else if (v.isPressed() && (Boolean)v.getTag()) {

                    // any later event of a held press fires the long click once past foolV.longPress
                    final long bT = event.getEventTime() - event.getDownTime();
                    int hours;
                    hours = 100 - (int) ((foolV.longPress - bT) * 100 / foolV.longPress);

                    // With foolV.longPress at 800 and a move 900 ms after the press, the long
                    // click fires on that event.
                    if (bT > foolV.longPress) {
                        v.setTag(false);
                        v.setAlpha(1f);
                        // The long click is posted 10 ms later on the main looper instead of
                        // running inside the touch callback.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                longClickIB(mBut);
                                foolV.tick();


                            }
                        }, 10);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release before the threshold acts as a normal tap, and only when it
                        // lands inside the pressed bounds.
                        if (!rect.contains(v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY())) {
                            v.setAlpha(1f);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);

                            foolV.tick();
                            imageButtonAction(mBut);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE
                        && !rect.contains(v.getLeft() + (int) event.getX(),
                        v.getTop() + (int) event.getY())) {
                    // A move outside the bounds is consumed, so the ImageButton's own handler does
                    // not receive it.
                    return true;
                }
                return false;
            }

        });
    }

}
