package com.qd.gtcom.translator.websocket.sdk.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the client weakly so queued messages do not keep it alive.
 */
final class WeakMessageHandler extends Handler {

    private final WeakReference manager;

    public WeakMessageHandler(Looper looper, WebSocketClient2 manager) {

        super(looper);
        this.manager = new WeakReference(manager);
    }

    @Override
    public final void handleMessage(Message msg) {
        WebSocketClient2 socket = (WebSocketClient2) manager.get();
        // Messages that arrive after the client has been collected are dropped.
        if (socket != null) {
            socket.handleMessage(msg);
        }
    }
}
