/*
 * Runnable that polls a WebSocketManager every 20 ms until it leaves DISCONNECTING. After at most
 * TIMEOUT milliseconds, if the manager is still disconnecting, it forces NOT_CONNECTED through
 * changeState.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.util.Log;

/**
 * Waits for the disconnect that stopConnection began; a close handshake that does not finish in time
 * ends in NOT_CONNECTED all the same.
 */
final class DisconnectWaiter implements Runnable {

    /**
     * Milliseconds; the loop may overrun it by up to one 20 ms sleep.
     */
    private static final long TIMEOUT = 3000;

    private WebSocketManager manager;

    DisconnectWaiter(WebSocketManager manager) {
        this.manager = manager;
    }

    public final void run() {
        long start = System.currentTimeMillis();
        try {
            while (manager.state == ConnectionState.DISCONNECTING && System.currentTimeMillis() - start < TIMEOUT) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Log.e("WebSocketManager", "DisconnectWaiter - interrupted");
        }
        // The state is checked again under the manager's lock, so a disconnect that moved on after
        // the loop ended is not overwritten.
        synchronized (manager) {
            if (manager.state == ConnectionState.DISCONNECTING) {
                Log.w("WebSocketManager", "disconnect timed out");
                manager.changeState(ConnectionState.NOT_CONNECTED);
            }
        }
        Log.i("WebSocketManager", "disconnect time :" + (System.currentTimeMillis() - start));
    }
}
