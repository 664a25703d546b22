/*
 * Helpers that stand in for the engine and the WeChat app in Robolectric tests. Tests read what
 * the game got from log lines tagged UnityPlayer. Replies come back on background threads, so
 * waitFor keeps sleeping and running the main looper until the expected line shows up.
 */
package com.bravilio.KeepPet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.bravilio.KeepPet.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part under Robolectric: its activity, held by the engine's bridge, and what it
 * receives; and the WeChat app's answer to a login.
 */
public final class Game {

    public static void start() {
        // Builds a real activity through its whole lifecycle and gives it to the engine's bridge,
        // so Manager.getActivity and WXSDK.init find one. Each test calls this first.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs what was posted to the main looper by now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON last sent to the game's method, or null. */
    public static JSONObject received(String method) throws JSONException {
        String json = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith("Manager." + method + " ")) {
                // Lines read as Manager.<method> <json>. For SendWXLoginBack, the 8-character
                // prefix, the 15-character name and the space make 24, leaving the JSON. Later
                // lines overwrite earlier ones, so the last call wins.
                json = item.msg.substring(method.length() + 9);
            }
        }
        return json == null ? null : new JSONObject(json);
    }

    /** Runs what comes in on the main looper until the game's method is called, 10 s at most. */
    public static JSONObject waitFor(String method) throws Exception {
        for (int i = 0; i < 500 && received(method) == null; i++) {
            Thread.sleep(20);
            // Idling after each sleep lets messages posted by background threads, such as network
            // replies, run on the main looper.
            idle();
        }
        return received(method);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** WeChat hands its login answer to WXEntryActivity as the WeChat app does. */
    public static void answerFromWeChat(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send only starts an activity, and Robolectric records its intent instead of launching
        // it. This line builds WXEntryActivity from that intent and runs it through setup.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
