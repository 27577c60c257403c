/*
 * Robolectric test of TokenManager against a local token endpoint that knows only "known-key". It
 * checks which manager gets a token, and that a failed refresh keeps the old one.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.token.TokenStandIn;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Test
    public void keepsTheTokenIssuedForAKnownKeyAndNoneForAnUnknownOne() throws Exception {
        TokenStandIn standIn = TokenStandIn.launch("known-key");
        try {
            TokenManager known = new TokenManager("known-key");
            TokenManager unknown = new TokenManager("unknown-key");
            long deadline = System.currentTimeMillis() + 5000;
            // answered() counts the 401 reply too, so waiting for 2 makes sure the unknown key's
            // request has been answered before its null token is asserted; the loop gives up after
            // 5 s.
            while ((known.getToken() == null || standIn.answered() < 2) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertNotNull(known.getToken());
            assertEquals(standIn.issuedTo("known-key"), known.getToken());
            assertEquals(2, standIn.answered());
            assertNull(unknown.getToken());

            // A refresh that cannot reach the endpoint keeps the last token.
            standIn.stop();
            String token = known.getToken();
            // Run directly on the test thread, so the refresh has finished before the assertion.
            new TokenRefreshTask(known).run();
            assertEquals(token, known.getToken());
        } finally {
            standIn.stop();
        }
    }
}
