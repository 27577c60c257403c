package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: CloseCodes
 * @Description: WebSocket close codes.
 */
public final class CloseCodes {


    /**
     * Indicates a normal closure, meaning that the purpose for which the connection was established has been fulfilled.
     */
    static final int CLOSE_NORMAL = 1000;

    /**
     * Indicates that an endpoint is "going away", such as a server going down or a browser having gone to a page.
     */
    static final int CLOSE_GOING_AWAY = 1001;

    /**
     * Indicates that an endpoint is terminating the connection due to a protocol error.
     */
    static final int CLOSE_PROTOCOL_ERROR = 1002;

    /**
     * Indicates that an endpoint is terminating the connection because it has received a type of data
     * it cannot accept (e.g. an endpoint that understands only text data MAY send this
     * if it receives a binary message).
     */
    static final int CLOSE_UNSUPPORTED = 1003;

    /**
     * Reserved. The specific meaning may be defined in the future.
     */
    static final int CLOSE_RESERVED = 1004;

    /**
     * Indicates that no status code was actually present.
     */
    static final int CLOSE_NO_STATUS = 1005;

    /**
     * Indicates that the connection was closed abnormally
     * (that is, with no close frame being sent) when a status code is expected.
     */
    static final int CLOSE_ABNORMAL = 1006;

    /**
     * Indicates that an endpoint is terminating the connection because it has
     * received data within a message that was not consistent with
     * the type of the message (e.g., non-UTF-8 data within a text message).
     */
    static final int CLOSE_INVALID_PAYLOAD = 1007;

    /**
     * Indicates that an endpoint is terminating the connection because it has
     * received a message that violates its policy. This is a generic status code that
     * can be returned when there is no other more suitable status code (e.g. 1003 or 1009)
     * or if there is a need to hide specific details about the policy.
     */
    static final int CLOSE_POLICY_VIOLATION = 1008;

    /**
     * Indicates that an endpoint is terminating the connection because it has received a message
     * that is too big for it to process.
     */
    static final int CLOSE_TOO_BIG = 1009;

    /**
     * Indicates that an endpoint (client) is terminating
     * the connection because it has expected the server to negotiate one or more extension, but the
     * server didn't return them in the response message of the WebSocket handshake.
     * The list of extensions which are needed should appear in the /reason/ part of
     * the Close frame. Note that this status code is not used by the server,
     * because it can fail the WebSocket handshake instead.
     */
    static final int CLOSE_EXTENSION = 1010;

    /**
     * Indicates that a server is terminating the connection because it encountered an
     * unexpected condition that prevented it from fulfilling the request.
     */
    static final int CLOSE_INTERNAL_ERROR = 1011;

    /**
     * Indicates that the connection was closed due to a failure to perform a TLS handshake
     * (e.g., the server certificate can't be verified).
     */
    static final int CLOSE_TLS_HANDSHAKE = 1015;
}
