package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: HandshakeEvent
 * @Description: HandshakeEvent
 */
public final class HandshakeEvent extends WebSocketEvent {

    /**
     * WebSocketException
     */
    private WebSocketException error;

}
