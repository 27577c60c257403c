package com.qd.gtcom.translator.websocket.sdk.socket;

import android.util.Log;

/**
 * Kept as a Runnable so a reconnect can be posted to a Handler or delayed instead of run inline.
 */
final class ReconnectTask implements Runnable {

    private WebSocketClient2 manager;

    ReconnectTask(WebSocketClient2 manager) {

        this.manager = manager;
    }

    public final void run() {
        Log.d(WebSocketClient2.TAG, "WebSocket reconnecting...");
        manager.reconnect();
    }
}
