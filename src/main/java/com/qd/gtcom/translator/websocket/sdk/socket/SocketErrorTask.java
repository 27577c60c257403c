/*
 * Runnable that, when run, calls onError with no arguments on the listener of the
 * DefaultWebSocketClient it was built with.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * Posted as a Runnable so the listener's onError callback runs on whichever thread executes it,
 * not on the caller's.
 */
final class SocketErrorTask implements Runnable {

    /**
     * The listener is read from this client at run time, not at construction.
     */
    private DefaultWebSocketClient client;

    SocketErrorTask(DefaultWebSocketClient client) {

        this.client = client;
    }

    public final void run() {
        // Fails with NullPointerException if the client's listener has not been set yet.
        client.listener.onError();
    }
}
