/*
 * Carries one boolean to event consumers; the constructor stores it in a public, mutable field.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: StateChangeEvent
 * @Description: StateChangeEvent
 */
public final class StateChangeEvent extends WebSocketEvent {

    public boolean value;

    /**
     * Constructor StateChangeEvent
     */
    public StateChangeEvent(boolean theValue) {

        this.value = theValue;
    }
}
