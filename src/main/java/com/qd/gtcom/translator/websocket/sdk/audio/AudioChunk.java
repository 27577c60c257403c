package com.qd.gtcom.translator.websocket.sdk.audio;

/**
 * @ClassName: AudioChunk
 * @Description: audio chunk
 */
final class AudioChunk {

    private int timestamp;
    private byte[] data;
    private PlayThread owner;

    /**
     * Constructor AudioChunk
     *
     * @param theData
     * @param theTimestamp
     */
    public AudioChunk(byte[] theData, int theTimestamp) {
        // Copies the caller's array, so later changes to it do not alter queued audio. A null
        // array throws NullPointerException.
        this.data = theData.clone();
        this.timestamp = theTimestamp;
    }

    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    private int getTimestamp() {
        return timestamp;
    }

    /**
     * 取得数据
     *
     * @return the data
     */
    public final byte[] getData() {
        return data;
    }
}
