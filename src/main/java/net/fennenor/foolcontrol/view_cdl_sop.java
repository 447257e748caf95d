/*
 * Plots three per-channel CDL transfer curves, output = (slope * input + offset) ^ power, and a
 * fourth curve built from the channel averages, in a square as wide as the canvas. Slope, offset
 * and power are read as integers from foolV's cache and divided by 100000, so 100000 stands for
 * 1.0. onDraw paints the background and centre grid first, then red, green, blue and the average
 * curve, each over the one before, and finally a border square.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//Curves Component
public class view_cdl_sop extends View {

    private Paint mPaintBStroke, mPaintRStroke, mPaintGStroke, mPaintLStroke, mPaintGrid1, mPaintGreyTransp;
    RectF mBarRect;
    private float CANVAS_W = 1f;
    private float CANVAS_MARGIN = 1f;
    private float curveMARGIN = 1f;

    public view_cdl_sop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both axes are scaled by the width alone, so the plot is square and the height is never
        // read.
        CANVAS_W = canvas.getWidth();  //Global Canvas Size

        // Translucent black backing inset by CANVAS_MARGIN, then one horizontal and one vertical
        // grid line through the centre.
        canvas.drawRect(CANVAS_MARGIN,CANVAS_MARGIN,CANVAS_W-CANVAS_MARGIN,CANVAS_W-CANVAS_MARGIN, mPaintGreyTransp); //Draw Background
        canvas.drawLine(0,CANVAS_W/2,CANVAS_W,CANVAS_W/2, mPaintGrid1); //Draw Grid
        canvas.drawLine(CANVAS_W/2,0,CANVAS_W/2,CANVAS_W, mPaintGrid1);
        boolean zerostart; //Whether the current path has a starting point yet

        Paint paintX = mPaintRStroke; //Colorset
        zerostart = false;
        Path path = new Path();
        float px, py;
        // One sample per pixel column: input is column / width in [0, 1), and the output is
        // flipped so that 1.0 lands on the top edge.
        for (int j=0; j < (int) CANVAS_W; j++) { //Draw Red Curve
                float x = (float) j;
                float y = (float) j/CANVAS_W;

                // Example: slope 100000, offset 0 and power 200000 mean 1.0, 0 and 2.0; at column
                // width/2 the input 0.5 gives 0.25, so py = 0.75 * width.
                float y2 = (float) Math.pow(((((float)foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_RED") * y)/100000.0) + ((float)foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED")/100000)), ((float) foolV.getCacheInt("RCP_PARAM_CDL_POWER_RED")/100000.0));

                 px = x;
                 py = CANVAS_W-(y2*CANVAS_W);
            // A negative base makes Math.pow return NaN for a fractional power, so such columns
            // add nothing to the path; the first usable column starts the path with moveTo and
            // later ones extend it with lineTo.
            if (((((float)foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_RED") * y)/100000.0) + ((float)foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED")/100000)) < 0) {
                py = CANVAS_W;
            } else if (zerostart == false) {
                path.moveTo(px, py);
                zerostart = true;
            } else {
                path.lineTo(px,py);
            }
        }

        paintX.setStrokeWidth((float) 2 * foolV.displayDensity);
        canvas.drawPath(path, paintX);

        // Green uses the same sampling and skip rule as red, with the green parameters.
        paintX = mPaintGStroke; //Draw Green Curve
        zerostart = false;
        Path path1 = new Path();
        for (int j=0; j < (int) CANVAS_W; j++) {
                float x = (float) j;
                float y = (float) j/CANVAS_W;

                float y2 = (float) Math.pow(((((float)foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_GREEN") * y)/100000.0) + ((float)foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN")/100000)), ((float) foolV.getCacheInt("RCP_PARAM_CDL_POWER_GREEN")/100000.0));

                 px = x;
                 py = CANVAS_W-(y2*CANVAS_W);
            if (((((float)foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_GREEN") * y)/100000.0) + ((float)foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN")/100000)) < 0) {
                py = CANVAS_W;
            } else if (zerostart == false) {
                path1.moveTo(px, py);
                zerostart = true;
            } else {
                path1.lineTo(px,py);
            }
        }

        paintX.setStrokeWidth((float) 2 * foolV.displayDensity);
        canvas.drawPath(path1, paintX);

        // Blue repeats the same steps with the blue parameters.
        paintX = mPaintBStroke; //Draw Blue Curve
        zerostart = false;
        Path path2 = new Path();
        for (int j=0; j < (int) CANVAS_W; j++) {
                float x = (float) j;
                float y = (float) j/CANVAS_W;

                float y2 = (float) Math.pow(((((float)foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_BLUE") * y)/100000.0) + ((float)foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE")/100000)), ((float) foolV.getCacheInt("RCP_PARAM_CDL_POWER_BLUE")/100000.0));

                 px = x;
                 py = CANVAS_W-(y2*CANVAS_W);
            if (((((float)foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_BLUE") * y)/100000.0) + ((float)foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE")/100000)) < 0) {
                py = CANVAS_W;
            } else if (zerostart == false) {
                path2.moveTo(px, py);
                zerostart = true;
            } else {
                path2.lineTo(px,py);
            }
        }

        paintX.setStrokeWidth((float) 2 * foolV.displayDensity);
        canvas.drawPath(path2, paintX);

        paintX = mPaintLStroke; //Draw Average Curve
        zerostart = false;
        Path path3 = new Path();
        // The grey curve averages slope, offset and power across the three channels and applies
        // the formula once, so it is the curve of the mean parameters, not the mean of the three
        // curves.
        float LSLOPE = (foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_RED")+foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_GREEN")+foolV.getCacheInt("RCP_PARAM_CDL_SLOPE_BLUE"))/3.0f;
        float LOFFSET = (foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_RED")+foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_GREEN")+foolV.getCacheInt("RCP_PARAM_CDL_OFFSET_BLUE"))/3.0f;
        float LPOWER = (foolV.getCacheInt("RCP_PARAM_CDL_POWER_RED")+foolV.getCacheInt("RCP_PARAM_CDL_POWER_GREEN")+foolV.getCacheInt("RCP_PARAM_CDL_POWER_BLUE"))/3.0f;
        for (int j=0; j < (int) CANVAS_W; j++) {
                float x = (float) j;
                float y = (float) j/CANVAS_W;

                // Here the offset is already a float, so dividing by 100000 keeps the fraction.
                float y2 = (float) Math.pow(((LSLOPE * y)/100000.0) + (LOFFSET/100000), (LPOWER/100000.0));

                 px = x;
                 py = CANVAS_W-(y2*CANVAS_W);
            // Same negative-base skip as the channel curves, tested on the averaged parameters.
            if ((((LSLOPE * y)/100000) + (LOFFSET/100000)) < 0) {
                py = CANVAS_W;
            } else if (zerostart == false) {
                path3.moveTo(px, py);
                zerostart = true;
            } else {
                path3.lineTo(px,py);
            }
        }

        paintX.setStrokeWidth((float) 2 * foolV.displayDensity);
        canvas.drawPath(path3, paintX);

        //Draw Square
        canvas.drawRect(0,0,CANVAS_W,CANVAS_W, mPaintGrid1);

    }

    /**
     * Paints are built once per view; their colours stay fixed, and stroke widths are scaled by
     * foolV.displayDensity as read at construction.
     */
    private void init() {
        mBarRect = new RectF();

        mPaintGreyTransp = new Paint();
        mPaintGreyTransp.setStyle(Paint.Style.FILL);
        mPaintGreyTransp.setColor(Color.parseColor("#000000"));
        mPaintGreyTransp.setAlpha(80);

        mPaintGrid1 = new Paint();
        mPaintGrid1.setStyle(Paint.Style.STROKE);
        mPaintGrid1.setColor(Color.parseColor("#555555"));
        mPaintGrid1.setStrokeWidth((float) 1 * foolV.displayDensity);
        mPaintGrid1.setAlpha(70);

        mPaintLStroke = new Paint();
        mPaintLStroke.setStyle(Paint.Style.STROKE);
        mPaintLStroke.setColor(Color.parseColor("#AAAAAA"));
        mPaintLStroke.setStrokeWidth((float) 2 * foolV.displayDensity);

        mPaintRStroke = new Paint();
        mPaintRStroke.setStyle(Paint.Style.STROKE);
        mPaintRStroke.setColor(Color.parseColor("#DD0000"));
        mPaintRStroke.setStrokeWidth((float) 2 * foolV.displayDensity);

        mPaintGStroke = new Paint();
        mPaintGStroke.setStyle(Paint.Style.STROKE);
        mPaintGStroke.setColor(Color.parseColor("#00DD00"));
        mPaintGStroke.setStrokeWidth((float) 2 * foolV.displayDensity);

        mPaintBStroke = new Paint();
        mPaintBStroke.setStyle(Paint.Style.STROKE);
        mPaintBStroke.setColor(Color.parseColor("#0000DD"));
        mPaintBStroke.setStrokeWidth((float) 2 * foolV.displayDensity);
    }


}
