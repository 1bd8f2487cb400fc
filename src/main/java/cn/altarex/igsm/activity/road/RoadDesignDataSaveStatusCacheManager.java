/*
 * Keeps one dirty flag that starts false: dataChanged sets it, dataSaved clears it, and isNeedSave
 * reports it.
 */
package cn.altarex.igsm.activity.road;

/**
 * 数据修改状态缓存管理类
 */
public class RoadDesignDataSaveStatusCacheManager implements CacheManager {

    private boolean dataChanged = false;
    @Override
    public boolean isNeedSave() {
        return dataChanged;
    }

    @Override
    public void dataChanged() {
        this.dataChanged = true;
    }

    @Override
    public void dataSaved() {
        this.dataChanged = false;
    }
}
