package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: ReceiveBytesEvent
 * @Description: ReceiveBytesEvent
 */
public final class ReceiveBytesEvent extends WebSocketEvent {

    public byte[] data;

    /**
     * Constructor ReceiveBytesEvent
     *
     * @param theData
     */
    ReceiveBytesEvent(byte[] theData) {
        // Keeps the caller's array itself, not a copy.
        data = theData;
    }
}
