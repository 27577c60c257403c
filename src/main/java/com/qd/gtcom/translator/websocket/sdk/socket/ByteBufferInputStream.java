package com.qd.gtcom.translator.websocket.sdk.socket;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
	/** The buffer where data is stored. */
	private final ByteBuffer buffer;

	/**
	 * Instantiates a new ByteBuffer input stream.
	 *
	 * @param  buf   the ByteBuffer.
	 */
	private ByteBufferInputStream(ByteBuffer buf) {
		buffer = buf;
	}

	/** {@inheritDoc} */
	@Override
	public final synchronized int read() {
		return !buffer.hasRemaining() ? -1 : buffer.get() & 0xFF;
	}

	/** {@inheritDoc} */
	@Override
	public final synchronized int read(byte[] b, int off, int len) {
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return 0;
		}
		int rbytes = Math.min(buffer.remaining(), len);
		if (rbytes == 0) {
			return -1;
		}
		buffer.get(b, off, rbytes);
		return rbytes;
	}
}
