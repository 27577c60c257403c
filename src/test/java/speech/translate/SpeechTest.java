/*
 * Robolectric tests of the Speech plugin's normal paths against a local translation server. Voice
 * results go to the callback kept from startTransVoice and are played through the speakerphone.
 * stopTransVoice closes the connection and drops a late result broadcast, and transText answers
 * its own callback. tone() also feeds the microphone in the other tests.
 */
package speech.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.qd.gtcom.translator.websocket.sdk.socket.WebSocketManager;

import io.eqd.eqingdao.WebPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.stream.Collectors;

import stubs.microphone.WavMicrophone;
import stubs.translator.TranslatorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    private static final String ZH_EN = "[\"zh\",\"en\"]";

    private TranslatorStandIn server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop(1000);
        }
    }

    /** Loud 440 Hz 16 kHz mono 16-bit PCM. */
    public static ByteArrayInputStream tone(int seconds) {
        // 32000 bytes per second: 16000 samples of 2 bytes each, so tone(3) is 96000 bytes. Each
        // sample is 8000·sin(2π·440·i/16000) truncated to a short and stored low byte first. For i
        // = 10 the sine is about 0.9877, giving 7901 (0x1EDD), stored as 0xDD then 0x1E.
        byte[] pcm = new byte[32000 * seconds];
        for (int i = 0; i < pcm.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return new ByteArrayInputStream(pcm);
    }

    private static List<String> of(String callback, List<String> results) {
        // The trailing space keeps callback 12 from also matching results of callback 123.
        return results.stream().filter(r -> r.startsWith(callback + " ")).collect(Collectors.toList());
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.startsWith(message));
    }

    @Test
    public void voiceResultsReachTheKeptCallbackAndTheSpeechPlays() throws Exception {
        server = TranslatorStandIn.launch(8765, false);
        new WavMicrophone(tone(3)).plugIn();
        WebPage page = WebPage.open();

        String voice = page.exec("Speech", "startTransVoice", ZH_EN);
        List<String> results = of(voice, page.await(voice, "utterance 2", 10000));

        // Exactly two results for the voice callback. The first must name utterance 1 with one
        // second of sound at a level from -10 to -19 dBFS, followed by its English counterpart.
        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).matches(voice
                + " OK kept \\[zh] connection \\d+, utterance 1: 1.0 s of sound at -1\\d dBFS\\|\\[en] .*utterance 1.*"));
        assertTrue(((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        page.poll(300);
        assertTrue(logged("onPlayCompleted..."));
        page.exec("Speech", "stopTransVoice", "[]");
        page.poll(300);
    }

    @Test
    public void stopClosesTheConnectionAndDropsLaterResults() throws Exception {
        server = TranslatorStandIn.launch(8765, false);
        new WavMicrophone(tone(2)).plugIn();
        WebPage page = WebPage.open();
        String voice = page.exec("Speech", "startTransVoice", ZH_EN);
        page.await(voice, "utterance 1", 10000);

        String stop = page.exec("Speech", "stopTransVoice", "[]");
        List<String> results = page.await(stop, "OK", 3000);
        // A result broadcast after the stop has finished. The stop callback's single OK must be
        // the only output, so Speech no longer passes results on.
        Bundle late = new Bundle();
        late.putString("result", "{\"recognition\":\"late\",\"translation\":\"late\"}");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("translate.result").putExtra("lexifone.broadcast.message", late));
        results.addAll(page.poll(1500));

        assertEquals(List.of(stop + " OK OK"), results);
        assertTrue(logged("onStopSpeech..."));
        assertTrue(server.getConnections().isEmpty());
        assertTrue(WebSocketManager.getInstance().isReady());
    }

    @Test
    public void textTranslationFinishesItsCallback() throws Exception {
        server = TranslatorStandIn.launch(8765, false);
        WebPage page = WebPage.open();

        String text = page.exec("Speech", "transText", "[\"zh\",\"en\",\"你好 世界 沙发\"]");
        // A call missing its text argument fails with JSON_EXCEPTION, and text translation is
        // expected to log "kai" but never "SpeechStart".
        assertEquals(List.of(text + " OK hello world 沙发"), page.await(text, "hello", 5000));
        String missing = page.exec("Speech", "transText", "[\"zh\",\"en\"]");
        assertEquals(List.of(missing + " JSON_EXCEPTION JSON error"), page.poll(100));
        assertTrue(logged("kai") && !logged("SpeechStart"));
        page.exec("Speech", "stopTransVoice", "[]");
        page.poll(300);
    }
}
