package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * Reasons for a Web Socket disconnect.
 *
 */
public enum DisconnectReason {
    /** NORMAL DISCONNECT REASON */
    NORMAL,

    /** CANNOT_CONNECT DISCONNECT REASON */
    CANNOT_CONNECT,

    /** CONNECTION_LOST DISCONNECT REASON */
    CONNECTION_LOST,

    /** PROTOCOL_ERROR DISCONNECT REASON */
    PROTOCOL_ERROR,

    /** INTERNAL_ERROR DISCONNECT REASON */
    INTERNAL_ERROR,

    /** SERVER_ERROR DISCONNECT REASON */
    SERVER_ERROR,

    /** RECONNECT DISCONNECT */
    RECONNECT
}
