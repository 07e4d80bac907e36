// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (only the members the SDK calls).
// UnitySendMessage prints each reply and keeps it in messages, so a host can read the replies.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each reply as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity instead invokes the named method on the named scene GameObject.
        messages.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + "." + method + " : " + message);
    }
}
