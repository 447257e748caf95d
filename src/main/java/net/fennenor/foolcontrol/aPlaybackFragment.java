/*
 * Drives the camera playback screen: it lists recorded clips, shows the selected clip's metadata,
 * a position slider and IN/OUT markers, and turns touches on the transport and page buttons into
 * mRCP parameter writes, key actions or other fragments. Values come in through the overridden
 * onUpdateClipList, onUpdate, onUpdateString, onUpdateInt and onUpdateHistogram callbacks, which
 * mostly write into views and sometimes issue further getParameter calls. refreshValues greys the
 * list out through loading(), rebuilds the adapter and calls checkClip 500 ms later. When
 * onUpdateInt then accepts RCP_PARAM_PLAYBACK_CLIP_LOAD, it re-enables the controls and calls
 * refreshClip 3 s later. State is shared through foolV: the clip list, the list status, a
 * parameter cache read with getCacheInt and getCacheStr, and a back-reference to this fragment set
 * in onCreate.
 */
package net.fennenor.foolcontrol;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Playback screen fragment built on CameraUIFragment. The camera handed to the constructor goes to
 * the superclass, and views exist only after onCreateView, so the update callbacks must not run
 * before it.
 */
public class aPlaybackFragment extends CameraUIFragment {
    private ViewGroup mRootView;
    public ListView mMediaClipListView;
    /**
     * Replaced by a fresh adapter whenever refreshValues sees list status 1, so other code should
     * read this field each time rather than keep its own reference.
     */
    private MediaClipAdapter mMediaClipAdapter;
    private ProgressBar mMediaClipListUpdateProgressBar;
    /**
     * Shows how far a hold on pb_speed has progressed, from 0 to 100; checkLong drives it and the
     * touch listener hides it again.
     */
    private ProgressBar longClickprogressBar;
    //ListHeaderView
    private ViewGroup mHeaderView;
    private Button playback_scene;
    private Button playback_take;
    private Button playback_timecode;
    private Button playback_iso;
    private Button playback_WB;
    private Button playback_fps;
    private Button playback_hdrtrack;
    private Button playback_framecount;
    private view_histogram pb_histogramView;
    private LinearLayout clipinfoLayout;
    private Button pb_frameTime;
    /**
     * Public and hidden from the start; initUI still gives it a tap handler that calls
     * foolV.menuButtonAction.
     */
    public ImageButton playback_menu_b;
    private ImageButton playback_help_b;
    private ImageButton playback_softkeys_b;
    private Button playback_powerLabel;
    private Button clipListHeaderB;
    private ImageButton pb_Progress;
    private Button pb_speed;
    private SeekBar pb_slider;
    private LinearLayout pb_sliderLayout;
    private LinearLayout markIN;
    private LinearLayout markOUT;
    private ImageButton pb_first;
    private ImageButton pb_frame_prev;
    private ImageButton pb_play_reverse;
    private ImageButton pb_stop;
    private ImageButton pb_play;
    private ImageButton pb_frame_next;
    private ImageButton pb_last;
    private ImageButton pb_setIN;
    private ImageButton pb_setOUT;
    private ImageButton pb_clearIO;
    private ImageButton pb_loop;
    private ImageButton pb_flag_prev;
    private ImageButton pb_flag_next;
    private ImageButton playback_rec_pb_b;
    private ImageButton playback_media_b;
    private ImageButton playback_power_b;
    private Button pb_page_curves;
    private Button pb_page_cdl;
    private Button pb_page_look;
    private Button pb_page_ipp2;
    private Button pb_page_clipInfo;
    private Button pb_page_keys;
    private LinearLayout pb_Buttons;

    // TOUCH SCROLL
    private float touchY;
    private float touchX;
    /**
     * Latest finger coordinates from any non-DOWN event on the slider, written by the slider touch
     * listener and read by onProgressChanged for fine scrubbing.
     */
    private float currY;
    private float currX;
    /**
     * Coordinates from the previous fine-scrub step; comparing them with currX/currY gives the
     * horizontal step and shows whether the finger is heading back toward the slider.
     */
    private float prevY = 0;
    private float prevX = 0;
    /**
     * The position the fine scrub adds its scaled offset to; it is reset to the slider progress on
     * each ACTION_DOWN and set to the new value after each user change.
     */
    private int realPos = 0;
    private float lastNormalX = 0;
    /**
     * Volatile because the Timer thread clears it while the UI thread reads it. While it is true,
     * RCP_PARAM_PLAYBACK_POS updates do not move the slider, so camera replies cannot pull the
     * thumb away from the finger.
     */
    private volatile boolean mIsSliding;
    /**
     * At most one delayed post-drag refresh is pending; both references are cancelled when a new
     * drag starts or ends.
     */
    private TimerTask mSliderTask = null;
    private Timer mSliderTimer = null;
    /**
     * Index of the clip accepted by the last RCP_PARAM_PLAYBACK_CLIP_LOAD update; pb_first and
     * pb_last use it to decide whether a previous or next clip exists.
     */
    private int clip_index;
    /**
     * Set only from RCP_PARAM_PLAYBACK_PLAY and RCP_PARAM_PLAYBACK_PAUSE updates, never by the
     * buttons themselves, so the play and stop logic follows the state the camera reports.
     */
    private boolean isPlaying;
    /**
     * One rectangle shared by every touch listener here: each ACTION_DOWN overwrites it with the
     * touched view's bounds in parent coordinates, and MOVE and UP test against it.
     */
    private Rect rect;

    public aPlaybackFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance; checkLong posts itself through
        // foolV.aPlaybackFragment.getView(), so the long-press polling depends on this assignment.
        foolV.aPlaybackFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned root to the
        // container.
        mRootView = (ViewGroup) inflater.inflate(R.layout.a_playback_fragment, container, false);
        mMediaClipListView = (ListView) mRootView.findViewById(R.id.mediaClipListView);
        // The header is inflated with the list as parent only for layout parameters, then added as
        // a non-selectable header row with no data object.
        mHeaderView = (ViewGroup) inflater.inflate(R.layout.playbacklist_header, mMediaClipListView, false);
        mMediaClipListView.addHeaderView(mHeaderView, null, false);

        mMediaClipListUpdateProgressBar = (ProgressBar) mRootView.findViewById(R.id.media_clip_progress_bar);

        // Must run after the header is inflated, because it looks up clipListHeaderB inside
        // mHeaderView, and before setAdapter, because it creates mMediaClipAdapter.
        initUI();
        mMediaClipListView.setAdapter(mMediaClipAdapter);

        // Runs after initUI, which assigns pb_slider and the labels that the slider listeners
        // write to.
        initSeekBar();

