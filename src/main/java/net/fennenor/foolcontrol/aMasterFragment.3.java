package net.fennenor.foolcontrol;

import android.os.Handler;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Master screen fragment. On connection it requests lists and periodic streams, and on each
 * refresh it queues a large batch of parameter reads from the camera.
 */
public class aMasterFragment extends CameraUIFragment {

    private LinearLayout mRootView;

    /**
     * -1 means no colour refresh has happened yet. updateUI calls refreshColor only while it is
     * -1, and refreshColor picks the CDL set only when it is exactly 1.
     */
    private int oldCSci=-1;

    private view_histogram mHistogram;

    /**
     * Set on ACTION_DOWN and read on ACTION_MOVE and ACTION_UP, so those two cases depend on a
     * DOWN having come first.
     */
    private android.graphics.Rect rect;

    private ImageButton master_softkeys_b;
    private ImageButton master_format_progress;
    private ImageButton master_ipp2_b;

    private void initHisto() {

        mHistogram = (view_histogram) mRootView.findViewById(R.id.histogramView);
        mHistogram.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, android.view.MotionEvent motionEvent) {
                boolean handled = true;
                // The masked action ignores the pointer-index bits, so multi-touch variants still
                // match these cases.
                switch (motionEvent.getActionMasked()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.7f);
                        rect = new android.graphics.Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    break;

                    case android.view.MotionEvent.ACTION_UP:
                        // Event coordinates are relative to the view, but rect is in parent
                        // coordinates, so left/top are added back. For example, with left 100 and
                        // touch x 20, 120 is tested against rect 100..right.
                        if (rect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                            view.startAnimation(foolV.animAlpha_2);
                            view.setAlpha(1.0f);
                            foolV.camController.showFragment("histo");
                        } else {
                            view.setAlpha(1.0f);
                        }
                    break;

                    case android.view.MotionEvent.ACTION_MOVE:
                        if (!rect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                            view.setAlpha(1.0f);
                            // Leaving the bounds only restores the alpha and reports the event as
                            // handled. A later UP outside the rect then does not open the
                            // histogram.
                            break;
                        }
                        // Moving inside the view falls through and reports the event as not handled

                    default:
                        handled = false;
                    break;
                }
                return handled;
            }
        });
    }

    private void initSeekBar() {

    }

    @Override
    public void onCameraConnectionChange(int connectionState) {
        // 2 is the only state treated as connected. Every other state clears mRCPConnected.
        if (connectionState == 2) {
            mRCPConnected = true;

            /********* Get COLOR SCIENCE LIST ***********/
            if (mRCP.getIsSupported("RCP_PARAM_COLOR_SCIENCE") == 1)
                mRCP.getList("RCP_PARAM_COLOR_SCIENCE");

            // HIDE SOFTKEYS
            int softkey = mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST");
            // Only 0 hides the button, but the key map list is fetched only for exactly 1. Any
            // other value shows the button without loading its list.
            if (softkey == 0) {
                master_softkeys_b.setVisibility(android.view.View.INVISIBLE);
            } else {
                master_softkeys_b.setVisibility(android.view.View.VISIBLE);
            }

            int n = mRCP.menuIsSupported();
            // Only an exact 1 counts as supported. 0 and any other return value disable the menu
            // tree.
            foolV.menuTreeSupported = ((n == 1) ? true : false);

            // These two parameters are streamed periodically once connected, rather than polled by
            // updateUI.
            mRCP.setPeriodicEnable("RCP_PARAM_HISTOGRAM", true);
            mRCP.setPeriodicEnable("RCP_PARAM_AUDIO_VU_DATA", true);
            mRCP.getParameter("RCP_PARAM_CAMERA_FIRMWARE_SVN_REVISION");

            // SOFTKEYS
            if (mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST") == 1) {
                // The action list is requested before the key map is fetched.
                mRCP.getList("RCP_PARAM_KEY_MAPPING_ACTION_LIST");
                foolV.camController.getAllKeyMap();
            }

        } else {
            mRCPConnected = false;
        }
    }

    private void updateCore() {
    }

    private void updateUI(String command) {
        try {
            // The whole request burst is skipped unless the controller reports a connection.
            if (foolV.camController.mRCPConnected) {

                /********* If MenuTREE is not Loaded yet  ***********/
                if (!foolV.aMenuTreeFragment.loaded) {
                    // The accent colours are overridden to red until the menu tree reports it is
                    // loaded. Nothing here restores them.
                    foolV.colorAccentOverride = R.color.foolRED;
                    foolV.colorAccentDarkOverride = R.color.deepRED;
                }

                // A non-positive masterFront tints the format-progress drawable red. No branch
                // here removes that filter.
                if (foolV.camController.masterFront <= 0) {
                    master_format_progress.getDrawable().setColorFilter(0xffff0000, android.graphics.PorterDuff.Mode.MULTIPLY);
                }

                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_ID");

                mRCP.getParameter("RCP_PARAM_PROJECT_FRAME_RATE");
                mRCP.getParameter("RCP_PARAM_SENSOR_FRAME_RATE");

                mRCP.getParameter("RCP_PARAM_PLAYBACK_STATE");

                /********* GET COLOR_SCIENCE ***********/
                mRCP.getParameter("RCP_PARAM_COLOR_SCIENCE");

                mRCP.sendCore("G:SENSTVTY:");
                mRCP.getParameter("RCP_PARAM_SENSOR_NAME");

                mRCP.notificationGet();
                mRCP.getParameter("RCP_PARAM_CLIP_NAME");

                mRCP.getParameter("RCP_PARAM_MEDIA_MODEL_NUMBER");
                mRCP.getParameter("RCP_PARAM_PRE_RECORD_DURATION");

                mRCP.getParameter("RCP_PARAM_EXPOSURE_DISPLAY");

                mRCP.getParameter("RCP_PARAM_CAMERA_ID");
                mRCP.getParameter("RCP_PARAM_CAMERA_TYPE");
                mRCP.getParameter("RCP_PARAM_CAMERA_PIN");
                mRCP.getParameter("RCP_PARAM_RED_CLIP");
                mRCP.getParameter("RCP_PARAM_GREEN_CLIP");
                mRCP.getParameter("RCP_PARAM_BLUE_CLIP");

                mRCP.getParameter("RCP_PARAM_CALIBRATION_STATUS");

                /********* ND UPDATE */
                mRCP.getParameter("RCP_PARAM_MM_ND_MODE");
                android.os.Handler handler;
                // The ND value is requested 500 ms after the ND mode request above, not in the
                // same burst.
                handler = new android.os.Handler(android.os.Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mRCP.getParameter("RCP_PARAM_ND_VAL");
                    }
                }, 500);

                mRCP.getParameter("RCP_PARAM_ISO");

                /********* FALSE_COLOR_MODE  ***********/
                mRCP.getParameter("RCP_PARAM_FALSE_COLOR_MODE");

                /********* FALSE_COLOR_MODE LIST ***********/
                mRCP.getList("RCP_PARAM_FALSE_COLOR_MODE");

                mRCP.getList("RCP_PARAM_GIO_SCOPE_PRIMARY_COLORS");
                mRCP.getParameter("RCP_PARAM_HISTOGRAM_TYPE");

                mRCP.getParameter("RCP_PARAM_OLPF_TYPE");

                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_COLOR");
                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_POS");

                mRCP.getParameter("RCP_PARAM_FORMAT_DIMENSIONS_PIXELS");
                mRCP.getParameter("RCP_PARAM_RECORD_FORMAT_NAME");

                /********* RECORD STATE  ***********/
                mRCP.getParameter("RCP_PARAM_RECORD_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_FORMAT_LOOKAROUND");
                mRCP.getParameter("RCP_PARAM_AUDIO_VU_METER_SOURCE");

                /*********  Get COLOR ***********/
                mRCP.getParameter("RCP_PARAM_COLOR_TEMPERATURE");
                mRCP.getParameter("RCP_PARAM_TINT");

                mRCP.getParameter("RCP_PARAM_RECORD_MODE");
                mRCP.getParameter("RCP_PARAM_FRAME_PROCESSING_MODE");

                mRCP.getParameter("RCP_PARAM_GIGE_STATE");
                mRCP.getParameter("RCP_PARAM_RIG_STATE");

                mRCP.getParameter("RCP_PARAM_SYNC_STATE");
                mRCP.getParameter("RCP_PARAM_WIFI_STATE");
                mRCP.getParameter("RCP_PARAM_TIMECODE_STATE");
                mRCP.getParameter("RCP_PARAM_GENLOCK_STATE");


                mRCP.getParameter("RCP_PARAM_DROPPED_FRAMES");
                mRCP.getParameter("RCP_PARAM_CORE_TEMP");
                mRCP.getParameter("RCP_PARAM_SENSOR_TEMP");
                mRCP.getParameter("RCP_PARAM_FAN_SPEED_FRONT");
                mRCP.getParameter("RCP_PARAM_FAN_SPEED_TOP");

                /********* RCP_PARAM_POWER_LABEL  ***********/
                mRCP.getParameter("RCP_PARAM_POWER_LABEL");
                mRCP.getParameter("RCP_PARAM_POWER_DISPLAY_VAL");

                /********************* get REDCODE STATUS**************/
                mRCP.getstatus("RCP_PARAM_REDCODE");

                /********************* get REDCODE LIST***************/
                mRCP.getList("RCP_PARAM_REDCODE");

                /********************* get REDCODE VALUE***************/
                mRCP.getParameter("RCP_PARAM_REDCODE");

                /********************* get MEDIA_DISPLAY_LABEL STATUS**************/
                mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_LABEL");
                mRCP.getstatus("RCP_PARAM_MEDIA_DISPLAY_LABEL");

                /********************* get MEDIA_DISPLAY_VAL STATUS**************/
                mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_VAL");
                mRCP.getstatus("RCP_PARAM_MEDIA_DISPLAY_VAL");

                /********************* get HDR MODE & FACTOR **********/
                mRCP.getParameter("RCP_PARAM_RECORD_HDR_MODE");
                mRCP.getParameter("RCP_PARAM_HDR_FACTOR");
                mRCP.getParameter("RCP_PARAM_HDR_MONITOR_TRACK");

                mRCP.getParameter("RCP_PARAM_GIO_SCOPE_ZONES");

                /********************* get MAGNIFY ***************/
                mRCP.getParameter("RCP_PARAM_MAGNIFY_STATE");

                /********************* get RAW MODE ***************/
                mRCP.getParameter("RCP_PARAM_RAW_MODE");

                /********************* EXPOSURE LISTS ***************/
                mRCP.getList("RCP_PARAM_EXPOSURE_INTEGRATION_TIME");
                mRCP.getList("RCP_PARAM_EXPOSURE_ANGLE");

                /********************* SLATE STUFF *******************/
                mRCP.getParameter("RCP_PARAM_SLATE_PRODUCTION");

                mRCP.getParameter("RCP_PARAM_SLATE_DIRECTOR");
                mRCP.getParameter("RCP_PARAM_SLATE_DOP");
                mRCP.getParameter("RCP_PARAM_SLATE_COPYRIGHT");
                mRCP.getParameter("RCP_PARAM_SLATE_LOCATION");
                mRCP.getParameter("RCP_PARAM_SLATE_UNIT");
                mRCP.getParameter("RCP_PARAM_SLATE_CAMERA_OPERATOR");
                mRCP.getParameter("RCP_PARAM_SLATE_SCENE");
                mRCP.getParameter("RCP_PARAM_SLATE_SHOT");
                mRCP.getParameter("RCP_PARAM_SLATE_TAKE");

                /********************* LENS STUFF *********************/
                mRCP.getParameter("RCP_PARAM_APERTURE");
                mRCP.getParameter("RCP_PARAM_FOCAL_LENGTH");
                mRCP.getParameter("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE");
                mRCP.getParameter("RCP_PARAM_LENS_META_NAME");
                mRCP.getParameter("RCP_PARAM_APERTURE_CONTROL");
                mRCP.getParameter("RCP_PARAM_APERTURE_LIST_MODE");
                mRCP.getParameter("RCP_PARAM_FOCUS_DIST");


                mRCP.getParameter("RCP_PARAM_FOCUS_CONTROL");
                mRCP.getParameter("RCP_PARAM_MIN_REDCODE");
                mRCP.getParameter("RCP_PARAM_RECORD_REDCODE_RAW_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_QUICKTIME_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_MXF_STATE");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_CODEC");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_CODEC_RESOLUTION");
                mRCP.getParameter("RCP_PARAM_PROXY_ENCODE_FRAMERATE");
                mRCP.getParameter("RCP_PARAM_PRORES_ENCODE_FRAMERATE");
                mRCP.getParameter("RCP_PARAM_MXF_ENCODE_FRAMERATE");

                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_CODEC");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_COMPRESSION_ID");
                mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_CODEC_RESOLUTION");
                mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_MODE");

                mRCP.getParameter("RCP_PARAM_POWER_DISPLAY_MODE");

                mRCP.getList("RCP_PARAM_MONITOR_PRIORITY_LIST");
                // The same pickerParam is asked for its list, its value and its status on every
                // refresh.
                mRCP.getList(foolV.pickerParam);
                mRCP.getParameter(foolV.pickerParam);
                mRCP.getstatus(foolV.pickerParam);

                // Colour parameters are fetched here only while oldCSci is still -1. With -1,
                // refreshColor always takes its non-CDL branch.
                if (oldCSci == -1)  refreshColor();

                Handler handlerCS;
                // Handler() binds to the calling thread's looper. updateUI is reached through a
                // main-looper post in refreshValues, so this also lands on the main thread.
                handlerCS = new android.os.Handler();
                handlerCS.postDelayed(new Runnable() {
                    public void run() {

                        /********* Get COLOR SCIENCE **********/
                        mRCP.sendCore("G:COLORSCI:");
                    }
                }, 3000);
            }
        } catch (Exception e) {
            // Any exception while queuing the requests closes the hosting activity instead of
            // leaving a half-refreshed screen.
            this.getActivity().finish();
        }

        // Scheduled after the try block, so it runs whether or not the camera is connected, and
        // also after the catch has finished the activity.
        final android.os.Handler handler1 = new android.os.Handler(android.os.Looper.getMainLooper());
        handler1.postDelayed(new Runnable() {
            public void run() {
                checkHWcap();
            }
        }, 4000);
    }

    void checkHWcap() {
        // INVISIBLE keeps the button's layout space, so hiding it does not shift neighbouring
        // views.
        if (foolV.getHWCAP(84)) {
            master_ipp2_b.setVisibility(android.view.View.VISIBLE);
        } else {
            master_ipp2_b.setVisibility(android.view.View.INVISIBLE);
        }
    }

    @Override
    public void refreshValues() {
        super.refreshValues();

        // The refresh is deferred by 100 ms on the main looper, and every later request hangs off
        // that one call. Worked timeline for a refresh at t=0: updateUI runs at 100 ms, the ND
        // value is requested at 600 ms, COLORSCI is sent at 3100 ms and checkHWcap runs at 4100
        // ms. Repeated refreshes each schedule their own set of these delayed tasks.
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {

                updateUI("refresh");
            }
        }, 100);
    }

    /**
     * Reads the FLUT first. Then it reads either the CDL offset/power/slope/saturation set when
     * oldCSci is 1, or the gain/curve/LGG set for any other value. Both sets re-read ISO.
     */
    private void refreshColor() {
        mRCP.getParameter("RCP_PARAM_FLUT");

        if (oldCSci == 1) {
            mRCP.getParameter("RCP_PARAM_CDL_OFFSET_RED");
            mRCP.getParameter("RCP_PARAM_CDL_OFFSET_GREEN");
            mRCP.getParameter("RCP_PARAM_CDL_OFFSET_BLUE");
            mRCP.getParameter("RCP_PARAM_CDL_POWER_RED");
            mRCP.getParameter("RCP_PARAM_CDL_POWER_GREEN");
            mRCP.getParameter("RCP_PARAM_CDL_POWER_BLUE");
            mRCP.getParameter("RCP_PARAM_CDL_SLOPE_RED");
            mRCP.getParameter("RCP_PARAM_CDL_SLOPE_GREEN");
            mRCP.getParameter("RCP_PARAM_CDL_SLOPE_BLUE");
            mRCP.getParameter("RCP_PARAM_CDL_SATURATION");
            mRCP.getParameter("RCP_PARAM_ISO_CAL2_ENABLED");
            mRCP.getParameter("RCP_PARAM_ISO");
        } else {
            mRCP.getParameter("RCP_PARAM_SHADOW");
            mRCP.getParameter("RCP_PARAM_RED_GAIN");
            mRCP.getParameter("RCP_PARAM_GREEN_GAIN");
            mRCP.getParameter("RCP_PARAM_BLUE_GAIN");
            mRCP.getParameter("RCP_PARAM_SATURATION");
            mRCP.getParameter("RCP_PARAM_CONTRAST");
            mRCP.getParameter("RCP_PARAM_BRIGHTNESS");
            mRCP.getParameter("RCP_PARAM_EXPOSURE_COMPENSATION");
            mRCP.getParameter("RCP_PARAM_RED_CURVE");
            mRCP.getParameter("RCP_PARAM_GREEN_CURVE");
            mRCP.getParameter("RCP_PARAM_BLUE_CURVE");
            mRCP.getParameter("RCP_PARAM_LUMA_CURVE");
            mRCP.getParameter("RCP_PARAM_ISO");
            mRCP.getParameter("RCP_PARAM_GAMMA_SPACE");
            mRCP.getParameter("RCP_PARAM_COLOR_SPACE");
            mRCP.getParameter("RCP_PARAM_COLOR_TEMPERATURE");
            mRCP.getParameter("RCP_PARAM_TINT");

            mRCP.getParameter("RCP_PARAM_LGG_LIFT_RED");
            mRCP.getParameter("RCP_PARAM_LGG_LIFT_GREEN");
            mRCP.getParameter("RCP_PARAM_LGG_LIFT_BLUE");
            mRCP.getParameter("RCP_PARAM_LGG_GAMMA_RED");
            mRCP.getParameter("RCP_PARAM_LGG_GAMMA_GREEN");
            mRCP.getParameter("RCP_PARAM_LGG_GAMMA_BLUE");
            mRCP.getParameter("RCP_PARAM_LGG_GAIN_RED");
            mRCP.getParameter("RCP_PARAM_LGG_GAIN_GREEN");
            mRCP.getParameter("RCP_PARAM_LGG_GAIN_BLUE");
        }
    }

}
