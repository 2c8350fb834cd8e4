/*
 * Stand-in for the media engine's native libraries (libMediaSdk.so, ijkplayer, Kronos and the rest
 * that com.quavatro.meelivevideo.VideoEngine loads), which are not here: the engine is a renderer
 * and encoder and is not rebuilt. Robolectric runs this in place of VideoEngine.loadLibraries
 * (robolectric.properties: shadows); the engine's native calls are answered by the other shadows
 * in this folder (SDKToolkit, VideoEffect, AudioSender, InkeNetInspector). The engine's classes
 * whose native calls only report or tune and answer nothing the app reads (QualityAssurancePoly,
 * the quality reporter) are only instrumented (robolectric.properties: instrumentedPackages),
 * which makes each of those calls do nothing and answer its type's empty value.
 */
package mediaengine.standin;

import com.quavatro.meelivevideo.VideoEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoEngine.class)
public class ShadowVideoEngine {

    /** There is no native library to load: the stand-ins answer the engine's calls. */
    @Implementation
    protected static void loadLibraries() {
    }
}
