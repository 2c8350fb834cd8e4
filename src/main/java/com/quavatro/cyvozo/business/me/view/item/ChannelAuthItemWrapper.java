/*
 * Shows a menu row whose subtitle says whether the user's channel is verified, and opens a
 * configured web page on tap. initView, onResume, onRefresh and onNetworkAvailable each call
 * sendClickTrack2. It requests the channel auth status and passes the response through
 * onChannelAuthResponse to updateAuthView. That either shows the row with a status-specific text
 * and colour or hides it. All requests share one CompositeSubscription, created in initView and
 * unsubscribed in onDestroy, so initView must run before any of the other callbacks.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.me.domain.MineNetManager;
import com.quavatro.cyvozo.business.me.entity.ChannelAuthEntity;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ChannelAuthItemWrapper extends SubtitleItemWrapper {

    /**
     * Holds every request started by sendClickTrack2; unsubscribing it in onDestroy stops later
     * responses from reaching the view.
     */
    private CompositeSubscription subscriptions;
    /**
     * Last accepted auth result, or null after a failed or empty response.
     */
    private ChannelAuthEntity channelAuth;

    ChannelAuthItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(v -> onAuthClick(v));
        // Created here because the sendClickTrack2 call just below adds its subscription to it.
        subscriptions = new CompositeSubscription();

        sendClickTrack2();
    }

    private void onAuthClick(View v) {
        final ServiceApi api = ServiceLocator.getInstance().getService(ServiceApi.class);
        // The target page comes from a configuration lookup; a null or empty URL makes the tap do
        // nothing.
        String url = api.lookup("CHANNEL_AUTH_PAGE");
        if (!TextUtils.isEmpty(url)) {
            WebKitParam param = new WebKitParam(url);
            param.setFrom("uc");
            PageNavigator.openWebPage(itemView.getContext(), param);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }


    @Override
    public void onRefresh() {
        sendClickTrack2();
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        sendClickTrack2();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendClickTrack2();
    }

    private void sendClickTrack2() {
        // doOnNext applies each emitted response to the view before DefaultSubscriber receives it.
        Subscription sub = MineNetManager.getChannelAuth()
                .doOnNext((resp) -> onChannelAuthResponse(resp))
                .subscribe(new DefaultSubscriber<>("MyViewModelImpl -> getChannelAuth"));
        subscriptions.add(sub);
    }

    private void onChannelAuthResponse(HttpResponse2 resp) {
        // The row is shown only when the response is non-null, successful and carries a
        // ChannelAuthEntity with non-null data; every other case clears channelAuth and hides the
        // row.
        if (resp != null && resp.isSuccess() && resp.getResultEntity() != null && ((ChannelAuthEntity) resp.getResultEntity()).data != null) {
            channelAuth = (ChannelAuthEntity) resp.getResultEntity();
            updateAuthView(true, channelAuth);
        } else {
            channelAuth = null;
            updateAuthView(false, channelAuth);
        }
    }

    private void updateAuthView(boolean isAuth, ChannelAuthEntity authBean) {
        if (isAuth) {
            if (authBean != null && authBean.data != null) {
                itemView.setVisibility(View.VISIBLE);
                // status true selects colour inke_color_127 and the verified text; false selects
                // base_ft_color_35 and the unverified text.
                if (authBean.data.status) {
                    subtitleView.setTextColor(itemView.getContext().getResources()
                            .getColor(R.color.inke_color_127));
                } else {
                    subtitleView.setTextColor(itemView.getContext().getResources()
                            .getColor(R.color.base_ft_color_35));
                }
                subtitleView.setText(authBean.data.status ?
                        itemView.getContext().getResources().getString(R.string.already_verify_channel) :
                        itemView.getContext().getResources().getString(R.string.un_verify_channel));
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
