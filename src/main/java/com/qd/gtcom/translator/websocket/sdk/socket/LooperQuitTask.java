/*
 * Quits the Looper of whichever thread runs it, which ends that thread's Looper.loop call.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.os.Looper;

final class LooperQuitTask implements Runnable {

    private DefaultWebSocketClient client;

    public final void run() {
        Looper.myLooper().quit();
    }
}
