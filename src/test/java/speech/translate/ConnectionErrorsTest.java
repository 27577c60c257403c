/*
 * Robolectric tests of connection failures as Speech sees them: no server, a server that stops, a
 * server launched with true that is expected to give 800, and an error 104 followed by a second
 * connection. Each test opens its own page and waits for the code Speech logs under the
 * MainActivity tag. It then waits for the WebSocketManager to be ready again. The @After step uses
 * page unconditionally, so every test must set it.
 */
package speech.translate;

import static org.junit.Assert.assertTrue;

import com.qd.gtcom.translator.websocket.sdk.socket.WebSocketManager;

import io.eqd.eqingdao.WebPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.List;

import stubs.microphone.WavMicrophone;
import stubs.translator.TranslatorStandIn;

/** Errors reach Speech.onError with the SDK's codes, and the connection ends in NOT_CONNECTED. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorsTest {

    private static final String ZH_EN = "[\"zh\",\"en\"]";

    /**
     * Stays null in tests that start without a server, which stop() checks.
     */
    private TranslatorStandIn server;
    private WebPage page;

    @After
    public void stop() throws Exception {
        page.exec("Speech", "stopTransVoice", "[]");
        page.poll(300);
        if (server != null) {
            server.stop(1000);
        }
    }

    /** Polls until Speech logs the error, and returns its code. */
    private String awaitError(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MainActivity")) {
                if (log.msg.startsWith("onError... errorCode = ")) {
                    ShadowLog.clear();
                    return log.msg.split(" ")[3];
                }
            }
            page.poll(50);
        }
        return null;
    }

    private void awaitNotConnected() throws Exception {
        long end = System.currentTimeMillis() + 3000;
        // isReady is taken as the sign that the manager is back in NOT_CONNECTED; the wait ends
        // after 3 s.
        while (!WebSocketManager.getInstance().isReady() && System.currentTimeMillis() < end) {
            page.poll(50);
        }
        assertTrue(WebSocketManager.getInstance().isReady());
    }

    @Test
    public void noServerReportsAndALaterStartConnects() throws Exception {
        new WavMicrophone(SpeechTest.tone(3)).plugIn();
        page = WebPage.open();
        String first = page.exec("Speech", "startTransVoice", ZH_EN);
        String text = page.exec("Speech", "transText", "[\"zh\",\"en\",\"你好\"]");

        // Both calls were made with no server up, so each of their callbacks should get an ERROR
        // result. The error is already logged by then, hence the short 100 ms wait for its code.
        List<String> failed = page.await(text, " ERROR ", 5000);
        String code = awaitError(100);
        assertTrue(code, "600".equals(code) || "100".equals(code));
        // Both waiting callbacks fail with the error.
        assertTrue(failed.toString(), failed.stream().anyMatch(r -> r.startsWith(first + " ERROR " + code + "|"))
                && failed.stream().anyMatch(r -> r.startsWith(text + " ERROR " + code + "|")));
        awaitNotConnected();

        // Starting a server only now shows that the failed attempt leaves nothing that stops a new
        // start from connecting.
        server = TranslatorStandIn.launch(8765, false);
        String second = page.exec("Speech", "startTransVoice", ZH_EN);
        assertTrue(page.await(second, "utterance 1", 5000).stream().anyMatch(r -> r.startsWith(second + " OK kept")));
    }

    @Test
    public void lostConnectionReports700() throws Exception {
        server = TranslatorStandIn.launch(8765, false);
        new WavMicrophone(SpeechTest.tone(3)).plugIn();
        page = WebPage.open();
        String voice = page.exec("Speech", "startTransVoice", ZH_EN);
        page.await(voice, "utterance 1", 5000);

        // Stopping the server under a live connection is expected to give 700 within 3 s.
        server.stop(1000);
        assertTrue("700".equals(awaitError(3000)));
        awaitNotConnected();
    }

    @Test
    public void maskedFramesFromTheServerReport800() throws Exception {
        server = TranslatorStandIn.launch(8765, true);
        new WavMicrophone(SpeechTest.tone(3)).plugIn();
        page = WebPage.open();
        String voice = page.exec("Speech", "startTransVoice", ZH_EN);

        assertTrue("800".equals(awaitError(5000)));
        awaitNotConnected();
        assertTrue(page.poll(100).stream().noneMatch(r -> r.startsWith(voice + " OK")));
    }

    @Test
    public void error104StartsAgainWithTheLastLanguages() throws Exception {
        server = TranslatorStandIn.launch(8765, false);
        // 64000 zero bytes are 2 s of silence at 32000 bytes per second, ahead of 4 s of tone. The
        // expected results show connection 1's second utterance as silence and, after error 104,
        // connection 2 starting over with the same zh and en.
        new WavMicrophone(new SequenceInputStream(new ByteArrayInputStream(new byte[64000]), SpeechTest.tone(4))).plugIn();
        page = WebPage.open();
        String voice = page.exec("Speech", "startTransVoice", ZH_EN);

        List<String> results = page.await(voice, "connection 2, utterance 1", 10000);

        assertTrue(results.toString(), results.contains(voice
                + " OK kept [zh] connection 1, utterance 2: 1.0 s of silence at -96 dBFS|[en] connection 1, utterance 2: 1.0 s of silence at -96 dBFS"));
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.matches(voice
                + " OK kept \\[zh] connection 2, utterance 1: 1.0 s of sound .*\\|\\[en] connection 2, .*")));
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.startsWith("onError... errorCode = 104")));
    }
}
