/*
 * Holds the fields of one WebSocket frame header: the opcode, the FIN flag, the payload length,
 * and the lengths of the header, mask and reserved parts. Each field is set and read through a
 * plain accessor.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

public final class FrameHeader {

    private int opcode;
    private boolean fin;
    private int payloadLength;
    private int headerLength;
    private int maskLength;
    private int reservedLength;
    private byte[] buffer;

    private int getPayloadLength() {
        return this.payloadLength;
    }

    private static byte[] nullBuffer() {
        return null;
    }

    private static void reset() {
    }

    /**
     * Uses the WebSocket protocol's opcode numbering, where 1 is text, 2 is binary and 8 is close.
     */
    public final int getOpcode() {
        return this.opcode;
    }

    public final void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public final void setFin(boolean fin) {
        this.fin = fin;
    }

    public final void setPayloadLength(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    /**
     * True marks the last frame of a message, as the WebSocket protocol uses the FIN bit.
     */
    public final boolean isFin() {
        return fin;
    }

    public final int getHeaderLength() {
        return headerLength;
    }

    public final void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    public final int getMaskLength() {
        return maskLength;
    }

    public final void setMaskLength(int maskLength) {
        this.maskLength = maskLength;
    }

    public final int getReservedLength() {
        return reservedLength;
    }

    public final void setReservedLength(int reservedLength) {
        this.reservedLength = reservedLength;
    }
}
