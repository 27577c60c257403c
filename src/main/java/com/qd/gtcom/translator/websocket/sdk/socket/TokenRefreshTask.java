package com.qd.gtcom.translator.websocket.sdk.socket;

import android.util.Log;

import java.util.TimerTask;

final class TokenRefreshTask extends TimerTask {
	private TokenManager owner;
	
	TokenRefreshTask(TokenManager parent) {
		owner = parent;
	}
	
    /**
     * The implementation method for the TimerTask.
     */
	@Override
	public final void run() {
		owner.token = owner.requestToken("https://api.cognitive.microsoft.com/sts/v1.0/issueToken", owner.subscriptionKey);
		Log.i("Authentication", "new access token received");
	}
}
