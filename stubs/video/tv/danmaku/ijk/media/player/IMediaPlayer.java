// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player), part of a native player that Maven Central does not serve.
// Only the members the video part calls.
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /** The player's own messages: msg.what is the message type, msg.arg1/arg2 its values. */
    interface OnInkeMessageListener {
        void onMessage(Message msg, Object obj);
    }

    interface OnInfo2Listener {
        boolean onInfo(int arg1, int arg2, int arg3, Object obj);
    }
}
