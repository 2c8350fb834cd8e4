/*
 * Shows one profile strip, an icon, a count and up to three round images, in one of two modes
 * picked by hostHeadVisible. In fan-team mode setUser asks LovePresenter for a page and fills the
 * images through setData, this class's LoveDataView callback. In contributor mode setUser starts a
 * contributor request whose MoneyLoadCallback feeds setMoneyData. setMedalData reuses the same
 * icon, count, images and click target for medals. Call setIsLoveView before setUser, because
 * setUser reads the mode to choose the request; the presenter is detached when the view leaves the
 * window.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.account.presenter.LovePresenter;
import com.quavatro.cyvozo.common.plugin.model.MedalInfoModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcMedal;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserMedalClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.usercenter.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 用户信息中间展示View
 *
 */
public class UserLoveAndMoneyView extends CustomBaseViewRelative implements LoveContract.LoveDataView {

    /**
     * 真爱和迷妹榜的区分：true,真爱，false.迷妹榜
     */
    private boolean hostHeadVisible = true;
    /**
     * Set by setUser; the click handler and the empty-state hints compare its id with the
     * logged-in uid.
     */
    private UserModel user;

    private TextView hintText;
    private View loveIcon;
    private TextView loveTitle;
    private TextView numText;
    private TextView numTipText;
    private View rootView;
    /**
     * The three image slots in fixed order; every fill loop stops at three, so an index from 0 to
     * 2 always has a slot.
     */
    private ArrayList<SimpleDraweeView> portraits;
    private SimpleDraweeView portrait1;
    private SimpleDraweeView portrait2;
    private SimpleDraweeView portrait3;
    private LoveContract.LoveDataActionListener presenter;
    /**
     * Kept apart from user: only setMedalData writes it and only onMedalClick reads it.
     */
    private UserModel medalUser;
    /**
     * Copy of user.id: 0 stops setUser before any request, and contributor-mode clicks pass it to
     * the opened page.
     */
    private int userId;

