package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: EmptyEvent
 * @Description: EmptyEvent
 */
public final class EmptyEvent extends WebSocketEvent {

    /**
     * Carries no data; only its type tells it apart.
     */
    public EmptyEvent() {
    }
}
