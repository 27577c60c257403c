package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: WebSocketOptions
 * @Description: WebSocketOptions
 */
public final class WebSocketOptions {

    /**
     * The size to use on the read buffer
     */
    private int readBufferSize;

    /**
     * The size to use on the write buffer
     */
    private int writeBufferSize;

    /**
     * Should compression be used on the Websocket
     */
    private boolean compressionEnabled;

    /**
     * Should masking be enabled on the Websocket
     */
    private boolean maskingEnabled;

    /**
     * Max pending frames in the outgoing queue
     */
    private int maxPendingFrames;

    /**
     * Timeout on the Websocket connection
     */
    private int timeout;
    /**
     * Keep alive on the Websocket connection
     */
    private boolean keepAlive;
    /**
     * Reuse address on the Websocket connection
     */
    private boolean reuseAddress;
    /**
     * Retry count on the Websocket connection
     */
    private int retryCount;

    /**
     * Constructor WebSocketOptions
     */
    public WebSocketOptions() {
        // Defaults are 128 KiB buffers (131072 = 128 × 1024), masking on, compression off, at most
        // 200 pending frames, a 6000 ms timeout and a retry count of 0.
        readBufferSize = 131072;
        writeBufferSize = 131072;
        compressionEnabled = false;
        maskingEnabled = true;
        maxPendingFrames = 200;
        timeout = 6000;
        keepAlive = true;
        reuseAddress = true;
        retryCount = 0;
    }

    /**
     * Constructor WebSocketOptions
     *
     * @param options
     */
    public WebSocketOptions(WebSocketOptions options) {
        // Copies every field one by one. A new field must be added here too, or copies will get
        // its default instead. A null argument throws NullPointerException.
        readBufferSize = options.readBufferSize;
        writeBufferSize = options.writeBufferSize;
        compressionEnabled = options.compressionEnabled;
        maskingEnabled = options.maskingEnabled;
        maxPendingFrames = options.maxPendingFrames;
        timeout = options.timeout;
        keepAlive = options.keepAlive;
        reuseAddress = options.reuseAddress;
        retryCount = options.retryCount;
    }

    /**
     * Sets the max pending frames
     *
     * @param maxPendingFrames
     */
    @SuppressWarnings("unused")
    private void setMaxPendingFrames(int maxPendingFrames) {
        if (maxPendingFrames >= 0) {
            this.maxPendingFrames = maxPendingFrames;
        }
    }

    /**
     * Sets the compression enabled
     *
     * @param isEnabled
     */
    @SuppressWarnings("unused")
    private void setCompressionEnabled(boolean isEnabled) {
        this.compressionEnabled = isEnabled;
    }

    /**
     * Sets the retry count
     *
     * @param retryCount
     */
    @SuppressWarnings("unused")
    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Sets the masking enabled
     *
     * @param maskingEnabled
     */
    @SuppressWarnings("unused")
    private void setMaskingEnabled(boolean maskingEnabled) {
        this.maskingEnabled = maskingEnabled;
    }

    /**
     * Sets the keep alive
     *
     * @param keepAlive
     */
    @SuppressWarnings("unused")
    private void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Sets the reuse address
     *
     * @param reuseAddress
     */
    @SuppressWarnings("unused")
    private void setReuseAddress(boolean reuseAddress) {
        this.reuseAddress = reuseAddress;
    }

    /**
     * Checks if is masking enabled
     *
     * @return true, if is masking enabled
     */
    @SuppressWarnings("unused")
    private boolean isMaskingEnabled() {
        return maskingEnabled;
    }

    /**
     * Gets the max pending frames
     *
     * @return the max pending frames
     */
    @SuppressWarnings("unused")
    private int getMaxPendingFrames() {
        return maxPendingFrames;
    }

    /**
     * Gets the timeout
     *
     * @return the timeout
     */
    @SuppressWarnings("unused")
    private int getTimeout() {
        return timeout;
    }

    /**
     * Checks if is compression enabled
     *
     * @return true, if is compression enabled
     */
    public final boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    /**
     * Use max read buffer
     */
    public final void useMaxReadBuffer() {
        // 10485760 = 10 × 1024 × 1024, i.e. 10 MiB. The write buffer is raised to match, so it
        // never ends up smaller than the read buffer.
        readBufferSize = 10485760;
        if (writeBufferSize < readBufferSize) {
            writeBufferSize = readBufferSize;
        }
    }

    /**
     * Gets the read buffer size
     *
     * @return the read buffer size
     */
    public final int getReadBufferSize() {
        return readBufferSize;
    }

    /**
     * Use max write buffer
     */
    public final void useMaxWriteBuffer() {
        writeBufferSize = 10485760;
        // The read size is only ever lowered here, never raised, so after this call the read size
        // is at most the write size.
        if (writeBufferSize < readBufferSize) {
            readBufferSize = writeBufferSize;
        }
    }

    /**
     * Gets the write buffer size
     *
     * @return the write buffer size
     */
    public final int getWriteBufferSize() {
        return writeBufferSize;
    }

    /**
     * Shorten timeout
     */
    public final void shortenTimeout() {
        // Replaces the 6000 ms default with 1000 ms. Nothing in this class restores the longer
        // value; only a new default instance has it.
        timeout = 1000;
    }

    /**
     * Checks if is keep alive
     *
     * @return true, if is keep alive
     */
    public final boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * Checks if is reuse address
     *
     * @return true, if is reuse address
     */
    public final boolean isReuseAddress() {
        return reuseAddress;
    }

    /**
     * Gets the retry count
     *
     * @return the retry count
     */
    public final int getRetryCount() {
        return retryCount;
    }
}
