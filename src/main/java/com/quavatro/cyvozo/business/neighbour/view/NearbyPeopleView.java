/*
 * Shows a vertical list of nearby people fetched as page type 0, with a button that routes
 * elsewhere and an empty view for when there are no rows. Refresh and the recycler's load-more
 * callback both call loadNearbyPeople, which shows a loading view, keeps only successful responses
 * with cards, replaces all adapter items, then hides the loading view and recomputes the empty
 * view. Tapping a person opens their home page and sends a random hi, or asks for a completed
 * profile when the card is fuzzy. Hi-success events arrive through EventBus while the view is
 * attached.
 */
package com.quavatro.cyvozo.business.neighbour.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.entity.NearbyPeopleEntity;
import com.quavatro.cyvozo.business.neighbour.model.HallNearbyDataModel;
import com.quavatro.cyvozo.business.neighbour.model.LoadMoreFooter;
import com.quavatro.cyvozo.business.neighbour.model.NearbyPeopleItemModel;
import com.quavatro.cyvozo.business.neighbour.model.OnHiMessageSuccessEvent;
import com.quavatro.cyvozo.business.neighbour.model.RandomHiMessageEnitty;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideNavigator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.LoadMoreRecyclerView;
import com.quavatro.cyvozo.common.util.NotificationUtils;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserHiSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserSecond;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserSecondMoreClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 附近-附近的人视图
 */

public class NearbyPeopleView extends CyvoZoBaseView {

    private final int pageType = 0; // 请求附近的人列表时传入的类型，固定为 0

    private LoadMoreRecyclerView recyclerView;
    private CementAdapter adapter;
    private Button moreButton;
    private View emptyView;
    private InkeLoadingView loadingView;

    private HallNearbyDataModel dataModel;
    /**
     * Read from the view-param extras under "source"; it stays null when there are no extras, and
     * onShow sends it as the tracking enter value.
     */
    private String source;

