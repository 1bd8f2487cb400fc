/*
 * Draws a polar sky chart of satellites: dashed rings mark elevation, twelve spokes mark azimuth
 * every 30 degrees, compass letters sit outside the edge, and each satellite appears as an icon
 * with its id. setSatellites copies a list into data and invalidates the view. onDraw then stores
 * the canvas in mCanvas, recomputes centre and radius from the current size, and draws the
 * background and then the satellites, all placed by calculatePositionBySatellite. The icon bitmaps
 * are recycled on detach and decoded again on the next attach.
 */
package cn.altarex.igsm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import cn.altarex.igsm.R;
import cn.altarex.igsm.entity.SatTracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Skyview extends View {

	private static final String TAG = "Skyview";

	private Paint mPaint;
	private Paint mTextPaint;
	private Paint directionPaint;
	private float textSize;
	private List<SatTracking> data;

    /**
     * Set at the start of each onDraw and read by every drawing helper, so those helpers only work
     * during a draw pass.
     */
    Canvas mCanvas;
    /**
     * 中心点
     */
    private PointF mCenterPnt = new PointF();
    /**
     * 半径
     */
    private float mRadius;

    private boolean directionEnable;
    private boolean eleTextEnable;
    /**
     * Maps a quarter-turn index (0 to 3, for azimuth 90 times the index) to the letter drawn at
     * that direction, stored as an int char code.
     */
    private SparseIntArray dirs;

	public static final Character GLONASS = 'R';
	public static final Character GPS = 'G';
	public static final Character COMPASS = 'C';
	/**
	 * Keyed by the first character of a satellite id; drawSatellites picks each satellite's icon
	 * by that character.
	 */
	public HashMap<Character, Bitmap> satMap;

	public Skyview(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		// Dash intervals of 5 pixels on and 3 off, with a phase of 1, shared by the rings and the
		// spokes.
		PathEffect effects = new DashPathEffect(new float[] { 5, 3, 5, 3, 5, 3 }, 1);
		mPaint.setPathEffect(effects);
		mTextPaint = new Paint();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.BLACK);
		directionPaint = new Paint();
		textSize = getResources().getDimension(R.dimen.skyview_font_size);
		directionPaint.setTextAlign(Paint.Align.CENTER);
		directionPaint.setFakeBoldText(true);
		setTextSize(textSize);
		data = new ArrayList<SatTracking>();
		directionEnable = true;
		eleTextEnable = true;
		satMap = new HashMap<Character, Bitmap>();
		Bitmap gps = BitmapFactory.decodeResource(getResources(), R.drawable.gps);
		Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
		Bitmap glonass = BitmapFactory.decodeResource(getResources(), R.drawable.glonass);
		satMap.put(GPS, gps);
		satMap.put(GLONASS, glonass);
		satMap.put(COMPASS, compass);
		dirs = new SparseIntArray();
		dirs.put(0, 'N');
		dirs.put(1, 'E');
		dirs.put(2, 'S');
		dirs.put(3, 'W');
	}

	/**
	 * Same setup as the one-argument constructor; this is the constructor used when the view is
	 * inflated from XML.
	 */
	public Skyview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		PathEffect effects = new DashPathEffect(new float[] { 5, 3, 5, 3, 5, 3 }, 1);
		mPaint.setPathEffect(effects);
		mTextPaint = new Paint();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.BLACK);
		directionPaint = new Paint();
		textSize = getResources().getDimension(R.dimen.skyview_font_size);
		directionPaint.setTextAlign(Paint.Align.CENTER);
		directionPaint.setFakeBoldText(true);
		setTextSize(textSize);
		data = new ArrayList<SatTracking>();
		directionEnable = true;
		eleTextEnable = true;
		satMap = new HashMap<Character, Bitmap>();
		Bitmap gps = BitmapFactory.decodeResource(getResources(), R.drawable.gps);
		Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
		Bitmap glonass = BitmapFactory.decodeResource(getResources(), R.drawable.glonass);
		satMap.put(GPS, gps);
		satMap.put(GLONASS, glonass);
		satMap.put(COMPASS, compass);
		dirs = new SparseIntArray();
		dirs.put(0, 'N');
		dirs.put(1, 'E');
		dirs.put(2, 'S');
		dirs.put(3, 'W');
	}

    @Override
    @SuppressLint("DrawAllocation")
	protected void onDraw(Canvas c) {
        mCanvas = c;

        // Centre and radius are recomputed on every pass, so a resize is picked up without any
        // other hook.
        calcCenter();
        drawBackground();
        drawSatellites();
	}

    /**
     * 描绘卫星天空图背景
     */
    private void drawCircle() {
        // Rings sit at radius 0, r/3, 2r/3 and r, matching elevations 90, 60, 30 and 0 under
        // calculatePositionBySatellite; with mRadius 270 they are 0, 90, 180 and 270.
        float space = (mRadius / 3);
        for (int i = 0, j = 3; i <= 3; i++) {
            int r = (int) (i * space);
            mCanvas.drawCircle(mCenterPnt.x, mCenterPnt.y, r, mPaint);
            if (eleTextEnable) {
                // j counts down from 3, so the labels read 90°, 60° and 30° from the centre
                // outward, each drawn at the top of its ring; the 0° label on the outer ring is
                // skipped.
                int ele = j * 90 / 3;
                if (ele != 0) {
                    mCanvas.drawText(ele + "°", mCenterPnt.x, mCenterPnt.y - r, directionPaint);
                }
                j--;
            }
        }
    }

    private void drawDirection() {
        double offset = directionPaint.getTextSize() / 2f;
        // Each letter is pushed outward by half the text size: N up, E right, S down and W left,
        // matching azimuths 0, 90, 180 and 270.
        double []offsets = {-offset, offset, offset, -offset};
        for (int i = 0; i < 4; i++) {
            // Elevation 0 places the point on the outer ring.
            PointF pnt = calculatePositionBySatellite(0, 90 * i);
            double x = pnt.x;
            double y = pnt.y;
            if (i % 2 == 0) {
                y += offsets[i];
            } else {
                x += offsets[i];
            }
            mCanvas.drawText(String.valueOf((char) dirs.get(i)), (float) x, (float) y, directionPaint);
        }
    }

    private void drawBackground() {
        drawCircle();
        drawLine();
        if (directionEnable) {
            drawDirection();
        }
    }

    private void drawLine() {
        // Six diameters, each from azimuth 30·i to the opposite point, give twelve spokes, one
        // every 30 degrees.
        for (int i = 0; i < 6; i++) {
            PointF lPnt = calculatePositionBySatellite(0, 30 * i);
            PointF rPnt = calculatePositionBySatellite(0, 30 * i + 180);
            Path path = new Path();
            path.moveTo(lPnt.x, lPnt.y);
            path.lineTo(rPnt.x, rPnt.y);
            mCanvas.drawPath(path, mPaint);
        }
    }

	public void setSatellites(List<SatTracking> satList) {
		// Replaces the previous list entirely; invalidate must run on the UI thread, so this must
		// be called from there.
		data.clear();
		data.addAll(satList);
		this.invalidate();
	}

	private void drawSatellites() {
        SatTracking[] satArr = null;
        // A snapshot is taken under the list's lock, so the loop below draws from a fixed array.
        synchronized (data) {
            satArr = new SatTracking[data.size()];
            data.toArray(satArr);
        }
        for (int i = 0; i < satArr.length; i++) {
            SatTracking sat = satArr[i];
            PointF pnt = calculatePositionBySatellite(sat.ele, sat.azi);
            // Half the GPS icon's width is used as the offset on both axes to centre every icon on
            // its point.
            float imgWidth = (satMap.get(GPS).getWidth() / 2);
            mCanvas.drawBitmap(satMap.get(sat.sv.charAt(0)), pnt.x - imgWidth, pnt.y - imgWidth, null);
            // The baseline is lowered by half the text size, so the id sits roughly centred on the
            // icon.
            mCanvas.drawText(sat.sv, pnt.x, pnt.y + mTextPaint.getTextSize() / 2f, mTextPaint);
        }
	}

    /**
     * 计算卫星在导航屏上的位置
     */
    private PointF calculatePositionBySatellite(int elevation, int azimuth) {
        // 根据卫星的仰角计算该卫星距离中心点的距离
        double scale = -(mRadius / 90d) * elevation + mRadius;

        // 计算带偏移值的x'轴和y'轴坐标
        double x0 = Math.cos(Math.toRadians(azimuth)) * scale;
        double y0 = Math.sin(Math.toRadians(azimuth)) * scale;
        // With 90 degrees, cos is effectively 0 and sin is 1, so the next two lines reduce to x =
        // centre x + y0 and y = centre y − x0. This puts azimuth 0 at the top of the view, with
        // azimuth increasing clockwise.
        double cos90 = Math.cos(Math.toRadians(90));
        double sin90 = Math.sin(Math.toRadians(90));

        // Example with mRadius 300, elevation 30 and azimuth 90: scale is −(300/90)·30 + 300 =
        // 200, x0 ≈ 0 and y0 = 200, so the point lands 200 pixels right of centre, at east.
        // Elevation 90 gives scale 0, the centre, and elevation 0 gives the outer ring.
        double x = mCenterPnt.x + (x0 * cos90) + (y0 * sin90);
        double y = mCenterPnt.y - (x0 * sin90) + (y0 * cos90);

        return new PointF((float)x, (float)y);
    }

	private void calcCenter() {
		mCenterPnt.set(getWidth() / 2, getHeight() / 2);
        // A margin of one text size on each side leaves room for the direction letters; a 600 by
        // 800 view with 30 px text gets (600 − 60) / 2 = 270, truncated to an int.
        mRadius = (int)((Math.min(getWidth(), getHeight()) - mTextPaint.getTextSize() * 2) / 2);
    }

	/**
	 * Does not invalidate; the new size also changes the margin that calcCenter computes on the
	 * next draw.
	 */
	public void setTextSize(float size) {
		mTextPaint.setTextSize(size);
		directionPaint.setTextSize(size);
	}

	public void setDirectionTextEnable(boolean enable) {
		this.directionEnable = enable;
	}

	/**
	 * Controls the elevation labels that drawCircle draws on the rings.
	 */
	public void setAzimuthTextEnable(boolean enable) {
		this.eleTextEnable = enable;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the GPS bitmap is checked because onDetachedFromWindow recycles all three together;
		// when it is recycled, all three are decoded again.
		if (satMap.get(GPS).isRecycled()) {
			satMap.put(GPS, BitmapFactory.decodeResource(getResources(), R.drawable.gps));
			satMap.put(GLONASS, BitmapFactory.decodeResource(getResources(), R.drawable.glonass));
			satMap.put(COMPASS, BitmapFactory.decodeResource(getResources(), R.drawable.compass));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The bitmaps are decoded in the constructors and decoded again in onAttachedToWindow
		// after being recycled here.
		Set<Map.Entry<Character, Bitmap>> entrySet = satMap.entrySet();
		for (Iterator<Map.Entry<Character, Bitmap>> it = entrySet.iterator(); it.hasNext();) {
			Map.Entry<Character, Bitmap> en = it.next();
			en.getValue().recycle();
		}
		super.onDetachedFromWindow();
	}

}
