/*
 * Shows a popup window as wide as the screen and 270 dp high. It holds a horizontal list of music
 * categories, a volume bar and next-song controls, all driven by a LiveMusicPlayerPresenter. The
 * presenter reports back through the MusicCategoryView callbacks: loaded categories, changed
 * category rows and play state, which switches between an operable layout and a disabled one. The
 * window registers itself on EventBus when it is built. destroy() unregisters it, releases the
 * presenter and dismisses it, so the owner should call destroy() rather than only dismiss().
 */
package com.quavatro.cyvozo.business.room.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.LiveMusicCategoryModel;
import com.quavatro.cyvozo.business.room.presenter.LiveMusicPlayerPresenter;
import com.quavatro.cyvozo.business.room.presenter.MusicCategoryView;
import com.quavatro.cyvozo.business.room.ui.adapter.LiveMusicCategoryAdapter;
import com.quavatro.cyvozo.business.shortvideo.model.ValueHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.VideoManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveMusicWindow extends PopupWindow implements View.OnClickListener, MusicCategoryView {

    private Context context;

    private ImageView volumeIcon;
    private RecyclerView recyclerView;
    private LiveMusicCategoryAdapter categoryAdapter;

    private SeekBar volumeBar;
    private SeekBar unableVolumeBar;


    private View contentView;
    private LiveMusicPlayerPresenter musicPresenter;
    /**
     * This flag records whether the volume icon currently shows the mute image, so the normal icon
     * is restored only once after leaving zero.
     */
    private boolean muted = false;
    private View nextIcon, nextText, unableOperationLayout, ableOperationLayout;

    public LiveMusicWindow(Context context, VideoManager videoManager) {
        super(context);
        setAnimationStyle(R.style.dialog_animation);
        this.context = context;
        int width = DensityUtils.getScreenWidth(this.context);
        setWidth(width);
        int HEIGHT = DensityUtils.dpToPx(context, 270f);
        setHeight(HEIGHT);
        setOutsideTouchable(true);
        // Views and the adapter must exist before loadCategories, because its results arrive in
        // onCategoriesLoaded, which uses categoryAdapter.
        initView();
        musicPresenter = new LiveMusicPlayerPresenter(videoManager, this);
        musicPresenter.loadCategories();
        // The isRegistered check keeps register from being called twice for this object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(LiveMusicWindow.this);
        }
    }

    public void scrollToCurrent(){
        if(musicPresenter == null)
            return;
        // The selected category's own index field is used as the adapter position to scroll to.
        LiveMusicCategoryModel musicCategoryModel = musicPresenter.getSelectedCategory();
        if(musicCategoryModel != null && recyclerView != null) {
            recyclerView.scrollToPosition(musicCategoryModel.index);
        }
    }
    /**
     * Returns 0 when there is no presenter, 2 when nothing is playing and 1 when a song is
     * playing.
     */
    public int getPlayerState(){
        if(musicPresenter == null)
            return 0;
        if(musicPresenter.getPlayingMusic() == null){
            return 2;
        }else{
            return 1;
        }
    }

    public void stopPlayback(){
        if(musicPresenter != null){
            musicPresenter.stopPlaying();
        }
    }

    /**
     * EventBus calls this on the main thread. A value of 2 skips to the next song, but only while
     * something is playing; other values are ignored.
     */
    public void onEventMainThread(ValueHolder valueHolder) {
        if (valueHolder.value == 2 && musicPresenter != null && musicPresenter.getPlayingMusic() != null) {
            musicPresenter.playNextSong();
        }
    }

    /**
     * The window unregisters from EventBus before releasing the presenter, so no event can call
     * playNextSong on a released presenter.
     */
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(musicPresenter != null) {
            musicPresenter.release();
        }
        dismiss();
    }

    private void initView() {
        // Color 0 is a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_music, null);
        setContentView(contentView);
        volumeIcon = (ImageView) contentView.findViewById(R.id.volume_icon);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);
        volumeBar = (SeekBar) contentView.findViewById(R.id.volume_bar);
        unableOperationLayout = contentView.findViewById(R.id.unable_operation_layout);
        ableOperationLayout = contentView.findViewById(R.id.able_operation_layout);

        categoryAdapter = new LiveMusicCategoryAdapter(context);
        final SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategoryClickListener(new LiveMusicCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(LiveMusicCategoryModel model, int position) {
                // The click is forwarded to the presenter, which reports the change back through
                // onCategoryStateChanged.
                musicPresenter.onCategoryClick(model, position);
            }
        });

        nextIcon = contentView.findViewById(R.id.next_icon);
        nextIcon.setOnClickListener(this);

        nextText = contentView.findViewById(R.id.next_text);
        nextText.setOnClickListener(this);

        volumeBar.setProgress(50);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is applied only when the touch ends, not on every progress step. It
                // is mirrored to the disabled bar so both layouts show the same level.
                int volume = seekBar.getProgress();
                musicPresenter.setVolume(volume);
                unableVolumeBar.setProgress(volume);
                // Dragging to 0 sets the mute icon. A later non-zero value, say 30, restores the
                // normal icon only when muted was set, which avoids resetting the image on every
                // change.
                if (volume == 0) {
                    muted = true;
                    volumeIcon.setImageResource(R.drawable.icon_live_music_mute);
                } else {
                    if (muted) {
                        muted = false;
                        volumeIcon.setImageResource(R.drawable.live_music_volume_able);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // The disabled layout's bar is display-only: it does not take clicks, focus or touch
        // changes and only mirrors volumeBar.
        unableOperationLayout.setClickable(false);
        unableVolumeBar = (SeekBar) contentView.findViewById(R.id.unable_volume_bar);
        unableVolumeBar.setClickable(false);
        unableVolumeBar.setEnabled(false);
        unableVolumeBar.setSelected(false);
        unableVolumeBar.setFocusable(false);
    }

    @Override
    public void onCategoriesLoaded(List<LiveMusicCategoryModel> categories) {
        // A null or empty list leaves the adapter's current categories in place.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        categoryAdapter.setCategories(categories);
        categoryAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCategoryStateChanged(LiveMusicCategoryModel model, int position) {
        // Only the changed row is rebound, not the whole list.
        categoryAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_icon || id == R.id.next_text) {
            musicPresenter.playNextSong();
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        // State 1 shows the operable controls; any other state shows the disabled layout.
        if (state == 1) {
            unableOperationLayout.setVisibility(View.GONE);
            ableOperationLayout.setVisibility(View.VISIBLE);
        } else {
            unableOperationLayout.setVisibility(View.VISIBLE);
            ableOperationLayout.setVisibility(View.GONE);
        }
    }
}
