// Stand-in for ijkplayer's IjkLibLoader (tv.danmaku.ijk.media.player): the hook a host uses to load the player's native libraries.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
