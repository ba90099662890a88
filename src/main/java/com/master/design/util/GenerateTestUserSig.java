/*
 * Builds an IM login signature on the device. The user id, SDKAPPID, the current time in seconds
 * and EXPIRETIME are signed with HMAC-SHA256. They are then written together with the signature
 * into a JSON object, zlib-compressed, and base64-encoded with URL-unsafe characters swapped out.
 * IMPresenter passes the result to the IM login call.
 */
package com.master.design.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 调试用的 IM 登录签名 (UserSig), 在客户端用 SDKAPPID 和 SECRETKEY 算出; 正式环境应由服务端签发.
 * 签名: HMAC-SHA256(identifier, sdkappid, time, expire), 连同这几项写成 JSON, zlib 压缩后做 URL 安全的 base64.
 */
public class GenerateTestUserSig {

    /** IM 应用的 SDKAppID, 与 TencetLiveActivity 登录时的 sdkAppID 一致 */
    public static final long SDKAPPID = 0L;
    /** 签名有效期: 7 天 */
    private static final int EXPIRETIME = 604800;
    /** IM 应用的密钥 (未配置) */
    public static final String SECRETKEY = "";

    public static String genTestUserSig(String userId) {
        // The time and expiry fields are in seconds, not milliseconds.
        long time = System.currentTimeMillis() / 1000;
        // The signed text has a fixed field order and a trailing newline on every line. A verifier
        // must rebuild exactly these bytes, so changing the order or the separators breaks the
        // signature.
        String content = "TLS.identifier:" + userId + "\n" + "TLS.sdkappid:" + SDKAPPID + "\n"
                + "TLS.time:" + time + "\n" + "TLS.expire:" + EXPIRETIME + "\n";
        Charset utf8 = Charset.forName("UTF-8");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.isEmpty() ? new byte[1] : SECRETKEY.getBytes(utf8), "HmacSHA256"));
            JSONObject sig = new JSONObject();
            sig.put("TLS.ver", "2.0");
            sig.put("TLS.identifier", userId);
            sig.put("TLS.sdkappid", SDKAPPID);
            sig.put("TLS.expire", EXPIRETIME);
            sig.put("TLS.time", time);
            sig.put("TLS.sig", Base64.encodeToString(mac.doFinal(content.getBytes(utf8)), Base64.NO_WRAP));
            Deflater deflater = new Deflater();
            deflater.setInput(sig.toString().getBytes(utf8));
            deflater.finish();
            byte[] buffer = new byte[2048];
            // deflate returns how many compressed bytes it wrote into the buffer, and copyOf trims
            // the buffer to that length before encoding.
            int length = deflater.deflate(buffer);
            deflater.end();
            // Replaces '+', '/' and '=' with '*', '-' and '_' so the string can travel in a URL.
            return Base64.encodeToString(Arrays.copyOf(buffer, length), Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (JSONException | java.security.GeneralSecurityException e) {
            // Any JSON or crypto failure returns an empty string instead of throwing.
            return "";
        }
    }
}
