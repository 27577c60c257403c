// Stand-in for the device's microphone under Robolectric: AudioRecord reads 16 kHz mono 16-bit PCM
// from a WAV file or a stream, paced in real time, and silence once it has none.
package stubs.microphone;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class WavMicrophone implements ShadowAudioRecord.AudioRecordSource {

    private static final int BYTES_PER_SECOND = 32000;

    private final InputStream pcm;
    private long due;

    /** Raw 16 kHz mono 16-bit little-endian PCM; null for silence. */
    public WavMicrophone(InputStream pcm) {
        this.pcm = pcm;
    }

    /** The PCM of a 16 kHz mono 16-bit WAV file. */
    public static WavMicrophone ofWav(File wav) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(wav));
        byte[] riff = new byte[12];
        in.readFully(riff);
        if (!new String(riff, 0, 4, "US-ASCII").equals("RIFF") || !new String(riff, 8, 4, "US-ASCII").equals("WAVE")) {
            throw new IOException(wav + " is not a WAV file");
        }
        while (true) {
            byte[] chunk = new byte[8];
            in.readFully(chunk);
            String id = new String(chunk, 0, 4, "US-ASCII");
            int size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (id.equals("data")) {
                return new WavMicrophone(in);
            }
            byte[] body = new byte[size + (size & 1)];
            in.readFully(body);
            ByteBuffer format = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            if (id.equals("fmt ") && (format.getShort(0) != 1 || format.getShort(2) != 1
                    || format.getInt(4) != 16000 || format.getShort(14) != 16)) {
                throw new IOException(wav + " is not 16 kHz mono 16-bit PCM");
            }
        }
    }

    /** Makes every AudioRecord read from this microphone. */
    public void plugIn() {
        ShadowAudioRecord.setSource(this);
    }

    /**
     * isBlocking is ignored here: every read sleeps until real time catches up, pads any shortfall
     * with silence and reports sizeInBytes, whereas a real AudioRecord in non-blocking mode
     * returns at once with only the bytes it has.
     */
    @Override
    public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        long now = System.nanoTime();
        due = Math.max(due, now) + sizeInBytes * 1_000_000_000L / BYTES_PER_SECOND;
        int read = 0;
        try {
            while (pcm != null && read < sizeInBytes) {
                int n = pcm.read(audioData, offsetInBytes + read, sizeInBytes - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Arrays.fill(audioData, offsetInBytes + read, offsetInBytes + sizeInBytes, (byte) 0);
        try {
            Thread.sleep((due - now) / 1_000_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sizeInBytes;
    }
}
