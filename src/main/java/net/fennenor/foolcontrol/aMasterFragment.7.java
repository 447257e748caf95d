package net.fennenor.foolcontrol;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import java.util.List;

/**
 * Main camera control page. Taps come in through buttonAction, and most of them send RCP
 * parameters or open pickers, dialogs or injected menus.
 */
public class aMasterFragment extends CameraUIFragment {
    private Button master_MMiso, master_HDRxTrack, master_page_linear_focus, master_focusField, master_page_lgg, master_page_curves, master_page_slate, master_page_rec_settings, master_page_look, master_page_keys, master_page_presets, master_page_focus,  master_page_cdl, master_page_ipp2, master_discoB, master_camIDB, master_recB, master_prerecB, master_Aperture, master_Tcal,  master_lensInfoLabel, master_powerValue, master_powerLabel, master_mediaLabel, master_mediaValue;
    public Button master_MMmode, master_MMfact, master_HDRx;
    public Button master_iso, master_shutter, master_lookAround;
    private Button master_varispeed;
    public Button master_recMode, master_frameProcLabel, master_REDCode, master_proxyLabel;
    private Button master_Ecal, master_fan, master_temp;
    public Button master_tint, master_tintLabel;
    public Button master_WB, master_format;
    private Button master_TOOLS, master_GIOtoggle;
    public Button master_sensorFPS;
    private Button master_triggerB, master_shotB, master_sceneB, master_takeB, master_prodB;
    private Button master_Magnify, master_RawView;
    private Button  gioBackground, gioB1, gioB2, gioB3, gioB4, gioB5, gioB6, gioB7, gioB8, gioB9, gioB10, gioB11, gioB12, gioB13, gioB14, gioB15, gioB16;
    private List<String> GIOzones;
    private List<String> GIOzonesVals;
    private dxlButton[] PV_Barray = new dxlButton[8];
    private Button PV_master_lutmenu_b, PV_master_lutselect_b, PV_master_calmenu_b, PV_master_calselect_b;
    public Button master_PV_opass_b;
    private Button invisaudioB;

