package com.qd.gtcom.translator.websocket.sdk.socket;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

/**
 * @ClassName: TokenManager
 * @Description: 获取并定时刷新访问令牌。
 */
public final class TokenManager {

    /**
     * 全局LOG_TAG
     */
    private static final String LOG_TAG = "Authentication";
    /**
     * 初始定时器
     */
    private TimerTask refreshTask = null;

    /**
     * String token
     */
    volatile String token;
    /**
     * String subscription key
     */
    String subscriptionKey;
    /**
     * 重试声明
     */
    private int retryCount;
    /**
     * 初始定时器
     */
    private Timer timer;

    /**
     * Request token. 获取访问令牌
     *
     * @param scopeURL        the scope url
     * @param subscriptionKey the subscription key
     * @return the string
     */
    String requestToken(final String scopeURL, final String subscriptionKey) {
        // The response body is returned and is not stored in token here, so that readers keep the
        // last token until the caller has a new one.
        HttpsURLConnection urlConn = null;
        try {
            // new一个URL对象
            URL url = new URL(scopeURL);
            // 打开一个HttpURLConnection连接
            urlConn = (HttpsURLConnection) url.openConnection();
            // 设置连接超时时间
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            // The connect and read timeouts are 5 s each. A timeout ends in the catch below.
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(5000);
            // 设置请求方式
            urlConn.setRequestMethod("POST");
            // The request body is empty, which matches the content-length of 0 set below.
            byte[] data = new byte[0];

            urlConn.setRequestProperty("content-length", "0");

            // 将密钥放入HTTP头
            urlConn.setRequestProperty("Ocp-Apim-Subscription-Key", subscriptionKey);
            // 建立连接
            urlConn.connect();

            // 通过打开的连接传输数据
            DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());

            // 将要上传的内容写入流中
            printout.write(data);
            // 刷新、关闭
            printout.flush();
            printout.close();

            InputStream in = urlConn.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader breader = new BufferedReader(reader);
            StringBuffer sbReBuff = new StringBuffer();
            String str;
            // Lines are joined without separators, so any line breaks in the response are lost.
            while ((str = breader.readLine()) != null) {
                sbReBuff.append(str);
            }
            breader.close();
            reader.close();
            in.close();
            urlConn.disconnect();
            return sbReBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the connection and its streams, which the failure left open.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        // Any failure returns null: a bad URL, a timeout, or an error status (getInputStream
        // throws IOException for HTTP errors).
        return null;
    }

    /**
     * Checks if is empty.
     *
     * @param str the str
     * @return true, if is empty
     */
    public static boolean isEmpty(String str) {
        // Both null and "" count as empty.
        return str == null || "".equals(str);
    }

    /**
     * Constructor TokenManager
     */
    public TokenManager() {
    }

    /**
     * Constructor TokenManager
     *
     * @param theSubscriptionKey
     */
    public TokenManager(final String theSubscriptionKey) {
        subscriptionKey = theSubscriptionKey;
        timer = new Timer(true);
        refreshTask = new TokenRefreshTask(this);
        // Runs the first refresh immediately (delay 0), then repeats every 540000 ms, which is 9
        // minutes. The Timer's daemon thread runs until the task finds this manager discarded.
        timer.schedule(refreshTask, 0, 540000);
    }

    /**
     * 取得token.
     *
     * @return the token
     */
    public final String getToken() {
        // Null until a first token arrives; a failed refresh keeps the last one.
        return token;
    }
}
