/*
 * Base map screen built on an ArcGIS map view, which subclasses customise through protected hooks.
 * onCreateView inflates the layout and binds its widgets into a ViewHolder. It then lets the
 * toolbar and info hooks add content, and onInit wires the map listeners before adding layers in
 * base, middle, then top order. The top step adds a point layer fed by a PointLoader and a
 * location layer. The left toolbar toggles the street-map base layer, whose visibility persists in
 * shared preferences, and picks a centering mode: 0 fits all points, 1 centers the target point, 2
 * follows the current position. onResume and onPause unpause and pause the map.
 */
package cn.altarex.igsm.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.altarex.coord.WGS84Point;
import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.activity.element.OnDataChangedListener;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.map.ArcgisMapUtil;
import cn.altarex.igsm.map.ArcgisMapView;
import cn.altarex.igsm.map.FullView;
import cn.altarex.igsm.map.MapConfig;
import cn.altarex.igsm.map.PointLoader;
import cn.altarex.igsm.map.ReceiverLocationProvider;
import cn.altarex.igsm.map.api.ILocationProvider;
import cn.altarex.igsm.map.api.NavigateToBaseListener;
import cn.altarex.igsm.map.api.OnCenterChangedListener;
import cn.altarex.igsm.map.layer.MyLocationLayer;
import cn.altarex.igsm.map.layer.PointLayer;
import cn.altarex.igsm.util.SharedPreferencesUtil;
import cn.altarex.igsm.widget.ChangeValueButton;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONArray;
import com.esri.android.map.Grid;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.osm.OpenStreetMapLayer;

import java.util.Locale;

/**
 * Every view lookup goes through mHolder.container, so nothing here works before onCreateView has
 * run.
 */
