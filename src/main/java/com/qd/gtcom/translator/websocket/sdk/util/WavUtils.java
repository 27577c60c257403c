package com.qd.gtcom.translator.websocket.sdk.util;

import java.io.ByteArrayOutputStream;

/**
 * @ClassName: WavUtils
 * @Description: wav utils class
 */
public final class WavUtils {

    /**
     * Builds the url.
     *
     * @param from the from
     * @param to the to
     * @param voice the voice
     *
     * @return the string
     */
    @SuppressWarnings("unused")
    private static String buildUrl(String from, String to, String voice) {
        return String.format("wss://dev.microsofttranslator.com/speech/translate?from=%1s&to=%2s&features=TextToSpeech&voice=%3s&api-version=1.0", from, to, voice);
    }

    /**
     * Write int.
     *
     * @param output   the output
     * @param value    the value
     */
    private static void writeInt(final ByteArrayOutputStream output, final int value) {
        // Writes little-endian, low byte first. write() keeps only the low 8 bits of each shifted
        // value, so 16000 (0x3E80) becomes 80 3E 00 00.
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    /**
     * Write string.
     *
     * @param output   the output
     * @param value    the value
     */
    private static void writeString(final ByteArrayOutputStream output, final String value) {
        for (int i = 0; i < value.length(); i++) {
            // Each char is written as its low byte only, which is exact for the ASCII chunk ids
            // used here.
            output.write(value.charAt(i));
        }
    }

    /**
     * Write short.
     *
     * @param output the output
     * @param value the value
     */
    private static void writeShort(final ByteArrayOutputStream output, final short value) {
        output.write(value >> 0);
        // Same little-endian order as writeInt, over 2 bytes.
        output.write(value >> 8);
    }

    /**
     * Creates the wav header.
     *
     * @return the byte[]
     */
    public static byte[] createWavHeader() {

        try {
            final ByteArrayOutputStream header = new ByteArrayOutputStream();

            writeString(header, "RIFF"); // chunk id
            // Both size fields stay 0, because the header is built before any audio and no length
            // is known.
            writeInt(header, 0);         // chunk size
            writeString(header, "WAVE"); // format

            writeString(header, "fmt "); // subchunk 1 id
            writeInt(header, 16);        // subchunk 1 size
            writeShort(header, (short) 1);                                         //      audio format (1 = PCM)
            writeShort(header, (short) 1);                                         //      number of channels
            writeInt(header, 16000);                                             //      sample rate

            // Byte rate is 16000 samples × 1 channel × 2 bytes = 32000. Block align below is 1 × 2
            // = 2. Change these together with RecordThread's format.
            writeInt(header, 32000);                                             //      byte rate

            writeShort(header, (short) 2);                                         //      block align

            writeShort(header, (short) 16);                                        //      bits per sample

            writeString(header, "data"); // subchunk 2 id
            writeInt(header, 0);         // subchunk 2 size

            // Always 44 bytes: 12 for RIFF/WAVE, 24 for the fmt chunk and 8 for the data chunk
            // header.
            return header.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if an exception is caught, so callers may receive null.
        return null;
    }
}
