/*
 * Detail page for one finished live session. It shows totals (gold, viewers, duration) and a paged
 * set of user lists, and lets the host pick users and batch-send them a gift or a chat message.
 * bindDetails waits for the presenter's subscription to fire, then stores the session data, asks
 * the presenter to load the session and rebuilds the pager and stats. The presenter reports back
 * through the LiveFinishListener methods. Batch sends go through MessageBatchSender: a shared
 * loading dialog is updated on each per-user result, and the lists are refreshed on completion.
 * Results arriving as bus events, registered while attached to a window, are recorded the same
 * way.
 */
package com.quavatro.cyvozo.business.me.view.liveeffctive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.me.entity.LiveEffctiveEntity;
import com.quavatro.cyvozo.business.me.presenter.RoomFinishPresenter;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishGiftView;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishListener;
import com.quavatro.cyvozo.business.room.livefinish.domain.LiveFinishContributorAdapter;
import com.quavatro.cyvozo.business.room.livefinish.domain.LiveFinishHostAdapter;
import com.quavatro.cyvozo.business.room.livefinish.domain.LiveFinishUserListAdapter;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCaterayUser;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCountItem;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoContriModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.SendResModel;
import com.quavatro.cyvozo.business.room.livefinish.listener.MessageBatchSender;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.SVLoadingDialog;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * 直播效果详情
 */
public class LiveEffctiveDetailsView extends CyvoZoBaseView implements View.OnClickListener, LiveFinishListener {

    private ViewPager viewPager;
    private ViewPagerTabs pagerTabs;
    /**
     * Replaced with a new LiveEffctiveAdapter on every onShown. onListLoaded uses it without a
     * null check, so list results must not arrive before the first onShown.
     */
    private LiveFinishHostAdapter hostAdapter;

    private TextView goldView, usersNumView, liveTimeView, selectedNumView;

    private Button sendGiftButton, sendMsgButton;

    private LiveFinishGiftView giftView;

    private View chatView, chatMask;
    private EditText chatEdit;
    private Button sendButton;

    private RoomFragmentView roomFragment = null;

    private RoomFinishPresenter presenter;
    private MessageBatchSender sendPresenter;

    /**
     * Shared by the gift and message flows. It is created when a send starts, retitled by each
     * per-user callback and set to null on completion.
     */
    private SVLoadingDialog loadingDialog;

    public LiveEffctiveDetailsView(Context context) {
        super(context);
        setContentView(R.layout.uisegment_liveeffctive_details);

        presenter = new RoomFinishPresenter();
        presenter.setView(this);

        sendPresenter = new MessageBatchSender();

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.finish_pager);
        // Keeps two pages on each side of the current one built, so with the three tabs
        // showMsgInput expects, no page is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change asks the adapter to reset its pages.
                if (hostAdapter != null) hostAdapter.resetPages();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerTabs = (ViewPagerTabs) findViewById(R.id.finish_indicator);


        goldView = (TextView) findViewById(R.id.txt_my_gain);
        usersNumView = (TextView) findViewById(R.id.txt_users_num);
        liveTimeView = (TextView) findViewById(R.id.txt_my_live_time);

        sendGiftButton = (Button) findViewById(R.id.btn_send_gift_group);
        sendGiftButton.setOnClickListener(this);
        sendMsgButton = (Button) findViewById(R.id.btn_send_msg_group);
        sendMsgButton.setOnClickListener(this);

        chatView = findViewById(R.id.finish_chat_view);
        chatEdit = (EditText) findViewById(R.id.finish_edittext_chat);
        chatEdit.addTextChangedListener(chatTextWatcher);
        chatEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        sendButton = (Button) findViewById(R.id.finish_btn_send);
        sendButton.setOnClickListener(v -> onSendClick(v));

        giftView = (LiveFinishGiftView) findViewById(R.id.gift_view);

        selectedNumView = (TextView) findViewById(R.id.text_select_num);

