package com.qd.gtcom.translator.websocket.sdk.util;

/**
 * @ClassName: StringUtils
 * @Description: String utils class
 */
public final class StringUtils {

    /**
     * Checks if is empty.
     *
     * @param str the str
     *
     * @return true, if is empty
     */
    @SuppressWarnings("unused")
    private static boolean isEmpty(String str) {
        // Both null and "" count as empty. Whitespace-only strings do not.
        return str == null || "".equals(str);
    }
}
