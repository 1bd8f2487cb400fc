// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.MapView: a ViewGroup that holds
// an ordered list of layers and a viewport (centre, scale 1:N, rotation), converts between map and
// screen coordinates, draws its layers, reports status as the map and each layer load, and turns
// touches into taps, pans and zooms.
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.esri.android.map.event.OnMapEventListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.BaseMap;
import com.esri.core.portal.WebMap;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	// Metres per inch, for the scale-to-resolution conversion.
	private static final double METERS_PER_INCH = 0.0254;
	// Half the Web Mercator world width, in metres.
	private static final double WORLD = 20037508.342789244;

	private final List<Layer> mLayers = new ArrayList<Layer>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Grid mGrid = new Grid();

	private SpatialReference mSpatialReference;
	private double mCenterX;
	private double mCenterY;
	private double mScale;
	// Degrees, counter-clockwise on screen.
	private double mRotation;
	// Smallest scale number allowed (most zoomed in); 0 for none.
	private double mMaxScale;
	private boolean mInitialized;
	private boolean mPaused;
	// An extent set before the view had a size; fitted again once it has one, unless the
	// viewport was moved in between.
	private Envelope mPendingExtent;

	private OnStatusChangedListener mStatusListener;
	private OnSingleTapListener mSingleTapListener;
	private OnZoomListener mZoomListener;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MapView(Context context, MapOptions options) {
		this(context);
	}

	public MapView(Context context, SpatialReference spatialReference, Envelope extent) {
		this(context);
		mSpatialReference = spatialReference;
		if (extent != null) {
			fitExtent(extent);
		}
	}

	/**
	 * The service at url would be the base layer; the stand-in loads nothing from the network.
	 */
	public MapView(Context context, String url, String user, String passwd) {
		this(context);
	}

	public MapView(Context context, String url, String user, String passwd, String bingMapsAppId) {
		this(context);
	}

	public MapView(Context context, String url, String user, String passwd, String bingMapsAppId,
			OnMapEventListener listener) {
		this(context);
	}

	public MapView(Context context, String url, UserCredentials credentials, String bingMapsAppId,
			OnMapEventListener listener) {
		this(context);
	}

	public MapView(Context context, WebMap webmap, BaseMap basemap, String bingMapsAppId, OnMapEventListener listener) {
		this(context);
	}

	public MapView(Context context, WebMap webmap, List<Layer> baseLayers, List<Layer> referenceLayers,
			String bingMapsAppId, OnMapEventListener listener) {
		this(context);
		if (baseLayers != null) {
			for (Layer l : baseLayers) {
				insertLayer(l, -1);
			}
		}
		if (referenceLayers != null) {
			for (Layer l : referenceLayers) {
				insertLayer(l, -1);
			}
		}
	}

	public MapView(Context context, WebMap webmap, String bingMapsAppId, OnMapEventListener listener) {
		this(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		// Until an extent or a layer says otherwise, the whole Web Mercator world is in view.
		fitExtent(new Envelope(-WORLD, -WORLD, WORLD, WORLD));
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				OnSingleTapListener l = mSingleTapListener;
				if (l != null) {
					l.onSingleTap(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				gestureZoom(e.getX(), e.getY(), 2.0);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				pan(distanceX, distanceY);
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				gestureZoom(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
				return true;
			}
		});
	}

	// ---- layers ----

	public int addLayer(Layer layer) {
		return insertLayer(layer, -1);
	}

	public int addLayer(Layer layer, int index) {
		return insertLayer(layer, index);
	}

	public int[] addLayers(Layer[] layers) {
		int[] ids = new int[layers == null ? 0 : layers.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = insertLayer(layers[i], -1);
		}
		return ids;
	}

	/**
	 * Adds the layer at the index (drawn in list order, so index 0 is at the bottom) and posts its
	 * status events to the main looper: the map's INITIALIZED when it is the first layer, then the
	 * layer's INITIALIZED (to the layer's listener) and LAYER_LOADED (to both listeners).
	 * Returns the layer's position.
	 */
	private int insertLayer(final Layer layer, int index) {
		if (layer == null) {
			return -1;
		}
		int position;
		synchronized (mLayers) {
			position = index < 0 || index > mLayers.size() ? mLayers.size() : index;
			mLayers.add(position, layer);
		}
		layer.mMapView = this;
		if (mSpatialReference == null) {
			mSpatialReference = layer.getSpatialReference();
		}
		if (!mInitialized) {
			mInitialized = true;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					fireStatus(MapView.this, OnStatusChangedListener.STATUS.INITIALIZED);
				}
			});
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnStatusChangedListener own = layer.getStatusListener();
				if (own != null) {
					own.onStatusChanged(layer, OnStatusChangedListener.STATUS.INITIALIZED);
				}
				fireStatus(layer, OnStatusChangedListener.STATUS.LAYER_LOADED);
				own = layer.getStatusListener();
				if (own != null) {
					own.onStatusChanged(layer, OnStatusChangedListener.STATUS.LAYER_LOADED);
				}
			}
		});
		postInvalidate();
		return position;
	}

	private void fireStatus(Object source, OnStatusChangedListener.STATUS status) {
		OnStatusChangedListener l = mStatusListener;
		if (l != null) {
			l.onStatusChanged(source, status);
		}
	}

	public SpatialReference getSpatialReference() {
		return mSpatialReference;
	}

	public Grid getGrid() {
		return mGrid;
	}

	// ---- viewport ----

	/**
	 * Map units per screen pixel at the current scale.
	 */
	private double resolution() {
		return mScale / (dpi() / METERS_PER_INCH);
	}

	private double dpi() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.densityDpi > 0 ? dm.densityDpi : DisplayMetrics.DENSITY_DEFAULT;
	}

	private double clampScale(double scale) {
		if (mMaxScale > 0 && scale < mMaxScale) {
			return mMaxScale;
		}
		return scale;
	}

	private void applyScale(double scale) {
		if (Double.isNaN(scale) || scale <= 0 || Double.isInfinite(scale)) {
			return;
		}
		mPendingExtent = null;
		mScale = clampScale(scale);
		postInvalidate();
	}

	private void applyCenter(Point center) {
		if (center == null || center.isEmpty()) {
			return;
		}
		mPendingExtent = null;
		mCenterX = center.getX();
		mCenterY = center.getY();
		postInvalidate();
	}

	/**
	 * Centres the envelope and picks the scale at which it just fits the view (or the screen,
	 * while the view has no size yet).
	 */
	private void fitExtent(Envelope env) {
		if (env == null || env.isEmpty()) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		boolean sized = w > 0 && h > 0;
		if (!sized) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			w = Math.max(1, dm.widthPixels);
			h = Math.max(1, dm.heightPixels);
		}
		double res = Math.max(env.getWidth() / w, env.getHeight() / h);
		Point c = env.getCenter();
		mCenterX = c.getX();
		mCenterY = c.getY();
		if (res > 0) {
			mScale = clampScale(res * dpi() / METERS_PER_INCH);
		}
		mPendingExtent = sized ? null : env.copy();
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPendingExtent != null && w > 0 && h > 0) {
			fitExtent(mPendingExtent);
		}
	}

	public void setExtent(Geometry geometry) {
		if (geometry == null) {
			return;
		}
		if (mSpatialReference == null) {
			mSpatialReference = SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE);
		}
		fitExtent(geometry.queryEnvelope());
	}

	public void setMaxScale(double maxScale) {
		mMaxScale = maxScale;
		mScale = clampScale(mScale);
		postInvalidate();
	}

	public double getScale() {
		return mScale;
	}

	public void setScale(double scale) {
		applyScale(scale);
	}

	public void setScale(double scale, boolean animated) {
		applyScale(scale);
	}

	public Point getCenter() {
		return new Point(mCenterX, mCenterY);
	}

	public void centerAt(Point center, boolean animated) {
		applyCenter(center);
	}

	/**
	 * Centres on a WGS84 latitude and longitude, projected into the map's system.
	 */
	public void centerAt(double lat, double lon, boolean animated) {
		SpatialReference sr = mSpatialReference;
		applyCenter(sr == null ? new Point(lon, lat) : GeometryEngine.project(lon, lat, sr));
	}

	public double getRotationAngle() {
		return mRotation;
	}

	public void setRotationAngle(double degrees, boolean animated) {
		double r = degrees % 360.0;
		mRotation = r < 0 ? r + 360.0 : r;
		postInvalidate();
	}

	public void zoomin() {
		applyScale(mScale / 2);
	}

	public void zoomin(boolean animated) {
		applyScale(mScale / 2);
	}

	public void zoomout() {
		applyScale(mScale * 2);
	}

	public void zoomout(boolean animated) {
		applyScale(mScale * 2);
	}

	public void zoomToScale(Point center, double scale) {
		applyCenter(center);
		applyScale(scale);
	}

	/**
	 * Centres on the point and zooms by the factor; a factor above 1 zooms in.
	 */
	public void zoomTo(Point center, float factor) {
		applyCenter(center);
		if (factor > 0) {
			applyScale(mScale / factor);
		}
	}

	/**
	 * Centres on the point at the resolution given in map units per pixel.
	 */
	public void zoomToResolution(Point center, double resolution) {
		applyCenter(center);
		applyScale(resolution * dpi() / METERS_PER_INCH);
	}

	/**
	 * The screen pixel of a map point: offsets from the view centre in pixels, rotated by the
	 * map rotation, with screen y growing downward. Null for a null point.
	 */
	public Point toScreenPoint(Point mapPoint) {
		if (mapPoint == null) {
			return null;
		}
		double res = resolution();
		double dx = (mapPoint.getX() - mCenterX) / res;
		double dy = (mapPoint.getY() - mCenterY) / res;
		double a = Math.toRadians(mRotation);
		double cos = Math.cos(a);
		double sin = Math.sin(a);
		double ux = dx * cos - dy * sin;
		double uy = dx * sin + dy * cos;
		return new Point(getWidth() / 2.0 + ux, getHeight() / 2.0 - uy);
	}

	/**
	 * The map point under a screen pixel; the exact inverse of toScreenPoint.
	 */
	public Point toMapPoint(Point screenPoint) {
		if (screenPoint == null) {
			return null;
		}
		return mapPointAt(screenPoint.getX(), screenPoint.getY());
	}

	private Point mapPointAt(double screenX, double screenY) {
		double res = resolution();
		double ux = screenX - getWidth() / 2.0;
		double uy = getHeight() / 2.0 - screenY;
		double a = Math.toRadians(mRotation);
		double cos = Math.cos(a);
		double sin = Math.sin(a);
		double dx = ux * cos + uy * sin;
		double dy = -ux * sin + uy * cos;
		return new Point(mCenterX + dx * res, mCenterY + dy * res);
	}

	// ---- listeners and life cycle ----

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		mStatusListener = listener;
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	public void setOnZoomListener(OnZoomListener listener) {
		mZoomListener = listener;
	}

	public void pause() {
		mPaused = true;
	}

	public void unpause() {
		mPaused = false;
		postInvalidate();
	}

	// ---- gestures ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private void pan(float distanceX, float distanceY) {
		Point c = mapPointAt(getWidth() / 2.0 + distanceX, getHeight() / 2.0 + distanceY);
		applyCenter(c);
	}

	/**
	 * Zooms about a screen pivot so the map point under it stays put, telling the zoom listener
	 * before and after.
	 */
	private void gestureZoom(float pivotX, float pivotY, double factor) {
		if (factor <= 0) {
			return;
		}
		OnZoomListener l = mZoomListener;
		if (l != null) {
			l.preAction(pivotX, pivotY, factor);
		}
		Point before = mapPointAt(pivotX, pivotY);
		applyScale(mScale / factor);
		Point after = mapPointAt(pivotX, pivotY);
		mCenterX += before.getX() - after.getX();
		mCenterY += before.getY() - after.getY();
		if (l != null) {
			l.postAction(pivotX, pivotY, factor);
		}
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFFFFFFF);
		List<Layer> layers;
		synchronized (mLayers) {
			layers = new ArrayList<Layer>(mLayers);
		}
		for (Layer layer : layers) {
			if (layer.isVisible()) {
				layer.draw(canvas, this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(0, 0, r - l, b - t);
			}
		}
	}
}
