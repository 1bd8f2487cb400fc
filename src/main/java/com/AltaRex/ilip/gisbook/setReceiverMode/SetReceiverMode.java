/*
 * Request handler that sets the request character encoding to UTF-8 and reads the act parameter,
 * then returns null.
 */
package com.AltaRex.ilip.gisbook.setReceiverMode;

import com.AltaRex.framework.util.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetReceiverMode extends BaseAction{
    @Override
    protected String execute2(HttpServletRequest request, HttpServletResponse httpServletResponse) throws Exception {
        request.setCharacterEncoding("utf-8");
        String act = request.getParameter("act");

        return null;
    }
}
