/*
 * Dispatches a request to the public method of the concrete action named by the act parameter,
 * then writes that method's result as text. Because getMethod finds only public methods, action
 * methods must be public and take exactly one ParameterMap.
 */
package cn.altarex.web;

import cn.altarex.util.TypeUtil;

import com.AltaRex.framework.util.BaseAction;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class SuperAction extends BaseAction {
	protected HttpServletRequest request;
	protected HttpServletResponse response;

	@Override
	protected final String execute2(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		this.request = request;
		this.response = response;
		// Runs after the request and response fields are set, so the hook can use them.
		init(request, response);
		String action = request.getParameter("act");
		Method actionMethod = this.getClass().getMethod(action, ParameterMap.class);
		if (actionMethod == null) {
			throw new Exception("Not found Action method:" + action);
		}
		Object retVal = actionMethod.invoke(this, new JSONMap(getParametersObj(request)));
		String outVal;
		// A null or empty string result gives an empty body. Base types go through String.valueOf,
		// other strings are written unchanged, and anything else is serialized with fastjson.
		if (retVal == null || "".equals(retVal)) {
			outVal = "";
		} else {
			if (TypeUtil.isBaseType(retVal)) {
				outVal = String.valueOf(retVal);
			} else if (retVal.getClass() == String.class) {
				outVal = (String) retVal;
			} else
				outVal = JSON.toJSONString(retVal);
		}
		response.getWriter().print(outVal);
		return null;
	}

	/**
	 * Hook that runs before the action method is looked up; it is empty by default.
	 */
	protected void init(HttpServletRequest req, HttpServletResponse resp) {

	}
}
