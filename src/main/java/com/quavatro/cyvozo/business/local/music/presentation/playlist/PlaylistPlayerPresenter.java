/*
 * Controls playback of a song list for one PlaylistView. Most methods read and write shared state
 * in the LocalMusicManager singleton (current song, position, start time, paused and playing
 * flags, auto-next and selected tab), so other screens see the same playback. Songs whose source
 * is 1 are looked up among downloaded AccoModels and decrypted when needed before the VideoManager
 * plays the file; other songs pass their album field straight through as the path. play and pause
 * report listening time to MusicTrackReporter and post a BoolHolder on EventBus. setPlaylist must
 * be called before the previous, next, toggle and selection methods, which read the list.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.g.FileDecryptor;
import com.quavatro.cyvozo.business.audio.base.track.MusicTrackReporter;
import com.quavatro.cyvozo.business.local.music.MusicAudioPlayManager;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.room.acco.domain.audio.AudioSettings;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 歌曲列表的播放控制
 */
public class PlaylistPlayerPresenter implements SongActionHandler {
    /**
     * The song last passed to play, and the reference that decides whether a later play resumes or
     * restarts.
     */
    public PlaylistSongModel currentSong;
    /**
     * Position in playlist of the song chosen by playPrevious or playNext, copied into
     * LocalMusicManager's position after each move.
     */
    public int currentIndex;
    /**
     * Shared AudioSettings holding the music gain; attachVideoManager explains how it is reused.
     */
    public AudioSettings gainController;
    private PlaylistView view;
    /**
     * 歌曲列表
     */
    private List<PlaylistSongModel> playlist;
    private VideoManager videoManager;
    private MusicAudioPlayManager audioPlayManager;

    public PlaylistPlayerPresenter(PlaylistView view, VideoManager videoManager) {
        this.view = view;
        if (null != videoManager) {
            attachVideoManager(videoManager);
        }
    }

