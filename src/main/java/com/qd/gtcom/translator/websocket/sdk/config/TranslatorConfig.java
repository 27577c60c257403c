package com.qd.gtcom.translator.websocket.sdk.config;

/**
 * @ClassName: TranslatorConfig
 * @Description: 翻译服务的地址、语言和码率, sent to the server in the config message
 */
public final class TranslatorConfig {

    private static final TranslatorConfig instance = new TranslatorConfig();

    /**
     * The translator server; the system property translator.address overrides this machine's.
     */
    private final String address = System.getProperty("translator.address", "ws://localhost:8765/");
    private String from;
    private String to;
    private int rate;
    private boolean ready;

    public static TranslatorConfig getInstance() {
        return instance;
    }

    /**
     * Ready once prepare has given the languages.
     */
    public synchronized void setLanguages(String from, String to) {
        this.from = from;
        this.to = to;
        this.ready = true;
    }

    public synchronized boolean getReady() {
        return ready;
    }

    public synchronized void setRate(int rate) {
        this.rate = rate;
    }

    public synchronized int getRate() {
        return rate;
    }

    public synchronized String getFrom() {
        return from;
    }

    public synchronized String getTo() {
        return to;
    }

    public String getAddress() {
        return address;
    }
}
