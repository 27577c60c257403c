/*
 * Robolectric test that a close reported by an observer whose valid flag is cleared does not end
 * the connection a running voice translation holds. After the first utterance arrives from a local
 * server, a fresh observer of the shared WebSocketManager gets a CANNOT_CONNECT onClose, and the
 * manager must still be connected.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import static org.junit.Assert.assertTrue;

import io.eqd.eqingdao.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import speech.translate.SpeechTest;
import stubs.microphone.WavMicrophone;
import stubs.translator.TranslatorStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebSocketObserverTest {

    @Test
    public void aLateCloseOfAnInvalidatedObserverLeavesTheNewConnectionUp() throws Exception {
        TranslatorStandIn server = TranslatorStandIn.launch(8765, false);
        try {
            new WavMicrophone(SpeechTest.tone(3)).plugIn();
            WebPage page = WebPage.open();
            String voice = page.exec("Speech", "startTransVoice", "[\"zh\",\"en\"]");
            // Waiting for the first utterance makes sure the connection is open before the stale
            // close arrives.
            page.await(voice, "utterance 1", 5000);

            // An observer that failConnection invalidated, closing after the new connection opened.
            WebSocketObserver stale = new WebSocketObserver(WebSocketManager.getInstance());
            stale.valid = false;
            stale.onClose(DisconnectReason.CANNOT_CONNECT, "connect cancelled");
            page.poll(100);

            assertTrue(WebSocketManager.getInstance().isConnected());
            page.exec("Speech", "stopTransVoice", "[]");
            page.poll(300);
        } finally {
            server.stop(1000);
        }
    }
}
