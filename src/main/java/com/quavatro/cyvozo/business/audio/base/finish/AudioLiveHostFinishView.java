/*
 * The host's end-of-live screen for an audio room. It shows room stats and a paged list of users
 * the host can select. The host can send a group thank-you message or gift to the selected users,
 * share the room or leave. bindData must run after initViews: it creates the presenter and batch
 * sender, hands the presenter to the adapter and gift view, and registers this view as the
 * presenter's AudioHostFinishListener. EventBus delivery is tied to attach and detach, and brings
 * exit and share commands plus per-user send results. Both kinds of send show a non-cancelable
 * progress dialog. Their subscriptions go into the presenter's list, and ranks are refreshed when
 * a send completes.
 */
package com.quavatro.cyvozo.business.audio.base.finish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomFragment;
import com.quavatro.cyvozo.business.audio.base.entity.AudioHostFinishModel;
import live.finish.LiveFinishPresenter;
import com.quavatro.cyvozo.business.audio.base.finish.adapter.AudioFinishHostAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.room.livefinish.domain.LiveFinishTrackUtils;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCountItem;
import com.quavatro.cyvozo.business.room.livefinish.entity.SendResModel;
import com.quavatro.cyvozo.business.room.livefinish.listener.MessageBatchSender;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.LinkUtils;
import com.quavatro.cyvozo.common.widget.dialog.SVLoadingDialog;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.TaskQueue;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.CountHolder;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/**
 * 文件描述：音频房主直播结束页面
 */
public class AudioLiveHostFinishView extends CustomBaseViewFrameLayout implements View.OnClickListener, AudioHostFinishListener {
    /**
     * Room fragment used to finish the activity or quit the room; it stays null until bindData,
     * and those actions do nothing while it is null.
     */
    private AudioRoomFragment audienceListener = null;
    /**
     * showChargeDialog does nothing until this is set.
     */
    private Activity activity;

    private SimpleDraweeView portrait;
    private SimpleDraweeView portraitBg;
    private TextView nickText;
    private TextView idText;
    private TextView usersNum;
    private TextView myGain;
    private Button sendGiftButton;
    private Button sendMsgButton;
    private View chatMask;
    private TextView selectedNumText;

    private ViewPager viewPager;
    private AudioFinishHostAdapter adapter;
    private ViewPagerTabs indicator;

    private AudioFinishGiftView giftView;

    /**
     * Null until bindData; most handlers check it and return early.
     */
    private LiveFinishPresenter presenter;
    private MessageBatchSender sender;
    /**
     * Owner of the chat panel. While it is null, the thank-you button and the mask do nothing.
     */
    private FinishViewCallback callback;

    private LiveModel liveModel;
    /**
     * Shared by message and gift sends; each send replaces it and its completion handler nulls it.
     */
    private SVLoadingDialog loadingDialog;
    /**
     * Drained with runAll when the view detaches.
     */
    private final TaskQueue taskQueue = new TaskQueue();

    /**
     * Recreated on every share, so copy-link reads the content from the latest share request.
     */
    AudioHostShareHelper shareHelper;