    public NearbyPeopleView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.uisegment_nearbypeople_peoplelist);
        dataModel = new HallNearbyDataModel();

        initViews();

        if (getViewParam().extras != null) {
            source = getViewParam().extras.getString("source");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so onEventMainThread
        // only receives events while the view is on screen.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        HallNearbyTabView.ItemSpacingDecoration decoration = new HallNearbyTabView.ItemSpacingDecoration(getResources()
                .getDimensionPixelSize(R.dimen.dimens_dip_3),
                getResources().getDimensionPixelSize(R.dimen.dimens_dip_12));
        recyclerView.addItemDecoration(decoration);
        LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The load-more path calls the same loader as refresh and replaces the list, but load-more
        // is turned off below and again after each load.
        recyclerView.setOnLoadMoreListener(this::onLoadMore);


        adapter = new CementAdapter();
        LoadMoreFooter footer = new LoadMoreFooter();
        // With state -1 the footer hides its label and spinner on a default bind.
        footer.setState(-1);
        adapter.setLoadMoreItem(footer);

        adapter.setOnItemClickListener(this::onItemClick);

        adapter.setLoadMoreEnabled(false);

        recyclerView.setAdapter(adapter);

        moreButton = (Button) findViewById(R.id.btn_nearbypeople_more);
        moreButton.setOnClickListener((view) -> onMoreClick(view));

        emptyView = findViewById(R.id.list_emptyview);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
    }


    private void onMoreClick(View view) {
        // Routes to the main activity with the two fixed parameters push_to_hall and sub_tab, then
        // records the more-button click.
        ServiceLocator.getInstance().buildRoute(this.getContext(), "main_activity_activity").withParam("push_to_hall", 24)
                .withParam("sub_tab", 7)
                .navigate();
        TrackDispatcher.track(new TrackNearUserSecondMoreClick());
    }


    private void onItemClick(View view, EmptyViewHolder emptyViewHolder, int pos, AdapterItem<?> object) {
        // The cast assumes that every clickable row is a NearbyPeopleItemModel, which is the only
        // row type showPeople adds.
        final NearbyPeopleItemModel model = (NearbyPeopleItemModel) object;
        if (model.people.getIs_fuzzy() == 0) {
            //点击个人信息需要打开主页 传递UID
            if (ClickUtils.isValidClick(view) && model.people != null && model.people.getLive_info() != null && model.people.getLive_info().getCreator() != null) {
                UserModel userModel = model.people.getLive_info().getCreator();
                int uid = userModel.id;
                // The enter value "nearby_people_Transfer" is one of the two sources that
                // onEventMainThread accepts for hi-success events.
                ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeWithEnter(getContext(), uid, "nearby_people_Transfer", "", false, false);
                sendRandomHi(view, model.people);

                TrackUserProfile trackUserProfile = new TrackUserProfile();
                trackUserProfile.obj_uid = String.valueOf(uid);
                trackUserProfile.enter = "near_user_second";
                TrackDispatcher.track(trackUserProfile);
            }
        } else {
            // When the card is fuzzy, confirming the dialog runs openHallNearby, which opens
            // profile editing with the source "hallnearby_people".
            showCompleteInfoDialog("完善资料", "完善个人资料，查看更多附近的人", this::openHallNearby);
        }
    }

    private void openHallNearby() {
        ServiceLocator.getInstance().getService(UserNavigator.class).openEditInfo(getContext(), "", "hallnearby_people");
    }

    /**
     * Sends a GET request with the current login uid as owner_id and the card creator's id as
     * peer_id. The chain drops replies that lack an entity or data and stores the data that
     * remains. Callers must make sure getLive_info is non-null, because only the creator is
     * null-checked here.
     */
    private void sendRandomHi(View v, NearbyPeopleEntity.People.DataBean dataBean) {
        UserModel userModel = dataBean.getLive_info().getCreator();
        if (userModel == null) {
            return;
        }

        NearbyPeopleItemModel.RandomHiMessage randomHiMessage = new NearbyPeopleItemModel.RandomHiMessage();
        randomHiMessage.owner_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        randomHiMessage.peer_id = userModel.id;

        // The response object is typed to RandomHiMessageEnitty, which is what lets the filter and
        // map below cast getResultEntity to that class.
        HttpResponse2 httpResponse2 = new HttpResponse2(RandomHiMessageEnitty.class);

        HttpRequester.requestGet(randomHiMessage, httpResponse2, null, (byte) 0).filter(NearbyPeopleView::checkRandomHiResponse)
                .map(NearbyPeopleView::extractRandomHiData)
                .doOnNext(NearbyPeopleView::logHiData)
                .subscribe(new DefaultSubscriber("get RandomHiMessage fail !"));

    }

    /**
     * A false result drops the reply, so neither extractRandomHiData nor logHiData runs and the
     * subscriber sees no item.
     */
    private static Boolean checkRandomHiResponse(HttpResponse2 httpResponse2) {
        return (httpResponse2.getResultEntity() != null)
                && (((RandomHiMessageEnitty) httpResponse2.getResultEntity()).data != null);
    }

    private static RandomHiMessageEnitty.InnerData extractRandomHiData(HttpResponse2 httpResponse2) {
        return ((RandomHiMessageEnitty) httpResponse2.getResultEntity()).data;
    }

    private static void logHiData(RandomHiMessageEnitty.InnerData ds) {
        // Each reply that gets through writes its JSON form under the same preference key,
        // "NearbyPeopleItemModel".
        PreferenceStore.of("NearbyPeopleItemModel", "").set(JsonUtils.toJson(ds));
    }

    /**
     * Both buttons dismiss the dialog. Only the right button then runs the action, and it skips
     * the action when the action is null.
     */
    private void showCompleteInfoDialog(String title, String content, Action0 action) {
        final InkeDialogTwoButton dialog = new InkeDialogTwoButton(getContext());

        dialog.setTitle(title);
        dialog.setContent(content);

        dialog.setLeftBtnText("放弃");
        dialog.setRightBtnText("去完善");
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton button) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(InkeDialogTwoButton button) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (action != null) {
                    action.call();
                }
            }
        });
        dialog.show();
    }


    private void onLoadMore() {
        loadNearbyPeople();
    }

    @Override
    public void onShow() {
        super.onShow();
        TrackNearUserSecond trackNearUserSecond = new TrackNearUserSecond();
        trackNearUserSecond.enter = source;
        TrackDispatcher.track(trackNearUserSecond);
    }

    @Override
    public void refresh() {
        super.refresh();
        loadNearbyPeople();
    }

    private void loadNearbyPeople() {
        // The loading view is shown before the request, and only onLoadFinished or onLoadError
        // hides it again.
        loadingView.show();
        dataModel.fetchNearbyPeoplePage(pageType).filter(NearbyPeopleView::checkNearbyResponse)
                .map(NearbyPeopleView::extractNearbyEntity)
                .doOnNext(this::showPeople)
                .doOnCompleted(this::onLoadFinished)
                .doOnError((Action1<Throwable>) this::onLoadError)
                .subscribe(new DefaultSubscriber("reqNearbyPeoples fali!"));
    }

    /**
     * Requires a successful response whose entity has a non-null cards list; if it fails, the
     * current adapter items stay as they are.
     */
    private static Boolean checkNearbyResponse(HttpResponse httpResponse2) {
        return (httpResponse2.isSuccess())
                && (((NearbyPeopleEntity) httpResponse2.getResultEntity()).cards != null);
    }

    private static NearbyPeopleEntity extractNearbyEntity(HttpResponse httpResponse2) {
        return (NearbyPeopleEntity) httpResponse2.getResultEntity();
    }

    /**
     * Replaces all items with one NearbyPeopleItemModel per card, tagged with the source
     * "nearby_people_second_hi". For example, 5 cards give 5 rows, a visible more button and a
     * hidden empty view, while 0 cards hide the button and show the empty view.
     */
    private void showPeople(NearbyPeopleEntity ds) {
        List<NearbyPeopleEntity.People> cardsList = ds.cards;
        List<AdapterItem> adapterItems = new ArrayList<>();

        for (NearbyPeopleEntity.People card : cardsList) {
            adapterItems.add(new NearbyPeopleItemModel(card.getData(), "nearby_people_second_hi"));
        }

        adapter.setItems(adapterItems);
        adapter.notifyDataSetChanged();
        adapter.setLoadMoreEnabled(false);

        boolean hasData = adapterItems.size() > 0;
        moreButton.setVisibility(hasData ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    /**
     * Recomputes the empty view from whatever the adapter holds. After a filtered-out response the
     * earlier rows stay, so the empty view only shows if there were none before.
     */
    private void onLoadFinished() {
        loadingView.hide();

        List<AdapterItem> adapterItems = adapter.getItems();
        boolean hasData = (adapterItems != null && adapterItems.size() > 0);

        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles errors the same way as completion but leaves the more button as the last successful
     * load set it.
     */
    private void onLoadError(Throwable throwable) {
        loadingView.hide();

        List<AdapterItem> adapterItems = adapter.getItems();
        boolean hasData = (adapterItems != null && adapterItems.size() > 0);

        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    /**
     * EventBus delivers events to this method on the main thread. Only events whose from value
     * matches the profile-open enter or the item source are handled; all others return at once.
     */
    public void onEventMainThread(OnHiMessageSuccessEvent event) {
        boolean eventFilter = TextUtils.equals(event.from, "nearby_people_Transfer") ||
                TextUtils.equals(event.from, "nearby_people_second_hi");
        if (!eventFilter) return;

        final InkeDialogTwoButton inkeDialogTwoButton;
        // The flag is keyed by the class's simple name plus "pushTips" and defaults to true. It is
        // set to false before the dialog is shown, so this code shows the prompt at most once.
        PreferenceStore.BooleanPreference prefsEditor = PreferenceStore.of(getClass().getSimpleName() + "pushTips", true);
        if (prefsEditor.get() && !NotificationUtils.isNotificationEnabled(AppContext.getContext())) {
            prefsEditor.set(false);
            inkeDialogTwoButton = new InkeDialogTwoButton(getContext());
            inkeDialogTwoButton.setContent("开启推送权限，不错过ta的回复");
            inkeDialogTwoButton.setLeftBtnText("放弃");
            inkeDialogTwoButton.setRightBtnText("去开启");
            inkeDialogTwoButton.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton button) {
                    if (inkeDialogTwoButton != null) {
                        inkeDialogTwoButton.dismiss();
                    }
                }

                @Override
                public void onConfirm(InkeDialogTwoButton button) {
                    if (inkeDialogTwoButton != null) {
                        inkeDialogTwoButton.dismiss();
                    }

                    // Notification status is checked again on confirm, so the settings screen
                    // opens only if notifications are still off.
                    if (!NotificationUtils.isNotificationEnabled(getContext())) {
                        PushGuideNavigator.openNotificationSettings(getContext());
                    }
                }
            });

            inkeDialogTwoButton.show();
        }

        if (event != null) {
            TrackNearUserHiSend trackNearUserHiSend = new TrackNearUserHiSend();
            trackNearUserHiSend.uid = String.valueOf(event.uid);
            // Events from "nearby_people_second_hi" are tracked with from "3", and events from
            // "nearby_people_Transfer" with "4".
            trackNearUserHiSend.from = TextUtils.equals(event.from, "nearby_people_second_hi") ? "3" : "4";
            TrackDispatcher.track(trackNearUserHiSend);
        }
    }

}
