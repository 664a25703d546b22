/*
 * Runs WeChat's login answer through WXEntryActivity against a local API server. A good code
 * reaches the game with tokens and profile, an expired token is refreshed, and a cancel stops at a
 * toast. The last test checks that getCharset round-trips nicknames.
 */
package com.bravilio.KeepPet.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravilio.KeepPet.Game;
import com.common.sdk.WXSDK;
import com.common.util.NetworkUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wechat.WeChatApiServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private WeChatApiServer server;

    @Before
    public void setUp() throws Exception {
        Game.start();
        WXSDK.init("wx_app", "wx_secret");
        server = new WeChatApiServer("wx_app", "wx_secret");
        // Points NetworkUtil at the local server. tearDown clears the property so it doesn't carry
        // into other test classes.
        System.setProperty(NetworkUtil.WX_API_HOST, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkUtil.WX_API_HOST);
        server.stop();
    }

    /**
     * The server takes this profile and returns a code for it, to be handed in as WeChat's answer.
     */
    private String signIn() throws Exception {
        return server.signIn(new JSONObject().put("nickname", "小明").put("sex", "1").put("province", "广东")
                .put("city", "深圳").put("country", "CN").put("headimgurl", "https://example.com/head.png"));
    }

    @Test
    public void aGoodCodeSendsTheLoginBack() throws Exception {
        Game.answerFromWeChat(BaseResp.ErrCode.ERR_OK, signIn());
        JSONObject login = Game.waitFor("SendWXLoginBack");

        // The tokens are checked only for being present, not for exact values.
        assertTrue(login.getString("openId").length() > 1);
        assertTrue(login.getString("accessToken").length() > 0);
        assertTrue(login.getString("refreshToken").length() > 0);
        assertEquals("小明", login.getString("nickname"));
        assertEquals("https://example.com/head.png", login.getString("headimgurl"));
    }

    @Test
    public void anExpiredTokenIsRefreshed() throws Exception {
        String code = signIn();
        // The server answers no call while this holds it, so the token can't come back while the
        // screen is set up. Once it is back, waiting on the main looper, it expires.
        synchronized (server) {
            Game.answerFromWeChat(BaseResp.ErrCode.ERR_OK, code);
        }
        // Waits up to 10 s for the main looper to have work queued, which is the token reply
        // posted by the background request.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // Expiring the tokens now makes the next call fail on the token and go through
        // REFRESH_TOKEN, as the last assertion checks.
        server.expireTokens();

        assertEquals("小明", Game.waitFor("SendWXLoginBack").getString("nickname"));
        assertTrue(Game.logged("JJJ_WXEntryActivity", "REFRESH_TOKEN"));
    }

    @Test
    public void aCancelShowsAToastAndSendsNothing() throws Exception {
        Game.answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("取消了微信登录", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any stray request time to post, so the null below shows that
        // none was made.
        Thread.sleep(100);
        Game.idle();
        assertNull(Game.received("SendWXLoginBack"));
    }

    @Test
    public void getCharsetGivesTheNicknameBack() throws Exception {
        for (String nickname : new String[] {"小明", "José", "\uD83D\uDE00", "Tom"}) {
            // Each nickname, encoded in the charset getCharset picks and decoded as UTF-8, must
            // come back unchanged. The cases are CJK, accented Latin, a surrogate pair and plain
            // ASCII.
            assertEquals(nickname, new String(nickname.getBytes(WXSDK.getCharset(nickname)), "utf-8"));
        }
        // This builds the misread case, UTF-8 bytes read back as ISO-8859-1, which getCharset must
        // recognize to restore the text.
        String misread = new String("小明".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        assertEquals("小明", new String(misread.getBytes(WXSDK.getCharset(misread)), "utf-8"));
    }
}
