package com.qd.gtcom.translator.websocket.sdk.socket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The Class ExposedByteArrayOutputStream.
 */
public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

	/**
	 * Instantiates a new byte array output stream.
	 */
	public ExposedByteArrayOutputStream() {
		super();
	}

	/**
	 * Instantiates a new byte array output stream.
	 *
	 * @param capacity the size
	 */
	public ExposedByteArrayOutputStream(int capacity) {
		super(capacity);
	}

	/**
	 * To input stream.
	 *
	 * @return the input stream
	 */
	private InputStream toInputStream() {
		return new ByteArrayInputStream(buf, 0, count);
	}

	/**
	 * Gets the raw buffer.
	 *
	 * @return the raw buffer
	 */
	private byte[] getRawBuffer() {
		return buf;
	}
}
