/*
 * Copies the "USERID" session attribute into one static, synchronized map shared by every
 * instance. Each entry's key is "USERID_" plus the session id. The entry is written when the
 * attribute is added or replaced and removed when the attribute is removed. Changes to any other
 * attribute are ignored.
 */
package com.AltaRex.framework.listener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

/**
 * session属性监听器,用于监听session属性的操作，如当前session中添加、删除、更新属性	包括用户私有信息，如UserID
 */
public class SessionAttributeListener implements HttpSessionAttributeListener {

	/**
	 * Static, so every instance of the listener shares one map. It is wrapped with
	 * Collections.synchronizedMap because the container can fire attribute events from several
	 * request threads at once.
	 */
	static Map sessionMap = Collections.synchronizedMap(new HashMap());

	/**
	 * session add a attribute
	 * 
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeAdded(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeAdded(HttpSessionBindingEvent event) {
		String attriName = event.getName();
		HttpSession session = event.getSession();
		if ("USERID".equals(attriName)) {// 添加用户编号属性
			// 获取属性值
			Object usrid = session.getAttribute("USERID");
			// The value is read back from the session, not from the event. For session id "abc"
			// the key becomes "USERID_abc".
			sessionMap.put("USERID_" + session.getId(), usrid);
		}
	}
	/**
	 * session remove a attribute
	 * 
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeRemoved(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeRemoved(HttpSessionBindingEvent event) {
		String attriName = event.getName();
		HttpSession session = event.getSession();
		if ("USERID".equals(attriName)) {// 删除用户编号属性
			// Uses the same key format as the put, so removing the attribute drops only this
			// session's entry.
			sessionMap.remove("USERID_" + session.getId());
		}
	}
	/**
	 * session replace a attribute
	 * 
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeReplaced(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeReplaced(HttpSessionBindingEvent event) {
		String attriName = event.getName();
		HttpSession session = event.getSession();
		if ("USERID".equals(attriName)) {// 替换用户编号属性
			// 获取属性值
			Object usrid = session.getAttribute("USERID");
			// On replacement, HttpSessionBindingEvent.getValue returns the old value. Reading the
			// session instead stores the new one.
			sessionMap.put("USERID_" + session.getId(), usrid);
		}
	}

}
