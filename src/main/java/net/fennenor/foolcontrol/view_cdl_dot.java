/*
 * Draws a faint disc and a two-tone marker dot. The dot's position comes from shared state in
 * foolV: aCDLFragment.Hnorm sets the angle and aCDLFragment.delta the distance from the centre.
 * Each redraw reads that state again, so callers update the fragment and then call refresh to move
 * the dot.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class view_cdl_dot extends View {

    private Paint mPaintGrayStroke,mPaintFill,mPaintLFill;
    /**
     * Centre of the dot from the latest onDraw, in view pixels; it stays 0 until the first draw.
     */
    public float dX = 0;
    public float dY = 0;

    public view_cdl_dot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void refresh() {
        this.invalidate(); //Schedule View for Redraw
    }


    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();


        // The largest distance the dot can sit from the centre is half the width minus this
        // margin.
        float marginDraw = 10 * foolV.displayDensity;

        float inC = 0;
        float outC = 1;

        float stro = 4 * foolV.displayDensity;

        switch(foolV.aCDLFragment.precision){
            case 12: stro = 3* foolV.displayDensity;                         break;
            case 1:  stro = 2* foolV.displayDensity;                         break;
            default: stro = 4* foolV.displayDensity;                         break;
        }

        // Sets grey levels (HSV value, 0 black to 1 white) for the dot: 0 is white around black, 1
        // is white around mid-grey, 2 is mid-grey around white, and any other ID falls back to
        // case 0.
        switch(foolV.aCDLFragment.cdl_ID){
            case  0: outC = 1; inC = 0;                             break;
            case  1: outC = 1; inC = 0.5f;                          break;
            case  2: outC = 0.5f; inC = 1;                          break;
            default: outC = 1; inC = 0;                             break;

        }

        mPaintGrayStroke.setStrokeWidth(stro);
        // Both quotients use integer division, so width 300 with precision 12 gives 300/5 = 60 and
        // a radius of 51.
        canvas.drawCircle(canvasHeight/2, canvasHeight/2, 0.85f * (canvasWidth/(60 / foolV.aCDLFragment.precision)), mPaintLFill);
        canvas.drawCircle(canvasHeight/2, canvasHeight/2, 0.85f * (canvasWidth/(60 / foolV.aCDLFragment.precision)), mPaintGrayStroke);

        mPaintFill.setColor(Color.HSVToColor(new float[]{0, 0, 1}));

        // Angle is Hnorm plus 110 degrees and radius is delta times (width/2 - margin); for
        // example width 400, density 1, delta 1 and Hnorm 0 give radius 190, adj about -65 and op
        // about 179.
        float op = (float) Math.sin(Math.toRadians(110+foolV.aCDLFragment.Hnorm))*foolV.aCDLFragment.delta*((canvasWidth/2.0f)-marginDraw);
        float adj = (float) Math.cos(Math.toRadians(110+foolV.aCDLFragment.Hnorm))*foolV.aCDLFragment.delta*((canvasWidth/2.0f)-marginDraw);


        // Screen y grows downward, so op is subtracted to move the dot up; the example gives dX
        // about 135 and dY about 21.
        dX = (canvasWidth/2)+adj;
        dY = canvasWidth-((canvasWidth/2)+op);

        // An 8dp circle with a 6dp circle on top leaves a 2dp ring of outC around an inC centre.
        mPaintFill.setColor(Color.HSVToColor(new float[]{0, 0, outC}));
        canvas.drawCircle(dX, dY, 8 * foolV.displayDensity, mPaintFill);
        mPaintFill.setColor(Color.HSVToColor(new float[]{0, 0, inC}));
        canvas.drawCircle(dX, dY, 6 * foolV.displayDensity, mPaintFill);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init() {
        mPaintGrayStroke = new Paint();
        mPaintGrayStroke.setStyle(Paint.Style.STROKE);
        mPaintGrayStroke.setColor(Color.parseColor("#454545"));
        mPaintGrayStroke.setStrokeWidth(3 * foolV.displayDensity);

        mPaintLFill = new Paint();
        mPaintLFill.setStyle(Paint.Style.FILL);
        mPaintLFill.setColor(Color.parseColor("#999999"));
        mPaintLFill.setAlpha(10);

        mPaintFill = new Paint();
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.parseColor("#DDDDDD"));
    }
}
