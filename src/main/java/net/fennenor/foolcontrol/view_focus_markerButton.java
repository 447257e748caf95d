/*
 * Draws one focus-marker button and converts its state to and from a pipe-separated string.
 * setStringVals loads eight fields (set flag, id, mirrorId, color, value, name, distance, default
 * name), and getSaveString writes them back in the same order. onDraw reads not this view's own
 * fields but those of the button at index mirrorId in foolV.aFocusFragment.markerButtons. It draws
 * an outlined triangle when that marker is unset, otherwise a filled triangle under a label of
 * distance and name.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class view_focus_markerButton extends View {
    Paint paint;
    Paint bgpaint;
    RectF rect;
    TextPaint textPaint;

    boolean isSet = false;
    int id = 0;
    int mirrorId = 0;
    int color = Color.WHITE;
    float value = .5f;
    /**
     * Hundredths of a metre as shown by onDraw; 0 or less shows no distance, above 50000 shows
     * infinity.
     */
    int dist;
    String name = "NAME";
    String defName = "DEF";

    public view_focus_markerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // dist is reset after init, so a new button shows no distance.
        dist = -1;
    }

    public void setStringVals(String mark) {

        // Needs at least eight fields in getSaveString's order; the -1 limit keeps trailing empty
        // fields, so an empty seventh field reads as no distance (-1).
        String[] mel = mark.split("\\|", -1);

        // Any first field other than "0" counts as set.
        isSet = !mel[0].equals("0");
        id = Integer.parseInt(mel[1]);
        mirrorId = Integer.parseInt(mel[2]);
        color = Color.parseColor(mel[3]);
        value = Float.parseFloat(mel[4]);
        name = mel[5].toUpperCase();
        if (mel[6].equals(""))
            dist = -1;
        else
            dist = Integer.parseInt(mel[6]);
        defName = mel[7];

        invalidate();
    }

    public String getSaveString() {

        String s_isSet = isSet ? "1" : "0";
        String s_id = String.valueOf(id);
        String s_mirrorId = String.valueOf(mirrorId);
        // Keeps only the low 24 bits, dropping alpha: 0x80FF0000 is saved as #FF0000 and reads
        // back fully opaque.
        String s_color = String.format("#%06X", (0xFFFFFF & color));
        String s_value = String.valueOf(value);
        String s_name = name;
        String s_dist = dist + "";
        String s_defName = defName;

        // Four extra separators pad the record to twelve fields; setStringVals reads only the
        // first eight.
        String s_stringV = (s_isSet + "|" + s_id + "|" + s_mirrorId + "|" + s_color + "|" + s_value + "|" + s_name + "|" + s_dist + "|" + s_defName + "||||");
        return s_stringV;
    }

    public view_focus_markerButton(Context context) {
        super(context);
        init();
        dist = -1;

    }

    public view_focus_markerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        dist = -1;

    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int vh = canvas.getWidth();
        int vw2 = canvas.getHeight();

        int f_height = vw2;

        String t1 = "";
        String t2 = "";
        String t0 = "";

        // All drawing uses the marker at mirrorId, so this view can show another button's state.
        paint.setColor(foolV.aFocusFragment.markerButtons[mirrorId].color);

        // Unset: outline triangle pointing down, centred vertically.
        if (!foolV.aFocusFragment.markerButtons[mirrorId].isSet) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2.2f * foolV.displayDensity);
            Point p1 = new Point((int) (vh * .27), (int) (f_height * .51f));
            Point p2 = new Point((int) (vh * .73), (int) (f_height * .51f));
            Point p3 = new Point((int) (vh / 2), (int) (f_height * .8f));
            Path mPath = new Path();
            mPath.moveTo(p1.x, p1.y);
            mPath.lineTo(p2.x, p2.y);
            mPath.lineTo(p3.x, p3.y);
            mPath.lineTo(p1.x, p1.y);
            mPath.close();
            canvas.drawPath(mPath, paint);
        } else {
            // Set: smaller filled triangle near the bottom, with text above it.
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            Point p1 = new Point((int) (vh * .35), (int) (f_height * .73f));
            Point p2 = new Point((int) (vh * .65), (int) (f_height * .73f));
            Point p3 = new Point((int) (vh / 2), (int) (f_height * .93f));
            Path mPath = new Path();
            mPath.moveTo(p1.x, p1.y);
            mPath.lineTo(p2.x, p2.y);
            mPath.lineTo(p3.x, p3.y);
            mPath.lineTo(p1.x, p1.y);
            mPath.close();
            canvas.drawPath(mPath, paint);

            textPaint.setColor(foolV.aFocusFragment.markerButtons[mirrorId].color);


            boolean useText2 = true;
            int maxC = 7;
            // dist 250 shows "2.50 m"; above 50000 shows infinity, 0 or less shows "--".
            t1 = (foolV.aFocusFragment.markerButtons[mirrorId].dist > 50000) ? "∞" : (foolV.aFocusFragment.markerButtons[mirrorId].dist > 0) ? String.format("%.2f m", (float) foolV.aFocusFragment.markerButtons[mirrorId].dist / 100f) : "--";
            // imperial display: feet'inches above one foot, else inches
            if (foolV.aFocusFragment.markerButtons[mirrorId].dist > 0 && foolV.aFocusFragment.markerButtons[mirrorId].dist <= 50000 && foolV.getCacheInt("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE") == 1) {
                // dist / 2.54 gives inches; above 12 it shows feet'inches, else rounded inches.
                // dist 200 gives 78.74 in, shown as 6'6; dist 20 gives 7.87 in, shown as 8".
                t1 = ((foolV.aFocusFragment.markerButtons[mirrorId].dist / 2.54f) > 12) ? (int) Math.floor((foolV.aFocusFragment.markerButtons[mirrorId].dist / 2.54f / 12f)) + "'" + (int) ((foolV.aFocusFragment.markerButtons[mirrorId].dist / 2.54f) % 12f) : Math.round((foolV.aFocusFragment.markerButtons[mirrorId].dist / 2.54f)) + "\"";
            }
            t2 = foolV.aFocusFragment.markerButtons[mirrorId].name;
            if (t2.length() > 6) {
                // long names take two lines, the distance moves to the line above
                t0 = t1;

                // Tries space, then underscore, then hyphen; a split is used only if its first two
                // pieces are each shorter than maxC characters, and any further pieces are not
                // shown. "FAR_WALL" becomes FAR over WALL.
                String[] e = t2.split(" ");
                if (e.length > 1 && (e[0].length() >= maxC || e[1].length() >= maxC))
                    useText2 = true;
                else if (e.length > 1) {
                    t1 = e[0];
                    t2 = e[1];
                    useText2 = false;
                } else {
                    e = t2.split("_");
                    if (e.length > 1 && (e[0].length() >= maxC || e[1].length() >= maxC))
                        useText2 = true;
                    else if (e.length > 1) {
                        t1 = e[0];
                        t2 = e[1];
                        useText2 = false;
                    } else {
                        e = t2.split("-");

                        if (e.length > 1 && (e[0].length() >= maxC || e[1].length() >= maxC))
                            useText2 = true;
                        else if (e.length > 1) {
                            t1 = e[0];
                            t2 = e[1];
                            useText2 = false;
                        } else
                            useText2 = true;

                    }
                }
                if (useText2) {
                    // Fallback cut after six characters: "BACKGROUND" becomes BACKGR over OUND.
                    t1 = t2.substring(0, 6);
                    t2 = t2.substring(6, t2.length());
                }
            }

            Rect r = new Rect();
            float xx;
            float yy = 0;

            // Each baseline sits half a text height times density below the previous one, starting
            // from 0; each line is centred by shifting half its width left.
            if (!t0.equals("")) {
                textPaint.getTextBounds(t0, 0, t0.length(), r);
                xx = -r.width() / 2;
                yy = r.height() / 2 * foolV.displayDensity;
                canvas.drawText(t0, vh / 2 + xx, yy, textPaint);
            }

            r = new Rect();
            textPaint.getTextBounds(t1, 0, t1.length(), r);

            xx = -r.width() / 2;
            yy = yy + r.height() / 2 * foolV.displayDensity;
            canvas.drawText(t1, vh / 2 + xx, yy, textPaint);
            r = new Rect();
            textPaint.getTextBounds(t2, 0, t2.length(), r);

            xx = -r.width() / 2;
            yy = yy + r.height() / 2 * foolV.displayDensity;
            canvas.drawText(t2, vh / 2 + xx, yy, textPaint);


        }

    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#EEFFFFFF"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bgpaint = new Paint();
        bgpaint.setColor(Color.parseColor("#FFAAAAAA"));
        bgpaint.setAntiAlias(true);
        bgpaint.setStyle(Paint.Style.FILL);

        rect = new RectF();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(foolV.fbold);
        textPaint.setTextSize(12 * foolV.displayDensity * foolV.fontMul);


    }
}
