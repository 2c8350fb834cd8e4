/*
 * Backs a RecyclerView of background-music categories. setCategories hands in the list, and each
 * row's CategoryViewHolder fills in the title, a 200x200 icon, a selected or unselected
 * background, and one of four playback-indicator looks taken from the model's state. Tapping a
 * row's operation layout resolves the current adapter position, passes that model to the
 * registered OnCategoryClickListener and then records a play tracking event. The list is shared
 * with the caller by reference, and bind writes each model's row index back into it.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.room.entity.LiveMusicCategoryModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBackgroundMusicPlay;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 背景音乐分类列表适配器
 **/
public class LiveMusicCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount returns 0 before setCategories is called.
     */
    private List<LiveMusicCategoryModel> categories = new ArrayList<>();

    private LiveMusicCategoryAdapter.OnCategoryClickListener listener;

    /**
     * Used only to obtain the LayoutInflater in onCreateViewHolder.
     */
    private Context context;

    public LiveMusicCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy and notifies no observers, so the
     * RecyclerView shows changes only after an adapter notify call; passing null makes
     * getItemCount throw.
     */
    public void setCategories(List<LiveMusicCategoryModel> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored, so every row is a CategoryViewHolder; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_music_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders created above always pass this check; any other holder type is left unbound.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind(position);
        }
    }

    public void setOnCategoryClickListener(LiveMusicCategoryAdapter.OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {

        void onCategoryClick(LiveMusicCategoryModel musicCategory, int position);
    }

    /**
     * Acts as its own click listener, so the same instance is reused on every bind of this holder.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View operationLayout;
        SimpleDraweeView categoryIcon;
        ProgressBar loadingProgressBar;
        ImageView playButton;
        ImageView pauseButton;
        TextView categoryName;
        TextView loadingTip;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            operationLayout = itemView.findViewById(R.id.operation_layout);
            categoryIcon = (SimpleDraweeView) itemView.findViewById(R.id.category_icon);
            loadingProgressBar = (ProgressBar) itemView.findViewById(R.id.loading_progressbar);
            playButton = (ImageView) itemView.findViewById(R.id.play_btn);
            pauseButton = (ImageView) itemView.findViewById(R.id.pause_btn);

            categoryName = (TextView) itemView.findViewById(R.id.category_name);
            loadingTip = (TextView) itemView.findViewById(R.id.loading_tip);
        }

        public void bind(int position) {

            // Returns without touching the views when the position falls outside the current list.
            if (position < 0 || position >= categories.size()) {
                return;
            }

            LiveMusicCategoryModel musicCategory = categories.get(position);
            // Records the row position on the model; since the list is shared by reference, the
            // caller's objects see it too.
            musicCategory.index = position;
            categoryName.setText(musicCategory.title);

            // 按 200x200 尺寸获取图标地址
            String icon = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolveInRange(musicCategory.bg_image, 200, 200);
            ImageLoader2.loadImage(categoryIcon, icon, ImageRequest.CacheChoice.SMALL);

            // Only selected == 1 counts as selected; any other value, such as 0 or 2, gets the
            // unselected background.
            if (musicCategory.selected == 1) {
                operationLayout.setBackgroundResource(R.drawable.live_music_selected);
            } else {
                operationLayout.setBackgroundResource(R.drawable.live_music_unselected);
            }

            // Only operationLayout reacts to taps; the rest of the row has no click handler set
            // here.
            operationLayout.setOnClickListener(this);

            // States 0 and 3 show the same views (the play button only), 1 shows the spinner with
            // the tip and 2 shows the pause button. Any other value leaves the views as an earlier
            // bind set them, which matters because holders are recycled.
            switch (musicCategory.state) {
                case 0:
                    showIdle();
                    break;
                case 1:
                    showLoading();
                    break;
                case 2:
                    showPaused();
                    break;
                case 3:
                    showReady();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Reads the position at click time rather than the bound one. A NO_POSITION result
            // (-1) fails the range check, so nothing happens.
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < categories.size()) {
                LiveMusicCategoryModel category = categories.get(pos);
                // Tracking happens only when a listener is registered, and only after it has
                // handled the click.
                if (listener != null) {
                    listener.onCategoryClick(category, pos);
                    trackPlay(category);
                }
            }
        }

        private void trackPlay(LiveMusicCategoryModel category) {
            TrackLiveBackgroundMusicPlay trackLiveBackgroundMusicPlay = new TrackLiveBackgroundMusicPlay();
            // classify_id is sent as its decimal string, e.g. 12 becomes "12".
            trackLiveBackgroundMusicPlay.style_id = String.valueOf(category.classify_id);
            RoomTracker.track(trackLiveBackgroundMusicPlay);
        }

        public void showIdle() {
            loadingProgressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            // INVISIBLE keeps the tip's layout space, so hiding it does not shift neighbouring
            // views.
            loadingTip.setVisibility(View.INVISIBLE);
        }

        public void showLoading() {
            loadingProgressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            loadingTip.setVisibility(View.VISIBLE);
        }

        public void showPaused() {
            loadingProgressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            loadingTip.setVisibility(View.INVISIBLE);
        }

        public void showReady() {
            loadingProgressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            loadingTip.setVisibility(View.INVISIBLE);
        }

    }

}
