package io.eqd.eqingdao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app's web page does through Cordova's bridge, as cordova.js does it: it starts MainActivity,
 * enables the bridge in polling mode, sends calls to plugins and decodes the results that come back.
 */
public final class WebPage {

    private static final String ORIGIN = "file:///android_asset/www/index.html";

    final MainActivity activity;
    private final ExposedJsApi bridge;
    private final int secret;
    private int callbackCount;
    /** Results that came back with an exec call, handed out by the next poll. */
    private final List<String> returned = new ArrayList<>();

    private WebPage(MainActivity activity) {
        this.activity = activity;
        WebView webView = (WebView) activity.findViewById(100);
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        JsPromptResult init = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, ORIGIN, "", "gap_init:0", init);
        secret = Integer.parseInt(init.getStringResult());
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /** Starts the app's launcher activity and opens the bridge to it. */
    public static WebPage open() {
        return new WebPage(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Calls a plugin action; returns the callback id that its results carry. */
    public String exec(String service, String action, String arguments) throws Exception {
        String callbackId = service + (++callbackCount);
        String packed = bridge.exec(secret, service, action, callbackId, arguments);
        if (packed != null) {
            decode(packed, returned);
        }
        return callbackId;
    }

    /**
     * Runs the main looper for about the given time, as the app's main thread would, and returns the
     * results that reached the page meanwhile, one "callbackId STATUS[ kept] message" line each.
     */
    public List<String> poll(long millis) throws Exception {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        List<String> results = new ArrayList<>(returned);
        returned.clear();
        do {
            main.poll(Math.max(1, Math.min(20, end - System.currentTimeMillis())));
            main.idle();
            for (String packed = bridge.retrieveJsMessages(secret, false); packed != null;
                    packed = bridge.retrieveJsMessages(secret, false)) {
                decode(packed, results);
            }
        } while (System.currentTimeMillis() < end);
        return results;
    }

    /** Polls until a result of the callback contains the text, or the time is up; returns all results. */
    public List<String> await(String callbackId, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        List<String> results = new ArrayList<>();
        while (System.currentTimeMillis() < end
                && results.stream().noneMatch(r -> r.startsWith(callbackId + " ") && r.contains(text))) {
            results.addAll(poll(50));
        }
        return results;
    }

    /** Messages come packed as "LENGTH MESSAGE" pairs; a plugin result is "S|F, keep, status callbackId payload". */
    private static void decode(String packed, List<String> results) {
        int at = 0;
        while (at < packed.length()) {
            int space = packed.indexOf(' ', at);
            if (space < 0) {
                break;
            }
            int length = Integer.parseInt(packed.substring(at, space));
            String message = packed.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            int idEnd = message.indexOf(' ');
            if (message.charAt(0) != 'S' && message.charAt(0) != 'F' || idEnd < 0) {
                results.add(message);
                continue;
            }
            int payloadAt = message.indexOf(' ', idEnd + 1) + 1;
            String status = PluginResult.Status.values()[Integer.parseInt(message.substring(2, idEnd))].name();
            String payload = message.substring(payloadAt);
            results.add(message.substring(idEnd + 1, payloadAt - 1) + " " + status
                    + (message.charAt(1) == '1' ? " kept " : " ") + (payload.startsWith("s") ? payload.substring(1) : payload));
        }
    }
}
