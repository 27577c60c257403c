package com.qd.gtcom.translator.websocket.sdk.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.qd.gtcom.translator.websocket.sdk.config.TranslatorConfig;
import com.qd.gtcom.translator.websocket.sdk.listeners.GtcomTranslatorSocketListener;
import com.qd.gtcom.translator.websocket.sdk.receiver.NetworkReceiver;

/**
 * @ClassName: GtcomTranslatorSocketManager
 * @Description: 语音及文本翻译的入口
 */
public final class GtcomTranslatorSocketManager {

    private static final GtcomTranslatorSocketManager instance = new GtcomTranslatorSocketManager();

    private Context context;

    public static GtcomTranslatorSocketManager getInstance() {
        return instance;
    }

    /**
     * 初始化: registers the network receiver and the service's receiver once per application.
     */
    public synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (application != this.context) {
            this.context = application;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            application.registerReceiver(new NetworkReceiver(), filter);
            TranslatorService.getInstance().init(application);
        }
    }

    public void setGtcomTranslatorSocketListener(GtcomTranslatorSocketListener listener) {
        TranslatorService.getInstance().setListener(listener);
    }

    public void setSpeakerPhoneOn(boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    /**
     * 设置语言, which makes the config ready.
     */
    public void prepare(String from, String to) {
        TranslatorConfig.getInstance().setLanguages(from, to);
    }

    /**
     * 开始语音翻译: connects, and records once connected.
     */
    public void start() {
        TranslatorService.getInstance().startSpeech();
    }

    /**
     * 停止语音翻译 and close the connection.
     */
    public void stop() {
        TranslatorService.getInstance().stopSpeech();
    }

    /**
     * 文本翻译, connecting first when no connection is open.
     */
    public void translateText(String from, String to, String text) {
        TranslatorService.getInstance().translateText(from, to, text);
    }
}
