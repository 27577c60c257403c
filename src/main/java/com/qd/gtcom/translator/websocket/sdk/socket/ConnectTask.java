package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * Runs doConnect on its own thread so start returns without blocking for up to 3 seconds.
 */
final class ConnectTask implements Runnable {

    private WebSocketManager manager;
    private String address;

    ConnectTask(WebSocketManager manager, String address) {
        this.manager = manager;
        this.address = address;
    }

    public final void run() {
        manager.doConnect(address);
    }
}