    /**
     * Buttons are matched by equals in the order listed below, so the first match wins. A button
     * that matches nothing does nothing.
     */
    public void buttonAction(Button mBut) {
        if (mBut.equals(master_recB)) {
            mRCP.toggleRecordState();
        } else if (mBut.equals(master_discoB)) {
            // The stored IP is cleared and committed synchronously before the connection closes
            // and the activity finishes, so the next launch does not reconnect to this camera.
            SharedPreferences.Editor editor = foolV.preferences.edit();
            editor.putString("lastIP", "");
            editor.commit();
            foolV.lastDisconnect = 1;
            ((foolActivity_cameraController)getActivity()).closeRCPConnection();
            getActivity().finish();
        } else if (mBut.equals(master_triggerB)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION","137");
        } else if (mBut.equals(master_prerecB)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION","108");
        } else if (mBut.equals(master_camIDB)) {
            Intent intent = new Intent(foolV.context, foolActivity_camID.class);
            // NEW_TASK is needed because the activity is started from foolV.context rather than
            // from this fragment's activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            foolV.context.startActivity(intent);
        } else if (mBut.equals(master_lookAround)) {
            // Sends one less than the cached look-around value. The camera's reply is what updates
            // the cache.
            mRCP.setParameter("RCP_PARAM_RECORD_FORMAT_LOOKAROUND", (foolV.getCacheInt("RCP_PARAM_RECORD_FORMAT_LOOKAROUND")-1));
        } else if (mBut.equals(master_REDCode)) {
            foolV.aPickerFragment.showPicker("REDcode");
        } else if (mBut.equals(master_format)) {
            foolV.aPickerFragment.showPicker("format");
        } else if (mBut.equals(master_sensorFPS)) {
            foolV.aPickerFragment.showPicker("sensorFPS");
        } else if (mBut.equals(master_shutter)) {
            foolV.aPickerFragment.showPicker("shutter");
        } else if (mBut.equals(master_Aperture)) {
            // The aperture picker opens only when aperture control reports 1. Any other value
            // makes the tap do nothing.
            if (foolV.getCacheInt("RCP_PARAM_APERTURE_CONTROL") == 1) foolV.aPickerFragment.showPicker("aperture");
        } else if (mBut.equals(master_iso)) {
            foolV.aPickerFragment.showPicker("iso");
        } else if (mBut.equals(master_varispeed)) {
            // Hides the varispeed button and returns the sensor rate to the project frame rate.
            master_varispeed.setVisibility(View.INVISIBLE);
            mRCP.setParameter("RCP_PARAM_SENSOR_FRAME_RATE", foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE"));
        } else if (mBut.equals(master_HDRxTrack)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",Integer.toString(152));
        } else if (mBut.equals(master_HDRx)) {
            foolV.actionSheetTitle = "HDRX";
            foolV.showActionSheet();
        } else if (mBut.equals(master_MMmode)) {
            foolV.actionSheetTitle = "MOTIONM";
            foolV.showActionSheet();
        } else if (mBut.equals(master_MMfact)) {
            foolV.aPickerFragment.showPicker("MMfact");
        } else if (mBut.equals(master_MMiso)) {
            foolV.toggle("RCP_PARAM_MM_ISO_PULL");
        } else if (mBut.equals(master_recMode)) {
            openRECsettings();
        } else if (mBut.equals(master_frameProcLabel)) {
            openRECsettings();
        } else if (mBut.equals(master_proxyLabel)) {
            openRECsettings();
        } else if (mBut.equals(master_lensInfoLabel)) {
            // no action for the lens info label
        } else if (mBut.equals(master_focusField)) {
            foolV.toggle("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE");
        } else if (mBut.equals(master_WB)) {
            foolV.aPickerFragment.showPicker("WB");
        } else if (mBut.equals(master_tint)) {
            foolV.aPickerFragment.showPicker("tint");
        } else if (mBut.equals(master_TOOLS)) {
            foolV.actionSheetTitle = "TOOLS";
            foolV.showActionSheet();
        } else if (mBut.equals(master_GIOtoggle)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION",String.valueOf(169));
        } else if (mBut.equals(master_Magnify)) {
            foolV.toggle("RCP_PARAM_MAGNIFY_STATE");
        } else if (mBut.equals(master_RawView)) {
            // RAW view is two separate toggles, one for raw mode and one for log view mode.
            foolV.toggle("RCP_PARAM_RAW_MODE");
            foolV.toggle("RCP_PARAM_LOG_VIEW_MODE");
        } else if (mBut.equals(gioBackground)) {
            hideGio();
        } else if (mBut.equals(master_mediaLabel) || mBut.equals(master_mediaValue)) {
            foolV.toggle("RCP_PARAM_MEDIA_DISPLAY_MODE");
        } else if (mBut.equals(master_powerLabel) || mBut.equals(master_powerValue)) {
            foolV.toggle("RCP_PARAM_POWER_DISPLAY_MODE");
        } else if (mBut.equals(master_fan) || mBut.equals(master_temp)) {
            foolV.injector("FAN SETTINGS","#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777709,0,FAN Mode,RCP_PARAM_FAN_MODE|0|5,0,1,3,777710,0,Maximum Record Speed,RCP_PARAM_FAN_REC_SPEED|0|5,0,1,3,777711,0,Maximum Preview Speed,RCP_PARAM_FAN_PREVIEW_SPEED|0|5,1,1,3,777712,0,Target Temperature,RCP_PARAM_FAN_TARGET_TEMPERATURE|0|5,1,1,3,777713,0,Post Record Delay,RCP_PARAM_FAN_DELAY|0|11,1,1,3,777714,0,Temperature Sensor,RCP_PARAM_SENSOR_TEMP|0|11,1,1,3,777715,0,Temperature Core,RCP_PARAM_CORE_TEMP|0|11,1,1,3,777716,0,Fan Speed 1,RCP_PARAM_FAN_SPEED_FRONT|0|11,1,1,3,777717,0,Fan Speed 2,RCP_PARAM_FAN_SPEED_TOP|:\n");
        } else if (mBut.equals(master_Ecal) || mBut.equals(master_Tcal)) {
            // The calibration menu depends on whether key-mapping action list support reports 0.
            // Each branch injects a different menu tree with its own item ids.
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 0) {
                foolV.injector("CALIBRATION","#$FOOLMENU:D:MENUTREE:0|0|0|12,1,1,1,777742,0,In Camera CAL,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,1,1,1,7743,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|:\n");
            } else {
                foolV.injector("CALIBRATION","#$FOOLMENU:D:MENUTREE:0|0|0|12,1,1,1,811,0,In Camera,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,0,1,1,812,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|0|0,1,1,1,813,0,Create Calibration|:\n");
            }
        } else if (mBut.equals(invisaudioB)) {
            foolV.injector("AUDIO LEVELS","#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777338,0,CH1 Gain,RCP_PARAM_AUDIO_CH1_GAIN|0|5,1,1,3,777339,0,CH2 Gain,RCP_PARAM_AUDIO_CH2_GAIN|0|3,0,1,3,777340,0,CH1/2 Link Gain,RCP_PARAM_AUDIO_CH12_LINK_GAIN,0%|0%|1%|0%|0%|0%||0|5,0,1,3,777341,0,CH3 Gain,RCP_PARAM_AUDIO_CH3_GAIN|0|5,0,1,3,777342,0,CH4 Gain,RCP_PARAM_AUDIO_CH4_GAIN|0|3,0,1,3,777343,0,CH3/4 Link Gain,RCP_PARAM_AUDIO_CH34_LINK_GAIN,0%|0%|1%|0%|0%|0%||:\n");
        } else if (mBut.equals(gioB1) || mBut.equals(gioB2) || mBut.equals(gioB3) || mBut.equals(gioB4) || mBut.equals(gioB5) || mBut.equals(gioB6) || mBut.equals(gioB7) || mBut.equals(gioB8) || mBut.equals(gioB9) || mBut.equals(gioB10) || mBut.equals(gioB11) || mBut.equals(gioB12) || mBut.equals(gioB13) || mBut.equals(gioB14) || mBut.equals(gioB15) || mBut.equals(gioB16)) {
            // flip the zone whose index is the button's tag, keep the others
            try {
                String x= "";
                String y= "";

                // Sends the whole zone list, not just the tapped zone. x lists every index and y
                // every value, with the tapped zone's value flipped by 1 - v. For example, with
                // three zones whose values are 1, 0, 1 and a tag of 1, it sends x = "0|1|2" and y
                // = "1|1|1". GIOzonesVals needs at least as many entries as GIOzones.
                for (int j=0;j<GIOzones.size();j++) {
                    x = x+String.valueOf(j);
                    if (j<GIOzones.size()-1) x=x+"|";
                    // The tag is parsed on every pass. A non-numeric tag or zone value throws
                    // NumberFormatException, which the empty catch swallows, so setList is never
                    // called and nothing is sent.
                    if (j!=Integer.parseInt(mBut.getTag().toString())) {
                        y = y+ String.valueOf(GIOzonesVals.get(j));
                    } else {
                        y = y + String.valueOf(1-Integer.parseInt(GIOzonesVals.get(j)));
                    }
                    // The separator goes only between items, so there is no trailing "|". With
                    // zero zones both strings stay empty.
                    if (j<GIOzones.size()-1) y=y+"|";
                }
                mRCP.setList("RCP_PARAM_GIO_SCOPE_ZONES", x, y);
            } catch (NumberFormatException nfe) {}
        } else if (mBut.equals(master_sceneB)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_SCENE";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "SET SCENE";
            foolV.dialogColorCode = "#BE6500";
            foolV.dialogParentID = 1;
            foolV.dialogAutoCorrect = false;
            foolV.dialogStrEditSetup();
            foolV.showDialog();
        } else if (mBut.equals(master_prodB)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_PRODUCTION";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "SET PROD";
            foolV.dialogColorCode = "#BE0000";
            foolV.dialogParentID = 1;
            foolV.dialogStrEditSetup();
            foolV.dialogAutoCorrect = false;
            foolV.showDialog();
        } else if (mBut.equals(master_shotB)) {
            foolV.resetDialog();
            foolV.dialogMessage = "SINGLE SHOT LETTER / NUMBER";
            foolV.dialogParam = "RCP_PARAM_SLATE_SHOT";
            foolV.dialogText = foolV.getCacheStr(foolV.dialogParam);
            foolV.dialogSetButTitle = "SET SHOT";
            foolV.dialogColorCode = "#ECB817";
            foolV.dialogParentID = 1;
            foolV.dialogAutoCap = true;
            foolV.dialogAutoCorrect = false;
            foolV.dialogStrEditSetup();
            // Shot input is forced to capitals with no suggestions, to match its single letter or
            // number.
            foolV.dialogInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            foolV.showDialog();
        } else if (mBut.equals(master_takeB)) {
            foolV.resetDialog();
            foolV.dialogParam = "RCP_PARAM_SLATE_TAKE";
            // Take is numeric: the text comes from the cached int and uses dialogEditSetup. The
            // other slate fields use the string setup.
            foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
            foolV.dialogSetButTitle = "SET TAKE";
            foolV.dialogColorCode = "#ECB817";
            foolV.dialogMessage = "CAMERA WILL AUTO INCREMENT TAKE NUMBER, AND SET IT BACK TO 1 ON SCENE CHANGE.";
            foolV.dialogParentID = 1;
            foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
            foolV.dialogEditSetup();
            foolV.showDialog();
        } else if (mBut.equals(master_page_rec_settings)) {
            openRECsettings();
        } else if (mBut.equals(master_page_linear_focus)) {
            mBut.setAlpha(0.4f);
        } else if (mBut.equals(master_page_focus)) {
            foolV.camController.showFragment("focus");
        } else if (mBut.equals(master_page_slate)) {
            foolV.camController.showFragment("slate");
        }  else if (mBut.equals(master_page_keys)) {
            foolV.camController.showFragment("keys");
        }  else if (mBut.equals(master_page_presets)) {
            // Clears presets_direct so the presets page opens without a preselected target.
            foolV.presets_direct = "";
            foolV.camController.showFragment("presets");
        }  else if (mBut.equals(master_page_look)) {
            foolV.camController.showFragment("look");
        } else if (mBut.equals(master_page_ipp2)) {
            // The IPP2 button opens the same "look" page as master_page_look.
            foolV.camController.showFragment("look");
        }  else if (mBut.equals(master_page_curves)) {
            foolV.camController.showFragment("curves");
        }  else if (mBut.equals(master_page_cdl)) {
            foolV.camController.showFragment("cdl");
        }  else if (mBut.equals(master_page_lgg)) {
            foolV.camController.showFragment("lgg");
        } else if (mBut.equals(PV_master_lutmenu_b)) {
            mBut.setAlpha(0.4f);
            foolV.injector("LUTs","#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,94,0,_2,RCP_PARAM_LUT_FEED_1|0|12,1,1,3,30,0,In Camera,RCP_PARAM_CAMERA_LUT_LIST,3,2,CAMERA_LUT_DELETE,Delete,0,CAMERA_LUT_EXPORT_TO_MEDIA,Export to SSD,1,CAMERA_LUT_EXPORT_ALL_TO_MEDIA,Export All|0|12,1,1,3,31,0,On Media\\: \\luts,RCP_PARAM_MEDIA_LUT_LIST,2,0,MEDIA_LUT_IMPORT_TO_CAMERA,Import to Camera,1,MEDIA_LUT_IMPORT_ALL_TO_CAMERA,Import All|:\n");
        } else if (mBut.equals(PV_master_lutselect_b)) {
            foolV.aPickerFragment.showPicker("lutfeed1");
        } else if (mBut.equals(PV_master_calmenu_b)) {
            foolV.injector("CALIBRATION","#$FOOLMENU:D:MENUTREE:0|0|0|1,1,1,3,813,0,Create auto Calibration,RCP_PARAM_START_USER_CAL_AUTO,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,811,0,Manual\\: Current Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_CURRENT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,812,0,Manual\\: Default Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_DEFAULT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|12,1,1,1,777742,0,In Camera CAL,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,1,1,1,7743,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|:\n");
        } else if (mBut.equals(PV_master_calselect_b)) {
            foolV.aPickerFragment.showPicker("caliblist");
        } else if (mBut.equals(master_PV_opass_b)) {
            foolV.actionSheetTitle = "DXL";
            foolV.showActionSheet();
        }
    }

