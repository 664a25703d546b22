/*
 * Forwards ad and login results to the game. Each public method sends its JSON string, under its
 * own name, to the game object through the engine's message call. getActivity returns the activity
 * the engine currently holds.
 */
package com.common.manager;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * The bridge to the game: hands out the game's activity and passes each result, a JSON string, on
 * to the game object through the engine's player.
 */
public class Manager {
    private static String TAG = "JJJ_Manager";
    // The game object whose methods, named as the ones below, take the results.
    private static final String GAME_OBJECT = "Manager";

    private static Manager mInstance;

    public static Manager getInstance() {
        if (mInstance == null) {
            mInstance = new Manager();
        }
        return mInstance;
    }

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public void OnSplashAdShowFinished(String json) {
        sendToGame("OnSplashAdShowFinished", json);
    }

    public void OnInterstitialAdShowFinished(String json) {
        sendToGame("OnInterstitialAdShowFinished", json);
    }

    public void OnRewardVideoAdShowFinished(String json) {
        sendToGame("OnRewardVideoAdShowFinished", json);
    }

    public void SendWXLoginBack(String json) {
        sendToGame("SendWXLoginBack", json);
    }

    private static void sendToGame(String method, String json) {
        Log.i(TAG, method + ": " + json);
        // UnitySendMessage calls the named method on the scene object named by GAME_OBJECT; the
        // log line before it records each payload.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, json);
    }
}
