/* Stand-in for the game engine's UnityPlayer (stubs/): only UnitySendMessage, the way Java code answers the game's scripts. */
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each message sent to the engine is logged and kept in {@link #messages} as
 * "object.method(text)", in the order sent, for a run or a test to read.
 */
public class UnityPlayer {

    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * No game object receives it here, unlike in Unity.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        String message = object + "." + method + "(" + text + ")";
        messages.add(message);
        Log.i("UnityPlayer", message);
        System.out.println("UnitySendMessage " + message);
    }
}
