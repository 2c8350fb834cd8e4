/*
 * Builds the notification-settings screen and keeps several groups of settings in step with the
 * server. initView wires the layout, creates NotifyPresenter and GreetConfigRequest, requests the
 * alert stat and restores the cached chat switch. refresh loads the greet setting, the first page
 * of recent users and the feed switches for comment and like scope. The short-video comment
 * switches are read on every resume and written back on pause, gated by switchStatusLoaded.
 * Comment, like and greet scope edits open fragments over the container, and their callbacks
 * update the labels, the cached values and the server.
 */
package com.quavatro.cyvozo.setting.remind.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.cell.GetMoreCell;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.UserBaseSwitchService;
import com.quavatro.cyvozo.business.main.notification.ui.NotificationSubSettingFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.greetsetting.entity.UserConfigEntity;
import com.quavatro.cyvozo.imchat.greetsetting.model.GreetConfigRequest;
import com.quavatro.cyvozo.imchat.greetsetting.ui.GreetScopeFragment;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response.UserBaseSwitchResponse;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorLoggingSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyRecentResultModel;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyStatModel;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyUserModel;
import com.quavatro.cyvozo.setting.remind.domain.ShortVideoSwitchApi;
import com.quavatro.cyvozo.setting.remind.entity.ShortVideoStatusModel;
import com.quavatro.cyvozo.setting.remind.presenter.NotifyPresenter;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserNotifyView extends CyvoZoBaseView implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ChatSwitchView {
    private static final String TAG = "UserNotifyView";
    /**
     * Drives isListEmpty, which decides between the full-page state view and the footer load-more
     * cell.
     */
    private ArrayList<NotifyUserModel> users;
    /**
     * Footer cell for paging. It is created in initView and hidden until a page arrives.
     */
    private GetMoreCell loadMoreCell;
    /**
     * Last known greet receive range; setText maps 1, 2 and 3 to labels. It is passed to
     * GreetScopeFragment so the picker opens on the current choice.
     */
    private int greetScope;
    private TextView scopeText;
    private TextView commentScopeText;
    private TextView likeScopeText;
    private ToggleButton notifyToggle;
    private GreetConfigRequest greetSettingModel;
    /**
     * Set by startLoading and cleared by both recent callbacks. loadMore checks it so that only
     * one page request runs at a time.
     */
    private boolean loading = false;
    /**
     * Gates both paging triggers, the footer tap and the scroll reaching the end.
     */
    private boolean canLoadMore = true;
    /**
     * Handles each page of recent users from getRecent. Success and failure both clear loading,
     * then choose between the full-page state view (no rows yet) and the footer cell (rows exist).
     */
    private Action1<HttpResponse2<NotifyRecentResultModel>> recentSubscriber = new Action1() {
        @Override
        public void call(Object o) {
            dispatchRecent((HttpResponse2)o);
        }

        public void dispatchRecent(HttpResponse2<NotifyRecentResultModel> response) {
            if (((HttpResponse2)response).isSuccess()) {
                renderRecent(response);
            } else {
                renderRecentError(response);
            }

        }

        // With no rows the footer is hidden; with rows its spinner stops and its title resets. A
        // null result or an empty recent list then shows the empty state when there are no rows,
        // or the click-to-get-more title when there are. A non-empty page makes the footer
        // visible.
        void renderRecent(HttpResponse2<NotifyRecentResultModel> response) {
            loading = false;
            stateView.hideLoading();
            if (isListEmpty()) {
                stateView.hideLoading();
                loadMoreCell.setVisibility(View.GONE);
            } else {
                loadMoreCell.hideLoading();
                loadMoreCell.setTitle(AppContext.getString(R.string.global_more));
            }

            NotifyRecentResultModel data = response.getResultEntity();
            if (data == null) {
                if (isListEmpty()) {
                    stateView.showEmpty();
                } else {
                    loadMoreCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
                }

                return;
            } else if (CollectionUtils.isEmpty(data.recent)) {
                if (isListEmpty()) {
                    stateView.hideLoading();
                    stateView.showEmpty();
                } else {
                    loadMoreCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
                }

                return;
            } else {
                loadMoreCell.setVisibility(View.VISIBLE);
            }
        }

        // On failure with no rows, the empty state is shown only when the no_alert_time preference
        // is true, which is the default when it is unset, and the footer is hidden. With rows, the
        // footer is shown again with the retry title.
        void renderRecentError(HttpResponse2<NotifyRecentResultModel> response) {
            loading = false;
            if (isListEmpty()) {
                if (PreferenceManager.getInstance().getBoolean("no_alert_time", true)) {
                    stateView.showEmpty();
                }

                loadMoreCell.setVisibility(View.GONE);
            } else {
                loadMoreCell.setVisibility(View.VISIBLE);
                loadMoreCell.hideLoading();
                loadMoreCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
            }

        }
    };
    /**
     * Handles the alert stat read started in initView. On success with dm_error 0, it stores
     * no_alert_time and commits it; renderRecentError reads that flag later.
     */
    private Action1<HttpResponse2<NotifyStatModel>> statSubscriber = new Action1() {
        @Override
        public void call(Object o) {
            dispatchStat((HttpResponse2)o);
        }

        public void dispatchStat(HttpResponse2<NotifyStatModel> response) {
            if (((HttpResponse2)response).isSuccess()) {
                renderStat(response);
            } else {
                renderStatError(response);
            }

        }

        private void renderStat(HttpResponse2<NotifyStatModel> response) {
            NotifyStatModel data = response.getResultEntity();
            if (data != null) {
                if (data.dm_error == 0) {
                    switch(data.stat) {
                        case 0:
                            PreferenceManager.getInstance().putBoolean("no_alert_time", true);
                            PreferenceManager.getInstance().commit();
                            break;
                        case 1:
                            PreferenceManager.getInstance().putBoolean("no_alert_time", true);
                            PreferenceManager.getInstance().commit();
                            break;
                        default:
                            PreferenceManager.getInstance().putBoolean("no_alert_time", true);
                            PreferenceManager.getInstance().commit();
                    }

                }
            }
        }

        // A failed stat request changes nothing, so no_alert_time keeps its earlier or default
        // value.
        private void renderStatError(HttpResponse2<NotifyStatModel> response) {
        }
    };
    /**
     * Created in initView with this view as its ChatSwitchView, and unsubscribed in
     * onDetachedFromWindow.
     */
    private NotifyPresenter presenter;
    /**
     * The two fields default to 0 until getResult succeeds; nothing is sent on pause before that.
     */
    private boolean switchStatusLoaded = false;
    private int commentSwitch = 0;
    private int unfollowingCommentSwitch = 0;
    /**
     * Persisted copy of commentSwitch, default 1 when never written. getResult sets it to 1 or 0
     * on each successful read.
     */
    private PreferenceStore.IntPreference msgNotifyStatus = PreferenceStore.of("shortvideo.comment.MSG_NOTIFY_STATUS", 1);
    /**
     * Server entries for switch ids 10001 and 10002, set by applySwitchList. They stay null until
     * refresh's switch request returns, and the comment and like rows ignore taps until then.
     */
    private UserBaseSwitchResponse.Data commentSwitchData;
    private UserBaseSwitchResponse.Data likeSwitchData;

    public UserNotifyView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        this.setContentView(R.layout.user_setting_msg_no_disturb);
        GlobalTitleBar titleBar = (GlobalTitleBar)this.findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.settings_manage_push));
        titleBar.setStyle(0);
        titleBar.setOnClick(() -> {
            finishActivity();
        });
        // The presenter and greetSettingModel must exist before the listeners below can fire, and
        // loadMoreCell before any recent callback, because both recent handlers touch it.
        this.presenter = new NotifyPresenter(this);
        this.greetSettingModel = new GreetConfigRequest();
        this.initStateView((ViewGroup)this.findViewById(R.id.container));
        ((RelativeLayout)this.findViewById(R.id.push_contain)).setOnClickListener(this);
        this.loadMoreCell = new GetMoreCell(this.getContext());
        this.loadMoreCell.setVisibility(View.GONE);
        this.canLoadMore = true;
        // The result lands in statSubscriber, which stores the no_alert_time flag that the
        // recent-list error path reads.
        UserNotifyModelImpl.getNotifyStat().subscribe(this.statSubscriber);
        // The cached chat state is applied first. presenter.load then asks for the server value,
        // which replaces the cache through setChatSwitch.
        this.restoreChatSwitch();
        this.presenter.load();
        this.findViewById(R.id.dynamic_comment).setOnClickListener(this);
        this.findViewById(R.id.dynamic_like).setOnClickListener(this);
        this.commentScopeText = (TextView)this.findViewById(R.id.comment);
        this.likeScopeText = (TextView)this.findViewById(R.id.like);
        this.scopeText = (TextView)this.findViewById(R.id.tv_people_scope);
        this.notifyToggle = (ToggleButton)this.findViewById(R.id.togglebtn_notify);
        // Once this listener is attached, a later setChecked from applyGreetSetting that changes
        // the state also runs onCheckedChanged and sends the remind switch.
        this.notifyToggle.setOnCheckedChangeListener(this);
        ((RelativeLayout)this.findViewById(R.id.rl_msg_scope)).setOnClickListener(this);


    }

    /**
     * The host context must be a CyvoZoBaseActivity; otherwise this cast throws.
     */
    private void finishActivity() {
        ((CyvoZoBaseActivity)this.getContext()).finish();
    }

    /**
     * Starts three independent loads: the greet config, the first ten recent users from offset 0,
     * and the feed switch list. The switch list is fetched on the io scheduler and applied on the
     * main thread because applying it updates TextViews.
     */
    @Override
    public void refresh() {
        super.refresh();
        this.startLoading();
        this.loadGreetSetting();
        UserNotifyModelImpl.getRecent(0, 10).subscribe(this.recentSubscriber);
        ServiceLocator.getInstance().getService(UserBaseSwitchService.class).request("feed").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext((response) -> {
            applySwitchResponse(response);
        }).subscribe(new DefaultSubscriber("UserNotifyViewImpl refresh()"));
    }

    /**
     * A null response or a missing body is ignored; otherwise the data list goes to
     * applySwitchList.
     */
    private void applySwitchResponse(HttpResponse2 response) {
        if (response != null && response.getResultEntity() != null) {
            UserBaseSwitchResponse model = (UserBaseSwitchResponse)response.getResultEntity();
            this.applySwitchList(model.data);
        }
    }

    /**
     * When offline, only a toast is shown, and the greet row keeps its previous text and toggle
     * state.
     */
    private void loadGreetSetting() {
        if (!Network.isNetworkAvailable(this.getContext())) {
            ToastUtils.show(this.getResources().getString(R.string.network_no_avaliable_sixin));
        } else {
            this.greetSettingModel.loadUserConfig((o) -> {
                applyGreetSetting(o);
            });
        }
    }

    /**
     * Each part is applied only when present. receive_range.greet sets the scope label and
     * greetScope. remind.greet sets the toggle (checked only for 1) and mirrors it into
     * IMCHAT_GREET_REMIND_SWITCH; for example, remind.greet 2 unchecks the toggle and stores
     * false.
     */
    private void applyGreetSetting(Object o) {
        UserConfigEntity entity = (UserConfigEntity)o;
        if (!NullUtils.isNull(entity)) {
            if (!NullUtils.isNull(entity.receive_range) && !NullUtils.isNull(entity.receive_range.greet)) {
                this.setText(entity.receive_range.greet);
                this.greetScope = entity.receive_range.greet;
            }

            if (!NullUtils.isNull(entity.remind) && !NullUtils.isNull(entity.remind.greet)) {
                this.notifyToggle.setChecked(entity.remind.greet == 1);
                PreferenceManager.getInstance().putBoolean("IMCHAT_GREET_REMIND_SWITCH", entity.remind.greet == 1);
                PreferenceManager.getInstance().apply();
            }

        }
    }

    /**
     * Shows progress where the user will look: the full-page loader when no rows exist, otherwise
     * the footer cell's spinner.
     */
    private void startLoading() {
        this.loading = true;
        if (this.isListEmpty()) {
            this.stateView.showLoading();
            this.loadMoreCell.setVisibility(View.GONE);
        } else {
            this.loadMoreCell.setVisibility(View.VISIBLE);
            this.loadMoreCell.showLoading();
        }

    }

    private boolean isListEmpty() {
        return CollectionUtils.isEmpty(this.users);
    }

    /**
     * Requests the next ten rows starting at the current row count; with 20 rows loaded, it asks
     * for offset 20, count 10. It does nothing while a request is in flight.
     */
    private void loadMore() {
        if (!this.loading) {
            this.startLoading();
            UserNotifyModelImpl.getRecent(this.users.size(), 10).subscribe(this.recentSubscriber);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only a tap on the footer cell pages, and only while canLoadMore holds.
        if (view == this.loadMoreCell && this.canLoadMore) {
            this.loadMore();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Paging also starts when scrolling settles with the last adapter position visible. With
        // 15 items, it starts once position 14 shows.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && this.canLoadMore) {
                this.loadMore();
            }

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to 1 and unchecked to 2. When offline, the toggle keeps its new state
        // although nothing is sent.
        if (!Network.isNetworkAvailable(this.getContext())) {
            ToastUtils.show(this.getResources().getString(R.string.network_no_avaliable_sixin));
        } else {
            this.greetSettingModel.setRemindSwitch(isChecked ? 1 : 2, 1);
        }

    }

    @Override
    public void onResume() {
        // Switches are read on every resume and written on every pause once loaded, so the server
        // gets whatever this page last held.
        this.getResult();
        super.onResume();
    }

    @Override
    public void onPause() {
        // The values sent are exactly those getResult last read, since no other code here changes
        // commentSwitch or unfollowingCommentSwitch.
        this.pushSwitches();
        super.onPause();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the presenter's chat-switch requests so their callbacks do not reach a detached
        // view.
        if (this.presenter != null) {
            this.presenter.unsubscribe();
        }

    }

    // Loads the short-video comment switches from the server.
    private void getResult() {
        // A null response, a failure, a missing body or missing data returns early and leaves
        // every field as it was. A failed first read therefore also keeps pushSwitches from
        // sending.
        ShortVideoSwitchApi.getSwitchStatus().subscribe(new ErrorLoggingSubscriber() {
            @Override
            protected void onFinished() {
            }

            @Override
            public void onNext(Object o) {
                this.applyStatus((HttpResponse2)o);
            }

            public void applyStatus(HttpResponse2<ShortVideoStatusModel> response) {
                if (response == null) {
                    return;
                }

                if (!response.isSuccess() || response.getResultEntity() == null || (response.getResultEntity()).data == null) {
                    return;
                }

                switchStatusLoaded = true;
                // Only exactly 1 counts as on; any other comment_notify_switch, such as 2, is
                // stored as 0. unfollowing_comment_switch is copied as received in both branches.
                if (1 == (response.getResultEntity()).data.comment_notify_switch) {
                    commentSwitch = 1;
                    msgNotifyStatus.set(1);
                    unfollowingCommentSwitch = (response.getResultEntity()).data.unfollowing_comment_switch;
                } else {
                    commentSwitch = 0;
                    msgNotifyStatus.set(0);
                    unfollowingCommentSwitch = (response.getResultEntity()).data.unfollowing_comment_switch;
                }

            }
        });
    }

    // Sends the current short-video comment switches for the logged-in user.
    private void pushSwitches() {
        if (!this.switchStatusLoaded) {
            return;
        }
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // With no current user, the id falls back to 0 and is sent as the string "0".
        int uId = currentUser != null ? currentUser.id : 0;
        // Arguments go unfollowing first, then comment, matching updateSwitch. The response
        // handler does nothing, so a rejected write leaves local state unchanged until the next
        // pause sends again.
        ShortVideoSwitchApi.updateSwitch("" + uId, this.unfollowingCommentSwitch, this.commentSwitch).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                this.applyUpdateResult((HttpResponse2)o);
            }

            @Override
            protected void onFinished() {
            }

            public void applyUpdateResult(HttpResponse2<BaseModel> response) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Scope editors are added into R.id.container with addToBackStack,
        // so back pops them and returns to this page.
        int id = v.getId();
        if (id == R.id.back) {
            ((CyvoZoBaseActivity)this.getContext()).onBackPressed();
        } else if (id == R.id.push_contain) {
            DMGT.gotoUserPushNotify(this.getContext(), "setting");
        } else if (id == R.id.rl_msg_scope) {
            // The picker opens on the current greetScope and reports a new choice through
            // applyGreetScope.
            GreetScopeFragment fragment = GreetScopeFragment.newInstance(this.greetScope);
            fragment.setScopeListener((scope) -> {
                applyGreetScope(scope);
            });
            FragmentTransaction fragmentManager = ((FragmentActivity)this.getContext()).getSupportFragmentManager().beginTransaction();
            fragmentManager.add(R.id.container, fragment);
            fragmentManager.addToBackStack((String)null);
            fragmentManager.commit();
        } else {
            NotificationSubSettingFragment subFragment;
            FragmentTransaction fragmentManager;
            if (id == R.id.dynamic_comment) {
                // Both scope rows need their switch data from refresh; a tap before it arrives
                // does nothing.
                if (this.commentSwitchData == null) {
                    return;
                }

                // Opens the editor on the server's current value; the chosen value comes back
                // through applyCommentSwitch.
                subFragment = NotificationSubSettingFragment.newInstance("评论", this.commentSwitchData.value);
                subFragment.setListener((type, value) -> {
                    applyCommentSwitch(type, value);
                });
                fragmentManager = ((FragmentActivity)this.getContext()).getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.container, subFragment);
                fragmentManager.addToBackStack((String)null);
                fragmentManager.commit();
            } else if (id == R.id.dynamic_like) {
                if (this.likeSwitchData == null) {
                    return;
                }

                subFragment = NotificationSubSettingFragment.newInstance("赞", this.likeSwitchData.value);
                // Same flow as the comment row, using the like entry and applyLikeSwitch.
                subFragment.setListener((type, value) -> {
                    applyLikeSwitch(type, value);
                });
                fragmentManager = ((FragmentActivity)this.getContext()).getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.container, subFragment);
                fragmentManager.addToBackStack((String)null);
                fragmentManager.commit();
            }

        }
    }

    /**
     * Updates the label and the value handed to the picker the next time it opens.
     */
    private void applyGreetScope(int scope) {
        this.setText(scope);
        this.greetScope = scope;
    }

    /**
     * Updates the label and the cached value before the server answers, then syncs the comment
     * entry's id. Value 0 selects one label and any other value the other.
     */
    private void applyCommentSwitch(int type, int value) {
        if (value == 0) {
            this.commentScopeText.setText("所有人");
        } else {
            this.commentScopeText.setText("关注的人");
        }

        this.commentSwitchData.value = value;
        this.syncSwitch("feed", this.commentSwitchData.id, value);
    }

    /**
     * Same as applyCommentSwitch, for the like entry and label.
     */
    private void applyLikeSwitch(int type, int value) {
        if (value == 0) {
            this.likeScopeText.setText("所有人");
        } else {
            this.likeScopeText.setText("关注的人");
        }

        this.likeSwitchData.value = value;
        this.syncSwitch("feed", this.likeSwitchData.id, value);
    }

    @Override
    public void setChatSwitch(int state) {
        // Only 0 and 1 are stored and applied; any other state, such as -1, leaves the preference
        // and the view as they were.
        switch(state) {
            case 0:
                PreferenceManager.getInstance().putInt("CHAT_SWITCH_STAT", 0);
                PreferenceManager.getInstance().apply();
                this.onChatSwitchOff();
                break;
            case 1:
                PreferenceManager.getInstance().putInt("CHAT_SWITCH_STAT", 1);
                PreferenceManager.getInstance().apply();
                this.onChatSwitchOn();
        }

    }

    private void restoreChatSwitch() {
        // Reads the last stored chat state, defaulting to 0 when none is stored, so the page
        // starts off until the presenter reports.
        switch(PreferenceManager.getInstance().getInt("CHAT_SWITCH_STAT", 0)) {
            case 0:
                this.onChatSwitchOff();
                break;
            case 1:
                this.onChatSwitchOn();
                break;
        }

    }

    private void onChatSwitchOn() {
    }

    private void onChatSwitchOff() {
    }

    // Switch id 10001 is the comment scope, 10002 the like scope.
    private void applySwitchList(List<UserBaseSwitchResponse.Data> switches) {
        // Other ids are ignored. If an id repeats, the last entry wins for both the cached data
        // and the label.
        for (UserBaseSwitchResponse.Data data : switches) {
            if (data.id == 10001) {
                this.commentSwitchData = data;
                if (data.value == 0) {
                    this.commentScopeText.setText("所有人");
                } else {
                    this.commentScopeText.setText("关注的人");
                }
            } else if (data.id == 10002) {
                this.likeSwitchData = data;
                if (data.value == 0) {
                    this.likeScopeText.setText("所有人");
                } else {
                    this.likeScopeText.setText("关注的人");
                }
            }
        }
    }

    private void syncSwitch(String type, int id, int value) {
        // Sends the new value for one switch id. When a response with a body arrives, onSyncResult
        // reapplies the same value on the main thread.
        ServiceLocator.getInstance().getService(UserBaseSwitchService.class).update(id, type, value).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext((response) -> {
            onSyncResult(id, value, response);
        }).subscribe(new DefaultSubscriber("NotificationSettingsFragment synchronSetting()"));
    }

    private void onSyncResult(int id, int value, HttpResponse2 response) {
        // A missing body leaves in place the label and value already set by applyCommentSwitch or
        // applyLikeSwitch.
        if (response != null && response.getResultEntity() != null) {
            if (id == 10001) {
                if (value == 0) {
                    this.commentScopeText.setText("所有人");
                } else {
                    this.commentScopeText.setText("关注的人");
                }

                this.commentSwitchData.value = value;
            } else if (id == 10002) {
                this.likeSwitchData.value = value;
                if (value == 0) {
                    this.likeScopeText.setText("所有人");
                } else {
                    this.likeScopeText.setText("关注的人");
                }
            }

        }
    }

    private void setText(int state) {
        // Maps greet ranges 1, 2 and 3 to the three scope labels; any other value leaves the label
        // as it was.
        switch(state) {
            case 1:
                this.scopeText.setText("所有人");
                break;
            case 2:
                this.scopeText.setText("仅限礼物打招呼");
                break;
            case 3:
                this.scopeText.setText("关闭");
        }

    }
}
