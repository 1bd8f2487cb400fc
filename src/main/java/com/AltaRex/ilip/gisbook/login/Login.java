/*
 * Handles a login request: stores the id parameter in the session under USERID and prints a
 * greeting that echoes the id with HTML special characters escaped.
 */
package com.AltaRex.ilip.gisbook.login;

import com.AltaRex.framework.util.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Login extends BaseAction {

	@SuppressWarnings("resource")
	protected String execute2(HttpServletRequest request, HttpServletResponse response) throws Exception {
		request.setCharacterEncoding("utf-8");
		HttpSession session = request.getSession();
		session.setAttribute("USERID", request.getParameter("id"));
		// A missing id makes escapeHtml return null, which string concatenation prints as "hello
		// null!".
		response.getWriter().print("hello " + escapeHtml(request.getParameter("id")) + "!\n welcome to IGSM!");
		return null;
	}

	/**
	 * Replaces < > & " ' with entities in one pass, so a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
