/*
 * Draws a round focus dial in one of two modes chosen by setVals. The outer mode shows a range
 * arc, a fixed reference bar, min and ∞ labels and a coloured bar for each set marker. The inner
 * mode writes each set marker's distance around a plain disc. Marker values, colours, distances
 * and the turning direction are read from foolV.aFocusFragment on every draw, so callers change
 * them there and call refresh to repaint.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus disc with the range arc and the focus marker positions.
 */
public class view_whiteDisc extends View {
  float max = 1.0f;
  float min = 0.0f;
  float size = 0.9f;
  boolean inner = false;

  Paint bgpaint;
  Paint gpaint;
  Paint paint;

  Paint mPaintFill;
  TextPaint textPaint;
  RectF rect;

  public view_whiteDisc(Context context) {
    super(context);
    init();
  }

  public view_whiteDisc(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public view_whiteDisc(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * min and max are fractions of a full turn and s is a fraction of the view width; isAperture
   * true selects the inner distance-label mode.
   */
  public void setVals(float mn, float mx, float s, boolean isAperture) {
    min = mn;
    max = mx;
    size = s;
    inner = isAperture;
    if (isAperture) {
      paint.setColor(Color.parseColor("#FFFFFFFF"));
    } else paint.setColor(Color.parseColor("#FFEAEAEA"));
    invalidate();
  }

  public void refresh() {
    invalidate();
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int min_x = 0;
    int max_x = 0;
    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();


    int barWidth = 0;
    // The disc is a square of size times the width, inset by the same margin from the left and the
    // top; with width 200 and size 0.9 it spans 20 to 200 on both axes.
    int left = (int) (canvasWidth * (1.0f - size) / 2.0f);
    int boxwidth = (int) (canvasWidth * size);

    // direction 0 gives dir 1, so arcs sweep clockwise; any other direction mirrors them
    // counter-clockwise.
    float dir = -1;
    if (foolV.aFocusFragment.direction == 0) dir = 1;

    if (!inner) {
           // An empty or inverted range draws neither the background disc nor the arc.
           if (max - min > 0) {
        rect.set(left, left, left + boxwidth, left + boxwidth);
        canvas.drawArc(rect,   0   , 360     , true, bgpaint);
        // The arc starts at the top (-90) offset by min of a turn; with min 0.25, max 0.5 and dir
        // 1 it starts at 0 and sweeps 90 degrees, from 3 to 6 o'clock.
        canvas.drawArc(rect, (min*360*dir)+ -90, ((max-min)*dir) * 360 , true, paint);
      }

      // reference mark from the top edge to the disc center
        barWidth =  (int) (3.0f * foolV.displayDensity);
        min_x = (canvasWidth - barWidth) / 2;
        max_x = min_x + barWidth;
        rect.set(min_x ,left,max_x,canvasWidth/2);
        mPaintFill.setColor(Color.parseColor("#FF666666"));
        canvas.drawRect(rect, mPaintFill);


        textPaint.setTextSize(12.0f * foolV.displayDensity );
        String lbl="min";
        textPaint.setColor(0xFF888888);

        Rect bounds = new Rect();
        float x;
        float y;
        textPaint.getTextBounds(lbl, 0, lbl.length(), bounds);
        x = 4*foolV.displayDensity;
        y = -bounds.top+18*foolV.displayDensity;
        // For direction 1 the min and ∞ labels swap sides of the reference bar, matching the
        // mirrored sweep.
        if(foolV.aFocusFragment.direction==1) x=-(bounds.width()+6*foolV.displayDensity);
        canvas.drawText(lbl, canvasWidth/2+x, y, textPaint);

        lbl="∞";
        textPaint.setTextSize(20.0f * foolV.displayDensity );

        textPaint.getTextBounds(lbl, 0, lbl.length(), bounds);
        x = -(bounds.width()+6*foolV.displayDensity);
        y = -bounds.top+20*foolV.displayDensity;
        if(foolV.aFocusFragment.direction==1) x=4*foolV.displayDensity;
        canvas.drawText(lbl, canvasWidth/2+x, y, textPaint);


        for (view_focus_markerButton V: foolV.aFocusFragment.markerButtons) {
           if (V.isSet == true) {
            rect.set(left, left, left + boxwidth, left + boxwidth);
            // gv is negated for direction 0 and the canvas is turned by -gv, so a value of 0.25
            // turns the bar 90 degrees clockwise, the same way the arc runs.
            float gv = V.value * 360.0f;
            if (foolV.aFocusFragment.direction == 0) gv = gv * -1.0f;
            canvas.rotate(-(gv), canvasWidth / 2, canvasHeight / 2);
            barWidth = (int) (4.0f * foolV.displayDensity);
            min_x = (canvasWidth - barWidth) / 2;
            max_x = min_x + barWidth;
            rect.set(min_x, left, max_x, canvasWidth / 2);
            mPaintFill.setColor(V.color);
            mPaintFill.setAntiAlias(true);
            canvas.drawRect(rect, mPaintFill);
            // Turning back by the same amount restores the canvas before the next marker; without
            // it the rotations would add up.
            canvas.rotate((gv), canvasWidth / 2, canvasHeight / 2);
          }
        }

    } else { rect.set(left, left, left + boxwidth, left + boxwidth);
      canvas.drawArc(rect, 0, 360, true, gpaint);

      for (view_focus_markerButton V: foolV.aFocusFragment.markerButtons) {

        if (V.isSet == true) {
          float gv = V.value * 360.0f;
          if (foolV.aFocusFragment.direction == 0) gv = gv * -1.0f;
          canvas.rotate((-gv), canvasWidth / 2, canvasHeight / 2);

          int FF = V.dist;
          String lbl="--";
          // Distances above 50000 show as infinity and zero or negative as --; otherwise the value
          // is taken as centimetres.
          if (FF > 50000) {
            lbl = "∞";
          }
          else if (FF > 0) {
            float fval = FF;
            if(foolV.getCacheInt("RCP_PARAM_FOCUS_DIST_DISPLAY_MODE")==1) {
              // distance in cm converted to inches, shown as feet'inches
              float f = fval / 2.54f;
              // Example: 300 cm is 118.1 in, shown as 9'10; 25 cm is 9.8 in, rounded to 10".
              // Exactly 12 in stays in the inch branch.
              if (f > 12.0f) {
                int ft = 0;
                float st = 0.0f;
                int inch = 0;
                st = f / 12.0f;
                ft = (int) Math.floor(st);
                st = f % 12.0f;
                inch = (int) st;
                lbl = (String.valueOf(ft) + '\''+String.valueOf(inch));
              } else {
                int inch = 0;
                inch = (int) Math.round(f);
                lbl = (String.valueOf(inch) + '"');
              }
            } else {
              // Metric mode shows metres with two decimals, so 300 becomes 3.00.
              lbl = (String.format("%.2f", fval / 100.0f));

            }
          }
          textPaint.setTextSize( 14.0f * foolV.displayDensity );
          Rect bounds = new Rect();
          float x;
          float y;
          textPaint.getTextBounds(lbl, 0, lbl.length(), bounds);
          // Centres the label on the vertical axis just inside the top edge of the disc while the
          // canvas is still turned, so each label sits at its marker's angle.
          x=(-bounds.width()/2);
          y=left+(bounds.height()*1.5f)  ;

          canvas.drawText(lbl, canvasWidth/2+x, y, textPaint);

          canvas.rotate((gv), canvasWidth / 2, canvasHeight / 2);
        }
      }

    }

  }

  private void init() {
    paint = new Paint();
    paint.setColor(Color.parseColor("#FFFFFFFF"));
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);

    bgpaint = new Paint();
    bgpaint.setColor(Color.parseColor("#FFAAAAAA"));
    bgpaint.setAntiAlias(true);
    bgpaint.setStyle(Paint.Style.FILL);


    rect = new RectF();
    gpaint = new Paint();
    gpaint.setColor(Color.parseColor("#FFCCCCCC"));
    gpaint.setAntiAlias(true);
    gpaint.setStyle(Paint.Style.FILL);

    mPaintFill = new Paint();
    mPaintFill.setStyle(Paint.Style.FILL);
    mPaintFill.setColor(Color.parseColor("#FF666666"));
    mPaintFill.setAntiAlias(true);

    textPaint = new TextPaint();
    textPaint.setAntiAlias(true);

    // The size set here is overwritten in onDraw before every label is drawn.
    textPaint.setTypeface(foolV.fbold);
    textPaint.setTextSize(12.0f * foolV.displayDensity * foolV.fontMul);
  }




  }
