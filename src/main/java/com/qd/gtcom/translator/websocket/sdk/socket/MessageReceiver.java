/*
 * Callback interface with one method that takes each android.os.Message passed on to it.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import android.os.Message;

/**
 * Receives the messages of a WeakHandler.
 */
interface MessageReceiver {

    void receive(Message msg);
}
