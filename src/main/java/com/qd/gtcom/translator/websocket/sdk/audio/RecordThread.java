/*
 * Captures mono 16-bit PCM at 16000 Hz from the voice-communication source and streams it through
 * the WebSocketManager singleton. run first sends the WavUtils header, whose fields also declare
 * 16000 Hz, one channel and 16 bits. It then starts the recorder and reads fixed blocks until
 * release clears the volatile recording flag from another thread. release waits 50 ms, clears the
 * flag, then stops and frees the recorder once, since it nulls the field afterwards.
 */
package com.qd.gtcom.translator.websocket.sdk.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.qd.gtcom.translator.websocket.sdk.util.WavUtils;
import com.qd.gtcom.translator.websocket.sdk.socket.WebSocketManager;

import java.util.Arrays;

/**
 * @ClassName: RecordThread
 * @Description: 录音线程
 */
public final class RecordThread extends Thread {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private final static String LOG_TAG = "RecordThread";
    private volatile boolean recording;
    private WebSocketManager manager;
    private AudioRecord audioRecord;

    /**
     * Constructor RecordThread
     */
    public RecordThread() {

        this.audioRecord = null;
        this.recording = false;
        this.manager = WebSocketManager.getInstance();

        // The minimum buffer for this format is the recorder's internal buffer. It is separate
        // from the 1600-byte read block below.
        int recordBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);

        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                CHANNEL_CONFIG, AUDIO_FORMAT, recordBuffer);
    }

    /**
     * 释放 Thread 资源并停止录音
     */
    public final void release() {

        try {
            Thread.sleep(50);
            this.recording = false;
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                Log.e(LOG_TAG, " stopRecord... RecordThread release....");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        try {
            Log.e(LOG_TAG, LOG_TAG + " run...");
            this.recording = true;
            // The header is sent before recording starts and without the connection checks that
            // gate the samples.
            manager.sendAudio(WavUtils.createWavHeader());
            // 1600 bytes is 800 samples of 2 bytes each, which is 50 ms of audio at 16000 Hz.
            int bufferSize = 1600;
            byte buffer[] = new byte[bufferSize];
            this.audioRecord.startRecording();
            while (recording) {
                // read blocks until data arrives. A negative return is an error code, so nothing
                // is sent and the loop reads again.
                int read = this.audioRecord.read(buffer, 0, bufferSize);
                // Audio goes out only while the manager is connected and not ready, and only the
                // bytes that were read. Otherwise reading continues and the samples are discarded.
                if (read > 0 && !manager.isReady() && manager.isConnected()) {
                    // The copy matters because the next read overwrites buffer. The bytes handed
                    // to the manager stay unchanged.
                    manager.sendAudio(Arrays.copyOf(buffer, read));
                }
            }
        } catch (Exception e) {
            // Any exception, including one from sendAudio, ends the loop and the thread without
            // releasing the recorder.
            e.printStackTrace();
        }
    }

}
