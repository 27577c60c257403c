/*
 * Forwards messages arriving on the given Looper to a DefaultWebSocketClient held only weakly.
 * This way the handler and its queued messages do not keep the client from being garbage
 * collected. Messages that arrive after the client is collected are dropped.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakMessageHandler extends Handler {

    private final WeakReference<DefaultWebSocketClient> client;

    public WeakMessageHandler(Looper looper, DefaultWebSocketClient client) {

        super(looper);
        this.client = new WeakReference<>(client);
    }

    @Override
    public final void handleMessage(Message msg) {
        DefaultWebSocketClient socket = client.get();
        if (socket != null) {
            socket.handleMessage(msg);
        }
    }
}