    public AudioLiveHostFinishView(Context context) {
        super(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_goto_home).setOnClickListener(this);
        findViewById(R.id.btn_share_live).setOnClickListener(this);
        // consumeTouch always returns true, so every touch on this layout is consumed and does not
        // pass to views behind it.
        this.setOnTouchListener((view, motionEvent) -> consumeTouch(view, motionEvent));

        this.portrait = (SimpleDraweeView) findViewById(R.id.img_portrait);
        this.portraitBg = (SimpleDraweeView) findViewById(R.id.img_portrait_bg);
        this.nickText = (TextView) findViewById(R.id.title_nick);
        this.idText = (TextView) findViewById(R.id.title_id);

        this.viewPager = (ViewPager) findViewById(R.id.finish_pager);
        this.indicator = (ViewPagerTabs) findViewById(R.id.finish_indicator);

        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        adapter = new AudioFinishHostAdapter(getContext());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    adapter.reloadAllPages();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TypefaceService service = ServiceLocator.getInstance().getService(TypefaceService.class);
        // The digits-only font is applied to the two numeric stat fields below.
        Typeface dinTypeface = service.loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");

        this.usersNum = (TextView) findViewById(R.id.txt_users_num);
        usersNum.setTypeface(dinTypeface);
        this.myGain = (TextView) findViewById(R.id.txt_my_gain);
        myGain.setTypeface(dinTypeface);

        this.sendGiftButton = (Button) findViewById(R.id.btn_send_gift_group);
        sendGiftButton.setOnClickListener(this);
        this.sendMsgButton = (Button) findViewById(R.id.btn_send_msg_group);
        sendMsgButton.setOnClickListener(this);
        this.chatMask = findViewById(R.id.chat_mask);
        chatMask.setOnClickListener(this);
        this.giftView = (AudioFinishGiftView) findViewById(R.id.gift_view);
        this.selectedNumText = (TextView) findViewById(R.id.text_select_num);
    }

    /**
     * Returns true when the back press was handled. An open chat panel is closed first, then an
     * open gift wall is paused; otherwise the caller handles back.
     */
    public boolean handleBackPress() {
        if (callback != null && callback.isPanelOpen()) {
            hideChatMask();
            return true;
        }
        if (giftView.isGiftWallShowing()) {
            giftView.pauseGiftWall();
            return true;
        }
        return false;
    }

    /**
     * Hides the mask and tells the callback to dismiss the panel; each part is skipped if its
     * object is null.
     */
    public void hideChatMask() {
        if (chatMask != null) {
            chatMask.setVisibility(INVISIBLE);
        }
        if (this.callback != null) {
            this.callback.onDismiss();
        }
    }

    /**
     * Each call replaces the sender and the presenter. refresh then sets the initial button state
     * from the new presenter's selection.
     */
    public void bindData(String liveId, AudioRoomFragment audienceListener, com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel liveModel) {
        this.audienceListener = audienceListener;
        this.sender = new MessageBatchSender(); //发送消息
        this.presenter = new LiveFinishPresenter(); //展示数据
        presenter.setLiveId(liveId);
        presenter.setLiveModel(liveModel);
        presenter.setListener(this);

        adapter.setListener(presenter);
        giftView.setPresenter(presenter);
        this.liveModel = liveModel;
        refresh();
    }

    public void refresh() {
        this.updateSelectedState();
    }

    /**
     * The index picks the pager page whose data is replaced.
     */
    @Override
    public void updateUsers(int index, List users) {
        this.adapter.setPageData(index, users);
    }

