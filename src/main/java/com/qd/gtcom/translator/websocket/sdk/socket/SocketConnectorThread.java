/*
 * A named thread that runs its own Looper and exposes a Handler, so work can be posted to it. It
 * also opens the TCP or TLS socket for a ws or wss URI. Each of run and connect calls notifyAll on
 * this object when it finishes its step. A caller waiting on the object can then read getHandler,
 * or read getSocket and getErrorMessage. A failed connect leaves the socket null and records the
 * exception message instead of throwing.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.net.SSLCertificateSocketFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

import javax.net.SocketFactory;

public final class SocketConnectorThread extends Thread {

    private static final String TAG = "WebSocketConnector";

    private final URI uri;
    private Handler handler;
    private Socket socket = null;
    private String errorMessage = null;

    public SocketConnectorThread(URI uri) {

        setName(TAG);
        this.uri = uri;
    }

    @Override
    public final void run() {
        // The Handler must be created after Looper.prepare so that it binds to this thread's
        // looper. The notifyAll then wakes anyone waiting for getHandler to return non-null.
        Looper.prepare();
        handler = new Handler();
        synchronized (this) {
            notifyAll();
        }
        // Blocks here processing posted messages until the looper is quit, after which the exit is
        // logged.
        Looper.loop();
        Log.d(DefaultWebSocketClient.TAG, "SocketThread exited.");
    }

    public final void connect() {
        try {
            String host = this.uri.getHost();
            int port = this.uri.getPort();
            if (port == -1) {
                if (this.uri.getScheme().equals("wss")) {
                    port = 443;
                } else {
                    port = 80;
                }
            }

            SocketFactory factory;
            if (this.uri.getScheme().equalsIgnoreCase("wss")) {
                // 2000 is the TLS handshake timeout in milliseconds for the Android certificate
                // socket factory.
                factory = SSLCertificateSocketFactory.getDefault(2000);
            } else {
                factory = SocketFactory.getDefault();
            }
            // Created from the host name, so that the secure factory also checks that the
            // certificate is the host's.
            this.socket = factory.createSocket(host, port);
        } catch (Exception e) {
            // Any exception is kept as a message rather than rethrown, so the waiting caller
            // checks getErrorMessage after waking.
            this.errorMessage = e.getLocalizedMessage();
        }
        // This notify runs on success and on failure, so a thread waiting for connect always
        // wakes.
        synchronized (this) {
            notifyAll();
        }
    }

    public final void closeSocket() {
        try {
            // The field is cleared only after close succeeds. If close throws, the old socket
            // stays referenced and the error message is replaced.
            this.socket.close();
            this.socket = null;
        } catch (IOException e) {
            this.errorMessage = e.getLocalizedMessage();
        }
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final Socket getSocket() {
        return this.socket;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
