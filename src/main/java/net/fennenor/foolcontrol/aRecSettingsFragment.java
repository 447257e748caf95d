/*
 * Drives a record-settings panel for a camera reached through an RCPCamera. It inflates the
 * layout, binds each control, and fills them from camera values that come back through
 * onUpdateInt, onUpdateString, onUpdate and onStatusUpdate after refreshValues asks the camera for
 * them. Taps pass through one of three touch wrappers into buttonAction, imageButtonAction or
 * longClick. Those open pickers, dialogs or injected menus, or write parameters and key actions
 * back through mRCP. Many labels read other parameters from the foolV cache, so what they show
 * depends on those values having arrived. The long-press buttons share clickBegin, mili and
 * longButt with the checkLong poller, and all touch wrappers share the rect field.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvalix.rcp.RCPCamera;

import java.util.Random;

/**
 * mRCP is used throughout but is not declared here, so it is inherited from CameraUIFragment,
 * whose constructor takes the camera.
 */
public class aRecSettingsFragment extends CameraUIFragment {
	/**
	 * Root of the inflated layout; every findViewById in onCreateView goes through it, and
	 * onCreateView returns it as the fragment's view.
	 */
	private ViewGroup mRootView;
	private Button RS_prerec_b;
	private Button RS_preRECdur_b;
	/**
	 * One progress bar shared by all long-press buttons; checkLong fills it while a press is held,
	 * and release, cancel or dragging out hides it again.
	 */
	private ProgressBar RS_longClick_progressBar;
	private Button RS_trigger_b;
	/**
	 * The interval, pre/post and speed-ramp layouts are shown or hidden together from the record
	 * mode in onUpdateInt, and at most one of them is visible for a given mode.
	 */
	private LinearLayout RS_interval_lay;
	private LinearLayout RS_prepost_lay;
	private LinearLayout RS_speedramp_lay;
	private LinearLayout RS_fileformat_bar;
	/**
	 * Coloured strip whose colour follows the record state in onUpdate; in the idle RECORD state
	 * it is set to GONE, so it takes no layout space.
	 */
	private View RS_recBar;

	private ImageButton RS_close_ib;
	private ImageButton RS_DNXimage_ib;
	private ImageButton RS_help_ib;
	private ImageButton RS_menu_ib;
	private ImageButton RS_PRORESimage_ib;
	private ImageButton RS_R3Dimage_ib;
	/**
	 * Both spinner images start invisible; showProgress spins them and hideProgress stops them,
	 * and the format spinner is hidden again when a new format name arrives.
	 */
	private ImageButton RS_progress_ib;
	private ImageButton RS_format_progress_ib;

	private Button RS_Tcal_b;
	private Button RS_Ecal_b;
	private Button RS_rec_b;
	private Button RS_REDCode_b;
	private Button RS_frameProc_b;
	private Button RS_frameProcNum_b;
	private Button RS_frameLim_b;
	private Button RS_format_b;
	private Button RS_timelapse_b;
	private Button RS_interval_b;
	private Button RS_preF_b;
	private Button RS_postF_b;
	private Button RS_fileformat_b;
	private Button RS_codec_b;
	private Button RS_lookAround_b;
	private Button RS_storage_b;
	private Button RS_exposure_b;
	private Button RS_SRsetup_b;
	private Button RS_SRA_b;
	private Button RS_SRB_b;
	private Button RS_SRC_b;
	private Button RS_SRD_b;
	private Button RS_SRreset_b;
	private Button RS_recMode_b;
	private Button RS_temp_b;
	private Button RS_mediaVal_b;
	private Button RS_HDRx_b;
	private Button RS_GPI_b;
	private Button RS_motionM_b;
	private Button RS_calib_b;
	private Button RS_calibName_b;
	private Button RS_timecode_b;
	private Button RS_sound_b;
	private Button RS_clipname_b;
	private Button RS_kippertie_b;
	private Button RS_projFPS_b;
	private Button RS_varispeed_b;
	private Button RS_sensorFPS_b;

	private Button RS_FF_b;
	private Button RS_21_b;
	private Button RS_WS_b;
	private Button RS_HD_b;
	private Button RS_ANA2_b;
	private Button RS_ANA13_b;
	private Button RS_65_b;
	private Button RS_32_b;
	private Button RS_41_b;
	private Button RS_81_b;

	/**
	 * These labels are Buttons, not TextViews, and their visibility follows whether the camera
	 * supports the record file format and which proxy codec states are active.
	 */
	private Button RS_codecFPS_lab;
	private Button RS_codecPix_lab;
	private Button RS_codecRes;
	private Button RS_exposure_lab;
	private Button RS_media_lab;
	private Button RS_temperature_lab;
	private Button RS_R3DpixelSize_lab;
	/**
	 * Hidden at the start of every record-state update and shown again only for the idle RECORD
	 * state.
	 */
	private ImageButton recIcon;

	/**
	 * Bounds of the pressed view in its parent's coordinates, captured on ACTION_DOWN; it is one
	 * field shared by all three touch wrappers, so it always holds the most recent press.
	 */
	private Rect rect;

	/**
	 * True from a long-press ACTION_DOWN until release, cancel, dragging out or the long press
	 * firing; checkLong keeps rescheduling itself only while it is true.
	 */
	public boolean clickBegin = false;
	/**
	 * Press start time from System.currentTimeMillis; checkLong measures the held duration against
	 * it.
	 */
	public long mili = 0;

	/**
	 * The camera is handed straight to the superclass; no view work happens until onCreateView.
	 */
	public aRecSettingsFragment(RCPCamera camera) {
		super(camera);
	}

