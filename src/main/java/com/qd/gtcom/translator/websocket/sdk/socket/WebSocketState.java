package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: WebSocketState
 * @Description: WebSocketState
 */
enum WebSocketState {

    /**
     * The state closed.
     */
    STATE_CLOSED,

    /**
     * The state connecting.
     */
    STATE_CONNECTING,

    /**
     * The state closing.
     */
    STATE_CLOSING,

    /**
     * The state open.
     */
    STATE_OPEN
}
