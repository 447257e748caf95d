/*
 * Shows the four tone curves of the connected camera (luma, red, green, blue), lets the user drag
 * the control points of the front curve, and sends the edited curve back over the camera link.
 * onCreateView binds the views, reads the stored drag precision and installs the touch handlers. A
 * drag on curvesTouch_lay picks one of five points on a 0–1000 grid and rewrites it in
 * curvesView.ALLcurves. While a point is held, the curvesTimer handler repeatedly calls curvesExe,
 * which sends the curve only when its values change. The front curve is always
 * curvesView.drawOrderTopLast[3]; dragging, sending, per-curve reset and the curve-button
 * highlight all read that slot. Camera replies arrive through the onUpdate* callbacks and update
 * button labels, colours, the curve arrays and the histogram.
 */
package net.fennenor.foolcontrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvalix.rcp.RCPCamera;

import java.util.ArrayList;
import java.util.List;

public class aCurvesFragment extends CameraUIFragment {
    private ViewGroup mRootView;

    private view_curves curvesView;
    private LinearLayout curvesTouch_lay;
    private Button curvesResetTop_b;
    private Button curvesTools_b;
    private Button curvesRaw_b;
    private Button curvesColorSpace_b;
    private Button curvesGammaSpace_b;
    private Button curvesResetIndividual_b;
    private Button curvesPrecision_b;
    private Button curvesLuma_b;
    private Button curvesRed_b;
    private Button curvesGreen_b;
    private Button curvesBlue_b;
    /**
     * Indexed like the curve numbers used throughout: 0 luma, 1 red, 2 green, 3 blue, so
     * setButCurves can compare an index directly with drawOrderTopLast[3].
     */
    private Button[] curvesBarray;
    private Button curvesPresets_b;
    private Button curvesPresetCreate_b;
    private ImageButton curvesClose_ib;
    private ImageButton curvesHelp_ib;
    private ImageButton curvesProgress_ib;
    private view_histogram curveshistogramView;

    private Handler curvesTimer;
    /**
     * Size of curvesTouch_lay in pixels, read again on every touch event so a layout change is
     * picked up without extra bookkeeping; touchC is half the width.
     */
    private float touchW;
    private float touchH;
    private float touchC;
    /**
     * True only between an ACTION_DOWN that hit a point and the matching ACTION_UP or
     * ACTION_CANCEL; the timer keeps sending only while this holds.
     */
    private boolean pointDown=false;
    private String pointName="";
    private String curveName="";
    /**
     * Grid position of the grabbed point at ACTION_DOWN. Moves are measured from here, not from
     * the previous move event, so the precision divisor scales the whole drag.
     */
    private int pointDownX=0;
    private int pointDownY=0;
    /**
     * Index 0–4 of the grabbed point within the front curve's ten-value x,y array.
     */
    private int pointDownNumber;
    /**
     * Shared by every press listener in this class; each ACTION_DOWN overwrites it with the
     * pressed view's bounds in parent coordinates.
     */
    private Rect rect;
    private ProgressBar longClickprogressBar;

    /**
     * Divisor applied to finger travel while dragging: 1, 6 or 12. Any other value is reset to 1
     * by updatePrecision and by the precision button.
     */
    public int precision;

    /**
     * Sends per second while a point is held; 1000/15 gives a delay of 66 ms after the cast to
     * long.
     */
    private float freq=15.0f;

    /**
     * Last value string passed to sendCore, so an unchanged curve is not sent again on every timer
     * tick.
     */
    private String lastSent="";
    private Button curves_detail_lab;

