/*
 * Draws a histogram: a filled luma curve under red, green and blue line curves on a translucent
 * dark background. All four curves share one vertical scale. A red bar is added at the left or
 * right edge when the matching clip count is above zero. setValues stores the arrays and schedules
 * a redraw, and onDraw builds each curve through curve.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

//Histogram Component
public class view_histogram extends View {

    private Paint mPaintRStroke, mPaintGStroke, mPaintBStroke, mPaintLFill, mPaintClip, mPaintGreyTransp;
    private int[] red, green, blue, luma;
    private int bottomClip, topClip;

    public view_histogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Takes the arrays of onUpdateHistogram; a clip value above 0 lights the matching edge.
     */
    public void setValues(int[] r, int[] g, int[] b, int[] l, int bottom_clip, int top_clip, String text) {
        red = r;
        green = g;
        blue = b;
        luma = l;
        bottomClip = bottom_clip;
        topClip = top_clip;
        // postInvalidate schedules the redraw, so this may be called off the UI thread.
        postInvalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = canvas.getWidth();
        float h = canvas.getHeight();
        canvas.drawRect(0, 0, w, h, mPaintGreyTransp); //Draw Background

        // One scale for all four curves, so the tallest bin reaches the top.
        int max = 1;
        // Null arrays are skipped. Because max starts at 1, the division in curve stays defined
        // when every bin is 0.
        for (int[] a : new int[][]{red, green, blue, luma}) {
            if (a == null) continue;
            for (int v : a) if (v > max) max = v;
        }

        // Luma is drawn first so the colour lines stay visible on top of its fill.
        canvas.drawPath(curve(luma, w, h, max, true), mPaintLFill);
        canvas.drawPath(curve(red, w, h, max, false), mPaintRStroke);
        canvas.drawPath(curve(green, w, h, max, false), mPaintGStroke);
        canvas.drawPath(curve(blue, w, h, max, false), mPaintBStroke);

        // Each clip bar is 3 dp wide.
        float edge = 3 * foolV.displayDensity;
        if (bottomClip > 0) canvas.drawRect(0, 0, edge, h, mPaintClip);
        if (topClip > 0) canvas.drawRect(w - edge, 0, w, h, mPaintClip);
    }

    // Bins spread over the width; a closed path along the bottom when filled.
    private Path curve(int[] a, float w, float h, int max, boolean closed) {
        Path path = new Path();
        // A null or empty array gives an empty path, which draws nothing.
        if (a == null || a.length == 0) return path;
        // The first bin is placed at x 0 and the last at x w: 256 bins over 510 px gives a step of
        // 2. A single bin sits at x 0.
        float step = (a.length > 1) ? w / (a.length - 1) : w;
        // A filled curve starts at the bottom-left corner.
        if (closed) path.moveTo(0, h);
        for (int i = 0; i < a.length; i++) {
            float x = i * step;
            // h * a[i] is a float, so the division is not truncated: with h 100, a bin of 50 and
            // max 200, y is 75.
            float y = h - (h * a[i] / max);
            if (i == 0 && !closed) path.moveTo(x, y); else path.lineTo(x, y);
        }
        if (closed) {
            // Drops to the bottom under the last bin before closing, so the fill reaches the
            // baseline.
            path.lineTo((a.length - 1) * step, h);
            path.close();
        }
        return path;
    }

    private void init() {
        mPaintGreyTransp = new Paint();
        mPaintGreyTransp.setStyle(Paint.Style.FILL);
        mPaintGreyTransp.setColor(Color.parseColor("#000000"));
        // Black at alpha 80 out of 255, so the image behind stays visible.
        mPaintGreyTransp.setAlpha(80);

        mPaintLFill = new Paint();
        mPaintLFill.setStyle(Paint.Style.FILL);
        mPaintLFill.setColor(Color.parseColor("#DDDDDD"));
        mPaintLFill.setAlpha(140);

        mPaintRStroke = new Paint();
        mPaintRStroke.setStyle(Paint.Style.STROKE);
        mPaintRStroke.setColor(Color.parseColor("#DD0000"));
        // Line widths are 1 dp, scaled by the display density.
        mPaintRStroke.setStrokeWidth((float) 1 * foolV.displayDensity);

        mPaintGStroke = new Paint();
        mPaintGStroke.setStyle(Paint.Style.STROKE);
        mPaintGStroke.setColor(Color.parseColor("#00DD00"));
        mPaintGStroke.setStrokeWidth((float) 1 * foolV.displayDensity);

        mPaintBStroke = new Paint();
        mPaintBStroke.setStyle(Paint.Style.STROKE);
        mPaintBStroke.setColor(Color.parseColor("#0000DD"));
        mPaintBStroke.setStrokeWidth((float) 1 * foolV.displayDensity);

        mPaintClip = new Paint();
        mPaintClip.setStyle(Paint.Style.FILL);
        mPaintClip.setColor(Color.parseColor("#DD0000"));
    }
}
