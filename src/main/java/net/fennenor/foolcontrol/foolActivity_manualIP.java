/*
 * Lets the user type a camera address, either a bare host or host:port, and starts a check of
 * whether a camera answers there. The last non-empty entry is stored in the shared preferences
 * under "foolActivity_manualIP", and loadPrefs puts it back in the field when the screen opens.
 * The Connect button and the keyboard's Go action both call manualConnect. It parses the text,
 * closes this screen, then posts a check through class_fooldiscovery.pingIP and reports a failure
 * as a toast on foolV.connectActivity. The screen stays in immersive full-screen mode and uses the
 * same press-and-release button handling as other screens.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.UnknownHostException;

public class foolActivity_manualIP extends Activity {
    private Button mConnectButton,mCancelButton,mBackgroundButton;
    private EditText mCameraIpUserInput,mLabel;
    /**
     * Bounds of the pressed button in its parent's coordinates, shared by all three button
     * listeners; every ACTION_DOWN replaces it.
     */
    private Rect rect;
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // A second finger turns the event into ACTION_CANCEL, so the button listeners reset their
        // alpha and no action fires from a multi-touch gesture.
        if (me.getPointerCount() > 1) {me.setAction(MotionEvent.ACTION_CANCEL);}
        return super.dispatchTouchEvent(me);
    }
    @Override
    protected void onCreate(Bundle savedInstaceState){
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_manual_ip);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.go_out);
        setupMainWindowDisplayMode();
        initDialog();
        // Runs after initDialog because it writes into mCameraIpUserInput, which stays null until
        // that lookup.
        loadPrefs();
        }
    void loadPrefs() {
        // Any exception is swallowed and leaves the field as the layout defines it; an empty saved
        // value also leaves it untouched.
        try {
            String manualIPsaved = foolV.preferences.getString("foolActivity_manualIP", "");
            if (!manualIPsaved.equals("")) {mCameraIpUserInput.setText(manualIPsaved);}
            }
        catch (Exception e) {}
        }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the full-screen flags when focus returns, since the keyboard or other windows
        // can bring the system bars back.
        if (hasFocus) {setSystemUiVisilityMode();}
        }
    @Override
    public void onResume(){
        super.onResume();
        setSystemUiVisilityMode();
        }
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_in, R.anim.anim_alpha_out);
        }
    private void initDialog(){
        mConnectButton = (Button)findViewById(R.id.manualB_connect);
        mCancelButton = (Button)findViewById(R.id.manualB_cancel);
        mLabel = (EditText)findViewById(R.id.manualLabel);
        mCameraIpUserInput = (EditText)findViewById(R.id.camera_ip_field);
        mBackgroundButton = (Button)findViewById(R.id.manualB_background);
        foolV.setFontT(mCameraIpUserInput,"bold");
        foolV.setFontT(mLabel, "bold");
        foolV.foolText(mCameraIpUserInput,-1,false,"**foolauto**",2,true,false);
        foolV.foolText(mLabel,-1,false,"**foolauto**",2,true,false);
        buttonTouchSetup(mCancelButton);
        buttonTouchSetup(mConnectButton);
        buttonTouchSetup(mBackgroundButton);
        mCameraIpUserInput.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go key starts a connection; other editor actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    manualConnect();
                    handled = true;
                    }
                return handled;
                }
            });
        }

    private void manualConnect(){
        String usrInputStr = mCameraIpUserInput.getText().toString();
        // Empty input closes the screen without saving anything or trying a connection.
        if (usrInputStr.isEmpty()) {
            super.onBackPressed();
            }
        else {
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putString("foolActivity_manualIP", usrInputStr);
            editor.commit();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCameraIpUserInput.getWindowToken(), 0);
            // The number of colons picks the format: none means host only, one means host:port,
            // and more leaves validIP false, so the input is saved but no connection is tried and
            // the screen stays open.
            int counter = 0;
            for (int i = 0; i < usrInputStr.length(); i++) {
                if (usrInputStr.charAt(i) == ':') {counter++;}
                }
            int port = 0;
            String ipS;
            boolean validIP = false;
            if (counter == 0) {
                ipS = usrInputStr;
                port = 1111;
                validIP = true;
                }
            else {
                if (counter == 1) {
                    // keep a trailing empty port so "host:" still yields two parts
                    String[] separated = usrInputStr.split(":", -1);
                    ipS = separated[0];
                    String aPort = separated[1];
                    if (separated[1].matches("\\d+")) {
                        if (aPort == null || aPort.trim().isEmpty()) {
                            }
                        else {
                            try {port = Integer.parseInt(aPort);}
                            catch (NumberFormatException e) {port = 1111;}
                            }
                        }
                    else {
                        port = 1111;
                        }
                    validIP = true;
                    }
                else {
                    ipS = usrInputStr;
                    }
                }
            if (validIP) {
                // The screen closes first and the check is posted 10 ms later on the main looper;
                // ipS and port are copied into finals so the Runnable can capture them.
                super.onBackPressed();
                final String aipS = ipS;
                final int aport = port;
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {@Override public void run(){
                    boolean x = false;
                    // An UnknownHostException leaves x false, so a host that cannot be resolved
                    // gets the same "No camera found" toast as one that does not answer.
                    try {x = class_fooldiscovery.pingIP(aipS,aport,2777);}
                    catch (UnknownHostException e) {e.printStackTrace();}
                    if (!x) {foolV.connectActivity.showFoolToast("No camera found at " + aipS + ":" + aport);}
                    }},10);
                }
            }
        }

    private void setupMainWindowDisplayMode() {
        final View decorView = setSystemUiVisilityMode();
        // Re-applies the flags whenever the system UI visibility changes, so bars revealed by a
        // swipe are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisilityMode();
                }
            });
        }
    /**
     * Sets immersive-sticky full screen with the layout extended under the hidden bars, and
     * returns the decor view so setupMainWindowDisplayMode can attach its listener.
     */
    private View setSystemUiVisilityMode() {
        final View decorView = getWindow().getDecorView();
        int options = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setSystemUiVisibility(options);
        return decorView;
        }
    private void buttonTouchSetup(Button mBut) {
        final Button finalButton = mBut;
        foolV.setFont(mBut,"bold");
        foolV.foolText(mBut,-1,false,"**foolauto**",1,true,false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f); rect = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Adding the view's left and top puts the touch point in parent
                        // coordinates to match rect; sliding off the button restores alpha and
                        // consumes the event.
                        if (!rect.contains(v.getLeft()+(int)event.getX(),v.getTop()+(int)event.getY())) {v.setAlpha(1.0f); return true;}
                        return false;
                    case MotionEvent.ACTION_UP:
                        // A release inside the bounds counts as a click: animate, play the tick,
                        // then run the button's action. A release outside only restores alpha.
                        if (!rect.contains(v.getLeft()+(int)event.getX(),v.getTop()+(int)event.getY())) {v.setAlpha(1.0f);}
                        else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick();
                            buttonAction(finalButton);
                            }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        return true;
                    default:
                        return false;
                    }
                }
            });
        }
    private void buttonAction(Button mBut){
        // Cancel and the background button both only close the screen; only Connect goes through
        // manualConnect.
        if (mBut.equals(mConnectButton)) {manualConnect();}
        else {if (mBut.equals(mCancelButton)) {super.onBackPressed();}
            else {if (mBut.equals(mBackgroundButton)) {super.onBackPressed();}}}
        }
    }
