/*
 * Camera UI fragment that inflates a layout, sets a bold typeface on its button, and sets the
 * alpha of the layout and button from foolV.res each time it refreshes.
 */
package net.fennenor.foolcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvalix.rcp.RCPCamera;

public class lookedView extends CameraUIFragment {
	
    private ViewGroup mRootView;
    private LinearLayout resLayout;
    private Button resTitle;
    
	public lookedView (RCPCamera camera) {
		super(camera);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.locked_fragment, container, false);
        resLayout = (LinearLayout) mRootView.findViewById(R.id.res_lay);
        resTitle = (Button) mRootView.findViewById(R.id.res_b);
        resTitle.setTypeface(foolV.fbold);
    	// Runs after the fields are assigned, because refreshValues uses them.
    	refreshValues();
        return mRootView;
    }
    
    @Override
    public void refreshValues () {
    	super.refreshValues();
    	// The title stays hidden in both cases; the layout is hidden when foolV.res is false and
    	// drawn at 30 percent opacity when it is true.
    	if ( !foolV.res) { 
    		resLayout.setAlpha(0.0f); resTitle.setAlpha(0.0f);
    	}  
    	else { 
    		resLayout.setAlpha(0.3f); resTitle.setAlpha(0.0f);
    	} 
    }
       
}
