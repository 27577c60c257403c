package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: ConnectionState
 * @Description: ConnectionState
 */
public enum ConnectionState {

    /**
     * connection are not connected.
     */
    NOT_CONNECTED,
    /**
     * connection are Connecting.
     */
    CONNECTING,
    /**
     * Connection are Connected.
     */
    CONNECTED,
    /**
     * Connection are disconnecting.
     */
    DISCONNECTING;

    /**
     * Checks if is not connected.
     *
     * @return true, if is not connected
     */
    public boolean isNotConnected() {
        // CONNECTING and DISCONNECTING count as neither connected nor not connected.
        return this == NOT_CONNECTED;
    }

    /**
     * Checks if is connected.
     *
     * @return true, if is connected
     */
    public boolean isConnected() {

        return this == CONNECTED;
    }
}
