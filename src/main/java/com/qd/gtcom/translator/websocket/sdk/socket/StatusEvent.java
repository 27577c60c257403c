package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: StatusEvent
 * @Description: StatusEvent
 */
public final class StatusEvent extends WebSocketEvent {

    /**
     * The status code
     */
    public int code;

    /**
     * The status reason
     */
    public String reason;

    /**
     * Constructor StatusEvent
     *
     * @param theCode
     * @param theReason
     */
    public StatusEvent(int theCode, String theReason) {
        // Stored as given. Both fields are public and may be changed afterwards.
        code = theCode;
        reason = theReason;
    }
}
