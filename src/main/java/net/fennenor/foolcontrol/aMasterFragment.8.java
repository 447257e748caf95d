package net.fennenor.foolcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class aMasterFragment extends CameraUIFragment {

    private RelativeLayout gioPop;
    private Button gioBackground;
    private Button[] gioBarray;
    private List<String> GIOzones;
    private List<String> GIOzonesVals;
    private List<String> GIOprimaryVals;
    private List<String> GIOsecondariesVals;

    private LinearLayout[] PVMarkArray;
    private FrameLayout PV_CENTER_lay;
    private LinearLayout PV_sideButtons_lay;
    private ImageButton PV_master_A_b;
    private ImageButton PV_master_B_b;

    public Button longButt;
    public ProgressBar longClickprogressBar;

    public Button master_proxyLabel;
    public Button master_frameProcLabel;
    private Button master_timecodeB;
    private Button master_triggerB;
    private Button master_prerecB;
    public Button master_projFPS;
    public Button master_PV_opass_b;
    public ImageButton master_menu_b;
    private ImageButton master_rec_pb_b;
    private ImageButton master_DNXimage;
    private ImageButton master_PRORESimage;
    private ImageButton master_R3Dimage;
    private ImageButton master_GIOsetup;
    private ImageButton master_help_b;
    private ImageButton master_ipp2_b;
    private ImageButton master_media_b;
    private ImageButton master_power_b;
    private ImageButton master_pvButton_ib;
    private ImageButton master_softkeys_b;

    public boolean clickBegin = false;
    public long mili = 0;
    public String dxlLR = "L";


    private void updateProxy() {
        int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE");
        int MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");

        // With both proxy formats off, the frame-processing label replaces the proxy icons. When
        // not recording, pre-record is shown in place of the trigger.
        if (QTST == 0 && MXFST == 0) {
            master_frameProcLabel.setVisibility(View.VISIBLE);
            master_PRORESimage.setVisibility(View.INVISIBLE);
            master_DNXimage.setVisibility(View.INVISIBLE);
            if (foolV.getCacheInt("RCP_PARAM_RECORD_STATE") == 0) {
                master_triggerB.setVisibility(View.INVISIBLE);
                master_prerecB.setVisibility(View.VISIBLE);
            }
        } else {
            master_proxyLabel.setVisibility(View.VISIBLE);
            master_frameProcLabel.setVisibility(View.INVISIBLE);
            master_prerecB.setVisibility(View.INVISIBLE);
            // QuickTime takes precedence; the MXF state is examined only when the QuickTime state
            // is 0.
            if (QTST == 0) {
                master_PRORESimage.setVisibility(View.INVISIBLE);
                if (MXFST == 0) {
                    master_proxyLabel.setVisibility(View.INVISIBLE);
                    master_DNXimage.setVisibility(View.INVISIBLE);
                } else if (MXFST == 1) {
                    // States 1, 2 and 3 give white, red and yellow text with icon alpha 1.0, 0.5
                    // and 0.8.
                    master_proxyLabel.setTextColor(foolV.getColorX(R.color.white));
                    master_DNXimage.setVisibility(View.VISIBLE);
                    master_DNXimage.setAlpha(1.0F);
                } else if (MXFST == 2) {
                    master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolRED));
                    master_DNXimage.setVisibility(View.VISIBLE);
                    master_DNXimage.setAlpha(0.5F);
                } else if (MXFST == 3) {
                    master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolYellow));
                    master_DNXimage.setVisibility(View.VISIBLE);
                    master_DNXimage.setAlpha(0.8F);
                }
            } else if (QTST == 1) {
                master_proxyLabel.setTextColor(foolV.getColorX(R.color.white));
                master_PRORESimage.setVisibility(View.VISIBLE);
                master_PRORESimage.setAlpha(1.0F);
                master_DNXimage.setVisibility(View.INVISIBLE);
            } else if (QTST == 2) {
                master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolRED));
                master_PRORESimage.setVisibility(View.VISIBLE);
                master_PRORESimage.setAlpha(0.5F);
                master_DNXimage.setVisibility(View.INVISIBLE);
            } else if (QTST == 3) {
                master_proxyLabel.setTextColor(foolV.getColorX(R.color.foolYellow));
                master_PRORESimage.setVisibility(View.VISIBLE);
                master_PRORESimage.setAlpha(0.8F);
                master_DNXimage.setVisibility(View.INVISIBLE);
            }
        }

        updateProxyLabel();

    }

    private void updateProxyLabel() {
        int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE");
        int MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");
        String proxL = "";

        boolean prox = true;
        if (QTST == 2) {
            proxL = "QUICKTIME DISABLED";
            prox = false;
        }
        // Checked after QuickTime, so the DNX message wins when both are disabled, and either one
        // disabled suppresses the codec text.
        if (MXFST == 2) {
            proxL = "DNX DISABLED";
            prox = false;
        }

        if (prox) {
            // QuickTime settings are shown when its state is above 0; MXF settings are shown only
            // otherwise.
            if (QTST > 0) proxL = foolV.PRORESCODEC + foolV.PRORESRES + " " + foolV.PRORESFPS;
            else if (MXFST > 0) {
                master_proxyLabel.setText("");
                proxL = foolV.MXFCODEC + foolV.MXFRES + " " + foolV.MXFFPS;
            }
        }

        foolV.foolText(master_proxyLabel, 26, true, proxL, 17, true, false);

    }

    private Rect rect;

    private void imageButtonTouchSetup(final ImageButton imBut) {
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:

                        v.setAlpha(0.7F);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        break;
                    case MotionEvent.ACTION_UP:

                        // Touch coordinates are relative to the view while rect is in parent
                        // coordinates, so left and top are added before the hit test.
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            v.setAlpha(1.0F);
                            // A release outside the button only restores its look and triggers
                            // nothing.
                            break;
                        }

                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0F);

                        imageButtonAction(imBut);
                        foolV.tick();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging off the button restores its look and consumes the event; moves
                        // that stay inside return false.
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            v.setAlpha(1.0F);
                            break;
                        }

                        return false;
                    default:
                        return false;

                }

                return true;
            }
        });
    }

    private void imageButtonAction(ImageButton imBut) {
        if (imBut.equals(master_R3Dimage) || imBut.equals(master_PRORESimage) || imBut.equals(master_DNXimage)) {
            openRECsettings();
            return;
        }

        if (imBut.equals(master_GIOsetup)) {
            refreshGio();
            openGio();
            return;
        }

        if (imBut.equals(master_help_b)) {
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "PREVIEW");
            intent.putExtra("text", getString(R.string.help_master).toUpperCase());
            intent.putExtra("color", "#FFC70000");
            foolV.context.startActivity(intent);
            return;
        }

        if (imBut.equals(master_softkeys_b)) {
            foolV.popID = "softkeys";
            foolV.camController.showFragment("pop");
            return;
        }

        if (imBut.equals(master_ipp2_b)) {
            foolV.actionSheetTitle = "IPP2";
            foolV.showActionSheet();
            return;
        }

        if (imBut.equals(master_rec_pb_b)) {
            mRCP.setParameter("RCP_PARAM_PLAYBACK_STATE", 1);
            foolV.camController.showFragment("playback");
            return;
        }

        if (imBut.equals(master_media_b)) {
            foolV.actionSheetTitle = "MEDIA";
            foolV.showActionSheet();
            return;
        }

        if (imBut.equals(master_power_b)) {
            foolV.actionSheetTitle = "POWER";
            foolV.showActionSheet();
            return;
        }

        if (imBut.equals(master_menu_b)) {
            foolV.menuButtonAction();
        } else if (imBut.equals(master_pvButton_ib)) {

            // When the record state is 1, the key action is sent directly instead of opening the
            // DXL sheet.
            if (foolV.getCacheInt("RCP_PARAM_RECORD_STATE") != 1) {
                foolV.actionSheetTitle = "DXL";
                foolV.showActionSheet();
            } else {
                mRCP.setParameterString("RCP_PARAM_KEYACTION", "137");
            }

        } else if (imBut.equals(PV_master_A_b)) {
            int keypress = 1245441;
            // Assistant mode shifts both key codes by 65536, so A sends 1245441 as operator and
            // 1310977 as assistant.
            if (foolV.DXLassistant) keypress += 65536;
            checkABDXLMenu(keypress);
        } else if (imBut.equals(PV_master_B_b)) {
            int keypress = 1245442;
            if (foolV.DXLassistant) keypress += 65536;
            checkABDXLMenu(keypress);
        }
    }

    private void checkABDXLMenu(int code) {

        // Keys are looked up by the decimal string of the code; a code with no entry does nothing.
        String[] keyA = (String[]) foolV.camController.foolKEYS.get(String.valueOf(code));
        if (keyA != null) {

            // A first field of 15 opens one of the built-in menus chosen by the third field; a 15
            // with any other third field does nothing. Other first fields send the raw keycode to
            // the camera.
            if (Integer.valueOf(keyA[0].toString()) == 15) {
                if (Integer.valueOf(keyA[2].toString()) == 20517) {
                    String KOMAND = "#$FOOLMENU:D:MENUTREE:0|0|0|1,1,1,3,813,0,Create auto Calibration,RCP_PARAM_START_USER_CAL_AUTO,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,811,0,Manual\\: Current Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_CURRENT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,812,0,Manual\\: Default Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_DEFAULT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|12,1,1,1,777742,0,In Camera CAL,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,1,1,1,7743,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|:\n";
                    foolV.injector("BLACK BALANCE", KOMAND);
                    return;
                }
                if (Integer.valueOf(keyA[2].toString()) == 20489) {
                    String KOMAND = "#$FOOLMENU:D:MENUTREE:0|0|0|12,1,1,3,221,0,In Camera,RCP_PARAM_CAMERA_PRESET_LIST,5,0,CAMERA_PRESET_APPLY,Apply,1,CAMERA_PRESET_EXPORT_TO_MEDIA,Export,2,CAMERA_PRESET_EXPORT_ALL_TO_MEDIA,Export All,3,CAMERA_PRESET_UPDATE,Update,4,CAMERA_PRESET_DELETE,Delete|0|12,1,1,3,222,0,On Media\\: \\presets,RCP_PARAM_MEDIA_PRESET_LIST,2,0,MEDIA_PRESET_IMPORT_TO_CAMERA,Import,1,MEDIA_PRESET_IMPORT_ALL_TO_CAMERA,Import All|:\n";
                    foolV.injector("CAMERA PRESET", KOMAND);
                    return;
                }
                if (Integer.valueOf(keyA[2].toString()) == 20507) {
                    String KOMAND = "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,163,0,_2,RCP_PARAM_MEDIA_FORMAT_FILE_SYSTEM|0|6,1,1,3,164,0,_2,RCP_PARAM_MEDIA_FORMAT_REEL_NO|0|5,1,1,3,165,0,_2,RCP_PARAM_MEDIA_FORMAT_CAMERA_ID|0|5,1,1,3,166,0,_2,RCP_PARAM_MEDIA_FORMAT_CAMERA_POS|0|10,1,1,3,167,0,_2,RCP_PARAM_MEDIA_FORMAT_EDGE_TC_START|0|1,1,1,3,168,0,_0,RCP_PARAM_MEDIA_FORMAT,0%|0%|1%|Cancel%|0%|Format%|,1,0|:\n";
                    foolV.injector("FORMAT MEDIA", KOMAND);
                    return;
                }
            } else {
                mRCP.setParameter("RCP_PARAM_KEYCODE", code);
                String kr = foolV.getKeyAction(code);
                // A toast is shown only when a non-empty action text exists for the code.
                if (!kr.equals("")) foolV.connectActivity.showFoolToast(kr);
            }

        }
    }
    /**
     * Chooses the operator ("L") or assistant ("R") preset set, then shows only the page marks
     * whose preset is not "0". Page 1 uses PUSR, page 2 PMON and page 3 PAUD.
     */
    public void DXLassistantSet() {
        // L or R
        dxlLR = "L";

        if (foolV.DXLassistant) {
            master_PV_opass_b.setText("Assistant");
            PV_master_A_b.setImageResource(R.drawable.dxl_a_blue);
            PV_master_B_b.setImageResource(R.drawable.dxl_b_blue);
            dxlLR = "R";
        } else {
            master_PV_opass_b.setText("Operator");
            PV_master_A_b.setImageResource(R.drawable.dxl_a_purple);
            PV_master_B_b.setImageResource(R.drawable.dxl_b_purple);
        }

        PVMarkArray[1].setVisibility((foolV.getCoreCachePreset("C:SUI" + dxlLR + "PUSR").equals("0"))?View.INVISIBLE:View.VISIBLE);
        PVMarkArray[2].setVisibility((foolV.getCoreCachePreset("C:SUI" + dxlLR + "PMON").equals("0"))?View.INVISIBLE:View.VISIBLE);
        PVMarkArray[3].setVisibility((foolV.getCoreCachePreset("C:SUI" + dxlLR + "PAUD").equals("0"))?View.INVISIBLE:View.VISIBLE);

        boolean pageOK = false;
        int newVal = foolV.dxlPage;
        // A page whose preset is "0" falls back to page 0, which is always accepted, so the loop
        // ends on the next pass.
        while (!pageOK) {
            if (newVal == 0) pageOK = true;
            else if (newVal == 1) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PUSR").equals("0")) newVal = 0;
                else pageOK = true;
            } else if (newVal == 2) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PMON").equals("0")) newVal = 0;
                else pageOK = true;
            } else if (newVal == 3) {
                if (foolV.getCoreCachePreset("C:SUI" + dxlLR + "PAUD").equals("0")) newVal = 0;
                else pageOK = true;
            }
        }
        // The page is moved only when the fallback changed it, so an already valid page is not
        // reset.
        if (newVal != foolV.dxlPage) dxlSetPos(newVal);

        autoHome();
    }

    private Timer dxlAHtimer;
    /**
     * Returns true only when the auto-home preset is 1. With 2, it schedules a return to page 0
     * after the timeout in seconds, for example 5 becomes 5000 ms.
     */
    private boolean autoHome() {
        try {
            int autoHome = Integer.parseInt(foolV.getCoreCachePreset("C:SUI" + dxlLR + "AH"));
            int timeoutHome = Integer.parseInt(foolV.getCoreCachePreset("C:SUI" + dxlLR + "AHTO"));
            // Any earlier timer is cancelled first, so at most one return to home is pending; a
            // preset that fails to parse skips this and leaves an earlier timer running.
            try {dxlAHtimer.cancel();} catch (Exception e) {}
            if (autoHome == 1) return true;
            if (autoHome == 2) {
                // Return to the home page after the timeout, on the main thread
                dxlAHtimer = new Timer();
                dxlAHtimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                dxlSetPos(0);
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 1);
                    }
                }, timeoutHome*1000);
            }
        } catch (Exception e) {}
        return false;
    }

    private void longPressPlusSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    foolV.aMasterFragment.longClickprogressBar.setProgress(0);
                    clickBegin = true;
                    mili = System.currentTimeMillis();
                    longButt = mBut;
                    v.setAlpha(0.7F);
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    checkLong.run();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (clickBegin) {
                        clickBegin = false;
                        foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                        // A release outside the bounds only resets the look; the tap action runs
                        // only when the release is inside.
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            v.setAlpha(1.0F);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0F);
                            foolV.tick();

                            buttonAction(mBut);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && !rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                    foolV.aMasterFragment.longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;
                    v.setAlpha(1.0F);
                }


                // Every event is consumed, so this listener alone decides taps on these buttons.
                return true;
            }
        });
    }

    private void longClick(Button mBut) {
        if (mBut.equals(master_timecodeB)) mRCP.setParameterString("RCP_PARAM_KEYACTION", "48");
        else if (mBut.equals(master_projFPS)) foolV.aPickerFragment.showPicker("projectFPS");
    }


    private void openGio() {
        gioBackground.setAlpha(0.01F);
        Animation anim = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_up);
        gioPop.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gioPop.setVisibility(View.VISIBLE);

                // The dim background fades in over 1500 ms while the panel slides up.
                ViewCompat.animate(gioBackground).setDuration(1500).alpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    public void hideGio() {
        Animation anim = AnimationUtils.loadAnimation(foolV.context, R.anim.picker_panel_bottom_down);
        gioPop.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewCompat.animate(gioBackground).setDuration(10).alpha(0.01F);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is removed only after the slide-down ends, so the animation stays
                // visible until then.
                gioPop.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void refreshGio() {
        try {
            // The zone lists are read by the same index, and gioBarray needs at least
            // GIOzones.size() buttons. A non-numeric colour stops the loop, and the remaining
            // buttons keep their old look.
            for (int i = 0; i < GIOzones.size(); i++) {
                gioBarray[i].setText(GIOzones.get(i));
                gioBarray[i].setTag(Integer.valueOf(i));
                if (GIOzonesVals.get(i).equals("0")) {
                    // Zones with value "0" get white text only for the first 8 entries and black
                    // text after that; any other value always gets black text on the secondary
                    // colour.
                    if (i < 8) gioBarray[i].setTextColor(foolV.getColorX(R.color.white)); else {
                        gioBarray[i].setTextColor(foolV.getColorX(R.color.black));
                    }
                    // Colour values are stored as decimal integers and written as six hex digits,
                    // for example "16711680" becomes "#ff0000".
                    gioBarray[i].setBackgroundColor(Color.parseColor("#" + String.format("%06x", Integer.valueOf(Integer.parseInt(GIOprimaryVals.get(i))), Integer.valueOf(16))));
                }
                else {
                    gioBarray[i].setTextColor(foolV.getColorX(R.color.black));
                    gioBarray[i].setBackgroundColor(Color.parseColor("#" + String.format("%06x", Integer.valueOf(Integer.parseInt(GIOsecondariesVals.get(i))), Integer.valueOf(16))));
                }
            }
        }
        catch (NumberFormatException localNumberFormatException) {}
    }

    private String replaceSpecialCharacters(String str) {

        // Only the "&reg;" entity is replaced; other entities stay as they are.
        str = str.replace("&reg;", "\u00ae");

        return str;
    }

    /**
     * For example, log2(8) returns 3; zero gives negative infinity and negative input gives NaN.
     */
    public static double log2(double num) {
        return (Math.log(num) / Math.log(2));
    }

    // PV Swipe -----------------------------------------------
    private int deltaX;
    private boolean swipedone;

    public class OnDXLSwipeTouchListener implements View.OnTouchListener {

        public OnDXLSwipeTouchListener(Context c){
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because the layouts are translated while the finger
            // moves, so view-local X would shift under the finger and distort the distance.
            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    deltaX = X;
                    swipedone = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Reset position of the layouts
                    PV_CENTER_lay.setTranslationX(0);
                    PV_CENTER_lay.setAlpha(1);
                    PV_sideButtons_lay.setTranslationX(0);
                    PV_sideButtons_lay.setAlpha(1);

                    swipedone = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!swipedone) {
                        // Calculate the distance moved
                        int dx = X - deltaX;

                        int dxabs = Math.abs(dx);
                        // Fades as the drag grows: dx 36 gives 1.2 - 0.2 = 1.0, dx 180 gives 0.2,
                        // and dx 216 gives 0.0; the first 36 px compute values above 1.
                        PV_CENTER_lay.setAlpha(1.2F - (dxabs / 180.0F) + 0f);
                        PV_sideButtons_lay.setAlpha(1.2F - (dxabs / 180.0F) + 0f);

                        // Move the layouts along with the finger
                        float newX = (dx * 0.8f);
                        PV_CENTER_lay.setTranslationX(newX);
                        PV_sideButtons_lay.setTranslationX(newX);

                        // Each swipe fires at most once per gesture; swipedone stays set until the
                        // next ACTION_DOWN.
                        if (dx > 220) {
                            onSwipeRight();
                            swipedone = true;
                        } else if (dx < -220) {
                            onSwipeLeft();
                            swipedone = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Always returns false, so the event is not consumed and other touch handling on the
            // view still runs.
            return false;
        }

        public void onSwipeRight() {

        }

        public void onSwipeLeft() {

        }
    }
}
