/*
 * Feeds a RecyclerView of music rows followed by one footer row, and keeps each row's look in step
 * with flags on its ShortVideoMusicModel: playing, selected, and the one-shot start, restart and
 * cancel flags. Callers change state through setPlaying, setSelectedPosition, clearPlaying,
 * cancelPlay and setStartPlay. These update the model flags and then ask RecyclerView to rebind
 * the affected rows, and onBindViewHolder reads the flags back. A playing row shows a scrollable
 * MusicWaveViewWrap wired to the MediaPlayer given through setMediaPlayer, so scrolling the wave
 * seeks the player and player position ticks move the highlight. Taps and long presses go to the
 * registered listeners.
 */
package com.quavatro.cyvozo.business.shortvideo.search.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.ObservableScrollView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.TimeFormatter;
import com.quavatro.cyvozo.business.shortvideo.music.player.MusicPlayerManager;
import com.quavatro.cyvozo.business.shortvideo.search.domain.ViewAnimHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.List;

import rx.functions.Action1;

/**
 * 单首音乐的item的适配器
 */
public class MusicRcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the most recently inflated footer so callers can switch its state through showState;
     * it stays null until the footer row has first been created.
     */
    public FooterViewHolder footerHolder;
    // 标识音乐库的某个tab
    private int tabIndex = -1;

    /**
     * index is stored as tabIndex and copied into each model the user taps, and limit overrides
     * the default of 15. The list is held by reference, so a caller that changes it must also
     * notify this adapter.
     */
    public MusicRcAdapter(Context context, List<ShortVideoMusicModel> musicList, int index, int limit) {
        this.context = context;
        this.musicList = musicList;
        tabIndex = index;
        this.limit = limit;
        this.domainHelper = new ViewAnimHelper();
    }

    // 选定一首音乐后
    public interface OnMusicChoosedListener {
        /**
         * Receives the adapter position of the row whose use button was tapped.
         */
        void onChoose(int position);
    }

    private OnMusicChoosedListener chooseListener;

    public void setmOnMusicChoosedListener(OnMusicChoosedListener listener) {
        chooseListener = listener;
    }

    // 取消（删除）这首音乐
    public interface OnMusicDeleteListener {
    }

    private OnMusicDeleteListener deleteListener;

    public void setOnMusicDeleteListener(OnMusicDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Gets the tapped row's view, adapter position and model; tabIndex has already been written
     * onto that model.
     */
    public interface OnMusicItemClickListener {
        void onItemClick(View view, int position, ShortVideoMusicModel model);
    }

    private OnMusicItemClickListener itemClickListener;

    public void setOnMusicItemClickListener(OnMusicItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Called only for music rows, and the holder reports the long press as consumed only when this
     * listener is set.
     */
    public interface OnMusicItemLongClickListener {
        void onItemLongClick(View view, int position, ShortVideoMusicModel model);
    }

    private OnMusicItemLongClickListener itemLongClickListener;

    public void setOnMusicItemLongClickListener(OnMusicItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public void setOnSeekBarChangerListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    /**
     * 上下文
     */
    private Context context;
    /**
     * Set to the model of the row most recently bound, so it follows binding order rather than
     * what is on screen.
     */
    private ShortVideoMusicModel currentMusic;
    private List<ShortVideoMusicModel> musicList;
    /**
     * 初始限制的时长
     */
    private int limit = 15;
    private com.quavatro.cyvozo.business.shortvideo.search.domain.ViewAnimHelper domainHelper;

    // loading音乐的动画，不要在onBind的时候new
    private Animation loadingAnimation;

    /**
     * Toggled by row taps. When the row at this position is bound, ViewAnimHelper gets true for
     * its operation layout; every other row gets false.
     */
    private int lastClickPosition = -1; // 上一次点击的位置
    /**
     * Index of the row whose model is flagged playing, or -1 when none; getPlayingMusic,
     * clearPlaying, cancelPlay and setStartPlay all read or reset it.
     */
    private int playingPosition = -1; // 即将播放的音乐
    /**
     * Tracked separately from playingPosition and changed only by setSelectedPosition.
     */
    private int selectedPosition = -1; // 已经选中的音乐
    private MediaPlayer mediaPlayer;

    /**
     * Returns null for a null list or any index outside it, including the footer index equal to
     * the list size.
     */
    public ShortVideoMusicModel getMusicModel(int position) {
        if (musicList != null && position >= 0 && position < musicList.size()) {
            return musicList.get(position);
        }
        return null;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ITEM_FOOTTER = 1;

    @Override
    public int getItemViewType(int position) {
        // The footer occupies the slot one past the last model, matching the extra count added in
        // getItemCount.
        if (position == musicList.size()) {
            return TYPE_ITEM_FOOTTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Reports the value left by the most recent bind: onBindViewHolder clears it for every music
     * row bound, and sets it again only for a selected row that is not playing.
     */
    public boolean hasSelected() {
        return this.hasSelected;
    }

    private boolean hasSelected = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only one footer is expected, so each new footer holder replaces footerHolder.
        if (viewType == TYPE_ITEM_FOOTTER) {
            View view = inflater.inflate(R.layout.item_music_list_footer, parent, false);
            footerHolder = new FooterViewHolder(view);
            holder = footerHolder;
        } else {
            View view = inflater.inflate(R.layout.short_music_item, parent, false);
            holder = new MusicViewHolder(view);
        }
        return holder;
    }

    public enum FooterState {
        Normal,
        Loading,
        TheEnd,
        NetWorkError,
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        View loadingView;
        View endView;
        View networkErrorView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_viewstub);
            endView = itemView.findViewById(R.id.end_viewstub);
            networkErrorView = itemView.findViewById(R.id.network_error_viewstub);
        }

        /**
         * Each state first hides all three views, so at most one stays visible, and none for
         * Normal.
         */
        public void showState(FooterState currentState) {
            switch (currentState) {
                case NetWorkError:
                    hideAll();
                    networkErrorView.setVisibility(View.VISIBLE);
                    break;
                case TheEnd:
                    hideAll();
                    endView.setVisibility(View.VISIBLE);
                    break;
                case Loading:
                    hideAll();
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case Normal:
                    hideAll();
                    break;
            }

        }

        /**
         * The null checks cover a layout in which one of the view ids is not found.
         */
        void hideAll() {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (endView != null) {
                endView.setVisibility(View.GONE);
            }
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows are configured through footerHolder.showState, not here.
        if (!(holder instanceof MusicViewHolder)) {
            return;
        }
        // Reads the holder's current adapter position rather than the position argument. The
        // footer has already been filtered out, so this indexes a model.
        int adapterPosition = holder.getAdapterPosition();
        ShortVideoMusicModel model = musicList.get(adapterPosition);
        final MusicViewHolder musicHolder = (MusicViewHolder) holder;

        if (model == null) {
            return;
        }
        currentMusic = model;

        // Only the last model row uses the full-width divider; the others use the short one.
        if (adapterPosition == musicList.size() - 1) {
            musicHolder.shortLine.setVisibility(View.GONE);
            musicHolder.longLine.setVisibility(View.VISIBLE);
        } else {
            musicHolder.shortLine.setVisibility(View.VISIBLE);
            musicHolder.longLine.setVisibility(View.GONE);
        }


        musicHolder.titleView.setText(model.title);
        musicHolder.singerView.setText(model.singer);
        // Reset for every bound row and set again below only when this row is selected but not
        // playing.
        hasSelected = false;
        // 如果处于播放状态
        if (model.playing) {
            // When the wave already shows this track, setup is skipped and the bars already built
            // for it are kept.
            if (!TextUtils.equals(musicHolder.spectrumView.getMusic(), model.playPath)) {
                // The duration is read from mediaPlayer here, so setMediaPlayer must have been
                // called before a playing row is bound.
                musicHolder.spectrumView.setMusic(model.playPath, mediaPlayer.getDuration());
                // A row not laid out yet has width 0, so the time range is applied after the first
                // layout pass, and the listener removes itself so it runs once. The track duration
                // is passed as the start and a fixed 57000 ms as the end; MusicWaveViewWrap turns
                // both into pixel widths.
                if (holder.itemView.getWidth() <= 0) {
                    holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ((MusicViewHolder) holder).spectrumView.setTimeRange(mediaPlayer.getDuration(), 57000L);
                        }
                    });
                } else {
                    musicHolder.spectrumView.setTimeRange(mediaPlayer.getDuration(), 57000L);
                }

            }

            // Links the horizontal scroll offset of the wave to a start time in the track.
            musicHolder.scrollView.setOnMyScrollChangeListener(new ObservableScrollView.ScrollListener() {

                @Override
                public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

                    if (mediaPlayer == null) {
                        return;
                    }
                    // pixelToTime maps the scroll offset to milliseconds. With a 500 px wave for a
                    // 30000 ms track, x = 250 gives 15000, which is then formatted with the mm:ss
                    // pattern.
                    String time = TimeFormatter.formatDuration(((MusicViewHolder) holder).spectrumView.pixelToTime(x), "mm:ss");
                    musicHolder.timeTipView.setText("从" + time + "s处开始");
                }

                @Override
                public void onScrollStart() {

                }

                @Override
                public void onScrollStopped(int x) {

                    // Seeking happens only when playingPosition points at a model. The chosen
                    // offset is stored on that model so later binds show it in the time tip.
                    ShortVideoMusicModel playing = getPlayingMusic();
                    if (playing == null) {
                        return;
                    }
                    int time = (int) ((MusicViewHolder) holder).spectrumView.pixelToTime(x);

                    // MediaPlayer.seekTo takes milliseconds, so play_offset is kept in
                    // milliseconds, and the time tip divides it by 1000 before formatting.
                    playing.play_offset = time;
                    mediaPlayer.seekTo(time);
                }
            });
            musicHolder.spectrumView.setVisibility(View.VISIBLE);

            showWave(musicHolder.waveImage);


            // Each position tick from MusicPlayerManager moves the wave's played highlight to the
            // player's current position in milliseconds.
            MusicPlayerManager.getInstance().listenPosition(mediaPlayer, new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    updatePosition(aLong);
                }

                public void updatePosition(Long aLong) {
                    ((MusicViewHolder) holder).spectrumView.setPlayIndex(mediaPlayer.getCurrentPosition());
                }
            });
            // Only an operation layout that is not already visible is shown; the last-clicked row
            // passes true to ViewAnimHelper and any other row passes false.
            if (musicHolder.getOperationLayout().getVisibility() != View.VISIBLE) {
                if (position == lastClickPosition) {
                    ViewAnimHelper.show(musicHolder, musicHolder.getOperationLayout(), true);
                } else {
                    ViewAnimHelper.show(musicHolder, musicHolder.getOperationLayout(), false);
                }
            }


            // Hides the short divider even when it was made visible above, so a playing row never
            // shows it.
            musicHolder.shortLine.setVisibility(View.GONE);


            musicHolder.durationView.setVisibility(View.GONE);


            if (mediaPlayer != null) {
                ShortVideoMusicModel playing = getPlayingMusic();
                if (playing != null) {
                    // play_offset is in milliseconds, so it is turned into whole seconds first: an
                    // offset of 75000 gives 75, and the tip shows 01 : 15.
                    musicHolder.timeTipView.setText("从" + formatTime(playing.play_offset / 1000) + "s处开始");
                }
            }

            musicHolder.useView.setVisibility(View.VISIBLE);
            setLoadingVisible(musicHolder.loadingBar, false);


            // The start and restart flags set by setStartPlay are consumed here, so each request
            // affects only one bind.
            if (model.mReStartPlay) {
                model.mReStartPlay = false;
            }
            if (model.mStartPlay) {
                model.mStartPlay = false;
            }
        } else {
            musicHolder.spectrumView.setVisibility(View.GONE);
            musicHolder.durationView.setVisibility(View.VISIBLE);
            musicHolder.durationView.setText(formatTime(model.duration));

            hideWave(musicHolder.waveImage);
            if (musicHolder.getOperationLayout().getVisibility() != View.GONE) {
                if (lastClickPosition == position) {
                    ViewAnimHelper.hide(musicHolder, musicHolder.getOperationLayout(), true);
                } else {
                    ViewAnimHelper.hide(musicHolder, musicHolder.getOperationLayout(), false);
                }
            }
            // The cancel flag set by clearPlaying or cancelPlay is consumed on the first bind
            // after it.
            if (model.mCancelPlay) {
                model.mCancelPlay = false;
            }

            // A selected row that is not playing shows the animated loading bar; in either case
            // the use button is hidden.
            if (model.selected) {
                musicHolder.useView.setVisibility(View.GONE);
                setLoadingVisible(musicHolder.loadingBar, true);
                hasSelected = true;
            } else {

                setLoadingVisible(musicHolder.loadingBar, false);
                musicHolder.useView.setVisibility(View.GONE);
            }

        }


    }


    /**
     * One Animation is loaded on first use and shared by every row's loading bar rather than
     * created per bind, and the linear interpolator keeps its rate constant. Hiding calls
     * clearAnimation so the hidden view stops animating.
     */
    private void setLoadingVisible(ImageView loadingView, boolean visible) {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.download_music_loading);

            LinearInterpolator lin = new LinearInterpolator();
            loadingAnimation.setInterpolator(lin);
        }
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(loadingAnimation);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.clearAnimation();
        }
    }


    /**
     * Loads the animated wave drawable again on every bind of a playing row.
     */
    private void showWave(SimpleDraweeView waveView) {
        waveView.setVisibility(View.VISIBLE);
        ImageLoader2.loadResource(waveView, R.drawable.music_wave_anim, true);
    }

    private void hideWave(SimpleDraweeView waveView) {
        waveView.setVisibility(View.GONE);
    }


    /**
     * @return 格式化秒
     */
    private String formatTime(int second) {
        // Splits seconds into minutes and a remainder and pads each to two digits: 75 gives "01 :
        // 15" and 605 gives "10 : 05". Minutes above 99 are neither padded nor capped, so 6000
        // gives "100 : 00".
        int time = second / 60;
        int s = second % 60;
        String minute = "" + time;
        String s1 = "" + s;
        if (time < 10) {
            minute = "0" + minute;
        }
        if (s < 10) {
            s1 = "0" + s1;
        }
        return minute + " : " + s1;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, not even the footer; otherwise one extra slot
        // holds the footer.
        if (musicList == null || musicList.size() == 0) {
            return 0;
        } else {
            return musicList.size() + 1;
        }
    }

    /**
     * Looks up its position when clicked, because the holder is reused across rows.
     */
    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView titleView;
        private TextView singerView;
        private TextView useView;
        private SimpleDraweeView waveImage;
        private ObservableScrollView scrollView;
        private MusicWaveViewWrap spectrumView;
        private TextView durationView;
        private LinearLayout operationLayout;
        private ImageView loadingBar;
        private View shortLine;
        private View longLine;
        private TextView timeTipView;
        private RelativeLayout itemLayout;

        MusicViewHolder(View itemView) {
            super(itemView);

            initViews(itemView);
            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
            // initViews runs before this assignment, so it measures with the context passed to the
            // adapter's constructor. The item view's context then replaces the adapter's context
            // for later use.
            context = itemView.getContext();

            useView.setOnClickListener(this);
        }

        private void initViews(View v) {
            itemLayout = (RelativeLayout) v.findViewById(R.id.short_music_item_layout);
            titleView = (TextView) v.findViewById(R.id.txt_music_name);
            // Caps the title width at the screen width minus 100 dp.
            titleView.setMaxWidth(DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 100.0F));
            singerView = (TextView) v.findViewById(R.id.txt_music_autor);

            scrollView = (ObservableScrollView) v.findViewById(R.id.horizontal_scroll_view);
            waveImage = (SimpleDraweeView) v.findViewById(R.id.music_wave);
            shortLine = v.findViewById(R.id.line_short);
            longLine = v.findViewById(R.id.line_long);
            durationView = (TextView) v.findViewById(R.id.txt_music_end_time);
            operationLayout = (LinearLayout) v.findViewById(R.id.operation_layout);
            loadingBar = (ImageView) v.findViewById(R.id.loading_bar);
            useView = (TextView) v.findViewById(R.id.txt_music_use);
            timeTipView = (TextView) v.findViewById(R.id.time_tip);
            spectrumView = (MusicWaveViewWrap) v.findViewById(R.id.music_spectrum);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A negative position means the holder is no longer bound to an adapter row, so the
            // click is dropped.
            if (position < 0) {
                return;
            }

            int id = v.getId();
            if (id == R.id.short_music_item_layout) {
                // The size check keeps the footer slot out. Tapping the same row twice resets
                // lastClickPosition to -1, while tapping a different row makes it the new last
                // click.
                if (itemClickListener != null && position < musicList.size()) {
                    musicList.get(position).tabIndex = tabIndex;
                    itemClickListener.onItemClick(v, position, musicList.get(position));
                    if (lastClickPosition == position) {
                        lastClickPosition = -1;
                    } else {
                        lastClickPosition = position;
                    }
                }
            } else if (id == R.id.txt_music_use) {
                // The use button forwards only the position, without the model.
                if (chooseListener != null) {
                    chooseListener.onChoose(position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returns true to consume the press only when a listener exists and the position is a
            // model row; otherwise the long press is not consumed.
            if (itemLongClickListener != null && position >= 0 && position < musicList.size()) {
                itemLongClickListener.onItemLongClick(v, position, musicList.get(position));
                return true;
            }
            return false;
        }

        public View getOperationLayout() {
            return operationLayout;
        }
    }

    /**
     * Null when nothing is playing, or when playingPosition no longer fits the list, for example
     * after the list shrank.
     */
    public ShortVideoMusicModel getPlayingMusic() {
        if (musicList == null || playingPosition < 0) {
            return null;
        }
        if (playingPosition >= musicList.size()) {
            return null;
        }
        return musicList.get(playingPosition);
    }

    /**
     * 设置某个item状态为播放状态
     */
    public void setPlaying(int position) {
        // Moves the playing mark from playingPosition to position. For example, if row 2 is
        // playing and the call is for row 5, model 5 becomes playing and selected and model 2 is
        // cleared. Any other flagged model is then cleared and rebound, rows 5 and 2 are rebound,
        // and playingPosition becomes 5.
        if (playingPosition == position) {
            return;
        }
        ShortVideoMusicModel selectedModel = null;
        // 设置新的position
        if (position >= 0 && position < musicList.size()) {

            selectedModel = musicList.get(position);
            selectedModel.playing = true;
            selectedModel.selected = true;

        }
        if (playingPosition >= 0 && playingPosition < musicList.size()) {
            musicList.get(playingPosition).playing = false;
            musicList.get(playingPosition).selected = false;
        }
        // Clears flags on every other flagged model, such as one marked by setSelectedPosition,
        // which playingPosition does not track. This sweep runs only when the new position is
        // valid, and models equal to the new one keep their flags.
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i) == null) {
                continue;
            }
            if (musicList.get(i).playing || musicList.get(i).selected) {
                if (selectedModel != null && !musicList.get(i).equals(selectedModel)) {
                    musicList.get(i).playing = false;
                    musicList.get(i).selected = false;
                    this.notifyItemChanged(i);
                }
            }
        }
        // With an out-of-range position, only the old row is cleared, yet playingPosition still
        // takes the new value, so getPlayingMusic then returns null.
        notifyItemChanged(position);
        notifyItemChanged(playingPosition);
        playingPosition = position;


    }


    /**
     * Marks a row as selected but not playing, which binds it with the loading bar, and fully
     * clears the previously selected row. It shares the model flags with setPlaying but not
     * playingPosition.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < musicList.size()) {
            musicList.get(selectedPosition).playing = false;
            musicList.get(selectedPosition).selected = false;
        }

        if (position >= 0 && position < musicList.size()) {
            musicList.get(position).playing = false;
            musicList.get(position).selected = true;
        }

        notifyItemChanged(selectedPosition);
        notifyItemChanged(position);
        selectedPosition = position;

    }


    /**
     * The second range check also rejects an index past the end of a list that has shrunk. Setting
     * mCancelPlay lets the next bind of the row see the cancel once.
     */
    public void clearPlaying() {
        if (musicList == null || playingPosition < 0) {
            return;
        }
        if (playingPosition < 0 || playingPosition >= musicList.size()) {
            return;
        }
        ShortVideoMusicModel playingMusic = musicList.get(playingPosition);
        playingMusic.selected = false;
        playingMusic.playing = false;
        playingMusic.mCancelPlay = true;

        notifyItemChanged(playingPosition);
        playingPosition = -1;
    }

    /**
     * Finds the model with contains and indexOf, so the flags go on the first list element that
     * matches. playingPosition is reset to -1 whether or not it pointed at that element, and a
     * model not in the list changes nothing.
     */
    public void cancelPlay(ShortVideoMusicModel model) {
        if (model == null) {
            return;
        }

        if (musicList.contains(model)) {
            int index = musicList.indexOf(model);
            musicList.get(index).playing = false;
            musicList.get(index).selected = false;
            musicList.get(index).mCancelPlay = true;
            notifyItemChanged(index);
            playingPosition = -1;
        }
    }

    /**
     * With a valid playingPosition, the flag goes on that row's model and the argument is ignored.
     * Only when playingPosition is -1 is the argument flagged and its itemPosition rebound. A
     * playingPosition past the end of the list matches neither case, and nothing happens.
     */
    public void setStartPlay(ShortVideoMusicModel model, boolean isReStart) {
        if (musicList != null && playingPosition > -1 && playingPosition < musicList.size()) {
            ShortVideoMusicModel musicModel = musicList.get(playingPosition);
            if (isReStart) {
                musicModel.mReStartPlay = true;
            } else {
                musicModel.mStartPlay = true;
            }

            notifyItemChanged(playingPosition);
        }
        if (playingPosition == -1) {
            if (model != null) {
                if (isReStart) {
                    model.mReStartPlay = true;
                } else {
                    model.mStartPlay = true;
                }

                notifyItemChanged(model.itemPosition);
            }
        }
    }

    /**
     * 更新加载音乐进度
     */
    public void setLoadingProgress(ShortVideoMusicModel model, float progress) {
        // progress is a fraction stored as a whole percent, so 0.42 becomes 42. Null models and
        // zero or negative progress are ignored; otherwise the row at model.itemPosition is
        // rebound.
        if (model != null && progress > 0) {
            model.loadingProgress = (int) (progress * 100);
            notifyItemChanged(model.itemPosition);
        }
    }

    /**
     * Used by every playing row: binding reads its duration, the scroll listener seeks it, and the
     * position listener reads its current position.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
