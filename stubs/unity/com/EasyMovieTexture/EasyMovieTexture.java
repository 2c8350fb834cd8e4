// Stand-in for the Unity video-texture plugin's Android class (its player runs inside the Unity
// scene, which is not rebuilt): it holds the stream address the bridge hands to the player.
package com.EasyMovieTexture;

public class EasyMovieTexture {
    /** The address of the stream the Unity scene plays next. */
    public static String url;
}