	// Polls while a long-press button is held, filling the progress bar and firing longClick when complete
	public Runnable checkLong = new Runnable() {
		@Override
		public void run() {
			// When clickBegin is false the runnable does nothing and does not repost, so it stops
			// on its own after the press ends.
			if (clickBegin) {
				long dur = (System.currentTimeMillis() - mili);
				// Progress is the held share of foolV.longPress in percent, using integer
				// division. With a longPress of 1000 ms and 250 ms held: (1000-250)*100/1000 = 75,
				// so p = 25.
				int p = 100-(int)((foolV.longPress-dur)*100/foolV.longPress);
				RS_longClick_progressBar.setProgress(p);
				// A press released before it passes 10% never shows the bar, so ordinary taps do
				// not flash it.
				if (p>10) RS_longClick_progressBar.setVisibility(View.VISIBLE);
				// Once p reaches 100 the press counts as long. Clearing clickBegin here makes the
				// later ACTION_UP skip the short-tap action in longPressPlusSetup.
				if (p>99){
					RS_longClick_progressBar.setVisibility(View.INVISIBLE);
					clickBegin = false;
					longButt.setAlpha(1);
					// longClick is posted to the main looper with a 1 ms delay, so it runs after
					// this polling pass rather than inside it.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							longClick(longButt); foolV.tick();
						}
					}, 1);
				}
				// Polls again every 10 ms through the view of the instance stored in
				// foolV.aRecSettingsFragment, which onCreate sets. After firing, this still posts
				// one more pass, which ends at once because clickBegin is now false.
				foolV.aRecSettingsFragment.getView().postDelayed(checkLong,10);
			}
		}
	};
	/**
	 * The long-press button currently held; set on ACTION_DOWN and passed to longClick when
	 * checkLong fires.
	 */
	public Button longButt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance on foolV; checkLong reaches its own view through this reference,
		// so it must be set before any long press starts.
		foolV.aRecSettingsFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters and the fragment
		// system attaches the returned view.
		mRootView = (ViewGroup) inflater.inflate(
				R.layout.a_recsettings_fragment, container, false);

		RS_longClick_progressBar = (ProgressBar)mRootView.findViewById(R.id.RS_longClick_progressBar);

		RS_interval_lay = (LinearLayout)mRootView.findViewById(R.id.RS_interval_lay);
		RS_prepost_lay = (LinearLayout)mRootView.findViewById(R.id.RS_prepost_lay);
		RS_speedramp_lay = (LinearLayout)mRootView.findViewById(R.id.RS_speedramp_lay);
		RS_fileformat_bar = (LinearLayout)mRootView.findViewById(R.id.RS_fileformat_bar);

		RS_recBar = (View)mRootView.findViewById(R.id.RS_recBar);

		RS_close_ib = (ImageButton)mRootView.findViewById(R.id.RS_close_ib);
		RS_DNXimage_ib = (ImageButton)mRootView.findViewById(R.id.RS_DNXimage_ib);
		RS_help_ib = (ImageButton)mRootView.findViewById(R.id.RS_help_ib);
		RS_menu_ib = (ImageButton)mRootView.findViewById(R.id.RS_menu_ib);
		RS_PRORESimage_ib = (ImageButton)mRootView.findViewById(R.id.RS_PRORESimage_ib);
		RS_R3Dimage_ib = (ImageButton)mRootView.findViewById(R.id.RS_R3Dimage_ib);
		RS_progress_ib = (ImageButton)mRootView.findViewById(R.id.RS_progress_ib);
		RS_format_progress_ib = (ImageButton)mRootView.findViewById(R.id.RS_format_progress_ib);
		// Both spinners begin hidden; the format one becomes visible only through clearFormat.
		RS_progress_ib.setVisibility(View.INVISIBLE);
		RS_format_progress_ib.setVisibility(View.INVISIBLE);

		RS_codecFPS_lab = (Button)mRootView.findViewById(R.id.RS_codecFPS_lab);
		RS_codecPix_lab = (Button)mRootView.findViewById(R.id.RS_codecPix_lab);
		RS_codecRes = (Button)mRootView.findViewById(R.id.RS_codecRes);
		RS_exposure_lab = (Button)mRootView.findViewById(R.id.RS_exposure_lab);
		RS_media_lab = (Button)mRootView.findViewById(R.id.RS_media_lab);
		RS_temperature_lab = (Button)mRootView.findViewById(R.id.RS_temperature_lab);
		RS_R3DpixelSize_lab = (Button)mRootView.findViewById(R.id.RS_R3DpixelSize_lab);
		recIcon = (ImageButton)mRootView.findViewById(R.id.recIcon);

		RS_21_b = (Button)mRootView.findViewById(R.id.RS_21_b);
		RS_32_b = (Button)mRootView.findViewById(R.id.RS_32_b);
		RS_41_b = (Button)mRootView.findViewById(R.id.RS_41_b);
		RS_65_b = (Button)mRootView.findViewById(R.id.RS_65_b);
		RS_81_b = (Button)mRootView.findViewById(R.id.RS_81_b);

		RS_ANA13_b = (Button)mRootView.findViewById(R.id.RS_ANA13_b);
		RS_ANA2_b = (Button)mRootView.findViewById(R.id.RS_ANA2_b);
		RS_calib_b = (Button)mRootView.findViewById(R.id.RS_calib_b);
		RS_calibName_b = (Button)mRootView.findViewById(R.id.RS_calibName_b);

		RS_clipname_b = (Button)mRootView.findViewById(R.id.RS_clipname_b);
		RS_codec_b = (Button)mRootView.findViewById(R.id.RS_codec_b);
		RS_Ecal_b = (Button)mRootView.findViewById(R.id.RS_Ecal_b);
		RS_exposure_b = (Button)mRootView.findViewById(R.id.RS_exposure_b);
		RS_FF_b = (Button)mRootView.findViewById(R.id.RS_FF_b);
		RS_fileformat_b = (Button)mRootView.findViewById(R.id.RS_fileformat_b);
		RS_format_b = (Button)mRootView.findViewById(R.id.RS_format_b);
		RS_frameLim_b = (Button)mRootView.findViewById(R.id.RS_frameLim_b);
		RS_frameProc_b = (Button)mRootView.findViewById(R.id.RS_frameProc_b);
		RS_frameProcNum_b = (Button)mRootView.findViewById(R.id.RS_frameProcNum_b);
		RS_GPI_b = (Button)mRootView.findViewById(R.id.RS_GPI_b);
		RS_HD_b = (Button)mRootView.findViewById(R.id.RS_HD_b);
		RS_HDRx_b = (Button)mRootView.findViewById(R.id.RS_HDRx_b);
		RS_interval_b = (Button)mRootView.findViewById(R.id.RS_interval_b);
		RS_kippertie_b = (Button)mRootView.findViewById(R.id.RS_kippertie_b);
		RS_lookAround_b = (Button)mRootView.findViewById(R.id.RS_lookAround_b);
		RS_mediaVal_b = (Button)mRootView.findViewById(R.id.RS_mediaVal_b);
		RS_motionM_b = (Button)mRootView.findViewById(R.id.RS_motionM_b);
		RS_postF_b = (Button)mRootView.findViewById(R.id.RS_postF_b);
		RS_preF_b = (Button)mRootView.findViewById(R.id.RS_preF_b);
		RS_prerec_b = (Button)mRootView.findViewById(R.id.RS_prerec_b);
		RS_preRECdur_b = (Button)mRootView.findViewById(R.id.RS_preRECdur_b);
		RS_projFPS_b = (Button)mRootView.findViewById(R.id.RS_projFPS_b);
		RS_rec_b = (Button)mRootView.findViewById(R.id.RS_rec_b);
		RS_recMode_b = (Button)mRootView.findViewById(R.id.RS_recMode_b);
		RS_REDCode_b = (Button)mRootView.findViewById(R.id.RS_REDCode_b);
		RS_sensorFPS_b = (Button)mRootView.findViewById(R.id.RS_sensorFPS_b);
		RS_sound_b = (Button)mRootView.findViewById(R.id.RS_sound_b);
		RS_SRA_b = (Button)mRootView.findViewById(R.id.RS_SRA_b);
		RS_SRB_b = (Button)mRootView.findViewById(R.id.RS_SRB_b);
		RS_SRC_b = (Button)mRootView.findViewById(R.id.RS_SRC_b);
		RS_SRD_b = (Button)mRootView.findViewById(R.id.RS_SRD_b);
		RS_SRreset_b = (Button)mRootView.findViewById(R.id.RS_SRreset_b);
		RS_SRsetup_b = (Button)mRootView.findViewById(R.id.RS_SRsetup_b);
		RS_storage_b = (Button)mRootView.findViewById(R.id.RS_storage_b);
		RS_Tcal_b = (Button)mRootView.findViewById(R.id.RS_Tcal_b);
		RS_temp_b = (Button)mRootView.findViewById(R.id.RS_temp_b);
		RS_timecode_b = (Button)mRootView.findViewById(R.id.RS_timecode_b);
		RS_timelapse_b = (Button)mRootView.findViewById(R.id.RS_timelapse_b);
		RS_trigger_b = (Button)mRootView.findViewById(R.id.RS_trigger_b);
		RS_varispeed_b = (Button)mRootView.findViewById(R.id.RS_varispeed_b);
		RS_WS_b = (Button)mRootView.findViewById(R.id.RS_WS_b);

		// The six info labels get the bold font and the same foolText setup before any camera
		// value has arrived.
		foolV.setFont(RS_codecPix_lab, "bold");
		foolV.setFont(RS_codecFPS_lab, "bold");
		foolV.setFont(RS_temperature_lab, "bold");
		foolV.setFont(RS_exposure_lab, "bold");
		foolV.setFont(RS_media_lab, "bold");
		foolV.setFont(RS_R3DpixelSize_lab, "bold");
		
		foolV.foolText(RS_codecPix_lab, -1, false, "**foolauto**", 2, true, false);
		foolV.foolText(RS_codecFPS_lab, -1, false, "**foolauto**", 2, true, false);
		foolV.foolText(RS_temperature_lab, -1, false, "**foolauto**", 2, true, false);
		foolV.foolText(RS_exposure_lab, -1, false, "**foolauto**", 2, true, false);
		foolV.foolText(RS_media_lab, -1, false, "**foolauto**", 2, true, false);
		foolV.foolText(RS_R3DpixelSize_lab, -1, false, "**foolauto**", 2, true, false);

		// buttonTouchSetup adds press feedback and routes a completed tap to buttonAction. A
		// button with no branch there only animates and ticks.
		buttonTouchSetup(RS_FF_b);
		buttonTouchSetup(RS_21_b);
		buttonTouchSetup(RS_WS_b);
		buttonTouchSetup(RS_HD_b);
		buttonTouchSetup(RS_format_b);
		buttonTouchSetup(RS_ANA2_b);
		buttonTouchSetup(RS_ANA13_b);
		buttonTouchSetup(RS_32_b);
		buttonTouchSetup(RS_65_b);
		buttonTouchSetup(RS_41_b);
		buttonTouchSetup(RS_81_b);
		buttonTouchSetup(RS_recMode_b);
		buttonTouchSetup(RS_timelapse_b);
		buttonTouchSetup(RS_interval_b);
		buttonTouchSetup(RS_preF_b);
		buttonTouchSetup(RS_postF_b);

		buttonTouchSetup(RS_SRsetup_b);
		buttonTouchSetup(RS_SRA_b);
		buttonTouchSetup(RS_SRB_b);
		buttonTouchSetup(RS_SRC_b);
		buttonTouchSetup(RS_SRD_b);
		buttonTouchSetup(RS_SRreset_b);

		buttonTouchSetup(RS_projFPS_b);
		buttonTouchSetup(RS_varispeed_b);
		buttonTouchSetup(RS_sensorFPS_b);
		buttonTouchSetup(RS_storage_b);
		buttonTouchSetup(RS_lookAround_b);
		buttonTouchSetup(RS_REDCode_b);
		buttonTouchSetup(RS_fileformat_b);
		buttonTouchSetup(RS_codec_b);
		// RS_codecRes is one of the label Buttons, but it is wired as a tappable button that opens
		// the codec resolution picker.
		buttonTouchSetup(RS_codecRes);

		buttonTouchSetup(RS_frameProc_b);
		buttonTouchSetup(RS_frameProcNum_b);
		buttonTouchSetup(RS_frameLim_b);
		buttonTouchSetup(RS_trigger_b);
		buttonTouchSetup(RS_preRECdur_b);
		buttonTouchSetup(RS_rec_b);
		buttonTouchSetup(RS_calib_b);
		buttonTouchSetup(RS_Tcal_b);
		buttonTouchSetup(RS_Ecal_b);
		buttonTouchSetup(RS_calibName_b);
		buttonTouchSetup(RS_temp_b);

		// Exposure and media value use the long-press wrapper: a short tap runs buttonAction, and
		// holding for foolV.longPress runs longClick instead.
		longPressPlusSetup(RS_exposure_b);
		longPressPlusSetup(RS_mediaVal_b);

		buttonTouchSetup(RS_HDRx_b);
		buttonTouchSetup(RS_clipname_b);
		buttonTouchSetup(RS_motionM_b);
		buttonTouchSetup(RS_GPI_b);
		buttonTouchSetup(RS_timecode_b);
		buttonTouchSetup(RS_kippertie_b);
		buttonTouchSetup(RS_sound_b);

		// The pre-record button also uses the long-press wrapper; a tap sends a key action and a
		// hold opens the pre-record menu.
		longPressPlusSetup(RS_prerec_b);

		// The R3D, PRORES and DNX images get the same press feedback, but imageButtonAction acts
		// only on help, close and menu.
		imageButtonTouchSetup(RS_close_ib);
		imageButtonTouchSetup(RS_help_ib);
		imageButtonTouchSetup(RS_R3Dimage_ib);
		imageButtonTouchSetup(RS_PRORESimage_ib);
		imageButtonTouchSetup(RS_DNXimage_ib);
		imageButtonTouchSetup(RS_menu_ib);

		return mRootView;
	}

	@Override
	public void refreshValues() {
		super.refreshValues();
		
		// The red accent overrides are reapplied on every refresh, before the parameter requests
		// go out.
		foolV.colorAccentOverride = R.color.foolRED;
		foolV.colorAccentDarkOverride = R.color.deepRED;

		// MULTIPLY with opaque red tints both spinner drawables red while keeping their alpha.
		RS_progress_ib.getDrawable().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
		RS_format_progress_ib.getDrawable().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);

		// The motion-mount button appears only when the cached ND value is non-zero; a missing
		// cache value that reads as 0 keeps it hidden.
		if (foolV.getCacheInt("RCP_PARAM_ND_VAL")!=0){
			RS_motionM_b.setVisibility(View.VISIBLE);
		} else {
			RS_motionM_b.setVisibility(View.INVISIBLE);
		}

		// Each request names a parameter that the update callbacks below match by the same string.
		// Because refreshValues does not wait for replies, the labels change as the replies
		// arrive.
		mRCP.getParameter("RCP_PARAM_RECORD_FILE_FORMAT");
		mRCP.getParameter("RCP_PARAM_RECORD_FORMAT_NAME");
		mRCP.getParameter("RCP_PARAM_RECORD_MODE");
		mRCP.getParameter("RCP_PARAM_RECORD_STATE");

		mRCP.getParameter("RCP_PARAM_RECORD_QUICKTIME_STATE");
		mRCP.getParameter("RCP_PARAM_RECORD_REDCODE_RAW_STATE");
		mRCP.getParameter("RCP_PARAM_RECORD_MXF_STATE");
		mRCP.getParameter("RCP_PARAM_PRORES_DIMENSION");
		mRCP.getParameter("RCP_PARAM_MXF_DIMENSION");

		mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_CODEC");
		mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_CODEC_RESOLUTION");
		mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_CODEC");
		mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_CODEC_RESOLUTION");
		mRCP.getParameter("RCP_PARAM_PRORES_ENCODE_FRAMERATE");
		mRCP.getParameter("RCP_PARAM_MXF_ENCODE_FRAMERATE");
		mRCP.getParameter("RCP_PARAM_RECORD_VIDEO_MXF_COMPRESSION_ID");

		mRCP.getParameter("RCP_PARAM_MIN_REDCODE");
		mRCP.getParameter("RCP_PARAM_SENSOR_FRAME_RATE");
		mRCP.getParameter("RCP_PARAM_PROJECT_FRAME_RATE");
		mRCP.getParameter("RCP_PARAM_PRIMARY_STORAGE");
		mRCP.getParameter("RCP_PARAM_FORMAT_DIMENSIONS_PIXELS");
		mRCP.getParameter("RCP_PARAM_CLIP_NAME");
		mRCP.getParameter("RCP_PARAM_FRAME_PROCESSING_MODE");
		mRCP.getParameter("RCP_PARAM_FRAME_PROCESSING_NUM");
		mRCP.getParameter("RCP_PARAM_PRE_RECORD_DURATION");
		mRCP.getParameter("RCP_PARAM_CALIBRATION_ENTRY");
		mRCP.getParameter("RCP_PARAM_CALIBRATION_STATUS");

		mRCP.getParameter("RCP_PARAM_SENSOR_TEMP");
		mRCP.getParameter("RCP_PARAM_CORE_TEMP");
		mRCP.getParameter("RCP_PARAM_RECORD_FORMAT");
		mRCP.getParameter("RCP_PARAM_CLIP_NAME");
		mRCP.getParameter("RCP_PARAM_EXPOSURE_DISPLAY");
		mRCP.getParameter("RCP_PARAM_OLPF_TYPE");
		mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_LABEL");
		mRCP.getParameter("RCP_PARAM_MEDIA_TIME_REMAINING");
		mRCP.getParameter("RCP_PARAM_MEDIA_DISPLAY_VAL");

		// Requests for the integration times are sent, but no callback in this class matches these
		// names.
		mRCP.getParameter("RCP_PARAM_MM_INTEGRATION_TIME");
		mRCP.getParameter("RCP_PARAM_EXPOSURE_INTEGRATION_TIME");

		mRCP.getParameter("RCP_PARAM_RAMP_A_FPS");
		mRCP.getParameter("RCP_PARAM_RAMP_B_FPS");
		mRCP.getParameter("RCP_PARAM_RAMP_C_FPS");
		mRCP.getParameter("RCP_PARAM_RAMP_D_FPS");
		mRCP.getParameter("RCP_PARAM_RAMP_A_DURATION");
		mRCP.getParameter("RCP_PARAM_RAMP_B_DURATION");
		mRCP.getParameter("RCP_PARAM_RAMP_C_DURATION");
		mRCP.getParameter("RCP_PARAM_RAMP_D_DURATION");
		mRCP.getParameter("RCP_PARAM_RAMP_RESET_DURATION");

		mRCP.getParameter("RCP_PARAM_RECORD_LIMIT_ENABLE");
		mRCP.getParameter("RCP_PARAM_RECORD_LIMIT_FRAMES");

		mRCP.getParameter("RCP_PARAM_RECORD_TIMELAPSE_FRAMES");
		mRCP.getParameter("RCP_PARAM_RECORD_TIMELAPSE_INTERVAL");
		mRCP.getParameter("RCP_PARAM_RECORD_PRE_FRAME_COUNT");
		mRCP.getParameter("RCP_PARAM_RECORD_POST_FRAME_COUNT");

		mRCP.getParameter("RCP_PARAM_VARISPEED_MODE");
		mRCP.getParameter("RCP_PARAM_TIMECODE_STATE");
		mRCP.getParameter("RCP_PARAM_RECORD_FORMAT_LOOKAROUND");

		// getstatus requests are answered through onStatusUpdate, which enables or hides the
		// matching buttons.
		mRCP.getstatus("RCP_PARAM_FRAME_PROCESSING_NUM");

		mRCP.getstatus("RCP_PARAM_REDCODE");
		mRCP.getstatus("RCP_PARAM_FRAME_TAG");

		// The file-format button and the four codec labels all follow a single support check: 0
		// hides them, any other value shows them. updateProxy may hide the codec views again
		// afterwards.
		RS_fileformat_b.setVisibility(mRCP.getIsSupported("RCP_PARAM_RECORD_FILE_FORMAT")==0?View.INVISIBLE:View.VISIBLE);
		RS_fileformat_b.setVisibility(mRCP.getIsSupported("RCP_PARAM_RECORD_FILE_FORMAT")==0?View.INVISIBLE:View.VISIBLE);
		RS_codec_b.setVisibility(mRCP.getIsSupported("RCP_PARAM_RECORD_FILE_FORMAT")==0?View.INVISIBLE:View.VISIBLE);
		RS_codecFPS_lab.setVisibility(mRCP.getIsSupported("RCP_PARAM_RECORD_FILE_FORMAT")==0?View.INVISIBLE:View.VISIBLE);
		RS_codecPix_lab.setVisibility(mRCP.getIsSupported("RCP_PARAM_RECORD_FILE_FORMAT")==0?View.INVISIBLE:View.VISIBLE);
		RS_codecRes.setVisibility(mRCP.getIsSupported("RCP_PARAM_RECORD_FILE_FORMAT")==0?View.INVISIBLE:View.VISIBLE);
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
		// listHeader is '|'-separated in the order title, count, current, write permission, read
		// permission, busy and supported. Fewer than seven fields, or a non-numeric one, makes
		// this method throw.
		String[] headers = listHeader.split("\\|");
		String[] flags = listFlags.split("\\|");
		String title = headers[0];
		int num = Integer.parseInt(headers[1]);
		int current = Integer.parseInt(headers[2]);
		int writePerm = Integer.parseInt(headers[3]);
		int readPerm = Integer.parseInt(headers[4]);
		int isBusy = Integer.parseInt(headers[5]);
		int isSupported = Integer.parseInt(headers[6]);
	}

	@Override
	public void onStatusUpdate(String id, String paramName, int isEnabled,
			int isEnabledValid, int isSupported, int isSupportedValid) {
		// Only isEnabled is read. Exactly 1 enables or shows the control, and any other value,
		// including an invalid one, disables or hides it.
		if (paramName.equals("RCP_PARAM_PRE_RECORD")) {
			RS_prerec_b.setVisibility(isEnabled==1?View.VISIBLE:View.INVISIBLE);
			RS_preRECdur_b.setVisibility(isEnabled==1?View.VISIBLE:View.INVISIBLE);
		} else if  (paramName.equals("RCP_PARAM_REDCODE")) {
			// Disabled buttons are also dimmed to half alpha, so the state is visible without a
			// press.
			RS_REDCode_b.setEnabled((isEnabled==1)?true:false);
			RS_REDCode_b.setAlpha((isEnabled==1)?1:0.5f);
		} else if  (paramName.equals("RCP_PARAM_FRAME_PROCESSING_MODE")) {
			RS_frameProc_b.setEnabled((isEnabled==1)?true:false);
			RS_frameProc_b.setAlpha((isEnabled==1)?1:0.5f);
		} else if  (paramName.equals("RCP_PARAM_FRAME_PROCESSING_NUM")) {
			RS_frameProcNum_b.setVisibility((isEnabled==1)?View.VISIBLE:View.INVISIBLE);
		} else if  (paramName.equals("RCP_PARAM_RECORD_LIMIT_ENABLE")) {
			RS_frameLim_b.setEnabled((isEnabled==1)?true:false);
			RS_frameLim_b.setAlpha((isEnabled==1)?1:0.5f);
		} else if  (paramName.equals("RCP_PARAM_FRAME_TAG")) {
		}
	}

	@Override
	public void onUpdateString(String id, String param) {
		// The decorated message is split on ';', with the parameter name at index 0 and the value
		// at index 1. The format-name branch also reads index 2 and the media-value branch reads
		// index 3, so shorter messages for those names throw.
		String[] params = foolV.decorated(param).split(";");

		if (params[0].equals("RCP_PARAM_PRIMARY_STORAGE"))
			foolV.foolText(RS_storage_b, -1, false, params[1], 13, true, false);
			
		// Calibration entry names are shown with a size argument of 20, unlike the storage label.
		if (params[0].equals("RCP_PARAM_CALIBRATION_ENTRY")){
			foolV.foolText(RS_calibName_b, 20, false, params[1], -1, true, false);
		}

		// "3rd Party" requests the emulated type and name and shows the kippertie button. "NONE"
		// leaves the button as it was, and any other value hides it.
		if (params[0].equals("RCP_PARAM_OLPF_TYPE")){
			String x = params[1];
			if (x.equals("NONE")){
			} else if (x.equals("3rd Party")){
				mRCP.getParameter("RCP_PARAM_OLPF_THIRD_PARTY_EMULATED_TYPE");
				mRCP.getParameter("RCP_PARAM_OLPF_THIRD_PARTY_NAME");
				RS_kippertie_b.setVisibility(View.VISIBLE);
			} else {
				RS_kippertie_b.setVisibility(View.INVISIBLE);
			}
		}

		// The pixel-size label stays hidden until the first dimensions string arrives, then stays
		// visible.
		if (params[0].equals("RCP_PARAM_FORMAT_DIMENSIONS_PIXELS"))	{
			RS_R3DpixelSize_lab.setVisibility(View.VISIBLE);
			foolV.foolText(RS_R3DpixelSize_lab, -1, false, params[1], -1, true, false);
		}

		// The format button is redrawn only when the two decorated parts together differ from its
		// current text. A redraw also stops the spinner started by clearFormat and shows the
		// button again.
		if (params[0].equals("RCP_PARAM_RECORD_FORMAT_NAME"))	{
			if (!(foolV.decorated(params[1])+foolV.decorated(params[2])).equals(RS_format_b.getText())){
				hideProgress(RS_format_progress_ib);
				foolV.foolText(RS_format_b, 32, false, params[1], 13, true, true);
				RS_format_b.setVisibility(View.VISIBLE);
			}
		}
			
		if (params[0].equals("RCP_PARAM_RECORD_MODE")) {
			foolV.foolText(RS_recMode_b, 32, false, params[1], 3, true, false);
		}

		if (params[0].equals("RCP_PARAM_CLIP_NAME")) {
			// The clip name is always shown in upper case, whatever case the camera sends.
			foolV.foolText(RS_clipname_b, 30, false, params[1].toUpperCase(), -1, true, false);
		}

		if (params[0].equals("RCP_PARAM_EXPOSURE_DISPLAY")) {
			String val = params[1];
			// A value with "deg" keeps the text before " deg" and adds " °", so "180 deg" becomes
			// "180 °". A value with "°" becomes "180.0 °" from "180.0°". Other strings pass
			// unchanged.
			if (params[1].contains("deg"))val = val.split(" deg")[0]+" °"; else if (params[1].contains("°"))val = val.split("°")[0]+" °";
			foolV.foolText(RS_exposure_b, 20, true, val, -1, true, false);
		}

		if (params[0].equals("RCP_PARAM_MEDIA_DISPLAY_LABEL")) {
			foolV.foolText(RS_media_lab, -1, false, params[1], 3, true, false);
		}
		
		if (params[0].equals("RCP_PARAM_MEDIA_DISPLAY_VAL")) {
			foolV.foolText(RS_mediaVal_b, -1, false, params[1], 13, true, false);
			// The fourth field is a colour name handed to setColorX for the media value.
			foolV.setColorX(RS_mediaVal_b, params[3]);
		}
		
		if (params[0].equals("RCP_PARAM_RECORD_FILE_FORMAT")) {
			foolV.foolText(RS_fileformat_b, -1, false, params[1], 13, true, false);
		}
		
		if (params[0].equals("RCP_PARAM_FRAME_PROCESSING_MODE")) {
			foolV.foolText(RS_frameProc_b, -1, false, params[1], 3, true, false);
		}
	}

	@Override
	public void onUpdateInt(String id, String param, int value) {
		// The record mode sets the trigger label and enabled state, the pre-record buttons and
		// which mode layout shows. The flags start false, so each mode shows at most one layout.
		if (param.equals("RCP_PARAM_RECORD_MODE")) {
			boolean interval = false;
			boolean prePost = false;
			boolean speedRamp = false;
			String mfT = "";
			// Only mode 0 keeps white text; every other mode, including unknown ones, turns the
			// mode label red.
			if (value == 0) {
				RS_recMode_b.setTextColor(foolV.getColorX(R.color.white));
			} else {
				RS_recMode_b.setTextColor(foolV.getColorX(R.color.foolRED));
			}
			switch (value) {
				case 0:
					// NORMAL
					mfT = "Mark Frame";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.VISIBLE);
					RS_preRECdur_b.setVisibility(View.VISIBLE);
					break;
				case 1:
					// INTERVAL RECORDING
					interval = true;
					// Interval recording clears and disables the trigger; mfT stays "" so the
					// later foolText call also writes an empty label.
					RS_trigger_b.setText("");
					RS_trigger_b.setEnabled(false);
					RS_prerec_b.setVisibility(View.INVISIBLE);
					RS_preRECdur_b.setVisibility(View.INVISIBLE);
					break;
				case 2:
					// PRE/POST
					prePost = true;
					mfT = "Trigger Frame";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.INVISIBLE);
					RS_preRECdur_b.setVisibility(View.INVISIBLE);
					break;

				case 3:
					// SPEED RAMP
					speedRamp = true;
					mfT = "Mark Frame";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.VISIBLE);
					RS_preRECdur_b.setVisibility(View.VISIBLE);
					break;

				// Mode 4 treats the trigger like interval recording but shows none of the three
				// mode layouts.
				case 4:
					RS_trigger_b.setText("");
					RS_trigger_b.setEnabled(false);
					RS_prerec_b.setVisibility(View.INVISIBLE);
					RS_preRECdur_b.setVisibility(View.INVISIBLE);
					break;

				case 5:
					mfT = "Mark Frame";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.INVISIBLE);
					RS_preRECdur_b.setVisibility(View.INVISIBLE);
					break;

				// Mode 6 shows the pre/post layout like mode 2 but labels the trigger "Trigger
				// Burst".
				case 6:
					prePost = true;
					mfT = "Trigger Burst";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.INVISIBLE);
					RS_preRECdur_b.setVisibility(View.INVISIBLE);
					break;

				case 7:
					mfT = "Trigger Frame";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.INVISIBLE);
					RS_preRECdur_b.setVisibility(View.INVISIBLE);
					break;

				// Modes 8 and 9 keep the pre-record buttons visible, differing only in the trigger
				// label.
				case 8:
					mfT = "Trigger Frame";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.VISIBLE);
					RS_preRECdur_b.setVisibility(View.VISIBLE);
					break;

				case 9:
					mfT = "Mark Frame";
					RS_trigger_b.setEnabled(true);
					RS_prerec_b.setVisibility(View.VISIBLE);
					RS_preRECdur_b.setVisibility(View.VISIBLE);
					break;
				// An unknown mode leaves mfT empty and leaves the trigger's enabled state and the
				// pre-record buttons as they were; only the text and layouts change.
				default:
					break;
			}
			// The trigger label is written once after the switch, so each case only has to choose
			// the text.
			foolV.foolText(RS_trigger_b , -1, false, mfT, 3, true, false);
			RS_interval_lay.setVisibility(interval ? View.VISIBLE : View.INVISIBLE);
			RS_prepost_lay.setVisibility(prePost ? View.VISIBLE : View.INVISIBLE);
			RS_speedramp_lay.setVisibility(speedRamp ? View.VISIBLE : View.INVISIBLE);
			// Requesting the record state again makes onUpdate re-evaluate the speed-ramp buttons,
			// which depend on the cached mode being 3.
			mRCP.getParameter("RCP_PARAM_RECORD_STATE");
		}

		if (param.equals("RCP_PARAM_VARISPEED_MODE")) {
			// Varispeed mode 0 hides the varispeed button; any other value shows it. A later
			// sensor frame rate update can override this.
			if (value == 0) {
				RS_varispeed_b.setVisibility(View.INVISIBLE);
			} else {
				RS_varispeed_b.setVisibility(View.VISIBLE);
			}
		}
		if (param.equals("RCP_PARAM_PRE_RECORD_DURATION")) {
			// The pre-record duration arrives in seconds and is shown as "N Seconds", with no
			// singular form.
			foolV.foolText(RS_preRECdur_b, -1, false, value+" Seconds", 13, true, false);
		}

		if (param.equals("RCP_PARAM_REDCODE")) {
			// Compression is value/100 rounded up, shown as a ratio; 1050 gives ceil(10.5) = 11,
			// so "11:1".
			foolV.foolText(RS_REDCode_b, 34, true, (int)Math.ceil((float)value/100)+":1", -1, true, false);
			// Only a value strictly above the cached minimum is white; equal to or below the
			// minimum turns yellow.
			if (value>foolV.getCacheInt("RCP_PARAM_MIN_REDCODE")){
				RS_REDCode_b.setTextColor(foolV.getColorX(R.color.white));
			} else {
				RS_REDCode_b.setTextColor(foolV.getColorX(R.color.foolYellow));
			}
		}

		if (param.equals("RCP_PARAM_MIN_REDCODE")) {
			// When the minimum changes, REDCODE is requested again so the colour is recomputed
			// against the new minimum.
			mRCP.getParameter("RCP_PARAM_REDCODE");
		}


		if (param.equals("RCP_PARAM_PROJECT_FRAME_RATE")) {
			// The rate is value/1001 rounded to two decimals. 24000 gives 23.976 → 23.98, which
			// differs from its rounded 24, so "23.98" shows. 25025 gives 25.0, equal to 25, so the
			// whole-number form "25" shows.
			float vf = (float)Math.round(((float)value/ 1001.0f)*100.0f)/100.0f;
			float vi = (float)Math.round(vf);
			String val = "";
			if (vf == vi) { val = String.valueOf((int)vi); } else { val = String.valueOf(vf); }
			foolV.foolText(RS_projFPS_b, 24, true, val+" FPS", -1, true, false);
		}

		if (param.equals("RCP_PARAM_SENSOR_FRAME_RATE")) {
			float vf = (float)Math.round(((float)value/ 1001.0f)*100.0f)/100.0f;
			float vi = (float)Math.round(vf);
			String val = "";
			if (vf == vi) { val = String.valueOf((int)vi); } else { val = String.valueOf(vf); }
			foolV.foolText(RS_sensorFPS_b, 34, true, val+" FPS", -1, true, false);
			// The Handler binds to the calling thread's looper. The check runs 150 ms later and
			// compares the two cached rates, not this callback's value.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (foolV.getCacheInt("RCP_PARAM_SENSOR_FRAME_RATE")==foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE")){
						RS_sensorFPS_b.setTextColor(foolV.getColorX(R.color.white));
						// Equal sensor and project rates hide the varispeed button and turn the
						// sensor rate white; any mismatch shows varispeed and turns it yellow,
						// whatever VARISPEED_MODE said.
						RS_varispeed_b.setVisibility(View.INVISIBLE);
					} else {
						RS_sensorFPS_b.setTextColor(foolV.getColorX(R.color.foolYellow));
						RS_varispeed_b.setVisibility(View.VISIBLE);
					}
				}
			}, 150);
		}


		if (param.equals("RCP_PARAM_EXPOSURE_DISPLAY")) {
		}

		if (param.equals("RCP_PARAM_RAMP_A_FPS")) {
			// Ramp rates use the same /1001 scale but one decimal, so 24000 shows "24.0".
			// String.format uses the default locale, so the separator may be a comma.
			float ramp = (float)value / 1001.0f;
			RS_SRA_b.setText(String.format("%.1f", ramp));
		}
		if (param.equals("RCP_PARAM_RAMP_B_FPS")) {
			float ramp = (float)value / 1001.0f;
			RS_SRB_b.setText(String.format("%.1f", ramp));
		}
		if (param.equals("RCP_PARAM_RAMP_C_FPS")) {
			float ramp = (float)value / 1001.0f;
			RS_SRC_b.setText(String.format("%.1f", ramp));
		}
		if (param.equals("RCP_PARAM_RAMP_D_FPS")) {
			float ramp = (float)value / 1001.0f;
			RS_SRD_b.setText(String.format("%.1f", ramp));
		}

		if (param.equals("RCP_PARAM_RECORD_LIMIT_ENABLE")) {
			// Enabled turns the limit text red and requests the frame count, whose handler writes
			// the text. Disabled writes "No Frame Limit" in gray at once.
			if (value==1){
				RS_frameLim_b.setTextColor(foolV.getColorX(R.color.foolRED));
				mRCP.getParameter("RCP_PARAM_RECORD_LIMIT_FRAMES");
			} else {
				foolV.foolText(RS_frameLim_b, -1, false, "No Frame Limit", 3, true, false);
				RS_frameLim_b.setTextColor(foolV.getColorX(R.color.gray49));
			}
		}

		if (param.equals("RCP_PARAM_RECORD_LIMIT_FRAMES")) {
			// A frame count is shown only while the cached enable flag is 1, so a count that
			// arrives while disabled leaves the "No Frame Limit" text in place.
			if (foolV.getCacheInt("RCP_PARAM_RECORD_LIMIT_ENABLE")==1){
				String lim = String.format("Record Limit : %d Frames", value);
				foolV.foolText(RS_frameLim_b, -1, false, lim, 13, true, false);
			}
		}

		if (param.equals("RCP_PARAM_RECORD_TIMELAPSE_FRAMES")) {
			// "s" is appended only above 1: 1 gives "1 Frame", 3 gives "3 Frames", and 0 gives "0
			// Frame".
			String text = String.format("%d Frame", value);
			if (value > 1) text = String.format("%ss", text);
			foolV.foolText(RS_timelapse_b, -1, false, text, 13, true, false);
		}

		// 0 gives gray "No PRE Frame", 1 gives white "1 PRE Frame", and values above 1 add "s"; a
		// negative value keeps the singular white form.
		if (param.equals("RCP_PARAM_RECORD_PRE_FRAME_COUNT")) {
			String text = String.format("%d PRE Frame", value);
			int col = foolV.getColorX(R.color.white);
			if (value > 1) {
				text = String.format("%ss", text);
			} else {
				if (value == 0) {
					text = "No PRE Frame";
					col = foolV.getColorX(R.color.gray49);
				}
			}
			foolV.foolText(RS_preF_b, -1, false, text, 13, true, false);
			RS_preF_b.setTextColor(col);
		}

		// Same rules as the PRE count: gray "No POST Frame" for 0, plural above 1, and the colour
		// set after the text.
		if (param.equals("RCP_PARAM_RECORD_POST_FRAME_COUNT")) {
			String text = String.format("%d POST Frame", value);
			int col = foolV.getColorX(R.color.white);
			if (value > 1){
				text = String.format("%ss", text);
			} else if (value == 0){
				text = "No POST Frame";
				col = foolV.getColorX(R.color.gray49);
			}
			foolV.foolText(RS_postF_b, -1, false, text, 13, true, false);
			RS_postF_b.setTextColor(col);
		}

		if (param.equals("RCP_PARAM_RECORD_TIMELAPSE_INTERVAL")) {
			// The interval is sent in hundredths of a second: 150 shows "Interval : 1.50 Sec".
			float va = (float)value / 100.0f;
			foolV.foolText(RS_interval_b, -1, false,  String.format("Interval : %.2f Sec", va), 13, true, false);
		}

		// 1 shows the R3D image at full alpha, and 0 hides it. 2 hides it too but sets half alpha
		// for any later showing. Other values leave it alone, and updateProxy then redraws the
		// proxy views.
		if (param.equals("RCP_PARAM_RECORD_REDCODE_RAW_STATE")) {
			if (value==1) {
				RS_R3Dimage_ib.setVisibility(View.VISIBLE);
				RS_R3Dimage_ib.setAlpha(1f);
			} else if (value==0) {
				RS_R3Dimage_ib.setVisibility(View.INVISIBLE);
			} else if (value==2) {
				RS_R3Dimage_ib.setVisibility(View.INVISIBLE);
				RS_R3Dimage_ib.setAlpha(0.5f);
			}
			updateProxy();
		}

		// The QuickTime and MXF states are not drawn here; updateProxy reads both from the cache
		// and draws the proxy views together.
		if (param.equals("RCP_PARAM_RECORD_QUICKTIME_STATE")) {
			updateProxy();
		}

		if (param.equals("RCP_PARAM_RECORD_MXF_STATE")) {
			updateProxy();
		}

		if (param.equals("RCP_PARAM_RECORD_VIDEO_CODEC")) {
			// Codec numbers 0–4 map to ProRes names stored on foolV; any other number keeps the
			// previous name. The label is rebuilt from the stored fields.
			if (value==0) foolV.PRORESCODEC = "APPLE PRORES 4444";
			if (value==1) foolV.PRORESCODEC = "APPLE PRORES 4444XQ";
			if (value==2) foolV.PRORESCODEC = "APPLE PRORES 422HQ";
			if (value==3) foolV.PRORESCODEC = "APPLE PRORES 422";
			if (value==4) foolV.PRORESCODEC = "APPLE PRORES 422LT";
			updateProxyLabel();
		}

		if (param.equals("RCP_PARAM_RECORD_VIDEO_CODEC_RESOLUTION")) {
			// Only 0 and 1 are mapped; the padded resolution text goes straight into the codec
			// resolution label.
			if (value==0) foolV.PRORESRES = " 2K ";
			if (value==1) foolV.PRORESRES = " 4K ";
			updateProxyLabel();
		}

		// A general proxy rate sets both the ProRes and MXF rate strings; the two rate-specific
		// branches below each set only their own.
		if (param.equals("RCP_PARAM_PROXY_ENCODE_FRAMERATE")) {
			float codecfps = (float)value / 1001.0f;
			foolV.PRORESFPS = String.format("%.2f FPS", codecfps);
			foolV.MXFFPS = String.format("%.2f FPS", codecfps);
			updateProxyLabel();
		}

		if (param.equals("RCP_PARAM_PRORES_ENCODE_FRAMERATE")) {
			float codecfps = (float)value / 1001.0f;
			foolV.PRORESFPS = String.format("%.2f FPS", codecfps);
			updateProxyLabel();
		}

		if (param.equals("RCP_PARAM_MXF_ENCODE_FRAMERATE")) {
			float codecfps = (float)value / 1001.0f;
			foolV.MXFFPS = String.format("%.2f FPS", codecfps);
			updateProxyLabel();
		}

		if (param.equals("RCP_PARAM_RECORD_VIDEO_MXF_CODEC")) {
			// MXF codec numbers start at 5; values outside 5–9 keep the previous MXF name.
			if (value==5) foolV.MXFCODEC = "AVID DNX HD/HR 444";
			if (value==6) foolV.MXFCODEC = "AVID DNX HD/HR HQX";
			if (value==7) foolV.MXFCODEC = "AVID DNX HD/HR HQ";
			if (value==8) foolV.MXFCODEC = "AVID DNX HD/HR SQ";
			if (value==9) foolV.MXFCODEC = "AVID DNX HD/HR LB";
			updateProxyLabel();
		}

		if (param.equals("RCP_PARAM_RECORD_VIDEO_MXF_COMPRESSION_ID")) {
		}

		if (param.equals("RCP_PARAM_RECORD_VIDEO_MXF_CODEC_RESOLUTION")) {
			if (value==0) foolV.MXFRES = " 2K ";
			if (value==1) foolV.MXFRES = " 4K ";
			updateProxyLabel();
		}


		// -1 and unknown values give an empty label and keep the previous colour; 0, 1 and 2 each
		// set their own text and colour.
		if (param.equals("RCP_PARAM_FRAME_PROCESSING_MODE")) {
			String fproc ="";
			switch (value){
				case -1:
					fproc ="";
				break;
				case 0:
					fproc ="No Frame Processing";	
					RS_frameProc_b.setTextColor(foolV.getColorX(R.color.gray91));
				break;
				case 1:
					fproc ="Frame Summing";
					RS_frameProc_b.setTextColor(foolV.getColorX(R.color.foolRED));
				break;
				case 2:
					fproc ="Frame Averaging";		
					RS_frameProc_b.setTextColor(foolV.getColorX(R.color.foolOrange));
				break;
			}
			foolV.foolText(RS_frameProc_b, 28, true, fproc, 3, true, false);
		}

		if (param.equals("RCP_PARAM_CALIBRATION_STATUS")){
			// The hex digits of the value, read as an 8-digit decimal: first four give the E state, last four the T state
			String hexValue = Integer.toHexString(value);
			hexValue = String.format("%08d", Integer.parseInt(hexValue));

			int eCode = Integer.parseInt(hexValue.substring(0, 4));
			int tCode = Integer.parseInt(hexValue.substring(4, 8));

			int colT = foolV.getColorX(R.color.gray49);
			int colE = foolV.getColorX(R.color.gray49);
			String textT = "T";
			String textE = "E"; 

			// Code 3 is the green centre. 4–6 are the "+" side and 0–2 the "-" side, running
			// yellow, orange, red away from it. Any other code keeps gray with the bare letter.
			switch (tCode){
				case 6: colT = foolV.getColorX(R.color.foolRED); textT="T+"; break;
				case 5: colT = foolV.getColorX(R.color.foolOrange); textT="T+"; break;
				case 4: colT = foolV.getColorX(R.color.foolYellow); textT="T+"; break;
				case 3: colT = foolV.getColorX(R.color.foolGreen); textT="T"; break;
				case 2: colT = foolV.getColorX(R.color.foolYellow); textT="T-"; break;
				case 1: colT = foolV.getColorX(R.color.foolOrange); textT="T-"; break;
				case 0: colT = foolV.getColorX(R.color.foolRED); textT="T-"; break;
				default:  break;
			}
			
			switch (eCode){
				case 6: colE = foolV.getColorX(R.color.foolRED); textE="E+"; break;
				case 5: colE = foolV.getColorX(R.color.foolOrange); textE="E+"; break;
				case 4: colE = foolV.getColorX(R.color.foolYellow); textE="E+"; break;
				case 3: colE = foolV.getColorX(R.color.foolGreen); textE="E"; break;
				case 2: colE = foolV.getColorX(R.color.foolYellow); textE="E-"; break;
				case 1: colE = foolV.getColorX(R.color.foolOrange); textE="E-"; break;
				case 0: colE = foolV.getColorX(R.color.foolRED); textE="E-"; break;
				default:  break;
			}
			// The E scale above follows the same rules; both buttons are written only after both
			// codes are resolved.
			RS_Tcal_b.setText(textT);
			RS_Tcal_b.setTextColor(colT);
			RS_Ecal_b.setText(textE);
			RS_Ecal_b.setTextColor(colE);
		}

		if (param.equals("RCP_PARAM_SENSOR_TEMP")) {
			int col = R.color.gray188;
			// The core temperature comes from the cache, so it may lag behind the sensor reading
			// shown next to it.
			String tm = String.valueOf(value)+"º/"+String.valueOf(foolV.getCacheInt("RCP_PARAM_CORE_TEMP"))+"º";
			foolV.foolText(RS_temp_b, 20, false, tm, 13, true, false);
			// Above 73 is red, 70–73 is yellow, and 69 or below keeps the default gray.
			if (value>73) {
				col = R.color.foolRED;
			} else if (value>69) {
				col = R.color.foolYellow;
			}
			RS_temp_b.setTextColor(foolV.getColorX(col));
		}

		if (param.equals("RCP_PARAM_RECORD_FORMAT_LOOKAROUND")) {
			String LA = "No LookAround";
			// 0 shows gray "No LookAround"; any non-zero value shows green "LookAround".
			if (value==0){
				RS_lookAround_b.setTextColor(foolV.getColorX(R.color.gray49));
			} else {
				LA = "LookAround";
				RS_lookAround_b.setTextColor(foolV.getColorX(R.color.foolGreen));
			}
			foolV.foolText(RS_lookAround_b, -1, false, LA, 3, true, false);
		}

		if (param.equals("RCP_PARAM_FRAME_PROCESSING_NUM")) {
			foolV.foolText(RS_frameProcNum_b, -1, false,  value+" Frames", 13, true, false);
		}

	}

	@Override
	public void onUpdate(String id, String param) {
		// Unlike onUpdateString this message is not passed through decorated. It is split on ';'
		// directly, and the timecode branch reads index 3 as a colour.
		String[] params = param.split(";");
		if (params[0].equals("RCP_PARAM_TIMECODE")) {
			// A value containing "--" keeps only the part before the first "--" and appends "00".
			// Otherwise ":00" is appended to the whole value.
			if (params[1].contains("--")) {
				String[] ele = params[1].split("--");
				RS_timecode_b.setText(ele[0] + "00");
			} else {
				RS_timecode_b.setText(params[1] + ":00");
			}
			foolV.setColorXbutton(RS_timecode_b, params[3]);
		}

		if (params[0].equals("RCP_PARAM_RECORD_STATE")) {
			// The record icon is hidden first so that only the idle RECORD branch shows it again.
			recIcon.setVisibility(View.GONE);
			String recLabel = params[1];

			// Every state message also requests the pre-record status, whose reply shows or hides
			// the pre-record buttons in onStatusUpdate.
			mRCP.getstatus("RCP_PARAM_PRE_RECORD");
			// The trigger shows only while RECORDING. A state string matching no branch leaves the
			// colours, strip and trigger as they were and only updates the label text.
			if (params[1].equals("RECORDING")) {
				RS_trigger_b.setVisibility(View.VISIBLE);
				foolV.setColorX(RS_rec_b, "RED");
				RS_recBar.setVisibility(View.VISIBLE);
				RS_recBar.setBackgroundColor(foolV.getColorX(R.color.foolRED));
			} else if (params[1].equals("FINALIZING")) {
				RS_trigger_b.setVisibility(View.INVISIBLE);
				RS_recBar.setVisibility(View.VISIBLE);
				foolV.setColorX(RS_rec_b, "ORANGE");
				RS_recBar.setBackgroundColor(foolV.getColorX(R.color.foolOrange));
			} else if ((params[1].equals("PRE-RECORDING"))) {
				RS_trigger_b.setVisibility(View.INVISIBLE);
				foolV.setColorX(RS_rec_b, "YELLOW");
				RS_recBar.setVisibility(View.VISIBLE);
				RS_recBar.setBackgroundColor(foolV.getColorX(R.color.foolYellow));
			} else if (params[1].equals("RECORD")){
				recIcon.setVisibility(View.VISIBLE);
				// The idle label is padded with trailing spaces before it is written.
				recLabel = "RECORD     ";
				RS_trigger_b.setVisibility(View.INVISIBLE);
				RS_recBar.setVisibility(View.GONE);
				RS_recBar.setBackgroundColor(foolV.getColorX(R.color.transpa));
				foolV.setColorX(RS_rec_b, "WHITE");
			}

			foolV.foolText(RS_rec_b, 32, false, recLabel, 13, true, false);

			// In speed-ramp mode (cached mode 3), recording enables the ramp A–D and reset buttons
			// and dims setup, and any other state does the reverse. Outside mode 3 these buttons
			// are left alone.
			if (foolV.getCacheInt("RCP_PARAM_RECORD_MODE") == 3) {
				boolean recording = false;
				float alphaS = 1f;
				float alphaB = 0.4f;
				if (params[1].equals("RECORDING")) {
					recording = true;
					alphaS = 0.4f;
					alphaB = 1;
				}
				RS_SRsetup_b.setEnabled(recording ? false : true);
				RS_SRsetup_b.setAlpha(alphaS);
				RS_SRA_b.setEnabled(recording ? true : false);
				RS_SRB_b.setEnabled(recording ? true : false);
				RS_SRC_b.setEnabled(recording ? true : false);
				RS_SRD_b.setEnabled(recording ? true : false);
				RS_SRreset_b.setEnabled(recording ? true : false);
				RS_SRA_b.setAlpha(alphaB);
				RS_SRB_b.setAlpha(alphaB);
				RS_SRC_b.setAlpha(alphaB);
				RS_SRD_b.setAlpha(alphaB);
				RS_SRreset_b.setAlpha(alphaB);
			}
		}
	}

	/**
	 * Sets which proxy image and codec views show from the cached QuickTime and MXF states, then
	 * always rebuilds the codec text through updateProxyLabel.
	 */
	private void updateProxy() {
		int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE");
		int MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");

		// With both states 0 the proxy images and all four codec views are hidden.
		if (QTST == 0 && MXFST == 0) {
			RS_PRORESimage_ib.setVisibility(View.INVISIBLE);
			RS_DNXimage_ib.setVisibility(View.INVISIBLE);
			RS_codec_b.setVisibility(View.INVISIBLE);
			RS_codecPix_lab.setVisibility(View.INVISIBLE);
			RS_codecFPS_lab.setVisibility(View.INVISIBLE);
			RS_codecRes.setVisibility(View.INVISIBLE);

			if (foolV.getCacheInt("RCP_PARAM_RECORD_STATE")==0){
			}
		} else {
			// The codec views are shown first, and the branches below may hide the codec button
			// again.
			RS_codec_b.setVisibility(View.VISIBLE);
			RS_codecPix_lab.setVisibility(View.VISIBLE);
			RS_codecFPS_lab.setVisibility(View.VISIBLE);
			RS_codecRes.setVisibility(View.VISIBLE);

			// With QuickTime off, MXF state 1 is white at full alpha, 2 is red at half, and 3 is
			// yellow at 0.8. MXF 0 hides the button and image again.
			if (QTST == 0) {
				RS_PRORESimage_ib.setVisibility(View.INVISIBLE);
				if (MXFST == 0){
					RS_codec_b.setVisibility(View.INVISIBLE);
					RS_DNXimage_ib.setVisibility(View.INVISIBLE);
				} else if (MXFST == 1){
					RS_codec_b.setTextColor(foolV.getColorX(R.color.white));
					RS_DNXimage_ib.setVisibility(View.VISIBLE);
					RS_DNXimage_ib.setAlpha(1f);
				} else if (MXFST == 2){
					RS_codec_b.setTextColor(foolV.getColorX(R.color.foolRED));
					RS_DNXimage_ib.setVisibility(View.VISIBLE);
					RS_DNXimage_ib.setAlpha(0.5f);
				} else if (MXFST == 3){
					RS_codec_b.setTextColor(foolV.getColorX(R.color.foolYellow));
					RS_DNXimage_ib.setVisibility(View.VISIBLE);
					RS_DNXimage_ib.setAlpha(0.8f);
				}
			} else if (QTST == 1) {
				RS_codec_b.setTextColor(foolV.getColorX(R.color.white));
				RS_PRORESimage_ib.setVisibility(View.VISIBLE);
				RS_PRORESimage_ib.setAlpha(1f);
				RS_DNXimage_ib.setVisibility(View.INVISIBLE);
			} else if (QTST == 2) {
				RS_codec_b.setTextColor(foolV.getColorX(R.color.foolRED));
				RS_PRORESimage_ib.setVisibility(View.VISIBLE);
				RS_PRORESimage_ib.setAlpha(0.5f);
				RS_DNXimage_ib.setVisibility(View.INVISIBLE);
			} else if (QTST == 3) {
				RS_codec_b.setTextColor(foolV.getColorX(R.color.foolYellow));
				RS_PRORESimage_ib.setVisibility(View.VISIBLE);
				RS_PRORESimage_ib.setAlpha(0.8f);
				RS_DNXimage_ib.setVisibility(View.INVISIBLE);
			}
		}
		updateProxyLabel();
	}

	/**
	 * Builds the codec, resolution and rate labels from strings stored on foolV by onUpdateInt, so
	 * it shows whatever those callbacks set last.
	 */
	private void updateProxyLabel() {
		int QTST = foolV.getCacheInt("RCP_PARAM_RECORD_QUICKTIME_STATE");
		int MXFST = foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE");
		String codec = "";
		// A QuickTime state above 0 always uses the ProRes fields, even when MXF is also active.
		// State 2 replaces the codec name with "PRORES Disabled".
		if (QTST > 0) {
			codec = foolV.PRORESCODEC;
			foolV.foolText(RS_codecRes, -1, false, foolV.PRORESRES, -1, true, false);
			foolV.foolText(RS_codecFPS_lab, -1, false, foolV.PRORESFPS, -1, true, false);
			RS_codecPix_lab.setText(foolV.getCacheStr("RCP_PARAM_PRORES_DIMENSION"));
			RS_codecPix_lab.setTextColor(foolV.getColorX(R.color.foolLightBlu));
			RS_codecFPS_lab.setTextColor(foolV.getColorX(R.color.curvesBlue));
			if (QTST == 2) codec = "PRORES Disabled";
		} else {
			// MXF fields are used only when QuickTime is 0 or below. With both at 0 or below, the
			// codec button gets an empty string and the other labels keep their old text.
			if (MXFST > 0) {
				codec = foolV.MXFCODEC;
				foolV.foolText(RS_codecRes, -1, false, foolV.MXFRES, -1, true, false);
				foolV.foolText(RS_codecFPS_lab, -1, false, foolV.MXFFPS, -1, true, false);
				RS_codecPix_lab.setText(foolV.getCacheStr("RCP_PARAM_MXF_DIMENSION"));
				RS_codecPix_lab.setTextColor(foolV.getColorX(R.color.foolPur3));
				RS_codecFPS_lab.setTextColor(foolV.getColorX(R.color.foolPur1));
				if (MXFST == 2) codec = "DNX Disabled";
			}
		}
		foolV.foolText(RS_codec_b, 20, true, codec, 13, true, false);
	}

	/**
	 * Gives a button bold text and a touch listener that dims it while pressed and runs
	 * buttonAction only when the finger lifts inside the pressed bounds.
	 */
	private void buttonTouchSetup(final Button mBut) {
		foolV.setFont(mBut, "bold");
		foolV.foolText(mBut , -1, false, "**foolauto**", 1, true, false);
		mBut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.7f);
						// The bounds are in the parent's coordinates, as returned by getLeft,
						// getTop, getRight and getBottom.
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
								v.getBottom());
						break;
					case MotionEvent.ACTION_MOVE:
						// Event coordinates are relative to the view, so adding getLeft and getTop
						// puts the touch point in the same space as rect.
						if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop()
								+ (int) event.getY())) {
							v.setAlpha(1);
							break;
						}
						// A move that stays inside returns false; dragging outside restores alpha
						// and reports the event as handled.
						handled = false;
						break;
					// Lifting outside the bounds only restores alpha, so dragging off a button
					// cancels the tap.
					case MotionEvent.ACTION_UP:
						if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop()
								+ (int) event.getY())) {
							v.setAlpha(1);
							break;
						}
						v.startAnimation(foolV.animAlpha_2);
						v.setAlpha(1);
						// The tick runs before buttonAction here; the image-button wrapper runs
						// its action first.
						foolV.tick();
						buttonAction(mBut);
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1);
						break;
					default:
						handled = false;
						break;
				}
				return handled;
			}
		});
	}

	/**
	 * Sets five picker filter strings on foolV for a ratio code from buttonAction, then opens the
	 * "formatMaster" picker. For example, 102 (the 2:1 button) stores " 2:1" and "ANA ", and the
	 * unused extra slots keep "zzz".
	 */
	private void pickerFormatFilter(int ratio){
		String whitee = "";
		String whitee2 = "zzz";
		String whitee3 = "zzz";
		String whitee4 = "zzz";
		String blackee = "";
		// Only code 110 fills all four whitee slots; a code outside 100–110 leaves whitee and
		// blackee empty and the others "zzz".
		switch (ratio){
			case 100:
				whitee = "K";
				blackee = "zzz";
			break;

			case 101:
				whitee = "K";
				blackee = "K ";
			break;
			
			case 102:
				whitee = " 2:1";
				blackee = "ANA ";
			break;

			case 103:
				whitee = " WS";
				blackee = "ANA ";
			break;

			case 104:
				whitee = " HD";
				blackee = "ANA ";
			break;

			case 105:
				whitee = " 3:2";
				blackee = "ANA ";
			break;

			case 106:
				whitee = " 6:5";
				blackee = "ANA ";
			break;

			case 107:
				whitee = " 4:1";
				blackee = "ANA ";
			break;

			case 108:
				whitee = " 8:1";
				blackee = "ANA ";
			break;

			case 109:
				whitee = " HD ANA 1.3";
				blackee = "zzz";
			break;

			case 110:
				whitee = " 6:5 ANA 2";
				whitee2 = " 3:2 ANA 2";
				whitee3 = " 4:3 ANA 2";
				whitee4 = " 5:4 ANA 2";
				blackee = "zzz";
			break;
		}
		// The fields are stored before showPicker is called, so the picker can read them when it
		// opens.
		foolV.picker_whitee = whitee;
		foolV.picker_whitee2 = whitee2;
		foolV.picker_whitee3 = whitee3;
		foolV.picker_whitee4 = whitee4;
		foolV.picker_blackee = blackee;
		foolV.aPickerFragment.showPicker("formatMaster");
	}

	/**
	 * Finds the tapped button by comparing it with each field in turn; Button does not override
	 * equals, so this is an identity match. Buttons with no branch do nothing.
	 */
	private void buttonAction(Button mBut) {
		if (mBut.equals(RS_format_b)){
			pickerFormatFilter(100);
		} else if (mBut.equals(RS_FF_b)){
			pickerFormatFilter(101);
		} else if (mBut.equals(RS_21_b)){
			pickerFormatFilter(102);
		} else if (mBut.equals(RS_WS_b)){
			pickerFormatFilter(103);
		} else if (mBut.equals(RS_HD_b)){
			pickerFormatFilter(104);
		} else if (mBut.equals(RS_32_b)){
			pickerFormatFilter(105);
		} else if (mBut.equals(RS_65_b)){
			pickerFormatFilter(106);
		} else if (mBut.equals(RS_41_b)){
			pickerFormatFilter(107);
		} else if (mBut.equals(RS_81_b)){
			pickerFormatFilter(108);
		} else if (mBut.equals(RS_ANA13_b)){
			pickerFormatFilter(109);
		} else if (mBut.equals(RS_ANA2_b)){
			pickerFormatFilter(110);
		} else if (mBut.equals(RS_recMode_b)) {
			foolV.aPickerFragment.showPicker("recMode");
		} else if (mBut.equals(RS_timelapse_b)) {
			// Each dialog is built in the same order: reset, then set the parameter, current
			// value, texts and colour, then run dialogEditSetup and finally showDialog.
			foolV.resetDialog();
			foolV.dialogParam = "RCP_PARAM_RECORD_TIMELAPSE_FRAMES";
			foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
			foolV.dialogSetButTitle = "SET";
			foolV.dialogColorCode = "#CC0000";
			foolV.dialogMessage = "";
			foolV.dialogParentID = 7;
			foolV.dialogTitle = "TIMELAPSE RECORD FRAMES";
			foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
			foolV.dialogEditSetup();
			foolV.showDialog();
		} else if (mBut.equals(RS_interval_b)) {
			foolV.resetDialog();
			foolV.dialogParam = "RCP_PARAM_RECORD_TIMELAPSE_INTERVAL";
			foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
			foolV.dialogSetButTitle = "SET";
			foolV.dialogColorCode = "#CC0000";
			foolV.dialogMessage = "";
			foolV.dialogParentID = 7;
			foolV.dialogTitle = "TIMELAPSE INTERVAL";
			foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
			foolV.dialogEditSetup();
			foolV.showDialog();
		} else if (mBut.equals(RS_preF_b)) {
			foolV.resetDialog();
			foolV.dialogParam = "RCP_PARAM_RECORD_PRE_FRAME_COUNT";
			foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
			foolV.dialogSetButTitle = "SET";
			foolV.dialogColorCode = "#CC0000";
			foolV.dialogMessage = "";
			foolV.dialogParentID = 7;
			foolV.dialogTitle = "PRE FRAMES";
			foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
			foolV.dialogEditSetup();
			foolV.showDialog();
		} else if (mBut.equals(RS_postF_b)){
			foolV.resetDialog();
			foolV.dialogParam = "RCP_PARAM_RECORD_POST_FRAME_COUNT";
			foolV.dialogText = String.valueOf(foolV.getCacheInt(foolV.dialogParam));
			foolV.dialogSetButTitle = "SET";
			foolV.dialogColorCode = "#CC0000";
			foolV.dialogMessage = "";
			foolV.dialogParentID = 7;
			foolV.dialogTitle = "POST FRAMES";
			foolV.dialogCurrentValue = foolV.getCacheInt(foolV.dialogParam);
			foolV.dialogEditSetup();
			foolV.showDialog();
		} else if (mBut.equals(RS_SRsetup_b)){
			// Opens an injected menu by passing a title and a menu description string to
			// foolV.injector; the settings menus below use the same call.
			foolV.injector("SPEED RAMP", "#$FOOLMENU:D:MENUTREE:0|0|0|6,1,1,3,777714,0,RAMP A FPS,RCP_PARAM_RAMP_A_FPS|0|6,1,1,3,777715,0,RAMP A Duration,RCP_PARAM_RAMP_A_DURATION|0|6,1,1,3,777717,0,RAMP B FPS,RCP_PARAM_RAMP_B_FPS|0|6,1,1,3,777718,0,RAMP B Duration,RCP_PARAM_RAMP_B_DURATION|0|6,1,1,3,777720,0,RAMP C FPS,RCP_PARAM_RAMP_C_FPS|0|6,1,1,3,777721,0,RAMP C Duration,RCP_PARAM_RAMP_C_DURATION|0|6,1,1,3,777723,0,RAMP D FPS,RCP_PARAM_RAMP_D_FPS|0|6,1,1,3,777724,0,RAMP D Duration,RCP_PARAM_RAMP_D_DURATION|0|0,1,1,3,777711,0,-|0|6,1,1,3,777726,0,RAMP RESET Duration,RCP_PARAM_RAMP_RESET_DURATION|:\n");
		} else if (mBut.equals(RS_frameLim_b)){
			foolV.injector("LIMIT RECORDING", "#$FOOLMENU:D:MENUTREE:0|0|0|3,1,1,3,777707,0,ENABLE FRAME LIMIT,RCP_PARAM_RECORD_LIMIT_ENABLE,0%|0%|1%|0%|0%|0%||0|6,1,1,3,777708,0,NUMBER OF FRAMES,RCP_PARAM_RECORD_LIMIT_FRAMES|:\n");
		} else if (mBut.equals(RS_sound_b)){
			foolV.injector("SOUND + TALLY", "#$FOOLMENU:D:MENUTREE:0|0|0|3,1,1,3,777760,0,Enable Sounds,RCP_PARAM_BEEP_ENABLE,0%|0%|1%|0%|0%|0%||0|5,0,1,3,777761,0,Record Start,RCP_PARAM_BEEP_RECORD_START|0|5,0,1,3,777762,0,Record Stop,RCP_PARAM_BEEP_RECORD_STOP|0|5,0,1,3,777763,0,Tag Still Frame,RCP_PARAM_BEEP_TAG_STILL_FRAME|0|3,1,1,3,777764,0,EVF Tally Light,RCP_PARAM_EVF_TALLY_LIGHT,0%|0%|1%|0%|0%|0%||0|3,1,1,3,777747,0,SSD Tally Light,RCP_PARAM_SSD_TALLY_LIGHT,0%|0%|1%|0%|0%|0%||:\n");
		} else if (mBut.equals(RS_prerec_b)){
			// A tap sends key action 108 through the camera's key-action parameter; holding the
			// button opens the pre-record menu in longClick instead.
			mRCP.setParameterString("RCP_PARAM_KEYACTION", "108");
		} else if (mBut.equals(RS_preRECdur_b)){
			foolV.aPickerFragment.showPicker("prerecdur");
		} else if (mBut.equals(RS_calib_b)) {
			
			foolV.injector("CALIBRATION", "#$FOOLMENU:D:MENUTREE:0|0|0|1,1,1,3,813,0,Create auto Calibration,RCP_PARAM_START_USER_CAL_AUTO,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,811,0,Manual\\: Current Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_CURRENT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|1,1,1,3,812,0,Manual\\: Default Shutter Speed,RCP_PARAM_START_USER_CAL_MANUAL_DEFAULT_INT_TIME,0%|0%|1%|Cancel%|0%|Start%|,0,0|0|12,1,1,1,777742,0,In Camera CAL,RCP_PARAM_CAMERA_CAL_LIST,4,0,CAMERA_CAL_APPLY,Apply,2,CAMERA_CAL_EXPORT_TO_MEDIA,Export,3,CAMERA_CAL_EXPORT_ALL_TO_MEDIA,Export All,1,CAMERA_CAL_DELETE,Delete|0|12,1,1,1,7743,0,On Media\\: \\calibration,RCP_PARAM_MEDIA_CAL_LIST,3,0,MEDIA_CAL_APPLY,Apply,1,MEDIA_CAL_IMPORT_TO_CAMERA,Import,2,MEDIA_CAL_IMPORT_ALL_TO_CAMERA,Import All|:\n");
		} else if (mBut.equals(RS_temp_b)) {
			foolV.injector("FAN SETTINGS", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777709,0,FAN Mode,RCP_PARAM_FAN_MODE|0|5,0,1,3,777710,0,Maximum Record Speed,RCP_PARAM_FAN_REC_SPEED|0|5,0,1,3,777711,0,Maximum Preview Speed,RCP_PARAM_FAN_PREVIEW_SPEED|0|5,1,1,3,777712,0,Target Temperature,RCP_PARAM_FAN_TARGET_TEMPERATURE|0|5,1,1,3,777713,0,Post Record Delay,RCP_PARAM_FAN_DELAY|0|11,1,1,3,777714,0,Temperature Sensor,RCP_PARAM_SENSOR_TEMP|0|11,1,1,3,777715,0,Temperature Core,RCP_PARAM_CORE_TEMP|0|11,1,1,3,777716,0,Fan Speed 1,RCP_PARAM_FAN_SPEED_FRONT|0|11,1,1,3,777717,0,Fan Speed 2,RCP_PARAM_FAN_SPEED_TOP|:\n");
		} else if (mBut.equals(RS_exposure_b)){
			foolV.injector("SHUTTER SETTINGS", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777709,0,Integration Time,RCP_PARAM_EXPOSURE_INTEGRATION_TIME|0|5,1,1,3,777710,0,Shutter Angle,RCP_PARAM_EXPOSURE_ANGLE|0|5,1,1,3,777743,0,DISPLAY MODE,RCP_PARAM_SHUTTER_DISPLAY_MODE|:\n");
		} else if (mBut.equals(RS_timecode_b)) {
			foolV.injector("TIMECODE SETTINGS", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777712,0,Display Mode,RCP_PARAM_TIMECODE_DISPLAY_MODE|0|5,1,1,3,777713,0,Source,RCP_PARAM_TIMECODE_SOURCE|0|1,0,1,3,7777,0,SET TOD TC TO CAMERA TIME,RCP_PARAM_SET_TIMECODE,0%|0%|1%|Cancel%|0%|Set%|,1,-1|0|10,0,1,3,777715,0,TOD MANUAL TIMECODE,RCP_PARAM_SET_TIMECODE|0|3,0,0,3,777716,0,LTC Out,RCP_PARAM_TIMECODE_LTC_OUT_ENABLE,0%|0%|1%|0%|0%|0%||0|5,1,1,3,777776,0,Slate Camera ID,RCP_PARAM_SLATE_CAMERA_ID|0|5,1,1,3,777777,0,Slate Camera Position,RCP_PARAM_SLATE_CAMERA_POS|0|11,1,1,3,777774,0,Timecode State,RCP_PARAM_TIMECODE_STATE_DETAILED|0|11,1,1,3,777775,0,Rig State,RCP_PARAM_RIG_STATE_DETAILED|0|11,1,1,3,777778,0,Sync State,RCP_PARAM_SYNC_STATE_DETAILED|0|11,1,1,3,777779,0,Genlock State,RCP_PARAM_GENLOCK_STATE_DETAILED|0|9,1,1,3,777751,0,Date/Time,RCP_PARAM_RTC_DATE_TIME|0|5,1,1,3,777752,0,Time Zone,RCP_PARAM_TIMEZONE|:\n");
		} else if (mBut.equals(RS_mediaVal_b)){
			foolV.injector("MEDIA SETTINGS", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777709,0,Active Media,RCP_PARAM_MEDIA_ACTIVE_MEDIA|0|1,1,1,3,777710,0,Eject,RCP_PARAM_MEDIA_EJECT,0%|0%|1%|Cancel%|0%|Eject%|,1,0|0|11,1,1,3,777711,0,Model Number,RCP_PARAM_MEDIA_MODEL_NUMBER|0|11,1,1,3,777712,0,Clip Count,RCP_PARAM_MEDIA_CLIP_COUNT|0|11,1,1,3,777713,0,Media Time left,RCP_PARAM_MEDIA_TIME_REMAINING|0|11,1,1,3,777714,0,Media Remaining,RCP_PARAM_MEDIA_VAL|0|11,1,1,3,777718,0,MEDIA Serial Number,RCP_PARAM_MEDIA_SERIAL_NUMBER|0|11,1,1,3,777719,0,MEDIA Firmware Version,RCP_PARAM_MEDIA_FIRMWARE_VERSION|0|11,1,1,3,777720,0,Size,RCP_PARAM_MEDIA_SIZE|0|11,1,1,3,777721,0,Size Available,RCP_PARAM_MEDIA_SIZE_AVIALABLE|0|1,1,1,3,777727,0,Format Media,RCP_PARAM_MEDIA_FORMAT,0%|0%|1%|Cancel%|0%|Format%|,1,0|0|5,1,1,3,777724,0,Camera ID,RCP_PARAM_MEDIA_FORMAT_CAMERA_ID|0|6,1,1,3,777723,0,Reel Number,RCP_PARAM_MEDIA_FORMAT_REEL_NO|0|5,1,1,3,777725,0,Camera Position,RCP_PARAM_MEDIA_FORMAT_CAMERA_POS|0|10,1,1,3,777726,0,Edge TC Start,RCP_PARAM_MEDIA_FORMAT_EDGE_TC_START|0|1,1,1,3,777734,0,Secure Format Media,RCP_PARAM_MEDIA_SECURE_FORMAT,0%|0%|1%|Cancel%|0%|Secure Format%|,1,0|:\n");
		} else if (mBut.equals(RS_HDRx_b)) {
			foolV.injector("OPTIONS", "#$#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,1,777781,0,HDRX Mode,RCP_PARAM_RECORD_HDR_MODE|0|5,0,1,1,777782,0,Factor,RCP_PARAM_HDR_FACTOR|0|11,1,1,2,777783,0,HDRX&reg;,RCP_PARAM_HDR_MODE_DETAILED|0|11,1,1,2,777784,0,Factor,RCP_PARAM_HDR_FACTOR|0|5,0,1,3,777785,0,Monitor Track,RCP_PARAM_HDR_MONITOR_TRACK|0|0,1,1,3,777711,0,-|0|5,1,1,3,777706,0,OLPF Type,RCP_PARAM_OLPF_TYPE|0|5,0,1,3,885,0,_2,RCP_PARAM_OLPF_THIRD_PARTY_EMULATED_TYPE|0|7,0,1,3,886,0,_2,RCP_PARAM_OLPF_THIRD_PARTY_NAME|0|0,1,1,3,777721,0,-|0|5,1,1,3,777741,0,Output Sharpness,RCP_PARAM_OUTPUT_SHARPNESS|:\n");
		} else if (mBut.equals(RS_GPI_b)) {
			foolV.injector("SYNC GPIO", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777796,0,Sensor Sync Mode,RCP_PARAM_SENSOR_SYNC_MODE|0|5,1,1,3,777797,0,Genlock Source,RCP_PARAM_GENLOCK_SOURCE|0|13,1,1,3,777799,0,BRAIN&reg; GPI In High,|0|13,1,1,3,7777500,0,BRAIN&reg; GPI In Low,|0|5,1,1,3,7777501,0,GPO Function,RCP_PARAM_GPO_FUNCTION|:\n");
		} else if (mBut.equals(RS_motionM_b)) {
			foolV.injector("MOTION MOUNT", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,7777151,0,Motion Mount Mode,RCP_PARAM_MM_MODE|0|5,1,1,3,7777152,0,ND STOP VALUE,RCP_PARAM_ND_VAL|0|0,1,1,3,777721,0,-|0|5,1,1,3,7777153,0,CAMERA ND DISPLAY MODE,RCP_PARAM_MM_ND_MODE|0|5,1,1,3,7777156,0,SHOW RELATIVE ISO,RCP_PARAM_MM_ISO_PULL|:\n");
		} else if (mBut.equals(RS_SRA_b)) {
			// The speed-ramp buttons each send a different key-action number; they are enabled
			// only while recording in speed-ramp mode.
			mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(103));
		} else if (mBut.equals(RS_SRB_b)) {
			mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(114));
		} else if (mBut.equals(RS_SRC_b)) {
			mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(115));
		} else if (mBut.equals(RS_SRD_b)) {
			mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(116));
		} else if (mBut.equals(RS_SRreset_b)) {
			mRCP.setParameterString("RCP_PARAM_KEYACTION", String.valueOf(117));
		} else if (mBut.equals(RS_projFPS_b)) {
			foolV.aPickerFragment.showPicker("projectFPS");
		} else if (mBut.equals(RS_sensorFPS_b)) {
			foolV.aPickerFragment.showPicker("sensorFPS");
		} else if (mBut.equals(RS_storage_b)) {
			foolV.aPickerFragment.showPicker("storage");
		} else if (mBut.equals(RS_REDCode_b)) {
			foolV.aPickerFragment.showPicker("REDcode");
		} else if (mBut.equals(RS_fileformat_b)) {
			foolV.aPickerFragment.showPicker("fileFormat");
		} else if (mBut.equals(RS_lookAround_b)) {
			// Writes 1 minus the cached value: 0 becomes 1 and 1 becomes 0.
			mRCP.setParameter("RCP_PARAM_RECORD_FORMAT_LOOKAROUND", (1-foolV.getCacheInt("RCP_PARAM_RECORD_FORMAT_LOOKAROUND")));
		} else if (mBut.equals(RS_codec_b)) {
			// The MXF picker opens whenever the cached MXF state is above 0; otherwise the ProRes
			// picker opens.
			if (foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE")>0){
				foolV.aPickerFragment.showPicker("codecMXF");
			} else {
				foolV.aPickerFragment.showPicker("codecPRORES");
			}
		} else if (mBut.equals(RS_codecRes)) {
			if (foolV.getCacheInt("RCP_PARAM_RECORD_MXF_STATE")>0){
				foolV.aPickerFragment.showPicker("codecMXFres");
			} else {
				foolV.aPickerFragment.showPicker("codecPRORESres");
			}
		} else if (mBut.equals(RS_frameProc_b)) {
			foolV.aPickerFragment.showPicker("frameproc");
		} else if (mBut.equals(RS_frameProcNum_b)) {
			foolV.aPickerFragment.showPicker("frameprocnum");
		} else if (mBut.equals(RS_rec_b)) {
			// The record button has no local state; the new state is drawn when the next
			// record-state message reaches onUpdate.
			mRCP.toggleRecordState();
		} else if (mBut.equals(RS_calibName_b)) {
			foolV.aPickerFragment.showPicker("caliblist");
		}
	}

	/**
	 * Same press, drag and release logic as buttonTouchSetup, but without the font and text setup;
	 * on release it calls imageButtonAction before the tick.
	 */
	private void imageButtonTouchSetup(final ImageButton imBut) {
		imBut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.7f);
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
								v.getBottom());
						break;
					case MotionEvent.ACTION_MOVE:
						if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop()
								+ (int) event.getY())){
							v.setAlpha(1);
							break;
						}
						handled = false;
						break;
					case MotionEvent.ACTION_UP:
						if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop()
								+ (int) event.getY())){
							v.setAlpha(1);
							break;
						}
						v.startAnimation(foolV.animAlpha_2);
						v.setAlpha(1);
						imageButtonAction(imBut);
						foolV.tick();
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1);
						break;
					default:
						handled = false;
						break;
				}
				return handled;
			}
		});
	}

	private void imageButtonAction(ImageButton imBut) {
		if (imBut.equals(RS_help_ib)) {
			// FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is not an Activity.
			// The help text is upper-cased before it is passed.
			Intent intent = new Intent(foolV.context, foolActivity_help.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", "RECORD SETTINGS HELP");
			intent.putExtra("text", getString(R.string.help_recsettings).toUpperCase());
			intent.putExtra("color", "#FFCC0000");
			foolV.context.startActivity(intent);
		} else if (imBut.equals(RS_close_ib)) {
			// Closing asks the camera controller to hide this panel by its "recsettings" key.
			foolV.camController.hideFragment("recsettings");
		} else if (imBut.equals(RS_menu_ib)) {
			foolV.menuButtonAction();
		}
	}

	/**
	 * Gives a button a listener that runs buttonAction on a short tap and longClick when held for
	 * foolV.longPress. It returns true for every event, so the button receives the whole gesture.
	 */
	private void longPressPlusSetup(final Button mBut) {
		foolV.setFont(mBut, "bold");
		foolV.foolText(mBut , -1, false, "**foolauto**", 1, true, false);
		mBut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Each press resets the shared bar and timer and records the pressed button,
					// then starts polling with a direct first call.
					RS_longClick_progressBar.setProgress(0);
					clickBegin = true;
					mili = System.currentTimeMillis();
					longButt = mBut;

					v.setAlpha(0.7f);
					rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					checkLong.run();

				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					// If checkLong already fired, clickBegin is false and the release does
					// nothing, so one gesture never triggers both the short and the long action.
					if (clickBegin){
						clickBegin = false;
						RS_longClick_progressBar.setVisibility(View.INVISIBLE);
						if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
							v.setAlpha(1);
						} else {
							v.startAnimation(foolV.animAlpha_2);
							v.setAlpha(1);
							foolV.tick();
							buttonAction(mBut);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Dragging outside the bounds cancels the press and stops polling; moving back
					// inside does not restart it.
					if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
						RS_longClick_progressBar.setVisibility(View.INVISIBLE);
						clickBegin = false;
						v.setAlpha(1);
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					RS_longClick_progressBar.setVisibility(View.INVISIBLE);
					clickBegin = false;
					v.setAlpha(1);
				}
				return true;
			}
		});
	}

	/**
	 * Runs the hold action for the three long-press buttons: the pre-record menu, or toggling the
	 * media or shutter display mode.
	 */
	private void longClick(Button mBut) {
		if (mBut.equals(RS_prerec_b)) {
			foolV.injector("PRE RECORD", "#$FOOLMENU:D:MENUTREE:0|0|0|5,1,1,3,777738,0,PRE-REC Duration,RCP_PARAM_PRE_RECORD_DURATION|0|3,1,1,3,777739,0,Always Trigger,RCP_PARAM_PRE_RECORD_ALWAYS_TRIGGER,0%|0%|1%|0%|0%|0%||0|1,1,1,3,777740,0,Trigger Pre-Record,RCP_PARAM_PRE_RECORD,0%|0%|1%|Cancel%|0%|Trigger%|,0,0|:\n");
		} else if (mBut.equals(RS_mediaVal_b)) {
			foolV.toggle("RCP_PARAM_MEDIA_DISPLAY_MODE");
		} else if (mBut.equals(RS_exposure_b)) {
			foolV.toggle("RCP_PARAM_SHUTTER_DISPLAY_MODE");
		}
	}
	/**
	 * Hides the format button and starts the format spinner with no auto-hide; it stays until a
	 * new format name arrives in onUpdateString.
	 */
	public void clearFormat(){
		RS_format_b.setVisibility(View.INVISIBLE);
		showProgress(RS_format_progress_ib, false, 0);
	}

	@Override
	public void showMasterProgress(){
		// The general progress image is handed to foolV, which runs the spinner from there.
		foolV.showMasterProgress(RS_progress_ib);
	}

	private void showProgress(final ImageButton prog, boolean autoHide, int after){
		// Each spin starts at a random angle from 0 to 359 degrees before the infinite rotation
		// animation starts.
		int diceRoll = new Random().nextInt(360);
		prog.setRotation(diceRoll);
		Animation proganim = AnimationUtils.loadAnimation(foolV.context, R.anim.foolprogress_rotate_infinite);
		prog.startAnimation(proganim);
		prog.setVisibility(View.VISIBLE);
		// With autoHide, hideProgress runs after the given number of milliseconds on the calling
		// thread's looper; without it the spinner runs until hidden elsewhere.
		if (autoHide) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideProgress(prog);
				}}, after);
		}
	}

	private void hideProgress(ImageButton prog){
		prog.setVisibility(View.INVISIBLE);
		// The animation must be cleared as well as hidden, or the infinite rotation would keep
		// running; alpha is reset to 1 for the next showing.
		prog.clearAnimation();
		prog.setAlpha(1);
	}
}
