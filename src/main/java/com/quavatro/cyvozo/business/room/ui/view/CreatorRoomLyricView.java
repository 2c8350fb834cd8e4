/*
 * Plays a downloaded accompaniment through VideoManager and shows its lyrics in a KTVLyricView,
 * with effect, close and change-song buttons. After setVideoManager supplies the player and
 * registerListeners subscribes to dispatcher messages 3009, 3011 and 3013, a 3009 message carrying
 * an AccoModel stops any current track, marks the view active and goes to handleAcco. handleAcco
 * validates the model, then either plays without lyrics or fetches lyric bytes through LrcLoader.
 * prepareAcco plays the file, decrypting it first when the model has a new URL, and parses LRC or
 * DRC lyrics for display. stopAcco undoes this and resets voice gain and environment.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.g.FileDecryptor;
import com.quavatro.cyvozo.business.room.acco.domain.audio.AudioSettings;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.business.room.acco.domain.drc.DrcParser;
import com.quavatro.cyvozo.business.room.acco.domain.lrc.LrcLoader;
import com.quavatro.cyvozo.business.room.acco.domain.lrc.LrcParser;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.entity.DRCModel;
import com.quavatro.cyvozo.business.room.entity.LRCModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.EqDialog;
import com.quavatro.cyvozo.business.shortvideo.model.ValueHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.meelivevideo.VideoManager;
import de.greenrobot.event.EventBus;

import java.io.File;

public class CreatorRoomLyricView extends CustomBaseViewLinear implements View.OnClickListener {

    private static final String TAG = "CreatorRoomLyricView";

    private View controlContainer;
    private Button effectButton;
    private Button closeButton;
    private Button changeButton;
    private KTVLyricView lyricView;
    private TextView infoText;
    private VideoManager videoManager;
    /**
     * Created in setVideoManager; onEventMainThread, prepareAcco and the effect dialog use it, so
     * setVideoManager must run before any of them.
     */
    private AudioSettings accoPlayer;

    private int screenWidth;
    /**
     * Screen width minus dimens_dip_6 on each side; 60 percent of it is the width the lyric
     * parsers wrap to.
     */
    private int lyricMaxWidth;
    /**
     * True from a 3009 message until stopAcco; setLyricVisible shows the whole view only while it
     * is set, and getStatus reports it.
     */
    private boolean active = false;
    /**
     * Created with the looper of the thread that builds the view; every visibility and lyric
     * change is posted through it, whichever thread triggers it.
     */
    private Handler handler = new Handler();

    public CreatorRoomLyricView(Context context) {
        super(context);
    }

    public CreatorRoomLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.creator_room_lyric;
    }

    @Override
    protected void initViews() {
        controlContainer = findViewById(R.id.btn_control_container);
        effectButton = (Button) findViewById(R.id.btn_music_effect);
        effectButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.btn_music_close);
        closeButton.setOnClickListener(this);
        changeButton = (Button) findViewById(R.id.btn_music_change);
        changeButton.setOnClickListener(this);

        lyricView = (KTVLyricView) findViewById(R.id.music_lyric);
        infoText = (TextView) findViewById(R.id.txt_music_info);
        // Matches the info line's size to the lyric text size by passing it through
        // DensityUtils.scaleTextSize.
        infoText.setTextSize(DensityUtils.scaleTextSize(context, lyricView.getTextSize()));

        screenWidth = WindowUtils.getScreenWidth(context);
        lyricMaxWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_6) * 2;
    }

    /**
     * Replaces the AudioSettings wrapper on each call and immediately reapplies the default voice
     * settings to the new manager.
     */
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        accoPlayer = new AudioSettings(this.videoManager);
        applyVoiceSettings();
        if (lyricView != null) {
            lyricView.setVideoManager(videoManager);
        }
    }

    private MessageListener voiceResetListener = new MessageListener() {
        @Override public void handleMessage(int msgType, int arg1, int arg2, Object object) {
            applyVoiceSettings();
        }
    };

    // 3011
    private MessageListener headphoneListener = new MessageListener() {
        @Override public void handleMessage(int msgType, int headphoneState, int arg2, Object object) {
            // Any exception or AssertionError from the manager is printed and not passed back to
            // the dispatcher.
            try {
                // headphoneState 1 means a headphone is connected; 0 and any unknown value are treated as
                // not connected.
                switch (headphoneState) {
                    case 0:
                        videoManager.setHeadphone(false);
                        break;
                    case 1:
                        videoManager.setHeadphone(true);
                        break;
                    default:
                        videoManager.setHeadphone(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (AssertionError e) {
                e.printStackTrace();
            }
        }
    };

    // 3009
    private MessageListener accoListener = new MessageListener() {
        // The message object must be an AccoModel, or the cast throws. A warning toast is shown
        // when no wired headset is detected, but playback still proceeds; the previous track is
        // stopped before active is set, because stopAcco clears active.
        @Override public void handleMessage(int msgType, int arg1, int arg2, Object object) {
            AccoModel model = (AccoModel) object;
            if (!AppUtils2.isWiredHeadsetOn2(getContext())) {
                ToastUtils.show(AppContext.getString(R.string.acco_heaset_tip));
            }
            stopAcco();
            active = true;
            boolean hasLyric = AccoDownloadUtil.hasLyric(model);
            lyricView.setVisibility(hasLyric ? VISIBLE : GONE);
            handleAcco(model);
        }
    };

    /**
     * Each register call here has a matching unregister in unregisterListeners under the same code
     * and listener, so both must be called in pairs.
     */
    public void registerListeners() {
        MessageDispatcher.getInstance().register(3009, accoListener);
        MessageDispatcher.getInstance().register(3011, headphoneListener);
        MessageDispatcher.getInstance().register(3013, voiceResetListener);
    }

    public void unregisterListeners() {
        MessageDispatcher.getInstance().unregister(3009, accoListener);
        MessageDispatcher.getInstance().unregister(3011, headphoneListener);
        MessageDispatcher.getInstance().unregister(3013, voiceResetListener);
    }

    /**
     * Values other than 1 and 2 are ignored.
     */
    public void onEventMainThread(ValueHolder value) {
        // 1 开始，2 终止
        if (value.value == 1) {
            accoPlayer.loadSettings();
        } else if (value.value == 2) {
            stopAcco();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取歌词view的高度
     */
    public int getLyricHeight() {
        // Returns the layout height from the lyric view's parameters, not its measured height, so
        // it can be a constant such as WRAP_CONTENT.
        return lyricView.getLayoutParams().height;
    }

    public void clearLyric() {
        lyricView.resetLyric();
    }

    /**
     * Audio plays only when a live room exists, the model is valid, the reported lyric key equals
     * the track id and the file is downloaded with a non-empty path; otherwise the method returns
     * without playing.
     */
    private void prepareAcco(AccoModel model, byte[] bytes, int lyricKey, String type) {
        if (bytes == null || bytes.length <= 0) {
            ToastUtils.show("歌词下载失败");
        }

        if (RoomManager.ins().currentLive == null) {
            return;
        }
        if (AccoDownloadUtil.isValidModel(model) && model.track.id == lyricKey) {
            int duration = model.track.audio.length;
            // A non-positive length becomes 999, which applyLrc turns into 999 * 1000 = 999000 for
            // setLrc.
            if (duration <= 0) {
                duration = 999;
            }
            if (AccoDownloadUtil.isDownloaded(model)) {
                String accoFile = AccoDownloadUtil.getFilePath(model);
                if (!TextUtils.isEmpty(accoFile)) {
                    // With a new URL the downloaded file is decrypted to the decode path and that
                    // copy is played; when decryption returns false nothing is played, but
                    // settings and lyrics are still handled below.
                    if (AccoDownloadUtil.hasNewUrl(model)) {
                        // 更新后的链接
                        String decodePath = AccoDownloadUtil.getDecodePath(model);
                        if (!TextUtils.isEmpty(decodePath)) {
                            boolean decryptFile = FileDecryptor.decryptFile(new File(accoFile), decodePath);
                            if (decryptFile) {
                                try {
                                    videoManager.playMusic(decodePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (AssertionError e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            return;
                        }
                    } else {
                        // 原链接
                        try {
                            videoManager.playMusic(accoFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (AssertionError e) {
                            e.printStackTrace();
                        }
                    }
                    // Loaded after playback starts, so the stored audio settings apply to the
                    // track now playing.
                    accoPlayer.loadSettings();

                    boolean hasLyric = AccoDownloadUtil.hasLyric(model);
                    setLyricVisible(hasLyric);
                    if (!hasLyric) {
                        return;
                    }

                    // On this path the lyric exists but the loader may still hand over null bytes;
                    // nothing is parsed then.
                    if (bytes == null) {
                        return;
                    }
                    // 以下代码为处理歌词
                    if ("lrc".equals(type)) {
                        LRCModel lrcModel =
                                LrcParser.parse(bytes, "", lyricView.getTextSize(), lyricMaxWidth * .60f);
                        if (lrcModel == null) {
                            return;
                        }
                        lrcModel.key = lyricKey;
                        applyLrc(lrcModel, duration);
                    } else {
                        DRCModel drcModel =
                                DrcParser.parseBytes(bytes, "", lyricView.getTextSize(), lyricMaxWidth * .60f);
                        if (drcModel == null) {
                            return;
                        }
                        drcModel.key = lyricKey;
                        applyLrc(drcModel, duration);
                    }
                } else {
                    return;
                }
            } else {
                ToastUtils.show("伴奏音乐文件不存在");
                return;
            }
        }
    }

    /**
     * Runs on the handler's looper. A duration of 0, as passed by handleAcco for tracks without an
     * id, sets the lyric but starts no loop.
     */
    private void applyLrc(final LRCModel lrc, final long duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                lyricView.setKTVMode(true);
                lyricView.setLrc(lrc, duration * 1000);
                if (duration > 0) {
                    lyricView.startLoop(true);
                }
            }
        });
    }

    private void setLyricVisible(final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads active when the runnable runs, not when it is posted, so a stopAcco in
                // between keeps the view hidden.
                setVisibility(active ? VISIBLE : GONE);
                lyricView.setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 显示伴奏
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
    }

    /**
     * 隐藏伴奏
     */
    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    /**
     * 隐藏控制
     */
    public void hideControls() {
        // A null container means initViews has not run yet; the call then does nothing.
        if (controlContainer == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                controlContainer.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * 显示控制
     */
    public void showControls() {
        if (controlContainer == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                controlContainer.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Checks run in order: invalid model and missing file each show a toast; a track id of 0 or
     * less clears lyrics with applyLrc(null, 0); a track already loaded in the lyric view is left
     * alone.
     */
    private void handleAcco(final AccoModel model) {
        if (!AccoDownloadUtil.isValidModel(model)) {
            ToastUtils.show("伴奏信息不完整");
            return;
        }

        if (!AccoDownloadUtil.isDownloaded(model)) {
            ToastUtils.show("伴奏音乐文件不存在");
            return;
        }

        if (model.track.id <= 0) {
            applyLrc(null, 0);
            return;
        }

        if (model.track.id == lyricView.getLrcKey()) {
            return;
        }

        // Without lyrics, the audio is started through prepareAcco with null bytes, and the track
        // and singer names are shown in place of lyrics.
        if (!AccoDownloadUtil.hasLyric(model)) {
            prepareAcco(model, null, model.track.id, model.track.lyric.type);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    infoText.setVisibility(VISIBLE);
                    infoText.setText(model.track.name + "  " + model.track.singer.name);
                }
            });
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                infoText.setVisibility(GONE);
            }
        });

        // prepareAcco runs from onLoaded with whatever bytes, type and key the loader reports, so
        // its key check compares them with this model.
        LrcLoader.load(new LrcLoader.LoadCallback() {
            @Override
            public void onLoaded(byte[] bytes, String type, int lyricKey) {
                prepareAcco(model, bytes, lyricKey, type);
            }
        }, model);
    }

    /**
     * Requires setVideoManager to have run, since stopMusic is called unconditionally. Lyrics are
     * cleared, music stopped and voice settings reset before the view is hidden and marked
     * inactive.
     */
    public void stopAcco() {
        clearLyric();
        videoManager.stopMusic();
        applyVoiceSettings();
        hide();
        active = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_music_effect) {
            EqDialog eqDialog = new EqDialog(context, videoManager, accoPlayer);
            eqDialog.show();
        } else if (id == R.id.btn_music_close) {
            stopAcco();
        } else if (id == R.id.btn_music_change) {
            DMGT.gotoAccoInsertSongDialog(context);
        }
    }

    /**
     * Fixed values are used: gain 50 and environment 0. Failures are printed and swallowed so
     * callers such as stopAcco carry on.
     */
    private void applyVoiceSettings() {
        try {
            videoManager.setVoiceGain(50);
            videoManager.setVoiceEnvironment(0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AssertionError e) {
            e.printStackTrace();
        }
    }

    public boolean getStatus(){
        return active;
    }
}