        return mRootView;
    }

    @Override
    public void foolSerial(String kind, String com, byte[] payload) {
    }

    /**
     * Only the exact value 100 hides the bar; 0, 50 or any other value shows it. The bar's own
     * progress is never set here.
     */
    public void setMediaClipListUpdateProgress(int progress) {
        int visiblity = progress == 100 ? View.INVISIBLE : View.VISIBLE;
        mMediaClipListUpdateProgressBar.setVisibility(visiblity);
    }

    private void initUI() {
        // Backed by whatever list foolV.mMediaClips holds at this moment; refreshValues builds a
        // new adapter each time the list may have been replaced.
        mMediaClipAdapter = new MediaClipAdapter(super.getActivity(), R.layout.list_item_media_clip, foolV.mMediaClips);
        longClickprogressBar = (ProgressBar) mRootView.findViewById(R.id.longClickprogressBar);
        clipListHeaderB = (Button) mHeaderView.findViewById(R.id.playback_header);
        foolV.setFont(clipListHeaderB, "bold");
        foolV.foolText(clipListHeaderB, -1, false, "**foolauto**", 2, true, false);
        playback_scene = (Button) mRootView.findViewById(R.id.playback_scene);
        playback_take = (Button) mRootView.findViewById(R.id.playback_take);
        playback_timecode = (Button) mRootView.findViewById(R.id.playback_timecode);
        playback_iso = (Button) mRootView.findViewById(R.id.playback_iso);
        playback_WB = (Button) mRootView.findViewById(R.id.playback_WB);
        playback_framecount = (Button) mRootView.findViewById(R.id.playback_framecount);
        playback_fps = (Button) mRootView.findViewById(R.id.playback_fps);
        playback_hdrtrack = (Button) mRootView.findViewById(R.id.playback_hdrtrack);
        foolV.setFont(playback_scene, "bold");
        foolV.setFont(playback_take, "bold");
        foolV.setFont(playback_timecode, "bold");
        foolV.setFont(playback_iso, "bold");
        foolV.setFont(playback_WB, "bold");
        foolV.setFont(playback_framecount, "bold");
        foolV.setFont(playback_fps, "bold");
        foolV.foolText(playback_scene, -1, false, "**foolauto**", 2, false, false);
        foolV.foolText(playback_take, -1, false, "**foolauto**", 2, false, false);
        foolV.foolText(playback_WB, -1, false, "**foolauto**", 2, true, false);
        // buttonTouchSetup also sets the bold font and foolText on the button, so the HDR track
        // label gets its styling here.
        buttonTouchSetup(playback_hdrtrack);
        pb_histogramView = (view_histogram) mRootView.findViewById(R.id.pb_histogramView);
        // Makes the histogram act as a button that opens the "histo" fragment on release; the
        // press handling matches buttonTouchSetup.
        pb_histogramView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        // event.getX/getY are relative to the view, while rect holds parent
                        // coordinates, so the view's left and top are added before the test. A
                        // release outside the view only restores alpha.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0f);
                        foolV.camController.showFragment("histo");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving out of the view restores alpha and consumes the event; moving
                        // inside falls through to default and returns false.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        // still inside: not consumed
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
        clipinfoLayout = (LinearLayout) mRootView.findViewById(R.id.clipinfoLayout);
        // Hidden until onUpdateInt accepts a clip load; loading() hides it again whenever the list
        // refreshes.
        clipinfoLayout.setVisibility(View.INVISIBLE);
        pb_frameTime = (Button) mRootView.findViewById(R.id.pb_frameTime);
        foolV.setFont(pb_frameTime, "bold");
        pb_slider = (SeekBar) mRootView.findViewById(R.id.pb_slider);
        // Tints the filled part of the slider's progress drawable green.
        pb_slider.getProgressDrawable().setColorFilter(0xff00ff00, PorterDuff.Mode.SRC_IN);
        pb_sliderLayout = (LinearLayout) mRootView.findViewById(R.id.pb_sliderLayout);
        // The slider row and the transport row below start hidden for the same reason as the clip
        // info.
        pb_sliderLayout.setVisibility(View.INVISIBLE);
        markIN = (LinearLayout) mRootView.findViewById(R.id.pb_markIn);
        markOUT = (LinearLayout) mRootView.findViewById(R.id.pb_markOut);
        pb_setIN = (ImageButton) mRootView.findViewById(R.id.pb_setIN);
        pb_setOUT = (ImageButton) mRootView.findViewById(R.id.pb_setOUT);
        pb_clearIO = (ImageButton) mRootView.findViewById(R.id.pb_clearIO);
        imageButtonTouchSetup(pb_setIN);
        imageButtonTouchSetup(pb_setOUT);
        imageButtonTouchSetup(pb_clearIO);
        pb_Buttons = (LinearLayout) mRootView.findViewById(R.id.pb_Buttons);
        pb_Buttons.setVisibility(View.INVISIBLE);

        pb_first = (ImageButton) mRootView.findViewById(R.id.pb_first);
        pb_frame_prev = (ImageButton) mRootView.findViewById(R.id.pb_frame_prev);
        pb_play_reverse = (ImageButton) mRootView.findViewById(R.id.pb_play_reverse);
        pb_stop = (ImageButton) mRootView.findViewById(R.id.pb_stop);
        pb_play = (ImageButton) mRootView.findViewById(R.id.pb_play);
        pb_frame_next = (ImageButton) mRootView.findViewById(R.id.pb_frame_next);
        pb_last = (ImageButton) mRootView.findViewById(R.id.pb_last);
        pb_flag_prev = (ImageButton) mRootView.findViewById(R.id.pb_flag_prev);
        pb_loop = (ImageButton) mRootView.findViewById(R.id.pb_loop);
        pb_flag_next = (ImageButton) mRootView.findViewById(R.id.pb_flag_next);
        pb_speed = (Button) mRootView.findViewById(R.id.pb_speed);
        imageButtonTouchSetup(pb_first);
        imageButtonTouchSetup(pb_frame_prev);
        imageButtonTouchSetup(pb_play_reverse);
        imageButtonTouchSetup(pb_stop);
        imageButtonTouchSetup(pb_play);
        imageButtonTouchSetup(pb_frame_next);
        imageButtonTouchSetup(pb_last);
        imageButtonTouchSetup(pb_flag_prev);
        imageButtonTouchSetup(pb_loop);
        imageButtonTouchSetup(pb_flag_next);
        // pb_speed alone gets long-press handling: a short tap goes through buttonAction, and a
        // hold of foolV.longPress milliseconds opens the speed dialog through longClick.
        longPressPlusSetup(pb_speed);
        pb_page_curves = (Button) mRootView.findViewById(R.id.pb_page_curves);
        pb_page_cdl = (Button) mRootView.findViewById(R.id.pb_page_cdl);
        pb_page_look = (Button) mRootView.findViewById(R.id.pb_page_look);
        pb_page_ipp2 = (Button) mRootView.findViewById(R.id.pb_page_ipp2);
        pb_page_clipInfo = (Button) mRootView.findViewById(R.id.pb_page_clipInfo);
        pb_page_keys = (Button) mRootView.findViewById(R.id.pb_page_keys);
        buttonTouchSetup(pb_page_curves);
        buttonTouchSetup(pb_page_cdl);
        buttonTouchSetup(pb_page_look);
        buttonTouchSetup(pb_page_ipp2);
        buttonTouchSetup(pb_page_clipInfo);
        buttonTouchSetup(pb_page_keys);
        // All four grading page buttons start hidden; the RCP_PARAM_COLOR_SCIENCE update then
        // shows either look and curves or ipp2 and cdl.
        pb_page_curves.setVisibility(View.INVISIBLE);
        pb_page_look.setVisibility(View.INVISIBLE);
        pb_page_cdl.setVisibility(View.INVISIBLE);
        pb_page_ipp2.setVisibility(View.INVISIBLE);
        playback_powerLabel = (Button) mRootView.findViewById(R.id.playback_powerLabel);
        foolV.setFont(playback_powerLabel, "bold");
        foolV.foolText(playback_powerLabel, -1, false, "**foolauto**", 2, true, false);
        playback_help_b = (ImageButton) mRootView.findViewById(R.id.playback_help_b);
        playback_softkeys_b = (ImageButton) mRootView.findViewById(R.id.playback_softkeys_b);
        playback_rec_pb_b = (ImageButton) mRootView.findViewById(R.id.playback_rec_pb_b);
        playback_media_b = (ImageButton) mRootView.findViewById(R.id.playback_media_b);
        playback_power_b = (ImageButton) mRootView.findViewById(R.id.playback_power_b);
        playback_menu_b = (ImageButton) mRootView.findViewById(R.id.playback_menu_b);
        playback_menu_b.setVisibility(View.INVISIBLE);
        pb_Progress = (ImageButton) mRootView.findViewById(R.id.pb_Progress);
        pb_Progress.setVisibility(View.INVISIBLE);
        imageButtonTouchSetup(playback_help_b);
        imageButtonTouchSetup(playback_softkeys_b);
        imageButtonTouchSetup(playback_rec_pb_b);
        imageButtonTouchSetup(playback_media_b);
        imageButtonTouchSetup(playback_power_b);
        imageButtonTouchSetup(playback_menu_b);
    }

    @Override
    public void onUpdateClipList(String ip, final int status, final String raw_list) {
        switch (status) {
            case 0:
                //begin update
                setMediaClipListUpdateProgress(0);
                break;
            case 1:
                //list received
                if (!raw_list.isEmpty()) {
                    refreshValues();
                }
                break;
            case 2:
                //status : done
                setMediaClipListUpdateProgress(100);
                break;
        }
    }

    @Override
    public void refreshValues() {
        // loading() greys the list out and hides the clip controls; only an accepted
        // RCP_PARAM_PLAYBACK_CLIP_LOAD update in onUpdateInt turns them back on.
        super.refreshValues();
        loading();
        // Switches the shared accent colours to green while this screen is refreshed.
        foolV.colorAccentOverride = R.color.foolGreen;
        foolV.colorAccentDarkOverride = R.color.foolGreenDark;
        // A clip count reply of 0 re-enters refreshValues through onUpdateInt only while clips
        // are still listed; that call empties the list, so it happens once.
        mRCP.getParameter("RCP_PARAM_MEDIA_CLIP_COUNT");
        // Branches on the list state stored in foolV, not on a parameter value, so calling this
        // before the list arrives only updates the progress bar.
        int status = foolV.clipList_status;
        switch (status) {
            case 0:
                //begin update
                setMediaClipListUpdateProgress(0);
                break;
            case 1:
                // A new adapter is given the list foolV.mMediaClips holds now, which onUpdateInt
                // and the cc == 0 branch below replace with new lists.
                mMediaClipAdapter = new MediaClipAdapter(super.getActivity(), R.layout.list_item_media_clip, foolV.mMediaClips);
                mMediaClipListView.setAdapter(mMediaClipAdapter);
                mMediaClipAdapter.notifyDataSetChanged();
                // Header example: a cached count of 3 gives "3 Clips   " followed by the duration,
                // a count of 1 gives "1 Clip   ", and 0 gives "No Clip" and an emptied list.
                int cc = foolV.getCacheInt("RCP_PARAM_MEDIA_CLIP_COUNT");
                String plur = "   ";
                if (cc > 1) {
                    plur = "s   ";
                }
                if (cc == 0) {
                    foolV.foolText(clipListHeaderB, -1, false, "No Clip", 3, true, false);
                    foolV.mMediaClips = new ArrayList<>();
                    mMediaClipAdapter = new MediaClipAdapter(super.getActivity(), R.layout.list_item_media_clip, foolV.mMediaClips);
                    mMediaClipListView.setAdapter(mMediaClipAdapter);
                    mMediaClipAdapter.notifyDataSetChanged();
                } else {
                    // The duration comes from the master fragment's frameTotal, formatted with the
                    // cached project frame rate.
                    String dur = foolV.frames2decoraredTime(foolV.aMasterFragment.frameTotal, foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE"));
                    foolV.foolText(clipListHeaderB, -1, false, String.valueOf(cc) + " Clip" + plur + dur, 13, true, false);
                }
                setMediaClipListUpdateProgress(100);
                // checkClip runs on the main thread 500 ms after the list is shown, and its
                // clip-load update re-enables the controls that loading() disabled.
                final Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkClip();
                    }
                }, 500);
                break;
            case 2:
                //status : done
                setMediaClipListUpdateProgress(100);
                break;
        }
        // Tints the master progress icon green on every refresh, whatever the list status was.
        pb_Progress.getDrawable().setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
    }

    public void refreshList() {
        // Only notifies the current adapter, and only while isActive is set; it neither rebuilds
        // the adapter nor changes the header.
        if (isActive) {
            mMediaClipAdapter.notifyDataSetChanged();
        }
    }

    public void checkClip() {
        // Only these two values are asked for; the clip-load update then selects the clip, shows
        // the controls and schedules refreshClip.
        mRCP.getParameter("RCP_PARAM_PLAYBACK_CLIP_LOAD");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_CLIP_LENGTH");
    }

    public void refreshClip() {
        // Asks for every value this screen shows for a loaded clip; onUpdateInt calls it 3 s after
        // a clip load and the answers come back through the update callbacks.
        mRCP.getParameter("RCP_PARAM_PLAYBACK_CLIP_LENGTH");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_POS");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_IN_POINT");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_OUT_POINT");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_CLIP_DATE");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_CLIP_DATE_TIME");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_CLIP_DIR");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_CLIP_TIME");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_LOOP");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_SPEED");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_STATE");
        mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_LABEL");
        mRCP.getParameter("RCP_PARAM_CLIP_NAME");
        mRCP.getParameter("RCP_PARAM_TIMECODE");
        mRCP.getParameter("RCP_PARAM_SLATE_SCENE");
        mRCP.getParameter("RCP_PARAM_SLATE_TAKE");
        mRCP.getParameter("RCP_PARAM_SENSOR_FRAME_RATE");
        mRCP.getParameter("RCP_PARAM_ISO");
        mRCP.getParameter("RCP_PARAM_COLOR_TEMPERATURE");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_METADATA_COLOR_TEMPERATURE");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_METADATA_FOCAL_LENGTH");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_METADATA_ISO");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_METADATA_TINT");
        mRCP.getParameter("RCP_PARAM_COLOR_SCIENCE");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_PAUSE");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_PLAY");
        mRCP.getParameter("RCP_PARAM_PLAYBACK_NUM_HDR_TRACKS");
        mRCP.getParameter("RCP_PARAM_HDR_MONITOR_TRACK");
    }

    @Override
    public void onUpdateString(String ip, String kvp) {
        // values arrive as PARAM;value;...
        String[] params = kvp.split(";");
        if (params[0].equals("RCP_PARAM_POWER_DISPLAY_VAL")) {
            String po = params[1];
            // Any power text containing "UNKN" is shown as "--".
            if (po.contains("UNKN")) {
                po = "--";
            }
            foolV.foolText(playback_powerLabel, -1, false, po, 3, true, false);
            foolV.setColorX(playback_powerLabel, params[3]);
        } else if (params[0].equals("RCP_PARAM_MEDIA_DISPLAY_LABEL")) {
            // The label "None" closes the playback fragment.
            if (params[1].equals("None")) {
                foolV.camController.hideFragment("playback");
            }
        } else if (params[0].equals("RCP_PARAM_CLIP_NAME")) {
            // clip name is not shown here
        } else if (params[0].equals("RCP_PARAM_SLATE_SCENE")) {
            foolV.foolText(playback_scene, -1, false, params[1], -1, false, false);
            // Scene text is forced to gray after foolText sets it.
            playback_scene.setTextColor(foolV.getColorX(R.color.gray188));
        }
    }

    @Override
    public void onUpdateInt(String ip, String param, int value) {
        if (param.equals("RCP_PARAM_PLAYBACK_STATE")) {
            // A state of 0 closes the fragment; playback_rec_pb_b writes this same value.
            if (value == 0) {
                foolV.camController.hideFragment("playback");
            }
        } else if (param.equals("RCP_PARAM_MEDIA_CLIP_COUNT")) {
            if (value == 0 && !foolV.mMediaClips.isEmpty()) {
                //no clip
                foolV.mMediaClips = new ArrayList<>();
                mMediaClipAdapter.notifyDataSetChanged();
                refreshValues();
            }
        } else if (param.equals("RCP_PARAM_PLAYBACK_CLIP_LOAD")) {
            // Accepts a clip index only while the list is loaded and the index is below its size:
            // with three clips, 0 to 2 select a clip and 3 is ignored.
            if (foolV.clipList_status == 1 && foolV.mMediaClips.size() >= 1 && value < foolV.mMediaClips.size()) {
                mMediaClipListView.setEnabled(true);
                mMediaClipListView.setAlpha(1.0f);
                pb_sliderLayout.setVisibility(View.VISIBLE);
                clipinfoLayout.setVisibility(View.VISIBLE);
                pb_Buttons.setVisibility(View.VISIBLE);
                mMediaClipAdapter.selectClip(value);
                mMediaClipAdapter.notifyDataSetChanged();
                mMediaClipListView.setSelection(value);
                // The slider maximum becomes the clip's frame count, so slider progress values are
                // frame numbers.
                pb_slider.setMax(foolV.mMediaClips.get(value).num_frames);
                mRCP.getParameter("RCP_PARAM_PLAYBACK_POS");
                mRCP.getParameter("RCP_PARAM_COLOR_SCIENCE");
                clip_index = value;
                // Both markers are hidden until the IN and OUT updates that refreshClip asks for
                // place them again.
                markIN.setVisibility(View.INVISIBLE);
                markOUT.setVisibility(View.INVISIBLE);
                // delayed Refresh
                final Handler handler1 = new Handler(Looper.getMainLooper());
                // After 3000 ms on the main thread, refreshClip fetches the remaining clip values.
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshClip();
                    }
                }, 3000);
            }
        } else if (param.equals("RCP_PARAM_PLAYBACK_POS")) {
            // Ignored while dragging or before the list is loaded, so camera replies do not fight
            // the finger.
            if (foolV.clipList_status == 1 && !mIsSliding) {
                pb_slider.setProgress(value);
                // Read after setProgress so the thumb bounds already reflect the new frame.
                int x = pb_slider.getThumb().getBounds().centerX();
                pb_frameTime.setText(String.valueOf(value));
                // Centres the frame label over the thumb, shifted right by 10 dp; with the thumb
                // at x 300, a label 60 px wide and density 2, the label goes to 300 − 30 + 20 =
                // 290.
                pb_frameTime.setX(x - pb_frameTime.getWidth() / 2 + 10.0f * foolV.displayDensity);
                playback_framecount.setText(foolV.frames2decoraredTime(value, foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE")));
                pb_frameTime.setTextColor(foolV.getColorX(R.color.white));
            }
        } else if (param.equals("RCP_PARAM_PLAYBACK_IN_POINT")) {
            // The IN marker is placed from the current thumb position, so it is only as accurate
            // as the slider's progress at that moment.
            if (value != 0) {
                // The marker is placed at the slider x of the IN frame. A value of 0
                // shows no IN marker.
                float x = frameToX(value);
                // Shifted left by 2 dp so the marker line sits on the computed x.
                markIN.setX(x - 2.0f * foolV.displayDensity);
                markIN.setVisibility(View.VISIBLE);
            } else {
                markIN.setVisibility(View.INVISIBLE);
            }
        } else if (param.equals("RCP_PARAM_PLAYBACK_OUT_POINT")) {
            // An OUT point on the last frame counts as unset: with a clip length of 500, an OUT of
            // 499 hides the marker, and so does 0.
            if (value == (foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LENGTH") - 1)) {
                markOUT.setVisibility(View.INVISIBLE);
            } else if (value != 0) {
                float x = frameToX(value);
                markOUT.setX(x - 2.0f * foolV.displayDensity);
                markOUT.setVisibility(View.VISIBLE);
            } else {
                markOUT.setVisibility(View.INVISIBLE);
            }
        } else if (param.equals("RCP_PARAM_PLAYBACK_SPEED")) {
            // Shown as "x" plus the value; 2 gives "x2" in bright green, and 1 gives "x1" in
            // white.
            pb_speed.setText("x" + String.valueOf(value));
            if (value != 1) {
                pb_speed.setTextColor(foolV.getColorX(R.color.pbBrightGreen));
            } else {
                pb_speed.setTextColor(foolV.getColorX(R.color.white));
            }
        } else if (param.equals("RCP_PARAM_COLOR_SCIENCE")) {
            // Value 0 shows the look and curves pages; any other value shows ipp2 and cdl instead.
            if (value == 0) {
                pb_page_ipp2.setVisibility(View.INVISIBLE);
                pb_page_cdl.setVisibility(View.INVISIBLE);
                pb_page_look.setVisibility(View.VISIBLE);
                pb_page_curves.setVisibility(View.VISIBLE);
            } else {
                pb_page_look.setVisibility(View.INVISIBLE);
                pb_page_curves.setVisibility(View.INVISIBLE);
                pb_page_ipp2.setVisibility(View.VISIBLE);
                pb_page_cdl.setVisibility(View.VISIBLE);
            }
        } else if (param.equals("RCP_PARAM_PLAYBACK_PAUSE")) {
            // A pause also asks for the position so the slider shows where playback stopped.
            mRCP.getParameter("RCP_PARAM_PLAYBACK_POS");
            isPlaying = false;
        } else if (param.equals("RCP_PARAM_PLAYBACK_PLAY")) {
            isPlaying = true;
        } else if (param.equals("RCP_PARAM_PLAYBACK_NUM_HDR_TRACKS")) {
            // The HDR track button appears only for exactly two tracks, and then the monitored
            // track is requested to colour it.
            if (value == 2) {
                playback_hdrtrack.setTextColor(foolV.getColorX(R.color.gray117));
                mRCP.getParameter("RCP_PARAM_HDR_MONITOR_TRACK");
                playback_hdrtrack.setVisibility(View.VISIBLE);
            } else {
                playback_hdrtrack.setVisibility(View.INVISIBLE);
            }
        } else if (param.equals("RCP_PARAM_HDR_MONITOR_TRACK")) {
            if (value == 1) {
                playback_hdrtrack.setTextColor(foolV.getColorX(R.color.foolRED));
            } else {
                playback_hdrtrack.setTextColor(foolV.getColorX(R.color.white));
            }
        } else if (param.equals("RCP_PARAM_RECORD_STATE")) {
            // Record states 1 and 3 close the playback fragment; all other states leave it open.
            switch (value) {
                case 1:
                case 3:
                    foolV.camController.hideFragment("playback");
                    break;
                default:
                    break;
            }
        } else if (param.equals("RCP_PARAM_RAW_MODE")) {
            // ignored
        } else if (param.equals("RCP_PARAM_PLAYBACK_LOOP")) {
            // Image chosen by value: 0 gives the no-loop image, 2 the list image, and any other
            // value keeps pb_loop.
            int img = R.drawable.pb_loop;
            switch (value) {
                case 0:
                    img = R.drawable.pb_loop_no;
                    break;
                case 2:
                    img = R.drawable.pb_loop_list;
                //case 1 means loop, so no change. Default -> loop
            }
            pb_loop.setImageResource(img);
        } else if (param.equals("RCP_PARAM_SLATE_TAKE")) {
            // A take of 0 clears the label instead of showing "TAKE : 0".
            if (value == 0) {
                playback_take.setText("");
            } else {
                foolV.foolText(playback_take, -1, false, "TAKE : " + String.valueOf(value), 13, false, false);
            }
        } else if (param.equals("RCP_PARAM_SENSOR_FRAME_RATE")) {
            // Rounds value/1001 to two decimals and drops the decimals when whole: 24000 gives
            // 23.976, then 2397.6 rounds to 2398, so "23.98 FPS"; 25025 gives exactly 25.0, so "25
            // FPS".
            float vf = Math.round(value / 1001f * 100f) / 100f;
            float vi = Math.round(vf);
            String val;
            if (vf == vi) {
                val = String.valueOf((int) vi);
            } else {
                val = String.valueOf(vf);
            }
            playback_fps.setText(val + " FPS");
        } else if (param.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
            // For a camera type containing "MONOCHROME", the white balance label shows "Mono" in
            // dark gray instead of a Kelvin value.
            if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME")){
                playback_WB.setTextColor(foolV.getColorX(R.color.gray49));
                foolV.foolText(playback_WB, -1, false, "Mono", 3, true, false);
            }
            else {
                playback_WB.setText(String.valueOf(value) + " K");
            }
        }
    }

    @Override
    public void onUpdate(String ip, String kvp) {
        String[] params = kvp.split(";");
        if (params[0].equals("RCP_PARAM_TIMECODE")) {
            // Text containing "--" keeps the part before the first "--" and appends "00", so
            // "01:02:03:--" shows "01:02:03:00"; any other text gets ":00" appended.
            if (params[1].contains("--")) {
                String[] ele = params[1].split("--");
                playback_timecode.setText(ele[0] + "00");
            } else {
                playback_timecode.setText(params[1] + ":00");
            }
        } else if (params[0].equals("RCP_PARAM_RECORD_STATE")) {
        } else if (params[0].equals("RCP_PARAM_ISO")) {
            playback_iso.setText(params[1]);
            // params[3] carries the colour code for the ISO button, so ISO updates need at least
            // four fields.
            foolV.setColorXbutton(playback_iso, params[3]);
            // When both cached flags are 1, the steel colour overrides the colour set just above.
            if (foolV.getCacheInt("RCP_PARAM_ISO_CAL2_ENABLED") == 1 && foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 1) {
                playback_iso.setTextColor(foolV.getColorX(R.color.foolsteel));
            }
        }
    }

    @Override
    public void onUpdateHistogram(String ip, int[] r, int[] g, int[] b, int[] l, int bottom_clip, int top_clip, String gain_range) {
        // Histogram arrays and clip counts are handed to the custom view unchanged.
        pb_histogramView.setValues(r, g, b, l, bottom_clip, top_clip, gain_range);
    }

    /**
     * Greys out and locks the clip list and hides the slider, clip info and transport rows;
     * callers then wait for a clip-load update to undo it.
     */
    public void loading() {
        mMediaClipListView.setEnabled(false);
        mMediaClipListView.setAlpha(0.4f);
        pb_sliderLayout.setVisibility(View.INVISIBLE);
        clipinfoLayout.setVisibility(View.INVISIBLE);
        pb_Buttons.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts a frame to an x position relative to the current thumb centre. With the thumb at
     * 300, max 1000, width 640 and 20 px padding on each side, the track is 600, and frame 500 at
     * progress 250 gives 300 + 250 × 600 / 1000 = 450. A max of 0 returns the thumb centre.
     */
    private float frameToX(int frame) {
        float x = pb_slider.getThumb().getBounds().centerX();
        int max = pb_slider.getMax();
        if (max > 0) {
            int track = pb_slider.getWidth() - pb_slider.getPaddingLeft() - pb_slider.getPaddingRight();
            x += (frame - pb_slider.getProgress()) * (float) track / max;
        }
        return x;
    }

    private void initSeekBar() {
        mIsSliding = false;
        // Only records finger coordinates and returns false, so the SeekBar still handles the
        // touch and fires its change listener.
        pb_slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                    // Each new touch restarts the fine scrub from the slider's current progress.
                    realPos = pb_slider.getProgress();
                } else {
                    currX = ev.getX();
                    currY = ev.getY();
                }
                return false;
            }
        });
        pb_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    /**
                     * Fine scrubbing: the further the finger moves vertically away from the slider
                     * (beyond a safe zone), the larger the scaling factor, and the smaller the
                     * position change for a given horizontal movement.
                     */

                    float safeZone = 40.0f * foolV.displayDensity;
                    float yLower = 1;
                    float yUpper = 5;

                    float currentY = currY - touchY;

                    // distToScreenTop => how far from top of screen
                    float distToScreenTop = ((pb_slider.getTop() + pb_slider.getBottom()) / 2.0f) - safeZone;
                    if (currentY < 0) {
                        //transform negative to positive
                        currentY = -1 * currentY;
                    }
                    // Vertical distance in either direction counts; the first 40 dp of it give no
                    // slowdown.
                    currentY = currentY - safeZone;
                    if (currentY < 0) {
                        currentY = 0;
                    }

                    float distanceRatio = currentY / distToScreenTop;

                    // Example at density 2: safe zone 80, slider top 1000 and bottom 1100 give a
                    // divisor of 970. A finger 300 px above the start gives (300 − 80) / 970 ≈
                    // 0.227, so the factor is 4 × 0.227 + 1 ≈ 1.91. A 50 px horizontal step on a
                    // 1000 px slider with max 2000 then moves only 52 frames instead of 100.
                    double scalingFactor = (yUpper - yLower) * distanceRatio + 1.0f;
                    int newVal = progress;
                    // Inside the safe zone the factor is exactly 1 and the SeekBar's own progress
                    // is used unchanged.
                    if (scalingFactor > 1) {
                        float Xoffset = currX - prevX;
                        // aPos is where an unscaled move would land, used below to measure how far
                        // the scaled position lags behind.
                        int aPos = realPos + ((int) (pb_slider.getMax() * (Xoffset / (pb_slider.getWidth()))));
                        int adjustedValue = (int) ((float) (1 / scalingFactor) * (pb_slider.getMax()) * (Xoffset / (pb_slider.getWidth())));
                        // True when the finger is on either side of its start point and moving
                        // back toward it; e.g. aPos 600, progress 500 and a distance of 9 subtract
                        // (600 − 500) / 10 = 10 frames.
                        if ((touchY < currY && currY < prevY) || (touchY > currY && currY > prevY)) {
                            // something like sensiboost.
                            float dist = currentY;
                            int byPassBoust = (int) ((aPos - progress) / (1 + dist));
                            adjustedValue -= byPassBoust;
                        }
                        /**
                         Moving back toward the slider changes the scaling and makes the thumb jump;
                         part of (aPos - progress) is removed, less the further the finger is.
                         */

                        newVal = realPos + (adjustedValue);

                        // Clamped to the range 0 to the slider maximum before being applied.
                        if (newVal < 0) {
                            newVal = 0;
                        }
                        if (newVal > pb_slider.getMax()) {
                            newVal = pb_slider.getMax();
                        }
                    }
                    // Stored so the next step is measured from this position and this finger
                    // location.
                    realPos = newVal;
                    prevX = currX;
                    prevY = currY;
                    pb_slider.setProgress(newVal);
                    // Every user change is sent to the camera immediately, and the label turns
                    // bright green to mark a value set by hand.
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_POS", newVal);
                    pb_frameTime.setText(String.valueOf(newVal));
                    pb_frameTime.setTextColor(foolV.getColorX(R.color.pbBrightGreen));
                    playback_framecount.setText(foolV.frames2decoraredTime(newVal, foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE")));
                    int x = pb_slider.getThumb().getBounds().centerX();
                    pb_frameTime.setX(x - pb_frameTime.getWidth() / 2 + 10.0f * foolV.displayDensity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels a pending post-drag refresh so it cannot clear mIsSliding in the middle
                // of a new drag.
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                }
                mIsSliding = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final position is sent again on release, whatever the fine scrub last wrote.
                mRCP.setParameter("RCP_PARAM_PLAYBACK_POS", seekBar.getProgress());
                if (mSliderTask != null && mSliderTimer != null) {
                    mSliderTask.cancel();
                    mSliderTimer.cancel();
                    mSliderTimer.purge();
                }
                // delayed Refresh
                mSliderTask = new TimerTask() {
                    @Override
                    public void run() {
                        mIsSliding = false;
                        mRCP.getParameter("RCP_PARAM_PLAYBACK_POS");
                    }
                };
                // A fresh Timer each time, because a cancelled java.util.Timer cannot schedule new
                // tasks.
                mSliderTimer = new Timer();
                try {
                    mSliderTimer.schedule(mSliderTask, 500);
                } catch (java.lang.IllegalStateException ised) {
                }
            }
        });
    }

    @Override
    public void showMasterProgress() {
        // Lets foolV drive the master progress indicator shown on this screen.
        foolV.showMasterProgress(pb_Progress);
    }

    // ------ gestures

    private void buttonTouchSetup(final Button mBut) {
        // Every Button passed in gets the bold font and foolText styling as well as the tap
        // handler.
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Same hit test as the histogram: a release outside the pressed view only
                        // restores alpha, and a release inside plays the animation, calls
                        // foolV.tick and runs buttonAction.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0f);
                        foolV.tick();
                        buttonAction(mBut);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        // still inside: not consumed
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }

    private void buttonAction(Button mBut) {
        // Dispatches on which field the button is; key action numbers are sent as strings through
        // RCP_PARAM_KEYACTION.
        if (mBut.equals(playback_hdrtrack)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(152));

        } else if (mBut.equals(pb_speed)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(81));

        } else if (mBut.equals(pb_page_curves)) {
            foolV.camController.showFragment("curves");

        } else if (mBut.equals(pb_page_cdl)) {
            foolV.camController.showFragment("cdl");

        } else if (mBut.equals(pb_page_look)) {
            foolV.camController.showFragment("look");

        } else if (mBut.equals(pb_page_ipp2)) {
            // The ipp2 page button opens the same "look" fragment as pb_page_look.
            foolV.camController.showFragment("look");

        } else if (mBut.equals(pb_page_clipInfo)) {
            // Clip info is injected only when at least one clip is listed; otherwise the tap does
            // nothing.
            if (foolV.mMediaClips.size() > 0) {

                foolV.injector("CLIP INFO", "#\u0024FOOLMENU:D:MENUTREE:0|0|0|11,1,1,3,7777581,00,Format,RCP_PARAM_RECORD_FORMAT|0|11,1,1,3,7777582,0,Exposure,RCP_PARAM_EXPOSURE_DISPLAY|0|11,1,1,3,7777583,0,REDCODE,RCP_PARAM_REDCODE|0|11,1,1,3,7777584,0,Metadata ISO,RCP_PARAM_PLAYBACK_METADATA_ISO|0|11,1,1,3,7777585,0,Project Time Base,RCP_PARAM_PROJECT_FRAME_RATE|0|11,1,1,3,7777586,0,Metadata Color Temperature,RCP_PARAM_PLAYBACK_METADATA_COLOR_TEMPERATURE|0|11,1,1,3,7777587,0,Recording Frame Rate,RCP_PARAM_SENSOR_FRAME_RATE|0|11,1,1,3,588,580,Metadata Tint,RCP_PARAM_PLAYBACK_METADATA_TINT|0|11,1,1,3,7777589,0,Metadata Clip Date,RCP_PARAM_PLAYBACK_CLIP_DATE|0|11,1,1,3,7777590,0,Aperture,RCP_PARAM_APERTURE|0|11,1,1,3,7777591,0,Metadata Clip Time,RCP_PARAM_PLAYBACK_CLIP_TIME|0|11,1,1,3,7777592,0,Focus Distance,RCP_PARAM_FOCUS_DIST|0|11,1,1,3,777793,0,HDRX\u0026reg; Mode,RCP_PARAM_HDR_MODE_DETAILED|0|11,1,1,3,7777594,0,Focal Length,RCP_PARAM_FOCAL_LENGTH|:\n");
            }
        } else if (mBut.equals(pb_page_keys)) {
            foolV.camController.showFragment("keys");
        }
    }

    private void imageButtonTouchSetup(final ImageButton imBut) {
        // Same press, release and move handling as buttonTouchSetup, except that imageButtonAction
        // runs before foolV.tick.
        imBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        v.startAnimation(foolV.animAlpha_2);
                        v.setAlpha(1.0f);
                        imageButtonAction(imBut);
                        foolV.tick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                            break;
                        }
                        // still inside: not consumed
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }

    private void imageButtonAction(ImageButton imBut) {
        if (imBut.equals(pb_setIN)) {
            // IN and OUT are set from the cached position, not from the slider, so they follow the
            // last position the camera reported.
            mRCP.setParameter("RCP_PARAM_PLAYBACK_IN_POINT", foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS"));

        } else if (imBut.equals(pb_setOUT)) {
            mRCP.setParameter("RCP_PARAM_PLAYBACK_OUT_POINT", foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS"));

        } else if (imBut.equals(pb_clearIO)) {
            // Clears both points by setting OUT to the last frame and IN to 0, which the update
            // handlers treat as unset, then writes back the saved position.
            int cPOS = foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS");
            mRCP.setParameter("RCP_PARAM_PLAYBACK_OUT_POINT", (foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LENGTH") - 1));
            mRCP.setParameter("RCP_PARAM_PLAYBACK_IN_POINT", 0);
            mRCP.setParameter("RCP_PARAM_PLAYBACK_POS", cPOS);
            markIN.setVisibility(View.INVISIBLE);
            markOUT.setVisibility(View.INVISIBLE);

        } else if (imBut.equals(pb_first)) {
            // At frame 0, jumps to the previous clip unless the current one is the first, and
            // greys out the screen while it loads. Otherwise it goes to the IN point if IN is
            // before the position, else to frame 0: position 120 with IN 40 goes to 40, and
            // position 40 with IN 40 goes to 0.
            if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS") == 0) {
                if (clip_index != 0) {
                    mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(76));
                    loading();
                }
            } else {
                if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_IN_POINT") < foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS")) {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_POS", foolV.getCacheInt("RCP_PARAM_PLAYBACK_IN_POINT"));
                } else {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_POS", 0);
                }
            }

        } else if (imBut.equals(pb_frame_prev)) {
            // Frame back is sent only when not already at frame 0.
            if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS") != 0) {
                mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(74));
            }

        } else if (imBut.equals(pb_play_reverse)) {
            // When stopped, sets reverse direction and starts playback 500 ms later. When playing
            // forward, it pauses, switches direction and restarts after 300 ms. When already
            // playing in reverse, it only pauses.
            if (isPlaying == false) {
                mRCP.setParameter("RCP_PARAM_PLAYBACK_CLIP_DIR", 2);
                delayedPlay(500);
            } else {
                if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_DIR") == 1) {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_PAUSE", 0);
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_CLIP_DIR", 2);
                    delayedPlay(300);
                } else {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_PAUSE", 0);
                }
            }

        } else if (imBut.equals(pb_stop)) {
            // Pauses only when the camera last reported playing.
            if (isPlaying == true) {
                mRCP.setParameter("RCP_PARAM_PLAYBACK_PAUSE", 0);
            }

        } else if (imBut.equals(pb_play)) {
            // Mirror of reverse play: direction 1 when stopped, a switch from direction 2 when
            // playing backward, and a pause when already playing forward.
            if (isPlaying == false) {
                mRCP.setParameter("RCP_PARAM_PLAYBACK_CLIP_DIR", 1);
                delayedPlay(500);
            } else {
                if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_DIR") == 2) {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_PAUSE", 0);
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_CLIP_DIR", 1);
                    delayedPlay(300);
                } else {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_PAUSE", 0);
                }
            }

        } else if (imBut.equals(pb_frame_next)) {
            // Frame forward is sent only before the last frame: with length 500, position 499 does
            // nothing.
            if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS") < (foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LENGTH") - 1)) {
                mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(73));
            }

        } else if (imBut.equals(pb_last)) {
            // At the last frame, jumps to the next clip unless this is the last one. Otherwise it
            // goes to the OUT point if the position is before it, else to the last frame.
            if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS") == (foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LENGTH") - 1)) {
                if (clip_index != (foolV.mMediaClips.size() - 1)) {
                    mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(75));
                    loading();
                }
            } else {
                if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_POS") < foolV.getCacheInt("RCP_PARAM_PLAYBACK_OUT_POINT")) {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_POS", foolV.getCacheInt("RCP_PARAM_PLAYBACK_OUT_POINT"));
                } else {
                    mRCP.setParameter("RCP_PARAM_PLAYBACK_POS", foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LENGTH") - 1);
                }
            }

        } else if (imBut.equals(pb_loop)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(79));

        } else if (imBut.equals(pb_flag_prev)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(148));

        } else if (imBut.equals(pb_flag_next)) {
            mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(147));

        } else if (imBut.equals(playback_help_b)) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from foolV.context, which need not be
            // an Activity.
            Intent intent = new Intent(foolV.context, foolActivity_help.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "PLAYBACK SHORTCUTS");
            intent.putExtra("text", getString(R.string.help_playback).toUpperCase());
            intent.putExtra("color", "#FF20FF20");
            foolV.context.startActivity(intent);

        } else if (imBut.equals(playback_softkeys_b)) {
            // no action

        } else if (imBut.equals(playback_rec_pb_b)) {
            // Writing playback state 0 leaves playback; the update for that state closes this
            // fragment.
            mRCP.setParameter("RCP_PARAM_PLAYBACK_STATE", 0);

        } else if (imBut.equals(playback_media_b)) {
            // The action sheet reads actionSheetTitle, so the title is set before showActionSheet.
            foolV.actionSheetTitle = "MEDIA_PB";
            foolV.showActionSheet();

        } else if (imBut.equals(playback_power_b)) {
            foolV.actionSheetTitle = "POWER_PB";
            foolV.showActionSheet();

        } else if (imBut.equals(playback_menu_b)) {
            foolV.menuButtonAction();

        }
    }

    private void delayedPlay(int milli) {
        // Posts to the main looper so playback starts after the direction write has had the given
        // milliseconds.
        final Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                playDelayed();
            }
        }, milli);
    }

    private void playDelayed() {
        // Starting playback is a write of RCP_PARAM_PLAYBACK_PLAY with value 0.
        mRCP.setParameter("RCP_PARAM_PLAYBACK_PLAY", 0);
    }

    // LONGPRESS
    public Button longButt;
    /**
     * True from ACTION_DOWN on a long-press button until release, cancel, moving out, or the hold
     * completing; checkLong keeps polling only while it is set.
     */
    public boolean clickBegin = false;
    /**
     * Time of ACTION_DOWN in milliseconds, the start point for the hold duration.
     */
    public long mili = 0;

    /**
     * Polls every 10 ms while the button is held. With foolV.longPress at 1000 and 250 ms held, p
     * = 100 − (750 × 100 / 1000) = 25; the bar appears above 10 and the long click fires above 99.
     */
    public Runnable checkLong = new Runnable() {
        @Override
        public void run() {
            if (clickBegin == true) {
                long dur = System.currentTimeMillis() - mili;
                int p = 100 - (int) (((foolV.longPress - dur) * 100) / foolV.longPress);
                longClickprogressBar.setProgress(p);
                if (p > 10) {
                    longClickprogressBar.setVisibility(View.VISIBLE);
                }
                if (p > 99) {
                    longClickprogressBar.setVisibility(View.INVISIBLE);
                    // Clearing clickBegin makes the next poll stop and keeps the later ACTION_UP
                    // from also counting as a tap.
                    clickBegin = false;
                    longButt.setAlpha(1.0f);
                    final Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            longClick(longButt);
                            foolV.tick();
                        }
                    }, 1);
                }
                // Re-posts through the registered fragment's view; after the long click fires, one
                // more run finds clickBegin false and stops.
                foolV.aPlaybackFragment.getView().postDelayed(this, 10);
            }
        }
    };

    private void longPressPlusSetup(final Button mBut) {
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares getAction() directly, so only single-pointer events match these
                // branches; the listener returns true for every event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    longClickprogressBar.setProgress(0);
                    clickBegin = true;
                    mili = System.currentTimeMillis();
                    longButt = mBut;
                    v.setAlpha(0.7f);
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // Runs the first poll at once on the UI thread; it then schedules itself until
                    // the hold ends.
                    checkLong.run();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap is counted only if the hold did not already complete and the release
                    // lies inside the view.
                    if (clickBegin == true) {
                        clickBegin = false;
                        longClickprogressBar.setVisibility(View.INVISIBLE);
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            v.setAlpha(1.0f);
                        } else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Sliding off the button cancels both the tap and the long press.
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        longClickprogressBar.setVisibility(View.INVISIBLE);
                        clickBegin = false;
                        v.setAlpha(1.0f);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    longClickprogressBar.setVisibility(View.INVISIBLE);
                    clickBegin = false;
                    v.setAlpha(1.0f);
                }
                return true;
            }
        });
    }

    private void longClick(Button mBut) {
        // Fills the shared dialog settings before showDialog: whole numbers from 0 to 1000, digits
        // only, up to 7 characters, starting from the cached speed.
        if (mBut.equals(pb_speed)) {
            foolV.resetDialog();
            foolV.dialogTitle = "PLAYBACK SPEED";
            foolV.dialogSetButTitle = "SET SPEED";
            foolV.dialogColorCode = "#009900";
            foolV.dialogParam = "RCP_PARAM_PLAYBACK_SPEED";
            foolV.dialogParentID = 55;
            foolV.dialogInputType = 2;
            foolV.dialogMin = 0;
            foolV.dialogMax = 1000;
            foolV.dialogDivider = 1;
            foolV.dialogDigits = 0;
            foolV.dialogStep = 1;
            foolV.dialogPrefix = "";
            foolV.dialogSuffix = "";
            foolV.dialogIsNumeric = true;
            foolV.dialogMaxLenght = 7;
            foolV.dialogWhiteList = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            foolV.dialogCurrentValue = foolV.getCacheInt("RCP_PARAM_PLAYBACK_SPEED");
            foolV.showDialog();
        }
    }

}
