package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * Delivers the listener's onOpen callback on the thread that executes this task.
 */
final class SocketConnectTask implements Runnable {

    private WebSocketClient2 manager;

    SocketConnectTask(WebSocketClient2 manager) {

        this.manager = manager;
    }

    public final void run() {
        // Needs a non-null listener on the client when the task runs.
        manager.listener.onOpen();
    }
}
