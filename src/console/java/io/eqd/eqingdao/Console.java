package io.eqd.eqingdao;

import com.qd.gtcom.translator.websocket.sdk.config.TranslatorConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.microphone.WavMicrophone;
import stubs.translator.TranslatorStandIn;

/**
 * The app's start: MainActivity under Robolectric, with the translator stand-in from stubs/ listening
 * at TranslatorConfig's address. It reads calls one to a line, such as
 * {@code Speech startTransVoice ["zh","en"]} or {@code wait 3}, from a file or standard input, sends
 * them through Cordova's bridge as the app's web page would, and prints each result as it arrives, with
 * the plugin's log lines. Arguments: [calls file] [--wav 16 kHz mono 16-bit WAV] [--no-server].
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    private static final String END = "\0";

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--wav")) {
                System.setProperty("console.wav", args[++i]);
            } else if (args[i].equals("--no-server")) {
                System.setProperty("console.noServer", "true");
            } else {
                System.setProperty("console.calls", args[i]);
            }
        }
        Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String wav = System.getProperty("console.wav");
        (wav == null ? new WavMicrophone(null) : WavMicrophone.ofWav(new File(wav))).plugIn();
        TranslatorStandIn server = Boolean.getBoolean("console.noServer") ? null
                : TranslatorStandIn.launch(URI.create(TranslatorConfig.getInstance().getAddress()).getPort(), false);
        WebPage page = WebPage.open();
        BlockingQueue<String> calls = readCalls(System.getProperty("console.calls"));
        int logged = 0;
        for (String call = ""; !call.equals(END); call = calls.poll(20, TimeUnit.MILLISECONDS)) {
            String[] words = call == null ? new String[0] : call.trim().split("\\s+", 3);
            long millis = 0;
            if (words.length == 2 && words[0].equals("wait")) {
                millis = (long) (Double.parseDouble(words[1]) * 1000);
            } else if (words.length >= 2) {
                System.out.println("> " + call.trim());
                page.exec(words[0], words[1], words.length == 3 ? words[2] : "[]");
            }
            List<ShadowLog.LogItem> logs;
            do {
                page.poll(Math.min(millis, 20)).forEach(System.out::println);
                logs = ShadowLog.getLogsForTag("MainActivity");
                logs.subList(logged, logs.size()).forEach(log -> System.out.println("  log: " + log.msg));
                logged = logs.size();
                millis -= 20;
            } while (millis > 0);
        }
        page.poll(500).forEach(System.out::println);
        if (server != null) {
            server.stop(1000);
        }
    }

    private static BlockingQueue<String> readCalls(String file) throws Exception {
        InputStream in = file == null ? System.in : new FileInputStream(file);
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                    calls.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            calls.add(END);
        }, "calls");
        reader.setDaemon(true);
        reader.start();
        return calls;
    }
}
