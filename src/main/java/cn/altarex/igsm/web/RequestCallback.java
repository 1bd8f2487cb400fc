/*
 * Base for typed callbacks: it captures the entity class from the subclass's type argument and
 * routes a status to onSuccess or onFailed through overridable checks.
 */
package cn.altarex.igsm.web;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调
 * @see PublicRequestCallback
 * @see PublicRequestListCallback
 *
 * @param <Result> 实体类型
 */
public abstract class RequestCallback<Result> {
    /** 实体类型 */
    public Class<Result> mClazz;

    public RequestCallback() {
        // Needs a subclass whose superclass is parameterized with a plain class, e.g. new
        // RequestCallback<Point>(){} gives Point.class; an argument such as List<Point> fails the
        // cast to Class.
        Type superClass = getClass().getGenericSuperclass();
        Type generalType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        this.mClazz = (Class) generalType;
    }

    public void onResult(int status, Result t) {
        if (isSuccess(status, t)) {
            onSuccess(t);
        }
        // The two checks run independently, so overrides can make both of them fire or neither.
        if (isFailed(status, t)) {
            onFailed(status);
        }
    }

    /** 默认status为1时成功 */
    public boolean isFailed(int status, Result t) {
        return status != 1;
    }

    /** 默认status为1时成功 */
    public boolean isSuccess(int status, Result t) {
        return status == 1;
    }

    /** default data key: id */
    public String getDataKey() {
        return "id";
    }

    public abstract void onSuccess(Result data);

    public abstract void onFailed(int status);
}
