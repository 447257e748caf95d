/*
 * Shows a help page built from the launching intent's "title", "text" and "color" extras, and
 * closes when its one button is released. onCreate registers the activity in foolV, sets immersive
 * full screen and fills the views. helpIsOpen is true from onResume until finish. Touch handling
 * matches the dialog screen: two fingers cancel a press, and a button acts only on a release
 * inside its pressed bounds.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Help screen. Shows the "title" and "text" extras under a bar in the "color" extra
 * ("#AARRGGBB"); the close button ends it.
 */
public class foolActivity_help extends Activity {
    private Button helpCloseButton;
    private Rect rect;

    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // A second finger turns the event into a cancel, which only undims the close button.
        if (me.getPointerCount() > 1) {me.setAction(MotionEvent.ACTION_CANCEL);}
        return super.dispatchTouchEvent(me);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.go_out);
        // Lets other code reach the open help screen through foolV.
        foolV.foolActivity_help = this;
        setupMainWindowDisplayMode();
        Intent intent = getIntent();
        LinearLayout helpBar = (LinearLayout) findViewById(R.id.help_bar);
        TextView helpTitle = (TextView) findViewById(R.id.help_title);
        TextView helpText = (TextView) findViewById(R.id.help_text);
        // The "color" extra must be a string that Color.parseColor accepts, such as "#AARRGGBB".
        helpBar.setBackgroundColor(Color.parseColor(intent.getStringExtra("color")));
        helpTitle.setText(intent.getStringExtra("title"));
        helpText.setText(intent.getStringExtra("text"));
        foolV.setFontT(helpTitle, "black");
        foolV.setFontT(helpText, "bold");
        helpCloseButton = (Button) findViewById(R.id.help_close_b);
        buttonTouchSetup(helpCloseButton);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Focus returning, for example after a system dialog, brings back the hidden bars.
        if (hasFocus) setSystemUiVisilityMode();
    }

    @Override
    public void onResume(){
        super.onResume();
        foolV.helpIsOpen = true;
        setSystemUiVisilityMode();
    }

    @Override
    public void finish(){
        super.finish();
        // Cleared on every close; the transition is set after super.finish so it replaces the
        // default animation.
        foolV.helpIsOpen = false;
        overridePendingTransition(R.anim.back_in, R.anim.anim_alpha_out);
    }

    private void setupMainWindowDisplayMode(){
        View decorView = setSystemUiVisilityMode();
        // Whenever the bars are revealed, the immersive flags are applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility){
                setSystemUiVisilityMode();
            }
        });
    }

    private View setSystemUiVisilityMode(){
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars in sticky immersive mode, keeping a full-size,
        // stable layout.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }

    private void buttonTouchSetup(final Button mBut){
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // Pressed bounds in parent coordinates, retaken on each press.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Adding the button's left and top turns the view-relative event point
                        // into parent coordinates. Sliding off undims the button.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {v.setAlpha(1f); return true;}
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Only a release inside the pressed bounds plays the animation and acts; a
                        // release outside just restores alpha.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {v.setAlpha(1f);}
                        else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void buttonAction(Button mBut){
        // The only button handled.
        if (mBut.equals(helpCloseButton)) {finish();}
    }
}
