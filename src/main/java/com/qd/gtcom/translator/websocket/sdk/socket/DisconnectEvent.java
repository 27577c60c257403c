package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: DisconnectEvent
 * @Description: DisconnectEvent
 */
public final class DisconnectEvent extends WebSocketEvent {

    /**
     * Constructor DisconnectEvent
     */
    public DisconnectEvent() {
    }
}
