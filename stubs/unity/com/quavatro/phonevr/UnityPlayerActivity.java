// Stand-in for the activity of the Unity export that shows the VR scene (MainActivity opens it). It
// shows the UnityPlayer stand-in full screen; the scene itself is not rebuilt.
package com.quavatro.phonevr;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
