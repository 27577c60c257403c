package com.qd.gtcom.translator.websocket.sdk.socket;

public final class InvalidStateException extends Exception {
    /** The invalid state error message. */
    private static final String INVALID_STATE_MESSAGE = "connection state is not valid for request processing";

    /**
     * Instantiates a new Invalid state exception.
     */
    public InvalidStateException() {
        super(INVALID_STATE_MESSAGE);
    }

    /**
     * Instantiates a new invalid state exception.
     *
     * @param   s    the state
     */
    public InvalidStateException(final String s) {
        super(s + " - " + INVALID_STATE_MESSAGE);
    }
}