    public UserLoveAndMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_love_and_money;
    }

    @Override
    protected void initViews() {
        loveIcon = findViewById(R.id.love_icon);
        loveTitle = (TextView) findViewById(R.id.love_title);
        hintText = (TextView) findViewById(R.id.tv_love_hint);
        numText = (TextView) findViewById(R.id.tv_num);
        numTipText = (TextView) findViewById(R.id.tv_num_tip);
        portrait1 = (SimpleDraweeView) findViewById(R.id.love_portrait1);
        portrait2 = (SimpleDraweeView) findViewById(R.id.love_portrait2);
        portrait3 = (SimpleDraweeView) findViewById(R.id.love_portrait3);
        portraits = new ArrayList<>();
        portraits.add(portrait1);
        portraits.add(portrait2);
        portraits.add(portrait3);
        rootView = findViewById(R.id.root);
        // Default click routing by mode; setMedalData later replaces this listener with the medal
        // one.
        rootView.setOnClickListener(view -> onLoveClick(view));
        // The presenter gets this view so that loaded fan-team pages come back through setData.
        this.presenter = new LovePresenter(this);
        Typeface tf = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
        // Only the count text gets the loaded typeface.
        numText.setTypeface(tf);
    }

    /**
     * In fan-team mode the logged-in user's own strip opens one page and anyone else's opens
     * another route; with no user set the click does nothing. Contributor mode needs only userId.
     */
    private void onLoveClick(View view) {
        if (hostHeadVisible) {
            if (user == null) {
                return;
            }
            if (user.id == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                PageNavigator.openProfileByName(getContext(), "FanTeamEntrView");
            } else {
                PageNavigator.canRoute(getContext(), "inke://pname=fanclubbuy&author_id=" + user.id, "4");
            }
        } else {
            PageNavigator.openPageWithIdAndTitle(getContext(), userId, "host_dialog");
        }
    }

    /**
     * Only the icon drawable depends on the mode; the title is cleared in both branches.
     */
    public void refreshIcon() {
        if (hostHeadVisible) {
            loveIcon.setBackgroundResource(R.drawable.user_center_love);
            loveTitle.setText("");
        } else {
            loveIcon.setBackgroundResource(R.drawable.user_center_money);
            loveTitle.setText("");
        }

    }

    /**
     * Swaps the icon at once, but data is not reloaded; the next setUser call uses the new mode.
     */
    public void setIsLoveView(boolean hostHeadVisible) {
        this.hostHeadVisible = hostHeadVisible;
        refreshIcon();
    }

    public void setUser(UserModel user) {
        this.user = user;
        // user must not be null here; a user with id 0 returns before the count or images are
        // touched, so earlier content stays.
        this.userId = this.user.id;
        if (userId == 0)
            return;
        if (hostHeadVisible) {
            // Requests page 0; the count below comes from the user model itself, not from that
            // page.
            this.presenter.loadPage(user.id, 0);
            // No fan-club info, or zero fans, clears the count instead of showing "0".
            if (user.fanClubInfo == null || user.fanClubInfo.fans_num == 0) {
                numText.setText("");
                numTipText.setText("");
            } else {
                numText.setText(formatCount(user.fanClubInfo.fans_num));
                numTipText.setText("");
            }
        } else {//迷妹榜
            // The callback holds the view only weakly, so a response that arrives late cannot keep
            // a removed view alive.
            LegacyApiFacade.fetchContributors(new MoneyLoadCallback(this), userId, 0, 3, ServiceLocator.getInstance().getService(LoginService.class).getUid(), "")
                    .subscribe(new DefaultSubscriber("UserLoveAndMoneyView-setUser"));
        }
    }

    @Override
    public void setData(FansTeamServerEntity data) {
        // Hide all slots first so images from an earlier, longer result do not remain beside a
        // shorter one.
        for (SimpleDraweeView imageView : portraits) {
            imageView.setVisibility(GONE);
        }
        if (data != null && data.data != null && !CollectionUtils.isEmpty(data.data.item_list)) {
            hintText.setVisibility(GONE);
            ArrayList<FansTeamUserEntity> lists = data.data.item_list;
            // Bound is the smaller of list size and 3; e.g. five members fill slots 0 to 2. An
            // entry with no user or portrait leaves its own slot hidden and does not shift later
            // entries forward.
            for (int i = 0; i < (lists.size() < 3 ? lists.size() : 3); i++) {
                FansTeamUserEntity entity = lists.get(i);
                if (entity.user == null || TextUtils.isEmpty(entity.user.portrait)) {
                    continue;
                }
                // Portraits are decoded at 30dp square.
                ImageLoader2.loadImage(entity.user.portrait, portraits.get(i), R.drawable.game_nearby_head, DensityUtils.dpToPx(getContext(), 30f), DensityUtils.dpToPx(getContext(), 30f));
                portraits.get(i).setVisibility(VISIBLE);
            }
        } else {
            // An empty or missing list shows one of two hints, chosen by whether this profile
            // belongs to the logged-in user.
            if (user != null && ServiceLocator.getInstance().getService(LoginService.class).getUid() == user.id) {
                hintText.setText("TA正星夜兼程的赶来");
            } else {
                hintText.setText("暂无真爱守护，我来守护TA～");
            }
            hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called with null by the failure path, which is handled the same way as an empty list.
     */
    public void setMoneyData(GiftContributorListModel data) {
        ArrayList<GiftContributorModel> list = data == null ? null : data.contributions;
        for (SimpleDraweeView imageView : portraits) {
            imageView.setVisibility(GONE);
        }
        if (list == null || CollectionUtils.isEmpty(list)) {
            if (user != null && ServiceLocator.getInstance().getService(LoginService.class).getUid() == user.id) {
                hintText.setText("今天还没有人送你礼物哦～");
            } else {
                hintText.setText("TA还未收到礼物");
            }
            hintText.setVisibility(View.VISIBLE);
            // Returning here leaves the count text from before untouched.
            return;
        }
        hintText.setVisibility(View.GONE);
        // Zero income clears the count; any other value is shortened by formatCount.
        if (data.income != 0) {
            numText.setText(formatCount(data.income));
            numTipText.setText("");
        } else {
            numText.setText("");
            numTipText.setText("");
        }

        // Same rule as setData: at most three slots, and an entry without a portrait keeps its
        // slot hidden.
        for (int i = 0; i < (list.size() < 3 ? list.size() : 3); i++) {
            GiftContributorModel entity = list.get(i);
            if (entity.user == null || TextUtils.isEmpty(entity.user.portrait)) {
                continue;
            }
            ImageLoader2.loadImage(entity.user.portrait, portraits.get(i), R.drawable.game_nearby_head, DensityUtils.dpToPx(getContext(), 30f), DensityUtils.dpToPx(getContext(), 30f));
            portraits.get(i).setVisibility(VISIBLE);
        }
    }

    /**
     * 格式化数量
     *
     * @param money 数量
     * @return 格式化结果
     */
    public static String formatCount(long money) {
        StringBuilder sb = new StringBuilder();
        // Worked cases: 9999 stays "9999"; 12345 becomes 1.2345 and formats to "1.2"; 99999999
        // fails the second test and goes to the last branch, 0.99999999 formatting to "1.0".
        if (9999 >= money) {
            sb.append(money);
        } else if (99999999 > money) {
            sb.append(new DecimalFormat("0.0").format((float) money / 10000f));
            sb.append("");
        } else {
            sb.append(new DecimalFormat("0.0").format((float) money / 100000000f));
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * Static, so it holds no hidden reference to the view; the only link is the weak one.
     */
    private static class MoneyLoadCallback implements HttpCallback {
        private WeakReference<UserLoveAndMoneyView> viewRef;

        MoneyLoadCallback(UserLoveAndMoneyView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(HttpResponse response) {
            // The cast assumes the contributor request always answers with an HttpResponse2
            // holding a GiftContributorListModel.
            handleContributions((HttpResponse2<GiftContributorListModel>) response);
        }

        public void handleContributions(HttpResponse2<GiftContributorListModel> http) {
            // Once the view has been collected the result is dropped.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            UserLoveAndMoneyView view = viewRef.get();
            // A missing response or body leaves the view as it was, unlike the failure path.
            if (http == null || http.getResultEntity() == null) {
                return;
            }
            view.setMoneyData(http.getResultEntity());
        }

        @Override
        public void onFail(int respId, String msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            UserLoveAndMoneyView view = viewRef.get();
            // A failure with code 0 changes nothing; any other code shows the empty-state hint.
            if (0 != respId) {
                view.setMoneyData(null);
            }
        }
    }

    /**
     * A null model returns with no change; a model without medals hides the whole strip.
     */
    public void setMedalData(UserModel userModel) {
        medalUser = userModel;
        if (medalUser == null) return;
        if (medalUser.haveMedals()) {
            setVisibility(VISIBLE);
            loveTitle.setText("");
            loveIcon.setBackgroundResource(R.drawable.uc_medal_tip_icon);
            // From here clicks open the medal page instead of the fan-team or contributor route.
            rootView.setOnClickListener(view -> onMedalClick(view));

            //勋章数量
            numText.setText(MedalInfoModel.getMedalCount(medalUser.medal_info.count));
            numTipText.setText("");

            //勋章佩戴情况
            for (int i = 0; i < (medalUser.medal_info.medals.size() < 3 ? medalUser.medal_info.medals.size() : 3); i++) {
                MedalInfoModel.MedalListItem item = medalUser.medal_info.medals.get(i);
                if (item == null || item.medal == null || TextUtils.isEmpty(item.medal.light_icon)) {
                    continue;
                }
                portraits.get(i).setVisibility(VISIBLE);
                ImageLoader2.loadImage(item.medal.light_icon, portraits.get(i), R.drawable.game_nearby_head);
            }

            // The show event is tracked only when viewing someone else's medals.
            int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (medalUser.id != myId) {
                trackMedalShow();
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Does nothing without a link. The parameters are appended after making sure the link has a
     * "?" and ends with "&"; e.g. "m" for user 42 becomes "m?&publisher=42&from=user_page&", and
     * "m?x=1" becomes "m?x=1&publisher=42&from=user_page&".
     */
    private void onMedalClick(View view) {
        if (medalUser == null || medalUser.medal_info == null) return;
        String url = medalUser.medal_info.link;

        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.endsWith("&")) {
                url += "&";
            }
            url += "publisher=" + medalUser.id + "&from=user_page&";

            PageNavigator.openPageWithTwoParams(getContext(), url, "user_page");

            int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // The click event records uc_guest for others' medals and uc_host for the user's own.
            if (medalUser.id != myId) {
                trackMedalClick("uc_guest");
            } else {
                trackMedalClick("uc_host");
            }
        }
    }

    /**
     * 勋章 展示
     */
    private void trackMedalShow() {
        TrackUcMedal trackUcMedal = new TrackUcMedal();
        EventTrackerAltTwo.track(trackUcMedal);
    }

    /**
     * 勋章 点击
     *
     * @param enter 进入 uc_host/uc_guest
     */
    private void trackMedalClick(String enter) {
        TrackUserMedalClick trackUserMedalClick = new TrackUserMedalClick();
        trackUserMedalClick.enter = enter;
        EventTrackerAltTwo.track(trackUserMedalClick);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.presenter != null) {
            // Lets the presenter drop this view so pending loads no longer reach it.
            this.presenter.detach();
        }
    }


}
