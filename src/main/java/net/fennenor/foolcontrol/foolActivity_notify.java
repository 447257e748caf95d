/*
 * Shows a camera notification whose content comes from foolV fields: title, message, up to four
 * button labels, an optional progress bar, an optional spinning indicator and an optional timeout
 * in seconds. onCreate puts this instance in foolV.currentNotifActivity and
 * foolV.foolActivity_notify, so other code can call updateNotif to move the bar and closeNotif to
 * dismiss it. Tapping button 0 to 3 sends its index to foolV.camController.notifResponse. Tapping
 * the camera icon closes the screen and calls foolV.cam.notificationGet. foolV.notifIsOpen is set
 * true in onResume and cleared in finish.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class foolActivity_notify extends Activity {
    private TextView notif_Title,notif_Message;
    private Button notif_button0,notif_button1,notif_button2,notif_button3;
    private ImageButton notif_camIcon,notifProgressInfinite;
    /**
     * Bounds of the last pressed view in parent coordinates, shared by the text buttons and the
     * camera icon; each ACTION_DOWN replaces it.
     */
    private Rect rect;
    private ProgressBar notifBar;
    /**
     * Holds the auto-close Runnable; it is bound to the main looper so closeNotif runs on the UI
     * thread.
     */
    private final Handler notifTimeoutHandler = new Handler(Looper.getMainLooper());
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Multi-touch becomes ACTION_CANCEL so the button listeners reset without acting.
        if (me.getPointerCount() > 1) {me.setAction(MotionEvent.ACTION_CANCEL);}
        return super.dispatchTouchEvent(me);
        }
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {setSystemUiVisilityMode();}
        }
    @Override
    public void finish() {
        // Pending timeout callbacks are removed first so a scheduled closeNotif does not run after
        // this screen has closed.
        notifTimeoutHandler.removeCallbacksAndMessages(null);
        super.finish();
        foolV.notifIsOpen = false;
        overridePendingTransition(R.anim.back_in, R.anim.back_out);
        }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        overridePendingTransition(R.anim.go_in, R.anim.go_out);
        foolV.currentNotifActivity = this;
        notif_camIcon = (ImageButton)findViewById(R.id.notif_camIcon); imageButtonTouchSetup(notif_camIcon);
        notifProgressInfinite = (ImageButton)findViewById(R.id.notifProgressInfinite);
        notif_Title = (TextView)findViewById(R.id.notif_Title);
        notif_Message = (TextView)findViewById(R.id.notif_Message);
        setupMainWindowDisplayMode();
        foolV.foolActivity_notify = this;
        notifBar = (ProgressBar)findViewById(R.id.notifBar);
        notif_button0 = (Button)findViewById(R.id.notif_button0);
        notif_button1 = (Button)findViewById(R.id.notif_button1);
        notif_button2 = (Button)findViewById(R.id.notif_button2);
        notif_button3 = (Button)findViewById(R.id.notif_button3);
        foolV.setFontT(notif_Title,"black");
        foolV.setFontT(notif_Message,"bold");
        buttonTouchSetup(notif_button0);
        buttonTouchSetup(notif_button1);
        buttonTouchSetup(notif_button2);
        buttonTouchSetup(notif_button3);
        foolV.setFont(notif_button0,"black");
        foolV.setFont(notif_button1,"black");
        foolV.setFont(notif_button2,"black");
        foolV.setFont(notif_button3,"black");
        // setupNotif runs last because it fills every view looked up above.
        setupNotif();
        }
    @Override
    public void onResume(){
        super.onResume();
        // notifID is taken from notifTargetID each time the screen resumes; closeNotif later
        // reports this id when a timeout is set.
        foolV.notifID = foolV.notifTargetID;
        foolV.notifIsOpen = true;
        setSystemUiVisilityMode();
        }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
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
                        v.setAlpha(0.7f);
                        // The label grows from 24 to 28.8 (1.2 times) while pressed; every path
                        // that ends the press sets it back to 24.
                        finalButton.setTextSize(28.800001f);
                        rect = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The touch point is moved into parent coordinates to compare with rect;
                        // leaving the bounds undoes the pressed look.
                        if (!rect.contains(v.getLeft()+(int)event.getX(),v.getTop()+(int)event.getY())) {
                            v.setAlpha(1.0f);
                            finalButton.setTextSize(24f);
                            return true;
                            }
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(v.getLeft()+(int)event.getX(),v.getTop()+(int)event.getY())) {v.setAlpha(1.0f);}
                        else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick();
                            buttonAction(finalButton);
                            }
                        // The text size is reset on release whether or not the release counted as
                        // a click.
                        finalButton.setTextSize(24f);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        finalButton.setTextSize(24f);
                        return true;
                    default:
                        return false;
                    }
                }
            });
        }
    private void buttonAction(Button mBut){
        // Defaults to 0; the chain maps each of the four notification buttons to its index 0 to 3.
        int response = 0;
        if (mBut.equals(notif_button0)){
            response = 0;
            }
        else {
            if (mBut.equals(notif_button1)) {
                response = 1;
                }
            else {
                if (mBut.equals(notif_button2)){
                    response = 2;
                    }
                else {
                    if (mBut.equals(notif_button3)){
                        response = 3;
                        }
                    }
                }
            }
        // This method does not finish the activity itself.
        foolV.camController.notifResponse(response);
        }
    /**
     * Same press-and-release handling as buttonTouchSetup but without the text size change; a
     * click ends in imageButtonAction.
     */
    private void imageButtonTouchSetup(ImageButton imBut) {
        final ImageButton finalImageButton = imBut;;
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f); rect = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft()+(int)event.getX(),v.getTop()+(int)event.getY())) {v.setAlpha(1.0f); return true;}
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(v.getLeft()+(int)event.getX(),v.getTop()+(int)event.getY())) {v.setAlpha(1.0f);}
                        else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick();
                            imageButtonAction(finalImageButton);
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
    private void imageButtonAction(ImageButton imBut){
        // Closes first, then clears notifID and calls notificationGet. When a timeout is set,
        // closeNotif has already reported notificationTimeout for the id as it was before
        // clearing.
        if (imBut.equals(notif_camIcon)){
            closeNotif();
            foolV.notifID = "";
            foolV.cam.notificationGet();
            }
        }
    private void setupNotif(){
        int img = R.drawable.w;
        // Each matching check overwrites the one before, so later types win. A type containing
        // both "EPIC" and "-W" ends with drawable w, "DXL" overrides all, and with no match the
        // default w stays.
        if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("EPIC")) {img = R.drawable.e;}
        if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("SCARLET")) {img = R.drawable.s;}
        if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("RAVEN")) {img = R.drawable.r;}
        if ((foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("WEAPON")) || (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("-W"))) {img = R.drawable.w;}
        if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("DXL")) {img = R.drawable.dxl;}
        notif_camIcon.setImageResource(img);
        foolV.foolText(notif_Title,-1,false,foolV.notifTitle,19,true,true);
        foolV.foolText(notif_Message,-1,false,foolV.notifMessage,19,true,true);
        // Accent color chosen from foolV.camColor: values 1 to 4 pick specific colors and any
        // other value keeps foolRED. It colors the title and buttons 1 to 3.
        int colonN = R.color.foolRED;
        if (foolV.camColor == 1) {colonN = R.color.deepRED;}
        if (foolV.camColor == 2) {colonN = R.color.foolBlueDark;}
        if (foolV.camColor == 3) {colonN = R.color.foolGreenDarker;}
        if (foolV.camColor == 4) {colonN = R.color.foolYellow;}
        notif_Title.setTextColor(foolV.getColorX(colonN));
        foolV.resizeText(notif_Title,30);

        // An empty label hides the button with INVISIBLE, which keeps its layout space so the
        // other buttons do not shift. Button 0 always gets white text.
        if (foolV.notifBut0Title.equals("")) {notif_button0.setVisibility(View.INVISIBLE);}
        else {
            foolV.foolText(notif_button0,-1,false,foolV.notifBut0Title,19,true,false);
            notif_button0.setTextColor(foolV.getColorX(R.color.white));
            notif_button0.setVisibility(View.VISIBLE);
            }
        if (foolV.notifBut1Title.equals("")) {notif_button1.setVisibility(View.INVISIBLE);}
        else {
            foolV.foolText(notif_button1,-1,false,foolV.notifBut1Title,19,true,false);
            notif_button1.setTextColor(foolV.getColorX(colonN));
            notif_button1.setVisibility(View.VISIBLE);
            }
        if (foolV.notifBut2Title.equals("")) {notif_button2.setVisibility(View.INVISIBLE);}
        else {
            foolV.foolText(notif_button2,-1,false,foolV.notifBut2Title,19,true,false);
            notif_button2.setTextColor(foolV.getColorX(colonN));
            notif_button2.setVisibility(View.VISIBLE);
            }
        if (foolV.notifBut3Title.equals("")) {notif_button3.setVisibility(View.INVISIBLE);}
        else {
            foolV.foolText(notif_button3,-1,false,foolV.notifBut3Title,2,true,false);
            notif_button3.setTextColor(foolV.getColorX(colonN));
            notif_button3.setVisibility(View.VISIBLE);
            }
        if (foolV.notifHasBar) {
            notifBar.setBackgroundColor(Color.parseColor("#000000"));
            notifBar.setVisibility(View.VISIBLE);
            notifBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
            notifBar.setIndeterminate(false);
            // With a max of 100, foolV.notifPercent is read as a percentage; updateNotif later
            // changes only this value.
            notifBar.setMax(100);
            notifBar.setProgress(foolV.notifPercent);
            }
        else {
            notifBar.setVisibility(View.INVISIBLE);
            }
        if (foolV.notifHasInfinite) {
            Animation proganim = AnimationUtils.loadAnimation(foolV.context, R.anim.foolprogress_rotate_infinite);
            notifProgressInfinite.startAnimation(proganim);
            notifProgressInfinite.setVisibility(View.VISIBLE);
            }
        else {
            notifProgressInfinite.setVisibility(View.INVISIBLE);
            // Clearing the animation and resetting alpha leaves the unused indicator in a known
            // state.
            notifProgressInfinite.clearAnimation();
            notifProgressInfinite.setAlpha(1.0f);
            }

        // The timeout is in seconds with one extra second added, so a notifTimeout of 5 closes the
        // screen after 6000 ms. Zero or a negative value means no auto-close.
        if (foolV.notifTimeout > 0) {
            notifTimeoutHandler.postDelayed(new Runnable() {@Override public void run(){foolActivity_notify.this.closeNotif();}},(foolV.notifTimeout * 1000)+1000);
            }
        }
    public void updateNotif() {
        // Does nothing when the notification has no bar, so callers can invoke it for any
        // notification.
        if (foolV.notifHasBar) {notifBar.setProgress(foolV.notifPercent);}
        }
    public void closeNotif(){
        // With a positive timeout, every close through this method reports notificationTimeout for
        // the current id, whether the timer or the camera icon caused it.
        if (foolV.notifTimeout > 0) {
            foolV.cam.notificationTimeout(foolV.notifID);
            }
        this.finish();
        }
    /**
     * Re-applies the immersive flags whenever the system UI visibility changes, so bars revealed
     * by a swipe are hidden again.
     */
    private void setupMainWindowDisplayMode() {
        final View decorView = setSystemUiVisilityMode();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisilityMode();
                }
            });
        }
    /**
     * Immersive-sticky full screen, also re-applied on focus gain and on resume; returns the decor
     * view for the listener in setupMainWindowDisplayMode.
     */
    private View setSystemUiVisilityMode() {
        final View decorView = getWindow().getDecorView();
        int options = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setSystemUiVisibility(options);
        return decorView;
        }
    }