    public aCurvesFragment(RCPCamera camera) {
        super(camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance on foolV so code outside the fragment can reach it after
        // creation.
        foolV.aCurvesFragment=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(
                R.layout.a_curves_fragment, container, false);

        longClickprogressBar=(ProgressBar)mRootView.findViewById(R.id.longClickprogressBar);
        curvesView=(view_curves) mRootView.findViewById(R.id.curvesView);
        curvesTouch_lay=(LinearLayout) mRootView.findViewById(R.id.curvesTouch_lay);

        curvesResetTop_b=(Button) mRootView.findViewById(R.id.curvesResetTop_b);
        curvesTools_b=(Button) mRootView.findViewById(R.id.curvesTools_b);

        curvesRaw_b=(Button) mRootView.findViewById(R.id.curvesRaw_b);
        curvesColorSpace_b=(Button) mRootView.findViewById(R.id.curvesColorSpace_b);
        curvesGammaSpace_b=(Button) mRootView.findViewById(R.id.curvesGammaSpace_b);

        curvesResetIndividual_b=(Button) mRootView.findViewById(R.id.curvesResetIndividual_b);
        curvesPrecision_b=(Button) mRootView.findViewById(R.id.curvesPrecision_b);

        curvesLuma_b=(Button) mRootView.findViewById(R.id.curvesLuma_b);
        curvesRed_b=(Button) mRootView.findViewById(R.id.curvesRed_b);
        curvesGreen_b=(Button) mRootView.findViewById(R.id.curvesGreen_b);
        curvesBlue_b=(Button) mRootView.findViewById(R.id.curvesBlue_b);
        // The order must stay luma, red, green, blue to match the curve indices 0–3 used by
        // setFront and setButCurves.
        curvesBarray = new Button[]{curvesLuma_b, curvesRed_b,curvesGreen_b,curvesBlue_b};


        curvesPresets_b=(Button) mRootView.findViewById(R.id.curvesPresets_b);
        curvesPresetCreate_b=(Button) mRootView.findViewById(R.id.curvesPresetCreate_b);

        curvesClose_ib=(ImageButton) mRootView.findViewById(R.id.curvesClose_ib);
        curvesHelp_ib=(ImageButton) mRootView.findViewById(R.id.curvesHelp_ib);
        curvesProgress_ib=(ImageButton) mRootView.findViewById(R.id.curvesProgress_ib);
        curves_detail_lab=(Button) mRootView.findViewById(R.id.curves_detail_lab);

        foolV.setFont(curves_detail_lab, "bold");
        curves_detail_lab.setVisibility(View.INVISIBLE);

        buttonTouchSetup(curvesResetTop_b);
        buttonTouchSetup(curvesTools_b);
        buttonTouchSetup(curvesRaw_b);
        buttonTouchSetup(curvesColorSpace_b);
        buttonTouchSetup(curvesGammaSpace_b);
        buttonTouchSetup(curvesResetIndividual_b);
        buttonTouchSetup(curvesPrecision_b);
        buttonTouchSetup(curvesLuma_b);
        buttonTouchSetup(curvesRed_b);
        buttonTouchSetup(curvesGreen_b);
        buttonTouchSetup(curvesBlue_b);
        buttonTouchSetup(curvesPresets_b);
        buttonTouchSetup(curvesPresetCreate_b);

        imageButtonTouchSetup(curvesClose_ib);
        imageButtonTouchSetup(curvesHelp_ib);
        imageButtonTouchSetup(curvesProgress_ib);

        // The progress icon stays hidden until showMasterProgress tints it and passes it to foolV.
        curvesProgress_ib.setVisibility(View.INVISIBLE);

        foolV.foolText(curvesResetTop_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesTools_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesRaw_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesColorSpace_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesGammaSpace_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesResetIndividual_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesPrecision_b, -22, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesLuma_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesRed_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesGreen_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesBlue_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesPresets_b, -1, false, "**foolauto**", 1, true, false);
        foolV.foolText(curvesPresetCreate_b, -1, false, "**foolauto**", 1, true, false);


        // Falls back to 1 (normal precision) when nothing is stored. updatePrecision must run
        // right after, so any unexpected stored value is forced back to 1 before the first drag.
        precision=foolV.preferences.getInt("curvesPrecision",1);
        updatePrecision();
        initHisto();
        setButCurves();
        setupTouch();

        // Reset here so a recreated view never starts with a stale drag from an earlier view.
        pointDown=false;

        // while a curve point is held, send its curve at "freq" times per second
        curvesTimer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler reschedules itself only while pointDown is true. Releasing the point
                // therefore stops the loop after at most one more send.
                if(pointDown) {
                    curvesExe();
                    curvesTimer.sendEmptyMessageDelayed(1, (long)(1000/freq));
                }
            }
        };

