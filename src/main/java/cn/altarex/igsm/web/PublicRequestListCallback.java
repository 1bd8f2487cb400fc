/*
 * Variant for RequestListCallback that hands the parsed status and the unconverted result to the
 * list callback, which does the list conversion itself.
 */
package cn.altarex.igsm.web;

import cn.altarex.entity.ResultData;
import cn.altarex.igsm.util.JSONUtil;

public class PublicRequestListCallback<Result> extends PublicRequestCallback<Result> {
    public PublicRequestListCallback(RequestListCallback<Result> callback) {
        super(callback);
    }

    @Override
    public void onResult(String data) {
        ResultData res = JSONUtil.parseObject(data, ResultData.class);
        // If parsing yields null, the parent takes over, and it reports -9999 for empty text.
        if (res == null) {
            super.onResult(data);
            return;
        }
        ((RequestListCallback)mCallback).onResult(res.getStatus(), res.getResult());
    }
}
