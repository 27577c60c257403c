// Stand-in for the speech-translation WebSocket server: a local server for tests and local runs of the app.
// Its answers are computed from what it receives (audio length and level, a small word table).
package stubs.translator;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts WebSocket connections on the loopback address and keeps one Session per connection as
 * its attachment. In text frames, CHANGE_LANGUAGES sets that session's language labels and records
 * the raw JSON. TEXT_TRANSLATION is answered with a word-by-word lookup in tables that addPair
 * fills in both directions, and unknown words are returned unchanged. Binary frames are audio: a
 * 44-byte WAV header is skipped once if the first frame starts with "RIFF", and the remaining
 * bytes are gathered into blocks of 32000 bytes. Each full block gets a JSON recognition and
 * translation reply that states its level in dBFS, followed by a WAV tone lasting 20 ms per
 * character of the translation. A second silent block in a row (below -50 dBFS) sends code 104 and
 * closes the connection with code 1000, and a partial block is never answered. launch waits until
 * onStart or a server-level onError counts down the latch, and it stops the server if listening
 * never became true.
 */
public final class TranslatorStandIn extends WebSocketServer {
    private static final String LOG = "[translator stand-in] ";
    private static final int BYTES_PER_SECOND = 32000; // 16 kHz mono 16-bit
    private static final int WAV_HEADER = 44;
    private static final int REPLY_RATE = 24000;
    private static final double SILENCE_DBFS = -50;
    private static final Map<String, Map<String, String>> WORDS = new HashMap<>();

    static {
        addPair("zh", "en", "你好", "hello", "世界", "world", "谢谢", "thank-you", "朋友", "friend",
                "水", "water", "猫", "cat", "书", "book", "再见", "goodbye");
        addPair("en", "es", "hello", "hola", "world", "mundo", "thank-you", "gracias", "friend", "amigo",
                "water", "agua", "cat", "gato", "book", "libro", "goodbye", "adiós");
    }

    private final AtomicInteger connections = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean listening;
    private volatile String lastConfig;

    private static final class Session { // per-connection state
        int number;
        String from = "?", to = "?";
        int headerLeft = -1; // WAV header bytes still to skip; unknown until the first binary frame
        final byte[] pcm = new byte[BYTES_PER_SECOND];
        int filled, utterances, silentInARow;
    }

