package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: ReceiveRawEvent
 * @Description: ReceiveRawEvent
 */
public final class ReceiveRawEvent extends WebSocketEvent {

    public byte[] data;

    /**
     * Constructor ReceiveRawEvent
     */
    ReceiveRawEvent() {
        // data stays null in this form, so readers must check it before use.
        data = null;
    }

    /**
     * Constructor ReceiveRawEvent
     *
     * @param theData
     */
    ReceiveRawEvent(byte[] theData) {
        data = theData;
    }
}
