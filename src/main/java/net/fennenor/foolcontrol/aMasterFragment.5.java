package net.fennenor.foolcontrol;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * This is the master screen fragment. It mirrors camera parameter updates into labels, colors and
 * visibility.
 */
public class aMasterFragment extends CameraUIFragment {
	
	
    private Button master_fan, master_temp, master_camIDB, master_clipCount, master_takeB, master_clipName,
    master_Tcal, master_Ecal, master_lensInfoLabel,
    master_DROPstat, master_SYNCstat, master_GENstat, master_WIFIstat, master_LANstat, master_TCstat, master_RIGstat, master_Magnify, master_TOOLS, master_RawView,
    master_page_curves, master_page_ipp2, master_page_cdl, master_page_look, master_triggerB, master_focalL, master_lastClipLabel,
    master_varispeed, master_HDRxTrack, master_MMiso;
    private ImageButton master_R3Dimage, master_mediaListProgress;

    public Button master_MMmode, master_MMfact, master_HDRx, master_projFPS, master_sensorFPS, master_frameProcLabel, master_REDCode;

    private Button PV_audioIn1_48_lab, PV_audioIn2_48_lab, PV_audioIn3_48_lab, PV_audioIn4_48_lab;
    private Button PV_audioIn1_lim_lab, PV_audioIn2_lim_lab, PV_audioIn3_lim_lab, PV_audioIn4_lim_lab;

    public Button master_lookAround;
    
    private ImageButton masterProgress;
    private view_shutterAngle master_shutterAngleView;
    private LinearLayout MMbox, HDRxbox;
    private ImageButton HDRxProgress;

    private int newClipCount = 1;
    
    // last color science seen, so refreshColor() only runs when it changes
    private int oldCSci = -1;

    /**
     * PVlastClipInfo starts empty, so the clip label initially shows only the count.
     */
    private String PVlastClipInfo = ""; // appended to the clip count label
    
