/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt): UnitySendMessage prints each
 * message on one line and keeps it, so that the example and the tests can read what Unity received.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /**
     * Every message received, oldest first, each as {object, method, message}.
     */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("Unity <- " + object + "." + method + "(" + message + ")");
        messages.add(new String[]{object, method, message});
    }
}
