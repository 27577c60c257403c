package com.qd.gtcom.translator.websocket.sdk.socket;

import android.os.Bundle;
import android.util.Log;

/**
 * @ClassName: WebSocketObserver
 * @Description: WebSocketObserver
 */
public final class WebSocketObserver implements WebSocketListener {

    /**
     * Indicates a normal closure, meaning that the purpose for which the
     * connection was established has been fulfilled.
     */
    private static int CLOSE_NORMAL = 1000;

    /**
     * Indicates that an endpoint is "going away", such as a server going down
     * or a browser having gone to a page.
     */
    private static int CLOSE_GOING_AWAY = 1001;

    /**
     * Indicates that an endpoint is terminating the connection due to a
     * protocol error.
     */
    private static int CLOSE_PROTOCOL_ERROR = 1002;

    /**
     * Indicates that an endpoint is terminating the connection
     * because it has received a type of data opcode that it doesn't support.
     */
    private static int CLOSE_UNSUPPORTED = 1003;

    /**
     * Reserved. The specific meaning may be defined in the future.
     */
    @SuppressWarnings("unused")
    private static int CLOSE_RESERVED = 1004;

    /**
     * Indicates that no status code was actually present.
     */
    @SuppressWarnings("unused")
    private static int CLOSE_NO_STATUS = 1005;

    /**
     * Indicates that the connection was closed abnormally
     */
    private static int CLOSE_ABNORMAL = 1006;

    /**
     * Indicates that an endpoint is terminating the connection
     * because it has received data within a message that was not consistent
     * with the type of the message.
     */
    @SuppressWarnings("unused")
    private static int CLOSE_INVALID_PAYLOAD = 1007;

    /**
     * Indicates that an endpoint is terminating
     * the connection because it has received a message that violates its policy
     */
    @SuppressWarnings("unused")
    private static int CLOSE_POLICY_VIOLATION = 1008;

    /**
     * CLOSE_TOO_BIG.
     */
    @SuppressWarnings("unused")
    private static int CLOSE_TOO_BIG = 1009;

    /**
     * CLOSE_EXTENSION.
     */
    @SuppressWarnings("unused")
    private static int CLOSE_EXTENSION = 1010;

    /**
     * CLOSE_INTERNAL_ERROR.
     */
    @SuppressWarnings("unused")
    private static int CLOSE_INTERNAL_ERROR = 1011;

    /**
     * The connection was closed due to a failure to perform a TLS handshake.
     */
    @SuppressWarnings("unused")
    private static int CLOSE_TLS_HANDSHAKE = 1015;

    /**
     * The WebSocketManager
     */
    private WebSocketManager manager;
    /**
     * boolean value
     */
    boolean valid;
    /**
     * boolean value
     */
    boolean closed;

    /**
     * Constructor use default WebSocketObserver
     */
    public WebSocketObserver() {
    }

    /**
     * Constructor WebSocketObserver
     *
     * @param theManager
     */
    WebSocketObserver(WebSocketManager theManager) {
        // Every callback uses manager, which only this constructor sets. An instance from the
        // no-argument constructor has no manager.
        manager = theManager;
        valid = true;
        closed = false;
    }

    /* (non-Javadoc)
     * @see WebSocketListener#onOpen()
     */
    @Override
    public final void onOpen() {
        // Resets closed, so that the close following a reopen is handled again.
        closed = false;

        // manager.onOpen decides whether this observer is still current. Only then is stopping
        // cleared and the config sent, in that order.
        if (manager.onOpen(this)) {
            manager.stopping = false;
            manager.sendConfig();
            // Elapsed milliseconds since manager.connectStartTime.
            Log.i("WebSocketManager", "onOpen - create connection time :" + (System.currentTimeMillis() - manager.connectStartTime));
        } else {
            Log.w("WebSocketManager", "onOpen - observer not valid - ignore");
        }
    }

    /* (non-Javadoc)
     * @see WebSocketListener#onClose(DisconnectReason, java.lang.String)
     */
    @Override
    public final void onClose(DisconnectReason code, String reason) {
        // An invalid observer's close still goes on to report errors and change the manager state
        // below, unless a newer connection has its own observer: this close must not end that one.
        if (!valid) {
            Log.w("WebSocketManager",
                    "onClose called on invalid observer code = " + code + " reason = "
                            + reason);
            if (manager.listener != this) {
                return;
            }
        }

        // Only the first onClose reports errors and changes state; repeated calls just log.
        if (closed) {
            Log.w("WebSocketManager",
                    "onClose called more than once code = " + code + " reason = "
                            + reason);
        } else {

            // stopping is set before the error callbacks run.
            manager.stopping = true;

            Log.e("WebSocketManager", "close connection reason:" + reason + " code = " + code);
            // Codes depend on the state at close time. 600 is a failed connect while CONNECTING.
            // 700 is a lost connection and 800 a protocol error, both while CONNECTED. Other
            // combinations report nothing.
            if (manager.state == ConnectionState.CONNECTING && (code == DisconnectReason.CANNOT_CONNECT
                    || code == DisconnectReason.INTERNAL_ERROR || code == DisconnectReason.SERVER_ERROR)) {
                manager.onError(WebSocketManager.CODE_600, "disconnect reason: " + reason);
            }
            if (manager.state == ConnectionState.CONNECTED && code == DisconnectReason.CONNECTION_LOST) {
                manager.onError(WebSocketManager.CODE_700, "disconnect reason: " + reason);
            }
            if (manager.state == ConnectionState.CONNECTED && code == DisconnectReason.PROTOCOL_ERROR) {
                manager.onError(WebSocketManager.CODE_800, "disconnect reason: " + reason);
            }
            // Must stay after the checks above, which read the old state. Changing state first
            // would suppress all three error reports.
            manager.changeState(ConnectionState.NOT_CONNECTED);
            closed = true;
        }
    }

    /* (non-Javadoc)
     * @see WebSocketListener#onMessage(java.lang.String)
     */
    @Override
    public final void onMessage(String payload) {
        Log.i("WebSocketManager", "onTextMessage!");

        try {
            Bundle bundle = new Bundle();
            // The text payload is passed on unchanged under the key "result".
            bundle.putString("result", payload);
            manager.broadcaster.sendTranslationResult(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see WebSocketListener#onBinaryMessage(byte[])
     */
    @Override
    public final void onBinaryMessage(byte[] data) {
        // Logs a hex dump of the whole payload on every binary message.
        Log.i("WebSocketManager", "onBinaryMessage!" + WebSocketManager.toHexString(data));

        // skip the 44-byte wav header
        if (data.length > 44) {
            try {
                // Messages of 44 bytes or fewer are dropped silently. 44 is the size of the header
                // WavUtils builds. For example, 1044 bytes yields 1000 bytes of audio.
                byte buffer[] = new byte[data.length - 44];
                System.arraycopy(data, 44, buffer, 0, buffer.length);
                manager.broadcaster.sendAudioData(buffer);
            } catch (Exception e) {
                Log.e("WebSocketManager", "onBinaryMessage - exception: " + e.getLocalizedMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see WebSocketListener#onError()
     */
    @Override
    public final void onError() {
        Log.i("WebSocketManager", "onRawTextMessage!");
        // Always reports code "100" as response.invalid, with no detail about the actual error.
        manager.broadcaster.sendSystemMessage("response.invalid", WebSocketManager.CODE_100,
                String.format("unsupported message: %s", "RawTextMessage"));
    }
}
