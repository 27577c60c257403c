package com.qd.gtcom.translator.websocket.sdk.socket;

import java.net.URI;

/**
 * @ClassName: ConnectEvent
 * @Description: ConnectEvent
 */
public final class ConnectEvent extends WebSocketEvent {

    /**
     * Sub protocols for the websocket connection
     */
    private String[] protocols;

    /**
     * The uri for the websocket
     */
    private final URI uri;

    /**
     * Fallback uri
     */
    private URI fallbackUri;

    /**
     * Constructor ConnectEvent
     *
     * @param theUri
     */
    private ConnectEvent(URI theUri) {
        uri = theUri;
    }

    /**
     * Constructor ConnectEvent
     *
     * @param theUri
     * @param nothing
     */
    ConnectEvent(URI theUri, byte nothing) {
        // The byte argument is ignored and only makes this signature differ from the private
        // constructor. protocols and fallbackUri stay null.
        uri = theUri;
    }

    /**
     * Gets the default uri
     *
     * @return the uri
     */
    private static URI defaultUri() {
        return null;
    }

    /**
     * Gets the default protocols
     *
     * @return the protocols
     */
    private static String[] defaultProtocols() {
        return null;
    }

    /**
     * Gets the uri
     *
     * @return the uri
     */
    public final URI getUri() {
        return uri;
    }
}
