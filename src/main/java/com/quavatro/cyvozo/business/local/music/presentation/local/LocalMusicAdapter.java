/*
 * A RecyclerView adapter that lists playlist songs, each row with add, added and delete icons
 * whose visibility depends on viewMode and the song's source. Rows bind through SongViewHolder,
 * which asks LocalMusicManager synchronously whether each song's path is already stored. Tapping
 * add or added runs the matching LocalMusicManager observable and handles its result on the main
 * thread. On success the row is refreshed and message 3097 is posted with the song, and add also
 * reports the addition. Those subscriptions collect in a CompositeSubscription that unsubscribeAll
 * cancels, while delete calls deleteSong directly and only prints failures.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.base.track.MusicTrackReporter;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class LocalMusicAdapter extends BaseRecyclerAdapter {

    /**
     * 0 shows the add or added icon from the stored state; other values show only a delete icon,
     * and only on source 1 rows.
     */
    private int viewMode;

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // Redraws every row, because icon visibility depends on the mode.
        notifyDataSetChanged();
    }

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LocalMusicAdapter(Context context) {
        super(context);
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.local_music_list_item, parent, false);
        return new SongViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }


    public void bindItem(ItemViewHolder holder, int position) {
        List<PlaylistSongModel> list = getData();

        // Ignores stale positions: with three songs, position 3 fails 3 > 2 and nothing is bound.
        if (list == null || list.size() == 0 || position > (list.size() - 1)) {
            return;
        }

        PlaylistSongModel m = list.get(position);
        // A null entry is skipped, so a recycled holder keeps whatever it showed before.
        if (m == null) {
            return;
        }

        holder.bindData(m, position);
    }

    public void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public class SongViewHolder extends ItemViewHolder<PlaylistSongModel> implements View.OnClickListener {
        private TextView nameText;
        private TextView authorText;
        private ImageView sourceIcon;
        private ImageView addIcon;
        private ImageView addedIcon;
        private ImageView deleteIcon;
        private PlaylistSongModel song;
        private int position;

        public SongViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            nameText = (TextView) itemView.findViewById(R.id.song_name);
            authorText = (TextView) itemView.findViewById(R.id.song_author);
            sourceIcon = (ImageView) itemView.findViewById(R.id.song_source);
            addIcon = (ImageView) itemView.findViewById(R.id.song_add);
            addIcon.setOnClickListener(this);
            addedIcon = (ImageView) itemView.findViewById(R.id.song_added);
            addedIcon.setOnClickListener(this);
            deleteIcon = (ImageView) itemView.findViewById(R.id.song_delete);
            deleteIcon.setOnClickListener(this);

        }

        @Override
        public void bindData(PlaylistSongModel item, int position) {
            this.song = item;

            // The field is updated before the null check, so a null item leaves the click handlers
            // with a null song.
            if (song == null) {
                return;
            }

            // The source icon appears only for source 0 songs.
            if (item.source == 0) {
                sourceIcon.setVisibility(View.VISIBLE);
            } else {
                sourceIcon.setVisibility(View.GONE);
            }

            if (viewMode == 0) {
                // The DAO lookup runs on the binding thread for each bind; an empty path always
                // shows the add icon.
                if (!TextUtils.isEmpty(song.path) && LocalMusicManager.getInstance().isSongAdded(song.path)) {
                    addIcon.setVisibility(View.GONE);
                    addedIcon.setVisibility(View.VISIBLE);
                } else {
                    addIcon.setVisibility(View.VISIBLE);
                    addedIcon.setVisibility(View.GONE);
                }

                deleteIcon.setVisibility(View.GONE);
            } else {
                // Outside mode 0, every icon except delete is hidden, and delete shows only for
                // source 1.
                if (item.source == 1) {
                    addIcon.setVisibility(View.GONE);
                    addedIcon.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    addIcon.setVisibility(View.GONE);
                    addedIcon.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                }

            }

            // The position is stored so click callbacks can refresh the row this holder was bound
            // to.
            this.position = position;

            nameText.setText(song.title);
            authorText.setText(song.artist);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.song_add) {
                // addSong runs on the io scheduler set by LocalMusicManager; observeOn moves the
                // result to the main thread so notifyItemChanged runs there.
                Subscription subscription = LocalMusicManager.getInstance().addSong(song).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                IKLog.error("onError:" + throwable.toString());
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((Integer) o);
                            }

                            public void handleResult(Integer o) {
                                // -1 counts as failure; any other value refreshes the row, posts
                                // 3097 and reports the addition with the current room id.
                                if (o != -1) {
                                    notifyItemChanged(position);
                                    //通知应用层更新
                                    MessageDispatcher.getInstance().post(3097, 0, 0, song);

                                    MusicTrackReporter.reportMusicPlus(song, RoomManager.ins().roomId, "radio");
                                }
                            }
                        });
                subscriptions.add(subscription);
            } else if (id == R.id.song_added) {
                // The added icon inserts again by path through addSongByPath, not by the whole
                // model.
                Subscription subscription2 = LocalMusicManager.getInstance().addSongByPath(song.path).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                IKLog.error("onError:" + throwable.toString());
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((Integer) o);
                            }

                            public void handleResult(Integer o) {
                                // Same success handling as add, but no addition is reported.
                                if (o != -1) {
                                    notifyItemChanged(position);
                                    //通知应用层更新
                                    MessageDispatcher.getInstance().post(3097, 0, 0, song);
                                }
                            }
                        });
                subscriptions.add(subscription2);
            } else if (id == R.id.song_delete) {
                // Deletion runs synchronously on the click thread; the row is not refreshed and no
                // message is posted, and any exception is only printed.
                try {
                    LocalMusicManager.getInstance().deleteSong(song.path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


}
