package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * WebSocket exception.
 */
public final class WebSocketException extends Exception {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * @param mMessage
     *            Exception message.
     *
     */
    public WebSocketException(String mMessage) {
        // Checked exception, so callers have to handle connection failures explicitly.
        super(mMessage);
    }

    /**
     * @param mMessage
     *            Exception message.
     * @param cause
     *            Throwable cause.
     */
    private WebSocketException(String mMessage, Throwable cause) {
        super(mMessage, cause);
    }
}
