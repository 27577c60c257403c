package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: SendBytesEvent
 * @Description: SendBytesEvent
 */
public final class SendBytesEvent extends WebSocketEvent {

    public byte[] data;

    /**
     * Constructor SendBytesEvent
     *
     * @param theData
     */
    SendBytesEvent(byte[] theData) {
        // Keeps the caller's array itself, so changes made to it before sending are sent too.
        data = theData;
    }
}