public class MapFragment extends BaseFragment implements NavigateToBaseListener,
		OnCenterChangedListener, OnDataChangedListener, OnSingleTapListener,
		ArcgisMapView.OnPointSelectionChangedListener {
	public static final String TAG = "ArcgisMap";
	/**
	 * Holder fields are filled by initView and initLeftToolbar during onCreateView.
	 */
	protected ViewHolder mHolder = new ViewHolder();
	/**
	 * Holds the flag for whether the base map layer is shown; it is read in onResume and written
	 * on each toggle.
	 */
	protected SharedPreferencesUtil mSpefUtil = new SharedPreferencesUtil(
			SMApplication.getInstance());
	/**
	 * Used only to delay onLoadedLayer by 500 ms after a layer loads.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Created lazily by getMapLayer. While it is null, the current map view has no base layer yet,
	 * so the next show must add one instead of only making it visible.
	 */
	private TiledServiceLayer mMapLayer;
	protected PointLayer mPointLayer;
	protected FullView mFullView;
	private MyLocationLayer mLocationLayer;
	private PointLoader mPointLoader;

	/**
	 * Default config: no task history points, single taps ignored, green selection. It is reached
	 * only through getMapConfig, so overriding that method changes every use.
	 */
	private MapConfig mapEventConfig = new MapConfig() {

		@Override
		public boolean isLoadTaskHistoryPoints() {
			return false;
		}

		@Override
		public boolean enableSingleTapEvent() {
			return false;
		}

		@Override
		public int getSelectionColor() {
			return Color.GREEN;
		}
	};

	/**
	 * Setting the map layer checkbox calls its listener only when the state actually changes. That
	 * call reaches onChangedMapLayer, which adds or shows the base layer and writes the preference
	 * back.
	 */
	@Override
	public void onResume() {
		getMap().unpause();
		onResumeDisplayData();
		mHolder.chbMapLayer.setChecked(getDisplayMapLayer());

		super.onResume();
	}

	/**
	 * Relies on mLocationLayer having been created by onInitTopLayer.
	 */
	protected void onResumeDisplayData() {
		if (getLocationEnable()) {
			mLocationLayer.enableMyLocation();
		} else {
			mLocationLayer.disableMyLocation();
		}

		mHolder.chbLeftToolbarControl.setChecked(getLeftToolbarVisibility());
		mHolder.chbRightToolbarControl.setChecked(getRightToolbarVisibility());
		// The right container and the right toolbar checkbox both follow
		// getRightToolbarVisibility.
		mHolder.rlRightContainer.setVisibility(getRightToolbarVisibility() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The image turns against the heading. With an azimuth of 90 it is rotated by -90 degrees, so
	 * the drawn north mark points left, toward real north.
	 */
	protected void onSensorOrientationChanged(float azimuth) {
		setRotationAngleOfCompass(-azimuth);
	}
	
	/**
	 * From and to angles are equal and the duration is 1 ms, so each image jumps straight to deg.
	 * setFillAfter keeps that rotation after the animation ends, and the 0.5 pivots turn each
	 * image about its own centre. Each ImageView gets its own animation instance.
	 */
	private void setRotationAngleOfCompass(float deg) {
		RotateAnimation ra = new RotateAnimation(
                deg,
                deg,
				Animation.RELATIVE_TO_SELF,
                0.5f,
				Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(1);
        ra.setFillAfter(true);
        RotateAnimation ra2 = new RotateAnimation(
                deg,
                deg,
				Animation.RELATIVE_TO_SELF,
                0.5f,
				Animation.RELATIVE_TO_SELF,
                0.5f);
        ra2.setDuration(1);
        ra2.setFillAfter(true);
        
        mHolder.ivCompass.startAnimation(ra);
        mHolder.ivCompass2.startAnimation(ra2);
	}

	protected void setRotationAngle(double deg, boolean animated) {
		getMap().setRotationAngle(deg, animated);
	}

	/**
	 * The order matters. The container must be stored before initView can look up views, and the
	 * toolbar hooks need the holder's layouts. onInit comes last because it uses the bound map
	 * view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map, container, false);
		mHolder.container = view;
		// A new map view needs its own base layer, so the next show adds a fresh one.
		mMapLayer = null;
		initView();
		onCreateRightToolbar(inflater, mHolder.llRightToolbar);
		onCreateLeftToolbar(inflater, mHolder.llLeftToolbar);
		onCreateTopInfo(inflater, mHolder.rlInfo);
		onInit();
		return view;
	}

	/**
	 * initMap runs before initLayer so the status listener is already in place when the layers
	 * load and report LAYER_LOADED.
	 */
	@Override
	public void onInit() {
		super.onInit();
		initFunctions();
		initLayer();
	}
	
	protected int getNavigateBaseVisibility() {
		return View.VISIBLE;
	}
	
	protected boolean isNavBase() {
		return mHolder.chbNavToBase.isChecked();
	}

	private void initFunctions() {
		initMap();
		initToolbarControl();
	}
	
	/**
	 * Rebuilds the full view from every point in the point layer and fits the map to them. It does
	 * nothing before the point layer exists.
	 */
	protected void onPanorama() {
		if (mPointLayer != null) {
			mFullView.clear();
			mFullView.addGraphic(mPointLayer.getPoints());
			mFullView.fillView();
			Log.d(TAG, "onPanorama()");
		}
	}
	
	/**
	 * Default returns null, which makes every centering step skip. Subclasses supply the stake
	 * point.
	 */
	protected Point getTargetPoint() throws NullPointerException {
		return null;
	}

	protected Point getCurrentPoint() throws NullPointerException {
		return null;
	}

	/**
	 * onChangedMapLayer inserts the base map layer at index 0, so it stays under the layers added
	 * here.
	 */
	private void initLayer() {
		onInitBaseLayer();
		onInitMiddleLayer(SMApplication.getInstance(), getMap());
		onInitTopLayer();
	}

	protected void onInitBaseLayer() {
	}

	protected void onInitMiddleLayer(Context ctx, MapView map) {
	}

	/**
	 * Applies the map config to the point layer, then adds the point and location layers together
	 * as one batch.
	 */
	protected void onInitTopLayer() {
		mPointLoader = new PointLoader();
		mPointLayer = new PointLayer(getMap(), mPointLoader);
		mPointLayer.setSelectionColor(getMapConfig().getSelectionColor());
		mPointLayer.setCollectPoint(getMapConfig().enableSingleTapEvent());
		
		if (getMapConfig().isLoadTaskHistoryPoints()) {
			mPointLayer.startLoadHistoryPointData();
		}
		
		mPointLayer.setSelectionColorWidth(1);
		mLocationLayer = new MyLocationLayer(SMApplication.getInstance(),
				getMap(), getLocationProvider());
		getMap().addLayers(new Layer[] { mPointLayer, mLocationLayer });
	}

	/**
	 * Default source of position fixes for the location layer; override to supply another
	 * ILocationProvider.
	 */
	protected ILocationProvider getLocationProvider() {
		return new ReceiverLocationProvider(SMApplication.getInstance());
	}

	/**
	 * The map scale gives a ratio, so scale / 100 is metres of ground per centimetre of screen. At
	 * 1:250000 that is 2500, which shows as 2.5 km. At 1:50000 it is 500 m. At 1:50 it is 0.5,
	 * which shows as 5 dm, and at 1:5 it is 0.05, which shows as 5 cm.
	 */
	private void displayScale(double scale) {
		// map scale to length per centimetre on screen, in the fitting unit
		scale = scale / 100;
		String strUnit;
		
		if (scale >= 1000) {
			scale /= 1000;
			strUnit = getString(R.string.scale_kilometer);
		} else if (scale >= 1) {
			strUnit = getString(R.string.scale_meter);
		} else if (scale >= 0.1) {
			scale *= 10;
			strUnit = getString(R.string.scale_decimetre);
		} else {
			scale *= 100;
			strUnit = getString(R.string.scale_dcentimeter);
		}

		// The unit string serves as the format pattern. Locale.ROOT keeps the decimal separator
		// independent of the device language.
		mHolder.txtScale.setRawValue(String.format(Locale.ROOT, strUnit, ((float) scale)));
	}

	protected void onInitializedMap() {
	}

	protected void onLoadedLayer(Object source, OnStatusChangedListener.STATUS status) {
	}

	/**
	 * Sets the initial extent, hooks the status, zoom and tap events, hides the grid, and binds
	 * the full-view helper to the map.
	 */
	private void initMap() {
		mHolder.mapView.setExtent(ArcgisMapUtil.FULL_EXTENT);
		mHolder.mapView
				.setOnStatusChangedListener(new OnStatusChangedListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onStatusChanged(final Object source,
							final STATUS status) {
						if (status == STATUS.INITIALIZED) {
							// INITIALIZED can come from other sources as well, and only the map
							// view's own event sets the max scale and calls onInitializedMap.
							if (source == mHolder.mapView) {
								mHolder.mapView.setMaxScale(0.5);
								onInitializedMap();
							}
						} else if (status == STATUS.LAYER_LOADED) {
							displayScale(mHolder.mapView.getScale());
							
							// When the location layer finishes loading, the map zooms to 1:10000
							// at the last fix. If there is no fix yet, it uses the fixed fallback
							// location from ArcgisMapUtil.
							if (source == mLocationLayer) {
								WGS84Point curPnt = mLocationLayer.getLastFix() == null ? ArcgisMapUtil.SINOGNSS_LOCATION : mLocationLayer.getLastFix();
								mHolder.mapView.zoomToScale(ArcgisMapUtil.pointToGeoPoint(curPnt, mHolder.mapView.getSpatialReference()), 
										10000);
							}
							
							// Each LAYER_LOADED event reaches onLoadedLayer 500 ms later through
							// mHandler, carrying the captured source and status.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									onLoadedLayer(source, status);
								}
							}, 500);
						}
					}
				});

		mHolder.mapView.setOnZoomListener(new ArcgisMapView.OnZoomListener() {

			@Override
			public void onZoom(double scale) {
				displayScale(scale);
				Log.d(TAG, String.valueOf(scale));
			}
		});

		mHolder.mapView.setOnSingleTapListener(new OnSingleTapListener() {

			@Override
			public void onSingleTap(float screenX, float screenY) {
				// With the default config this check is false, so taps never reach onSingleTap.
				if (getMapConfig().enableSingleTapEvent()) {
					MapFragment.this.onSingleTap(screenX, screenY);
				}
			}
		});

		mHolder.mapView.getGrid().setType(Grid.GridType.NONE);

		mFullView = new FullView(mHolder.mapView);
	}

	@Override
	protected View findViewById(int id) {
		return mHolder.container.findViewById(id);
	}

	/**
	 * Applies the three container visibility hooks once, when the view is created.
	 */
	private void initView() {
		mHolder.mapView = (ArcgisMapView) findViewById(R.id.mapview);
		mHolder.txtScale = (MyTextView) findViewById(R.id.txt_scale);

		mHolder.rlTopContainer = (RelativeLayout) findViewById(R.id.rl_top_container);
		mHolder.rlLeftContainer = (RelativeLayout) findViewById(R.id.rl_left_container);
		mHolder.rlRightContainer = (RelativeLayout) findViewById(R.id.rl_right_container);
		
		mHolder.rlSurveyToolbar = (RelativeLayout) findViewById(R.id.rl_survey_toolbar);
		mHolder.ivCompass = (ImageView) findViewById(R.id.iv_compass);
		mHolder.ivCompass2 = (ImageView) findViewById(R.id.iv_compass2);
		mHolder.rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
		
		mHolder.llLeftToolbar = (LinearLayout) findViewById(R.id.ll_left_toolbar);
		mHolder.llRightToolbar = (LinearLayout) findViewById(R.id.ll_right_toolbar);
		
		mHolder.chbLeftToolbarControl = (CheckBox) findViewById(R.id.chb_left_toolbar_control);
		mHolder.chbRightToolbarControl = (CheckBox) findViewById(R.id.chb_right_toolbar_control);

		mHolder.rlGuideInfo = (RelativeLayout) findViewById(R.id.rl_guide);
		mHolder.txtGuide = (MyTextView) findViewById(R.id.txt_guide);
	
		mHolder.rlLeftContainer.setVisibility(getLeftToolbarContainerVisibility() ? View.VISIBLE : View.GONE);
		mHolder.rlRightContainer.setVisibility(getRightToolbarContainerVisibility() ? View.VISIBLE : View.GONE);
		mHolder.rlTopContainer.setVisibility(getTopToolbarContainerVisibility() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each checkbox shows or hides its own toolbar layout. The right one is also set from
	 * getRightToolbarVisibility on every resume.
	 */
	private void initToolbarControl() {
		mHolder.chbLeftToolbarControl
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mHolder.llLeftToolbar.setVisibility(isChecked ? View.VISIBLE
								: View.GONE);
					}
				});

		mHolder.chbRightToolbarControl
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mHolder.llRightToolbar.setVisibility(isChecked ? View.VISIBLE
								: View.GONE);
					}
				});
	}

	protected void onCreateTopInfo(LayoutInflater inflater, RelativeLayout container) {
		
	}

	/**
	 * By default the inflater and container are unused; the toolbar widgets are bound from the
	 * existing layout.
	 */
	protected void onCreateLeftToolbar(LayoutInflater inflater, ViewGroup container) {
		initLeftToolbar();
	}

	protected void onCreateRightToolbar(LayoutInflater inflater, ViewGroup container) {
		initRightToolbar();
	}

	protected void initRightToolbar() {

	}
	
	/**
	 * Lazily creates an OpenStreetMap tile layer and caches it in mMapLayer. Later calls return
	 * the same instance until mMapLayer is cleared.
	 */
	protected Layer getMapLayer() {
		if (mMapLayer == null) {
			mMapLayer = new OpenStreetMapLayer();
		}
		
		return mMapLayer;
	}
	
	/**
	 * The first show adds the layer at the bottom of the map, and later toggles only change
	 * visibility. Hiding before any show changes no layer but still saves false.
	 */
	private void onChangedMapLayer(boolean showMapLayer) {
		if (showMapLayer) {
			if (mMapLayer == null) {
				getMap().addLayer(getMapLayer(), 0);
			} else {
				mMapLayer.setVisible(true);
			}
		} else {
			if (mMapLayer != null) {
				mMapLayer.setVisible(false);
			}
		}
		
		saveDisplayMapLayer(showMapLayer);
	}
	
	private boolean getDisplayMapLayer() {
		// With no stored value, the base map is shown.
		return mSpefUtil.getBoolean("cn.altarex.pref.map.showMap", true);
	}
	
	private void saveDisplayMapLayer(boolean display) {
		mSpefUtil.putBoolean("cn.altarex.pref.map.showMap", display);
	}
	
	/**
	 * Binds the left toolbar widgets and attaches their listeners. The center button is given the
	 * allowed modes from getSupportCenter, and changeValue(0) is called after its value listener
	 * is attached.
	 */
	protected void initLeftToolbar() {
		mHolder.chbMapLayer = (CheckBox) findViewById(R.id.chb_map_layer);
		mHolder.ivZoomIn = (ImageView) findViewById(R.id.iv_zoom_in);
		mHolder.ivZoomOut = (ImageView) findViewById(R.id.iv_zoom_out);

		mHolder.cvbtnCenter = (ChangeValueButton) findViewById(R.id.cvbtn_center);
		mHolder.chbNavToBase = (CheckBox) findViewById(R.id.chb_nav_to_base);
		
		mHolder.chbMapLayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onChangedMapLayer(isChecked);
			}
		});
		
		mHolder.ivZoomIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomIn();
			}
		});

		mHolder.ivZoomOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomOut();

			}
		});

		mHolder.cvbtnCenter
				.setOnValueChangedListener(new ChangeValueButton.OnValueChangeListener() {

					@Override
					public void onValueChanged(int value) {
						onCenterChanged(value);
					}
				});

		mHolder.cvbtnCenter.setChangedData(getSupportCenter());
		mHolder.chbNavToBase
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							onStartNavigation();
						} else {
							onStopNavigation();
						}
					}
				});
		mHolder.chbNavToBase.setVisibility(getNavigateBaseVisibility());
		mHolder.cvbtnCenter.changeValue(0);
	}

	/**
	 * Mode codes match onCenterChanged. The default offers panorama (0) and current point (2) but
	 * not stake point (1).
	 */
	protected int[] getSupportCenter() {
		return new int[] { 0, 2 };
	}

	protected RelativeLayout getSurveyToolbar() {
		return mHolder.rlSurveyToolbar;
	}
	
	protected MapView getMap() {
		return mHolder.mapView;
	}

	public void zoomIn() {
		getMap().zoomin();
	}

	public void zoomOut() {
		getMap().zoomout();
	}

	protected boolean getCompassEnable() {
		return false;
	}

	protected boolean getLocationEnable() {
		return true;
	}
	
	protected boolean getLeftToolbarVisibility() {
		return true;
	}
	
	protected boolean getRightToolbarVisibility() {
		return false;
	}
	
	protected boolean getRightToolbarContainerVisibility() {
		return true;
	}
	
	protected boolean getLeftToolbarContainerVisibility() {
		return true;
	}
	
	protected boolean getTopToolbarContainerVisibility() {
		return true;
	}

	/**
	 * The hook runs after the visibility change, so overrides see the new state.
	 */
	protected void setSurveyToolbarVisibility(int visibility) {
		getSurveyToolbar().setVisibility(visibility);
		onSurveyToolbarVisibilityChanged(visibility);
	}
	
	protected void onSurveyToolbarVisibilityChanged(int visibility) {
	}
	
	protected void setGuideInfoVisibility(int visibility) {
		mHolder.rlGuideInfo.setVisibility(visibility);
	}
	
	protected void setGuideInfo(String guideInfo) {
		// Turns each two-character backslash-n sequence in the text into a real line break, so
		// "a\nb" written literally shows on two lines.
		guideInfo = guideInfo.replace("\\n", "\n");
		mHolder.txtGuide.setRawValue(guideInfo);
	}
	
	protected void setGuideHeight(float height) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mHolder.rlGuideInfo.getLayoutParams();
		// Changes the existing layout params in place. The fraction is dropped, so 120.7 becomes
		// 120.
		rlp.height = (int) height;
	}

	@Override
	public void onDetach() {
		// Mirrors onResumeDisplayData: location updates are turned off only when this screen
		// enables them.
		if (getLocationEnable()) {
			mLocationLayer.disableFollowLocation();
			mLocationLayer.disableMyLocation();
		}

		super.onDetach();
	}

	@Override
	public void onPause() {
		getMap().pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mPointLayer.onDestroy();
		// Clears the base layer so a view created later gets a fresh one.
		mMapLayer = null;
		super.onDestroy();
	}

	@Override
	public void onSingleTap(float screenX, float screenY) {

	}

	@Override
	public void onSelected(View_feature_pointTO selectedPnt) {

	}

	@Override
	public void onUnselected(View_feature_pointTO unselectedPnt) {

	}

	@Override
	public void onStartNavigation() {

	}

	@Override
	public void onStopNavigation() {

	}

	@Override
	public final void changeNavigateToBaseStatus(boolean status) {
		mHolder.chbNavToBase.setChecked(status);
	}

	@Override
	public void onCenterChanged(int centerType) {
		// Any mode change first stops following the location. Only mode 2 turns it back on, inside
		// onCenterCurrentPoint, and values other than 0 to 2 just stop following.
		if (mLocationLayer != null) {
			mLocationLayer.disableFollowLocation();
		}
		
		switch (centerType) {
		case 0:
			mHolder.cvbtnCenter
					.setImageResource(R.drawable.ic_toolbar_panorama);
			onPanorama();
			break;
		case 1:
			mHolder.cvbtnCenter
					.setImageResource(R.drawable.ic_toolbar_center_stake_point);
			onCenterStakePoint();
			break;
		case 2:
			mHolder.cvbtnCenter
					.setImageResource(R.drawable.ic_toolbar_center_current_point);
			onCenterCurrentPoint();
			break;
		}
	}
	
	/**
	 * Re-centers with animation on the point for the current mode without changing scale. In mode
	 * 0, or when the point is null, nothing moves.
	 */
	protected void followCenter() {
		Point pnt = null;
		
		switch (getCenterType()) {
		case 1: pnt = getTargetPoint();
			break;
		case 2: pnt = getCurrentPoint();
			break;
		}
		
		if (pnt != null) {
			getMap().centerAt(ArcgisMapUtil.pointToGeoPoint(pnt, getMap().getSpatialReference()), true);
		}
	}
	
	protected boolean isNormalCenter() {
		int centerType = getCenterType();
		return centerType == 0;
	}
	
	protected int getCenterType() {
		return mHolder.cvbtnCenter.getCheckValue();
	}

	/**
	 * Sets the scale from ArcgisMapView.getProperScale before centering. A NullPointerException
	 * from getTargetPoint is caught and logged.
	 */
	protected void onCenterStakePoint() {
		try {
			Point p = getTargetPoint();
			if (p != null) {
				com.esri.core.geometry.Point centerPt = ArcgisMapUtil.pointToGeoPoint(p, getMap().getSpatialReference());
				getMap().setScale(ArcgisMapView.getProperScale());
				getMap().centerAt(centerPt, true);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Following is enabled before the one-time centering, so the location layer keeps the view on
	 * later fixes.
	 */
	protected void onCenterCurrentPoint() {
		if (mLocationLayer != null) {
			mLocationLayer.enableFollowLocation();
		}
		
		try {
			Point p = getCurrentPoint();
			if (p != null) {
				com.esri.core.geometry.Point centerPt = ArcgisMapUtil.pointToGeoPoint(p, getMap().getSpatialReference());
				getMap().setScale(ArcgisMapView.getProperScale());
				getMap().centerAt(centerPt, true);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An id or an id array goes to the PointLoader. A ready point goes straight to the layer and
	 * refits the view when the mode is panorama (0).
	 */
	protected void onPointAdded(int pid) {
		mPointLoader.loadDataById(pid);
	}
	
	protected void onPointAdded(View_feature_pointTO p) {
		mPointLayer.addPoint(p);
		
		int centerType = getCenterType();
		if (centerType == 0) {
			onPanorama();
		}
	}
	
	protected void onPointAdded(JSONArray ids) {
		mPointLoader.loadData(ids);
	}
	
	/**
	 * Changed ids are handled like newly added points.
	 */
	@Override
	public void onDataChanged(JSONArray ids) {
		onPointAdded(ids);
	}
	
	public MapConfig getMapConfig() {
		return mapEventConfig;
	}

	/**
	 * Plain field bag for the inflated widgets, so each lookup happens once per view.
	 */
	static class ViewHolder {
		MyTextView txtScale;
		View container;
		RelativeLayout rlSurveyToolbar;
		RelativeLayout rlLeftContainer;
		RelativeLayout rlRightContainer;
		RelativeLayout rlTopContainer;
		ImageView ivCompass, ivCompass2;
		RelativeLayout rlInfo;
		
		LinearLayout llLeftToolbar;
		LinearLayout llRightToolbar;
		
		CheckBox chbLeftToolbarControl;
		CheckBox chbRightToolbarControl;
		
		RelativeLayout rlGuideInfo;
		MyTextView txtGuide;

		ArcgisMapView mapView;
		public CheckBox chbMapLayer;
		ImageView ivZoomIn;
		ImageView ivZoomOut;
		ChangeValueButton cvbtnCenter;
		CheckBox chbNavToBase;
	}
}
