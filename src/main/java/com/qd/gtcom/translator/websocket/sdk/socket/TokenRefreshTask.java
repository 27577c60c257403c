package com.qd.gtcom.translator.websocket.sdk.socket;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class TokenRefreshTask extends TimerTask {
	// Weak, so that a discarded manager can be collected and its refreshing ends.
	private WeakReference<TokenManager> owner;
	
	TokenRefreshTask(TokenManager parent) {
		owner = new WeakReference<>(parent);
	}
	
    /**
     * The implementation method for the TimerTask.
     */
	@Override
	public final void run() {
		TokenManager manager = owner.get();
		if (manager == null) {
			cancel();
			return;
		}
		String token = manager.requestToken("https://api.cognitive.microsoft.com/sts/v1.0/issueToken", manager.subscriptionKey);
		// A failed request returns null and leaves the last token in place.
		if (token != null) {
			manager.token = token;
			Log.i("Authentication", "new access token received");
		}
	}
}