    /**
     * Each update is routed by tag. Tags not matched here are ignored.
     */
    @Override
    public void onUpdateInt(String groupID, String tag, int v) {
    	
        if (tag.equals("RCP_PARAM_PLAYBACK_STATE")) {
        	
            // Only state 1 switches to playback. Other states leave the current screen as is.
            if (v == 1)
                foolV.camController.showFragment("playback");
            
        } else if (tag.equals("RCP_PARAM_COLOR_SCIENCE")) {
        	
        	if (v==0) {
        		
            	master_page_ipp2.setVisibility(View.INVISIBLE);
            	master_page_cdl.setVisibility(View.INVISIBLE);
            	master_page_look.setVisibility(View.VISIBLE);
            	master_page_curves.setVisibility(View.VISIBLE);
            	
            	foolV.foolText(master_RawView, -1, false, "Raw View", 3, true, false);
            	
        	} else {
        		
            	master_page_look.setVisibility(View.INVISIBLE);
            	master_page_curves.setVisibility(View.INVISIBLE);
            	master_page_ipp2.setVisibility(View.VISIBLE);
            	master_page_cdl.setVisibility(View.VISIBLE);
            	foolV.foolText(master_RawView, -1, false, "Log View", 3, true, false);
            	
        	}
        	
           	// oldCSci starts at -1, so the first color-science update always calls refreshColor().
           	// The page visibilities above are set on every update.
           	if (oldCSci != v) { // only when they really change..
           		oldCSci = v;
           		refreshColor();
           	}
           	
        } else if (tag.equals("RCP_PARAM_ISO_CAL2_ENABLED")) {
        	
                // A change to the calibration-2 flag re-requests ISO so the ISO display follows
                // it.
                mRCP.getParameter("RCP_PARAM_ISO");
                
        } else if (tag.equals("RCP_PARAM_SLATE_CAMERA_COLOR")) {
        	
         	int trans = foolV.getColorX(R.color.transpa);
    		int maskCol = foolV.getColorX(R.color.gray188);
        	int mainCol;
        	
         	// v 0 and below also falls through to transparent, with the gray mask kept.
         	if (v == 1) {
         		mainCol = foolV.getColorX(R.color.deepRED);
         		maskCol = foolV.getColorX(R.color.foolRED);
         	} else if (v == 2) {
         		mainCol = foolV.getColorX(R.color.foolBlueDark);
         		maskCol = foolV.getColorX(R.color.curvesBlue);
         	} else if (v == 3) {
         		mainCol = foolV.getColorX(R.color.foolGreenDark);
         		maskCol = foolV.getColorX(R.color.foolGreen);
         	} else if (v == 4) {
         		mainCol = foolV.getColorX(R.color.foolYellowDark);
         		maskCol = foolV.getColorX(R.color.foolYellow);
         	} else if (v > 4) {
         		mainCol = trans;
         		mRCP.setParameter("RCP_PARAM_SLATE_CAMERA_COLOR", 0);
         	} else {
         		mainCol = trans; 
         	}
         	
         	foolV.camColor = v;
            masterProgress.getDrawable().setColorFilter(maskCol, PorterDuff.Mode.MULTIPLY);
            master_camIDB.setBackgroundColor(mainCol);
        	
        } else if (tag.equals("RCP_PARAM_RECORD_FORMAT_LOOKAROUND")) {
        	
        	// Any nonzero value counts as LookAround on.
        	String LA = "No LookAround";
        	
        	if (v==0) {
        		
            	master_lookAround.setTextColor(foolV.getColorX(R.color.gray49));
            	
        	} else {
        		
        		LA = "LookAround";
        		
            	master_lookAround.setTextColor(foolV.getColorX(R.color.foolGreen));
            	
        	}
        	
        	foolV.foolText(master_lookAround, -1, false, LA, 3, true, false);
        	
        	
		} else if (!tag.equals("RCP_PARAM_RECORD_FORMAT_NAME")) {

			// Every branch inside here is skipped when the tag is RECORD_FORMAT_NAME.
			if (tag.equals("RCP_PARAM_REDCODE")) {

				// The ratio is rounded up. For example, v = 550 becomes 5.5, which shows as "6:1".
				foolV.foolText(master_REDCode, 42, true, String.valueOf((int)Math.ceil(v / 100.0f)) + ":1", -1, false, true);
				
				// The ratio is yellow when v is at or below the cached minimum, and white only
				// when strictly above it.
				if (v > foolV.getCacheInt("RCP_PARAM_MIN_REDCODE"))
					master_REDCode.setTextColor(foolV.getColorX(R.color.white));
				else
					master_REDCode.setTextColor(foolV.getColorX(R.color.foolYellow));
				
			} else if (tag.equals("RCP_PARAM_MIN_REDCODE")) {
				
				// A new minimum re-requests REDCODE so its color is checked against that minimum.
				mRCP.getParameter("RCP_PARAM_REDCODE");
				
        	} else if (tag.equals("RCP_PARAM_PROJECT_FRAME_RATE")) {
        		
        		// The rate arrives scaled by 1001 and is rounded to two decimals. For example,
        		// 24000 becomes 23.976 and then "23.98", while 24024 becomes exactly 24.0 and is
        		// shown as "24".
        		float vf = (float) ((float)v / 1001.0f);
        		vf = (float) Math.round(vf * 100)/100;
        		
        		float vi = Math.round(vf);
        		
        		String val;
        		
        		if (vf==vi) 
        			val = String.valueOf((int)vi);
        		else
        			val = String.valueOf(vf);
        		
            	foolV.foolText(master_projFPS, 24, true, val+" FPS", -1, false, true);

        	} else if (tag.equals("RCP_PARAM_SENSOR_FRAME_RATE")) {

        		float vf = (float) ((float)v / 1001.0f);
        		vf = (float) Math.round(vf * 100)/100;
        		
        		float vi = Math.round(vf);
        		
        		String val;
        		
        		if (vf==vi) 
        			val = String.valueOf((int)vi);
        		else
        			val = String.valueOf(vf);
        		
            	foolV.foolText(master_sensorFPS, 34, true, val+" FPS", -1, false, true);
            	
            	// new Handler() binds to the calling thread's Looper, so this branch must run on a
            	// thread that has one. After 500 ms it compares the cached sensor and project
            	// rates rather than v, so it uses whatever both hold by then.
            	Handler handler = new Handler(); 
          	      handler.postDelayed(new Runnable() { 
          	           @Override
          	           public void run() { 
          	            	  	int camFR = foolV.getCacheInt("RCP_PARAM_SENSOR_FRAME_RATE");
          	            	  	int projFR = foolV.getCacheInt("RCP_PARAM_PROJECT_FRAME_RATE");
          	            	  	
          	            		// Raw cached values are compared, so rates that only match after
          	            		// rounding still count as varispeed.
          	            		if (camFR == projFR) {
          	            			
          	                		master_sensorFPS.setTextColor(foolV.getColorX(R.color.white));
          	                		master_varispeed.setVisibility(View.INVISIBLE);
          	            			
          	            		} else {
          	            			
          	                		master_sensorFPS.setTextColor(foolV.getColorX(R.color.foolYellow));
          	                		master_varispeed.setVisibility(View.VISIBLE);
          	            			
          	            		}
          	           }
          	      }, 500);            	
        		
        	} else if (tag.equals("RCP_PARAM_EXPOSURE_DISPLAY")) {
 
        		// nothing to update here
            	
        	} else if (tag.equals("RCP_PARAM_EXPOSURE_ANGLE")) {


            	master_shutterAngleView.setAngle(v);
            	
        	} else if (tag.equals("RCP_PARAM_RECORD_HDR_MODE")) {

            	hideProgress(HDRxProgress);

            	if (v==0) {
                	master_HDRx.setTextColor(foolV.getColorX(R.color.gray91));
                	master_HDRx.setText("HDRX");
                	master_HDRxTrack.setVisibility(View.INVISIBLE);
            	} else {
            		master_HDRxTrack.setVisibility(View.VISIBLE);
                	master_HDRx.setTextColor(foolV.getColorX(R.color.foolRED));
                	// The label is built from the cached factor, not from v, and the (int) cast
                	// truncates the log2 result. The HDR_FACTOR branch below repeats this so the
                	// label comes out the same whichever of the two tags arrives last.
                	master_HDRx.setText("HDRX +"+(int) log2(foolV.getCacheInt("RCP_PARAM_HDR_FACTOR")));
                	
            	}
            	
        	} else if (tag.equals("RCP_PARAM_HDR_FACTOR")) {
        		
            	if (foolV.getCacheInt("RCP_PARAM_RECORD_HDR_MODE") == 0) {
                	master_HDRx.setTextColor(foolV.getColorX(R.color.gray91));
                	master_HDRx.setText("HDRX");
                	master_HDRxTrack.setVisibility(View.INVISIBLE);

            	} else {
            		master_HDRxTrack.setVisibility(View.VISIBLE);
                	master_HDRx.setTextColor(foolV.getColorX(R.color.foolRED));
                	master_HDRx.setText("HDRX +"+(int) log2(foolV.getCacheInt("RCP_PARAM_HDR_FACTOR")));
                	
            	}

        	} else if (tag.equals("RCP_PARAM_HDR_MONITOR_TRACK")) {
        		
        		String HDRT = "Viewing : X-Track";
        		
        		if (v==1) {
        			master_HDRxTrack.setTextColor(foolV.getColorX(R.color.deepRED));
        		} else {
        			master_HDRxTrack.setTextColor(foolV.getColorX(R.color.white));
        			HDRT = "Viewing : A-Track";
        		}
        		
        		foolV.foolText(master_HDRxTrack, -1, false, HDRT, 13, true, false);
        		
			} else if (tag.equals("RCP_PARAM_MM_MODE")) {

        		String mm = "";
        		
        		// An unknown mode shows an empty label and keeps the previous color.
        		switch (v) {
				case 0: // ND only
	        		mm = "Motion.M : ND Only";
	            	master_MMmode.setTextColor(foolV.getColorX(R.color.foolYellow));
					break;
				case 1: // Soft
	        		mm = "Motion.M : Soft";
	            	master_MMmode.setTextColor(foolV.getColorX(R.color.foolOrange));
					break;
				case 2: // Square
	        		mm = "Motion.M : Square";
	            	master_MMmode.setTextColor(foolV.getColorX(R.color.foolRED));
					break;

				default:
					break;
				}        		        		
	        	foolV.foolText(master_MMmode, 28, true, mm, 13, true, true);

			} else if (tag.equals("RCP_PARAM_ND_VAL")) {
        		
        		// ND 0 swaps the two boxes: HDRX is shown and the motion-mount box is hidden.
        		if (v==0) {
        			
        			MMbox.setVisibility(View.INVISIBLE);
        			HDRxbox.setVisibility(View.VISIBLE);
        			
        		} else {

        			// A nonzero ND re-requests the motion-mount settings so the MM box, shown
        			// below in place of the HDRX box, fills with current values.
        			mRCP.getParameter("RCP_PARAM_MM_MODE");
        			mRCP.getParameter("RCP_PARAM_MM_SHUTTER_COLOR");
        			mRCP.getParameter("RCP_PARAM_MM_INTEGRATION_TIME");
        			mRCP.getParameter("RCP_PARAM_MM_SHUTTER_ANGLE");
        			mRCP.getParameter("RCP_PARAM_MM_ISO_PULL");
        			mRCP.getParameter("RCP_PARAM_ND_INCREMENT_SIZE");
        			
        			String MMt = "";
        		

   					// The ND value is divided by 100 and shown in the unit picked by the cached
   					// MM_ND_MODE. For example, v = 300 gives "Frac 1/8.00", "ND 0.90" or "3.00
   					// Stops". An unknown mode gives an empty label.
   					switch (foolV.getCacheInt("RCP_PARAM_MM_ND_MODE")) {
   					case 0: // fractionals
   						MMt = "Frac 1/"+String.format("%.2f", Math.pow(2, (v / 100.0f))); 
   						break;
   					case 1: // ND
   						MMt = "ND "+String.format("%.2f", ((v / 100.0f) * 0.3f)); 
   						break;
   					case 2: // stops
   						MMt = String.format("%.2f", v / 100.0f)+" Stops"; 
   						break;
   					
					default:
						break;
					}
        			
   		        	foolV.foolText(master_MMfact, 28, true, MMt, 13, true, true);
	        	
	            	MMbox.setVisibility(View.VISIBLE);
        			HDRxbox.setVisibility(View.INVISIBLE);
        			
        			
        		}
        		
        	} else if (tag.equals("RCP_PARAM_MM_ISO_PULL")) {

        		if (v==1)
                	master_MMiso.setTextColor(foolV.getColorX(R.color.foolYellow));
				else
                	master_MMiso.setTextColor(foolV.getColorX(R.color.gray91));
        		
        	} else if (tag.equals("RCP_PARAM_RECORD_REDCODE_RAW_STATE")) {

        		// v = 2 hides the icon and sets it half transparent. v = 1 restores full alpha, so
        		// an icon shown after state 2 is not left dimmed. Any other value leaves
        		// visibility alone but still calls updateProxy().
        		if (v==1) {

        			master_R3Dimage.setVisibility(View.VISIBLE);
        			master_R3Dimage.setAlpha(1f);
        			
				} else if (v==0) {
					
	        		master_R3Dimage.setVisibility(View.INVISIBLE);
					
				} else if (v==2) {
					
	        		master_R3Dimage.setVisibility(View.INVISIBLE);
	        		master_R3Dimage.setAlpha(0.5f);

				}
        		
        		updateProxy();
        		
        	} else if (tag.equals("RCP_PARAM_RECORD_QUICKTIME_STATE")) {
        		
        		updateProxy();


			} else if (tag.equals("RCP_PARAM_RECORD_MXF_STATE")) {

        		updateProxy();		            		

			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_CODEC")) {

        		// Codec numbers not listed here leave the previous codec string in place.
        		if (v == 0) foolV.PRORESCODEC = "4444";
				else if (v == 1) foolV.PRORESCODEC = "4444XQ";
				else if (v == 2) foolV.PRORESCODEC = "422HQ";
				else if (v == 3) foolV.PRORESCODEC = "422";
				else if (v == 4) foolV.PRORESCODEC = "422LT";

				updateProxyLabel();
				
			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_CODEC_RESOLUTION")) {
				
        		if (v == 0) 
        			foolV.PRORESRES = " 2K ";
				else if (v == 1) 
					foolV.PRORESRES = " 4K ";

        		updateProxyLabel();
        		
			} else if (tag.equals("RCP_PARAM_PROXY_ENCODE_FRAMERATE")) {

				// PROXY sets both the ProRes and the MXF rate labels, while the two branches below
				// each set only their own. For example, 24000 becomes "23.98 FPS".
				float codecfps = (float) v / 1001f;

				foolV.PRORESFPS = String.format("%.2f FPS", codecfps);
				foolV.MXFFPS = String.format("%.2f FPS", codecfps);
				
				updateProxyLabel();

			} else if (tag.equals("RCP_PARAM_PRORES_ENCODE_FRAMERATE")) {

				float codecfps = (float) v / 1001f;
				
				foolV.PRORESFPS = String.format("%.2f FPS", codecfps);
				
				updateProxyLabel();
				
			} else if (tag.equals("RCP_PARAM_MXF_ENCODE_FRAMERATE")) {

				float codecfps = (float) v / 1001f;
				foolV.MXFFPS = String.format("%.2f FPS", codecfps);
								
				updateProxyLabel();

			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_MXF_CODEC")) {

				// The MXF codec numbers start at 5. Others leave MXFCODEC as it was.
				if (v == 5) foolV.MXFCODEC = "DNX_444"; 
				else if (v == 6) foolV.MXFCODEC = "DNX_HQX"; 
				else if (v == 7) foolV.MXFCODEC = "DNX_HQ"; 
				else if (v == 8) foolV.MXFCODEC = "DNX_SQ"; 
				else if (v == 9) foolV.MXFCODEC = "DNX_LB"; 

        		updateProxyLabel();
        		
			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_MXF_COMPRESSION_ID")) {
				
				// nothing to update here
				
			} else if (tag.equals("RCP_PARAM_RECORD_VIDEO_MXF_CODEC_RESOLUTION")) {
				
        		if (v == 0) 
        			foolV.MXFRES = " 2K ";
				else if (v == 1) 
        			foolV.MXFRES = " 4K ";
				
        		updateProxyLabel();
        		
        	} else if (tag.equals("RCP_PARAM_RECORD_MODE")) {
        		
        		String tri = "Mark Frame";
        		// Modes 1 and 4 disable the trigger and blank its text. Modes 3, 5 and 9 keep the
        		// "Mark Frame" default, and unknown modes keep the button's enabled state.
        		switch (v) {
				case 0:
					tri = "Mark Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 1:
					tri = "";
					master_triggerB.setEnabled(false);
					break;
					
				case 2:
					tri = "Trigger Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 3:
					master_triggerB.setEnabled(true);
					break;
					
				case 4:
    				tri = "";
					master_triggerB.setEnabled(false);
					break;
					
				case 5:
					master_triggerB.setEnabled(true);
					break;


				case 6:
					tri = "Trigger Burst";
					master_triggerB.setEnabled(true);
					break;
					
				case 7:
					tri = "Trigger Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 8:
					tri = "Trigger Frame";
					master_triggerB.setEnabled(true);
					break;
					
				case 9:
					master_triggerB.setEnabled(true);
					break;
					
				default:
					break;
				}
                
            	// The record state is re-requested after the label is set.
            	foolV.foolText(master_triggerB, 18, true, tri, 3, true, true);

            	// re-get REC STATE ..
            	mRCP.getParameter("RCP_PARAM_RECORD_STATE");

			} else if (tag.equals("RCP_PARAM_FRAME_PROCESSING_MODE")) {

				String fproc= "";
				// -1 blanks the label without changing its color.
				switch (v) {
				case -1:
					fproc = "";
					break;
				case 0:
					fproc = "No Frame Processing";
					master_frameProcLabel.setTextColor(foolV.getColorX(R.color.gray91));
					break;
				case 1:
					fproc = "Frame Summing";
					master_frameProcLabel.setTextColor(foolV.getColorX(R.color.foolRED));
					break;
				case 2:
					fproc = "Frame Averaging";
					master_frameProcLabel.setTextColor(foolV.getColorX(R.color.foolOrange));
					break;

				default:
					break;
				}
				
	        	foolV.foolText(master_frameProcLabel, 26, true, fproc, 3, true, true);
	        	
			} else if (tag.equals("RCP_PARAM_FOCAL_LENGTH")) {
				
				// Zero or negative clears and hides the focal-length labels.
				if (v <= 0) {
				
					master_lensInfoLabel.setText("");
					master_focalL.setText("");
		        	master_focalL.setVisibility(View.INVISIBLE);

				}	else {

					// Integer division drops the fraction. For example, 5099 shows as "50MM".
					master_lensInfoLabel.setText(String.valueOf( (int)(v / 100)) + "MM");
					
					master_focalL.setText(String.valueOf((int)(v / 100)) + "MM");
		        	master_focalL.setVisibility(View.VISIBLE);

				}

			} else if (tag.equals("RCP_PARAM_COLOR_TEMPERATURE")) {
				
				updateWB();
				
			} else if (tag.equals("RCP_PARAM_TINT")) {
				
				updateWB();

			} else if (tag.equals("RCP_PARAM_CALIBRATION_STATUS")) {

				try {

					// The status arrives as a hex word whose digits are read back as decimal and
					// padded to eight, so the first four give E and the last four give T. For
					// example, v = 0x00030003 becomes "30003", then "00030003", which gives E = 3
					// and T = 3. A hex digit a–f makes parseInt throw, and the catch then leaves
					// both labels as they were.
					String y = Integer.toHexString(v);
					
					y = String.format("%08d", Integer.parseInt(y));
					
					int E = Integer.parseInt(y.substring(0, 4));
					int T = Integer.parseInt(y.substring(4, 8));
					
					int colT = foolV.getColorX(R.color.gray49);
					int colE = foolV.getColorX(R.color.gray49);

					String textT = "T";
					String textE = "E";
					
					// Steps 0–6 run from red through green at 3 and back to red, with "-" below 3
					// and "+" above. Any other value keeps the plain letter in gray.
					switch (T) {
					case 0:
						colT = foolV.getColorX(R.color.foolRED);
						textT = "T-";
						break;
					case 1:
						colT = foolV.getColorX(R.color.foolOrange);
						textT = "T-";
						break;
					case 2:
						colT = foolV.getColorX(R.color.foolYellow);
						textT = "T-";
						break;
					case 3:
						colT = foolV.getColorX(R.color.foolGreen);
						textT = "T";
						break;
					case 4:
						colT = foolV.getColorX(R.color.foolYellow);
						textT = "T+";
						break;
					case 5:
						colT = foolV.getColorX(R.color.foolOrange);
						textT = "T+";
						break;
					case 6:
						colT = foolV.getColorX(R.color.foolRED);
						textT = "T+";
						break;

					default:
						break;
					}

					switch (E) {
					case 0:
						colE = foolV.getColorX(R.color.foolRED);
						textE = "E-";
						break;
					case 1:
						colE = foolV.getColorX(R.color.foolOrange);
						textE = "E-";
						break;
					case 2:
						colE = foolV.getColorX(R.color.foolYellow);
						textE = "E-";
						break;
					case 3:
						colE = foolV.getColorX(R.color.foolGreen);
						textE = "E";
						break;
					case 4:
						colE = foolV.getColorX(R.color.foolYellow);
						textE = "E+";
						break;
					case 5:
						colE = foolV.getColorX(R.color.foolOrange);
						textE = "E+";
						break;
					case 6:
						colE = foolV.getColorX(R.color.foolRED);
						textE = "E+";
						break;

					default:
						break;
					}

					
					master_Tcal.setText(textT);
					master_Tcal.setTextColor(colT);
					
					master_Ecal.setText(textE);
					master_Ecal.setTextColor(colE);
				
				} catch (NumberFormatException e) {}
				
			} else if (tag.equals("RCP_PARAM_MAGNIFY_STATE")) {
				
				if (v==0) 
	            	master_Magnify.setTextColor(foolV.getColorX(R.color.gray91));
				else
	            	master_Magnify.setTextColor(foolV.getColorX(R.color.foolGreen));
				
			} else if (tag.equals("RCP_PARAM_RAW_MODE") || tag.equals("RCP_PARAM_LOG_VIEW_MODE")) {
				// The label text comes from the cached color science. v only picks the on (green)
				// or off (gray) color.
				if (foolV.getCacheInt("RCP_PARAM_COLOR_SCIENCE") == 0)
					foolV.foolText(master_RawView, -1, false, "Raw View", 3, true, false);
				else
					foolV.foolText(master_RawView, -1, false, "Log View", 3, true, false);
				
				if (v==0) 
					master_RawView.setTextColor(foolV.getColorX(R.color.gray91));
				else
					master_RawView.setTextColor(foolV.getColorX(R.color.foolGreen));
				
			} else if (tag.equals("RCP_PARAM_FALSE_COLOR_MODE")) {
				
				int fcolor = foolV.getColorX(R.color.darkRed);

				if (v==0) 
					fcolor = foolV.getColorX(R.color.gray117);
				
				master_TOOLS.setTextColor(fcolor);
				
			} else if (tag.equals("RCP_PARAM_FAN_SPEED_FRONT")) {

				String aFanText = "";
				
				// The top fan speed is appended only when its cached value is above 0.
				if (foolV.getCacheInt("RCP_PARAM_FAN_SPEED_TOP") > 0)
					aFanText = "/"+String.valueOf(foolV.getCacheInt("RCP_PARAM_FAN_SPEED_TOP"));
				
        		foolV.foolText(master_fan, -1, false, "Fan: "+String.valueOf(v)+aFanText, 13, true, false);
            	
			} else if (tag.equals("RCP_PARAM_SENSOR_TEMP")) {
				
        		String aTempText = "Temp: "+String.valueOf(v)+"/"+String.valueOf(foolV.getCacheInt("RCP_PARAM_CORE_TEMP"));
            	
        		foolV.foolText(master_temp, -1, false, aTempText, 13, true, false);
            	
        		int col = R.color.gray91;
        		
        		// The label is red above 73, yellow from 70 to 73, and gray otherwise. It always
        		// shows the cached core temperature next to v.
        		if (v > 73)
        			col = R.color.foolRED;
        		else if (v > 69)
        			col = R.color.foolYellow;
        		
            	master_temp.setTextColor(foolV.getColorX(col));
				
				
			} else if (tag.equals("RCP_PARAM_RIG_STATE")) {

				int col = R.color.gray49;
				
				// For RIG, LAN, SYNC, GEN and TC, the states map as 0 gray, 1 red, 2 green and 3
				// yellow. Any other value is a lighter gray.
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}
				
            	master_RIGstat.setTextColor(foolV.getColorX(col));
				
			} else if (tag.equals("RCP_PARAM_GIGE_STATE")) {

				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_LANstat.setTextColor(foolV.getColorX(col));
				
			} else if (tag.equals("RCP_PARAM_WIFI_STATE")) {

				int col = R.color.gray49;
				
				// WiFi uses its own scale of six states, with 3 as green.
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolYellow;
					break;
				case 2:
					col = R.color.foolOrange;
					break;
				case 3:
					col = R.color.foolGreen;
					break;
				case 4:
					col = R.color.foolYellow;
					break;
				case 5:
					col = R.color.foolRED;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_WIFIstat.setTextColor(foolV.getColorX(col));
			
			} else if (tag.equals("RCP_PARAM_SYNC_STATE")) {
	
				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_SYNCstat.setTextColor(foolV.getColorX(col));

			} else if (tag.equals("RCP_PARAM_GENLOCK_STATE")) {

				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_GENstat.setTextColor(foolV.getColorX(col));

			} else if (tag.equals("RCP_PARAM_TIMECODE_STATE")) {

				int col = R.color.gray49;
				
				switch (v) {
				case 0:
					col = R.color.gray49;
					break;
				case 1:
					col = R.color.foolRED;
					break;
				case 2:
					col = R.color.foolGreen;
					break;
				case 3:
					col = R.color.foolYellow;
					break;

				default:
					col = R.color.gray117;
					break;
				}

            	master_TCstat.setTextColor(foolV.getColorX(col));

			} else if (tag.equals("RCP_PARAM_DROPPED_FRAMES")) {				

				master_DROPstat.setVisibility(View.VISIBLE);

				
				int col = R.color.gray21;
            	String dro = String.valueOf(v)+" Drop";
            	// v = 0 shows "0 Drop" in dark gray, v = 1 shows "1 Drop" and larger values add
            	// "s".
            	if (v > 0) {
            		col = R.color.foolRED;
                	if (v > 1) dro += "s";
            	}
            	
            	foolV.foolText(master_DROPstat, -1, false, dro, 13, true, false);
				
            	master_DROPstat.setTextColor(foolV.getColorX(col));
            	
			} else if (tag.equals("RCP_PARAM_SLATE_TAKE")) {
				
				foolV.foolText(master_takeB, 26, true, String.valueOf(v), -1, false, true);

			} else if (tag.equals("RCP_PARAM_MEDIA_CLIP_COUNT")) {

				// The incoming count is stored in newClipCount on every update, including zero.
				newClipCount = v;
				
				String clip;

				if (v==0) {
					
					// A zero count resets the media clip list. A display label of "N/A" means no
					// media rather than an empty card.
					foolV.mMediaClips = new ArrayList<>();

					if (foolV.getCacheStr("RCP_PARAM_MEDIA_DISPLAY_LABEL").equals("N/A")) {

						clip = "No Media";
						hideProgress(master_mediaListProgress);						
					} else {
						
						clip = "No Clip";
						
					}
					
					master_lastClipLabel.setText("");

					hideProgress(master_mediaListProgress);

					
				} else {
					
					String cli = " Clip";
					if (v > 1)
						cli = cli+"s";
					clip = String.valueOf(v)+cli;
		        	
				}
				
				int max = 16;

	        	// The last-clip info is appended to the count text, so it appears after "No Clip"
	        	// or "3 Clips" alike.
	        	foolV.foolText(master_clipCount, max, true, clip+PVlastClipInfo, 13, true, true);

			} else if (tag.equals("RCP_PARAM_SLATE_CAMERA_POS")) {

				// Only position 1 sets the clip name white, and other values never reset that
				// color.
				if (v==1) 
					master_clipName.setTextColor(foolV.getColorX(R.color.white));

			} else if (tag.equals("RCP_PARAM_SHUTDOWN")) {

    			// lastDisconnect is set before the connection closes. The cast means this fragment
    			// must be hosted by foolActivity_cameraController.
    			foolV.lastDisconnect = 2;

				((foolActivity_cameraController) getActivity()).closeRCPConnection();
				
				getActivity().finish();
				
			} else if (tag.equals("RCP_PARAM_AUDIO_CH12_STATE") || tag.equals("RCP_PARAM_AUDIO_CH34_STATE")) {
				
				// nothing to update here
				
			} else if (tag.equals("RCP_PARAM_AUDIO_CH1_48V_PRESENT")) {
				
				// Any nonzero value marks 48V as present in green. The limiter branches below use
				// yellow instead.
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn1_48_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH2_48V_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn2_48_lab.setTextColor(col);
				
			} else if (tag.equals("RCP_PARAM_AUDIO_CH3_48V_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn3_48_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH4_48V_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolGreen);
				
				PV_audioIn4_48_lab.setTextColor(col);
			
			} else if (tag.equals("RCP_PARAM_AUDIO_CH1_LIMITER_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn1_lim_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH2_LIMITER_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn2_lim_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH3_LIMITER_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn3_lim_lab.setTextColor(col);

			} else if (tag.equals("RCP_PARAM_AUDIO_CH4_LIMITER_PRESENT")) {
				
				int col = foolV.getColorX(R.color.gray33);
				
				if (v!=0)
					col = foolV.getColorX(R.color.foolYellow);
				
				PV_audioIn4_lim_lab.setTextColor(col);

			}
        	
        }			

    }
}
