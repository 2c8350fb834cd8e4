/*
 * RecyclerView adapter for the FM dialog's playlist. Each row shows a number, a title and a time
 * text, and the song whose checked flag is set is drawn as the current track, with an animated
 * icon while LocalMusicManager reports playback. Row taps and delete taps are reported through
 * FmItemListener. The adapter itself moves checked flags and removes deleted items from its data
 * before telling the listener.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.business.local.music.MusicTimeUtils;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class FmPlaylistAdapter extends BaseRecyclerAdapter {
    private FmItemListener listener;
    private CompositeSubscription subscriptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Delegates to bindItem, which guards against stale positions.
        bindItem((ItemViewHolder) holder, position);
    }

    public FmPlaylistAdapter(Context context, FmItemListener listener) {
        super(context);
        this.listener = listener;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fm_playlist_item, parent, false);
        return new FmViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<PlaylistSongModel> songs = getData();
        // Returns without binding when the list is null or empty, or when the position is past the
        // end, e.g. position 3 in a list of size 3.
        if (songs == null || songs.size() == 0 || position > songs.size() - 1) return;
        PlaylistSongModel music = songs.get(position);
        if (music == null) return;
        holder.bindData(music, position);
    }

    public class FmViewHolder extends ItemViewHolder<PlaylistSongModel> implements View.OnClickListener, OnItemClickListener {
        private SimpleDraweeView playingIcon;
        private TextView numView;
        private TextView nameView;
        private TextView timeView;
        private ImageView deleteButton;
        private PlaylistSongModel song;
        private int position;

        public FmViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            playingIcon = (SimpleDraweeView) itemView.findViewById(R.id.song_playing_icon);
            numView = (TextView) itemView.findViewById(R.id.song_num);
            nameView = (TextView) itemView.findViewById(R.id.song_name);
            timeView = (TextView) itemView.findViewById(R.id.song_time);
            deleteButton = (ImageView) itemView.findViewById(R.id.song_delete);
            deleteButton.setOnClickListener(this);
            // Every holder registers itself as the adapter's item-click handler; onItemClick reads
            // the song from the holder argument, so it does not matter which holder ends up
            // registered.
            FmPlaylistAdapter.this.setOnItemClick(this);
        }


        @Override
        public void bindData(PlaylistSongModel song, int pos) {
            this.song = song;
            // Stored so a later delete tap knows which item to remove.
            this.position = pos;
            if (song == null) return;
            if (song.checked) {
                playingIcon.setVisibility(View.VISIBLE);
                if (LocalMusicManager.getInstance().isPlaying()) {
                    // Animated images load only above API 17; older devices get a static drawable
                    // instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ImageLoader2.loadAnimatedImage(playingIcon, "res://com.quavatro.cyvozo/" + R.drawable.fm_playlist_playing, true);
                    } else {
                        playingIcon.setImageResource(R.drawable.zz);
                    }
                } else {
                    // When playback is paused, any running animation held by the image controller
                    // is stopped so the icon freezes.
                    if (playingIcon.getController() != null && playingIcon.getController().getAnimatable() != null) {
                        playingIcon.getController().getAnimatable().stop();
                        playingIcon.clearAnimation();
                    }
                }
                nameView.setTextColor(Color.parseColor("#3BE399"));
                numView.setVisibility(View.GONE);
                // The current song's delete control is hidden and disabled, so it cannot be
                // removed from its own row.
                deleteButton.setVisibility(View.INVISIBLE);
                deleteButton.setEnabled(false);
            } else {
                playingIcon.setVisibility(View.GONE);
                nameView.setTextColor(Color.parseColor("#CCFFFFFF"));
                numView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }
            // Numbers are shown 1-based: row 0 reads "1".
            numView.setText(String.valueOf(pos + 1));
            nameView.setText(song.title);
            timeView.setText(MusicTimeUtils.formatDuration(song.addTime));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.song_delete) {
                // Removes the item at the position bound last, then rebinds every row so the
                // remaining numbers shift; the listener receives a song that is already gone from
                // the data.
                FmPlaylistAdapter.this.getData().remove(position);
                FmPlaylistAdapter.this.notifyDataSetChanged();
                FmPlaylistAdapter.this.listener.onSongDeleted(song);
            }
        }

        @Override
        public void onItemClick(View view, ItemViewHolder holder, int position) {
            PlaylistSongModel song = ((FmViewHolder) holder).song;
            // The listener runs before the flags change, so it can still see whether the tapped
            // song was the current one.
            if (FmPlaylistAdapter.this.listener != null) FmPlaylistAdapter.this.listener.onSongPlayed(song, position);
            for (PlaylistSongModel music : (List<PlaylistSongModel>) FmPlaylistAdapter.this.getData()) {
                // Entries without a path are skipped and keep their flag; any other entry whose
                // path differs is unchecked, so entries sharing the tapped path stay checked.
                if (music == null || TextUtils.isEmpty(music.path)) continue;
                if (!music.path.equals(song.path)) music.checked = false;
            }
            song.checked = true;
            FmPlaylistAdapter.this.notifyDataSetChanged();
        }
    }

    public interface FmItemListener {
        void onSongDeleted(PlaylistSongModel song);

        void onSongPlayed(PlaylistSongModel song, int index);
    }
}