    public void attachVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        // The AudioSettings lives on LocalMusicManager, so a later presenter reuses the existing
        // instance and its gain. A new one is built around this VideoManager only when none is
        // stored yet.
        gainController = LocalMusicManager.getInstance().getCurrentAcco();
        if (null == gainController) {
            gainController = new AudioSettings(this.videoManager);
            LocalMusicManager.getInstance().setCurrentAcco(gainController);
        }
        // The seek bar starts at the stored gain so the control matches the level already applied.
        view.setSeekBarProgress(gainController.getMusicGain());
    }

    /**
     * Prefers the song held by LocalMusicManager and otherwise falls back to the first playlist
     * entry. When the list is empty, currentSong keeps its old value.
     */
    public void restoreCurrentSong() {
        if (null == LocalMusicManager.getInstance().getCurrentSong()) {
            if (!CollectionUtils.isEmpty(playlist))
                currentSong = playlist.get(0);
        } else {
            currentSong = LocalMusicManager.getInstance().getCurrentSong();
        }
    }

    /**
     * 查找音乐资源文件是否存在
     */
    private AccoModel findPlayableAcco(PlaylistSongModel song) {
        //遍历已下载的文件
        List<AccoModel> accoModels = AccoDownloadManager.getInstance().getDownloadedModels();
        AccoModel tempAcco = null;
        // Matches the song's path against each downloaded track id as text; for example, path "42"
        // matches a model whose track.id is 42. The loop does not stop at a hit, so with
        // duplicates the last match wins.
        for (AccoModel acco : accoModels) {
            if (null == acco || null == acco.track) {
                continue;
            }
            String accoId = String.valueOf(acco.track.id);
            if (song.path.equals(accoId)) {
                tempAcco = acco;
            }
        }
        if (null == tempAcco) {
            return null;
        }
        // Each check after a match returns null on failure; only the not-downloaded case also
        // shows a toast.
        if (!AccoDownloadUtil.isValidModel(tempAcco)) {
            return null;
        }
        if (!AccoDownloadUtil.isDownloaded(tempAcco)) {
            ToastUtils.show("音乐文件不存在");
            return null;
        }
        if (TextUtils.isEmpty(AccoDownloadUtil.getFilePath(tempAcco))) {
            return null;
        }
        return tempAcco;
    }

    /**
     * 播放音乐资源文件
     */
    private void playSongFile(PlaylistSongModel oldSong) {
        final AccoModel acco = findPlayableAcco(oldSong);
        if (null == acco) {
            return;
        }
        // When hasNewUrl is true, the file at filePath is decrypted into decodePath, and an
        // existing decoded file is reused so decryption runs only once. If decoding is impossible
        // or fails, nothing plays.
        final String filePath = AccoDownloadUtil.getFilePath(acco);
        if (AccoDownloadUtil.hasNewUrl(acco)) {
            //歌曲解密后文件
            final String decodePath = AccoDownloadUtil.getDecodePath(acco);
            if (TextUtils.isEmpty(decodePath)) {
                return;
            }
            File decodeFile = new File(decodePath);
            if (decodeFile.exists()) {
                // play calls this before updating currentSong, so this equality compares against
                // the song that was playing before.
                startPlayback(decodePath, oldSong.equals(currentSong));
            } else {
                //先解密再播放
                if (FileDecryptor.decryptFile(new File(filePath), decodePath)) {
                    startPlayback(decodePath, oldSong.equals(currentSong));
                }
            }
        } else {
            startPlayback(filePath, oldSong.equals(currentSong));
        }
    }

    /**
     * 开始播放资源文件音乐
     */
    private void startPlayback(String path, boolean lastSong) {
        // Only a repeat of the current song, while LocalMusicManager's playing flag is set,
        // resumes. Every other case stops whatever is loaded and starts the path from the
        // beginning. Each player call is skipped when no VideoManager is attached.
        try {
            if (lastSong) {
                if (LocalMusicManager.getInstance().isPlaying()) {
                    if (null != videoManager)
                        videoManager.resumeMusic(path);
                } else {
                    if (null != videoManager) {
                        videoManager.stopMusic();
                        videoManager.playMusic(path);
                    }
                }
            } else {
                if (null != videoManager) {
                    videoManager.stopMusic();
                    videoManager.playMusic(path);
                }
            }

            // After an automatic advance, the stored gain is applied to the player once and the
            // flag is cleared, so later manual plays skip this step.
            if (LocalMusicManager.getInstance().isAutoNext()) {
                // 音量重置成自己的大小
                if (null != videoManager)
                    videoManager.setMusicGain(gainController.getMusicGain());
                LocalMusicManager.getInstance().setAutoNext(false);
            }
            // In this class the paused flag is true while music plays, and the playing flag is
            // true after pause(); play and togglePlayback read them that way. Both updates sit
            // inside the try, so a throwing player call leaves the flags unchanged.
            LocalMusicManager.getInstance().setPaused(true);
            LocalMusicManager.getInstance().setPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AssertionError ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Created lazily on first use and dropped by release, after which the next call builds a fresh
     * one.
     */
    private MusicAudioPlayManager getAudioPlayManager(Context context) {
        if (null == audioPlayManager) {
            audioPlayManager = new MusicAudioPlayManager(context);
        }
        return audioPlayManager;
    }

    @Override
    public void playSong(Context context, PlaylistSongModel song) {
        // Plays through MusicAudioPlayManager instead of the VideoManager. Source-1 songs resolve
        // to the downloaded or decrypted file, as in playSongFile, and any failed step leaves url
        // null so nothing plays. Other songs use their album field as the URL.
        String url = null;
        if (song.source == 1) {
            AccoModel acco = findPlayableAcco(song);
            if (null != acco) {
                final String filePath = AccoDownloadUtil.getFilePath(acco);
                if (AccoDownloadUtil.hasNewUrl(acco)) {
                    //歌曲解密后文件
                    final String decodePath = AccoDownloadUtil.getDecodePath(acco);
                    if (TextUtils.isEmpty(decodePath)) {
                        return;
                    }
                    File decodeFile = new File(decodePath);
                    if (decodeFile.exists()
                            || FileDecryptor.decryptFile(new File(filePath), decodePath)) {
                        url = decodePath;
                    }
                } else {
                    url = filePath;
                }
            }
        } else {
            url = song.album;
        }
        if (url != null) {
            getAudioPlayManager(context).playUrl(url);
        }
    }

    @Override
    public void addSong(Context context, PlaylistSongModel song) {
        // Pauses the same MusicAudioPlayManager that playSong uses, creating it first if needed.
        getAudioPlayManager(context).pause();
    }

    /**
     * 开始播放音乐
     */
    public void play(PlaylistSongModel newSong) {
        // If the paused flag shows a song is running, its listening time is reported before
        // switching. For example, a start time of 10,000 ms and a current time of 75,500 ms give
        // (75,500 − 10,000) / 1000 = 65 seconds, truncated by integer division.
        if (LocalMusicManager.getInstance().isPaused()) {
            long start = LocalMusicManager.getInstance().getStartTime();
            long end = System.currentTimeMillis();
            int duration = (int) ((end - start) / 1000);
            MusicTrackReporter.reportMusicPlay(currentSong, RoomManager.ins().roomId, "radio", duration);
        }
        LocalMusicManager.getInstance().setStartTime(System.currentTimeMillis());

        if (null != currentSong) {
            currentSong.checked = true;
        }
        view.setPlaying(true);
        // Source-1 songs go through the downloaded-file lookup; the others hand their album field
        // to startPlayback as the path.
        if (newSong.source == 1) {
            playSongFile(newSong);
        } else {
            startPlayback(newSong.album, newSong.equals(currentSong));
        }
        // Assigned only after playback starts, so the equality checks above still compare against
        // the previous song.
        currentSong = newSong;
        LocalMusicManager.getInstance().setCurrentSong(currentSong);
        EventBus.getDefault().post(new BoolHolder(true));
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Sets the flags so that a later play of the same song calls resumeMusic instead of
        // restarting. The elapsed seconds since the last start time are reported the same way as
        // in play.
        LocalMusicManager.getInstance().setPaused(false);
        LocalMusicManager.getInstance().setPlaying(true);
        view.setPlaying(false);
        if (null != videoManager)
            videoManager.pauseMusic();
        int duration = (int) ((System.currentTimeMillis() - LocalMusicManager.getInstance().getStartTime()) / 1000);
        MusicTrackReporter.reportMusicPlay(currentSong, RoomManager.ins().roomId, "radio", duration);
        if (null != currentSong) {
            currentSong.checked = false;
        }
        EventBus.getDefault().post(new BoolHolder(false));
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Clears both flags, so a later play of the same song restarts it instead of resuming.
        // Unlike pause, it posts no EventBus event.
        LocalMusicManager.getInstance().setPaused(false);
        LocalMusicManager.getInstance().setPlaying(false);
        view.setPlaying(false);
        if (null != videoManager)
            videoManager.stopMusic();
        int duration = (int) ((System.currentTimeMillis() - LocalMusicManager.getInstance().getStartTime()) / 1000);
        MusicTrackReporter.reportMusicPlay(currentSong, RoomManager.ins().roomId, "radio", duration);
        if (null != currentSong) {
            currentSong.checked = false;
        }
    }

    /**
     * Steps back one place and wraps to the last entry when the index falls out of range. For
     * example, currentIndex 0 with five songs gives -1, which becomes 4. The playlist must be
     * non-empty, and currentIndex is stored only after play and the list refresh.
     */
    public void playPrevious() {
        // 上一首
        int index = currentIndex - 1;
        // 下标越界时跳到最后一首
        if (index < 0 || index >= playlist.size()) {
            index = playlist.size() - 1;
        }
        PlaylistSongModel model = playlist.get(index);
        play(model);
        view.setPlaylist(markSelected(model));
        currentIndex = index;
        LocalMusicManager.getInstance().setPosition(currentIndex);
    }

    /**
     * Wraps past the end to the first entry; for example, currentIndex 4 with five songs gives 5,
     * which becomes 0.
     */
    public void playNext() {
        // 下一首
        int index = currentIndex + 1;
        // 循环
        if (index >= playlist.size()) {
            index = 0;
        }
        PlaylistSongModel model = playlist.get(index);
        play(model);
        view.setPlaylist(markSelected(model));
        currentIndex = index;
        LocalMusicManager.getInstance().setPosition(currentIndex);
    }

    /**
     * currentSong must resolve to a song, through restoreCurrentSong if it is null. A true paused
     * flag means something is playing, so it pauses. Otherwise it plays currentSong again, which
     * resumes if pause left the playing flag set.
     */
    public void togglePlayback() {
        if (null == currentSong) {
            restoreCurrentSong();
        }
        // 播放的切换
        view.setPlaying(!currentSong.checked);
        if (LocalMusicManager.getInstance().isPaused()) {
            // 切换成暂停
            pause();
        } else {
            // 切换成播放
            play(currentSong);
        }
        // 列表要刷新
        view.setPlaylist(markSelected(currentSong));
    }

    /**
     * Sets the checked flag of every entry in place, so only entries equal to selectedSong stay
     * checked, and returns the same list. A null selection leaves all flags as they were.
     */
    public List<PlaylistSongModel> markSelected(PlaylistSongModel selectedSong) {
        if (null != selectedSong) {
            for (PlaylistSongModel iterSong : playlist) {
                iterSong.checked = selectedSong.equals(iterSong);
            }
        }
        return playlist;
    }

    /**
     * 调整伴奏音量
     */
    public void setMusicGain(int musicGain) {
        gainController.setMusicGain(musicGain);
    }

    public void setPlaylist(List<PlaylistSongModel> playlist) {
        this.playlist = playlist;
    }

    /**
     * Tab 0 advances with wrap-around, tab 1 replays the same song and tab 3 stops. Any other
     * value, including 2, leaves playback ended.
     */
    public void onPlayCompleted() {
        IKLog.error("onPlayCompleted");
        int tabIndex = LocalMusicManager.getInstance().getSelectedTab();
        switch (tabIndex) {
            case 0:
                // 列表循环
                playNext();
                break;
            case 1:
                // 单曲循环
                play(currentSong);
                break;
            case 3:
                // 停止播放
                stopPlayback();
                view.setPlaying(false);
                break;
            default:
                break;
        }
    }

    /**
     * The audio manager is nulled so getAudioPlayManager can recreate it. The VideoManager gets
     * both release calls, but the field keeps its reference.
     */
    public void release() {
        if (null != audioPlayManager) {
            audioPlayManager.release();
            audioPlayManager = null;
        }
        if (null != videoManager) {
            videoManager.release();
            videoManager.finalRelease();
        }
    }

    /**
     * Clearing currentSong when it is removed makes togglePlayback fall back to
     * restoreCurrentSong; currentIndex is left as it was.
     */
    public List<PlaylistSongModel> removeSong(PlaylistSongModel song) {
        playlist.remove(song);
        if(song.equals(currentSong)){
            currentSong = null;
        }
        return playlist;
    }
}
