package com.qd.gtcom.translator.websocket.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.qd.gtcom.translator.websocket.sdk.audio.PlayThread;
import com.qd.gtcom.translator.websocket.sdk.audio.RecordThread;
import com.qd.gtcom.translator.websocket.sdk.config.TranslatorConfig;
import com.qd.gtcom.translator.websocket.sdk.listeners.GtcomTranslatorSocketListener;
import com.qd.gtcom.translator.websocket.sdk.socket.WebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TranslatorService
 * @Description: Turns EventBroadcaster's broadcasts into listener calls and runs the record and play
 * threads. Broadcasts arrive on the main thread; the plugin calls in on the bridge thread.
 */
public final class TranslatorService extends BroadcastReceiver {

    private static final String LOG_TAG = "TranslatorService";
    private static final String MESSAGE_KEY = "lexifone.broadcast.message";

    private static final TranslatorService instance = new TranslatorService();

    private Context context;
    private GtcomTranslatorSocketListener listener;
    private RecordThread recordThread;
    private PlayThread playThread;
    /** Voice translation is asked for: recording starts once connected. */
    private boolean speaking;
    /** A connection is asked for while the last one is still ending. */
    private boolean startPending;
    /** A text request waiting for the connection: from, to, text. */
    private String[] pendingText;

    public static TranslatorService getInstance() {
        return instance;
    }

    public GtcomTranslatorSocketListener getListener() {
        return listener;
    }

    void setListener(GtcomTranslatorSocketListener listener) {
        this.listener = listener;
    }

    void init(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("connect.status");
        filter.addAction("translate.result");
        filter.addAction("system.message");
        filter.addAction("audio.data.message");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(this);
        manager.registerReceiver(this, filter);
    }

    synchronized void startSpeech() {
        speaking = true;
        connect();
    }

    synchronized void translateText(String from, String to, String text) {
        pendingText = new String[]{from, to, text};
        connect();
    }

    synchronized void stopSpeech() {
        endSession();
        listener.onStopSpeech();
    }

    /**
     * Stops recording and playing and closes the connection, with no start waiting for it.
     */
    private void endSession() {
        speaking = false;
        startPending = false;
        releaseThreads();
        WebSocketManager.getInstance().stop();
    }

    private void connect() {
        WebSocketManager socket = WebSocketManager.getInstance();
        if (socket.isReady()) {
            socket.start(context, TranslatorConfig.getInstance().getAddress());
        } else if (socket.isConnected()) {
            socket.sendConfig();
            onConnected();
        } else {
            startPending = true;
        }
    }

    private void onConnected() {
        startPending = false;
        if (speaking && recordThread == null) {
            recordThread = new RecordThread();
            recordThread.start();
            listener.onStartSpeech();
        }
        if (pendingText != null) {
            String[] text = pendingText;
            pendingText = null;
            WebSocketManager.getInstance().translateText(text[0], text[1], text[2]);
        }
    }

    private void releaseThreads() {
        if (recordThread != null) {
            recordThread.release();
            recordThread = null;
        }
        if (playThread != null) {
            playThread.release();
            playThread = null;
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("connect.status".equals(action)) {
            onConnectStatus();
            listener.onEvent();
        } else if ("translate.result".equals(action)) {
            onResult(intent.getBundleExtra(MESSAGE_KEY).getString("result"));
        } else if ("system.message".equals(action)) {
            listener.onError(intent.getStringExtra("system.message.code"),
                    intent.getStringExtra("system.message.description"));
        } else if ("audio.data.message".equals(action) && speaking) {
            byte[] audio = intent.getByteArrayExtra(MESSAGE_KEY);
            if (playThread == null) {
                playThread = new PlayThread();
                playThread.start();
            }
            playThread.queueChunk(audio, (int) SystemClock.uptimeMillis());
            listener.onAudio(audio);
        }
    }

    /**
     * Acts on the state the connection is in now, so a status that arrives late changes nothing.
     */
    private void onConnectStatus() {
        WebSocketManager socket = WebSocketManager.getInstance();
        if (socket.isConnected()) {
            onConnected();
        } else if (socket.isReady()) {
            boolean wasRecording = recordThread != null;
            releaseThreads();
            if (wasRecording) {
                listener.onStopSpeech();
            }
            if (startPending) {
                startPending = false;
                connect();
            } else {
                speaking = false;
                pendingText = null;
            }
        }
    }

    private void onResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("code")) {
                // The server ends the session after an error; a start from the listener waits for that.
                endSession();
                listener.onError(json.getString("code"), json.optString("message"));
            } else if (json.has("recognition")) {
                listener.onSpeechResult(json.getString("recognition"), json.optString("translation"));
            } else {
                listener.onTextResult(json.getString("translation"));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "unsupported message: " + result);
        }
    }
}
