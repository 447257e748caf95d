/*
 * Binds a list of class_mediaClip records to rows of a clip list and turns a touch on a row's main
 * button into a camera clip-load request. getView builds or reuses a row through a
 * MediaClipViewHolder kept in the row tag. It splits each clip name into three labels, shows the
 * format badges and highlights the row whose position equals selectedClip. The clipTouched
 * listener reads the clip index stored in the button tag and sends it to the camera when it
 * differs from the cached loaded clip. It then calls selectClip and notifyDataSetChanged so every
 * visible row is redrawn with the new highlight.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

//********************************************************
//MediaClipAdapter Class
//*********************************************************
public class MediaClipAdapter extends ArrayAdapter<class_mediaClip> {

	Context context;
    int layoutResourceId;
    /**
     * The same list object is handed to the superclass, so getCount and the base adapter see
     * identical contents.
     */
    ArrayList<class_mediaClip> mMediaClips;
    /**
     * The row position drawn highlighted; it starts at 0, so the first row is highlighted before
     * any touch.
     */
    int selectedClip = 0;
    /**
     * Only stores the value; callers must call notifyDataSetChanged for the rows to repaint, as
     * the touch handler does.
     */
    public void selectClip (int pos) {   	
    	selectedClip = pos;
    };
    
    public MediaClipAdapter(Context context, int layoutResourceId, List<class_mediaClip> medias) {
        super(context, layoutResourceId, medias);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        mMediaClips = (ArrayList<class_mediaClip>)medias;       
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MediaClipViewHolder holder = null;
        
        // A null convertView means there is no row to recycle: inflate one, look up each child
        // once and apply fonts and initial text, which recycled rows keep from their first
        // binding.
        if(row == null) {
            // The context must be an Activity, because the inflater is taken from it.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new MediaClipViewHolder();  
            
            holder.foolClipLayout = (LinearLayout)row.findViewById(R.id.foolClipLayout);
            
            holder.foolClipInfoTextLayout = (LinearLayout)row.findViewById(R.id.foolClipInfoTextLayout);
            holder.clipinfo1 = (Button)row.findViewById(R.id.clipinfo1);
            holder.clipinfo4 = (Button)row.findViewById(R.id.clipinfo4);
            holder.clipinfo7 = (Button)row.findViewById(R.id.clipinfo7);
            holder.clipinfo2 = (Button)row.findViewById(R.id.clipinfo2);
            holder.clipinfo5 = (Button)row.findViewById(R.id.clipinfo5);
            holder.clipinfo8 = (Button)row.findViewById(R.id.clipinfo8);
            holder.clipinfo3 = (Button)row.findViewById(R.id.clipinfo3);   
                     
            holder.clip_PRORESimage = (ImageButton)row.findViewById(R.id.clip_PRORESimage);
            holder.clip_DNXimage = (ImageButton)row.findViewById(R.id.clip_DNXimage);
            holder.clip_R3Dimage = (ImageButton)row.findViewById(R.id.clip_R3Dimage);
               
            holder.clipImage = (ImageButton)row.findViewById(R.id.clipImage);
            
            holder.clipMainButton = (Button)row.findViewById(R.id.clipMainButton);

            foolV.setFont(holder.clipinfo1, "black"); 
        	foolV.setFont(holder.clipinfo2, "black"); 
        	foolV.setFont(holder.clipinfo3, "black"); 
        	foolV.setFont(holder.clipinfo4, "black"); 
        	foolV.setFont(holder.clipinfo5, "black"); 
        	foolV.setFont(holder.clipinfo7, "black"); 
        	foolV.setFont(holder.clipinfo8, "black"); 
        	        	  
        	foolV.foolText(holder.clipinfo1, -1, false, "**foolauto**", 2, true,false);	    
        	foolV.foolText(holder.clipinfo2, -1, false, "**foolauto**", 2, true,false);	    
        	foolV.foolText(holder.clipinfo3, -1, false, "**foolauto**", 2, true,false);  	    
        	
        	foolV.foolText(holder.clipinfo4, -1, false, "**foolauto**", 2, true,false);  	    
        	foolV.foolText(holder.clipinfo5, -1, false, "**foolauto**", 2, true,false); 	    
        	foolV.foolText(holder.clipinfo7, -1, false, "**foolauto**", 2, true,false); 	    
        	foolV.foolText(holder.clipinfo8, -1, false, "**foolauto**", 2, true,false); 
        } else {
            // Recycled rows carry the holder that was stored in their tag when they were first
            // built.
            holder = (MediaClipViewHolder)row.getTag();
        }   
        
        row.setTag(holder);
        
        
        // A fresh listener is attached on every bind because a recycled row may now show a
        // different clip; the listener takes the clip from the button tag set below.
        holder.clipMainButton.setOnTouchListener(new clipTouched(position));
              
        
        class_mediaClip mediaClip = mMediaClips.get(position);

        holder.foolClipLayout = (LinearLayout)row.findViewById(R.id.foolClipLayout);
        
        // The name is expected to have at least three underscore-separated parts: "A_B_C" gives
        // "A", "B" and "C", further parts are ignored, and fewer than three throws
        // ArrayIndexOutOfBoundsException.
        String[] nameBits = mediaClip.name.split("_");
        
        holder.clipinfo1.setText(nameBits[0]);
        holder.clipinfo2.setText(nameBits[1]);
        holder.clipinfo3.setText(nameBits[2]);
        // Hidden by default; the selection branch below shows it only on the highlighted row.
        holder.clipinfo3.setVisibility(View.INVISIBLE);
        
        foolV.foolText(holder.clipinfo4, -1, false, mediaClip.date, 13, true,false);  
        foolV.foolText(holder.clipinfo7, -1, false, mediaClip.time, 13, true,false);
        foolV.foolText(holder.clipinfo5, -1, false, mediaClip.duration, 13, true,false); 
        
        // For example, 240 frames is shown as 240'.
        holder.clipinfo8.setText(String.valueOf(mediaClip.num_frames) + "'"); 
        
        // The touch handler parses this string back to an int, so a load request uses the clip's
        // own index rather than the row position.
        holder.clipMainButton.setTag(String.valueOf(mediaClip.index));
        
        // Each badge is set both ways so that a recycled row never keeps the previous clip's
        // badge.
        if (mediaClip.has_r3d == 1) {
        	holder.clip_R3Dimage.setVisibility(View.VISIBLE);
        } else {
        	holder.clip_R3Dimage.setVisibility(View.INVISIBLE);        	
        }      
        
        if (mediaClip.has_qt == 1) {
        	holder.clip_PRORESimage.setVisibility(View.VISIBLE);
        } else {
        	holder.clip_PRORESimage.setVisibility(View.INVISIBLE);        	
        }      
        
        if (mediaClip.has_mxf == 1) {
        	holder.clip_DNXimage.setVisibility(View.VISIBLE);
        } else {
        	holder.clip_DNXimage.setVisibility(View.INVISIBLE);        	
        }    
        
        
        // The highlighted row gets a gray background, brighter text and a visible third name part;
        // other rows get a transparent background and the default palette. Both branches set every
        // colour, so recycled rows are fully reset.
        if (position == selectedClip) {
        	holder.foolClipLayout.setBackgroundResource(R.color.gray49);
            
            holder.clipinfo1.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.clipinfo2.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.clipinfo4.setTextColor(ContextCompat.getColor(context, R.color.gray117));
        	
            holder.clipinfo5.setTextColor(ContextCompat.getColor(context, R.color.pbBrightGreen));

            holder.clipinfo7.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.clipinfo8.setTextColor(ContextCompat.getColor(context, R.color.white));

            holder.clipinfo3.setVisibility(View.VISIBLE);
        	
        } else {
        	holder.foolClipLayout.setBackgroundResource(R.color.transpa);

        	holder.clipinfo1.setTextColor(ContextCompat.getColor(context, R.color.pbGreen1));
            holder.clipinfo2.setTextColor(ContextCompat.getColor(context, R.color.pbGreen2));
            holder.clipinfo4.setTextColor(ContextCompat.getColor(context, R.color.gray67));
        	
            holder.clipinfo5.setTextColor(ContextCompat.getColor(context, R.color.gray188));

            holder.clipinfo7.setTextColor(ContextCompat.getColor(context, R.color.gray188));
            holder.clipinfo8.setTextColor(ContextCompat.getColor(context, R.color.gray67));
          
            holder.clipinfo3.setVisibility(View.INVISIBLE);
        }
        

        holder.clipImage = (ImageButton)row.findViewById(R.id.clipImage);
        // Clearing the image when a clip has no thumbnail keeps a recycled row from showing the
        // previous clip's image.
        if ( mediaClip.img != null) { 
        	holder.clipImage.setImageBitmap(mediaClip.img);        
        } else {
        	holder.clipImage.setImageBitmap(null);  
        }
        return row;
    }
    
    @Override
    public int getCount() {
        return mMediaClips.size();
    }
    
   
    /**
     * Handles press feedback, loading and release for a row's main button itself, rather than
     * relying on click events.
     */
    private class clipTouched implements View.OnTouchListener {       
        int position = 0;
        public clipTouched (int pos) {
        	position = pos;
        }
        
        @Override
		public boolean onTouch(View v, MotionEvent event) {      
        	// Replaces the constructor value with the clip index stored in the button tag, so the
        	// constructor argument never reaches a load request.
        	position = Integer.parseInt((String) v.getTag());
        
    		// While the clip list view is disabled, every touch falls through and returns false,
    		// so nothing is loaded.
    		if (foolV.aPlaybackFragment.mMediaClipListView.isEnabled()) {	        	
	    		LinearLayout mainLayout = (LinearLayout) ((View)v.getParent()).findViewById(R.id.foolClipLayout);	
				switch (event.getActionMasked()) {
					// Returning true on down is what lets the matching up or cancel arrive here;
					// the row darkens as press feedback.
					case  MotionEvent.ACTION_DOWN:	
						mainLayout.setBackgroundResource(R.color.gray117);			
						return true;
	            	case MotionEvent.ACTION_UP:
	            		// Only a clip other than the cached loaded clip triggers a load. Touching
	            		// clip 3 while the cache holds 3 just restores the selected background.
	            		if (foolV.getCacheInt("RCP_PARAM_PLAYBACK_CLIP_LOAD") != position ) {    	              		
		            		foolV.cam.setParameter("RCP_PARAM_PLAYBACK_CLIP_LOAD", position);  
		            		
		            		foolV.aPlaybackFragment.loading();
		            		
		            		selectClip(position);
		            		// Redraws all rows so that getView clears the old highlight and paints
		            		// the new one.
		            		notifyDataSetChanged(); 
		            		return true;
		            	} else {	
	    					mainLayout.setBackgroundResource(R.color.gray49);	
		            		return true;
		            	}
	    				
	            	// A cancelled gesture restores the colour getView would draw: selected gray or
	            	// transparent.
	            	case MotionEvent.ACTION_CANCEL:
						if (position == selectedClip) {
							mainLayout.setBackgroundResource(R.color.gray49);
						} else {
							mainLayout.setBackgroundResource(R.color.transpa);
						}
						
						return true;
				}		
    			
    		}
    	
        	
        	// Reached when the list is disabled or for other actions, such as a move.
        	return false;
        }       
    }
    
    /**
     * Caches the child views of one row so that recycled rows skip the findViewById lookups.
     */
    static class MediaClipViewHolder {	
    	LinearLayout foolClipLayout;
    	
    	LinearLayout foolClipInfoTextLayout;    	
        Button clipinfo1;
        Button clipinfo4;
        Button clipinfo7;
        Button clipinfo2;
        Button clipinfo5;
        Button clipinfo8;
        Button clipinfo3;       
                
        ImageButton clip_PRORESimage;    
        ImageButton clip_DNXimage;
        ImageButton clip_R3Dimage;   
        
        ImageButton clipImage;
        
        Button clipMainButton;
    }

}
