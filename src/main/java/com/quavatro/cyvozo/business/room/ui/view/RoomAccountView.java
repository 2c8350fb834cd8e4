package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.business.room.goldcount.LiveGoldCountStore;
import com.quavatro.cyvozo.business.user.account.model.UserInOutApi;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;

import rx.Subscription;

/**
 * The anchor's gold count in a room's title bar: read from the anchor's account in/out once the
 * room is bound, then following the room's gold count updates (LiveGoldCountStore). A tap opens
 * the room's gold count list.
 */
public class RoomAccountView extends AppCompatTextView implements View.OnClickListener {
    /** Where the room is (e.g. "game"); handed to the gold count list. */
    public String from = "";

    private int creatorId;
    private Subscription accountSubscription;
    private Runnable storeUnsubscriber;

    public RoomAccountView(Context context) {
        this(context, null);
    }

    public RoomAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void bindAccount(int creatorId, LiveModel liveModel) {
        this.creatorId = creatorId;
        if (accountSubscription != null) {
            accountSubscription.unsubscribe();
        }
        accountSubscription = UserInOutApi.getUserStatisticInOut(creatorId)
                .subscribe(this::onAccountLoaded, error -> { });
    }

    private void onAccountLoaded(HttpResponse2<UserAccountInOutResultModel> response) {
        if (response != null && response.isSuccess() && response.getResultEntity() != null
                && response.getResultEntity().inout != null) {
            onAccountChanged(response.getResultEntity());
        }
    }

    protected void onAccountChanged(UserAccountInOutResultModel dataModel) {
        setGoldCount(dataModel.inout.point);
    }

    public void setGoldCount(int count) {
        setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        if (creatorId != 0) {
            DMGT.showRoomGoldCountDialog(getContext(), creatorId, from);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        storeUnsubscriber = LiveGoldCountStore.getStore().addListener(() -> {
            Integer count = LiveGoldCountStore.getStore().getState();
            if (count != null && count > 0) {
                setGoldCount(count);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (storeUnsubscriber != null) {
            storeUnsubscriber.run();
            storeUnsubscriber = null;
        }
        if (accountSubscription != null) {
            accountSubscription.unsubscribe();
            accountSubscription = null;
        }
        super.onDetachedFromWindow();
    }
}
