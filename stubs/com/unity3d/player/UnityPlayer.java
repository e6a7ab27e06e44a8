// Stand-in for the Unity engine's UnityPlayer, written for this project: UnitySendMessage prints
// one line per message ("UnitySendMessage <object> <method> <json>") and keeps every message so
// tests and the start runner can read what the Java side sent to the game.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String[]> SENT = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (SENT) {
            SENT.add(new String[]{obj, method, msg});
        }
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
    }

    /**
     * Every message sent so far, oldest first, each as {object, method, message}. A copy.
     */
    public static List<String[]> sentMessages() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    /**
     * Forgets the messages sent so far (for tests that share one class loader).
     */
    public static void clearSentMessages() {
        synchronized (SENT) {
            SENT.clear();
        }
    }
}
