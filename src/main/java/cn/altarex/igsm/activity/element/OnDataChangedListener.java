/*
 * Callback that receives changed data as a fastjson JSONArray.
 */
package cn.altarex.igsm.activity.element;

import com.alibaba.fastjson.JSONArray;

/**
 * 数据变化监听器
 *
 */
public interface OnDataChangedListener {
    void onDataChanged(JSONArray data);
}
