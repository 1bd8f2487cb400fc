/*
 * List form of RequestCallback: on success, the JSON array under the data key ("data" by default)
 * is converted element by element to mClazz.
 */
package cn.altarex.igsm.web;

import cn.altarex.igsm.util.JSONUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public abstract class RequestListCallback<Result> extends RequestCallback<Result> {
    public abstract void onSuccess(List<Result> data);

    public void onResult(int status, JSONObject resObj) {
        // The status checks receive null as the entity, so overrides must not rely on it.
        if (isSuccess(status, null)) {
            onSuccess(JSONUtil.toJavaList(resObj.getJSONArray(getDataKey()), mClazz));
        }
        if (isFailed(status, null)) {
            onFailed(status);
        }
    }

    /** default data key: data */
    @Override
    public String getDataKey() {
        return "data";
    }

    @Override
    public void onSuccess(Result data) {
        // 此处不会调用，但是为了避免继承时需要不断实现，所以空实现
    }
}
