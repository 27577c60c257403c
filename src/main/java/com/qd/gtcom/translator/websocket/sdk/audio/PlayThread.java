/*
 * Plays 16-bit mono PCM at 24000 Hz through a streaming AudioTrack on the voice-call stream,
 * taking data from a synchronized list of chunks. Any thread may add chunks with queueChunk. On
 * this thread, run starts playback, then loops while the volatile running flag is set: it takes
 * the oldest chunk, writes it and notifies the TranslatorService listener. release waits 50 ms,
 * clears the flag so the loop ends, then stops, releases and drops the track.
 */
package com.qd.gtcom.translator.websocket.sdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.qd.gtcom.translator.websocket.sdk.manager.TranslatorService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: PlayThread
 * @Description: play thread
 */
public final class PlayThread extends Thread {

    /**
     * 全局LOG_TAG
     */
    private static final String LOG_TAG = "AcmePlayThread";
    /**
     * android sdk AudioTrack 播放音频
     */
    private AudioTrack audioTrack;
    /**
     * 是否is playing
     */
    private volatile boolean running;
    /**
     * 播放 audio chunk queue
     */
    private List<AudioChunk> chunkQueue = Collections.synchronizedList(new ArrayList<>());

    /**
     * Constructor PlayThread
     */
    public PlayThread() {
        // The minimum buffer size for this rate and format becomes the track's own buffer size.
        int audioTrackBuffer = AudioTrack.getMinBufferSize(
                24000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 24000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioTrackBuffer,
                AudioTrack.MODE_STREAM);
    }

    /**
     * 释放 Thread 资源并停止播放 audio
     */
    public final void release() {

        try {
            // If the thread is interrupted during this wait, control jumps to the catch, leaving
            // the flag and the track as they were.
            Thread.sleep(50);
            this.running = false;
            // Because the track is set to null, a second release only waits and clears the flag.
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
                Log.e(LOG_TAG, " PlayThread release....");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加音频资源到播放队列
     *
     * @param data
     * @param timestamp
     */
    public final void queueChunk(byte[] data, int timestamp) {
        // AudioChunk clones the array, so the caller may reuse its buffer right after queueing.
        final AudioChunk chunk = new AudioChunk(data, timestamp);
        this.chunkQueue.add(chunk);
    }

    /**
     * 播放音频
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {

        try {
            Log.e(LOG_TAG, LOG_TAG + " run...");
            this.running = true;
            audioTrack.play();
            while (running) {
                // Only run removes entries, so a size above zero still holds when remove(0) takes
                // the oldest chunk, keeping play order first in, first out.
                if (chunkQueue.size() > 0) {
                    byte[] audioData = chunkQueue.remove(0).getData();
                    audioTrack.write(audioData, 0, audioData.length);
                    // A blocking stream write returns once the track has taken the bytes, so this
                    // fires once per chunk, possibly before the chunk is heard.
                    TranslatorService.getInstance().getListener().onPlayCompleted();
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop and the thread; it is only printed.
            e.printStackTrace();
        }
    }
}
