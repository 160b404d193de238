package com.zl.yztfaceplugin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：HMAC-SHA256 over the sorted parameters
 */
public class SignatureUtil {

    /**
     * The request time, epoch milliseconds.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Every parameter but sign, sorted by key, as key=value joined with &.
     */
    public static String getSignatureContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /**
     * HMAC-SHA256 of the content with the secret, lower-case hex.
     */
    public static String computeSignature(String secret, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
