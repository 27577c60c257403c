package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * The connect attempt that doConnect runs under its 3-second timeout.
 */
final class ConnectAttemptTask implements Runnable {

    private WebSocketManager manager;
    private String address;

    ConnectAttemptTask(WebSocketManager manager, String address) {
        this.manager = manager;
        this.address = address;
    }

    public final void run() {
        manager.reconnect(address);
    }
}
