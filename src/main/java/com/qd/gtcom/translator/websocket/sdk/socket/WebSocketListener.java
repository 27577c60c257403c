package com.qd.gtcom.translator.websocket.sdk.socket;

public interface WebSocketListener {
	
	/**
	 * The Web Socket connected event.
	 */
	public void onOpen();
	
	/**
	 * The Web Socket closed event.
	 *
	 * @param  reason   the web socket DisconnectReason
	 * @param  description   the web socket disconnect description
	 */
	public void onClose(DisconnectReason reason, String description);
	
	/**
	 * The Web Socket incoming text message event.
	 *
	 * @param  payload   the message text payload
	 */
	public void onMessage(String payload);
	
	/**
	 * The Web Socket incoming binary message event.
	 *
	 * @param  payload   the message binary payload
	 */	
	public void onBinaryMessage(byte[] payload);
	
	/**
	 * The Web Socket error event.
	 */
	public void onError();

}
