// Stand-in for Unity's player, which is not rebuilt here: it prints each message that the plugin
// sends to a GameObject as one line, GameObject.Method(message), to standard output.
package com.unity3d.player;

public class UnityPlayer {
    /**
     * Unity calls the method on that GameObject, but in this stub nothing receives the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + "." + method + "(" + message + ")");
    }
}