        return mRootView;
    }

    private void setupTouch(){
        curvesTouch_lay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchW=curvesTouch_lay.getWidth();
                touchH=curvesTouch_lay.getHeight();
                touchC=touchW/2;

                // Measured in grid units, not pixels: a touch within 49 units of a point on both
                // axes grabs it.
                int toleranceTouch=50;

                float cX=event.getX();
                float cY=event.getY();

                // Maps the touch to the 0–1000 grid. Example: with touchW 800 and cX 400, relX is
                // 500.
                int relX=(int) ((cX/ touchW)*1000);
                // Y is flipped so the bottom is 0. Example: with touchW 800 and cY 200, relY =
                // 1000 − 250 = 750. If the view is taller than it is wide, relY can go below 0.
                int relY=1000-(int) ((cY/ touchW)*1000);//use touchW for square movement

                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    pointDown=false;

                    // Scans the five x,y pairs of the front curve only; the other three curves
                    // cannot be grabbed until made front.
                    for(int p=0;p<5;p++){

                        int xP=curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][p*2];
                        int yP=curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][(p*2)+1];

                        // The first point in index order that lies within tolerance wins, because
                        // of the break. Where two points overlap, the lower index is grabbed.
                        if(Math.abs(xP-relX)<toleranceTouch && Math.abs(yP-relY)<toleranceTouch){//take points
                            pointDownX=xP;
                            pointDownY=yP;
                            pointDownNumber=p;
                            curveName="";

                            switch (curvesView.drawOrderTopLast[3]){
                                case 0:curveName="LCURVE";break;
                                case 1:curveName="RCURVE";break;
                                case 2:curveName="GCURVE";break;
                                case 3:curveName="BCURVE";break;
                            }

                            switch (p){
                                case 0:pointName=curveName+"S";break;
                                case 1:pointName=curveName+"D";break;
                                case 2:pointName=curveName+"M";break;
                                case 3:pointName=curveName+"L";break;
                                case 4:pointName=curveName+"H";break;
                            }

                            pointDown=true;
                            break;
                        }
                    }

                    // Returning false on ACTION_DOWN means Android delivers no further events of
                    // this gesture to this listener, so a touch that misses every point does
                    // nothing more.
                    if(!pointDown) return false;

                }else if(event.getAction()!=MotionEvent.ACTION_UP && event.getAction()!=MotionEvent.ACTION_CANCEL) {//ACTION_MOVE

                    // Integer division slows the drag. Example: at precision 6, a finger 60 units
                    // right of the grab position moves the point 10 units; any offset under 6
                    // moves it 0.
                    int deltaX=(relX-pointDownX)/precision;
                    int deltaY=(relY-pointDownY)/precision;

                    int finalX=pointDownX+deltaX;
                    // Clamp both axes to the 0–1000 grid the curve values use.
                    if(finalX<0) finalX=0;
                    if(finalX>1000) finalX=1000;

                    int finalY=pointDownY+deltaY;
                    if(finalY<0) finalY=0;
                    if(finalY>1000) finalY=1000;

                    // Each move posts a message, so handleMessage sends at once and then schedules
                    // the next send while the point stays held.
                    curvesTimer.sendEmptyMessage(1);


                    curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][pointDownNumber*2]=finalX;
                    curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][(pointDownNumber*2)+1]=finalY;

                    // keep the other points' x ordered around the moved point
                    for(int c=0; c<curvesView.ALLcurves[curvesView.drawOrderTopLast[3]].length/2;c++){
                        // Points before the moved one that now lie to its right are pushed just
                        // left of it, and points after it that lie to its left are pushed just
                        // right. Example: moving point 2 to x 300 while point 1 is at 400 gives
                        // point 1 x = 300 − (4 − 1) = 297, and point 3 at 250 becomes 300 + 3 =
                        // 303. Y values are never adjusted.
                        if(c<pointDownNumber){
                            if(curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][c*2]>finalX) {

                                int x = finalX - (4 - c);

                                // Clamps at the left edge. Near x 0, several points can therefore
                                // collapse onto 0.
                                if (x < 0) x = 0;
                                curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][c * 2] = x;
                            }

                        }else if(c>pointDownNumber){
                            if(curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][c*2]<finalX) {
                                int x = finalX + (c);
                                // Clamps at the right edge in the same way, so points near 1000
                                // can share x 1000.
                                if (x > 1000) x = 1000;
                                curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][c * 2] = x;
                            }

                        }
                        // Recomputes the display of the front curve from the edited ALLcurves
                        // values.
                        curvesView.refreshLRGB(curvesView.drawOrderTopLast[3]);
                    }


                    return true;

                }else{// ACTION_UP or ACTION_CANCEL
                    // Ends the drag. The timer sees pointDown false on its next tick and stops
                    // rescheduling.
                    pointDown=false;
                }

                return true;
            }

        });
    }

    private void curvesExe(){

        String val="";

        // Builds "x0,y0,x1,y1,…,x4,y4" from the first ten values of the front curve. Example: an
        // untouched diagonal gives "0,0,250,250,500,500,750,750,1000,1000".
        for(int k=0;k<10;k++){
            val+=curvesView.ALLcurves[curvesView.drawOrderTopLast[3]][k];

            if(k<9) val+=",";
        }

        // Skips the send when the values equal the last string sent, so a point held still
        // produces no traffic.
        if(!lastSent.equals(val)){
            lastSent=val;

            // Message form is "S:<curve>:<values>:", e.g. "S:RCURVE:0,0,…:". curveName is set on
            // ACTION_DOWN, so it names the curve that was front when the point was grabbed.
            mRCP.sendCore("S:"+curveName+":"+val+":");
        }

    }

    private void initHisto(){
        curveshistogramView=(view_histogram) mRootView.findViewById(R.id.curveshistogramView);

        curveshistogramView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean processedTouchEvent = false;
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // Same press pattern as the buttons: dim on press, restore on leaving, act
                        // only on release inside the view's bounds.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        processedTouchEvent=true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // getX and getY are relative to the view, so adding left and top brings
                        // them into the parent coordinates that rect uses.
                        if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            // Still inside the button do nothing
                        }else{
                            // it is out of the button so return the icon back to normal
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                            // A tap on the histogram opens the separate histogram screen through
                            // the camera controller.
                            foolV.camController.showFragment("histo");
                        }else{
                            // if user takes his finger out of the button return the icon back to normal.
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                }
                return processedTouchEvent;
            }
        });



    }

    /**
     * Asks the camera for everything this screen shows; the answers arrive later through
     * onUpdateListStrings, onUpdateString and onUpdateInt.
     */
    @Override
    public void refreshValues() {
        super.refreshValues();

        mRCP.getList("RCP_PARAM_RECORD_R3D_METADATA_CURVE");
        mRCP.getList("RCP_PARAM_GAMMA_SPACE");
        mRCP.getList("RCP_PARAM_COLOR_SPACE");

        // One core get per curve; the replies come back as RCP_PARAM_*_CURVE strings and are
        // handled in onUpdateString.
        String[] coreGet={"RCURVE","GCURVE","BCURVE","LCURVE"};

        for(String curve:coreGet){
            mRCP.sendCore("G:"+curve+":");
        }

        mRCP.getParameter("RCP_PARAM_RAW_MODE");

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void foolSerial(String id, String com,byte[] payload){
    }

    @Override
    public void onUpdateListStrings(String id,String listHeader,String listFlags,String[] listStrings,int[] listValues) {
        // The header is pipe-separated: name, type, selected value index, then four 0/1 flags. A
        // header with fewer than seven fields throws ArrayIndexOutOfBoundsException.
        String[] header=listHeader.split("\\|");

        String[] flags=listFlags.split("\\|");

        String paramName=header[0];
        int type=Integer.parseInt(header[1]);
        int value=Integer.parseInt(header[2]);

        int canR=Integer.parseInt(header[3]);
        int isR=Integer.parseInt(header[4]);
        int isE=Integer.parseInt(header[5]);
        int isV=Integer.parseInt(header[6]);//refresh if 0

        if(paramName.equals("RCP_PARAM_COLOR_SPACE")){
            // The value from the header is used as an index into listStrings, so it must lie
            // inside the list the camera sent.
            foolV.foolText(curvesColorSpace_b, 22, false, listStrings[value], -1, true, false);

        }else if(paramName.equals("RCP_PARAM_GAMMA_SPACE")){
            // The gamma button label comes from one of two lists, chosen by whether
            // RCP_PARAM_KEY_MAPPING_ACTION_LIST is supported: 0 uses the gamma space list, 1 the
            // metadata curve list. buttonAction makes the same split for the picker.
            if(mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==0){
                foolV.foolText(curvesGammaSpace_b, 22, false, listStrings[value], -1, true, false);
            }

        }else if(paramName.equals("RCP_PARAM_RECORD_R3D_METADATA_CURVE")){
            if(mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==1) {
                foolV.foolText(curvesGammaSpace_b, 22, false, listStrings[value], -1, true, false);
            }

        }


    }

    @Override
    public void onStatusUpdate(String id, String paramName, int isEnabled, int isEnabledValid, int isSupported,int isSupportedValid) {
        if(paramName.equals("RCP_PARAM_RCP_VERSION")){

        }
    }

    @Override
    public void onUpdateString(String id,String param) {
        // Updates arrive as "name;value". A string without ';' has no params[1], and the branches
        // below would throw.
        String[] params=param.split(";");

        if(params[0].equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            String s=params[1];
            // Any mode containing "OFF", in any case, shows the plain label "Tools" instead of the
            // mode name.
            if(params[1].toUpperCase().contains("OFF")){
                s="Tools";
            }
            foolV.foolText(curvesTools_b, -1, false, s, 3, true, false);
        }


        if(params[0].equals("RCP_PARAM_LUMA_CURVE")) {
            // Each curve string replaces the stored array for that colour and is redrawn with the
            // matching index: 0 luma, 1 red, 2 green, 3 blue.
            curvesView.LUMAcurveV=curveProcess(params[1]);
            curvesView.refreshLRGB(0);

        }else if(params[0].equals("RCP_PARAM_RED_CURVE")){
            curvesView.REDcurveV=curveProcess(params[1]);
            curvesView.refreshLRGB(1);

        }else if(params[0].equals("RCP_PARAM_GREEN_CURVE")){
            curvesView.GREENcurveV=curveProcess(params[1]);
            curvesView.refreshLRGB(2);

        }else if(params[0].equals("RCP_PARAM_BLUE_CURVE")){
            curvesView.BLUEcurveV=curveProcess(params[1]);
            curvesView.refreshLRGB(3);

        }
    }

    /**
     * Parses a comma-separated list of integers in order. An empty or non-numeric entry makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int[] curveProcess(String val){
        String[] vals=val.split(",");

        List<Integer> list = new ArrayList<>();

        for(String k:vals){
            list.add(Integer.parseInt(k));
        }

        return listToIntArray(list);

    }

    private int[] listToIntArray(List<Integer> list){
        // Copies the boxed list into a new int array of the same length and order; this is also
        // used by setFront to rebuild the draw order.
        int[] integers=new int[list.size()];
        for (int i = 0; i < integers.length; i++) {
            integers[i] = list.get(i);
        }
        return integers;
    }

    @Override
    public void onUpdateInt(String id, String param, int value) {
        // False colour 0 greys the tools button; any other value turns it light blue.
        if(param.equals("RCP_PARAM_FALSE_COLOR_MODE")) {
            int fcolor=  foolV.getColorX(R.color.foolLightBlu);
            if(value==0){
                fcolor=  foolV.getColorX(R.color.gray117);
            }
            curvesTools_b.setTextColor(fcolor);
        }else if(param.equals("RCP_PARAM_RAW_MODE")) {
            // Raw mode 0 shows the raw button grey; any other value shows it green.
            if(value==0){
                curvesRaw_b.setTextColor(foolV.getColorX(R.color.gray91));
            }else{
                curvesRaw_b.setTextColor(foolV.getColorX(R.color.foolGreen));
            }
        }
    }

    @Override
    public void onUpdate(String id,String param) {
        String[] params=param.split(";");

        if(params[0].equals("RCP_PARAM_RECORD_STATE")){
        } else if(params[0].equals("RCP_PARAM_ISO")) {
        }
    }

    @Override
    public void onUpdateHistogram(String id,int[] red,int[] green,int[] blue,int[] luma,int bottom_clip,int top_clip,String text){
        // Passes the camera histogram straight to the histogram view; no scaling happens here.
        curveshistogramView.setValues(red,green,blue,luma,bottom_clip,top_clip,text);
    }

    @Override
    public void showMasterProgress(){
        // Multiply mode tints the icon's existing drawable blue in place before foolV shows it.
        curvesProgress_ib.getDrawable().setColorFilter(Color.BLUE,PorterDuff.Mode.MULTIPLY);
        foolV.showMasterProgress(curvesProgress_ib);
    }

    //UI
    private void buttonTouchSetup(final Button mBut){
        // Applies the bold font and the default auto text, then installs the press listener that
        // routes taps to buttonAction.
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);

        mBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean processedTouchEvent = false;
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // The pressed button's bounds go into the shared rect; the later MOVE and
                        // UP tests for this gesture rely on it.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        processedTouchEvent=true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            // Still inside the button do nothing
                        }else{
                            // it is out of the button so return the icon back to normal
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The action fires only when the finger lifts inside the bounds. Lifting
                        // outside just restores the alpha, so the user can cancel a tap by sliding
                        // off.
                        if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);

                            processedTouchEvent=true;

                            foolV.tick();
                            // The tick runs before the action here; the image buttons run their
                            // action first.
                            buttonAction(mBut);

                        }else{
                            // if user takes his finger out of the button return the icon back to normal.
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                }
                return processedTouchEvent;
            }
        });
    }

        private void buttonAction(Button mBut){
            // Dispatches by comparing the tapped button against each field; a button not matched
            // here does nothing.
            if(mBut.equals(curvesTools_b)){

                foolV.actionSheetTitle="TOOLS";
                foolV.showActionSheet();

            }else if(mBut.equals(curvesRaw_b)){

                // The raw button flips two camera parameters together, raw mode and log view mode.
                foolV.toggle("RCP_PARAM_RAW_MODE");
                foolV.toggle("RCP_PARAM_LOG_VIEW_MODE");

            }else if(mBut.equals(curvesResetTop_b)){
                // The top reset sends the identity curve for all four colours; the display changes
                // only when the camera reports the new curves back.
                resetC("L");
                resetC("R");
                resetC("G");
                resetC("B");

            }else if(mBut.equals(curvesColorSpace_b)){
                foolV.aPickerFragment.showPicker("colorspacelook");

            }else if(mBut.equals(curvesGammaSpace_b)){
                // Picks the picker that matches the list used for the gamma label in
                // onUpdateListStrings.
                if(mRCP.getIsSupported("RCP_PARAM_KEY_MAPPING_ACTION_LIST")==0) {
                    foolV.aPickerFragment.showPicker("gammaspacelook");
                }else{
                    foolV.aPickerFragment.showPicker("gammacurvelook");
                }

            }else if(mBut.equals(curvesLuma_b)){
                // Each colour button brings its curve to the front, relabels and recolours the
                // single reset button for that curve, and refreshes the button highlight.
                setFront(0);
                curvesResetIndividual_b.setTextColor(foolV.getColorX(R.color.gray188));
                foolV.foolText(curvesResetIndividual_b, -1, false, "RESET LUMA", 3, true, false);
                setButCurves();

            }else if(mBut.equals(curvesRed_b)){
                setFront(1);
                curvesResetIndividual_b.setTextColor(foolV.getColorX(R.color.foolRED));
                foolV.foolText(curvesResetIndividual_b, -1, false, "RESET RED", 3, true, false);
                setButCurves();

            }else if(mBut.equals(curvesGreen_b)){
                setFront(2);
                curvesResetIndividual_b.setTextColor(foolV.getColorX(R.color.foolGreen));
                foolV.foolText(curvesResetIndividual_b, -1, false, "RESET GREEN", 3, true, false);
                setButCurves();

            }else if(mBut.equals(curvesBlue_b)){
                setFront(3);
                curvesResetIndividual_b.setTextColor(foolV.getColorX(R.color.foolBlueDark));
                foolV.foolText(curvesResetIndividual_b, -1, false, "RESET BLUE", 3, true, false);
                setButCurves();

            }else if(mBut.equals(curvesResetIndividual_b)){

                // Resets only the current front curve, mapping index 0–3 to the L, R, G or B
                // prefix.
                switch(curvesView.drawOrderTopLast[3]){
                    case 0:resetC("L");break;
                    case 1:resetC("R");break;
                    case 2:resetC("G");break;
                    case 3:resetC("B");break;
                }

            }else if(mBut.equals(curvesPrecision_b)){
                // Cycles 1 → 6 → 12 → 1; any other value restarts at 1.
                if(precision==1){
                    precision=6;
                }else if(precision==6){
                    precision=12;
                }else if(precision==12){
                    precision=1;
                }else{
                    precision=1;
                }

                SharedPreferences.Editor editor=foolV.preferences.edit();
                editor.putInt("curvesPrecision", precision);
                // commit writes the preference synchronously, so the new precision is stored
                // before the label is updated.
                editor.commit();

                updatePrecision();

            }else if(mBut.equals(curvesPresets_b)){
                foolV.presets_direct="";
                foolV.camController.showFragment("presets");

            }else if(mBut.equals(curvesPresetCreate_b)){
                foolV.presets_direct="curves";
                foolV.camController.showFragment("presets");
            }
        }

        /**
         * Sets the precision label; the default branch corrects an unknown precision to 1 while
         * keeping the NORMAL text.
         */
        private void updatePrecision(){
            String txt="PRECISION : NORMAL";

            switch (precision){
                case 1:txt="PRECISION : NORMAL";break;
                case 6:txt="PRECISION : FINE";break;
                case 12:txt="PRECISION : SUPER FINE";break;
                default:precision=1;break;
            }

            foolV.foolText(curvesPrecision_b, -22, false, txt, 3, true, false);
        }

        // moves curve x to the end of the draw order, so it is drawn on top
        private void setFront(int x){

            // Example: drawOrderTopLast {0,1,2,3} and x = 2 give {0,1,3,2}, so curve 2 is drawn
            // last and becomes the front curve at index 3.
            List<Integer> list = new ArrayList<>();

            for(int k:curvesView.drawOrderTopLast){
                if(k!=x) list.add(k);
            }

            list.add(x);

            curvesView.drawOrderTopLast=listToIntArray(list);

        }

        private void setButCurves(){
            // Highlights only the button whose index matches the front curve, dims the other three
            // to 30%, then redraws the curves in the new order.
            for(int i=0;i<curvesBarray.length;i++){
                if(i==curvesView.drawOrderTopLast[3]){
                    curvesBarray[i].setAlpha(1.0f);
                }else{
                    curvesBarray[i].setAlpha(0.3f);
                }
            }
            curvesView.reDraw();
        }

        private void resetC(String L){
            // Sends a straight diagonal with five points at 0, 250, 500, 750 and 1000; L is the
            // curve prefix such as "R" for RCURVE.
            mRCP.sendCore("S:"+L+"CURVE:0,0,250,250,500,500,750,750,1000,1000:");
        }


    private void imageButtonTouchSetup(final ImageButton imBut){

        // Same press handling as buttonTouchSetup, but the action runs before the tick.
        imBut.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean processedTouchEvent = false;
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        processedTouchEvent=true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            // Still inside the button do nothing
                        }else{
                            // it is out of the button so return the icon back to normal
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())){
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                            imageButtonAction(imBut);
                            foolV.tick();

                        }else{
                            // if user takes his finger out of the button return the icon back to normal.
                            v.setAlpha(1.0f);
                            processedTouchEvent=true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                }
                return processedTouchEvent;
            }
        });
    }

        private void imageButtonAction(ImageButton imBut){
            if(imBut.equals(curvesHelp_ib)){
                Intent intent = new Intent(foolV.context, foolActivity_help.class);
                // Android requires the new-task flag when an activity is started from a context
                // that is not an Activity; title, text and colour go to the help screen as extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "CURVES HELP");
                intent.putExtra("text", getString(R.string.help_curves).toUpperCase());
                intent.putExtra("color", "#FF2222AA");

                foolV.context.startActivity(intent);

            }else if(imBut.equals(curvesClose_ib)){
                // Close asks the camera controller to hide this screen under the name "curves".
                foolV.camController.hideFragment("curves");
            }
        }


}
