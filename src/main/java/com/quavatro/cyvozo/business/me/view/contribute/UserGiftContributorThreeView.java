/*
 * Shows the top three gift contributors in three portrait slots, each with a container, a crown
 * icon and a hidden-identity icon. setUID starts a fetch whose listener stores the result in
 * contributors and calls refreshViews. refreshViews fills slots from the list and puts the default
 * head image into any slot without an entry. Each fetch subscription is kept so release can cancel
 * it. The refresh relies on the child views looked up in initViews.
 */
package com.quavatro.cyvozo.business.me.view.contribute;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 用户贡献榜前3名
 */
public class UserGiftContributorThreeView extends CustomBaseViewLinear {

    private SimpleDraweeView portrait1;
    private SimpleDraweeView portrait2;
    private SimpleDraweeView portrait3;
    private FrameLayout portraitContainer1;
    private FrameLayout portraitContainer2;
    private FrameLayout portraitContainer3;
    private ImageView secretIcon1;
    private ImageView secretIcon2;
    private ImageView secretIcon3;
    private ImageView crownIcon1;
    private ImageView crownIcon2;
    private ImageView crownIcon3;
    private Uri defaultUri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_head);
    /**
     * Latest fetched list; the listener sets it to null when a fetch fails or returns no entries.
     */
    private ArrayList<GiftContributorModel> contributors = new ArrayList<>();
    /**
     * Gathers every fetch subscription; once unsubscribed, an RxJava CompositeSubscription also
     * unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public UserGiftContributorThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_gift_contributor_three_layout;
    }

    @Override
    protected void initViews() {
        //  获取三个头像控件
        portraitContainer1 = (FrameLayout) this.findViewById(R.id.fl_portrait_container_1);
        portraitContainer2 = (FrameLayout) this.findViewById(R.id.fl_portrait_container_2);
        portraitContainer3 = (FrameLayout) this.findViewById(R.id.fl_portrait_container_3);
        portrait1 = (SimpleDraweeView) findViewById(R.id.sd_portrait_1);
        portrait2 = (SimpleDraweeView) findViewById(R.id.sd_portrait_2);
        portrait3 = (SimpleDraweeView) findViewById(R.id.sd_portrait_3);
        // 获取头像上的皇冠
        crownIcon1 = (ImageView) this.findViewById(R.id.iv_crwon_1);
        crownIcon2 = (ImageView) this.findViewById(R.id.iv_crwon_2);
        crownIcon3 = (ImageView) this.findViewById(R.id.iv_crwon_3);
        // 获取隐身图标
        secretIcon1 = (ImageView) this.findViewById(R.id.iv_secret_1);
        secretIcon2 = (ImageView) this.findViewById(R.id.iv_secret_2);
        secretIcon3 = (ImageView) this.findViewById(R.id.iv_secret_3);

        // Hidden icons start gone; bindContributor shows one only for a hidden entry.
        secretIcon1.setVisibility(View.GONE);
        secretIcon2.setVisibility(View.GONE);
        secretIcon3.setVisibility(View.GONE);
    }

    public void setUID(int uid) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setUID:uid:" + uid);
        }
        // The argument only decides whether to fetch at all; a uid of 0 stops here.
        if (uid == 0) return;
        int myuid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The request uses the logged-in user's uid twice, along with 0, 3 and "month"; results
        // arrive through the listener, so subscribe takes no observer.
        Subscription subscription = LegacyApiFacade.fetchContributors(new GiftContributorListener(), myuid, 0, 3, myuid, "month").subscribe();
        subscriptions.add(subscription);
    }

    /**
     * 刷新头布组件
     */
    private void refreshViews() {
        // A null or empty list resets all three slots to the default head.
        if (contributors == null || contributors.size() == 0) {
            showDefaultPortraits();
        } else {
            // With two entries, slot 3 gets the default head and slots 1 and 2 are bound. With one
            // entry, slots 2 and 3 are reset. Crown and hidden icons of reset slots are not
            // touched here.
            int count = contributors.size();
            if (count <= 2) {
                portrait3.setImageURI(defaultUri);
                portrait3.setTag("");
            }
            if (count <= 1) {
                portrait2.setImageURI(defaultUri);
                portrait2.setTag("");
            }
            bindContributor(portrait1, contributors.get(0), crownIcon1, secretIcon1, portraitContainer1);
            if (count >= 2)
                bindContributor(portrait2, contributors.get(1), crownIcon2, secretIcon2, portraitContainer2);
            if (count >= 3)
                bindContributor(portrait3, contributors.get(2), crownIcon3, secretIcon3, portraitContainer3);
        }
    }

    /**
     * 绑定contributor到portrait
     */
    private void bindContributor(SimpleDraweeView portrait, GiftContributorModel model, ImageView orderIcon, ImageView secretIcon, FrameLayout portraitContainer) {
        // Visibility is set before the null check, so a null model still shows whatever image the
        // slot already holds.
        portrait.setVisibility(View.VISIBLE);
        if (model == null) {
            return;
        }
        // A hidden entry clears the container background, shows the hidden icon and makes the
        // crown invisible while keeping its space; the portrait image is not loaded.
        if (model.hide == 1) {
            //头像隐身
            if (portraitContainer != null) portraitContainer.setBackgroundResource(0);
            if (secretIcon != null) secretIcon.setVisibility(View.VISIBLE);
            if (orderIcon != null) orderIcon.setVisibility(View.INVISIBLE);
        } else if (model.user != null) {
            //头像不隐身
            secretIcon.setVisibility(View.GONE);
            // A visible entry loads the user's portrait through ImageLoader2 with 0, 27, 27. The
            // crown visibility and the container background are not restored here.
            ImageLoader2.loadImage(model.user.portrait, portrait, 0, 27, 27);
        }
    }

    /**
     * 显示默认头像布
     */
    private void showDefaultPortraits() {
        // Only images and tags are reset; visibility and the crown and hidden icons keep their
        // current state.
        portrait1.setImageURI(defaultUri);
        portrait2.setImageURI(defaultUri);
        portrait3.setImageURI(defaultUri);
        portrait1.setTag("");
        portrait2.setTag("");
        portrait3.setTag("");
    }

    /**
     * 释放已订阅的接口回调
     */
    public void release() {
        // Cancels pending fetches; because the composite stays unsubscribed, a later setUID fetch
        // is cancelled as soon as it is added.
        subscriptions.unsubscribe();
    }

    /**
     * 页面处于可视化状态
     */
    public void onResume() {

    }

    /**
     * 页面不处于可视化状态
     */
    public void onPause() {

    }

    /**
     * 获取前三贤
     */
    private class GiftContributorListener implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse response) {
            // The cast assumes every successful response is an HttpResponse2 carrying a
            // GiftContributorListModel.
            handleResponse((HttpResponse2) response);
        }

        public void handleResponse(HttpResponse2<GiftContributorListModel> response) {
            // A null response or entity leaves contributors and the views unchanged.
            if (response != null && response.getResultEntity() != null) {
                GiftContributorListModel result = response.getResultEntity();
                // The null check on result is already covered by the outer test; an empty
                // contributions list takes the same path as a failure.
                if (result == null || CollectionUtils.isEmpty(result.contributions)) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("giftContributorListListener:onResult:请求失败");
                    }
                    contributors = null;
                    refreshViews();
                    return;
                }
                contributors = result.contributions;
                refreshViews();

            }
        }

        @Override
        public void onFail(int resultCode, String responseString) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("GiftContributorListLister:responseString:" + responseString);
            }
            // Only a non-zero resultCode clears the list and shows the default portraits; code 0
            // leaves the views as they were.
            if (resultCode != 0) {
                contributors = null;
                refreshViews();
            }

        }
    }
}
