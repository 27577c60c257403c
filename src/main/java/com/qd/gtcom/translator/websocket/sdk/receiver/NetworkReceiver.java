/*
 * Logs broadcast Wi-Fi and connectivity changes and, on connectivity changes, sets the rate in the
 * TranslatorConfig singleton. Three separate checks each match one action, and the action strings
 * differ, so each intent takes at most one branch. Wi-Fi state and Wi-Fi network state broadcasts
 * are only logged. On a connectivity change, a connected Wi-Fi or mobile network sets rate 0 and a
 * disconnected network sets rate 1, each only while getReady returns true. Other connected types
 * and missing network info change nothing.
 */
package com.qd.gtcom.translator.websocket.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.qd.gtcom.translator.websocket.sdk.config.TranslatorConfig;

public final class NetworkReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "NetWorkReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            // The default 0 equals WIFI_STATE_DISABLING, so an intent without the extra is logged
            // as disabling.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            switch (wifiState) {

                case WifiManager.WIFI_STATE_DISABLING:
                    Log.e(LOG_TAG, "wifiStateWIFI_STATE_DISABLING");
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.e(LOG_TAG, "wifiState  WIFI_STATE_DISABLED");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.e(LOG_TAG, "wifiStateWIFI_STATE_ENABLING");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.e(LOG_TAG, "wifiStateWIFI_STATE_ENABLED");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.e(LOG_TAG, "wifiStateWIFI_STATE_UNKNOWN");
                    break;
                default:
                    break;
            }
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The extra is taken to be a NetworkInfo; any other Parcelable throws
            // ClassCastException.
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // With no NetworkInfo extra this action logs nothing.
            if (null != networkInfo) {
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                if (isConnected) {
                    Log.e(LOG_TAG, "wifiState  isConnected");
                } else {
                    Log.e(LOG_TAG, "wifiState  notConnected");
                }
            }
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    // A connected network of any type other than Wi-Fi or mobile falls through
                    // both checks: no log, rate unchanged.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.e(LOG_TAG, "当前WIFI连接可用 ");
                        // The ready flag is read on every broadcast. While it is false,
                        // connectivity changes leave the rate as it was.
                        if (TranslatorConfig.getInstance().getReady()) {
                            TranslatorConfig.getInstance().setRate(0);
                        }
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.e(LOG_TAG, "当前移动网络连接可用 ");
                        if (TranslatorConfig.getInstance().getReady()) {
                            TranslatorConfig.getInstance().setRate(0);
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "当前没有网络连接");
                    // Losing the network sets rate 1, so a later Wi-Fi or mobile connection sets
                    // it back to 0.
                    if (TranslatorConfig.getInstance().getReady()) {
                        TranslatorConfig.getInstance().setRate(1);
                    }
                }
            } else {  // 没有网络连接
                // Without network info this is only logged. Unlike the disconnected case above,
                // the rate stays as it was.
                Log.e(LOG_TAG, "当前没有网络连接，请确保你已经打开网络 ");
            }
        }
    }
}
