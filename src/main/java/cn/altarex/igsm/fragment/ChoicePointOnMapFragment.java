/*
 * Lets the user pick points on the map by tapping them, built on the common survey screen. The map
 * config turns on single-tap events, loads the task's earlier points and draws selections in red.
 * Each tap toggles the nearest graphic between selected and unselected and keeps selectedPoints in
 * step with the layer.
 */
package cn.altarex.igsm.fragment;

import android.graphics.Color;
import android.util.Log;

import cn.altarex.igsm.R;
import cn.altarex.igsm.map.MapConfig;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

public class ChoicePointOnMapFragment extends CommonSurveyFragment {
    static final String TAG = "ChoicePointOnMapFragment";

    /**
     * Mirrors the graphics selected on the point layer; onSingleTap adds and removes its entries.
     */
    private List<Point> selectedPoints = new ArrayList<Point>();

    @Override
    public int getTitle() {
        return R.string.shape_choose;
    }

    @Override
    public MapConfig getMapConfig() {
        return eventConfig;
    }

    private MapConfig eventConfig = new MapConfig() {

        @Override
        public boolean enableSingleTapEvent() {
            return true;
        }

        @Override
        public int getSelectionColor() {
            return Color.RED;
        }

        @Override
        public boolean isLoadTaskHistoryPoints() {
            return true;
        }

    };

    @Override
    public void onSingleTap(float screenX, float screenY) {
        Graphic nearGraphic = mPointLayer.getNearGraphic(screenX, screenY);
        // A tap with no nearby graphic gives null and is ignored.
        if (nearGraphic != null) {
            boolean isSelected = mPointLayer.isGraphicSelected(nearGraphic.getUid());
            View_feature_pointTO point = mPointLayer.getNearPoint(screenX, screenY);

            Log.d(TAG, "SignleTap:id=" + nearGraphic.getId() + ",uid=" + nearGraphic.getUid() + ",selected=" + isSelected + ",screenX=" + screenX
                    + ",screenY=" + screenY + ",Name=" + point.getName());

            // Selection state is read from the layer by uid, so a second tap on the same graphic
            // undoes the first. The layer, the list and the onSelected or onUnselected callback
            // are all updated in the same step.
            if (isSelected) {
                mPointLayer.unselectedGraphic(nearGraphic.getUid());
                selectedPoints.remove(point);
                onUnselected(point);
            } else {
                mPointLayer.selectedGraphic(nearGraphic.getUid());
                selectedPoints.add(point);
                onSelected(point);
            }
        }
    }
}
