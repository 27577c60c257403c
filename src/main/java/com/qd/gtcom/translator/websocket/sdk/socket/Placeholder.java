package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: Placeholder
 * @Description: Placeholder
 */
public final class Placeholder {
}
