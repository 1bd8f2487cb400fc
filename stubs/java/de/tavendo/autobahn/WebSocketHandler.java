// Stand-in for Autobahn|Android de.tavendo.autobahn.WebSocketHandler: the callbacks of a
// WebSocketConnection, all called on the main looper. Each does nothing here; the app overrides
// them.
package de.tavendo.autobahn;

public class WebSocketHandler {
	public WebSocketHandler() {
	}

	public void onOpen() {
	}

	/**
	 * @param code the WebSocket close code (RFC 6455), or 1006 when the connection failed or
	 *            was lost without a close frame
	 */
	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	public void onRawTextMessage(byte[] payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
