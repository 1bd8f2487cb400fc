package com.AltaRex.framework.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 所有action都必须继承该类，并实现execute2()方法
 *
 */

public abstract class BaseAction {

    /**
     * 实现该方法，书写业务逻辑
     * @param request 上下文
     * @param httpServletResponse 上下文
     * @return 返回String 结果
     * @throws Exception 抛出异常
     */
    abstract protected String execute2(HttpServletRequest request, HttpServletResponse httpServletResponse) throws Exception;

    /**
     * 调用 execute2() 处理请求
     * @param request http 上下文
     * @param httpServletResponse http 上下文
     * @return String类型结果
     * @throws Exception 异常抛出
     */
    public String execute(HttpServletRequest request, HttpServletResponse httpServletResponse) throws Exception {
        return execute2(request, httpServletResponse);
    }

    /**
     * 获取默认参数方法，Action 调用该方法获取请求参数
     * 约定：请求参数为key “params”对应的value；
     * 该值是JSON字符串，使用fastJson转化成java对象
     *
     * @param request http 上下文
     * @param paramClazz 要获取的类类型
     * @param <T>  类型
     * @return 返回获取到的object对象
     * @throws Exception 抛出异常
     */
    protected <T> T getDefaultParameter(HttpServletRequest request, Class<T> paramClazz) throws Exception {
        return getParamObj(request, "params", paramClazz);
    }

    /**
     * 获取全部参数
     *
     * @param request http 上下文
     * @return fastJson对象
     */
    protected JSONObject getParametersObj(HttpServletRequest request){
        JSONObject paramsObj = new JSONObject();
        for (Object key : request.getParameterMap().keySet()) {
            paramsObj.put((String) key, request.getParameter((String) key));
        }
        return paramsObj;
    }

    /**
     * Parses one request parameter as JSON into paramClazz. If the key repeats, getParameter
     * yields only its first value; if absent, it yields null.
     */
    protected <T> T getParamObj(HttpServletRequest request, String paramKey, Class<T> paramClazz) {
        return JSON.parseObject(request.getParameter(paramKey), paramClazz);
    }
}
