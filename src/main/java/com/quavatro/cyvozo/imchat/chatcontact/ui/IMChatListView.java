/*
 * Runs the chat contact list view. init builds the title bar, the RecyclerView with
 * IMChatListAdapter and a group-entry header, then creates NotificationPresenter and
 * ChatListPresenter with this view as their callback, which implements setData, setUnreadCount,
 * showGroupEntries, showContact and onNotification. Pull to refresh reloads both presenters.
 * Long-pressing a row opens an IMChatListConfirmDialog whose choices depend on the row type;
 * deletes end in presenter.removeContact, for ordinary contacts after an asynchronous relation
 * lookup that may add a follow-aware warning. EventBus registration follows window attach and
 * detach, and detach also destroys the presenters and clears the handler.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.log.ChatLogger;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.push.guide.view.EnableNotificationTipView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.imchat.IMChatCallbacks;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.domain.PullToRefreshChecker;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMGroupEntryEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.NotificationChatListEntity;
import com.quavatro.cyvozo.imchat.chatcontact.presenter.ChatListListener;
import com.quavatro.cyvozo.imchat.chatcontact.presenter.ChatListPresenter;
import com.quavatro.cyvozo.imchat.chatcontact.presenter.NotificationPresenter;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.imchat.event.ChatListUpdateEvent;
import com.quavatro.cyvozo.imchat.greetsetting.model.GreetConfigRequest;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.ralmevia.chatdata.log.ChatLogger;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.increase.push.model.PushTopTipConfig;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessDelete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessFansShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class IMChatListView extends CyvoZoBaseView implements IMChatCallbacks.ChatContactListView, ContactItemListener, ChatListListener {
    /**
     * Set by onLoadingStart and cleared when setData delivers a list.
     */
    protected boolean loading;
    protected ChatListPresenter presenter;
    protected NotificationPresenter controller;
    protected GreetConfigRequest greetPresenter;
    protected IMChatListAdapter adapter;
    protected GlobalTitleBar titleBar;
    protected EnableNotificationTipView notificationTip;
    protected boolean enabled = true;

    public IMChatListView(Context context) {
        super(context);
    }

    public IMChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses may return another layout; init looks up the same view ids in it, so those ids
     * must exist there.
     */
    protected int getLayoutId() {
        return R.layout.view_imchatlist;
    }

    private View networkErrorView;

    private InkePullToRefresh pullRefresh;

    private RecyclerView recyclerView;
    private IMGroupEnterListView groupEnterList;

    private View emptyView;

    @Override
    public void init() {
        // Views and handler come first, then the adapter, then the presenters, so the adapter and
        // handler already exist when the presenters are created and loadChatList runs.
        setContentView(getLayoutId());
        titleBar = (GlobalTitleBar) findViewById(R.id.chatlist_titlebar);
        emptyView = findViewById(R.id.list_emptyview);
        titleBar.setTitle(AppContext.getString(R.string.chat_list_title));
        titleBar.setStyle(2);
        ImageView rbtn = titleBar.getRbtn();
        rbtn.setVisibility(VISIBLE);
        rbtn.setBackgroundResource(R.drawable.address_book_new);
        RelativeLayout.LayoutParams rbtnLp = (RelativeLayout.LayoutParams) rbtn.getLayoutParams();
        // The right title button is forced to 30dp square, converted to pixels for the screen
        // density; tapping it opens the friend list through LiveNavigator.
        rbtnLp.height = DensityUtils.dpToPx(AppContext.getContext(), 30.0F);
        rbtnLp.width = DensityUtils.dpToPx(AppContext.getContext(), 30.0F);
        rbtn.setLayoutParams(rbtnLp);

        titleBar.setOnRbtnClick(() -> {
            openFriendList();
        });

        networkErrorView = findViewById(R.id.network_error);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged redraws rows in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        // Main-thread handler used for the delayed redraw on ChatListUpdateEvent; detach clears
        // its queue.
        handler = new Handler(Looper.getMainLooper());
        ChatListLayoutManager layoutManager = new ChatListLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        controller = new NotificationPresenter(this);

        controller.loadChatList();
        // shouldShowGuide returns false here; subclasses override it to put the presenter and
        // adapter in guide mode, keep the push tip hidden and skip loadGroups.
        presenter = new ChatListPresenter(this, shouldShowGuide());
        pullRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        pullRefresh.setPtrHandler(new PullToRefreshChecker(pullRefresh, titleHeightProvider) {
            // Reloads both data sources, then 500 ms later on the main thread calls
            // startRefreshing again and invalidates the list a further 100 ms on, so the redraw
            // lands about 600 ms after the pull.
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                controller.loadChatList();
                presenter.requestContacts();
                Subscription delay = rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        pullRefresh.startRefreshing();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.invalidate();
                            }
                        }, 100L);
                    }
                }, 500L, TimeUnit.MILLISECONDS);
                // The scheduled action is handed to the presenter through addSubscription rather
                // than kept in this view.
                presenter.addSubscription(delay);
            }

            // A pull starts only when the list cannot scroll up any further (direction -1), that
            // is, when it is already at its top.
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return !recyclerView.canScrollVertically(-1);
            }
        });
        showPushTip();

        ViewParam viewParam = getViewParam();

        // enterFrom and subFrom keep their empty-string defaults when there is no view param or it
        // has no extras.
        if (viewParam != null && viewParam.extras != null) {
            enterFrom = viewParam.extras.getString("pv_enter");
            subFrom = viewParam.extras.getString("pv_sub");
        }

        greetPresenter = new GreetConfigRequest();
        // Subclass hook, called after the presenters and greet request exist but before the
        // network bar update and group loading.
        onLoadData();
        updateNetworkState();
        if (!shouldShowGuide()) {
            // 显示引导页面时不拉取页面数据
            presenter.loadGroups();
        }
    }

    private void openFriendList() {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), "mess", "friend_type");
    }


    private void showPushTip() {
        notificationTip = (EnableNotificationTipView) findViewById(R.id.notification_tip);
        // The tip appears only outside guide mode, when PushGuideManager enables it and its push
        // config has a letter_page; otherwise the tip keeps its layout visibility.
        if (!shouldShowGuide() && PushGuideManager.isNotificationTipEnabled()) {
            PushConfig pushConfig = PushGuideManager.getPushConfig();
            if (pushConfig != null && pushConfig.letter_page != null) {
                PushTopTipConfig topTipConfig = pushConfig.letter_page;

                notificationTip.setTitle(topTipConfig.title);
                notificationTip.setIconUrl(topTipConfig.icon);
                notificationTip.setButtonUrl(topTipConfig.button_pic);
                // Closing the tip hides it and records the close with PushGuideManager.
                notificationTip.setOnCloseListener(() -> {
                    hidePushTip();
                });
                notificationTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hidePushTip() {
        notificationTip.setVisibility(View.GONE);
        PushGuideManager.closeNotificationTip();
    }

    protected void onLoadData() {
    }


    public void onLoadingStart() {
        loading = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the presenter to refresh; the push tip can be hidden here but is only
        // ever made visible in init.
        presenter.refresh();
        if (!PushGuideManager.isNotificationTipEnabled()) {
            notificationTip.setVisibility(View.GONE);
        }
        // Flags the data manager as showing the chat list while resumed; onPause clears the flag.
        ImChatDataManager.getInstance().setInChatList(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImChatDataManager.getInstance().setInChatList(false);
    }

    /**
     * Offset given to PullToRefreshChecker: 44dp, or 84dp (44 + 40) while the network error bar is
     * visible, each converted to pixels.
     */
    private PullToRefreshChecker.OffsetProvider titleHeightProvider = new PullToRefreshChecker.OffsetProvider() {
        @Override
        public int getOffset() {
            if (networkErrorView.getVisibility() == View.VISIBLE) {
                return DensityUtils.dpToPx(AppContext.getContext(), 44.0F) + DensityUtils.dpToPx(AppContext.getContext(), 40.0F);
            }
            return DensityUtils.dpToPx(AppContext.getContext(), 44.0F);
        }
    };

    private void updateNetworkState() {
        // No network shows the error bar, NET_WORK_OK hides it, and any other mode leaves it as it
        // is.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (networkErrorView.getVisibility() == View.GONE) {
                networkErrorView.setVisibility(View.VISIBLE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeat attach from registering this view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Relies on init having created presenter; the handler queue is then emptied so the
        // delayed redraw cannot run after detach.
        presenter.destroy();
        if (controller != null) {
            controller.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void setData(List<IMChatCommonEntity> data) {
        ChatLogger.log("IMChatListView", "setData", data);
        loading = false;
        // Runs before the new list is set, so pendingPosition refers to the row last opened by
        // onItemClick; it is never reset, so every later delivery redraws that position.
        if (0 <= pendingPosition) {
            adapter.notifyItemChanged(pendingPosition);
        }
        // The type-1 entity is placed before the adapter sees the list; insertHeaderEntity changes
        // the passed list in place.
        insertHeaderEntity(data);
        adapter.setData(data);
        if (data.size() == 0) {
            updateEmptyView();
        }
    }

    protected boolean shouldShowGuide() {
        return false;
    }

    // 把类型为1的会话移到 insertIndex 位置，没有时补一个空会话
    public void insertHeaderEntity(List<IMChatCommonEntity> data) {
        // A null list is left alone. Every type-1 entity is removed and the last one found is put
        // back; null entries are skipped. Example with insertIndex 0: types [2, 1, 3, 1] become
        // [1, 2, 3] keeping the second type-1 entry, and [2, 3] becomes [1, 2, 3] with a new
        // entity wrapping an empty ChatContact.
        if (data == null) {
            return;
        }

        IMChatCommonEntity headerEntity = null;
        Iterator<IMChatCommonEntity> iterator = data.iterator();
        while (iterator.hasNext()) {
            IMChatCommonEntity entity = iterator.next();
            if (entity == null) {
                continue;
            }
            if (entity.getContact_type() == 1) {
                headerEntity = entity;
                iterator.remove();
            }
        }

        if (headerEntity != null) {
            // insertIndex must lie between 0 and the list size after removal, or add throws
            // IndexOutOfBoundsException; the default 0 always fits.
            data.add(insertIndex, headerEntity);
        } else {
            headerEntity = new IMChatCommonEntity(new ChatContact());
            headerEntity.setContact_type(1);
            data.add(insertIndex, headerEntity);
        }
    }

    /**
     * 索引｜点击的会话所在的位置，数据刷新时更新该项
     */
    protected int pendingPosition = -1;
    /**
     * Filled from the pv_enter and pv_sub extras in init.
     */
    protected String enterFrom = "";

    protected String subFrom = "";
    protected int insertIndex = 0;

    @Override
    public void setUnreadCount(int position) {
        // -1 means no single row is known, so every row is redrawn instead.
        if (position != -1) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public IMChatListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void showGroupEntries(List<IMGroupEntryEntity> data) {
        // No entries hide the group-entry header; entries fill and show it, and each such call
        // sends a TrackMessFansShow event.
        if (CollectionUtils.isEmpty(data)) {
            if (groupEnterList != null) {
                groupEnterList.setVisibility(View.GONE);
            }
        } else {
            if (groupEnterList != null) {
                groupEnterList.setData(data);
                groupEnterList.show();
            }
            reportFansShow();
        }
    }

    private void reportFansShow() {
        TrackMessFansShow trackMessFansShow = new TrackMessFansShow();
        RoomTracker.track(trackMessFansShow);
    }

    @Override
    public void showContact(IChatContact contact) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        // Removes the contact's row rather than showing it: indexOf matches by equals against the
        // adapter's entries, and a contact not found is ignored.
        int index = adapter.getData().indexOf(contact);
        if (index < 0) {
            return;
        }
        adapter.remove(index);
    }

    private Handler handler;

    private void initAdapter() {
        // Runs once, guarded by adapter being null. The group-entry header, 118 times
        // UiDimens.oneDpWidth tall and hidden until showGroupEntries has data, is added before the
        // first empty data list and before the adapter is attached to the RecyclerView.
        if (adapter == null) {
            adapter = new IMChatListAdapter(getContext(), this, shouldShowGuide());
            // With stable ids on, the adapter's getItemId must give each row an id that does not
            // change between updates.
            adapter.setHasStableIds(true);
            if (groupEnterList == null) {
                groupEnterList = new IMGroupEnterListView(getContext());
                groupEnterList.setBackgroundColor(Color.parseColor("#F5F7F9"));
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiDimens.oneDpWidth * 118);
                groupEnterList.setLayoutParams(layoutParams);
                adapter.addHeader(groupEnterList);
                groupEnterList.setVisibility(View.GONE);
            }

            adapter.setData(new ArrayList<IMChatCommonEntity>());
            recyclerView.setAdapter(adapter);
            // Only full changes, inserts and removals reach updateEmptyView; single-row
            // notifyItemChanged calls do not.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateEmptyView();
                }
            });
        }
    }

    private void updateEmptyView() {
        // Header views are subtracted, so the empty view shows while only headers remain, e.g.
        // getItemCount 1 with headerCount 1 gives 0.
        if (adapter.getItemCount() - adapter.headerCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(View item, IMChatCommonEntity entity, int index, int type) {
        // Every long press is reported with TrackMessAction and consumed. Type 6 opens the
        // greet-clearing menu, 7 a plain delete menu, 8 nothing, and any other type starts a
        // relation lookup for the peer and opens the read/delete menu without waiting for the
        // result.
        TrackMessAction trackMessAction = new TrackMessAction();
        TrackSender.send(trackMessAction);
        if (type == 6) {
            this.showClearGreetDialog();
        } else if (type == 7) {
            this.showSimpleDeleteDialog(entity);
        } else if (type == 8) {
            return true;
        } else {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            RequestUserRelationParams checkUserRelationParam = new RequestUserRelationParams();
            checkUserRelationParam.id = String.valueOf(entity.getPeer_id());
            relationModel = null;
            userInfoService.loadUserRelation(checkUserRelationParam, relationCallback);
            showReadDeleteDialog(entity, index);
        }
        return true;
    }

    /**
     * On confirm, with no usable relation (none held or a nonzero dm_error) the contact is removed
     * at once; otherwise TrackMessDelete is sent and the follow-aware dialog decides. The bottom
     * dialog is dismissed in both cases.
     */
    public IMChatListConfirmDialog.ConfirmItem buildDeleteItem(IMChatCommonEntity entity) {
        IMChatListConfirmDialog.ConfirmItem item = new IMChatListConfirmDialog.ConfirmItem();
        item.label = "删除";
        item.action = new IMChatListConfirmDialog.ConfirmAction() {
            @Override
            public void onConfirm(Dialog dialog, Object tag) {
                // relationModel is cleared on each long-press, so it is null until this peer's
                // lookup arrives.
                if (NullUtils.isNull(relationModel) || relationModel.dm_error != 0) {
                    deleteContact(entity);
                } else {
                    //删除
                    TrackMessDelete trackMessDelete = new TrackMessDelete();
                    TrackSender.send(trackMessDelete);
                    showRelationDeleteDialog(entity, relationModel);
                }
                dialog.dismiss();
            }
        };

        return item;
    }


    private void showReadDeleteDialog(IMChatCommonEntity entity, int index) {
        // Unread messages add a mark-read row before delete; otherwise the menu holds the delete
        // row alone.
        if (entity.getUnread_count() > 0) {
            IMChatListConfirmDialog.ConfirmItem item = new IMChatListConfirmDialog.ConfirmItem();
            item.label = "已读";
            item.action = new IMChatListConfirmDialog.ConfirmAction() {
                @Override
                public void onConfirm(Dialog dialog, Object tag) {
                    TrackMessDelete trackMessDelete = new TrackMessDelete();
                    TrackSender.send(trackMessDelete);
                    // Clears the unread count through the presenter, passing the entity and its
                    // long-pressed index.
                    presenter.clearUnread(entity, index);
                    dialog.dismiss();
                }
            };
            IMChatListConfirmDialog confirmDialog = new IMChatListConfirmDialog(getContext(), item, buildDeleteItem(entity));
            confirmDialog.show();
        } else {
            IMChatListConfirmDialog confirmDialog = new IMChatListConfirmDialog(getContext(), buildDeleteItem(entity));
            confirmDialog.show();
        }
    }

    /**
     * Last successful relation for the long-pressed peer, or null; read when delete is confirmed.
     */
    UserRelationModel relationModel = null;
    private UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            // Errors and models with a nonzero dm_error are dropped, leaving relationModel null,
            // so a confirmed delete then removes the contact directly.
            if (userRelationModel == null || userRelationModel.dm_error != 0) {
                return;
            }
            IMChatListView.this.relationModel = userRelationModel;
        }

        @Override
        public void onRelationError(int errorCode, String message) {
        }
    };

    /**
     * Shows the confirmation at most once per day for each relation kind: two preferences hold
     * when it was last shown for followed and non-followed peers, and if
     * DateTimeUtils.isSameDayMillis matches that time with now the contact is removed without
     * asking. Example: after the dialog was shown for a followed peer earlier today, deleting
     * another followed peer removes it at once, while a non-followed peer still gets its own
     * dialog.
     */
    private void showRelationDeleteDialog(final IMChatCommonEntity entity, UserRelationModel userRelationModel) {
        long currentTime = System.currentTimeMillis();
        long focusDeleteTime = PreferenceStore.of("today__first_delete_focus", 0L).get();
        long noFocusDeleteTime = PreferenceStore.of("today_first_delete_no_focus", 0L).get();
        // Followed means relation is following or mutual; relation must not be null here, or
        // equals throws.
        final boolean isFollow = (userRelationModel.relation.equals("following") || userRelationModel.relation.equals("mutual"));
        if (DateTimeUtils.isSameDayMillis(currentTime, isFollow ? focusDeleteTime : noFocusDeleteTime)) {
            presenter.removeContact(entity);
        } else {
            DialogHelper.showAlertColored(getContext(), null, AppContext.getString(isFollow ? R.string.str_delete_focus : R.string.str_delete_no_focus), AppContext.getString(isFollow ? R.string.str_common_cancel : R.string.str_delete), AppContext.getString(isFollow ? R.string.str_sure : R.string.str_follow_and_sure),
                    -1, getResources().getColor(R.color.color_04C7B7), new InkeAlertDialog.AlertButtonListener() {
                        @Override
                        public void onLeftButtonClick(InkeAlertDialog dialog) {
                            // The left button (str_common_cancel when followed, str_delete
                            // otherwise) deletes only a non-followed peer; for a followed peer it
                            // just closes.
                            if (!isFollow) {
                                presenter.removeContact(entity);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick(InkeAlertDialog dialog) {
                            // Offline, the right button shows a toast and returns, leaving the
                            // dialog open and the contact in place.
                            if (!Network.isNetworkAvailable(getContext())) {
                                ToastUtils.show(getResources().getString(R.string.network_no_avaliable_sixin));
                                return;
                            }
                            if (!isFollow) {
                                try {
                                    // For a non-followed peer, UserInfoService.getRelation is
                                    // started for the chat user bean without waiting for it; any
                                    // exception is printed and removal goes ahead.
                                    IMChatUserEntity userEntity = entity.getChat_user_bean();

                                    if (userEntity != null) {
                                        ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(userEntity).subscribe(new DefaultSubscriber("error"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            presenter.removeContact(entity);
                            dialog.dismiss();
                        }


                    });

            // The show time is stored when the dialog appears, not when a button is pressed; the
            // key strings must match those read above exactly, including the double underscore in
            // the followed key.
            PreferenceStore.LongPreference value = PreferenceStore.of((isFollow ? "today__first_delete_focus" : "today_first_delete_no_focus"),
                    0L);
            value.set(currentTime);
        }
    }

    private void deleteContact(IMChatCommonEntity entity) {
        presenter.removeContact(entity);
    }

    @Override
    public void onItemClick(View view, IMChatCommonEntity entity, int position, int type) {
        // Taps that ClickUtils.isFastClick flags within 500 ms for this view are dropped.
        if (ClickUtils.isFastClick(500L, view)) {
            return;
        }
        if (entity == null) {
            return;
        }
        // Without a user bean a stub UserModel is built whose nick is the peer id as text, e.g.
        // peer 1234 gets nick "1234"; with a bean, only its id is overwritten.
        UserModel userModel = IMChatContactEntity.getContact_user_bean(entity);

        if (userModel != null) {
            userModel.id = entity.getPeer_id();
        } else {
            userModel = new UserModel();
            userModel.id = entity.getPeer_id();
            userModel.nick = String.valueOf(entity.getPeer_id());
        }
        // Remembered so the next setData redraws this row.
        pendingPosition = position;
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUserPage(getContext(), userModel, 1, false, "", "mess", "otheruc", false);
    }

    @Override
    public void onNotification(NotificationChatListEntity entity) {
        adapter.addNotification(entity);
    }

    /**
     * Two dialogs: the bottom menu's delete row opens an uncancelable alert and then closes
     * itself; the alert's left button (str_clear) needs network and asks greetPresenter to set
     * remind type 1, passing clearGreetData as the callback.
     */
    private void showClearGreetDialog() {
        IMChatListConfirmDialog.ConfirmItem confirmItem = new IMChatListConfirmDialog.ConfirmItem();
        confirmItem.label = "删除";
        confirmItem.action = new IMChatListConfirmDialog.ConfirmAction() {
            @Override
            public void onConfirm(Dialog dialog, Object tag) {
                DialogHelper.showAlertUncancelable(getContext(), null, AppContext.getString(R.string.tip_clear_msg),
                        AppContext.getString(R.string.str_clear), AppContext.getString(R.string.str_common_cancel), new InkeAlertDialog.AlertButtonListener() {
                            @Override
                            public void onLeftButtonClick(InkeAlertDialog dialog) {
                                if (!Network.isNetworkAvailable(getContext())) {
                                    ToastUtils.show(getResources().getString(R.string.network_no_avaliable_sixin));
                                    return;
                                }
                                // Clearing does not happen here but in the callback given to
                                // setRemindType; the alert closes right away.
                                greetPresenter.setRemindType(1, () -> clearGreetData());
                                dialog.dismiss();
                            }

                            private void clearGreetData() {
                                // Deletes messages for every peer in the current greet contacts
                                // from IMChatStatisticsManager, then starts a data sync and shows
                                // a success toast.
                                List<IChatContact> greetContacts = IMChatStatisticsManager.getInstance().getGreetContacts();
                                List<IMChatCommonEntity> entities = IMChatStatisticsManager.toCommonEntities(greetContacts);
                                for (IMChatCommonEntity entity : entities) {
                                    ChatManager.getInstance().deletePeerMessage(entity.getPeer_id());
                                }
                                ChatLogger.log("IMChatListView", "onLongClickContactGreetItem", "长按列表项中的打招呼进行清空打招呼数据");
                                ImChatDataManager.getInstance().startSync();
                                ToastUtils.show(AppContext.getString(R.string.str_clear_greet_success));
                            }

                            @Override
                            public void onRightButtonClick(InkeAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                dialog.dismiss();
            }
        };
        IMChatListConfirmDialog confirmDialog = new IMChatListConfirmDialog(getContext(), confirmItem);
        confirmDialog.show();
    }

    private void showSimpleDeleteDialog(IMChatCommonEntity entity) {
        IMChatListConfirmDialog.ConfirmItem confirmItem = new IMChatListConfirmDialog.ConfirmItem();
        confirmItem.label = "删除";
        confirmItem.action = new IMChatListConfirmDialog.ConfirmAction() {
            @Override
            public void onConfirm(Dialog dialog, Object tag) {
                deleteContact(entity);
                // Type 7 deletes also ask IMChatRemindConfigManager to clear the system unread
                // count.
                IMChatRemindConfigManager.getInstance().clearSysUnread();
                dialog.dismiss();
            }
        };
        IMChatListConfirmDialog confirmDialog = new IMChatListConfirmDialog(getContext(), confirmItem);
        confirmDialog.show();
    }


    /**
     * EventBus calls this on the main thread for each NetworkChangeEvent while the view is
     * registered.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        updateNetworkState();
    }

    public void onEventMainThread(ChatListUpdateEvent event) {
        // Ignored when the adapter has no data or init has not run; otherwise adapter position 0
        // is redrawn 500 ms later, and detaching first cancels that redraw.
        if (adapter == null || CollectionUtils.isEmpty(adapter.getData()) || handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(0);
            }
        }, 500L);
    }
}
