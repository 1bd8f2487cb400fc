/*
 * Names points for continuous automatic surveying. It reuses the whole result pipeline of
 * NativeResultDataExecutor and only replaces the point name, keeping the last issued name as state
 * across the results handled by one instance. Its post-save hook does nothing.
 */
package cn.altarex.gisbook.survey;

import com.AltaRex.framework.entity.View_feature_pointTO;

/**
 * 连续自动采点点名规则实现
 */
public class AutoSurveyDataExecutor extends NativeResultDataExecutor {
    /*当前采点名称*/
    private String currentPointName;

    @Override
    protected void onSavedPointAfter(View_feature_pointTO p) throws Exception {

    }

    /**
     * 更改点名
     * @param name 普通自动采点名称
     * @return
     */
    @Override
    protected String getPointName(String name){
        // The first result keeps the requested name. After that the request name is ignored and
        // each name is derived from the previous one, so "p1" with an interval of 2 gives p1, p3,
        // p5. If reading the interval throws, the requested name is used and becomes the new base.
        if(currentPointName == null) currentPointName = name;
        else {
            String nextName = name;
            try {
                nextName = getNextPointName(currentPointName,
                                    taskParameterMgr.getCachedSurveySetting().getPoint_name_interval());
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentPointName =  nextName;
            name = nextName;
        }
        return name;
    }
}
