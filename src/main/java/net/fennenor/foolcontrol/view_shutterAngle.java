/*
 * Draws a small pie that shows a shutter angle. setAngle turns a value in thousandths of a degree
 * into degrees, stores it in ang and asks for a redraw. onDraw then paints a dark disc with a
 * light wedge whose sweep equals that angle.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small pie showing the current shutter angle.
 */
public class view_shutterAngle extends View {
  float ang = 0;

  Paint bgpaint;

  Paint paint;
  RectF rect;

  public view_shutterAngle(Context context)
  { super( context );
    init();
  }

  public view_shutterAngle(Context context, AttributeSet attrs)
  { super(context, attrs);
    init();
  }

  public view_shutterAngle(Context context, AttributeSet attrs, int defStyle)
  { super(context, attrs, defStyle);
    init();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Android measures arcs clockwise from 3 o'clock, so the wedge starts half the angle past that
    // point; for ang = 180 it runs from 90 to 270 degrees, the left half.
    float angle = ang / 2.0f;

       // An angle of zero draws nothing, not even the dark disc.
       if (ang!=0) {

      // Position and size are fixed in dp scaled by display density, not taken from the view's
      // bounds.
      int left = (int) ((7.0f) * foolV.displayDensity);
      int boxwidth = (int) ((34.0f) * foolV.displayDensity);
      int top = (int) ((7.0f) * foolV.displayDensity);

      rect.set(left, top, left + boxwidth, top + boxwidth);
      canvas.drawArc(rect, -90, 360, true, bgpaint);
      canvas.drawArc(rect, 0 + angle, ang, true, paint);
    }

  }

  private void init() {


    paint = new Paint();
    paint.setColor(Color.parseColor("#EEEEEE"));
     paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);

    bgpaint = new Paint();
    bgpaint.setColor(Color.parseColor("#333333"));
    bgpaint.setAntiAlias(true);
    bgpaint.setStyle(Paint.Style.FILL);

    rect = new RectF();

  }


  // angle is given in thousandths of a degree
  public void setAngle(int val)
    { ang=val/1000.0f;
      invalidate();
    }

}
