// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the view the Unity scene renders
// into, and the bridge from Java to the scene's scripts). The VR scene is not rebuilt: the view is a
// plain frame that says so, and UnitySendMessage records and prints each message, so that a run
// shows what the scene would have received.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String[]> MESSAGES = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        TextView label = new TextView(context);
        label.setText("Unity scene (stand-in)");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Calls method on the scene's game object with one text argument: recorded and printed here. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    /** Every message sent so far, oldest first, each as {gameObject, method, message}. */
    public static List<String[]> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }
}
