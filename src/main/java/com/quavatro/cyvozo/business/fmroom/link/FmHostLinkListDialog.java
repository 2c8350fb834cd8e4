package com.quavatro.cyvozo.business.fmroom.link;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.audio.link.domain.entity.AudioLinkListModel;
import com.quavatro.cyvozo.business.audio.link.presentation.list.AudioRefreshLinkListEvent;
import com.quavatro.cyvozo.business.fmroom.adapter.FMLinkListAdapter;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The FM host's list of users who asked to join the mic (bottom sheet). It loads the room's link
 * list, reloads it whenever the seats change (AudioRefreshLinkListEvent) and tells its listener
 * whether requests are waiting.
 */
public class FmHostLinkListDialog extends Dialog {
    private final LiveModel liveModel;
    private final FMLinkListAdapter adapter;
    private final TextView countView;
    private OnStateChangedListener stateListener;
    private Subscription loading;

    public interface OnStateChangedListener {
        /** state: true while users are waiting for the mic. */
        void onStateChanged(boolean state);
    }

    public FmHostLinkListDialog(Activity activity, LiveModel liveModel) {
        super(activity);
        this.liveModel = liveModel;
        setContentView(R.layout.dialog_fm_host_link_list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        countView = findViewById(R.id.fm_link_list_count);
        RecyclerView listView = findViewById(R.id.fm_link_list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FMLinkListAdapter(activity);
        adapter.setLiveModel(liveModel);
        listView.setAdapter(adapter);
        setOnShowListener(dialog -> {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            loadList();
        });
        setOnDismissListener(dialog -> {
            EventBus.getDefault().unregister(this);
            if (loading != null) {
                loading.unsubscribe();
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void onEventMainThread(AudioRefreshLinkListEvent event) {
        loadList();
    }

    private void loadList() {
        if (liveModel == null) {
            return;
        }
        if (loading != null) {
            loading.unsubscribe();
        }
        loading = LiveNetManager.getAudioLinkList(null, liveModel.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    AudioLinkListModel model = response == null || !response.isSuccess() ? null : response.getResultEntity();
                    if (model != null) {
                        showList(model);
                    }
                }, error -> {
                });
    }

    private void showList(AudioLinkListModel model) {
        adapter.setData(model.users == null ? new ArrayList<>() : new ArrayList<>(model.users));
        adapter.notifyDataSetChanged();
        countView.setText(getContext().getString(R.string.fm_link_list_count, model.request_num));
        if (stateListener != null) {
            stateListener.onStateChanged(model.request_num > 0);
        }
    }
}
