/*
 * Plays one looping stream through a single VideoPlayer that is created on the first setSource and
 * reset on later calls. The listener is stored so that it is attached even to a player created
 * after setEventListener. stopAndGetPosition and release both clear the paused flag, and release
 * drops the player so the next setSource builds a new one.
 */
package com.quavatro.cyvozo.business.private_fm;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class FmAudioPlayManager {
    private Context context;
    private VideoPlayer player = null;
    private String dataSource;
    private boolean paused = false;
    /**
     * Kept so that setSource can attach it to a newly created or reset player.
     */
    VideoEvent.EventListener listener;
    public FmAudioPlayManager(Context context) {
        this.context = context;
    }
    public void setEventListener( VideoEvent.EventListener listener ){
        this.listener = listener;
        if ( listener != null && player != null ) {
            player.setEventListener(listener);
        }
    }
    public void setSource(String dataSource){
        this.dataSource = dataSource;
        // The first call creates a looping player; later calls reset the existing one before the
        // new URL is set.
        if (player == null) {
            player = new VideoPlayer(context);
            player.setLoopPlay(true);
        } else {
            player.reset();
        }
        if ( listener != null ){
            player.setEventListener(listener);
        }
        // An empty or null source leaves the player reset with no stream URL.
        if ( TextUtils.isEmpty( this.dataSource )){
            return ;
        }
        player.setStreamUrl( this.dataSource , false);
    }
    public void setVolume(float volume){
        if(player != null){
            player.setVolume( volume );
        }
    }
    public void resume() {
        if (player != null) {
            // When paused is set, playback resumes through the underlying ijk player; otherwise it
            // starts through VideoPlayer.
            if(paused) {
                player.ijkMediaPlayer.start();
                paused = false;
            }else {
                player.start();
            }
        }
    }
    /**
     * 停止播放并返回播放的位置
     */
    public long stopAndGetPosition() {
        long timestamp;
        if (player != null) {
           paused = false;
           // The position is read before stopping, and the time stop takes is added on: 10000 ms
           // with a 30 ms stop returns 10030.
           timestamp  = player.ijkMediaPlayer.getCurrentPosition();
           try{
               long startTime = SystemClock.uptimeMillis();  // 开始停止播放器的时间戳
               player.stop();  // 播放器停止需要一点时间
               long endTime = SystemClock.uptimeMillis(); // 结束播放器的时间戳
               timestamp += (endTime - startTime);
           }catch (Exception e){
               e.printStackTrace();
               timestamp += 0;
           }
           return  timestamp;
        }
        // Returns 0 when there is no player.
        return  0;
    }
    public void release() {
        if (player != null) {
            paused = false;
            try{
                player.stop();
                player.release();
                // Nulled only if stop and release both complete without throwing.
                player = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