        chatMask = findViewById(R.id.chat_mask);
        chatMask.setOnClickListener(v -> onMaskClick(v));
    }

    /**
     * An IME send action sends and clears the text and consumes the event. Other actions return
     * false so the editor keeps its default handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage(chatEdit);
            chatEdit.setText("");
            return true;
        }
        return false;
    }

    /**
     * The send button takes the same path as the IME action; sendMessage clears the field itself.
     */
    private void onSendClick(View v) {
        sendMessage(chatEdit);
    }

    /**
     * Tapping the dim mask closes the chat input: keyboard, mask and input row together.
     */
    private void onMaskClick(View v) {
        hideKeyboard(((Activity) getContext()), getWindowToken());
        chatMask.setVisibility(GONE);
        chatView.setVisibility(GONE);
    }

    private TextWatcher chatTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button is enabled only while the field holds text.
            sendButton.setEnabled(!TextUtils.isEmpty(s));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Session data set by applyLiveData. While it is non-null, onStatisticLoaded shows its values
     * instead of the loaded statistics.
     */
    private LiveEffctiveEntity.InnerData liveData;

    /**
     * Loads nothing directly. It registers a callback that runs when the presenter's subscription
     * emits, capturing the arguments for that moment.
     */
    public void bindDetails(LiveEffctiveContract.LiveEffctiveView liveEffctinvieView, LiveEffctiveEntity.InnerData liveData, Handler liveHandler) {
        presenter.subscribe(o -> onDataReady(liveData, liveHandler, liveEffctinvieView, o));
    }

    /**
     * The update touches views, so it is posted to the UI thread of the hosting Activity; the
     * context must be an Activity.
     */
    private void onDataReady(LiveEffctiveEntity.InnerData liveData, Handler liveHandler, LiveEffctiveContract.LiveEffctiveView liveEffctinvieView, Object o) {
        ((Activity) getContext()).runOnUiThread(() ->
                applyLiveData(liveData, liveHandler, liveEffctinvieView));
    }

    /**
     * Order matters here. The old adapter is detached before loading starts, onShown then installs
     * a fresh adapter and requests statistics, and the title is set last from the same data.
     */
    private void applyLiveData(LiveEffctiveEntity.InnerData liveData, Handler liveHandler, LiveEffctiveContract.LiveEffctiveView liveEffctinvieView) {
        this.liveData = liveData;
        viewPager.setAdapter(null);
        presenter.loadLive(liveData.liveid, liveHandler, liveData.start);
        onShown();
        setupTitle(liveEffctinvieView, liveData);
    }

    /**
     * Each call builds a new adapter wired to the presenter, binds the tabs to the pager and
     * requests statistics. It then calls onError so the buttons and count label match the current
     * selection.
     */
    @Override
    public void onShown() {
        hostAdapter = new LiveEffctiveAdapter(getContext());
        hostAdapter.setListener(presenter);
        giftView.setPresenter(presenter);

        viewPager.setAdapter(hostAdapter);

        pagerTabs.setViewPager(viewPager);
        presenter.loadStatistic();
        onError();
    }

    private void setupTitle(LiveEffctiveContract.LiveEffctiveView liveEffctinvieView, LiveEffctiveEntity.InnerData liveData) {
        liveEffctinvieView.setupTitlte(liveData.getDate(), R.drawable.zz, -1, 0xEB041414);
    }

    @Override
    public void onListLoaded(int index, List contribute) {
        hostAdapter.setPageData(index, contribute);
    }

    @Override
    public void onStatisticLoaded(LiveStatisticModel model) {
        LiveEffctiveEntity.InnerData liveData = this.liveData;
        if (liveData != null) {
            goldView.setText(liveData.getGold_num());
            usersNumView.setText(liveData.getViewd_num());
            liveTimeView.setText(liveData.getTime());
        } else {
            goldView.setText(model.getGold_num());
            usersNumView.setText(model.getViewd_num());
            model.computationLiveTime(0L, 0L);
            liveTimeView.setText(model.getLiveTime());

        }
    }

    @Override
    public void onUsersLoaded(List<UserModel> topUsers) {
        giftView.showTopUsers(topUsers);
    }

    /**
     * Starts a batch gift send to topUsers unless the presenter, sender or params are missing. The
     * dialog opens at "1/N", where N is topUsers.size(). The subscription is kept in
     * presenter.subscriptions alongside the presenter's own.
     */
    @Override
    public void onGiftWallLoaded(GiftSendParams giftSendParams, List<UserModel> topUsers) {
        if (presenter == null || sendPresenter == null || giftSendParams == null) return;
        loadingDialog = SVLoadingDialog.create(getContext(), String.format(Locale.US, "正在发送 %d/%d", 1, topUsers.size()));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.showIfAble();
        IKLog.info("LiveFinish", " sendGift start send.");
        // Each per-user result goes to onGiftSent; onGiftSendComplete runs once the whole batch
        // completes.
        Subscription sendSub = sendPresenter.sendGiftToUsers(topUsers, giftSendParams, (Integer total, Integer success, SendResModel resModel) -> onGiftSent(total, success, resModel))
                .doOnCompleted(() -> onGiftSendComplete())
                .subscribe(new DefaultSubscriber("LiveFinish sendGiftToUsers"));
        presenter.subscriptions.add(sendSub);
    }

    /**
     * Retitles the dialog with success/total, e.g. "正在送礼 3/5", and records the result in the
     * presenter. It reads loadingDialog without a null check, so it relies on the dialog created
     * when the send started.
     */
    private void onGiftSent(Integer total, Integer success, SendResModel resModel) {// 送礼回调
        loadingDialog.showLoading(String.format(Locale.US, "正在送礼 %d/%d", success, total));
        if (presenter != null) presenter.recordGiftResult(resModel);
    }

    /**
     * Closes and forgets the dialog, shows a toast, then reloads the liver level and all lists so
     * the new gift counts appear.
     */
    private void onGiftSendComplete() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfAble();
            loadingDialog = null;
        }
        IKLog.info("LiveFinish", " sendGift compete.");
        ToastUtils.show("已发送");
        if (presenter != null) {
            presenter.loadLiverLevel();
            presenter.refreshAllLists();
        }
    }

    /**
     * Level results are ignored on this page.
     */
    @Override
    public void onLevelLoaded(LiverLevelInfo levelInfo) {
    }

    /**
     * Shows a two-button dialog. Confirm closes it and opens the charge page through ChargeRouter;
     * cancel only closes it.
     */
    @Override
    public void onHidden() {
        if (getContext() == null) return;
        DialogHelper.showTwoButton(
                getContext(),
                AppContext.getString(R.string.global_tip),
                AppContext.getString(R.string.charge_not_enough_goldcoin),
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                        ChargeRouter.gotoChargeCard(LiveEffctiveDetailsView.this.getContext(), "mess", "no_money");
                    }

                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Despite its name, this refreshes the selection UI from presenter.getSelectedUsers(). Both
     * buttons are enabled, with brighter text, only when at least one user is selected.
     */
    @Override
    public void onError() {
        // 更新界面
        if (presenter == null) return;
        List<UserModel> selectedUsers = presenter.getSelectedUsers();
        boolean hasSelected = selectedUsers.size() > 0;
        sendGiftButton.setEnabled(hasSelected);
        sendGiftButton.setTextColor(Color.parseColor(hasSelected ? "#04C7B7" : "#60ffffff"));
        sendMsgButton.setEnabled(hasSelected);
        sendMsgButton.setTextColor(hasSelected ? 0xffffffff : Color.parseColor("#60ffffff"));

        // For 3 selected users the label is "已选 3 人" and the span covers indexOf("3") for one
        // character. The prefix holds no digits, so indexOf always lands on the count.
        if (selectedUsers.size() > 0) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.inke_color_1));
            String num = String.valueOf(selectedUsers.size());
            String selectedText = String.format(Locale.US, "已选 %d 人", selectedUsers.size());
            SpannableString sstr = new SpannableString(selectedText);
            sstr.setSpan(fcs, selectedText.indexOf(num), selectedText.indexOf(num) + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            selectedNumView.setText(sstr);
        } else {
            selectedNumView.setText("");
        }
    }

    /**
     * The message button opens the chat input. The gift button shows the gift view for the
     * selected users when the network is up, and a toast otherwise.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send_msg_group) {
            showMsgInput();

        } else if (id == R.id.btn_send_gift_group) {
            boolean network = Network.isNetworkAvailable(getContext());
            if (network) {
                if (presenter != null) {
                    List<UserModel> topUsers = presenter.getSelectedUsers();
                    giftView.showTopUsers(topUsers);
                }
            } else {
                ToastUtils.show(AppContext.getString(R.string.network_no_avaliable_sixin));
            }

        }
    }

    /**
     * The hint depends on the current tab (0, 1 or 2); any other page leaves the hint empty.
     */
    private void showMsgInput() {
        chatView.setVisibility(VISIBLE);
        chatMask.setVisibility(VISIBLE);
        String hint = "";
        switch (viewPager.getCurrentItem()) {
            case 0:
                hint = "感谢宝宝的支持，我下次直播时间是...";
                break;
            case 1:
                hint = "感谢你的陪伴，我下次直播时间是...";
                break;
            case 2:
                hint = "感谢相遇，我下次直播时间是...";
                break;
        }
        chatEdit.setHint(hint);
        showKeyboard(getContext(), chatEdit);
    }

    /**
     * The field is cleared before any check, so typed text is dropped even when nothing is sent
     * (no presenter, empty text or no network). The emptiness check uses the raw text, and the
     * trimmed text is what gets sent.
     */
    public void sendMessage(View chatView) {
        EditText editText = (EditText) chatView;
        String matter = editText.getText().toString();

        editText.setText("");
        if (presenter == null || sendPresenter == null || TextUtils.isEmpty(matter))
            return;

        this.chatView.setVisibility(GONE);
        chatMask.setVisibility(GONE);
        hideKeyboard(((Activity) getContext()), getWindowToken());

        if (!Network.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getString(R.string.network_server_wrong_finish_page));
            return;
        }
        List<UserModel> topUsers = presenter.getSelectedUsers();
        // As with gifts, the dialog starts at "1/N" for N selected users and is retitled by
        // onMsgSent.
        loadingDialog = SVLoadingDialog.create(getContext(), String.format(Locale.US, "正在发送 %d/%d", 1, topUsers.size()));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.showIfAble();
        Subscription sendSub = sendPresenter.sendChatToUsers(topUsers, matter.trim(), (total, success, resModel) -> onMsgSent(total, success, resModel))
                .doOnCompleted(() -> onMsgSendComplete())
                .subscribe(new DefaultSubscriber("LiveFinish sendMsgToUsers"));
        presenter.subscriptions.add(sendSub);
    }

    /**
     * Retitles the dialog with success/total and records the chat result. It relies on
     * loadingDialog having been created by sendMessage.
     */
    private void onMsgSent(Integer total, Integer success, SendResModel resModel) {// 发送回调
        loadingDialog.showLoading(String.format(Locale.US, "正在发送 %d/%d", success, total));
        if (presenter != null) presenter.recordChatResult(resModel);
    }

    /**
     * Unlike gift completion, this refreshes the lists but does not reload the liver level.
     */
    private void onMsgSendComplete() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfAble();
            loadingDialog = null;
        }
        if (presenter != null) presenter.refreshAllLists();
        ToastUtils.show("已发送");
    }

    /**
     * Destroys the presenter and detaches the adapter's listener. Bus registration is handled
     * separately by window attach and detach.
     */
    public void release() {
        if (presenter != null) presenter.destroy();
        if (hostAdapter != null) hostAdapter.clearListener();
    }


    /**
     * Pager adapter that opens a user's home page when a row in one of its lists is tapped, and
     * staggers page loading.
     */
    static class LiveEffctiveAdapter extends LiveFinishHostAdapter {// 列表适配器

        public LiveEffctiveAdapter(Context context) {
            super(context);
        }

        /**
         * Finds the user id from the adapter of the RecyclerView that holds the tapped row. A
         * LiveFinishContributorAdapter (type 1) reads user.id from a LiveFinishInfoContriModel,
         * and a LiveFinishUserListAdapter (type 2) reads id from a LiveFinishCaterayUser.
         */
        @Override
        protected void onPageItemClick(View pageView, int userIndex) {
            if (pageView.getParent() != null && pageView.getParent() instanceof RecyclerView) {// 跳转个人主页
                RecyclerView.Adapter adapter = ((RecyclerView) pageView.getParent()).getAdapter();
                int gotoTheUserType = 0;
                boolean isContributorAdapter = adapter != null && adapter instanceof LiveFinishContributorAdapter;
                if (isContributorAdapter) gotoTheUserType = 1;
                boolean isHostAdapter = adapter != null && adapter instanceof LiveFinishUserListAdapter;
                // If one adapter matched both types, the contributor reading would win.
                if (isHostAdapter && !isContributorAdapter) gotoTheUserType = 2;
                try {
                    int gotoTheuserId = 0;
                    if (gotoTheUserType == 1) {
                        gotoTheuserId = ((LiveFinishInfoContriModel) ((LiveFinishContributorAdapter) adapter).getData().get(userIndex)).user.id;
                    } else if (gotoTheUserType == 2) {
                        gotoTheuserId = ((LiveFinishCaterayUser) ((LiveFinishUserListAdapter) adapter).getData().get(userIndex)).id;
                    }
                    // Only a positive id opens a home page. Any other adapter leaves the id at 0,
                    // which is only logged.
                    if (gotoTheuserId > 0) {
                        DMGT.gotoOtherUserHome(pageView.getContext(), gotoTheuserId);
                    } else {
                        IKLog.verbose("gotoOtherUserHomeActivity failure caused by user id");
                    }
                } catch (Exception e) {
                    IKLog.verbose("gotoOtherUserHomeActivity failure caused by exception");
                }
            }
        }

        @Override
        protected int getPageDelay(int pageIdx) {
            // The first page loads with no delay and every later page with a delay of 1000.
            return pageIdx == 0 ? 0 : 1000;
        }
    }

    /**
     * Records a single send result arriving on the event bus, delivered on the main thread by the
     * onEventMainThread naming. A total of 6 is recorded as a gift result and any other total as a
     * chat result. Both build a SendResModel from failed, success and label and then refresh all
     * lists.
     */
    public void onEventMainThread(LiveFinishCountItem message) {
        if (message == null || presenter == null) return;
        IKLog.info("LiveFinish", " single SendMsgEvent. " + JsonUtils.toJson(message));

        if (message.total == 6) {
            SendResModel resModel = new SendResModel(new UserModel(message.failed, "", ""), message.success, message.label);
            presenter.recordGiftResult(resModel);
            presenter.refreshAllLists();
        } else {
            SendResModel resModel = new SendResModel(new UserModel(message.failed, "", ""), message.success, message.label);
            presenter.recordChatResult(resModel);
            presenter.refreshAllLists();
        }
    }

    /**
     * The bus subscription follows window attachment, so events stop arriving once the view leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    /**
     * Guarded by isRegistered so a repeated attach does not register this view twice.
     */
    public void registerEventBus() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Makes the field focusable and focused before asking the input method to show, since
     * showSoftInput needs the focused view. Any exception is logged and reported as false.
     */
    public boolean showKeyboard(Context context, EditText editText) {
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hides the soft keyboard for the given window token.
     */
    public void hideKeyboard(Activity context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