    @Override
    public void updateSelectedState() {
        // Before bindData there is no presenter, so the buttons keep their layout state.
        if (presenter != null) {
            List<com.quavatro.cyvozo.common.plugin.model.UserModel> users = presenter.getSelectedUsers();
            // With nothing selected, both buttons are disabled and their text is drawn in
            // translucent white.
            boolean canSelect = users.size() > 0;
            sendGiftButton.setEnabled(canSelect);
            sendGiftButton.setTextColor(Color.parseColor(canSelect ? "#04C7B7" : "#60ffffff"));
            sendMsgButton.setEnabled(canSelect);
            sendMsgButton.setTextColor(canSelect ? Color.WHITE : Color.parseColor("#60ffffff"));

            if (users.size() > 0) {
                //已选的数字用主色
                final ForegroundColorSpan cyanSpan = new ForegroundColorSpan(getResources().getColor(R.color.inke_color_1));
                String num = String.valueOf(users.size());
                // With 12 selected the text is "已选 12 人". indexOf("12") finds position 3, so the
                // span covers 3 to 5. The prefix has no digits, so the first match is the count.
                String text = String.format(Locale.US, "已选 %d 人", users.size());
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(cyanSpan, text.indexOf(num), text.indexOf(num) + num.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                selectedNumText.setText(spannableString);
            } else {
                selectedNumText.setText("");
            }
        }
    }

    @Override
    public void updateRoomInfo(AudioHostFinishModel.RoomInfo roomInfo, int userNum, int gain) {
        // Returns before the views are bound or when no room info is given.
        if (roomInfo == null || nickText == null || myGain == null || usersNum == null || idText == null) {
            return;
        }
        // A show_room_id of 0 means the plain room_id is shown. Any other value is shown as a
        // styled badge with its own colour and background.
        if (roomInfo.show_room_id == 0) {
            idText.setText("ID: " + roomInfo.room_id);
        } else {
            idText.setTextColor(Color.parseColor("#986421"));
            idText.setText("靓厅·" + roomInfo.show_room_id);
            idText.setBackgroundResource(R.drawable.audio_host_finish_show_num_bg);
        }
        nickText.setText(roomInfo.title);

        // The cover loads only after bindData and when it is non-empty. The same image fills the
        // blurred background (radius 20) and the portrait.
        if (presenter != null && !TextUtils.isEmpty(roomInfo.cover)) {
            ImageLoader2.loadBlurImage(portraitBg, roomInfo.cover, ImageRequest.CacheChoice.DEFAULT, 20);
            ImageLoader2.loadImage(portrait, roomInfo.cover, ImageRequest.CacheChoice.DEFAULT);
        }
        myGain.setText(String.valueOf(gain));
        usersNum.setText(String.valueOf(userNum));
    }

    @Override
    public void openUserProfile(UserModel user) {
        if (user == null) {
            return;
        }
        DMGT.gotoOtherUserHome(getContext(), user.id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_audio_finish_host;
    }

    /**
     * Clicks are dispatched by view id to home, share, mask, group-message and group-gift actions.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_goto_home) { //返回首页
            if (this.audienceListener != null) {
                this.audienceListener.finishActivity();
            }
        } else if (id == R.id.btn_share_live) { //分享
            shareLive();
        } else if (id == R.id.chat_mask) { //隐藏聊天的面板
            // The mask click is ignored while there is no callback.
            if (callback != null) {
                chatMask.setVisibility(INVISIBLE);
                callback.onDismiss();
            }
        } else if (id == R.id.btn_send_msg_group) { //发送群消息
            sendThankYouMessage();
        } else if (id == R.id.btn_send_gift_group) { //发送群礼物
            // The gift wall is not opened while offline; a toast is shown instead.
            if (!Network.isNetworkAvailable(getContext())) {
                ToastUtils.show(AppContext.getString(R.string.network_no_avaliable_sixin));
                return;
            }
            if (presenter != null) {
                giftView.showGiftWall(presenter.getSelectedUsers());
                // The tab is reported 1-based, so the first page is reported as 1.
                LiveFinishTrackUtils.reportGiftGroup(presenter.getSelectedUsers(), viewPager.getCurrentItem() + 1, presenter.getLiveId());
            }
        }
    }

    /**
     * CountHolder events: count 1 quits the room, count 3 opens sharing, and other values are
     * ignored.
     */
    public void onEventMainThread(CountHolder holder) {
        if (holder == null) {
            return;
        }
        int type = holder.count;
        switch (type) {
            case 1: //直接退出
                if (audienceListener != null) {
                    audienceListener.quitRoom();
                }
                break;
            case 3:
                shareLive();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(LiveFinishCountItem item) {
        if (item == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // A total of 6 is handled as a gift result; every other value is handled as a chat result.
        // Either way the ranks are refreshed afterwards.
        if (item.total == 6) {
            String label = item.label;
            SendResModel giftRes = new SendResModel(new UserModel(item.failed, "", ""), item.success, label);
            presenter.markGiftResult(giftRes); //单个礼物
            presenter.refreshAllRanks();
        } else {
            SendResModel chatRes = new SendResModel(new UserModel(item.failed, "", ""), item.success, item.label);
            presenter.markChatResult(chatRes);
            presenter.refreshAllRanks();
        }
    }

    /**
     * The message is not sent here. The mask is shown and the callback gets a prefilled text for
     * the current tab; the text is empty for tabs past index 2. The real send comes later through
     * sendMessage.
     */
    private void sendThankYouMessage() {
        if (callback != null) {
            chatMask.setVisibility(VISIBLE);
            String content = "";
            switch (viewPager.getCurrentItem()) { //分页的项
                case 0:
                    content = "感谢宝宝的支持，我下次直播时间是...";
                    break;
                case 1:
                    content = "感谢你的陪伴，我下次直播时间是...";
                    break;
                case 2:
                    content = "感谢相遇，我下次直播时间是...";
                    break;
                default:
                    break;
            }
            callback.onThankYouSelected(content);
            if (presenter != null) {
                LiveFinishTrackUtils.reportMessGroup(presenter.getSelectedUsers(), viewPager.getCurrentItem() + 1, presenter.getLiveId());
            }
        }
    }

    /**
     * A new helper and listener are made on each share. The share request runs only when the live
     * model and its creator exist; otherwise a toast is shown.
     */
    private void shareLive() {
        shareHelper = AudioHostShareHelper.create((Activity) getContext());
        shareHelper.setOnItemClickListener(new DynamicNewShareDialog.ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareItem shareItem) {
                IKLog.info("AudioLiveHostFinishView", "onClick shareItem: " + shareItem.name);
            }

            @Override
            public void onShareActionClick(ShareActionItem shareActionItem) {
                if (shareActionItem.isCopyLink()) {
                    shareLink();
                }
            }
        });

        if (liveModel != null && liveModel.creator != null) {
            String coverUrl = liveModel.creator.portrait;
            // With no room object the title falls back to an empty string.
            String title = liveModel.room != null ? liveModel.room.title : "";
            shareHelper.share(liveModel.id, coverUrl, title);
            // Tracked once the request is issued, whether or not the dialog later opens.
            trackShareClick();
        } else {
            ToastUtils.show("当前房间不存在");
        }
    }

    /**
     * Nothing is tracked without a live model. obj_uid is left unset when there is no creator.
     */
    private void trackShareClick() {
        TrackShareClick trackShareClick = new TrackShareClick();
        if (liveModel != null) {
            trackShareClick.obj_id = liveModel.id;
            if (liveModel.creator != null) {
                trackShareClick.obj_uid = String.valueOf(liveModel.creator.id);
            }
            trackShareClick.live_type = liveModel.live_type;
            trackShareClick.role = "liver";
            RoomTracker.track(trackShareClick);
        }
    }

    /**
     * Nothing is copied until a share entity has loaded and a ShareMessage exists.
     */
    private void shareLink() {
        if (shareHelper == null) {
            return;
        }
        ShareMessage content = shareHelper.getShareContent();
        if (content == null) {
            return;
        }
        LinkUtils.copyLink(true, content.url);
    }

    /**
     * Returns before bindData, or on empty text. The panel is closed before the network check, so
     * it closes even when offline.
     */
    public void sendMessage(String msg) {
        if (presenter == null) {
            return;
        }
        if (sender == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (callback != null) {
            chatMask.setVisibility(INVISIBLE);
            callback.onDismiss();
        }
        if (!Network.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getString(R.string.network_server_wrong_finish_page));
            return;
        }
        List<UserModel> users = presenter.getSelectedUsers();
        // The dialog starts at "1/N", where N is the number of selected users.
        loadingDialog = SVLoadingDialog.create(getContext(), String.format(Locale.US, "正在发送 %d/%d", 1, users.size()));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.showIfAble();

        // The trimmed text goes to each selected user. onMessageProgress runs per user and
        // onMessagesSent runs on completion.
        Subscription subscription = sender.sendChatToUsers(users, msg.trim(), this::onMessageProgress)
                .doOnCompleted(this::onMessagesSent)
                .subscribe(new DefaultSubscriber("LiveFinish sendMsgToUsers"));
        // Kept in the presenter's subscription list, so its lifetime follows the presenter.
        presenter.subscriptions.add(subscription);
        LiveFinishTrackUtils.reportMessGroupSend(users, viewPager.getCurrentItem() + 1);
    }

    /**
     * Updates the dialog to current/total and records each user's chat result with the presenter.
     */
    private void onMessageProgress(Integer total, Integer current, SendResModel item) {
        loadingDialog.showLoading(String.format(Locale.US, "正在发送 %d/%d", current, total));
        if (presenter != null) {
            presenter.markChatResult(item);
        }
    }

    /**
     * Dismisses and drops the dialog, refreshes ranks so the new results show, then shows a toast.
     */
    private void onMessagesSent() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfAble();
            loadingDialog = null;
        }
        if (presenter != null) {
            presenter.refreshAllRanks();
        }
        ToastUtils.show("已发送");
    }

    @Override
    public void sendGift(GiftSendParams param, List<UserModel> data) {
        if (presenter == null || sender == null || param == null) {
            return;
        }
        loadingDialog = SVLoadingDialog.create(getContext(), String.format(Locale.US, "正在发送 %d/%d", 1, data.size()));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.showIfAble();

        IKLog.info("LiveFinish", " sendGift start send.");

        Subscription subscription = sender.sendGiftToUsers(data, param, this::onGiftProgress)
                .doOnCompleted(this::onGiftSent)
                .subscribe(new DefaultSubscriber("LiveFinish sendGiftToUsers"));
        presenter.subscriptions.add(subscription);
        LiveFinishTrackUtils.reportGiftGroupSend(presenter.getSelectedUsers(), viewPager.getCurrentItem() + 1, param.giftId);
    }

    /**
     * Same pattern as onMessageProgress, with gift wording, and the result is recorded as a gift
     * result.
     */
    private void onGiftProgress(Integer total, Integer current, SendResModel item) {
        loadingDialog.showLoading(String.format(Locale.US, "正在送礼 %d/%d", current, total));
        if (presenter != null) {
            presenter.markGiftResult(item);
        }
    }

    private void onGiftSent() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfAble();
            loadingDialog = null;
        }
        IKLog.info("LiveFinish", " sendGift compete.");
        ToastUtils.show("已发送");
        if (presenter != null) {
            presenter.refreshAllRanks();
        }
    }

    /**
     * Confirm opens the charge page with entry "mess" and reason "no_money", and records a
     * first-recharge event at stage "neg". Cancel only closes the dialog.
     */
    @Override
    public void showChargeDialog() {
        if (activity == null) {
            return;
        }
        DialogHelper.showTwoButton(activity, AppContext.getString(R.string.global_tip), AppContext.getString(R.string.charge_not_enough_goldcoin), new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                ChargeRouter.gotoChargeCard(activity, "mess", "no_money");
                TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                trackPayFirstRecharge.enter = "mess";
                trackPayFirstRecharge.stage = "neg";
                RoomTracker.track(trackPayFirstRecharge);
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * isRegistered makes repeated calls harmless. Attach registers and detach unregisters.
     */
    public void registerEvents() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered before the task queue runs, so no events arrive during cleanup.
        unregisterEvents();
        taskQueue.runAll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEvents();
    }

    public void setCallBack(FinishViewCallback callback) {
        this.callback = callback;
    }

    private static boolean consumeTouch(View view, MotionEvent e) {
        return true;
    }

    /**
     * Implemented by the owner of the chat panel. isPanelOpen decides what back does, and
     * onThankYouSelected receives the prefilled text.
     */
    public interface FinishViewCallback {
        void onDismiss();

        void onThankYouSelected(String text);

        boolean isPanelOpen();
    }
}
