/*
 * Builds a camera-control panel with a title, record, options, help and close buttons, plus a
 * progress indicator that starts hidden. onCreateView inflates the layout, styles the text buttons
 * and gives each wired button a touch listener. The listener dims the button on press and runs its
 * action only when the finger is lifted inside the bounds recorded at the press. Options and close
 * both hide the fragment registered as "lgg", and help starts a help activity with a title, text
 * and color. The camera update callbacks split and match their input but change nothing on screen.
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

public class aLGGFragment extends CameraUIFragment {

    private ImageButton focus_close, focus_help_b, focus_progress;
    private Button title, focus_rec, focus_options;
    private ViewGroup mRootView;
    private ProgressBar longClickprogressBar;
    /**
     * Bounds of the last pressed button in its parent's coordinates, set on ACTION_DOWN and shared
     * by every touch listener in this fragment, so a new press on any button replaces it.
     */
    private Rect rect;

    public aLGGFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootView = (ViewGroup) inflater.inflate(R.layout.a_lgg_fragment, container, false);
        longClickprogressBar = (ProgressBar) mRootView.findViewById(R.id.longClickprogressBar);
        title = (Button) mRootView.findViewById(R.id.title);
        focus_close = (ImageButton) mRootView.findViewById(R.id.focus_close);
        focus_rec = (Button) mRootView.findViewById(R.id.focus_rec);
        focus_help_b = (ImageButton) mRootView.findViewById(R.id.focus_help_b);
        focus_options = (Button) mRootView.findViewById(R.id.focus_options);
        focus_progress = (ImageButton) mRootView.findViewById(R.id.focus_progress);

        foolV.setFont(title, "bold");
        foolV.foolText(title, Color.WHITE, false, "**foolauto**", 1, true, false);

        buttonTouchSetup(focus_rec);
        buttonTouchSetup(focus_options);
        imageButtonTouchSetup(focus_help_b);
        imageButtonTouchSetup(focus_close);
        // The indicator starts hidden, and showMasterProgress later hands this same view to foolV.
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
    public void foolSerial(String id, String com, byte[] payload) {

    }

    @Override
    public void onUpdateListStrings(String id, String listHeader,
                                    String listFlags, String[] listStrings, int[] listValues) {
        // split takes a regex, so the pipe is escaped. A header with fewer than seven fields
        // throws ArrayIndexOutOfBoundsException, and a non-numeric field at index 1 to 6 throws
        // NumberFormatException.
        String[] propInfo = listHeader.split("\\|");
        String[] paramInfo = listFlags.split("\\|");

        String paramName = propInfo[0];
        int type = Integer.parseInt(propInfo[1]);
        int min = Integer.parseInt(propInfo[2]);
        int max = Integer.parseInt(propInfo[3]);
        int step = Integer.parseInt(propInfo[4]);
        int defVal = Integer.parseInt(propInfo[5]);
        int stringCount = Integer.parseInt(propInfo[6]);

        if (paramName.equals("RCP_PARAM_RCP_VERSION")) {
        }
    }

    @Override
    public void onStatusUpdate(String id, String paramName, int isEnabled,
                               int isEnabledValid, int isSupported, int isSupportedValid) {

        if (paramName.equals("RCP_PARAM_RCP_VERSION")) {
        }
    }

    @Override
    public void onUpdateString(String id, String param) {
        // Only the text before the first semicolon is matched; a param with no semicolon is
        // compared whole.
        String[] valString = param.split(";");

        if (valString[0].equals("RCP_PARAM_CLIP_NAME")) {
        } else if (valString[0].equals("RCP_PARAM_SLATE_SCENE")) {
        }
    }

    @Override
    public void onUpdateInt(String id, String param, int value) {
        if (param.equals("RCP_PARAM_PLAYBACK_CLIP_LOAD")) {
        } else if (param.equals("RCP_PARAM_PLAYBACK_POS")) {
        }
    }

    @Override
    public void onUpdate(String id, String param) {
        String[] valString = param.split(";");

        if (valString[0].equals("RCP_PARAM_RECORD_STATE")) {
        } else if (valString[0].equals("RCP_PARAM_ISO")) {
        }
    }

    @Override
    public void showMasterProgress() {
        foolV.showMasterProgress(focus_progress);
    }


    private void buttonTouchSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, Color.WHITE, false, "**foolauto**", 1, true, false);
        // A press dims the button to 70% alpha. A release inside runs the action, while a release
        // outside, a cancel or a drag out only restores full alpha.
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;

                    case MotionEvent.ACTION_UP:
                        // Event coordinates are relative to the view, so adding its left and top
                        // moves them into the parent space of rect. For example, a button spanning
                        // 100 to 300 horizontally, released at local x 250, tests 350, which is
                        // outside, so no action runs.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A move that stays inside falls through to default and returns false. One
                        // that leaves restores alpha and returns true, and the later release then
                        // fails the same bounds test.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Only focus_options has an action here, and it hides the same "lgg" fragment as the close
     * button.
     */
    private void buttonAction(Button mBut) {
        if (mBut.equals(focus_options)) {

            foolV.camController.hideFragment("lgg");
        }
    }

    private void imageButtonTouchSetup(final ImageButton imBut) {
        // Same press, release and bounds rules as buttonTouchSetup, but the action runs before the
        // tick and the button gets no font or text styling.
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;

                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            imageButtonAction(imBut);
                            foolV.tick();
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }

                    default:
                        return false;
                }
                return true;
            }
        });
    }


    private void imageButtonAction(ImageButton imBut) {
        if (imBut.equals(focus_help_b)) {
            Intent in = new Intent(foolV.context, foolActivity_help.class);
            // Android requires the new-task flag when startActivity is called from a context that
            // is not an Activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("title", "FOCUS HELP");
            // The help string resource is upper-cased before it is passed as the text extra.
            in.putExtra("text", this.getString(R.string.help_focus).toUpperCase() );
            in.putExtra("color", "#FFE79B00");
            foolV.context.startActivity(in);


        } else if (imBut.equals(focus_close)) {

            foolV.camController.hideFragment("lgg");
        }
    }


}
