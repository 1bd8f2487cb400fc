/*
 * Reacts to a pushed current-task change by clearing the cached point-stake and line-stake data
 * and the road held by RoadManager; the new task argument is not read.
 */
package cn.altarex.igsm.service;

import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.mgr.survey.PointStakeManager;

import com.AltaRex.framework.entity.View_taskManageTO;

public class ReceiveCurrentTaskChangedExecutor
{

    public void onCurrentTaskChanged(View_taskManageTO currentTask)
    {
        PointStakeManager.resetManageData();
        LineStakeManager.resetManageData();
        RoadManager.getInstance().clearRoad();
    }
}