    public void DXLUserKeyPop(String mastername,int butID) {
        int aTag = 8000;
        int idx = 0;
        String[] assi = foolV.DXLuserAssignMain;
        int[] valu = new int[assi.length];
        String popTitle = "ASSIGN USER KEY "+butID;
        // The tag is 7200 + butID for user keys, so key 3 gives 7203. The monitor page below uses
        // 7400 + butID instead.
        aTag = aTag - 800 + butID;
        if (foolV.dxlPage == 2) {
            assi = foolV.DXLmonitorAssignMain;
            popTitle = "ASSIGN MONITOR";
            aTag = 8000 - 600 + butID;
        }

        // idx stays 0 when mastername matches no entry. When names repeat, the last match wins.
        // Each value is simply the entry's own index.
        for (int j=0; j < assi.length;j++) {
            valu[j] = j;
            if (mastername.equals(assi[j])) idx = j;
        }
        // Header fields in order: list length, selected index, two zeros, then the length twice
        // more. With 5 entries and idx 2 this gives "RCP_DXLASSIGN|5|2|0|0|5|5".
        String lH = "RCP_DXLASSIGN|"+assi.length+"|"+idx+"|0|0|"+assi.length+"|"+assi.length;
        // The picker is shown first and its list filled afterwards.
        foolV.aPickerFragment.showPicker("dxlAssign");
        foolV.aPickerFragment.onUpdateListStrings(popTitle+"|"+aTag, lH, "|.|", assi, valu);
    }

