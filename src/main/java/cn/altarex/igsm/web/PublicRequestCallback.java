/*
 * Adapts a raw response string to a RequestCallback. Empty text reports -9999; otherwise the text
 * is parsed as ResultData, and its status and the extracted entity go to the callback's onResult.
 */
package cn.altarex.igsm.web;

import cn.altarex.entity.ResultData;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;

public class PublicRequestCallback<T> implements ExecuteResultCallBack {
    RequestCallback<T> mCallback;

    public PublicRequestCallback(RequestCallback<T> callback) {
        this.mCallback = callback;
    }

    @Override
    public void onResult(String data) {
        if (TextUtil.isEmpty(data)) {
            mCallback.onFailed(-9999);
        } else {
            ResultData res = JSONUtil.parseObject(data, ResultData.class);
            T o = null;
            // A null result leaves o null, yet a status of 1 still reaches onSuccess(null).
            if (res.getResult() != null) {
                // With the default key "id", the entity is read from that key of the result; a
                // callback whose key is null gets the whole result converted instead.
                if (mCallback.getDataKey() != null) {
                    o = res.getData(mCallback.getDataKey(), mCallback.mClazz);
                } else {
                    o = res.getResult(mCallback.mClazz);
                }
            }
            mCallback.onResult(res.getStatus(), o);
        }
    }
}
