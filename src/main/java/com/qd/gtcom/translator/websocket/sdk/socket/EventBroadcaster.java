package com.qd.gtcom.translator.websocket.sdk.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public final class EventBroadcaster {
	/**
	 * The LocalBroadcastManager context.
	 */
	private Context context;
	
	/**
	 * Instantiates a new event broadcaster.
	 */
	public EventBroadcaster() {}
	
	/**
	 * Instantiates a new event broadcaster.
	 *
	 * @param  context   the broadcast context
	 */
	EventBroadcaster(Context context) {
		this.context = context;
	}
	
    /**
     * Sends the message
     *
     * @param  message   the broadcast message
     * @param  action    the broadcast action
     */
	private void dispatch(Bundle message, String action) {
		if(context != null) {
			Intent intent = new Intent(action);
			intent.putExtras(message);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

    /**
     * Sends a system status message
     *
     * @param  message   the broadcast message
     */
    private void sendSystemNotice(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("lexifone.broadcast.message", message);
        dispatch(bundle, "system.message");
    }
	
	/**
	 * Sends the translation result message
	 *
	 * @param  message   the broadcast message
	 */
	public final void sendTranslationResult(Bundle message) {
		Bundle bundle = new Bundle();
		bundle.putBundle("lexifone.broadcast.message", message);
		dispatch(bundle, "translate.result");
	}

    /**
     * Sends the connect status message
     *
     * @param  message   the broadcast message
     */
    public final void sendConnectStatus(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("lexifone.broadcast.message", message);
        dispatch(bundle, "connect.status");
    }

    /**
     * Sends a system status message
     *
     * @param  message   the broadcast message
     */
    public final void sendSystemMessage(String message, String code, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("lexifone.broadcast.message", message);
        bundle.putString("system.message.code", code);
        bundle.putString("system.message.description", description);
        dispatch(bundle, "system.message");
    }

    /**
     * Sends the audio message
     *
     * @param  audioData   the audio message byte[]
     */
    public final void sendAudioData(byte[] audioData) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("lexifone.broadcast.message", audioData);
        dispatch(bundle, "audio.data.message");
    }
}
