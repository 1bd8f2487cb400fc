/*
 * Lets the user gather area points on a map, either from survey readings or by selecting existing
 * points, draws them on an AreaLayer and computes area and perimeter. Each added or removed point
 * goes through the AreaCalculator first and the layer follows: an add is drawn only when the
 * calculator accepts the point, while a removal triggers a full redraw. redraw rebuilds the layer
 * from calculator.getAll() and refits the view; it runs after map initialization, when the area
 * layer finishes loading and when displayed data is resumed. The right toolbar opens
 * AreaCalculateFragment to edit the point list, or starts the calculation.
 */
package cn.altarex.igsm.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.map.layer.AreaLayer;
import cn.altarex.igsm.mgr.calc.AreaCalculateManager;
import cn.altarex.igsm.mgr.calc.AreaCalculator;
import cn.altarex.igsm.mgr.calc.AreaCalculatorDataContainer;
import cn.altarex.igsm.survey.listener.SurveyListener;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.road.io.IODataType;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnStatusChangedListener;

import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *  面积测量，图形方式显示，并且计算面积
 * </pre>
 */
public class AreaSurveyFragment extends ChoicePointOnMapFragment
        implements View.OnClickListener {

    static final String TAG = AreaSurveyFragment.class.getSimpleName();

    /**
     * Request code used when opening the point list in AreaCalculateFragment.
     */
    private final static int REQUEST_AREA_CALC_LIST_CODE = 30;
    private AreaLayer areaLayer;
    /**
     * Survey readings keep the base single-point handling and are then added to the area.
     */
    private SurveyListener surveyListener = new CommonSurveyFragment.SinglePointSurveyListener() {
        @Override
        public void onPoint(View_feature_pointTO p) {
            super.onPoint(p);
            addPoint(p);
        }
    };

    /**
     * Result handler for the calculate button. On success the peak points are added to the area
     * layer when both exist, and then the same result and save dialog as AreaCalculateFragment is
     * shown.
     */
    private AreaCalculator.CalculateResult calcCallback = new AreaCalculator.CalculateResult() {
        @Override
        public void onSuccess(double area, double perimeter, List<View_feature_pointTO> peakPoints) {
            if (areaLayer != null && peakPoints != null) {
                areaLayer.add(peakPoints);
            }
            ViewUtil.showDialog(AreaSurveyFragment.this.getActivity(),
                    AreaSurveyFragment.this.getString(R.string.calc_result),
                    String.format(Locale.ROOT, AreaSurveyFragment.this.getString(R.string.area_perimeter_info),
                            area,
                            area * 0.0015,
                            perimeter),
                    AreaSurveyFragment.this.getString(R.string.save),
                    AreaSurveyFragment.this.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Save passes a TYPE_AREA_RESULT JSON object through setAreaValues and
                            // sends its serialized form to ExportActivity.
                            JSONObject paramObj = new JSONObject();
                            paramObj.put("dataType",
                                    IODataType.TYPE_AREA_RESULT);
                            AreaCalculateManager.setAreaValues(paramObj);
                            Bundle data = new Bundle();
                            data.putString(ExportActivity.EXTRA_JSON_PARAM,
                                    paramObj.toJSONString());
                            Intent intent = new Intent(
                                    AreaSurveyFragment.this.getActivity(),
                                    ExportActivity.class
                            );
                            intent.putExtras(data);
                            AreaSurveyFragment.this.startActivity(intent);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }, false
            );
        }

        @Override
        public void onError(int code) {
            // Only -1 is reported to the user.
            switch (code) {
                case -1:
                    AreaSurveyFragment.this.showMessage(R.string.area_calc_not_have_point);
                    break;
            }
        }
    };
    private AreaCalculator calculator = new AreaCalculator(AreaCalculatorDataContainer.getInstance());

    @Override
    protected SurveyListener getSurveyListener() {
        return surveyListener;
    }

    public static AreaSurveyFragment newInstance() {
        return new AreaSurveyFragment();
    }

    @Override
    protected boolean getRightToolbarVisibility() {
        return true;
    }

    @Override
    protected void onCreateRightToolbar(LayoutInflater inflater, ViewGroup container) {
        // The toolbar layout is attached to the container before the base class runs its own
        // setup.
        inflater.inflate(R.layout.area_survey_right_toolbar, container, true);
        super.onCreateRightToolbar(inflater, container);
    }

    @Override
    protected void initRightToolbar() {
        ImageView ivStore = (ImageView) findViewById(R.id.iv_store);
        ImageView ivCalc = (ImageView) findViewById(R.id.iv_calc);
        ivStore.setOnClickListener(this);
        ivCalc.setOnClickListener(this);
    }

    /**
     * Shows AreaCalculateFragment inside FragmentContainerActivity; that fragment ends its
     * activity with RESULT_OK when back is pressed.
     */
    private void toSurveyedAreaPointList() {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("cn.altarex.FROM_FRAGMENT", AreaCalculateFragment.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_AREA_CALC_LIST_CODE);
    }

    /**
     * Needs both the point layer from the base class and the area layer, and returns quietly
     * before they exist. Clearing first means points removed from the calculator also vanish from
     * the map.
     */
    public void redraw() {
        if (mPointLayer == null || areaLayer == null) return;

        List<? extends Point> pointList = calculator.getAll();
        areaLayer.clear();
        areaLayer.add(pointList);
        onPanorama();
    }

    @Override
    protected void onInitializedMap() {
        super.onInitializedMap();
        redraw();
    }

    @Override
    protected void onLoadedLayer(Object source, OnStatusChangedListener.STATUS status) {
        super.onLoadedLayer(source, status);
        if (source == areaLayer) {
            redraw();
        }
    }


    /**
     * Fits the view to the area: the area points are added to mFullView only long enough to
     * compute a scale and move there, and are then removed again.
     */
    @Override
    protected void onPanorama() {
        if (mFullView == null) {
            return;
        }
        mFullView.clear();
        mFullView.addGraphic(areaLayer.getPoints());
        mFullView.moveToCenterAndZoom(mFullView.calculateScale());
        mFullView.clear();
    }

    @Override
    public int getTitle() {
        return R.string.area_survey;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_store:
                toSurveyedAreaPointList();
                break;
            case R.id.iv_calc:
                calculator.calculate(calcCallback);
                break;
        }
    }

    @Override
    protected void onInitMiddleLayer(Context ctx, MapView map) {
        super.onInitMiddleLayer(ctx, map);
        // The area layer is created along with the map's middle layers; until then redraw does
        // nothing.
        areaLayer = new AreaLayer(map);
        getMap().addLayer(areaLayer);
    }

    @Override
    protected void onResumeDisplayData() {
        super.onResumeDisplayData();
        redraw();
    }

    /**
     * When calculator.add returns false the layer is left untouched; accepted points are drawn one
     * at a time without a redraw.
     */
    private void addPoint(View_feature_pointTO pnt) {
        if (calculator.add(pnt)) {
            areaLayer.add(pnt);
        }
    }

    /**
     * Removal redraws everything, because the layer is rebuilt from the calculator's list rather
     * than edited point by point.
     */
    private void removePoint(View_feature_pointTO pnt) {
        calculator.remove(pnt);
        redraw();
    }

    @Override
    public void onSelected(View_feature_pointTO selectedPnt) {
        // Selecting a point on the map adds it just like a survey reading, and unselecting it
        // removes it.
        addPoint(selectedPnt);
    }

    @Override
    public void onUnselected(View_feature_pointTO unselectedPnt) {
        removePoint(unselectedPnt);
    }
}
