/*
 * Servlet filter that makes sure a session exists, then applies the charset named by the encoding
 * init parameter to both request and response before passing them down the chain.
 */
package com.AltaRex.framework.Filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class BaseFilter implements Filter {

	/**
	 * Set in init, which the container calls before any doFilter; it is read on every request.
	 */
	FilterConfig fConfig = null;

	@Override
	public void destroy() {
		System.out.println("filter destroy!");
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain fChain)
			throws IOException, ServletException {
		// make sure a session exists for the request
		((HttpServletRequest)request).getSession();
			
		request.setCharacterEncoding(fConfig.getInitParameter("encoding"));
		response.setCharacterEncoding(fConfig.getInitParameter("encoding"));
		fChain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig fConfig) throws ServletException {
		this.fConfig = fConfig;
		System.out.println("filter init!");

	}

}
