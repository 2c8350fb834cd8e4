/*
 * RecyclerView adapter for a playlist whose rows show title and artist. The checked song is drawn
 * as the current track, with a looping frame animation while LocalMusicManager reports playback.
 * Row taps go to ItemActionListener before the checked flag moves. A delete tap asks
 * LocalMusicManager to remove the song by path; when the Rx result arrives on the main thread, the
 * row is animated out and the listener is told. Each removal subscription is kept in one
 * CompositeSubscription.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class PlaylistAdapter extends BaseRecyclerAdapter {
    private ItemActionListener listener;
    private CompositeSubscription subscriptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public PlaylistAdapter(Context context, ItemActionListener listener) {
        super(context);
        this.listener = listener;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.playlist_item, parent, false);
        return new PlaylistViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<PlaylistSongModel> songs = getData();
        // Skips binding for a null or empty list, or for a position past the end, e.g. position 5
        // in a list of 5.
        if (songs == null || songs.size() == 0 || position > songs.size() - 1) return;
        PlaylistSongModel music = songs.get(position);
        if (music == null) return;
        holder.bindData(music, position);
    }

    public class PlaylistViewHolder extends ItemViewHolder<PlaylistSongModel> implements View.OnClickListener, OnItemClickListener {
        private ImageView playingIcon;
        private TextView titleView;
        private TextView authorView;
        private ImageView deleteButton;
        private PlaylistSongModel song;
        private int position;
        /**
         * Kept so that a later rebind in the paused state can stop the animation this holder
         * started.
         */
        private AnimationDrawable animation;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            playingIcon = (ImageView) itemView.findViewById(R.id.song_playing_icon);
            titleView = (TextView) itemView.findViewById(R.id.song_name);
            authorView = (TextView) itemView.findViewById(R.id.song_author);
            deleteButton = (ImageView) itemView.findViewById(R.id.song_delete);
            deleteButton.setOnClickListener(this);
            // Each holder registers itself as the adapter's item-click handler; onItemClick looks
            // the song up by its position argument, so the registered holder's own fields are not
            // used.
            PlaylistAdapter.this.setOnItemClick(this);
        }


        @Override
        public void bindData(PlaylistSongModel song, int pos) {
            this.song = song;
            this.position = pos;
            if (song == null) return;
            if (song.checked) {
                playingIcon.setVisibility(View.VISIBLE);
                if (LocalMusicManager.getInstance().isPlaying()) {
                    // The background is replaced on every bind, and the animation starts only if
                    // that drawable is not already running; setOneShot(false) makes it loop.
                    playingIcon.setBackgroundResource(R.drawable.audio_playlist_playing_anim);
                    animation = (AnimationDrawable) playingIcon.getBackground();
                    if (!animation.isRunning()) {
                        animation.setOneShot(false);
                        animation.start();
                    }
                } else {
                    // Stops the animation this holder started, if any, before swapping in a static
                    // drawable.
                    if (animation != null) {
                        animation.stop();
                        animation = null;
                    }
                    playingIcon.setBackgroundResource(R.drawable.zz);
                }
                titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.inke_color_1));
                // The current song gets no delete control.
                deleteButton.setVisibility(View.GONE);
            } else {
                playingIcon.setVisibility(View.GONE);
                titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.inke_color_100));
                deleteButton.setVisibility(View.VISIBLE);
            }
            titleView.setText(song.title);
            authorView.setText(song.artist);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.song_delete) {
                // Removal runs through LocalMusicManager by path, and the result is observed on
                // the main thread because the callback touches the adapter.
                Subscription s = LocalMusicManager.getInstance().removeSong(song.path)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed removal is only logged, and the row stays.
                            IKLog.verbose("onError:" + e.toString());
                        }

                        @Override
                        public void onNext(Integer result) {
                            handleRemoveResult(result);
                        }

                        public void handleRemoveResult(Integer result) {
                            IKLog.verbose("onNext:" + result);
                            // -1 is treated as no removal; any other result animates the row out
                            // and notifies the listener.
                            if (result != -1) {
                                // The position is read when the result arrives because earlier
                                // removals may have shifted this row; NO_POSITION means the holder
                                // is detached, so only the listener is told.
                                int current = getAdapterPosition();
                                if (current != RecyclerView.NO_POSITION) PlaylistAdapter.this.notifyItemRemoved(current);
                                PlaylistAdapter.this.listener.onSongDeleted(song);
                            }
                        }
                    });
                // Added to the adapter's CompositeSubscription together with the other removal
                // requests.
                PlaylistAdapter.this.subscriptions.add(s);
            }
        }

        @Override
        public void onItemClick(View view, ItemViewHolder holder, int position) {
            PlaylistSongModel song = (PlaylistSongModel) PlaylistAdapter.this.getData().get(position);
            // The listener runs before checked flags change, so it can tell whether the tapped
            // song was already current.
            if (PlaylistAdapter.this.listener != null) PlaylistAdapter.this.listener.onSongPlayed(song, position);
            for (PlaylistSongModel music : (List<PlaylistSongModel>) PlaylistAdapter.this.getData()) {
                // Songs without a path are skipped and keep their flag; any others with a
                // different path are unchecked.
                if (music == null || TextUtils.isEmpty(music.path)) continue;
                if (!music.path.equals(song.path)) music.checked = false;
            }
            song.checked = true;
            PlaylistAdapter.this.notifyDataSetChanged();
        }
    }

    public interface ItemActionListener {
        void onSongDeleted(PlaylistSongModel song);

        void onSongPlayed(PlaylistSongModel song, int index);
    }
}
