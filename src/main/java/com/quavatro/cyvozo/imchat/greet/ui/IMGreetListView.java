/*
 * Shows the greet conversation list as a pull-to-refresh RecyclerView, with title-bar actions, a
 * network banner and a configurable empty state. GreetPresenter does the loading and merging and
 * hands lists back through setData and setGreetInfo. showSortedData then sorts the rows, diffs
 * them into GreetListAdapter and asks the presenter for distances, which come back through
 * setLocations. initView must run first, because it creates the presenter and adapter that every
 * later callback uses. Attach and detach pair the EventBus registration with a ChatRequestTracker
 * entry keyed by sessionId, and both initView and detach store the current time in seconds as the
 * greet timestamp.
 */
package com.quavatro.cyvozo.imchat.greet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.chatdata.log.ChatLogger;
import com.ralmevia.chatdata.entity.IChatContact;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.notification.ui.DynamicSettingPopup;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.IMChatCallbacks;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.domain.PullToRefreshChecker;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.LoactionEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.MessageV2GreetTipsEntity;
import com.quavatro.cyvozo.imchat.chatcontact.ui.IMChatListConfirmDialog;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessageStub;
import com.quavatro.cyvozo.imchat.event.IMChatEvent;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.imchat.greet.presenter.GreetPresenter;
import com.quavatro.cyvozo.imchat.greetsetting.ui.GreetSettingActivity;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.imchat.manager.ChatRequestTracker;
import com.quavatro.cyvozo.imchat.manager.GreetUnreadManager;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGreetShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessDelete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGreetRead;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessRead;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import de.greenrobot.event.EventBus;

public class IMGreetListView extends CyvoZoBaseView implements IMChatCallbacks.ChatContactBaseView, ContactItemListener {

    private GlobalTitleBar titleBar;

    private InkePullToRefresh refreshLayout;

    protected GreetListAdapter adapter;

    private View emptyView;

    private LinearLayout animEmptyRoot;
    private LinearLayout emptyTextRoot;
    private AnimateEmptyView animEmptyView;
    private TextView emptyReasonText;
    private TextView emptyTipOne;
    private TextView emptyTipTwo;
    private TextView emptyActionText;

    private View networkErrorView;
    private RecyclerView recyclerView;
    protected GreetPresenter presenter;
    protected boolean loading;
    protected boolean firstLoad = true;
    private ImageView moreButton;
    /**
     * Row opened by the last tap, or -1 for none; a pull refresh resets it. The next sorted data
     * set redraws that row so its cleared unread badge shows.
     */
    private int selectedPosition = -1;
    private IMGreetInfoView greetInfoView;
    private String pvEnter;
    TextView greetHeadView;
    /**
     * Id taken from ChatRequestTracker, -1 until initTimeStamp assigns it once. The same id is
     * added to the tracker on attach and removed on detach.
     */
    private int sessionId = -1;
    /** Cleared when the page is paused. */
    private boolean resumed;
    /**
     * Pull-to-refresh offset is 44dp converted to pixels on every call, for example 132px at
     * density 3.
     */
    private PullToRefreshChecker.OffsetProvider headerHeightProvider = new PullToRefreshChecker.OffsetProvider() {
        @Override
        public int getOffset() {
            return DensityUtils.dpToPx(AppContext.getContext(), 44.0F);
        }
    };

    public IMGreetListView(Context context) {
        super(context);
    }

    protected int getLayoutId() {
        return R.layout.view_im_greetlist;
    }

