/*
 * A full-screen picker that sends one slate camera setting to foolV.cam and then closes. The user
 * can choose an ID letter, a position or a color. onCreate loads the layout and stores this
 * instance in a static field of foolV. It then applies immersive mode and passes every button
 * through buttonTouchSetup. That method's listener tracks each press against a shared Rect and, on
 * a release inside the button, calls buttonAction. buttonAction maps the button to a parameter
 * value and calls finish. foolV.camIDIsOpen is set true in onResume and false in finish, so other
 * code can tell whether this screen is showing.
 */
package net.fennenor.foolcontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class foolActivity_camID extends Activity{
    /**
     * Tapping this button changes no parameter, but buttonAction still ends in finish, so it
     * closes the screen.
     */
    private Button idBackgroundButton;
    
    private TextView camIDLabel;
    private Button idAbutton;
    private Button idBbutton;
    private Button idCbutton;
    private Button idDbutton;
    private Button idEbutton;
    private Button idFbutton;
    private Button idGbutton;
    private Button idHbutton;
    private Button idIbutton;
    private Button idJbutton;
    private Button idKbutton;
    private Button idLbutton;
    private Button idMbutton;
    private Button idNbutton;
    private Button idObutton;
    private Button idPbutton;
    private Button idQbutton;
    private Button idRbutton;
    private Button idSbutton;
    private Button idTbutton;
    private Button idUbutton;
    private Button idVbutton;
    private Button idWbutton;
    private Button idXbutton;
    private Button idYbutton;
    private Button idZbutton;
    
    private TextView camPosLabel;
    private Button idLeftButton;
    private Button idCenterButton;
    private Button idRightButton;
    
    private TextView camColorLabel;
    private Button idBlackButton;
    private Button idRedButton;
    private Button idBlueButton;
    private Button idGreenButton;
    private Button idYellowButton;
    
    /**
     * Bounds of the last pressed button, in its parent's coordinates, shared by all buttons.
     * ACTION_DOWN rebuilds it, and MOVE and UP read it, so it is null until the first press
     * reaches a listener.
     */
    private Rect rect;

    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // When a second finger touches, the event is rewritten as ACTION_CANCEL before normal
        // dispatch. The pressed button's listener then restores full alpha and fires no action, so
        // a two-finger touch can never select a value.
        if(me.getPointerCount() > 1) me.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(me);
    }

    /**
     * Order matters here. The content view must exist before setupMainWindowDisplayMode reads the
     * decor view, and initB looks up views that setContentView has just inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_id);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.go_out);
        foolV.foolActivity_camID = this;
        setupMainWindowDisplayMode();
        initB();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the system bars were pulled in, may leave them
        // visible, so the immersive flags are set again.
        if(hasFocus) setSystemUiVisilityMode();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Stays true until finish; pausing the activity without finishing does not clear it.
        foolV.camIDIsOpen = true;
        setSystemUiVisilityMode();
    }
    
    /**
     * The exit transition is chosen after super.finish, so this animation replaces the default one
     * when the screen closes.
     */
    @Override
    public void finish(){
        super.finish();
        foolV.camIDIsOpen = false;
        overridePendingTransition(R.anim.back_in, R.anim.anim_alpha_out);
    }
    
    private void initB(){
        idBackgroundButton = (Button) findViewById(R.id.id_background);
        buttonTouchSetup(idBackgroundButton);
        
        
        
        /** ID Button Management ********************************************************************************************************/
        camIDLabel = (EditText) findViewById(R.id.camIDLabel);
        foolV.setFontT(camIDLabel, "bold");
        // Labels use the same styling call as the buttons, but with 2 in place of the 1 that
        // buttonTouchSetup passes.
        foolV.foolText(camIDLabel, Color.WHITE, false, "**foolauto**", 2, true, false);
        
        idAbutton = (Button) findViewById(R.id.idAbutton);
        idBbutton = (Button) findViewById(R.id.idBbutton);
        idCbutton = (Button) findViewById(R.id.idCbutton);
        idDbutton = (Button) findViewById(R.id.idDbutton);
        idEbutton = (Button) findViewById(R.id.idEbutton);
        idFbutton = (Button) findViewById(R.id.idFbutton);
        idGbutton = (Button) findViewById(R.id.idGbutton);
        idHbutton = (Button) findViewById(R.id.idHbutton);
        idIbutton = (Button) findViewById(R.id.idIbutton);
        idJbutton = (Button) findViewById(R.id.idJbutton);
        idKbutton = (Button) findViewById(R.id.idKbutton);
        idLbutton = (Button) findViewById(R.id.idLbutton);
        idMbutton = (Button) findViewById(R.id.idMbutton);
        idNbutton = (Button) findViewById(R.id.idNbutton);
        idObutton = (Button) findViewById(R.id.idObutton);
        idPbutton = (Button) findViewById(R.id.idPbutton);
        idQbutton = (Button) findViewById(R.id.idQbutton);
        idRbutton = (Button) findViewById(R.id.idRbutton);
        idSbutton = (Button) findViewById(R.id.idSbutton);
        idTbutton = (Button) findViewById(R.id.idTbutton);
        idUbutton = (Button) findViewById(R.id.idUbutton);
        idVbutton = (Button) findViewById(R.id.idVbutton);
        idWbutton = (Button) findViewById(R.id.idWbutton);
        idXbutton = (Button) findViewById(R.id.idXbutton);
        idYbutton = (Button) findViewById(R.id.idYbutton);
        idZbutton = (Button) findViewById(R.id.idZbutton);
        
        // A button that skips this call gets no listener, so its taps would never reach
        // buttonAction.
        buttonTouchSetup(idAbutton);
        buttonTouchSetup(idBbutton);
        buttonTouchSetup(idCbutton);
        buttonTouchSetup(idDbutton);
        buttonTouchSetup(idEbutton);
        buttonTouchSetup(idFbutton);
        buttonTouchSetup(idGbutton);
        buttonTouchSetup(idHbutton);
        buttonTouchSetup(idIbutton);
        buttonTouchSetup(idJbutton);
        buttonTouchSetup(idKbutton);
        buttonTouchSetup(idLbutton);
        buttonTouchSetup(idMbutton);
        buttonTouchSetup(idNbutton);
        buttonTouchSetup(idObutton);
        buttonTouchSetup(idPbutton);
        buttonTouchSetup(idQbutton);
        buttonTouchSetup(idRbutton);
        buttonTouchSetup(idSbutton);
        buttonTouchSetup(idTbutton);
        buttonTouchSetup(idUbutton);
        buttonTouchSetup(idVbutton);
        buttonTouchSetup(idWbutton);
        buttonTouchSetup(idXbutton);
        buttonTouchSetup(idYbutton);
        buttonTouchSetup(idZbutton);
        
        
        /** POSITION Button Management ******************************************************************************************************************/
        camPosLabel = (EditText) findViewById(R.id.camPosLabel);
        foolV.setFontT(camPosLabel, "bold");
        foolV.foolText(camPosLabel, Color.WHITE, false, "**foolauto**", 2, true, false);
        
        idLeftButton = (Button) findViewById(R.id.idLeftButton);
        idCenterButton = (Button) findViewById(R.id.idCenterButton);
        idRightButton = (Button) findViewById(R.id.idRightButton);
        
        buttonTouchSetup(idLeftButton);
        buttonTouchSetup(idCenterButton);
        buttonTouchSetup(idRightButton);
        
        
        
        /** COLOR Button Management  ***************************************************************************************************************/
        camColorLabel = (EditText) findViewById(R.id.camColorLabel);
        foolV.setFontT(camColorLabel, "bold");
        foolV.foolText(camColorLabel, Color.WHITE, false, "**foolauto**", 2, true, false);
        
        idBlackButton = (Button) findViewById(R.id.idBlackButton);
        idRedButton = (Button) findViewById(R.id.idRedButton);
        idBlueButton = (Button) findViewById(R.id.idBlueButton);
        idGreenButton = (Button) findViewById(R.id.idGreenButton);
        idYellowButton = (Button) findViewById(R.id.idYellowButton);
        
        buttonTouchSetup(idBlackButton);
        buttonTouchSetup(idRedButton);
        buttonTouchSetup(idBlueButton);
        buttonTouchSetup(idGreenButton);
        buttonTouchSetup(idYellowButton);
        
    }
    
    /**
     * Applies the flags once and keeps them applied. Whenever the system reports a visibility
     * change, such as a swipe that reveals the bars, the listener sets the same flags again.
     */
    @SuppressLint("InlinedApi")
    private void setupMainWindowDisplayMode(){
        View decorView = setSystemUiVisilityMode();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility){
                setSystemUiVisilityMode();
            }
        });
    }
    
    /**
     * Sets the flags on the window's decor view and returns that view. The caller can then attach
     * its visibility listener to the same view.
     */
    @SuppressLint("InlinedApi")
    private View setSystemUiVisilityMode(){
        View decorView = getWindow().getDecorView();
        // Immersive sticky fullscreen with hidden navigation
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }
    
    /**
     * Styles one button and attaches the touch listener that gives the pressed look and decides
     * whether a release counts as a tap. Because the listener consumes DOWN and UP itself, the
     * button's own click handling is not used.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void buttonTouchSetup(final Button mBut){
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, Color.WHITE, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Returning true means this listener consumed the event. Returning false lets the
                // view's own onTouchEvent handle it as well.
                boolean allow;
                allow = true;
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_UP:
                        // event.getX and getY are relative to the button, so adding getLeft and
                        // getTop moves them into the parent coordinates used by rect. Example: a
                        // button at left 100, top 50, sized 200 by 80 gives rect (100, 50, 300,
                        // 130). A release at local (150, 90) maps to (250, 140). Since
                        // Rect.contains excludes the bottom edge and 140 is not below 130, only
                        // the alpha is reset.
                        if(rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            buttonAction(mBut);
                            // Runs after buttonAction has already called finish. finish does not
                            // stop the current method, so the tick still plays.
                            foolV.tick();
                        }else{
                            // Released outside the button: the pressed look is undone and nothing
                            // is sent.
                            v.setAlpha(1f);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // Captured at each press from the button's current layout position, so
                        // later MOVE and UP checks use fresh bounds.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With no break inside the bounds, an in-bounds MOVE falls through into
                        // default and returns false. Only a move that leaves the button resets the
                        // alpha and returns true.
                        if(!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                            v.setAlpha(1f);
                            break;
                        }
                    default:
                        // Any other action lands here, returning false without changing the alpha.
                        allow = false;
                        break;
                }
                return allow;
            }
        });
    }
    
    /**
     * Matches the tapped button against each field in turn, taking the first equal one. ID buttons
     * A through Z send 0 through 25 in alphabet order; for example, idCbutton sends 2. Every path,
     * including the background button and any button that matches nothing, reaches finish.
     */
    private void buttonAction(Button mBut){
        if(mBut.equals(idBackgroundButton)){
            /** do nothing **/
        }
        else if(mBut.equals(idAbutton)){
            // Each camera ID letter sends its zero-based alphabet index.
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 0);
        }else if(mBut.equals(idBbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 1);
        }else if(mBut.equals(idCbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 2);
        }else if(mBut.equals(idDbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 3);
        }else if(mBut.equals(idEbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 4);
        }else if(mBut.equals(idFbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 5);
        }else if(mBut.equals(idGbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 6);
        }else if(mBut.equals(idHbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 7);
        }else if(mBut.equals(idIbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 8);
        }else if(mBut.equals(idJbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 9);
        }else if(mBut.equals(idKbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 10);
        }else if(mBut.equals(idLbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 11);
        }else if(mBut.equals(idMbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 12);
        }else if(mBut.equals(idNbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 13);
        }else if(mBut.equals(idObutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 14);
        }else if(mBut.equals(idPbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 15);
        }else if(mBut.equals(idQbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 16);
        }else if(mBut.equals(idRbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 17);
        }else if(mBut.equals(idSbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 18);
        }else if(mBut.equals(idTbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 19);
        }else if(mBut.equals(idUbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 20);
        }else if(mBut.equals(idVbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 21);
        }else if(mBut.equals(idWbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 22);
        }else if(mBut.equals(idXbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 23);
        }else if(mBut.equals(idYbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 24);
        }else if(mBut.equals(idZbutton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_ID", 25);
        }
        else if(mBut.equals(idLeftButton)){
            // Left, center and right send 0, 1 and 2 on the position parameter, a separate key
            // from the ID.
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_POS", 0);
        }else if(mBut.equals(idCenterButton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_POS", 1);
        }else if(mBut.equals(idRightButton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_POS", 2);
        }
        else if(mBut.equals(idBlackButton)){
            // Black, red, blue, green and yellow send 0 through 4 on the color parameter.
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_COLOR", 0);
        }else if(mBut.equals(idRedButton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_COLOR", 1);
        }else if(mBut.equals(idBlueButton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_COLOR", 2);
        }else if(mBut.equals(idGreenButton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_COLOR", 3);
        }else if(mBut.equals(idYellowButton)){
            foolV.cam.setParameter("RCP_PARAM_SLATE_CAMERA_COLOR", 4);
        }
        
        // A completed tap always closes the screen, so only one setting can be changed per visit.
        finish();
    }
}
