package com.AltaRex.ilip.gisbook.websocket;

/**
 * A job whose text result a push servlet sends to its clients.
 */
public interface Task {
	String executeTask() throws Exception;
}