    private TranslatorStandIn(int port, boolean maskReplies) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port),
                Collections.<Draft>singletonList(maskReplies ? new MaskingDraft() : new Draft_6455()));
        setReuseAddr(true);
    }

    /** Starts a stand-in on localhost:port and returns once it is listening. maskReplies=true makes it
     *  break RFC 6455 by masking every frame it sends (a server must never mask). */
    public static TranslatorStandIn launch(int port, boolean maskReplies) throws InterruptedException {
        TranslatorStandIn server = new TranslatorStandIn(port, maskReplies);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS) || !server.listening) {
            server.stop();
            throw new IllegalStateException("translator stand-in could not listen on port " + port);
        }
        return server;
    }

    /** The last config message (JSON text) any client sent, or null. */
    public String lastConfig() {
        return lastConfig;
    }

    @Override
    public void onStart() {
        listening = true;
        System.out.println(LOG + "listening on port " + getPort());
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Session s = new Session();
        s.number = connections.incrementAndGet();
        conn.setAttachment(s);
        System.out.println(LOG + "connection " + s.number + " opened");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = conn.getAttachment();
        System.out.println(LOG + "connection " + (s == null ? "?" : s.number) + " closed: " + code + " " + reason);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println(LOG + "error: " + ex);
        if (conn == null) {
            started.countDown(); // the server itself failed, e.g. the port is taken
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session s = conn.getAttachment();
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            message = new JSONObject();
        }
        String type = message.optString("type");
        if ("CHANGE_LANGUAGES".equals(type)) {
            lastConfig = text;
            s.from = message.optString("from", "?");
            s.to = message.optString("to", "?");
            System.out.println(LOG + "connection " + s.number + " config: " + text);
        } else if ("TEXT_TRANSLATION".equals(type)) {
            String reply = json("type", "TEXT_TRANSLATION",
                    "translation", translate(message.optString("from"), message.optString("to"), message.optString("text")));
            conn.send(reply);
            System.out.println(LOG + "connection " + s.number + " text translation: " + reply);
        } else {
            System.out.println(LOG + "ignored message: " + text);
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        Session s = conn.getAttachment();
        if (s.headerLeft < 0) { // the first bytes: skip a WAV header if they start with "RIFF"
            boolean riff = bytes.remaining() >= 4 && bytes.getInt(bytes.position()) == 0x52494646;
            s.headerLeft = riff ? WAV_HEADER : 0;
        }
        int skip = Math.min(s.headerLeft, bytes.remaining());
        bytes.position(bytes.position() + skip);
        s.headerLeft -= skip;
        while (bytes.hasRemaining() && conn.isOpen()) {
            int n = Math.min(bytes.remaining(), BYTES_PER_SECOND - s.filled);
            bytes.get(s.pcm, s.filled, n);
            s.filled += n;
            if (s.filled == BYTES_PER_SECOND) {
                answerUtterance(conn, s);
                s.filled = 0;
            }
        }
    }

    private void answerUtterance(WebSocket conn, Session s) {
        ByteBuffer pcm = ByteBuffer.wrap(s.pcm, 0, s.filled).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int samples = s.filled / 2;
        for (int i = 0; i < samples; i++) {
            double v = pcm.getShort();
            sum += v * v;
        }
        double dbfs = Math.max(-96, 20 * Math.log10(Math.sqrt(sum / samples) / 32768));
        boolean silent = dbfs < SILENCE_DBFS;
        s.utterances++;
        s.silentInARow = silent ? s.silentInARow + 1 : 0;
        String said = String.format(Locale.ROOT, "connection %d, utterance %d: %.1f s of %s at %d dBFS",
                s.number, s.utterances, (double) s.filled / BYTES_PER_SECOND, silent ? "silence" : "sound", Math.round(dbfs));
        String translation = "[" + s.to + "] " + said;
        String result = json("recognition", "[" + s.from + "] " + said, "translation", translation);
        conn.send(result);
        conn.send(speech(translation.length()));
        System.out.println(LOG + "answer: " + result);
        if (s.silentInARow == 2) {
            String noSpeech = json("code", "104", "message", "no speech heard for 2 s");
            conn.send(noSpeech);
            System.out.println(LOG + "connection " + s.number + ": " + noSpeech + ", closing");
            conn.close(1000, "no speech");
        }
    }

    /** A WAV file (24 kHz mono 16-bit) of a 440 Hz tone lasting 20 ms per character of the translation. */
    private static byte[] speech(int characters) {
        int samples = characters * REPLY_RATE / 50;
        ByteBuffer wav = ByteBuffer.allocate(WAV_HEADER + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(REPLY_RATE).putInt(REPLY_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / REPLY_RATE)));
        }
        return wav.array();
    }

    private static String translate(String from, String to, String text) {
        Map<String, String> table = WORDS.getOrDefault(from + ">" + to, Collections.<String, String>emptyMap());
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                out.append(out.length() == 0 ? "" : " ").append(table.getOrDefault(word.toLowerCase(Locale.ROOT), word));
            }
        }
        return out.toString();
    }

    private static String json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) { // checked in Android's org.json
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private static void addPair(String a, String b, String... words) {
        Map<String, String> forth = WORDS.computeIfAbsent(a + ">" + b, k -> new HashMap<>());
        Map<String, String> back = WORDS.computeIfAbsent(b + ">" + a, k -> new HashMap<>());
        for (int i = 0; i < words.length; i += 2) {
            forth.put(words[i], words[i + 1]);
            back.put(words[i + 1], words[i]);
        }
    }

    /** RFC 6455 with one fault: every frame it writes carries a mask, which only a client may send. */
    private static final class MaskingDraft extends Draft_6455 {
        @Override
        public ByteBuffer createBinaryFrame(Framedata frame) {
            ByteBuffer plain = super.createBinaryFrame(frame);
            byte[] in = new byte[plain.remaining()];
            plain.get(in);
            int length = in[1] & 0x7F;
            int header = 2 + (length == 126 ? 2 : length == 127 ? 8 : 0);
            byte[] key = new byte[4];
            ThreadLocalRandom.current().nextBytes(key);
            ByteBuffer out = ByteBuffer.allocate(in.length + 4);
            out.put(in, 0, header).put(key);
            out.put(1, (byte) (in[1] | 0x80));
            for (int i = header; i < in.length; i++) {
                out.put((byte) (in[i] ^ key[(i - header) % 4]));
            }
            out.flip();
            return out;
        }

        @Override
        public Draft copyInstance() {
            return new MaskingDraft();
        }
    }
}
