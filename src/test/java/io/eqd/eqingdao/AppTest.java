/*
 * Robolectric tests of the app as a whole through a WebPage. An unknown action on the Speech
 * plugin fails with INVALID_ACTION, and the keyboard workaround sizes the content view on a global
 * layout pass. A network change broadcast shows up in the next language change sent to a local
 * translation server.
 */
package io.eqd.eqingdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import speech.translate.SpeechTest;
import stubs.microphone.WavMicrophone;
import stubs.translator.TranslatorStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAndCreatesSpeechFromConfig() throws Exception {
        WebPage page = WebPage.open();
        String callback = page.exec("Speech", "dance", "[]");
        List<String> results = page.await(callback, "INVALID_ACTION", 5000);
        assertEquals(List.of(callback + " INVALID_ACTION Invalid action"), results);
    }

    @Test
    public void keyboardResizesTheContentView() throws Exception {
        View content = WebPage.open().activity.findViewById(100);
        int statusBar = content.getResources().getDimensionPixelSize(
                content.getResources().getIdentifier("status_bar_height", "dimen", "android"));

        // Simulates the visible area shrinking to 300 px; the layout pass should then set the
        // content height to that plus the status bar, for example 24 + 300 = 324.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(300);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(statusBar + 300, content.getLayoutParams().height);
        assertTrue(content.isLayoutRequested());

        // The test expects a second layout pass at the same display height to leave a hand-set
        // height alone.
        content.getLayoutParams().height = 123;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(123, content.getLayoutParams().height);
    }

    @Test
    public void networkChangesTravelInTheNextConfig() throws Exception {
        TranslatorStandIn server = TranslatorStandIn.launch(8765, false);
        new WavMicrophone(SpeechTest.tone(5)).plugIn();
        WebPage page = WebPage.open();
        String voice = page.exec("Speech", "startTransVoice", "[\"en\",\"es\"]");
        page.await(voice, "utterance 1", 5000);

        // After Wi-Fi drops, the next startTransVoice with new languages is expected to send a
        // CHANGE_LANGUAGES config with rate 1; after a mobile connection comes up, rate 0.
        network(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
        page.poll(100);
        page.exec("Speech", "startTransVoice", "[\"en\",\"zh\"]");
        page.poll(300);
        assertEquals("{\"type\":\"CHANGE_LANGUAGES\",\"from\":\"en\",\"to\":\"zh\",\"rate\":1}", server.lastConfig());

        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        page.poll(100);
        page.exec("Speech", "startTransVoice", "[\"en\",\"es\"]");
        page.poll(300);
        assertEquals("{\"type\":\"CHANGE_LANGUAGES\",\"from\":\"en\",\"to\":\"es\",\"rate\":0}", server.lastConfig());

        page.exec("Speech", "stopTransVoice", "[]");
        page.poll(300);
        server.stop(1000);
    }

    /**
     * Sends a CONNECTIVITY_ACTION broadcast carrying a NetworkInfo of the given type and state in
     * EXTRA_NETWORK_INFO, so any registered connectivity receiver runs with it.
     */
    private static void network(NetworkInfo.State state, int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }
}
