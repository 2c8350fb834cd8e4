/*
 * End-of-broadcast panel for a channel live room. show sets the background, name and period, then
 * starts a GET for the channel's audience count; OnlineCountCallback writes that count into the
 * online-number text when it arrives. Continue hides the panel and posts ChannelLiveContinueEvent
 * on the default EventBus, and go back asks the room callback to refresh or finish.
 * requestOnlineCount reads channelId from the field, so show assigns the field before making the
 * request.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.ChannelLiveResultModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.event.ChannelLiveContinueEvent;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import rx.Observable;

public class ChannelLiveFinishView extends CustomBaseViewLinear implements View.OnClickListener {

    private TextView channelNameView;
    private TextView periodView;
    private TextView onlineNumView;
    private TextView continueView;
    private TextView goBackView;
    private RelativeLayout containerView;

    /**
     * Assigned in show. Before the first show it is null, and go back then does nothing.
     */
    private ChannelPlayMenuView.RoomCallback callback = null;
    private String channelId;

    public ChannelLiveFinishView(Context context) {
        super(context);
    }

    public ChannelLiveFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_live_finish;
    }

    @Override
    protected void initViews() {
        channelNameView = (TextView) findViewById(R.id.finish_channel_name);
        periodView = (TextView) findViewById(R.id.finish_channel_period);
        onlineNumView = (TextView) findViewById(R.id.finish_online_num);
        continueView = (TextView) findViewById(R.id.finish_continue);
        continueView.setOnClickListener(this);
        goBackView = (TextView) findViewById(R.id.finish_go_back);
        goBackView.setOnClickListener(this);
        containerView = (RelativeLayout) findViewById(R.id.finish_channel_container);
    }

    public void show(final ChannelPlayMenuView.RoomCallback livingRoom, String name, String period,
                     String channelId) {
        containerView.setBackgroundResource(R.drawable.room_public_live_finish_bg);

        this.channelId = channelId;
        this.callback = livingRoom;
        channelNameView.setText(name);
        periodView.setText(period);

        // The subscriber only carries a label for this call. The displayed count is updated by
        // OnlineCountCallback.
        requestOnlineCount(new OnlineCountCallback()).subscribe(new
            DefaultSubscriber("ChannelLiveFinishView getChannelLiveUserCount"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish_continue) {
            setVisibility(GONE);
            EventBus.getDefault().post(new ChannelLiveContinueEvent());
        } else if (id == R.id.finish_go_back) {
            if (callback != null) {
                callback.refreshOrFinish();
            }
        }
    }

    public Observable<HttpResponse2<ChannelLiveResultModel>> requestOnlineCount
        (HttpCallback callback) {
        RequestChannelUsersCount request = new RequestChannelUsersCount();
        request.channel_id = this.channelId;
        // The uid of the logged-in user comes from the LoginService registered in the
        // ServiceLocator and is converted to a string for the request.
        request.uid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        return HttpRequester.requestGet(request, new HttpResponse2(ChannelLiveResultModel.class), callback, (byte) 0);
    }

    private class OnlineCountCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse response) {
            // The cast depends on requestOnlineCount having passed an HttpResponse2 typed for
            // ChannelLiveResultModel.
            HttpResponse2<ChannelLiveResultModel> modelResponse = (HttpResponse2<ChannelLiveResultModel>) response;
            updateOnlineCount(modelResponse);
        }

        @Override
        public void onFail(int errCode, String msg) {

        }

        public void updateOnlineCount(HttpResponse2<ChannelLiveResultModel> response) {
            // A response without an entity changes nothing, so the earlier text stays.
            if (response.getResultEntity() == null) {
                return;
            }
            ChannelLiveResultModel resultModel = response.getResultEntity();
            if (resultModel != null) {
                // Formats audience_num into the channel_live_finish_online_num string resource.
                onlineNumView.setText(AppContext.getString(R.string
                    .channel_live_finish_online_num, resultModel.audience_num));
            }
        }
    }

    /**
     * Request parameters for the PUBLIC_LIVE_END_RESULT url key, with the URL built by
     * InkeDefaultURLBuilder and encryption enabled. Its public fields carry the channel id and
     * user id.
     */
    @ApiAnnotations.RequestSpec(urlKey = "PUBLIC_LIVE_END_RESULT", encrypt = true, urlBuilder =
        InkeDefaultURLBuilder.class)
    private static class RequestChannelUsersCount extends ParamEntity {
        public String channel_id;
        public String uid;
    }
}
