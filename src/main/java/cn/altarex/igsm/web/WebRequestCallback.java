/*
 * Converts a response string straight to T with fastjson, reports the outcome through onSuccess or
 * onFailed, and calls onFinished after either.
 */
package cn.altarex.igsm.web;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.util.TextUtil;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * WEB回调
 *
 * @param <T> 需要转化的类型
 */
public abstract class WebRequestCallback<T> implements ExecuteResultCallBack {
    private final Type type;

    protected WebRequestCallback() {
        Type superClass = getClass().getGenericSuperclass();
        // Unlike RequestCallback, the argument is kept as a Type, so parameterized targets such as
        // List<Point> work.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }

    @Override
    public void onResult(String data) {
        // Empty text reports -9999; any non-empty text goes to onSuccess without a status check.
        if (TextUtil.isEmpty(data)) {
            onFailed(-9999);
            onFinished();
        } else {
            T t = JSON.parseObject(data, getType());
            onSuccess(t);
            onFinished();
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(int errorCode);

    public abstract void onFinished();
}
