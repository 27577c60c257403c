/*
 * Exposes speech and text translation to JavaScript as a Cordova plugin backed by the shared
 * translator socket manager. initialize sets up the manager and registers this plugin as its
 * listener. execute stores the caller's callback and starts the work. The listener methods later
 * send recognition, translation and error results back through those stored callbacks. The voice
 * callback stays open, so a single startTransVoice call can receive many results until
 * stopTransVoice or an error other than 104 clears it.
 */
package speech.translate;

import android.util.Log;

import com.qd.gtcom.translator.websocket.sdk.listeners.GtcomTranslatorSocketListener;
import com.qd.gtcom.translator.websocket.sdk.manager.GtcomTranslatorSocketManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Speech extends CordovaPlugin implements GtcomTranslatorSocketListener {

    /**作为日志的Tag*/
    private static final String TAG = "MainActivity";

    /**对话过程中本地是否正在录制状态*/
    private boolean isRecording;

    /**
     * Set by startTransVoice and reused by nativeSpeak, including the restart after error 104.
     */
    private String nativeCode, targetCode;

    /**
     * mVoiceCallback stays open across results until it is cleared; mTextCallback holds only the
     * latest transText call, so a second request replaces the first.
     */
    private CallbackContext mVoiceCallback, mTextCallback;

    private GtcomTranslatorSocketManager manager;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The manager is a singleton; init receives the WebView's context before this plugin
        // registers as its listener.
        manager = GtcomTranslatorSocketManager.getInstance();
        //初始化
        manager.init(webView.getContext());
        //注册监听器
        manager.setGtcomTranslatorSocketListener(this);

        manager.setSpeakerPhoneOn(true);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for an unknown action lets Cordova report it to JavaScript as an invalid
        // action.
        boolean flag = true;

        if ("startTransVoice".equals(action)) {
            nativeCode = args.getString(0);
            targetCode = args.getString(1);
            mVoiceCallback = callbackContext;
            nativeSpeak();

            // NO_RESULT with keepCallback leaves the JavaScript callback pending, so
            // onSpeechResult can deliver every later result through it.
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);

        } else if ("stopTransVoice".equals(action)) {
            mVoiceCallback = null;
            manager.stop();
            // This finishes only the stop call's own callback; the start call's callback stops
            // receiving results because mVoiceCallback is now null.
            PluginResult result = new PluginResult(PluginResult.Status.OK);
            result.setKeepCallback(false);
            callbackContext.sendPluginResult(result);

        } else if ("transText".equals(action)) {
            mTextCallback = callbackContext;

            String nativeLang = args.getString(0);
            String targetLang = args.getString(1);
            String content = args.getString(2);
            textTranslate(nativeLang, targetLang, content);

            // The actual answer arrives later through onTextResult or onError.
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);

        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onStartSpeech() {
        isRecording = true;
        Log.e(TAG, "SpeechStart...");
    }

    @Override
    public void onStopSpeech() {
        Log.e(TAG, "onStopSpeech...");
        isRecording = false;
    }

    @Override
    public void onSpeechResult(String recognition, String translation) {
        // 停止语音翻译后回调已置空; read once, as stopTransVoice clears it on another thread
        CallbackContext callback = mVoiceCallback;
        if (callback == null) {
            return;
        }
        // For recognition "hello" and translation "hola", JavaScript receives "hello|hola".
        PluginResult result = new PluginResult(PluginResult.Status.OK, recognition + "|" + translation);
        result.setKeepCallback(true);
        callback.sendPluginResult(result);
    }

    @Override
    public void onAudio(byte[] buffer) {

    }

    @Override
    public void onTextResult(final String result) {

        // success sends a result without keepCallback, which ends this request's callback.
        mTextCallback.success(result);
    }

    @Override
    public void onPlayCompleted() {
        Log.e(TAG, "onPlayCompleted...");
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        Log.e(TAG, "onError... errorCode = " + errorCode + " errorMessage = " + errorMessage);
        isRecording = false;

        // A waiting text request fails with the error, as "code|message".
        CallbackContext text = mTextCallback;
        // isFinished skips a request that has already been answered, for example by onTextResult.
        if (text != null && !text.isFinished()) {
            text.error(errorCode + "|" + errorMessage);
        }
        // This restarts with the language codes stored by the last startTransVoice; any other
        // error ends the voice session and fails its callback.
        if ("104".equals(errorCode)) {
            //错误码104时重新开始本地说话
            nativeSpeak();
        } else {
            CallbackContext voice = mVoiceCallback;
            mVoiceCallback = null;
            if (voice != null) {
                voice.error(errorCode + "|" + errorMessage);
            }
        }
    }

    @Override
    public void onEvent() {

    }

    //本地说话
    private void nativeSpeak() {

        manager.prepare(nativeCode, targetCode);
        manager.start();
    }

    //对方说话
    private void targetSpeak() {
        // Toggles recording: it starts a session when none is running and stops one otherwise.
        // isRecording is set by onStartSpeech and cleared by onStopSpeech and onError.
        if (!isRecording) {
            manager.prepare(nativeCode, targetCode);
            manager.start();
        } else {
            manager.stop();
        }
    }

    private void textTranslate(String nativeCode, String targetCode, String content) {
        manager.translateText(nativeCode, targetCode, content);
    }


}
