package net.fennenor.foolcontrol;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Handles incoming string parameter updates and applies them to the master panel's labels, buttons and colours.
 */
public class aMasterFragment extends CameraUIFragment {

    //---------------------------------------------------------------------------------------------VARIABLES
    private ImageButton master_GIOsetup;
    private Button master_GIOtoggle;
    public Button master_shutter;
    public Button master_format;
    private Button master_powerValue, master_powerLabel, master_mediaValue, master_mediaLabel;
    private ImageButton master_format_progress, master_mediaListProgress;
    private Button master_discoB, master_camIDB, master_prodB, master_lensInfoLabel;
    private Button master_clipName, master_clipCount;
    public Button master_tintLabel, master_WB, master_tint;
    private Button master_sceneB, master_shotB, master_pixelSize, master_focusField, master_focalL;
    public Button master_recMode;
    private Button master_OLPF, master_TOOLS;
    private Button PV_master_lutselect_b, PV_audioIn1_lab, PV_audioIn2_lab, PV_audioIn3_lab, PV_audioIn4_lab;


    //---------------------------------------------------------------------------------------------STRING PARAMETERS READ
    @Override
    public void onUpdateString(String key, String values) {

        // The first field is the parameter name and the rest are its values, so "key" is not used
        // to pick a branch. Every handled name reads at least retSplit[1]. Because split drops
        // trailing empty fields, a message that ends right after its name has no second field.
        String[] retSplit = values.split(";");



        //------------------------------------------------------------------------------------------START RECEIVING INPUT
        if (retSplit[0].equals("RCP_PARAM_SENSOR_NAME")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_FIRMWARE_SVN_REVISION")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_FIRMWARE_VERSION")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_EXPOSURE_DISPLAY")) {
            String val = retSplit[1];
            // An angle such as "180 deg" becomes "180 °". Any other shutter text is shown
            // unchanged.
            if (retSplit[1].contains("deg"))
                val = val.split(" deg")[0] + " °";
            foolV.foolText(master_shutter, 42, true, val, -1, true, true);
        } else if (retSplit[0].equals("RCP_PARAM_MEDIA_DISPLAY_LABEL")) {
            String me = retSplit[1];
            // With no media, the clip count shows "No Media" and the list progress is hidden, but
            // the label is still set below.
            if (me.contains("N/A")) {
                foolV.foolText(master_clipCount, 16, true, "No Media", 13, true, false);
                hideProgress(master_mediaListProgress);
            }
            foolV.foolText(master_mediaLabel, -1, true, me, 13, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_MEDIA_DISPLAY_VAL")) {
            foolV.foolText(master_mediaValue, -1, false, retSplit[1], 13, true, false);
            // The colour comes from the fourth field, so this message needs at least four fields.
            foolV.setColorX(master_mediaValue, retSplit[3]);
        } else if (retSplit[0].equals("RCP_PARAM_POWER_LABEL")) {
            foolV.foolText(master_powerLabel, -1, false, retSplit[1], 13, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_POWER_DISPLAY_VAL")) {
            String po = retSplit[1];
            // Any value containing "UNKN" is shown as "--".
            if (po.contains("UNKN"))
                po = "--";
            foolV.foolText(master_powerValue, -1, true, po, -1, true, false);
            // As with media, the fourth field holds the colour.
            foolV.setColorX(master_powerValue, retSplit[3]);

        //DISCO BUTTON
        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_ID")) {
            master_discoB.setTextColor(foolV.getColorX(R.color.gray139));
            // This Handler binds to the calling thread's Looper, so this method must run on a
            // looper thread. The label turns grey at once, then after 1000 ms shows the cached
            // camera ID rather than retSplit[1].
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    foolV.foolText(master_discoB, 23, true, "◁ " + foolV.getCacheStr("RCP_PARAM_CAMERA_ID"), -1, false, false);
                }
            }, 1000);
        } else if (retSplit[0].equals("RCP_PARAM_OLPF_TYPE")) {
            String x = retSplit[1];
            if (x.equals("NONE"))
                x = "";
            else if (x.equals("3rd Party")) {
                // For a third-party filter, request its emulated type and name, then return
                // without touching the label. The name is filled in by the
                // RCP_PARAM_OLPF_THIRD_PARTY_NAME branch.
                mRCP.getParameter("RCP_PARAM_OLPF_THIRD_PARTY_EMULATED_TYPE");
                mRCP.getParameter("RCP_PARAM_OLPF_THIRD_PARTY_NAME");
                return;
            }
            foolV.foolText(master_OLPF, 13, true, x, 3, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_OLPF_THIRD_PARTY_NAME")) {
            // Apply a late-arriving third-party name only while the cached filter type is still
            // "3rd Party".
            if (foolV.getCacheStr("RCP_PARAM_OLPF_TYPE").equals("3rd Party")) {
                master_OLPF.setText(retSplit[1]);
            }
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_CAMERA_ID")) {
            master_camIDB.setText(retSplit[1]);
        } else if (retSplit[0].equals("RCP_PARAM_FORMAT_DIMENSIONS_PIXELS")) {
            master_pixelSize.setText(retSplit[1]);
        } else if (retSplit[0].equals("RCP_PARAM_RECORD_FORMAT_NAME")) {

            // If the formatted name already matches the button, return early so the progress
            // indicator and visibility stay as they are.
            if ((foolV.decorated(retSplit[1]) + foolV.decorated(retSplit[2]) ).equals(master_format.getText())) {
                //do nothing
                return;
            }

            hideProgress(master_format_progress);
            master_format.setVisibility(View.VISIBLE);
            foolV.foolText(master_format, 44, true, foolV.decorated(retSplit[1]) + foolV.decorated(retSplit[2]), 13, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_RECORD_MODE")) {
            foolV.foolText(master_recMode, 26, true, retSplit[1], 3, true, true);
            // Continuous modes show grey; every other mode shows red.
            if (retSplit[1].toUpperCase().contains("CONTINUOUS"))
                master_recMode.setTextColor(foolV.getColorX(R.color.gray117));
            else
                master_recMode.setTextColor(foolV.getColorX(R.color.deepRED));
        } else if (retSplit[0].equals("RCP_PARAM_LENS_META_NAME")) {
            // "Unknown" in any letter case blanks the lens label and hides the focal length.
            if (retSplit[1].toUpperCase().equals("UNKNOWN")) {
                master_lensInfoLabel.setText("");
                master_focalL.setVisibility(View.INVISIBLE);
            } else {
                foolV.foolText(master_lensInfoLabel, 16, true, retSplit[1], -1, true, false);
                master_focalL.setVisibility(View.VISIBLE);
            }


        } else if (retSplit[0].equals("RCP_PARAM_FOCUS_DIST")) {
            String ap = retSplit[1];
            // "N/A" shows as "--" in grey. This branch never restores another colour.
            if (ap.equals("N/A")) {
                ap = "--";
                master_focusField.setTextColor(foolV.getColorX(R.color.gray91));
            }
            foolV.foolText(master_focusField, 34, true, ap, -1, true, false);
        } else if (retSplit[0].equals("RCP_PARAM_FALSE_COLOR_MODE")) {

            //OPTIONS
            master_GIOsetup.setVisibility(View.INVISIBLE);
            // Reset the GIO controls to hidden and grey first, so any mode other than GIO Scope
            // leaves them that way.
            master_GIOtoggle.setTextColor(foolV.getColorX(R.color.gray49));


            String to; String fa = retSplit[1].toUpperCase();
            if (fa.contains("OFF"))
                to = "Tools";
            else if (fa.contains("GIO SCOPE")) {
                to = retSplit[1];

                //OPTIONS
                master_GIOtoggle.setTextColor(foolV.getColorX(R.color.white));
                master_GIOsetup.setVisibility(View.VISIBLE);
                master_GIOtoggle.setTextColor(foolV.getColorX(R.color.white));

            }
            else
                to = "Tool : " + retSplit[1];
            foolV.foolText(master_TOOLS, 20, true, to, 3, true, false);

        } else if (retSplit[0].equals("RCP_PARAM_CAMERA_TYPE")) {
            // Only a monochrome camera changes white balance here. Nothing in this method
            // re-enables WB or tint or shows the tint label again.
            if (retSplit[1].contains("MONOCHROME")) {
                master_WB.setTextColor(foolV.getColorX(R.color.gray49));
                master_WB.setEnabled(false);
                master_tint.setEnabled(false);
                foolV.foolText(master_WB, 32, true, "Mono", 3, true, false);
                master_tintLabel.setVisibility(View.INVISIBLE);
            }
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_PRODUCTION")) {
            foolV.foolText(master_prodB, 14, true, retSplit[1], -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_SCENE")) {
            foolV.foolText(master_sceneB, 26, true, retSplit[1], -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_SLATE_SHOT")) {
            foolV.foolText(master_shotB, 26, true, retSplit[1], -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_CLIP_NAME")) {
            String cname = retSplit[1];
            // Any name containing "---" clears the label.
            if (cname.contains("---"))
                cname = "";
            int max = 16;

            foolV.foolText(master_clipName, max, true, cname, -1, false, false);
        } else if (retSplit[0].equals("RCP_PARAM_CALIBRATION_ENTRY")) {
            // ignored
        } else if (retSplit[0].equals("RCP_PARAM_LUT_FEED_1")) {
            foolV.foolText(PV_master_lutselect_b, 20, false, retSplit[1], -1, true, false); //PVIEW


        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH1_NAME")) { //AUDIO
            foolV.foolText(PV_audioIn1_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH2_NAME")) {
            foolV.foolText(PV_audioIn2_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH3_NAME")) {
            foolV.foolText(PV_audioIn3_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        } else if (retSplit[0].equals("RCP_PARAM_AUDIO_CH4_NAME")) {
            foolV.foolText(PV_audioIn4_lab, -1, false, retSplit[1], -1, true, false); //PVIEW
        }





    }

}
