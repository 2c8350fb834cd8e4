/*
 * Shows PlaylistSongModel rows, each with a play toggle, an add toggle and a long-press delete.
 * setData counts the songs whose deleted flag is set and reports that count to
 * SelectionCountListener. Each add-toggle click changes the count by one, calls LocalMusicManager
 * asynchronously and keeps the subscription so clearSubscriptions can cancel it. All holders share
 * playingSong: bindData marks the play icon of the row equal to it, and play clicks and confirmed
 * deletions change it and then rebind every row.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.base.track.MusicTrackReporter;
import com.quavatro.cyvozo.business.local.music.MusicTimeUtils;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.local.music.presentation.playlist.SongActionHandler;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;

import java.util.List;

import rx.Subscription;
import rx.Subscriber;

public class LocalMusicAdapter2 extends BaseRecyclerAdapter {

    /**
     * May be null; setData and the add toggle both check it before reporting the count.
     */
    SelectionCountListener listener;

    /**
     * Receives playSong when a row is switched on, and addSong when the playing song is switched
     * off or deleted; it is used without a null check.
     */
    SongActionHandler selectionPresenter;

    /**
     * Running number of songs whose deleted flag is set; setData recomputes it, then each
     * add-toggle click moves it by one.
     */
    int selectedCount = 0;

    /**
     * Shared by every holder; bindData and onLongClick compare rows against it with equals, so at
     * most the rows equal to it show as playing.
     */
    private PlaylistSongModel playingSong;

    /**
     * Holds the manager calls started by add-toggle clicks so clearSubscriptions can cancel any
     * results still pending.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public LocalMusicAdapter2(Context context, SelectionCountListener listener, SongActionHandler selectionPresenter) {
        super(context);
        this.listener = listener;
        this.selectionPresenter = selectionPresenter;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fm_local_music_list_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        // Reset before recounting so a new list replaces the old count: three songs with deleted
        // set on two gives 2.
        selectedCount = 0;
        // Unchecked cast: an element that is not a PlaylistSongModel throws ClassCastException
        // here.
        for (PlaylistSongModel song : (List<PlaylistSongModel>)list) {
            if (song.deleted) {
                selectedCount++;
            }
        }
        if (listener != null) {
            listener.onSelectionCountChanged(selectedCount);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        bindSongView(itemViewHolder, position);
    }

    public void bindSongView(ItemViewHolder itemViewHolder, int position) {
        List data = getData();
        // Out-of-range positions bind nothing: with three items, position 3 is greater than size
        // minus one and returns.
        if ((data == null) || (data.size() == 0) || (position > data.size() - 1)) {
            return;
        }

        PlaylistSongModel song = (PlaylistSongModel) data.get(position);
        if (song == null) {
            return;
        }
        itemViewHolder.bindData(song, position);
    }

    public void clearSubscriptions() {
        // In RxJava 1 a subscription added to an unsubscribed composite is cancelled at once, so
        // add-toggle results that arrive after this call are dropped.
        if (subscriptions !=  null) subscriptions.unsubscribe();
    }

    /**
     * Inner, non-static holder, so its clicks can change the adapter's selectedCount and
     * playingSong and call its notify methods.
     */
    public class SongViewHolder extends ItemViewHolder<PlaylistSongModel> implements View.OnClickListener, View.OnLongClickListener {

        private PlaylistSongModel song;

        private TextView nameView;

        private TextView authorView;

        private TextView timeView;

        private ImageView addIcon;

        private ImageView playIcon;

        private int position;


        public SongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnLongClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.song_name);
            authorView = (TextView) itemView.findViewById(R.id.song_author);
            timeView = (TextView) itemView.findViewById(R.id.song_time);
            playIcon = (ImageView) itemView.findViewById(R.id.icon_play_iv);
            // Forced visible here whatever the layout's default is.
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setOnClickListener(this);
            addIcon = (ImageView) itemView.findViewById(R.id.song_add);
            addIcon.setOnClickListener(this);
        }

        @Override
        public void bindData(PlaylistSongModel song, int position) {
            this.song = song;
            if (this.song == null) {
                return;
            }


            timeView.setText(MusicTimeUtils.formatDuration(this.song.addTime));

            addIcon.setSelected(!TextUtils.isEmpty(this.song.path) && LocalMusicManager.getInstance().isSongAdded(this.song.path));

            this.position = position;

            nameView.setText(this.song.title);

            authorView.setText(this.song.artist);
            // checked is recomputed from playingSong on every bind, so after notifyDataSetChanged
            // a row that is no longer playing loses its selected play icon.
            this.song.checked = this.song.equals(playingSong);
            playIcon.setSelected(this.song.checked);
            // The add icon's final selected state is the deleted flag, the same flag that setData
            // counts and onClick toggles.
            addIcon.setSelected(this.song.deleted);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.song_add) {
                Subscription subscription;
                // A selected icon means the song is marked: this branch unmarks it, lowers the
                // count and calls addSongByPath with its path.
                if (v.isSelected()) {
                    selectedCount--;
                    subscription = LocalMusicManager.getInstance().addSongByPath(song.path).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            IKLog.error("onError:" + e.toString());
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((Integer) o);
                        }

                        public void handleResult(Integer num) {
                            // -1 leaves the row as it is; 0 or any other value rebinds this row
                            // and posts message 3097 with the song through MessageDispatcher.
                            switch (num) {
                                case -1:
                                    break;
                                case 0:
                                default:
                                    // position is the one recorded at the last bindData of this
                                    // holder.
                                    notifyItemChanged(position);
                                    MessageDispatcher.getInstance().post(3097, 0, 0, SongViewHolder.this.song);
                                    break;
                            }
                        }


                    });
                } else {
                    // An unselected icon marks the song, raises the count and passes the whole
                    // model to addSong.
                    selectedCount++;
                    subscription = LocalMusicManager.getInstance().addSong(song).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            IKLog.error("onError:" + e.toString());
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((Integer) o);
                        }

                        public void handleResult(Integer num) {
                            // Same handling as the unmark branch, plus a MusicTrackReporter event
                            // carrying the current room id.
                            switch (num) {
                                case -1:
                                    break;
                                case 0:
                                default:
                                    notifyItemChanged(position);
                                    MessageDispatcher.getInstance().post(3097, 0, 0, SongViewHolder.this.song);
                                    MusicTrackReporter.reportMusicPlus(song, RoomManager.ins().roomId, "radio");
                                    break;
                            }
                        }


                    });
                }

               // The count is reported at once, before the manager's result arrives; an error or a
               // -1 result leaves the count and the icon as they are set here.
               if (listener != null) {

                   listener.onSelectionCountChanged(selectedCount);

               }
                // Toggles from the view's state: a selected icon gives deleted false and unselects
                // the icon, so a count of 2 becomes 1.
                song.deleted = !v.isSelected();
                v.setSelected(song.deleted);

                subscriptions.add(subscription);


            } else if (id == R.id.icon_play_iv) {
                // The new checked state is the inverse of the icon. Tapping an unselected icon
                // makes this song playingSong and plays it; tapping a selected one passes
                // playingSong to addSong and clears it.
                song.checked = !v.isSelected();
                if (song.checked) {
                    playingSong = song;
                    selectionPresenter.playSong(v.getContext(), song);
                } else if (playingSong != null) {
                    selectionPresenter.addSong(v.getContext(), playingSong);
                    playingSong = null;
                }
                // Rebinds every row so the row that was playing before loses its selected play
                // icon.
                notifyDataSetChanged();

            }

        }


        @Override
        public boolean onLongClick(View v) {
            // A long press asks for confirmation before the song is deleted through
            // LocalMusicManager.
            final InkeDialogTwoButton dialog = new InkeDialogTwoButton(v.getContext());
            dialog.hideTitle();
            dialog.setContent(v.getContext().getResources().getString(R.string.str_del_tip));
            dialog.setLeftBtnText(v.getContext().getResources().getString(R.string.global_cancel));
            dialog.setRightBtnText(v.getContext().getResources().getString(R.string.global_delete));
            dialog.setRightBtnTextColor(v.getContext().getResources().getColor(R.color.inke_color_4));
            dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton mDialog) {
                    //取消按钮 点击事件
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(InkeDialogTwoButton mDialog) {
                    //确认按钮 点击事件
                    if (song.equals(playingSong)) {
                        // When the song being deleted is the playing one, it is first passed to
                        // addSong and playingSong is cleared.
                        selectionPresenter.addSong(mDialog.getContext(), song);
                        playingSong = null;
                    }
                    // deleteSong goes by path; the rows are then rebound from the adapter's
                    // current data.
                    LocalMusicManager.getInstance().deleteSong(song.path);
                    dialog.dismiss();
                    notifyDataSetChanged();
                }
            });
            dialog.show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
