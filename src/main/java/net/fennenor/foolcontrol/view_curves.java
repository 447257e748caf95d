/*
 * Draws four editable tone curves, indexed 0 to 3 (gray, red, green, blue strokes), on a square
 * grid. Each curve is defined by five x,y control points on a 0 to 1000 scale and drawn as a
 * smooth B-spline polyline. refresh or refreshLRGB schedules, per curve, a background thread that
 * turns the control points in ALLcurves into a dense point list in ALLarrays, and drawTimer asks
 * for a redraw on the main thread. The doingArrays flag is shared between those threads: while it
 * is set, the redraw is postponed in 20 ms steps. onDraw maps the 0 to 1000 values to pixels,
 * draws the curves in drawOrderTopLast order and marks the control points of the top one.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class view_curves extends View {
	private float CANVAS_W=1;
	private float CANVAS_MARGIN=1;
	private float curveMARGIN=1;
	/**
	 * Indices into ALLarrays, ALLpaint and ALLcurves in drawing order; the last entry is drawn on
	 * top with a thick opaque stroke, and its control points get handles. With {3, 2, 1, 0}, curve
	 * 0 ends up on top.
	 */
	public int[] drawOrderTopLast = {3, 2, 1, 0};

	/**
	 * Control points as flat x,y pairs on a 0 to 1000 scale; the spline code reads indices up to
	 * 9, so each array needs five points.
	 */
	public int[] REDcurveV;
	public int[] GREENcurveV;
	public int[] BLUEcurveV;
	public int[] LUMAcurveV;
	RectF mBarRect;
	private Paint mPaintFill;
	private Paint mPaintLFill;
	private Paint mPaintLStroke;
	private Paint mPaintRStroke;
	private Paint mPaintGStroke;
	private Paint mPaintBStroke;

	private Paint[] ALLpaint;
	private Paint mPaintGrayStroke;
	private Paint mPaintGrid1;
	private Paint mPaintGrid2;

	private Paint mPaintGreyTransp;
	public int[][] ALLcurves;

	/**
	 * Computed polylines (x,y pairs, 0 to 1000) that onDraw strokes; each is replaced whole by
	 * createBSplinePointArrays.
	 */
	private int[] arrayCL;
	private int[] arrayCR;
	private int[] arrayCG;
	private int[] arrayCB;

	private int[][] ALLarrays;
	private Handler drawTimer;

	/**
	 * Control points with one reflected point added at each end; written and read within a single
	 * synchronized spline call.
	 */
	private int[] ghost;

	/**
	 * Delays the rebuild of a curve by its index times 20 ms, so indices 0 to 3 start at 0, 20, 40
	 * and 60 ms. new Handler() binds to the calling thread's Looper, so the caller needs one.
	 */
	public void refreshLRGB(int curveToDraw) {
		Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
				doRefreshLRGB(curveToDraw);
            }
        }, curveToDraw * 20); //stagger the spline calculations of the curves
	}

	private void doRefreshLRGB(int curveToDraw) {

		// Rebuilt here so the spline uses whatever arrays the four public fields hold now.
		ALLcurves = new int[][]{LUMAcurveV, REDcurveV, GREENcurveV, BLUEcurveV};

		Thread t = new Thread() {

			public void run() {
				createBSplinePointArrays(curveToDraw);
			}
		};
		t.start();
		// Clearing pending messages first leaves at most one queued redraw, so overlapping
		// refreshes collapse into one invalidate.
		drawTimer.removeCallbacksAndMessages(null);
		drawTimer.sendEmptyMessageDelayed(1, 10);

	}

	public void reDraw() {
		drawTimer.removeCallbacksAndMessages(null);
		drawTimer.sendEmptyMessageDelayed(1, 10);
	}

	public void refresh() {

		refreshLRGB(0);
		if (foolV.getCacheStr("RCP_PARAM_CAMERA_TYPE").contains("MONOCHROME")) {

		}
		refreshLRGB(1);
		refreshLRGB(2);
		refreshLRGB(3);
	}

	private int[] listToIntArray(List<Integer> tempCurPoints) {
		int[] tempCurPointsL = new int[tempCurPoints.size()];
		for (int i = 0; i < tempCurPointsL.length; i++) {
			tempCurPointsL[i] = tempCurPoints.get(i);
		}
		return tempCurPointsL;
	}

	/**
	 * Synchronized because ghost is a shared field that two curve threads would otherwise
	 * overwrite mid-calculation.
	 */
	private synchronized void createBSplinePointArrays(int curToCreate) {

		doingArrays = true;

		int[] curPointsOld = ALLcurves[curToCreate];
		if (curPointsOld == null) {
			doingArrays = false;
			return;
		}

        //Form ghost point array and append ghost points to array
		int ghostNum = 2;
		int pointsNum = curPointsOld.length / 2;
		List<Integer> tempCurPoints = new ArrayList<Integer>();
		// Reflected point 2*P0 - P1 makes the spline start exactly at P0: at f = 0 the weights are
		// 1/6, 4/6, 1/6, so (2*P0 - P1 + 4*P0 + P1) / 6 = P0.
		tempCurPoints.add(curPointsOld[0] * 2 - curPointsOld[2]);
		tempCurPoints.add(curPointsOld[1] * 2 - curPointsOld[3]);

		for (int i = 0; i < pointsNum; i++) {
			tempCurPoints.add(curPointsOld[i * 2]);
			tempCurPoints.add(curPointsOld[i * 2 + 1]);
		}

		// Same reflection at the far end, so the last segment heads into the last control point.
		tempCurPoints.add(curPointsOld[(pointsNum - 1) * 2] * 2 - curPointsOld[(pointsNum - 2) * 2]);
		tempCurPoints.add(curPointsOld[(pointsNum - 1) * 2 + 1] * 2 - curPointsOld[(pointsNum - 2) * 2 + 1]);

		ghost = listToIntArray(tempCurPoints);

		tempCurPoints = new ArrayList<Integer>();
		// If the first point is right of x = 0, a point at x = 0 with the same y extends the curve
		// flat to the left edge.
		if (curPointsOld[0] != 0) {
			tempCurPoints.add(0);
			tempCurPoints.add(curPointsOld[1]);
		}

		for (int i = 1; i < pointsNum; i++) {
			// With five points subdiv = 75 / 4 = 18, giving 4 * 18 = 72 samples with f = 0, 1/18,
			// ..., 17/18 per segment.
			int subdiv = 75 / (pointsNum - 1);
			for (int j = 0; j < subdiv; j++) {
				float splinePosition = (float) j / subdiv;
				doingArrays = true;

				// Segment i uses ghost points i-1 to i+2; for i = 1 these are the reflected point,
				// P0, P1 and P2.
				int[] nh = computeSplinePoint(i + ghostNum, splinePosition);
				tempCurPoints.add(nh[0]);
				tempCurPoints.add(nh[1]);
			}
		}

		// f never reaches 1, so the fifth control point is appended explicitly.
		tempCurPoints.add(curPointsOld[8]);
		tempCurPoints.add(curPointsOld[9]);
		if (curPointsOld[8] != 1000) {
			tempCurPoints.add(1000);
			tempCurPoints.add(curPointsOld[9]);
		}

		if (curToCreate == 0) {
			this.arrayCL = listToIntArray(tempCurPoints);
		} else if (curToCreate == 1) {
			this.arrayCR = listToIntArray(tempCurPoints);
		} else if (curToCreate == 2) {
			this.arrayCG = listToIntArray(tempCurPoints);
		} else if (curToCreate == 3) {
			this.arrayCB = listToIntArray(tempCurPoints);
		}

		ALLarrays = new int[][]{arrayCL, arrayCR, arrayCG, arrayCB};

		// Lets the pending drawTimer message invalidate instead of retrying.
		doingArrays = false;
	}

	/**
	 * Sums four ghost points, indices j-3 to j, weighted by the B-spline basis at f. Each += into
	 * the int array narrows the term, so results are whole numbers.
	 */
	private int[] computeSplinePoint(int j, float f) {
		int[] s = {0, 0};
		for (int n = -2; n < 2; n++) {
			float bsv = splineBasisWeight(n, f);
			s[0] += ghost[(j + n - 1) * 2] * bsv;
			s[1] += ghost[(j + n - 1) * 2 + 1] * bsv;
		}
		return s;
	}

	// uniform cubic B-spline basis functions
	private float splineBasisWeight(int n, float f) {
		// The four weights sum to 1 for any f; n = -2 equals (1-f)^3 / 6 and n = 1 equals f^3 / 6.
		if (n == -2)
			return ((-f + 3) * f * f - 3 * f + 1) / 6;
		else if (n == -1)
			return ((3 * f - 6) * f * f + 4) / 6;
		else if (n == 0)
			return ((-3 * f + 3) * f * f + 3 * f + 1) / 6;
		else if (n == 1)
			return f * f * f / 6;
		else
			return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.getWidth();
		canvas.getHeight();

		CANVAS_MARGIN = 12 * foolV.displayDensity;
		curveMARGIN = 1.25f * CANVAS_MARGIN;
		CANVAS_W = canvas.getWidth();
		float curveSTART = curveMARGIN;
		float curveEND = CANVAS_W - curveMARGIN;
		// Side of the plotting square, using the width for both axes. With width 1000 and density
		// 2: CANVAS_MARGIN = 24, curveMARGIN = 30, curveH = 940, so value 500 maps to 30 + 470 =
		// pixel 500.
		float curveH = (CANVAS_W - 2 * curveMARGIN);

		canvas.drawRect(CANVAS_MARGIN, CANVAS_MARGIN, CANVAS_W - CANVAS_MARGIN, (CANVAS_W - CANVAS_MARGIN), mPaintGreyTransp);

		//DRAW GRID
		canvas.drawLine(curveSTART, CANVAS_W / 2, curveEND, CANVAS_W / 2, mPaintGrid1);
		canvas.drawLine(CANVAS_W / 2, curveSTART, CANVAS_W / 2, curveEND, mPaintGrid1);
		canvas.drawLine(curveSTART, curveH / 4 + curveMARGIN, curveEND, curveH / 4 + curveMARGIN, mPaintGrid2);
		canvas.drawLine(curveSTART, 3 * curveH / 4 + curveMARGIN, curveEND, 3 * curveH / 4 + curveMARGIN, mPaintGrid2);
		canvas.drawLine(curveMARGIN + curveH / 4, curveSTART, curveH / 4 + curveMARGIN, curveEND, mPaintGrid2);
		canvas.drawLine(curveMARGIN + 3 * curveH / 4, curveSTART, 3 * curveH / 4 + curveMARGIN, curveEND, mPaintGrid2);

		for (int d : drawOrderTopLast) {
			int[] curvP = ALLarrays[d];
			Paint paintToUse = ALLpaint[d];

			Path pth = new Path();
			for (int i = 0; i < curvP.length / 2; i++) {

				int IX = curvP[i * 2];
				int IY = curvP[i * 2 + 1];

				// The path starts at the left edge at the first point's height; y is flipped so
				// 1000 is at the top.
				if (i == 0)
					pth.moveTo(curveMARGIN, curveMARGIN + (1 - IY / 1000f) * curveH);

				pth.lineTo((curveMARGIN + IX / 1000f * curveH), (curveMARGIN + (1 - IY / 1000f) * curveH));
			}

			// Width and alpha are set on the shared Paint each frame, so a curve's look depends
			// only on its position in drawOrderTopLast.
			if (d == drawOrderTopLast[3]) {
				paintToUse.setStrokeWidth(6 * foolV.displayDensity);// thicker, opaque stroke for the curve drawn on top
				paintToUse.setAlpha(255);
			} else {
				paintToUse.setStrokeWidth(2 * foolV.displayDensity);
				paintToUse.setAlpha(125);
			}

			canvas.drawPath(pth, paintToUse);
		}

		// One handle per control point of the top curve, drawn as three gray circles (value 0.15,
		// 0.4, then 1) shrinking from 0.9 to 0.5 of the margin.
		for (int k = 0; k < 5; k++) {
			float[] hsv = new float[3];
			hsv[0] = 0;
			hsv[1] = .0f;
			hsv[2] = 0.15f;
			mPaintFill.setColor(Color.HSVToColor(hsv));
			canvas.drawCircle(curveMARGIN + ALLcurves[drawOrderTopLast[3]][k * 2] / 1000f * curveH, curveMARGIN + (1 - ALLcurves[drawOrderTopLast[3]][k * 2 + 1] / 1000f) * curveH, CANVAS_MARGIN * .9f, mPaintFill);
			hsv[2] = .4f;
			mPaintFill.setColor(Color.HSVToColor(hsv));
			canvas.drawCircle(curveMARGIN + ALLcurves[drawOrderTopLast[3]][k * 2] / 1000f * curveH, curveMARGIN + (1 - ALLcurves[drawOrderTopLast[3]][k * 2 + 1] / 1000f) * curveH, CANVAS_MARGIN * .7f, mPaintFill);
			hsv[2] = 1;
			mPaintFill.setColor(Color.HSVToColor(hsv));
			canvas.drawCircle(curveMARGIN + ALLcurves[drawOrderTopLast[3]][k * 2] / 1000f * curveH, curveMARGIN + (1 - ALLcurves[drawOrderTopLast[3]][k * 2 + 1] / 1000f) * curveH, CANVAS_MARGIN * .5f, mPaintFill);
		}

		canvas.drawRect(CANVAS_MARGIN / 2, CANVAS_MARGIN / 2, CANVAS_W - CANVAS_MARGIN / 2, (CANVAS_W - CANVAS_MARGIN / 2), mPaintGrayStroke);
		canvas.drawRect(curveSTART, curveSTART, curveEND, (curveEND), mPaintGrid1);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

	}

	public view_curves(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Set while a spline is computed; drawTimer reads it on the main thread to postpone
	 * invalidate.
	 */
	private boolean doingArrays = false;
	String mText;
	private Paint mPaintText;

	private void init() {
		mBarRect = new RectF();
		REDcurveV = new int[128];
		GREENcurveV = new int[128];
		BLUEcurveV = new int[128];
		LUMAcurveV = new int[128];
		mText = new String(" ");
		mPaintText = new Paint();
		mPaintText.setTextAlign(Paint.Align.CENTER);
		mPaintText.setColor(Color.WHITE);
		mPaintText.setTextSize(15 * foolV.displayDensity * foolV.fontMul);
		mPaintText.setTypeface(foolV.fbold);
		mPaintGreyTransp = new Paint();
		mPaintGreyTransp.setStyle(Paint.Style.FILL);
		mPaintGreyTransp.setColor(Color.parseColor("#444444"));
		mPaintGreyTransp.setAlpha(50);

		mPaintGrayStroke = new Paint();
		mPaintGrayStroke.setStyle(Paint.Style.STROKE);
		mPaintGrayStroke.setColor(Color.parseColor("#101010"));
		mPaintGrayStroke.setStrokeWidth(16 * foolV.displayDensity);

		mPaintGrid1 = new Paint();
		mPaintGrid1.setStyle(Paint.Style.STROKE);
		mPaintGrid1.setColor(Color.parseColor("#777777"));
		mPaintGrid1.setStrokeWidth(2 * foolV.displayDensity);
		mPaintGrid1.setAlpha(100);

		mPaintGrid2 = new Paint();
		mPaintGrid2.setStyle(Paint.Style.STROKE);
		mPaintGrid2.setColor(Color.parseColor("#555555"));
		mPaintGrid2.setStrokeWidth(1 * foolV.displayDensity);
		mPaintGrid2.setAlpha(60);

		mPaintLStroke = new Paint();
		mPaintLStroke.setStyle(Paint.Style.STROKE);
		mPaintLStroke.setColor(Color.parseColor("#AAAAAA"));
		mPaintLStroke.setStrokeWidth(2 * foolV.displayDensity);

		mPaintLFill = new Paint();
		mPaintLFill.setStyle(Paint.Style.FILL);
		mPaintLFill.setColor(Color.parseColor("#DDDDDD"));
		mPaintLFill.setAlpha(140);

		mPaintRStroke = new Paint();
		mPaintRStroke.setStyle(Paint.Style.STROKE);
		mPaintRStroke.setColor(Color.parseColor("#DD0000"));
		mPaintRStroke.setStrokeWidth(2 * foolV.displayDensity);

		mPaintGStroke = new Paint();
		mPaintGStroke.setStyle(Paint.Style.STROKE);
		mPaintGStroke.setColor(Color.parseColor("#00DD00"));
		mPaintGStroke.setStrokeWidth(2 * foolV.displayDensity);

		mPaintBStroke = new Paint();
		mPaintBStroke.setStyle(Paint.Style.STROKE);
		mPaintBStroke.setColor(Color.parseColor("#0000DD"));
		mPaintBStroke.setStrokeWidth(2 * foolV.displayDensity);

		mPaintFill = new Paint();
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.parseColor("#DDDDDD"));

		// Order L, R, G, B matches the indices of ALLcurves and ALLarrays.
		ALLpaint = new Paint[]{mPaintLStroke, mPaintRStroke, mPaintGStroke, mPaintBStroke};

		LUMAcurveV = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};
		REDcurveV = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};
		GREENcurveV = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};
		BLUEcurveV = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};

		ALLcurves = new int[][]{LUMAcurveV, REDcurveV, GREENcurveV, BLUEcurveV};

		// Drawn arrays start equal to the control points, so the first draw shows straight lines
		// before any refresh.
		arrayCL = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};
		arrayCB = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};
		arrayCG = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};
		arrayCR = new int[]{0, 0, 250, 250, 500, 500, 750, 750, 1000, 1000};

		ALLarrays = new int[][]{arrayCL, arrayCR, arrayCG, arrayCB};

		// While doingArrays is set the message is re-sent every 20 ms; otherwise the view is
		// invalidated on the UI thread.
		drawTimer = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				foolV.camController.runOnUiThread(new Runnable() {
					public void run() {
						if (doingArrays) {
							Log.i("DRAWING", "RETRY IN 20.....");
							drawTimer.sendEmptyMessageDelayed(1, 20);
						} else {
							invalidate();
						}
					}
				});
			}
		};
	}
}