    public void DXLshowProgressFormat() {
        // Assumes slot 4 of PV_Barray is already filled. Progress is shown only when that button
        // carries the record format name.
        if (PV_Barray[4].paramArray.contains("RCP_PARAM_RECORD_FORMAT_NAME")) PV_Barray[4].showProgr();
    }

    private void openRECsettings() {
        foolV.camController.showFragment("recsettings");
    }

    private void updateWB() {
        String wbT;
        // Monochrome cameras skip the whole update, so the WB text and tint label keep whatever
        // they last showed.
        if (!foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME"))  {
            // Zero tint shows the plain temperature in white, such as "5600 K", and keeps the tint
            // label visible.
            if (foolV.getCacheInt("RCP_PARAM_TINT") == 0 ) {
                master_WB.setTextColor(foolV.getColorX(R.color.white));
                wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE"))+" K";
                master_tintLabel.setVisibility(View.VISIBLE);
            } else {
                master_tintLabel.setVisibility(View.INVISIBLE);
                float realTint;
                // Tint is cached in thousandths. realTint is the displayed value, cut toward zero
                // by the int cast, so 35000 shows as 35 and -12500 as -12.
                float tintz = (float) foolV.getCacheInt("RCP_PARAM_TINT");
                realTint = tintz/1000.0f;
                if (foolV.getCacheInt("RCP_PARAM_TINT") > 0) {
                    // Positive tint is drawn in a green hue. Saturation grows with the tint, so
                    // 35000 / 70000 gives 0.5.
                    master_WB.setTextColor(Color.HSVToColor(new float[]{120.0f, tintz / 70000.0f, .8f}));
                    wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K +" + String.valueOf((int)realTint);
                } else {
                    // Negative tint uses a hue of 310 with the sign flipped for saturation. No "+"
                    // is added here because the number already carries its minus sign.
                    master_WB.setTextColor(Color.HSVToColor(new float[]{310.0f, tintz / -70000.0f, .8f}));
                    wbT = String.valueOf(foolV.getCacheInt("RCP_PARAM_COLOR_TEMPERATURE")) + " K " + String.valueOf((int)realTint);
                }
            }
            foolV.foolText(master_WB, 36, true, wbT, 13, false, false);
        }
    }

    private void PreRecVisible() {
        int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE"),MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");
        // Pre-record is offered only while both the QuickTime and MXF record states are 0. The
        // else branch hides pre-record but leaves the trigger button's visibility unchanged.
        if (QTST == 0 && MXFST == 0) {
            master_triggerB.setVisibility(View.INVISIBLE);
            master_prerecB.setVisibility(View.VISIBLE);
        } else {
            master_prerecB.setVisibility(View.INVISIBLE);
        }
    }
}
