package com.qd.gtcom.translator.websocket.sdk.socket;

/**
 * @ClassName: RequestType
 * @Description: RequestType
 */
enum RequestType {

    /**
     * 授权 authorization
     */
    AUTHENTICATION_AND_AUTHORIZATION,

    /**
     * 转换语言 Change language
     */
    CHANGE_LANGUAGES,

    /**
     * 中断 stop
     */
    STOP,

    /**
     * 文本翻译 text translation
     */
    TEXT_TRANSLATION,

    /**
     * 转换文本 text to voice
     */
    TEXT_TO_SPEECH
}
