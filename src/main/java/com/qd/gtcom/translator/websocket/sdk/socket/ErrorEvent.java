package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: ErrorEvent
 * @Description: ErrorEvent
 */
public final class ErrorEvent extends WebSocketEvent {

    public Exception error;

    /**
     * Constructor ErrorEvent
     */
    public ErrorEvent(Exception theError) {
        // The exception is stored as given; null is not rejected.
        this.error = theError;
    }

}
