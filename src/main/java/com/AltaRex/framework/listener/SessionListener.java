/*
 * Receives the container's session-created and session-destroyed callbacks, but both methods
 * return without acting, so sessions pass through unchanged.
 */
package com.AltaRex.framework.listener;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * session 监听器,用于监听session的操作，如新建和销毁
 * 
 */
public class SessionListener implements HttpSessionListener {

	/**
	 * An instance HashMap. It is a separate object from the static map of the same name in
	 * SessionAttributeListener.
	 */
	Map sessionMap = new HashMap();

	/**
	 * session created
	 * 
	 * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent event) {
	}

	/**
	 * session destroyed
	 * 
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent event) {
	}

}
