/*
 * Abstract work unit; reader threads call doWork after each received chunk.
 */
package com.AltaRex.framework.util;

/**
 * webSocket工作单元
 *
 */
public abstract class WebSocketUtil {
	
	public abstract void doWork();
	
}
