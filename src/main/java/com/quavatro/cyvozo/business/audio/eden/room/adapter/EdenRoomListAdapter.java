/*
 * Lists rooms, each with two portraits and a countdown, and drives every countdown from one shared
 * CountDownTimer. setData copies the rooms into listData and starts the timer for the longest
 * remaining time. Each processed tick decrements remain_time on every entry and calls
 * notifyItemChanged with the new value as a payload. That payload reaches
 * RoomViewHolder.updateRemainTime through bindItemWithPayloads, which rewrites only the countdown
 * text, while a full bind loads both portraits and the text. Clicking a row posts an
 * EdenInviteAcceptEvent only when the logged-in user is one of that room's two hosts, and only
 * after setLiveModel has supplied the current room.
 */
package com.quavatro.cyvozo.business.audio.eden.room.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenListDialogModel;
import com.quavatro.cyvozo.business.audio.eden.room.event.EdenInviteAcceptEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Eden 房间列表
 */
public class EdenRoomListAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "EdenRoomListAdapter";
    private LiveModel liveModel;
    private CountDownTimer countDownTimer;
    private List<EdenListDialogModel.RoomListData> listData = new ArrayList<>();
    /**
     * Largest remain_time, in seconds, across the current data; zero means setData starts no
     * timer.
     */
    private long maxRemainTime = 0L;
    /**
     * millisUntilFinished of the last tick that did decrement, used to act once per second
     * although ticks arrive every 100 ms.
     */
    private long lastRemainMillis;
    private Context context;
    private boolean debugEnabled;

    public EdenRoomListAdapter(Context context) {
        super(context);
        // Read once here; it gates the per-tick and payload logging.
        debugEnabled = ServiceLocator.getInstance().isDebug();
        this.context = context;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_eden_dialog_room_item, parent, false);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        return new RoomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((ItemViewHolder) holder), position);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads(((ItemViewHolder) holder), position, payloads);

    }

    public void bindItem(ItemViewHolder holder, int position) {
        EdenListDialogModel.RoomListData item = (EdenListDialogModel.RoomListData) getItem(position);
        if (holder instanceof RoomViewHolder) {
            holder.bindData(item, position);
        }
    }


    public void bindItemWithPayloads(ItemViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise the first payload is the Integer
        // seconds posted by onTick or onFinish, unboxed by the cast.
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            if (holder instanceof RoomViewHolder) {
                if (debugEnabled) {
                    ClubLogger.log(TAG, "payloads");
                }
                int remainTime = (int) payloads.get(0);
                ((RoomViewHolder) holder).updateRemainTime(remainTime);

            }
        }
    }

    private long getMaxRemainTime(List<EdenListDialogModel.RoomListData> list) {
        long remainTime = 0L;
        if (list != null) {
            for (EdenListDialogModel.RoomListData data : list) {
                if (data.remain_time > remainTime) {
                    remainTime = data.remain_time;
                }
            }
        }
        return remainTime;
    }

    @Override
    public void setData(List data) {
        if (listData != null) {
            // listData is reused rather than replaced, and data must not be null because addAll
            // rejects a null collection.
            listData.clear();
            listData.addAll(data);
            super.setData(listData);
            // Example: remain_time values 90 and 30 give 90, so the timer below runs 90000 ms with
            // 100 ms ticks; an empty list gives 0 and starts no timer.
            maxRemainTime = getMaxRemainTime(data);
            if (maxRemainTime > 0) {
                startTimer(maxRemainTime * 1000, 100);
            }
        }

    }


    private class RoomViewHolder extends ItemViewHolder<EdenListDialogModel.RoomListData> implements View.OnClickListener {
        private SimpleDraweeView leftHead;
        private SimpleDraweeView rightHead;
        private TextView countDownView;
        private EdenListDialogModel.RoomListData roomItem;
        private long remainTime;

        private RoomViewHolder(View itemView) {
            super(itemView);
            leftHead = itemView.findViewById(R.id.left_head);
            rightHead = itemView.findViewById(R.id.right_head);
            countDownView = itemView.findViewById(R.id.count_down_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(EdenListDialogModel.RoomListData item, int position) {
            // roomItem is assigned only here, when both hosts are present, and onClick depends on
            // it.
            if (item != null && item.gold_master != null && item.guest != null) {
                roomItem = item;
                ImageLoader2.loadImage(item.gold_master.portrait, leftHead, R.drawable.icon_eden_room_default_head_left,
                        DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 50));

                ImageLoader2.loadImage(item.guest.portrait, rightHead, R.drawable.icon_eden_room_default_head_right,
                        DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 50));
            }
            if (item != null && countDownView != null) {
                remainTime = item.remain_time;
                // A negative value leaves the previous text in place; updateRemainTime keeps the
                // same rule.
                if (remainTime >= 0) {
                    countDownView.setText(formatRemainTime(remainTime));
                }
            }
        }


        @Override
        public void onClick(View v) {
            // Clicks do nothing until setLiveModel has supplied the current room.
            if (roomItem == null || liveModel == null || roomItem.gold_master == null || roomItem.guest == null) {
                return;
            }
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            // Without a LoginService userId stays 0, which matches a host only if that host's id
            // is 0.
            int userId = 0;
            if (loginService != null) {
                userId = loginService.getUid();
            }

            //当前用户是任一方主持人时才发送消息
            if (userId == roomItem.gold_master.id || userId == roomItem.guest.id) {
                EventBus.getDefault().post(new EdenInviteAcceptEvent(roomItem.live, liveModel.id, roomItem.pre_cost));
            }

        }

        private void updateRemainTime(int remainTime) {
            // onTick keeps decrementing a room past zero while a longer countdown runs, so this
            // check freezes its text at the last non-negative value until onFinish posts 0.
            if (remainTime >= 0) {
                countDownView.setText(formatRemainTime(remainTime));
                ClubLogger.log(TAG, "onCountDownSet setText" + getAdapterPosition());
            }
        }

        /**
         * Splits seconds into minutes and seconds for the format string, for example 90 gives 1
         * and 30.
         */
        private String formatRemainTime(long duration) {
            return String.format(AppContext.getString(R.string.str_eden_room_remain_time), duration / 60, duration % 60);
        }
    }

    public void startTimer(long millisInFuture, long countDownInterval) {
        // Only one timer runs at a time, so a new setData with a positive maximum replaces the old
        // countdown.
        cancelTimer();
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listData == null) {
                    ClubLogger.log(TAG, "startTimer onTick mListData is null ");
                    return;
                }
                // With 100 ms ticks this skips any tick within 1000 ms of the last processed one,
                // so each entry drops by one per second; on a fresh adapter the first tick passes
                // because lastRemainMillis is 0 and millisUntilFinished is near the full duration.
                if (Math.abs(lastRemainMillis - millisUntilFinished) < 1000) {
                    return;
                }
                for (int i = 0; i < listData.size(); i++) {
                    // Every entry decrements, including ones already at or below zero, and the new
                    // value goes out as the payload for a partial rebind.
                    listData.get(i).remain_time--;
                    int time = listData.get(i).remain_time;
                    if (debugEnabled) {
                        ClubLogger.log(TAG, "startTimer" + listData.get(i).remain_time + "in " + i);
                    }
                    notifyItemChanged(i, time);
                }
                lastRemainMillis = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                if (listData == null) {
                    ClubLogger.log(TAG, "startTimer onFinish mListData is null ");
                    return;
                }
                // When the longest countdown ends, every entry is set to 0 and pushed as a payload
                // so all rows show zero.
                int max = 0;
                for (int i = 0; i < listData.size(); i++) {
                    listData.get(i).remain_time = max;
                    notifyItemChanged(i, max);
                }
                lastRemainMillis = 0;
                // Clears the field so a later startTimer finds nothing to cancel.
                cancelTimer();
            }
        };
        countDownTimer.start();
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public List<EdenListDialogModel.RoomListData> getData() {
        // Returns the backing list itself, which onTick and onFinish change in place.
        return listData;
    }

}
