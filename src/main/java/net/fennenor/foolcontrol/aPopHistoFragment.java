/*
 * Shows an enlarged histogram pop-up whose buttons send key actions to the camera. onCreateView
 * inflates the layout, and initUI hides the popup and gives all six buttons the press-and-release
 * listener. refreshValues later replays the slide-up animation that makes the popup visible.
 * onUpdateHistogram forwards each histogram update straight to the view_histogram, and tapping the
 * background closes the fragment through camController.
 */
package net.fennenor.foolcontrol;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvalix.rcp.RCPCamera;

public class aPopHistoFragment extends CameraUIFragment {


    /**
     * Bounds of the last pressed view in parent coordinates, shared by every touch listener here.
     */
    private Rect rect;



    private LinearLayout mRootView;

    private RelativeLayout bigHistoPopup;
    private Button BHPBackgroundButton;

    private view_histogram bigHistoView;

    private Button BHPtogleE;
    private Button BHPtogleV;
    private Button BHPtogleR;
    private Button BHPtools;
    private Button BHPmode;






    public aPopHistoFragment(RCPCamera controller) {
        super(controller);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        isActive = true;
        this.isCovering = false;

        mRootView = (LinearLayout) inflater.inflate(R.layout.a_pop_histo_fragment, container, false);



        // initUI reads from mRootView, so it must follow inflation.
        initUI();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Handler handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void foolSerial(String paramIDs, String paramValues, byte[] paramBytes ) {

    }

    /**
     * The popup starts GONE, taking no space until showAnim makes it visible; every button, the
     * background included, goes through buttonTouchSetup.
     */
    private void initUI() {
        isActive = true;


        bigHistoPopup = (RelativeLayout) mRootView.findViewById(R.id.bigHistoPop);
        bigHistoView = (view_histogram) mRootView.findViewById(R.id.bigHistogramView);
        bigHistoPopup.setVisibility(View.GONE);
        BHPBackgroundButton = (Button) mRootView.findViewById(R.id.BHPBackground);
        BHPtogleE = (Button) mRootView.findViewById(R.id.BHPtogleE);
        BHPtogleV = (Button) mRootView.findViewById(R.id.BHPtogleV);
        BHPtogleR = (Button) mRootView.findViewById(R.id.BHPtogleR);
        BHPtools = (Button) mRootView.findViewById(R.id.BHPtools);
        BHPmode = (Button) mRootView.findViewById(R.id.BHPmode);
        buttonTouchSetup(BHPBackgroundButton);
        buttonTouchSetup(BHPtogleE);
        buttonTouchSetup(BHPtogleV);
        buttonTouchSetup(BHPtogleR);
        buttonTouchSetup(BHPtools);
        buttonTouchSetup(BHPmode);
    }



    @Override
    public void onUpdateString(String paramID, String paramValue) {
    }

    @Override
    public void onUpdateInt(String paramID, String paramDescription, int paramValue) {

    }

    @Override
    public void onUpdate(String paramID, String paramDescription) {    }

    @Override
    public void onUpdateHistogram(String paramID, int[] paramArrayOfInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3, int[] paramArrayOfInt4, int paramInt1, int paramInt2, String paramString) {
        // Passes all arrays, ints and the string on unchanged; bigHistoView is assigned in initUI,
        // so updates are only handled after onCreateView.
        bigHistoView.setValues(paramArrayOfInt1, paramArrayOfInt2, paramArrayOfInt3, paramArrayOfInt4, paramInt1, paramInt2, paramString);

    }







    /**
     * Styles the button, dims it to 0.7 on press, and on release inside the bounds saved on press
     * animates it, restores alpha, ticks and calls buttonAction. A release outside falls through
     * to the move case, which restores alpha and returns true; moves that stay inside return
     * false.
     */
    private void buttonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1 ,false, "**foolauto**",1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;


                    case MotionEvent.ACTION_UP:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                            return true;
                        } else { v.setAlpha(1f); }
                    case MotionEvent.ACTION_MOVE:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY()) == false ) {
                            v.setAlpha(1f);
                            return true;
                        }
                }
                return false;
            }
        });
    }


    /**
     * Buttons are matched by identity. The E, V and R toggles and the tools button send fixed
     * key-action strings through setParameterString, the mode button toggles
     * RCP_PARAM_HISTOGRAM_TYPE via foolV, and only the background closes the popup.
     */
    private void buttonAction(Button mBut) {
        if ( mBut.equals(BHPBackgroundButton) ) {
            hideBigHisto();
        }
        else if ( mBut.equals(BHPtogleE) ) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", "21");
        }
        else if ( mBut.equals(BHPtogleV) ) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", "16");
        }
        else if ( mBut.equals(BHPtogleR) ) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", "39");
        }
        else if ( mBut.equals(BHPtools) ) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", "41");
        }
        else if ( mBut.equals(BHPmode) ) {
            foolV.toggle("RCP_PARAM_HISTOGRAM_TYPE");
        }
    }






    /**
     * Same tracking as buttonTouchSetup but for ImageButtons and without styling, with
     * imageButtonAction called before the tick.
     */
    private void imageButtonTouchSetup(final ImageButton imBut) {
        imBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;


                    case MotionEvent.ACTION_UP:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY())) {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            imageButtonAction(imBut);
                            foolV.tick();
                            return true;
                        } else { v.setAlpha(1f); }
                    case MotionEvent.ACTION_MOVE:
                        if ( rect.contains(v.getLeft() + (int) ev.getX(), v.getTop() + (int) ev.getY()) == false ) {
                            v.setAlpha(1f);
                            return true;
                        }
                }
                return false;
            }
        });
    }



    private void imageButtonAction(ImageButton imBut) {
    }

    /**
     * Every refresh restarts the entry animation.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();
        showAnim();
    }




    /**
     * The background drops to 0.01 alpha and fades back to 1 over 1500 ms once the slide-up
     * starts, which is also when the popup switches from its initial GONE to VISIBLE.
     */
    private void showAnim() {
        BHPBackgroundButton.setAlpha(0.01f);

        Animation bottomUp = AnimationUtils.loadAnimation(foolV.context,
                R.anim.picker_panel_bottom_up);
        bigHistoPopup.startAnimation(bottomUp);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                bigHistoPopup.setVisibility(View.VISIBLE);
                ViewCompat.animate(BHPBackgroundButton).setDuration(1500).alpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
    }



    public void hideBigHisto() {
        // Closes this pop-up by asking camController to hide the fragment registered as "histo".
        foolV.camController.hideFragment("histo");
    }




    /**
     * Replaces each "&reg;" entity with the registered sign.
     */
    private String replaceSpecialCharacters(String string) {
        return string.replace("&reg;", "®");
    }







    /**
     * Base-2 logarithm by change of base, for example ln 4 / ln 2 = 2.
     */
    public static double log2(double val) {
        return Math.log(val) / Math.log(2);
    }




}
