/*
 * Stand-in for WeChat's sign-in API server (not WeChat's): answers the OAuth calls of a WeChat
 * login on 127.0.0.1, from the request and what was signed in. signIn stands for a user approving
 * the login in the WeChat app.
 */
package wechat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatApiServer {
    private final String appId;
    private final String appSecret;
    private final HttpServer server;
    private final Map<String, JSONObject> profileByCode = new HashMap<>();
    private final Map<String, JSONObject> profileByOpenId = new HashMap<>();
    private final Map<String, String> openIdByAccessToken = new HashMap<>();
    private final Map<String, String> openIdByRefreshToken = new HashMap<>();

    public WeChatApiServer(String appId, String appSecret) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()))
                            .toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** Scheme, host and port of the server, to put in place of WeChat's. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user approves the login: returns a one-time code for the profile (nickname, sex, ...). */
    public synchronized String signIn(JSONObject profile) {
        String code = UUID.randomUUID().toString();
        profileByCode.put(code, profile);
        return code;
    }

    /** Every access token handed out so far stops being live; refresh tokens still work. */
    public synchronized void expireTokens() {
        openIdByAccessToken.clear();
    }

    private synchronized JSONObject answer(String path, Map<String, String> query) throws JSONException {
        boolean live = query.get("openid") != null && query.get("openid").equals(openIdByAccessToken.get(query.get("access_token")));
        switch (path) {
            case "/sns/oauth2/access_token":
                // The grant_type parameter is never read, unlike WeChat, which requires
                // authorization_code for this call and refresh_token for a refresh.
                if (!appId.equals(query.get("appid")) || !appSecret.equals(query.get("secret"))) {
                    return error(40125, "invalid appid or secret");
                }
                JSONObject profile = profileByCode.remove(query.get("code"));
                if (profile == null) {
                    return error(40029, "invalid code");
                }
                String openId = "o" + UUID.randomUUID().toString().replace("-", "");
                profileByOpenId.put(openId, profile);
                String refreshToken = UUID.randomUUID().toString();
                openIdByRefreshToken.put(refreshToken, openId);
                return tokens(openId, refreshToken);
            case "/sns/oauth2/refresh_token":
                String refreshed = openIdByRefreshToken.get(query.get("refresh_token"));
                if (!appId.equals(query.get("appid")) || refreshed == null) {
                    return error(40030, "invalid refresh_token");
                }
                return tokens(refreshed, query.get("refresh_token"));
            case "/sns/auth":
                return live ? error(0, "ok") : error(42001, "access_token expired");
            case "/sns/userinfo":
                if (!live) {
                    return error(42001, "access_token expired");
                }
                JSONObject info = new JSONObject(profileByOpenId.get(query.get("openid")).toString());
                return info.put("openid", query.get("openid"));
            default:
                return error(40066, "invalid url");
        }
    }

    private JSONObject tokens(String openId, String refreshToken) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        openIdByAccessToken.put(accessToken, openId);
        // expires_in is always 7200, but no token here ever runs out by time. Only expireTokens
        // ends access tokens, and refresh tokens never end. In WeChat, an access token lapses
        // after the given seconds and a refresh token lapses in time too.
        return new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                .put("refresh_token", refreshToken).put("openid", openId).put("scope", "snsapi_userinfo");
    }

    private static JSONObject error(int errcode, String errmsg) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", errmsg);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
