/*
 * Forwards each Android Handler message to a weakly held MessageReceiver; once that receiver has
 * been garbage-collected, messages are dropped instead of delivered.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {
    /**
     * MessageReceiver implementation
     */
    private final WeakReference<MessageReceiver> target;

    /**
     * Constructor
     *
     * @param  receiver   The MessageReceiver
     */
    public WeakHandler(MessageReceiver receiver) {
        target = new WeakReference<>(receiver);
    }
    
    /** {@inheritDoc} */
    @Override
    public final void handleMessage(Message msg) {
        // Read the reference once into a local, so the null check and the call use the same
        // receiver.
        MessageReceiver receiver = target.get();
        if (receiver != null) {
            receiver.receive(msg);
        }
    }
}
