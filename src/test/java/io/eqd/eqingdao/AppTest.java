package io.eqd.eqingdao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAndCreatesSpeechFromConfig() throws Exception {
        WebPage page = WebPage.open();
        String callback = page.exec("Speech", "dance", "[]");
        List<String> results = page.await(callback, "INVALID_ACTION", 5000);
        assertEquals(List.of(callback + " INVALID_ACTION Invalid action"), results);
    }
}