    @Override
    public void initView() {
        setContentView(getLayoutId());

        // Also called on attach, so sessionId exists whichever of the two runs first.
        initTimeStamp();

        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.greet_title));
        titleBar.setRbtnBg(R.drawable.ic_greet_title_right);

        emptyView = findViewById(R.id.list_empty_view);
        emptyView.setVisibility(View.GONE);

        animEmptyRoot = (LinearLayout) findViewById(R.id.anim_empty_root_view);
        emptyTextRoot = (LinearLayout) findViewById(R.id.empty_text_root_view);
        animEmptyView = (AnimateEmptyView) findViewById(R.id.anim_empty_view);
        emptyReasonText = (TextView) findViewById(R.id.empty_text_reason);
        emptyTipOne = (TextView) findViewById(R.id.empty_tip_one);
        emptyTipTwo = (TextView) findViewById(R.id.empty_tip_two);
        emptyActionText = (TextView) findViewById(R.id.empty_action);
        greetInfoView = findViewById(R.id.greet_info_view);
        greetHeadView = findViewById(R.id.tv_greet_head);

        moreButton = new ImageView(getContext());
        moreButton.setImageResource(R.drawable.dynamic_notifiy_more_bg);
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The more button opens a popup with mark-all-read and settings entries. The window is
        // dimmed right after the popup shows, and the dismiss listener removes the dim.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicSettingPopup dynamicSettingPopup = new DynamicSettingPopup((Activity)getContext());
                dynamicSettingPopup.setListener(new DynamicSettingPopup.OnPopupItemClickListener() {
                    @Override
                    public void onAllReadClick(View view) {
                        TrackSender.send(new TrackMessGreetRead());
                        markAllRead();
                    }

                    @Override
                    public void onSettingClick(View view) {
                         // Fast-click guard stops repeated taps from starting several settings
                         // screens.
                         if (ClickUtils.isFastClick(view)) {
                             return;
                         }
                        getContext().startActivity(new Intent(getContext(), GreetSettingActivity.class));
                    }
                });

                dynamicSettingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        clearDimBackground();
                    }
                });
                dynamicSettingPopup.showAtView(view);

                dimBackground();
            }
        });
        titleBar.setSubView(moreButton);
        titleBar.setStyle(2);

        networkErrorView = findViewById(R.id.network_error);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With no item animator, updates dispatched by DiffUtil redraw rows in place without
        // animation.
        recyclerView.setItemAnimator(null);

        // When no ViewParam was supplied, a default one is created before its extras are read.
        if (viewParam == null) {
            viewParam = new ViewParam();
        }
        pvEnter = viewParam.extras.getString("pv_enter");

        // The entry source decides tracking: same_city hides the back button and reports
        // greet_window, live and mess report themselves, and any other value tracks nothing.
        if("same_city".equals(pvEnter)){
            titleBar.hideBackButton();
            trackGreetShow("greet_window");
        }else if("live".equals(pvEnter)){
            trackGreetShow("live");
        }else if("mess".equals(pvEnter)){
            trackGreetShow("mess");
        }

        RecyclerView.LayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = findViewById(R.id.pull_refresh);
        refreshLayout.setPtrHandler(new PullToRefreshChecker(refreshLayout, headerHeightProvider) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh clears the selection and asks the presenter to reload. 500 ms later it
                // shows the refreshing state on the main thread, and the scheduled task is handed
                // to the presenter as a subscription alongside its other work.
                selectedPosition = -1;
                presenter.onPullRefresh();
                Subscription sub = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.startRefreshing();
                    }
                }, 500L, TimeUnit.MILLISECONDS);
                presenter.addSubscription(sub);
            }
        });

        // Order matters here: the presenter exists before any refresh or event can reach it. The
        // adapter is set up before loadContacts because the loaded result reaches setData, which
        // reads the adapter's data.
        presenter = new GreetPresenter(this);
        initAdapter();

        IMChatRemindConfigManager.getInstance().clearGreetUnread();

        presenter.loadContacts();
        saveGreetTimeStamp();
    }

    private void saveGreetTimeStamp(){
        // Stored in seconds, for example 12,345 ms is saved as 12.
        PreferenceManager.getInstance().putLong("SAME_CITY_GREET_TIME_STAMP",TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rechecks the network banner, reloads contacts and flags the data manager
        // that the greet list is showing; onPause clears that flag.
        updateNetworkView();
        presenter.refreshContacts();
        ImChatDataManager.getInstance().setInGreetList(true);
    }

    /**
     * EventBus delivers IMChatEvent here on the main thread, and any such event triggers a full
     * load.
     */
    public void onEventMainThread(IMChatEvent event) {

        presenter.loadContacts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initTimeStamp();
        ChatRequestTracker.getInstance().addEntry(sessionId, 0);
        // Guarded because EventBus rejects registering the same subscriber twice, and this view
        // may attach more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChatRequestTracker.getInstance().removeEntry(sessionId, 0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregistering before detaching the presenter keeps later events from calling into a
        // detached presenter.
        presenter.detach();
        saveGreetTimeStamp();
    }

    private void  updateNetworkView(){
        // Only NO_AVAILABLE_NETWORK and NET_WORK_OK change the views; any other mode leaves the
        // banner as it was. The no-network branch acts only while the banner is hidden.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK){
            if(networkErrorView.getVisibility() == GONE){//网络不可用
                networkErrorView.setVisibility(VISIBLE);
                greetHeadView.setVisibility(GONE);
            }
        }else if(Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK){
            networkErrorView.setVisibility(GONE);
            greetHeadView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        ImChatDataManager.getInstance().setInGreetList(false);
    }

    private void markAllRead() {

        // Any item with a nonzero unread count clears the flag. An empty or null list keeps it
        // true and ends in the all-read toast.
        boolean isAlreadyRead = true;
        List<IMChatCommonEntity> items = adapter.getData();
        if (!CollectionUtils.isEmpty((items))) {
            for (IChatContact item : items) {
                if (item.getUnread_count() != 0) {
                    isAlreadyRead = false;
                    break;
                }
            }
        }

        if (isAlreadyRead) {
            ToastUtils.show(AppContext.getString(R.string.str_all_read));
            return;
        }

        // The remind version is cleared before the network check, so it is cleared even when the
        // request is then skipped while offline.
        IMChatRemindConfigManager.getInstance().clearCurrentVersion();

        if (!Network.isNetworkAvailable(getContext())) {
            ToastUtils.show(getResources().getString(R.string.network_no_avaliable_sixin));
            return;
        }

        presenter.markAllRead(IMChatStatisticsManager.toChatContacts(items));
    }

    private void initAdapter() {
        // Built once, with stable ids and an empty starting list that setData and showSortedData
        // read as the current data.
        if (adapter == null) {
            adapter = new GreetListAdapter(getContext(), this);
            adapter.setHasStableIds(true);
            adapter.setData((new ArrayList<IMChatCommonEntity>()));
            recyclerView.setAdapter(adapter);
        }
    }

    private void dimBackground() {
        // ViewGroup overlays exist from API 18 (JELLY_BEAN_MR2); on older versions the popup shows
        // without a dim.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            applyOverlay((Activity)getContext());
        }
    }

    private void clearDimBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clearOverlay((Activity) getContext());
        }
    }

    private void applyOverlay(Activity activity) {
        // Adds a black drawable at alpha 76 (0.3 × 255 = 76.5, truncated) to the decor root's
        // overlay, sized to the root's current width and height.
        ViewGroup root = (ViewGroup)activity.getWindow().getDecorView().getRootView();
        ColorDrawable background = new ColorDrawable(Color.BLACK);
        background.setBounds(0, 0, root.getWidth(), root.getHeight());
        background.setAlpha((int) (0.3f * 255));
        root.getOverlay().add(background);
    }

    private void clearOverlay(Activity activity) {
        ViewGroup root = (ViewGroup)activity.getWindow().getDecorView().getRootView();
        // Clearing removes every drawable on the root overlay, not only the one added by
        // applyOverlay.
        root.getOverlay().clear();
    }

    @Override
    public void setData(final List<IMChatCommonEntity> realContacts) {
        ChatLogger.log("IMGreetListView", "setData", realContacts);

        // Loading ends on every delivery, including an empty one.
        IMGreetListView.this.loading = false;

        // An empty or null list clears the adapter at once and shows the empty state, with no
        // presenter work.
        if (CollectionUtils.isEmpty(realContacts)) {
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            setEmptyVisible(true);
            return;
        }

        // Snapshot of the shown list, taken on the main thread before the hand-off; the merge runs
        // on the IO thread against it.
        final List<IMChatCommonEntity> currentList = adapter.getData();


        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                // Merging happens only when rows are already shown; the first load goes straight
                // to processContacts.
                if (!CollectionUtils.isEmpty(currentList)) {
                    IMGreetListView.this.presenter.mergeContacts(currentList, realContacts);

                }
                IMGreetListView.this.presenter.processContacts(IMChatStatisticsManager.toChatContacts(realContacts));
            }
        });
    }

    private void showSortedData(final List<IMChatCommonEntity> data) {
        setEmptyVisible(false);

        //对数据进行排序
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object m1, Object m2) {
                return compareByGift((IMChatCommonEntity) m1, (IMChatCommonEntity) m2);
            }

            public int compareByGift(IMChatCommonEntity m1, IMChatCommonEntity m2) {
                int x = m1.getUnread_gift_count() > 0 ? 1 : 0;
                int y = m2.getUnread_gift_count() > 0 ? 1 : 0;

                return y - x;
            }

        });

        // The old list is captured before setData so DiffUtil compares the previous rows with the
        // new ones. detectMoves is true, so the re-sort can come through as moves.
        final List<IMChatCommonEntity> oldData = adapter.getData();
        // Redraws the last tapped row, whose unread count onItemClick zeroed.
        if (selectedPosition >= 0) {
            adapter.notifyItemChanged(selectedPosition);
        }

        adapter.setData(data);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MessageDiffCallback(oldData, data), true);
        diffResult.dispatchUpdatesTo(adapter);

        // Distances for the new rows are requested here and arrive through setLocations.
        presenter.loadLocations(data);

        // Runs after the adapter holds the sorted list, so the reported first row is the first row
        // on display.
        updateFirstContact();
    }

    @Override
    public void showContact(IChatContact deletedContact) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }

        // Relies on the entity's equals. A contact not in the list changes nothing, and removing
        // the last row shows the empty state.
        int removedPos = adapter.getData().indexOf(deletedContact);
        if (removedPos < 0)
            return;

        adapter.remove(removedPos);

        setEmptyVisible(adapter.getItemCount() == 0);

    }

    @Override
    public void setUnreadCount(int position) {
        // -1 asks for a rebind of every row instead of a single one.
        if(position != -1){
            adapter.notifyItemChanged(position);
        }else{
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public GreetListAdapter getAdapter() {
        return adapter;
    }


    public void setLocations(List<LoactionEntity.LocInfoBean> locations) {
        adapter.refreshDistance(locations);
    }

    @Override
    public void onItemClick(View view, IMChatCommonEntity item, int position, int index) {
        // Taps within 500 ms of the previous one are ignored.
        if (ClickUtils.isFastClick(500L, view))
            return;

        if (item == null)
            return;

        UserModel model = IMChatContactEntity.getContact_user_bean(item);
        // A user id of 0 is filled from the uid field of the contact JSON. optInt gives 0 when the
        // key is absent, and a parse error leaves the id at 0.
        if (model != null && model.id == 0) {
            JSONObject jc = null;
            try {
                jc = new JSONObject(item.getContact_user());
                model.id = jc.optInt("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        selectedPosition = position;
        // same_city opens the user dialog. Otherwise the home page opens, and in that branch the
        // source always resolves to "greet" because same_city was handled above.
        if("same_city".equals(pvEnter)){
            DMGT.showUserInfoDialog((Activity) getContext(), model);
        }else {
            DMGT.gotoOtherUserHomeWithModel(getContext(), model, false, ""
                    , "same_city".equals(pvEnter) ? "greet_window" : "greet");
        }

        if (adapter != null) {
            // The unread count is cleared locally and the row redrawn right away, without waiting
            // for a reload.
            item.setUnread_count(0);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, final IMChatCommonEntity currentContact, int position, int index) {
        TrackSender.send(new TrackMessAction());
        showDeleteDialog(currentContact, position);
        return true;
    }

    private void showDeleteDialog(final IMChatCommonEntity currentContact, final int position) {
        // Rows with unread messages get mark-read plus delete; other rows get delete only. Each
        // delete action tracks the event, deletes through the presenter and dismisses the dialog.
        if (currentContact.getUnread_count() > 0) {
            IMChatListConfirmDialog.ConfirmItem markRead = new IMChatListConfirmDialog.ConfirmItem();
            markRead.label = "已读";
            markRead.action = new IMChatListConfirmDialog.ConfirmAction() {
                @Override
                public void onConfirm(Dialog dialog, Object tag) {
                    TrackSender.send(new TrackMessRead());
                    // Mark-read clears the remind version before the presenter marks this one
                    // contact at its position.
                    IMChatRemindConfigManager.getInstance().clearCurrentVersion();
                    presenter.markRead(currentContact, position);
                    dialog.dismiss();
                }
            };

            IMChatListConfirmDialog.ConfirmItem deleteItem = new IMChatListConfirmDialog.ConfirmItem();
            deleteItem.label = "删除";
            deleteItem.action = new IMChatListConfirmDialog.ConfirmAction() {
                @Override
                public void onConfirm(Dialog dialog, Object tag) {
                    TrackSender.send(new TrackMessDelete());
                    presenter.deleteContact(currentContact);
                    dialog.dismiss();
                }
            };

            IMChatListConfirmDialog confirmDialog = new IMChatListConfirmDialog(getContext(), markRead, deleteItem);
            confirmDialog.show();

        } else {
            final IMChatListConfirmDialog.ConfirmItem deleteItem = new IMChatListConfirmDialog.ConfirmItem();
            deleteItem.label = "删除";
            deleteItem.action = new IMChatListConfirmDialog.ConfirmAction() {
                @Override
                public void onConfirm(Dialog dialog, Object tag) {
                    TrackSender.send(new TrackMessDelete());
                    presenter.deleteContact(currentContact);
                    dialog.dismiss();
                }
            };

            IMChatListConfirmDialog confirmDialog = new IMChatListConfirmDialog(getContext(), deleteItem);
            confirmDialog.show();
        }

    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void showEmptyView() {
        // shouldShowAnimEmpty returns true in this class, so the animated branch runs; emptyView
        // is used only when an override returns false.
        if (shouldShowAnimEmpty()) {
            showAnimEmpty();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (shouldShowAnimEmpty()) {
            hideAnimEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void hideAnimEmpty() {

        // Hiding stops the animation and drops the reference, but the view stays in the layout.
        // showAnimEmpty and setEmptyInfo look it up again when the field is null.
        animEmptyRoot.setVisibility(View.GONE);
        if (animEmptyView != null) {
            animEmptyView.stopLoading();
            animEmptyView = null;
        }
    }

    private void showAnimEmpty() {

        animEmptyRoot.setVisibility(View.VISIBLE);

        //避免NPE，重新获取
        if (animEmptyView == null) {
            animEmptyView = (AnimateEmptyView) findViewById(R.id.anim_empty_view);
        }

        animEmptyView.startLoading();
        animEmptyView.setText(getResources().getString(R.string.greey_chat_msg_empty));
    }

    public void setEmptyInfo(MessageV2GreetTipsEntity entity) {
        // A null entity or null data leaves the empty state as it was.
        if (entity == null || entity.data == null) {
            return;
        }

        MessageV2GreetTipsEntity.DataItem data = entity.data;

        if (!TextUtils.isEmpty(data.title)) {
            if (animEmptyView == null) {
                animEmptyView = (AnimateEmptyView) findViewById(R.id.anim_empty_view);
            }
            animEmptyView.getTipTextView().setText(data.title);
        }

        // The text block is hidden only when there are neither reasons nor a reason title.
        if (CollectionUtils.isEmpty(data.reasons) && TextUtils.isEmpty(data.reason_title)) {
            emptyTextRoot.setVisibility(View.GONE);
        } else {
            emptyTextRoot.setVisibility(View.VISIBLE);
        }
        emptyReasonText.setVisibility(TextUtils.isEmpty(data.reason_title) ? View.GONE : View.VISIBLE);
        emptyReasonText.setText(data.reason_title);

        if (!CollectionUtils.isEmpty(data.reasons)) {
            // At most two reasons are shown; any beyond the second are ignored.
            if (data.reasons.size() >= 2) {
                emptyTipOne.setText(data.reasons.get(0));
                emptyTipOne.setVisibility(View.VISIBLE);
                emptyTipTwo.setText(data.reasons.get(1));
                emptyTipTwo.setVisibility(View.VISIBLE);
            } else if (data.reasons.size() == 1) {
                emptyTipOne.setText(data.reasons.get(0));
                emptyTipOne.setVisibility(View.VISIBLE);
                emptyTipTwo.setVisibility(View.GONE);
            }
        } else {
            emptyTipOne.setVisibility(View.GONE);
            emptyTipTwo.setVisibility(View.GONE);
        }

        // The action link needs a non-empty url and takes its label from action.text. A click
        // opens the url through RouterApi with source "greet", and does nothing when no RouterApi
        // is registered.
        if (data.action != null && !TextUtils.isEmpty(data.action.url)) {
            emptyActionText.setVisibility(View.VISIBLE);
            emptyActionText.setText(data.action.text);
            emptyActionText.setOnClickListener((v) -> onEmptyActionClick(data, v));
        } else {
            emptyActionText.setVisibility(View.GONE);
        }
    }

    private void onEmptyActionClick(MessageV2GreetTipsEntity.DataItem data, View v) {
        RouterApi service = ServiceLocator.getInstance().getService(RouterApi.class);
        if (service != null) {
            service.open(getContext(), data.action.url, "greet");
        }
    }

    /**
     * True here; a subclass can override it to use the plain empty view instead.
     */
    public boolean shouldShowAnimEmpty() {
        return true;
    }

    public void setGreetInfo(boolean isShow, final List<IChatContact> list) {
        // When shown, the info view gets the raw list and the recycler list is left as it is.
        // Otherwise the info view is hidden, and the list is converted and sorted into the
        // adapter.
        if (isShow) {

            greetInfoView.setVisibility(View.VISIBLE);
            greetInfoView.setData(list);

        } else {
            greetInfoView.setVisibility(View.GONE);
            showSortedData(IMChatStatisticsManager.toCommonEntities(list));
        }
    }

    private void trackGreetShow(String page) {
        TrackGreetShow msg = new TrackGreetShow();
        msg.enter = page;
        // The dispatcher comes from ServiceLocator; when it is null, the event is dropped.
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(msg);
        }
    }


    /**
     * Every chat message stub event refreshes the contacts.
     */
    public void onEventMainThread(ChatMessageStub message) {
        presenter.refreshContacts();
    }

    /**
     * DiffUtil callback over two list references, held as passed and read by position.
     */
    private static class MessageDiffCallback extends DiffUtil.Callback {
        private List<IMChatCommonEntity> oldList;
        private List<IMChatCommonEntity> newList;

        public MessageDiffCallback(List<IMChatCommonEntity> oldList, List<IMChatCommonEntity> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is class equality alone, so two rows of the same class at any positions
            // count as the same item, and change detection rests on areContentsTheSame.
            return oldList.get(oldItemPosition).getClass().equals(newList.get(newItemPosition).getClass());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            IMChatCommonEntity oldItem = oldList.get(oldItemPosition);
            IMChatCommonEntity newItem = newList.get(newItemPosition);

            // Contents match only when update time, last message, unread count and unread gift
            // count are all equal; other fields are ignored.
            if (oldItem.getUpdate_time() != newItem.getUpdate_time()) {
                return false;
            }

            // Null and empty messages compare as equal: a null last_msg against "" gives "" on
            // both sides.
            if (!nonNull(oldItem.getLast_msg()).equals(nonNull(newItem.getLast_msg()))) {
                return false;
            }

            if (oldItem.getUnread_count() != newItem.getUnread_count()) {
                return false;
            }

            if (oldItem.getUnread_gift_count() != newItem.getUnread_gift_count()) {
                return false;
            }

            return true;
        }


        private String nonNull(String s) {
            if (StringUtils.isEmpty(s)) {
                return "";
            }
            return s;
        }
    }

    private void updateFirstContact() {
        if (adapter == null) {
            return;
        }

        // The first contact is passed on only while GreetUnreadManager reports its count as
        // suppressed.
        if (!GreetUnreadManager.getInstance().isCountSuppressed()) {
            return;
        }

        final List<IMChatCommonEntity> newList = adapter.getData();
        if (CollectionUtils.isEmpty(newList)) {
            return;
        }

        // After sorting, this is the first row with unread gifts, or else the first incoming row.
        IMChatCommonEntity newFirst = newList.get(0);
        GreetUnreadManager.getInstance().onContactUpdated(newFirst);
    }

    private void initTimeStamp() {
        // Assigned only once; later calls keep the same id.
        if (sessionId < 0) {
            sessionId = ChatRequestTracker.getInstance().nextId();
        }
    }
}
