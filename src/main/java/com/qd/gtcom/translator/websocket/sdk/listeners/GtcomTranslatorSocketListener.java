package com.qd.gtcom.translator.websocket.sdk.listeners;

/**
 * @ClassName: GtcomTranslatorSocketListener
 * @Description: 翻译结果、音频、状态和错误的回调
 */
public interface GtcomTranslatorSocketListener {

    /**
     * 开始录音
     */
    void onStartSpeech();

    /**
     * 停止录音
     */
    void onStopSpeech();

    /**
     * 语音识别及翻译结果
     *
     * @param recognition the recognised speech
     * @param translation its translation
     */
    void onSpeechResult(String recognition, String translation);

    /**
     * 翻译语音, 24 kHz mono 16-bit PCM
     *
     * @param buffer the audio
     */
    void onAudio(byte[] buffer);

    /**
     * 文本翻译结果
     *
     * @param result the translation
     */
    void onTextResult(String result);

    /**
     * 一段翻译语音播放完毕
     */
    void onPlayCompleted();

    /**
     * 错误
     *
     * @param errorCode    the error code
     * @param errorMessage the error description
     */
    void onError(String errorCode, String errorMessage);

    /**
     * An event that no other callback carries, such as a connection status change.
     */
    void onEvent();
}
