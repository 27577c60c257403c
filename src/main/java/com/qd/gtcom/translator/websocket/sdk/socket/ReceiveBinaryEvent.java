package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: ReceiveBinaryEvent
 * @Description: ReceiveBinaryEvent
 */
public final class ReceiveBinaryEvent extends WebSocketEvent {

    public byte[] data;

    /**
     * Constructor ReceiveBinaryEvent
     */
    ReceiveBinaryEvent() {
        // data stays null in this form, so readers must check it before use.
        data = null;
    }

    /**
     * Constructor ReceiveBinaryEvent
     *
     * @param theData
     */
    ReceiveBinaryEvent(byte[] theData) {
        data = theData;
    }
}
