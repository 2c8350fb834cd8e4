/*
 * Shows a bottom-anchored dialog that lists the room's playlist and controls playback through a
 * bound VideoManager. The playlist and playback state live in the LocalMusicManager singleton, so
 * the song, position, play mode and gain survive between dialog instances. A PlaylistLoadPresenter
 * answers loads through onPlaylistReady or onPlaylistEmpty, and list taps come back through
 * onSongPlayed and onSongDeleted. Dispatcher messages add or reload songs, and an EventBus
 * ValueHolder drives automatic advancing. The manager flags are read oddly: after startMusic
 * isPaused is true and isPlaying false, after pauseSong the reverse, and after stopSong both are
 * false.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.g.FileDecryptor;
import com.quavatro.cyvozo.business.audio.base.track.MusicTrackReporter;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.business.room.acco.domain.audio.AudioSettings;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.shortvideo.model.ValueHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoManager;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class AudioRoomPlaylistDialog extends CommonDialog implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PlaylistAdapter.ItemActionListener, PlaylistCallback {
    private PlaylistLoadPresenter presenter;
    private PlaylistAdapter adapter;
    private RecyclerView playlistView;
    private SeekBar seekBar;
    private LinearLayout operContainer;
    private ImageView addButton;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView playModeButton;
    private TextView addButtonText;
    private TextView addTipText;
    /**
     * Last seek bar value the user dragged to, reapplied as music gain when the drag ends.
     */
    private int progress;
    private VideoManager videoManager;
    private int playMode = 0;// 0:列表循环   1:单曲循环  2:随机
    private PlaylistSongModel currentSong;
    /**
     * Index into songList of the current song, mirrored into LocalMusicManager's position after
     * every navigation.
     */
    private int currentIndex;
    /**
     * Same list the manager holds after setPlaylist; the adapter is given this data and the prev,
     * next and random steps index into it.
     */
    private ArrayList<PlaylistSongModel> songList;
    /**
     * Shared gain settings taken from or stored into LocalMusicManager; stays null until
     * bindVideoManager runs, and the seek bar callbacks dereference it.
     */
    private AudioSettings musicGain;
    private Context context;

    /**
     * Views are bound before the presenter loads, because the load callbacks toggle visibility and
     * build the adapter on these views. The play mode is read back from the manager's selected tab
     * so the icon matches the mode chosen in an earlier dialog.
     */
    public AudioRoomPlaylistDialog(Context context) {
        super(context, R.style.ShortVideoReportDialog);
        setContentView(R.layout.audio_room_playlist);
        initViews();
        this.context = context;
        presenter = new PlaylistLoadPresenter(this);
        presenter.loadPlaylist();
        registerListeners();
        playMode = LocalMusicManager.getInstance().getSelectedTab();
        updatePlayModeIcon();
        LocalMusicManager.getInstance().setRoomId(RoomManager.ins().roomId);

    }

    /**
     * Full-width, content-height window pinned to the bottom, closing on an outside touch; an
     * owner activity is set only when the given context is an Activity.
     */
    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Must be called before the user touches the seek bar. A gain object already in the manager is
     * reused; otherwise a new one wraps this VideoManager and becomes the shared one.
     */
    public void bindVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        musicGain=LocalMusicManager.getInstance().getCurrentAcco();
        if(musicGain==null) {
            musicGain = new AudioSettings(this.videoManager);
            LocalMusicManager.getInstance().setCurrentAcco(musicGain);
        }
        // The seek bar is fixed to 0..100 and set from the stored gain; this programmatic change
        // is skipped by onProgressChanged because fromUser is false.
        seekBar.setMax(100);
        seekBar.setProgress(musicGain.getMusicGain());
    }

    /**
     * Maps play mode 0, 1 and 2 to their icons; any other value leaves the icon as it was.
     */
    private void updatePlayModeIcon() {
        switch (playMode) {
            case 0:
                playModeButton.setImageResource(R.drawable.playlist_list_cycle);

                break;
            case 1:
                playModeButton.setImageResource(R.drawable.playlist_single_cycle);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.playlist_random);
                break;

        }
    }

    protected void initViews() {
        playlistView = findViewById(R.id.playlist);
        playlistView.setHasFixedSize(true);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        playlistView.setLayoutManager(layoutManager);
        seekBar =  findViewById(R.id.playlist_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        operContainer = findViewById(R.id.playlist_oper_container);
        addButton = findViewById(R.id.playlist_add);
        addButton.setOnClickListener(this);
        prevButton = findViewById(R.id.playlist_pre);
        prevButton.setOnClickListener(this);
        playButton = findViewById(R.id.playlist_play);
        playButton.setOnClickListener(this);
        nextButton =  findViewById(R.id.playlist_next);
        nextButton.setOnClickListener(this);
        playModeButton = findViewById(R.id.playlist_play_mode);
        playModeButton.setOnClickListener(this);
        addButtonText = findViewById(R.id.playlist_add_btn);
        addButtonText.setOnClickListener(this);
        addTipText = findViewById(R.id.playlist_add_tip);
    }

    /**
     * Applies the last user value once more when the drag ends; onProgressChanged has already
     * applied each step along the way.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        musicGain.setMusicGain(progress);


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores changes made in code, such as the initial setProgress in bindVideoManager, so
        // only user drags alter the gain.
        if (!fromUser) {
            return;
        }
        this.progress = progress;
        musicGain.setMusicGain(this.progress);
    }

    /**
     * Hides the empty-state prompt, then stores the list in the manager and reads it back, so
     * songList and the manager share one list. A new adapter is built on each reload, and the
     * current song is restored last because marking it needs both songList and the adapter.
     */
    @Override
    public void onPlaylistReady(ArrayList<PlaylistSongModel> list) {
        addButtonText.setVisibility(View.GONE);
        addTipText.setVisibility(View.GONE);
        playlistView.setVisibility(View.VISIBLE);
        operContainer.setVisibility(View.VISIBLE);
        LocalMusicManager.getInstance().setPlaylist(list);
        songList = LocalMusicManager.getInstance().getPlaylist();
        adapter = new PlaylistAdapter(context, this);
        adapter.setData(list);
        playlistView.setAdapter(adapter);
        restoreCurrentSong();
    }

    /**
     * With no current song in the manager, the first song is chosen at index 0 without marking it;
     * an empty list leaves currentSong as it was. Otherwise the manager's song and position are
     * restored and its row is checked.
     */
    private void restoreCurrentSong() {
        if (LocalMusicManager.getInstance().getCurrentSong() == null) {
            if (!CollectionUtils.isEmpty(songList)) {
                currentSong = songList.get(0);
            }
            currentIndex = 0;
        } else {
            currentSong = LocalMusicManager.getInstance().getCurrentSong();
            currentIndex = LocalMusicManager.getInstance().getPosition();
            markCurrentSong(currentSong);

        }
        updatePlayButton();
    }

    /**
     * INVISIBLE rather than GONE keeps the list and controls taking up space while the add prompt
     * shows.
     */
    @Override
    public void onPlaylistEmpty() {
        playlistView.setVisibility(View.INVISIBLE);
        operContainer.setVisibility(View.INVISIBLE);
        addButtonText.setVisibility(View.VISIBLE);
        addTipText.setVisibility(View.VISIBLE);
    }

    /**
     * Both add views open local music; the report gets true only for the icon button, so the two
     * entry points can be told apart.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playlist_add || id == R.id.playlist_add_btn) {
            DMGT.gotoLocalMusic(context);
            MusicTrackReporter.reportMusicAdd(v.getId() == R.id.playlist_add);
        } else if (id == R.id.playlist_pre) {
            if (playMode == 2) {
                playRandom();
            } else {
                playPrevious();
            }
        } else if (id == R.id.playlist_play) {
            // isPaused true means a song is playing (startMusic sets it), so this branch pauses
            // and refreshes the rows.
            if(LocalMusicManager.getInstance().isPaused()){
                pauseSong();
                MusicTrackReporter.reportMusicStop(currentSong);
                adapter.notifyDataSetChanged();
            }else {
                // When nothing is current, the first song of the list is picked before playing;
                // markCurrentSong then needs songList and the adapter to be ready.
                if(currentSong==null){
                    restoreCurrentSong();
                }
                playSong(currentSong);
                markCurrentSong(currentSong);
            }
        } else if (id == R.id.playlist_next) {
            if (playMode == 2) {
                playRandom();
            } else {
                playNext();
            }
        } else if (id == R.id.playlist_play_mode) {
            switchPlayMode(playMode);
        }
    }

    /**
     * Handles all three registered message codes. Code 3009 carries an AccoModel to add as an
     * online song; 3008 and 3097 only reload the playlist.
     */
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void handleMessage(int what, int send_status, int code, Object payload) {
            if (what != 3009) {
                reloadPlaylist();
            } else {
                AccoModel model = (AccoModel) payload;
                IKLog.debug("AudioMusic Track AudioRoomPlaylistDialog playListChanged what=" + what + " obj=" + payload);
                final PlaylistSongModel song = new PlaylistSongModel();
                // The track id goes into path, which playOnlineTrack later matches against
                // downloaded models. The decrypted file path goes into album, the audio length
                // into addTime and the create time into size. Source 1 marks the song as online.
                song.path = String.valueOf(model.track.id);
                song.title = model.track.name;
                song.artist = model.track.singer != null ? model.track.singer.name : "";
                song.album = AccoDownloadUtil.getDecodePath(model);
                song.addTime = model.track.audio != null ? model.track.audio.length : 0;
                song.source = 1;
                song.size= model.createTime;
                LocalMusicManager.getInstance()
                        .addSong(song)
                        .doOnNext(new Action1() {
                            @Override
                            public void call(Object o) {
                                // The addSong emission is cast to Integer. After adding, a toast
                                // shows, the addition is reported for this room and the list
                                // reloads, so the new song shows up through onPlaylistReady.
                                onAdded((Integer) o);
                            }

                            public void onAdded(Integer res) {
                                IKLog.debug("AudioMusic Track AudioRoomPlaylistDialog 已添加至歌单 res=" + res);
                                ToastUtils.show("已添加至歌单");
                                MusicTrackReporter.reportMusicPlus(song, RoomManager.ins().roomId, "radio");
                                reloadPlaylist();
                            }
                        }).subscribe(new DefaultSubscriber("PlaylistDataManager.getInstance().insertRecord()"));
            }
        }
    };

    /**
     * Reloads go through the presenter, so the result comes back through onPlaylistReady or
     * onPlaylistEmpty.
     */
    private void reloadPlaylist() {
        if (presenter != null) {
            presenter.loadPlaylist();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * The same listener is registered for all three codes. The isRegistered check keeps a second
     * register call on the EventBus from being made for this dialog.
     */
    private void registerListeners() {
        MessageDispatcher.getInstance().register(3009, messageListener);
        MessageDispatcher.getInstance().register(3008, messageListener);
        MessageDispatcher.getInstance().register(3097, messageListener);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Public, and not called by this class's dismiss, so the owner has to call it to detach the
     * dispatcher and EventBus listeners.
     */
    public void unregisterListeners() {
        MessageDispatcher.getInstance().unregister(3009, messageListener);
        MessageDispatcher.getInstance().unregister(3008, messageListener);
        MessageDispatcher.getInstance().unregister(3097, messageListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Only a ValueHolder whose value is 2 advances playback. Mode 0 moves to the next song with
     * wrap-around, mode 1 replays the current song and mode 2 picks a random one.
     */
    public void onEventMainThread(final ValueHolder event) {
        if (event.value == 2) {
            switch (playMode) {
                case 0:// 列表循环
                    playNext();
                    break;
                case 1:// 单曲循环
                    playSong(currentSong);
                    break;
                case 2:// 随机
                    playRandom();
                    break;
            }

        }

    }

    /**
     * Cycles 0 to 1, 1 to 2, and 2 to 0. Each step saves the mode in the manager, swaps the icon
     * and shows a toast; an unknown value changes nothing.
     */
    private void switchPlayMode(int playMode) {
        switch (playMode) {
            case 0:
                this.playMode = 1;
                LocalMusicManager.getInstance().setSelectedTab(this.playMode);
                playModeButton.setImageResource(R.drawable.playlist_single_cycle);
                ToastUtils.show(Toast.makeText(context, context.getResources().getString(R.string.audio_playlist_single_cycle), Toast.LENGTH_SHORT));
                break;
            case 1:
                this.playMode = 2;
                LocalMusicManager.getInstance().setSelectedTab(this.playMode);
                playModeButton.setImageResource(R.drawable.playlist_random);
                ToastUtils.show(Toast.makeText(context, context.getResources().getString(R.string.audio_playlist_random), Toast.LENGTH_SHORT));
                break;
            case 2:
                this.playMode = 0;
                LocalMusicManager.getInstance().setSelectedTab(this.playMode);
                playModeButton.setImageResource(R.drawable.playlist_list_cycle);
                ToastUtils.show(Toast.makeText(context, context.getResources().getString(R.string.audio_playlist_list_cycle), Toast.LENGTH_SHORT));
                break;
        }

    }

    /**
     * Tapping the row that is already checked while it plays pauses it. Any other tap records the
     * position and plays that row.
     */
    @Override
    public void onSongPlayed(PlaylistSongModel item, int position) {
        if (item==null) {
            return;
        }
        if (item.checked && LocalMusicManager.getInstance().isPaused()) {
            pauseSong();
        } else {
            currentIndex = position;
            LocalMusicManager.getInstance().setPosition(currentIndex);
            playSong(item);
        }
    }

    @Override
    public void onSongDeleted(PlaylistSongModel item) {
        if (item!=null) {
            // Deleting the current song stops playback and resets the manager. The reload that
            // follows runs always, so restoreCurrentSong picks whatever song the manager then
            // holds, or the first one.
            if (item.equals(currentSong)) {
                stopSong();
                currentSong = null;
                LocalMusicManager.getInstance().reset();
            }
        }
        if (null!=presenter) {
            presenter.loadPlaylist();
        }
    }

    /**
     * Playback time is reported for the outgoing currentSong only if something was playing. For
     * example, a start time of 10,000 ms and a now of 75,500 ms gives (75500-10000)/1000 = 65
     * seconds. The start time is then reset for the new song.
     */
    private void playSong(PlaylistSongModel item) {
        if (LocalMusicManager.getInstance().isPaused()) {
            long startTime = LocalMusicManager.getInstance().getStartTime();
            long now = System.currentTimeMillis();
            int playTimeSec = (int) ((now - startTime) / 1000);
            MusicTrackReporter.reportMusicPlay(currentSong, RoomManager.ins().roomId, "radio", playTimeSec);
        }
        LocalMusicManager.getInstance().setStartTime(System.currentTimeMillis());
        playButton.setImageResource(R.drawable.playlist_pause);
        // Source 1 songs are resolved among downloaded models by id; other songs play from the
        // local file path held in album, and are skipped quietly if that file is missing.
        if (item.source ==1) {
                playOnlineTrack(item);
        } else {
            File file = new File(item.album);
            if (file.exists()) {
                // currentSong is compared before it is reassigned, so true means the same song is
                // being played again and may be resumed.
                startMusic(item.album,currentSong.equals(item));
            }
        }
        // currentSong and the manager are updated, and BoolHolder(true) is posted, even when no
        // file was found and nothing started.
        currentSong = item;
        LocalMusicManager.getInstance().setCurrentSong(currentSong);
        EventBus.getDefault().post(new BoolHolder(true));
    }

    /**
     * For the same song, a false isPlaying restarts from the beginning; true, which pauseSong
     * sets, resumes. A different song is always stopped and restarted.
     */
    private void startMusic(String file,boolean hasPlayed){
        if(hasPlayed) {
            if (!LocalMusicManager.getInstance().isPlaying()) {
                if (null != videoManager) {
                    videoManager.stopMusic();
                    videoManager.playMusic(file);
                }
            } else {
                if (null != videoManager) {
                    videoManager.resumeMusic(file);
                }
            }
        }else {
            if (null != videoManager) {
                videoManager.stopMusic();
                videoManager.playMusic(file);
            }
        }

        // Gain is pushed to the VideoManager only when the manager's auto-next flag is set, and
        // the flag is cleared so this happens once.
        if(LocalMusicManager.getInstance().isAutoNext()) {
            if (null != videoManager) {
                videoManager.setMusicGain(musicGain.getMusicGain());
            }
            LocalMusicManager.getInstance().setAutoNext(false);
        }
        // These two flags mark the song as playing for isPaused checks in onClick, onSongPlayed,
        // playSong and updatePlayButton.
        LocalMusicManager.getInstance().setPaused(true);
        LocalMusicManager.getInstance().setPlaying(false);

    }

    /**
     * The flags go to the state startMusic treats as resumable, the music pauses, and the time
     * since the last start is reported before BoolHolder(false) is posted.
     */
    private void pauseSong() {
        LocalMusicManager.getInstance().setPaused(false);
        LocalMusicManager.getInstance().setPlaying(true);
        playButton.setImageResource(R.drawable.playlist_play);
        if (null != videoManager) {
            videoManager.pauseMusic();
        }
        long startTime = LocalMusicManager.getInstance().getStartTime();
        long now = System.currentTimeMillis();
        int playTimeSec = (int) ((now - startTime) / 1000);
        MusicTrackReporter.reportMusicPlay(currentSong, RoomManager.ins().roomId, "radio", playTimeSec);
        EventBus.getDefault().post(new BoolHolder(false));
    }

    /**
     * Clears both flags, so a later startMusic on the same song restarts it instead of resuming.
     * Time is reported as in pauseSong, but no BoolHolder is posted.
     */
    private void stopSong() {
        LocalMusicManager.getInstance().setPaused(false);
        LocalMusicManager.getInstance().setPlaying(false);
        playButton.setImageResource(R.drawable.playlist_play);
        if (null != videoManager) {
            videoManager.stopMusic();
        }
        long startTime = LocalMusicManager.getInstance().getStartTime();
        long now = System.currentTimeMillis();
        int playTimeSec = (int) ((now - startTime) / 1000);
        MusicTrackReporter.reportMusicPlay(currentSong, RoomManager.ins().roomId, "radio", playTimeSec);
    }

    /**
     * Wraps to the last song when stepping back from 0, and also when currentIndex is past the end
     * after the list shrank. With 5 songs and currentIndex 0 this plays index 4. songList must not
     * be empty.
     */
    private void playPrevious() {
        int index = currentIndex - 1;
        if (index < 0 || index >= songList.size()) {
            index = songList.size() - 1;
        }
        PlaylistSongModel item = songList.get(index);
        playSong(item);
        markCurrentSong(item);
        currentIndex = index;
        LocalMusicManager.getInstance().setPosition(currentIndex);
    }

    /**
     * Wraps past the end to the first song; with 5 songs and currentIndex 4 it plays index 0.
     */
    private void playNext() {
        int index = currentIndex + 1;
        if (index >= songList.size()) {
            index = 0;
        }
        PlaylistSongModel item = songList.get(index);
        playSong(item);
        markCurrentSong(item);
        currentIndex = index;
        LocalMusicManager.getInstance().setPosition(currentIndex);
    }

    /**
     * Sets the checked flag on exactly the songs equal to the given one and rebinds the adapter,
     * so the adapter must already exist.
     */
    private void markCurrentSong(PlaylistSongModel song) {
        for (PlaylistSongModel item : songList) {
            item.checked = song.equals(item);
        }
        adapter.setData(songList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the pause icon while a song is playing (isPaused true), otherwise the play icon.
     */
    private void updatePlayButton() {
        if (LocalMusicManager.getInstance().isPaused()) {
            playButton.setImageResource(R.drawable.playlist_pause);
        } else {
            playButton.setImageResource(R.drawable.playlist_play);

        }
    }

    /**
     * Picks an index in 0..size-1; nextInt throws when the list is empty.
     */
    private int randomIndex() {
        int randomEnd = songList.size();
        Random random = new Random();
        return random.nextInt(randomEnd);
    }

    private void playRandom() {
        int index = randomIndex();
        // Avoids an immediate repeat by bumping and wrapping. With 3 songs, current 2 and a draw
        // of 2 it plays index 0. With 1 song the bump wraps back to 0 and the same song replays.
        if (index == currentIndex) {
            index++;
        }
        if (index >= songList.size()) {
            index = 0;
        }
        PlaylistSongModel item = songList.get(index);
        playSong(item);
        markCurrentSong(item);
        currentIndex = index;
        LocalMusicManager.getInstance().setPosition(currentIndex);
        playlistView.scrollToPosition(index);
    }

    /**
     * Finds the downloaded model whose track id equals the song's path. The loop does not break,
     * so the last match wins. An invalid or missing match, or an empty file path, ends it without
     * feedback.
     */
    private void playOnlineTrack(PlaylistSongModel item) {
        AccoModel target = null;
        for(AccoModel model:AccoDownloadManager.getInstance().getDownloadedModels()){
            if (model == null || model.track == null) {
                continue;
            }
            if(item.path.equals(String.valueOf(model.track.id))){
                target=model;
            }
        }
        if (target == null) {
            return;
        }
        if (!AccoDownloadUtil.isValidModel(target)) {
            return;
        }
        // Only this case tells the user, with a toast that the music file does not exist.
        if (!AccoDownloadUtil.isDownloaded(target)) {
            // 文件不存在
            ToastUtils.show("音乐文件不存在");
            return;
        }
        String path = AccoDownloadUtil.getFilePath(target);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 老文件不需要解密
        if (AccoDownloadUtil.hasNewUrl(target)) {
            // 需要把解密后的文件路径传入
            String decodePath = AccoDownloadUtil.getDecodePath(target);
            // Models with a new URL play from a decrypted copy: an existing copy is reused,
            // otherwise the downloaded file is decrypted into decodePath first. If decryption
            // fails, nothing plays.
            if (TextUtils.isEmpty(decodePath)) {
                return;
            }
            File decodeFile = new File(decodePath);
            if (decodeFile.exists()) {
                // 直接传入解密文件
                startMusic(decodePath,currentSong.equals(item));
                return;
            }
            boolean decrypted = FileDecryptor.decryptFile(new File(path), decodePath);
            if (decrypted) {
                try {
                    startMusic(decodePath,currentSong.equals(item));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (AssertionError ex) {
                    ex.printStackTrace();
                }
            }
        } else {

            // Failures while starting playback, including an AssertionError, are caught and
            // printed, so the dialog keeps running.
            try {
                startMusic(path,currentSong.equals(item));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (AssertionError ex) {
                ex.printStackTrace();
            }

        }
    }

}
