/*
 * Keeps one process-wide WebSocket connection and reports its state changes and errors through an
 * EventBroadcaster. start moves from NOT_CONNECTED to CONNECTING and gives the address to a
 * ConnectTask thread. That thread's doConnect runs a ConnectAttemptTask with a 3-second cap and
 * sends a timeout or failed attempt to failConnection. reconnect reuses the existing client for up
 * to three attempts; otherwise it builds a new observer and client through createConnection. An
 * observer's open counts only while that observer is still valid. Requests go out as JSON text and
 * audio as binary, and stop begins the disconnect sequence.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.content.Context;
import android.util.Log;

import com.qd.gtcom.translator.websocket.sdk.config.TranslatorConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WebSocketManager {

    private static String SYSTEM_MESSAGE_TYPE = "system.message";
    private static String CONNECT_STATUS_TYPE = "connect.status";
    private static String TRANSLATE_RESULT_TYPE = "translate.result";
    private static String AUDIO_DATA_TYPE = "audio.data.message";

    private static String SYSTEM_MESSAGE_CODE_KEY = "system.message.code";
    private static String SYSTEM_MESSAGE_DESCRIPTION_KEY = "system.message.description";

    private static String BROADCAST_MESSAGE_TYPE = "lexifone.broadcast.message";

    private static String INVALID_RESPONSE_TYPE = "response.invalid";
    private static String RESULT_KEY = "result";
    /**
     * Every connection failure this class detects itself is reported with this code; onError
     * passes through whatever code its caller gives.
     */
    static final String CODE_100 = "100";
    static final String CODE_600 = "600";
    static final String CODE_700 = "700";
    static final String CODE_800 = "800";
    private static String CODE_900 = "900";

    private static final String UNSUPPORTED_MESSAGE_FORMAT = "unsupported message: %s";
    private static final String CONNECTION_FAILED_MESSAGE = "failed to create connection";

    /**
     * reconnect increments its counter before comparing. Calls 1 to 3 reuse the client, and the
     * fourth builds a new connection through createConnection.
     */
    private static final int MAX_RECONNECT_ATTEMPTS = 3;
    private static final String TAG = "WebSocketManager";

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile WebSocketManager instance = null;

    DefaultWebSocketClient client;
    WebSocketObserver listener;
    EventBroadcaster broadcaster;
    /**
     * Set by the first stopConnection call, after which further stop calls do nothing.
     */
    boolean stopping = false;
    ConnectionState state = ConnectionState.NOT_CONNECTED;

    /**
     * Set by failConnection and cleared after createConnection returns. While it is set, reconnect
     * builds a new connection instead of reusing the failed client.
     */
    private boolean connectFailed = false;
    int reconnectAttempts = 0;
    long connectStartTime = 0;


    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    private void setState(ConnectionState state) {
        this.state = state;
        // broadcaster must already be set; start creates it before the first setState call.
        broadcaster.sendConnectStatus(state.name());
    }

    void doConnect(final String address) {
        try {
            String error = null;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The 3 here is only the value the Future yields on success. The 3-second limit comes
            // from the get call below.
            Future<Integer> future = executor.submit(new ConnectAttemptTask(this, address), 3);
            try {
                future.get(3, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                error = "connection to server time out";
            } catch (InterruptedException e) {
                Log.e(TAG, "executeTask - exception: " + e.getLocalizedMessage());
                error = "connection error - InterruptedException";
            } catch (ExecutionException e) {
                Log.e(TAG, "executeTask - exception: " + e.getLocalizedMessage());
                error = "connection error - ExecutionException";
            } finally {
                // shutdownNow interrupts an attempt that is still running after a timeout, and it
                // stops the executor's worker thread from lingering after each call.
                executor.shutdownNow();
            }
            // A null error means the attempt finished within 3 seconds without throwing. Other
            // failures, such as RejectedExecutionException from the executor, reach the outer
            // catch and are reported with code 100.
            if (error != null) {
                failConnection(error);
            }
        } catch (Exception e) {
            Log.e(TAG, "doConnect - exception: " + e.getLocalizedMessage());
            reportError(CODE_100, e.getLocalizedMessage());
        }
    }

    private void reportError(String errorCode, String message) {
        broadcaster.sendSystemMessage(CONNECTION_FAILED_MESSAGE, errorCode, message);
    }

    private synchronized boolean markConnected(final WebSocketObserver lis) {
        // failConnection clears valid on a timed-out or failed attempt, so a late open from that
        // observer returns false and the state stays unchanged. Both methods lock this object, so
        // they cannot interleave.
        if (lis.valid) {
            setState(ConnectionState.CONNECTED);
            return true;
        }
        return false;
    }

    /**
     * Reconnect to the WebSocket server creating the connection if not yet established or not
     * after MAX_RECONNECT_ATTEMPTS
     *
     * @param address Server WebSocket address
     */
    void reconnect(String address) {
        Log.i(TAG, "connectToWs - start");
        try {
            reconnectAttempts++;
            // The client is reused only if one exists, the last attempt did not fail, and the
            // attempt count is still within the limit.
            if (client != null && !connectFailed && reconnectAttempts <= MAX_RECONNECT_ATTEMPTS) {
                connectStartTime = System.currentTimeMillis();
                Log.e(TAG, "connectToWs - begin time :" + connectStartTime);
                // The observer is reused, so its close of the last connection must not hide this one's.
                listener.closed = false;
                client.reconnect();
            } else {
                createConnection(address);
                // This is cleared only if createConnection returns. If it throws, the catch below
                // reports code 100 and the flag stays set.
                connectFailed = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "connectToWs - exception: " + e.getLocalizedMessage());
            reportError(CODE_100, e.getLocalizedMessage());
        }
    }

    // Reads the little-endian int stored at offset 24 of the header.
    private static int readHeaderInt(byte[] data) {
        // data must hold at least 28 bytes, because bytes 24 to 27 are copied.
        byte[] buff = new byte[4];
        for (int i = 0; i < 4; i++) {
            buff[i] = data[i + 24];
        }

        // Each byte is masked with 0xFF so a byte such as 0xFF adds 255 rather than -1. For
        // example, bytes 0x10, 0x00, 0x00, 0x00 at offsets 24 to 27 give 16.
        return (((buff[3] & 0xFF) << 24) + ((buff[2] & 0xFF) << 16) + ((buff[1] & 0xFF) << 8) + (buff[0] & 0xFF));
    }

    private void reportConnectError(String errorText) {
        reportError(CODE_100, errorText);
    }

    /**
     * Connection has failed - report error unless connected.
     *
     * @param reason reason of fail.
     */
    final synchronized void failConnection(String reason) {
        // Once the state reports connected, a late failure is ignored: the observer stays valid
        // and no error is broadcast.
        if (!this.state.isConnected()) {
            if (this.listener != null) {
                this.listener.valid = false;
            }
            if (this.client != null) {
                this.client.disconnect();
            }
            this.connectFailed = true;
            reportError(CODE_100, reason);
        }
    }

    /**
     * create WebSocket connection
     *
     * @param address - address for WebSocket
     * @throws WebSocketException  if failed to create connection
     * @throws URISyntaxException  if invalid address provided
     */
    final void createConnection(final String address) throws WebSocketException, URISyntaxException {
        // The observer and client are replaced before the URI is parsed. An invalid address
        // therefore throws URISyntaxException with the new, unconnected pair already in place.
        this.listener = new WebSocketObserver(this);
        this.client = new DefaultWebSocketClient();
        WebSocketOptions options = new WebSocketOptions();
        options.useMaxWriteBuffer();
        options.useMaxReadBuffer();
        options.shortenTimeout();
        this.connectStartTime = System.currentTimeMillis();
        Log.i(TAG, "createConnection begin time :" + connectStartTime);
        this.client.connectWithOptions(new URI(address), this.listener, options);
    }

    /**
     * check socket status
     *
     * @return - socket await connection existence
     */
    final boolean hasActiveSocket() {
        return this.client != null && this.client.isOpen();
    }

    private synchronized void stopConnection() {
        // Both branches start the monitor thread. When no socket is open, the state goes straight
        // to NOT_CONNECTED with no disconnect call.
        if (!this.stopping) {
            this.stopping = true;
            if (hasActiveSocket()) {
                setState(ConnectionState.DISCONNECTING);
                client.disconnect();
            } else {
                setState(ConnectionState.NOT_CONNECTED);
            }
            startMonitorThread();
        }
    }

    private synchronized void sendMessage(String message) {
        // With no open socket the message is dropped without any error; sendAudio throws instead.
        if (hasActiveSocket()) {
            client.sendText(message);
        }
    }

    /**
     * Called by the observer when its socket has opened.
     *
     * @return whether the observer is still current, so that the connection counts
     */
    final boolean onOpen(WebSocketObserver observer) {
        return markConnected(observer);
    }

    /**
     * Sends the languages and the rate from TranslatorConfig to the server.
     */
    public final void sendConfig() {
        TranslatorConfig config = TranslatorConfig.getInstance();
        // The rate goes as the extra field, next to the configured source and target languages.
        sendRequest(RequestType.CHANGE_LANGUAGES, config.getFrom(), config.getTo(), "rate", config.getRate());
    }

    /**
     * Asks the server to translate a text.
     */
    public final void translateText(String from, String to, String text) {
        sendRequest(RequestType.TEXT_TRANSLATION, from, to, "text", text);
    }

    /**
     * Sends a request of the type with the languages and one more field, as JSON text.
     */
    private void sendRequest(RequestType type, String from, String to, String key, Object value) {
        try {
            // For example, translateText("en", "fr", "hi") sends an object with type
            // TEXT_TRANSLATION, from en, to fr and text hi. If a JSONException occurs, it is
            // logged and nothing is sent.
            JSONObject message = new JSONObject();
            message.put("type", type.name());
            message.put("from", from);
            message.put("to", to);
            message.put(key, value);
            sendMessage(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "sendRequest - exception: " + e.getLocalizedMessage());
        }
    }

    final void onError(String errorCode, String message) {
        reportError(errorCode, message);
    }

    final synchronized void changeState(ConnectionState state) {
        setState(state);
    }

    static String toHexString(byte[] data) {
        // Each byte becomes two lowercase hex digits, with the nibble masks handling negative
        // bytes. For example, {0x0A, (byte) 0xF3} gives "0af3".
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    private void startMonitorThread() {
        // A new thread is started on every call.
        new Thread(new DisconnectWaiter(this)).start();
    }

    public final synchronized void start(Context context, final String address) {
        // Only a manager in NOT_CONNECTED begins a connection. A call in any other state is only
        // logged.
        if (!state.isNotConnected()) {
            if (state.isConnected()) {
                Log.e(TAG, "start - already connected");
            } else {
                Log.e(TAG, "start - establishing connection");
            }
        } else {
            if (this.broadcaster == null) {
                // The application context is kept, so the broadcaster does not hold on to the
                // caller's context.
                this.broadcaster = new EventBroadcaster(context.getApplicationContext());
            }
            Log.i(TAG, "start - running connect thread with timeout: 3[sec]");
            // The connect thread starts before CONNECTING is broadcast. Its failConnection needs
            // this object's lock, which start still holds, so a failure is always reported after
            // CONNECTING.
            new Thread(new ConnectTask(this, address), "connectThread").start();
            setState(ConnectionState.CONNECTING);
        }
    }

    /**
     * Used to send audio buffers.
     *
     * @param buffer array of bytes
     */
    public final void sendAudio(final byte[] buffer) throws InvalidStateException {
        if (!hasActiveSocket()) {
            throw new InvalidStateException("sendAudio");
        }
        client.sendBinary(buffer);
    }

    /**
     * check if connected and socket active
     *
     * @return boolean if connect and client connected
     */
    public final boolean isConnected() {
        // Requires both the recorded state and an open socket, so a state left at CONNECTED with a
        // closed socket reads as false.
        return this.state.isConnected() && client != null && client.isOpen();
    }

    /**
     * check if we are ready for connection
     *
     * @return boolean if not connected
     */
    public final boolean isReady() {
        return this.state.isNotConnected();
    }

    /**
     * Stop the socket - trigger the disconnection sequence.
     */
    public final void stop() {
        if (this.state.isNotConnected()) {
            Log.e(TAG, "stop - not connected");
        } else {
            stopConnection();
        }
    }
}
