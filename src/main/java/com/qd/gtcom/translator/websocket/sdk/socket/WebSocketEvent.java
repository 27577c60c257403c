package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: WebSocketEvent
 * @Description: WebSocketEvent
 */
public class WebSocketEvent {
    // Subclasses define the event.
}
