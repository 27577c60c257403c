package com.qd.gtcom.translator.websocket.sdk.socket;

import java.net.URI;

public interface WebSocketClient {
	
	/** The character encoding. */
	final static String ENCODING = "UTF-8";
	
	/**
	 * Connect.
	 *
	 * @param  uri  the uri
     * @param  listener  the web socket listener instance
	 * @throws  WebSocketException the Web Socket exception
	 */
	public void connect(URI uri, WebSocketListener listener) throws WebSocketException;
	
	/**
	 * Connect with options.
	 *
	 * @param  uri  the uri
     * @param  listener  the web socket listener instance
     * @param  options   the socket options
	 * @throws  WebSocketException the Web Socket exception
	 */
	public void connectWithOptions(URI uri, WebSocketListener listener, WebSocketOptions options) throws WebSocketException;
	
	/**
	 * Send a message
	 *
	 * @param  payload   the text contents
	 */
	public void sendText(String payload);
	
	/**
	 * Send a message
	 *
	 * @param  payload   the binary contents
	 */
	public void sendBinary(byte[] payload);
	
	/**
	 * Send a ping
	 *
	 * @param  payload   the binary contents
	 */
	public void sendPing(byte[] payload);
	
	/**
	 * Disconnect.
	 */
	public void disconnect();
	
	/**
	 * Checks if is open.
	 *
	 * @return true, if is open
	 */
	public boolean isOpen();
}
