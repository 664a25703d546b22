/*
 * Keeps the WeChat settings that init stores for the login. Before init, the id and secret read as
 * empty strings and the API as null. init builds the API from the game's activity, so that
 * activity must exist.
 */
package com.common.sdk;

import com.common.manager.Manager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Holds the WeChat app id, secret and API. The game calls init once, before any login.
 */
public class WXSDK {
    private static String mAppId = "";
    private static String mAppSecret = "";
    private static IWXAPI mWxApi;

    public static void init(String appId, String appSecret) {
        mAppId = appId;
        mAppSecret = appSecret;
        mWxApi = WXAPIFactory.createWXAPI(Manager.getActivity(), appId, true);
        mWxApi.registerApp(appId);
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getAppSecret() {
        return mAppSecret;
    }

    public static IWXAPI getWxApi() {
        return mWxApi;
    }

    /**
     * Names the charset that gives back the bytes the text came from, so that decoding them as
     * UTF-8 gives the right text: ISO-8859-1 when the text is UTF-8 bytes read as ISO-8859-1,
     * UTF-8 for text that is already decoded.
     */
    public static String getCharset(String s) {
        // Any character above the ISO-8859-1 range, such as CJK text or a surrogate pair, means
        // the text is already decoded.
        if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(s)) {
            return "utf-8";
        }
        try {
            // The strict decoder throws on malformed UTF-8. Misread UTF-8 re-encodes to valid
            // bytes and passes. Text with é gives a lone 0xE9 byte and falls to utf-8. Plain ASCII
            // passes, and its bytes are the same in both charsets.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1)));
            return "ISO-8859-1";
        } catch (CharacterCodingException e) {
            return "utf-8";
        }
    }
}
