/*
 * Forwards a message string to a named method on a named Unity game object with one static call
 * and keeps no state.
 */
package com.solnevik.core;

import com.unity3d.player.UnityPlayer;

/**
 * 向Unity发送消息（UnitySendMessage）
 */
public class UnityPlayerBridge {

    public static void sendMsg(String object, String method, String message) {
        UnityPlayer.UnitySendMessage(object, method, message);
    }
}
