package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: TextEvent
 * @Description: TextEvent
 */
public final class TextEvent extends WebSocketEvent {

    public String text;

    /**
     * Constructor TextEvent
     *
     * @param theText
     */
    TextEvent(String theText) {

        // The text is stored as given; null is accepted.
        this.text = theText;
    }
}
