/*
 * Stand-in for the game engine's player bridge (not the engine): it holds the game's activity and
 * logs each message the Java side sends to the game, under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs here, while Unity calls the named method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + " " + message);
    }
}
