/*
 * Calls onOpen on the client's listener when run, so the open notice reaches whichever thread runs
 * this task.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

final class SocketConnectTask implements Runnable {

    private DefaultWebSocketClient client;

    SocketConnectTask(DefaultWebSocketClient client) {

        this.client = client;
    }

    public final void run() {
        client.listener.onOpen();
    }
}
