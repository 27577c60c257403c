package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: CloseEvent
 * @Description: CloseEvent
 */
public final class CloseEvent extends WebSocketEvent {

    /**
     * The close code
     */
    private int code;

    /**
     * The close reason
     */
    private String reason;

    /**
     * Constructor CloseEvent
     */
    CloseEvent() {
        // The no-argument form closes with 1011 (internal error) and a null reason.
        code = CloseCodes.CLOSE_INTERNAL_ERROR;
        reason = null;
    }

    /**
     * Constructor CloseEvent
     */
    CloseEvent(byte nothing) {
        // The byte argument is ignored. This form closes with 1000 (normal) and a null reason.
        code = CloseCodes.CLOSE_NORMAL;
        reason = null;
    }

    /**
     * Constructor CloseEvent
     *
     * @param theCode
     * @param theReason
     */
    CloseEvent(int theCode, String theReason) {
        code = theCode;
        reason = theReason;
    }

    /**
     * Gets the code
     *
     * @return the code
     */
    public final int getCode() {
        return code;
    }

    /**
     * Gets the reason
     *
     * @return the reason
     */
    public final String getReason() {
        return reason;
    }
}
