package com.qd.gtcom.translator.websocket.sdk.socket;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Direct ByteBuffer-backed OutputStream that starts at 128KB and
 * grows in 64KB steps when more room is needed.
 */
public final class ByteBufferOutputStream extends OutputStream {
    private ByteBuffer buffer;
    
    private int reservedInt1;
    private int reservedInt2;

    /**
     * Creates a new instance of ByteBufferOutputStream
     * with default buffer size of 128KB.
     */
    public ByteBufferOutputStream() {
        this((byte)0);
    }
    
    private ByteBufferOutputStream(byte startLength) {
        this.buffer = ByteBuffer.allocateDirect(128 * 1024);
        buffer.clear();
    }

    /**
     * Get buffer
     * @return ByteBuffer
     */
    private ByteBuffer getBuffer() {
        return buffer;
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public final synchronized void write(int b) {

        if (buffer.position() + 1 > buffer.capacity()) {
            ensureCapacity(buffer.capacity() + 1);
        }
        buffer.put((byte) b);
    }


    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[])
     */
    @Override
    final public synchronized void write(byte[] b) {
        write(b, 0, b.length);
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    final public synchronized void write(byte[] b, int off, int len) {
        if (buffer.position() + len > buffer.capacity()) {
            ensureCapacity(buffer.capacity() + len);
        }
        buffer.put(b, off, len);
    }

    /**
     * Ensure buffer has new capacity
     * @param newCapacity - new capacity of byte buffer
     */
    private synchronized void ensureCapacity(int newCapacity) {

        if (newCapacity > buffer.capacity()) {
            ByteBuffer oldBuffer = buffer;
            int oldPosition = buffer.position();
            buffer = ByteBuffer.allocateDirect(((newCapacity / (64 * 1024)) + 1) * (64 * 1024));
            oldBuffer.clear();
            buffer.clear();
            buffer.put(oldBuffer);
            buffer.position(oldPosition);
        }
    }

    /**
     * Write line.
     * @param string the string to write
     * @throws UnsupportedEncodingException if the encoding UTF-8 is not supported
     */
    private synchronized void writeString(String string) throws UnsupportedEncodingException {
        write(string.getBytes("UTF-8"));
    }
    /**
     * Flip buffer
     * @return buffer
     */
    private Buffer flipBuffer() {
        return buffer.flip();
    }

    private Buffer clearBuffer() {
        return buffer.clear();
    }

    /**
     * Get readable bytes count
     * @return readable bytes count
     */
    private int readableBytes() {
        return buffer.remaining();
    }

    /**
     * Write "\r\n" into buffer
     */
    private synchronized void writeNewLine() {
        write('\r');
        write('\n');
    }
}
