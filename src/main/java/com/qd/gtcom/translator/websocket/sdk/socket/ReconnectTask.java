/*
 * Wraps the client's reconnect call as a Runnable, logging first, so the reconnect can run later
 * or on another thread.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.util.Log;

final class ReconnectTask implements Runnable {

    private DefaultWebSocketClient client;

    ReconnectTask(DefaultWebSocketClient client) {

        this.client = client;
    }

    public final void run() {
        Log.d(DefaultWebSocketClient.TAG, "WebSocket reconnecting...");
        client.reconnect();
    }
}
