/*
 * Drives the host-side screen shown after a live ends. It shows the host's portrait, level
 * progress, viewer, gold and duration stats, and a paged list of users the host can select and
 * send a chat message or gift to in bulk. A LiveFinishPresenter created in setupLive loads the
 * data and calls back through the LiveFinishListener methods, while MessageBatchSender performs
 * the per-user sends and reports progress into a shared loading dialog. Event-bus registration
 * follows window attach and detach. The live start time decides whether a save option is offered
 * and whether the recording is deleted on exit.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.livefinish.domain.LiveFinishHostAdapter;
import com.quavatro.cyvozo.business.room.livefinish.domain.LiveFinishTrackUtils;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCountItem;
import com.quavatro.cyvozo.business.room.livefinish.entity.SendResModel;
import com.quavatro.cyvozo.business.room.livefinish.listener.LiveFinishPresenter;
import com.quavatro.cyvozo.business.room.livefinish.listener.MessageBatchSender;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.SVLoadingDialog;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.TaskQueue;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.model.CountHolder;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import rx.Subscription;

public class LiveFinishHostView extends CustomBaseViewFrameLayout implements View.OnClickListener, LiveFinishListener {
	private View shareButton;
	private View saveButton;
	private Activity activity;
	/**
	 * Set only by the save button; the home button deletes the live's record unless this is true.
	 */
	private boolean saved = false;
	/**
	 * Shared by the message and gift batch sends; it is created when a send starts and cleared on
	 * completion.
	 */
	private SVLoadingDialog loadingDialog;
	private SimpleDraweeView portraitBgView;
	private SimpleDraweeView portraitView;
	private TextView nickText;
	private TextView experienceText;
	private ProgressBar progressBar;
	private TextView usersNumText;
	private TextView goldText;
	private TextView liveTimeText;
	private Button sendGiftButton;
	private Button sendMsgButton;
	private TextView selectNumText;
	private View chatMask;
	private ViewPager viewPager;
	private ViewPagerTabs tabs;
	private RoomFragmentView fragment = null;

	private LiveFinishGiftView giftView;
	private LiveFinishPresenter presenter;

	private LiveFinishHostAdapter adapter;
	/**
	 * Host of the chat input panel; when null, the message panel cannot open and back presses skip
	 * the chat check.
	 */
	private Callback2 callback;
	private MessageBatchSender sender;

	/**
	 * Epoch milliseconds; zero or negative means unknown, which isLiveExpired treats as not
	 * expired.
	 */
	private long liveStartTime;

	/**
	 * Holds deferred tasks that are all run once the view detaches from the window.
	 */
	private final TaskQueue anchorGuide = new TaskQueue();

	public LiveFinishHostView(Context context, boolean needAddBtn) {
		super(context);
		// shareButton is read right after super(context), so it must already have been assigned by
		// initViews at this point.
		if (needAddBtn) {
			this.shareButton.setVisibility(View.GONE);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override protected void initViews() {
		findViewById(R.id.btn_goto_home).setOnClickListener(this);
		this.shareButton = findViewById(R.id.btn_share_live);
		this.shareButton.setOnClickListener(this);
		this.saveButton = findViewById(R.id.btn_save_live);
		this.saveButton.setOnClickListener(this);
		// The whole screen consumes touches so the room underneath stays inert while it is shown.
		this.setOnTouchListener((view, motionEvent) -> consumeTouch(view, motionEvent));
		findViewById(R.id.btn_live_strategy).setOnClickListener(this);
		this.portraitView = (SimpleDraweeView) this.findViewById(R.id.img_portrait);
		this.nickText = (TextView) this.findViewById(R.id.title_nick);
		this.experienceText = (TextView) this.findViewById(R.id.title_experience);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
		this.portraitBgView = (SimpleDraweeView) this.findViewById(R.id.img_portrait_bg);

		this.viewPager = this.findViewById(R.id.finish_pager);
		this.tabs = this.findViewById(R.id.finish_indicator);
		// A limit of 2 keeps both neighbours of the current page alive, so all three tabs stay
		// built.
		this.viewPager.setOffscreenPageLimit(2);
		this.viewPager.setAdapter(this.adapter = new LiveFinishHostAdapter(this.getContext()));
		this.tabs.setViewPager(this.viewPager);
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Switching tabs resets the adapter's pages.
			@Override public void onPageSelected(int position) {
				if (adapter != null) {
					adapter.resetPages();
				}
			}

			@Override public void onPageScrollStateChanged(int state) {

			}
		});

		// One numeric font is loaded once and shared by the three statistic counters.
		Typeface actorFont = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(this.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
		this.usersNumText = findViewById(R.id.txt_users_num);
		this.usersNumText.setTypeface(actorFont);
		this.goldText = findViewById(R.id.txt_my_gain);
		this.goldText.setTypeface(actorFont);
		this.liveTimeText = findViewById(R.id.txt_my_live_time);
		this.liveTimeText.setTypeface(actorFont);
		this.sendGiftButton = this.findViewById(R.id.btn_send_gift_group);
		this.sendGiftButton.setOnClickListener(this);
		this.sendMsgButton = this.findViewById(R.id.btn_send_msg_group);
		this.sendMsgButton.setOnClickListener(this);

		this.chatMask = this.findViewById(R.id.chat_mask);
		this.chatMask.setOnClickListener(this);

		this.giftView = this.findViewById(R.id.gift_view);
		this.selectNumText = this.findViewById(R.id.text_select_num);
	}

	/**
	 * Returns true when it consumed the back press: an open chat panel is closed first, otherwise
	 * an open gift wall is refreshed; false lets the caller handle back normally.
	 */
	public boolean handleBack() {
		if (this.callback != null && this.callback.isChatPanelShowing()) {
			this.chatMask.setVisibility(View.INVISIBLE);
			this.callback.hideChatPanel();
			return true;
		} else if (this.giftView.isGiftWallShowing()) {
			this.giftView.refreshGiftWall();
			return true;
		}
		return false;
	}

	/**
	 * Must run before any user action: it creates the presenter and sender that most handlers
	 * null-check and silently skip without. The presenter is wired to this view, the adapter and
	 * the gift view, and the screen is filled at once only if the liver is already known.
	 */
	public void setupLive(String outDataSourceId, RoomFragmentView parent, long liveId) {
		this.fragment = parent;
		this.sender = new MessageBatchSender();
		this.presenter = new LiveFinishPresenter();
		this.presenter.loadLive(outDataSourceId, parent.getHandler(), liveId);
		this.presenter.setView(this);
		this.adapter.setListener(this.presenter);
		this.giftView.setPresenter(this.presenter);
		if (this.presenter.getLiver() != null) {
			this.onShown();
		}
	}

	@Override public void onShown() {
		if (this.presenter == null) {
			return;
		}
		// The blurred background load is added to the presenter's subscriptions, while the sharp
		// portrait load is not tracked.
		final UserModel model = this.presenter != null ? this.presenter.getLiver() : null;
		if (model != null) {
			this.nickText.setText(model.nick);
			final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(model.portrait);
			Subscription sub = ImageLoader2.loadBlurImage(this.portraitBgView, url, ImageRequest.CacheChoice.DEFAULT, 20);
			this.presenter.subscriptions.add(sub);
			ImageLoader2.loadImage(this.portraitView, url, ImageRequest.CacheChoice.DEFAULT);
		}
		this.presenter.refreshRecordUrl();
		this.presenter.loadStatistic();
		this.presenter.loadLiverLevel();
		// Recomputes the send buttons and selection label from the presenter's current selection.
		this.onError();
	}

	public void release() {
		if (this.presenter != null) {
			this.presenter.destroy();
		}
		if (this.adapter != null) {
			this.adapter.clearListener();
		}
	}

	/**
	 * The three counters show the model's values as they come, with no formatting here.
	 */
	@SuppressLint("SetTextI18n") @Override public void onStatisticLoaded(LiveStatisticModel model) {
		this.goldText.setText(model.getGold_num());
		this.usersNumText.setText(model.getViewd_num());
		this.liveTimeText.setText(model.getLiveTime());
	}

	@Override public void onLevelLoaded(LiverLevelInfo info) {
		// dis_score is the experience still needed, so the bar's maximum is current plus
		// remaining; e.g. score 40 and dis_score "60" give max 100 and progress 40. A non-numeric
		// dis_score throws NumberFormatException.
		final int current = info.score;
		int total = Integer.valueOf(info.dis_score);
		this.progressBar.setMax(total + current);
		this.progressBar.setProgress(current);
		this.experienceText.setText(String.format(Locale.US, "主播等级 LV.%s | 差 %s 经验升级", info.level, info.dis_score));
	}

	@Override public void onListLoaded(int page, List models) {
		this.adapter.setPageData(page, models);
	}

	/**
	 * Called on each selection or list refresh: both send buttons are enabled only when at least
	 * one user is selected, and the count label is cleared when none are.
	 */
	@Override public void onError() {
		if (this.presenter == null) {
			return;
		}
		List<UserModel> selected = this.presenter.getSelectedUsers();
		boolean isEnabled = selected.size() > 0;

		this.sendGiftButton.setEnabled(isEnabled);
		this.sendGiftButton.setTextColor(Color.parseColor(isEnabled ? "#04C7B7" : "#60ffffff"));

		this.sendMsgButton.setEnabled(isEnabled);
		this.sendMsgButton.setTextColor(isEnabled ? Color.WHITE : Color.parseColor("#60ffffff"));

		if (selected.size() > 0) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.inke_color_1));
			String num = String.valueOf(selected.size());
			String display = String.format(Locale.US, "已选 %d 人", selected.size());
			SpannableString ss = new SpannableString(display);
			// Only the first occurrence of the count digits is coloured; with 3 users selected the
			// span covers the single character "3".
			ss.setSpan(colorSpan, display.indexOf(num), display.indexOf(num) + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.selectNumText.setText(ss);
		} else {
			this.selectNumText.setText("");
		}
	}

	@Override protected int getLayoutId() {
		return R.layout.new_live_finish_host;
	}

	@Override public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_goto_home) {
			// Leaving without saving deletes this live's recorded video before the room is left.
			if (!this.saved && this.presenter.getLive() != null) {
				LiveRecordCtrl.deleteRecord(null, this.presenter.getLive().id).subscribe();
			}
			if (this.fragment != null) {
				this.fragment.leaveRoom();
			}
		} else if (id == R.id.btn_share_live) {
			this.shareLive();
		} else if (id == R.id.btn_live_strategy) {
			this.openLiveStrategy();
		} else if (id == R.id.chat_mask) {
			if (this.callback != null) {
				this.chatMask.setVisibility(View.INVISIBLE);
				this.callback.hideChatPanel();
			}
		} else if (id == R.id.btn_send_msg_group) {
			this.openMsgPanel();
		} else if (id == R.id.btn_send_gift_group) {
			if (Network.isNetworkAvailable(this.getContext())) {
				if (this.presenter != null) {
					this.giftView.showTopUsers(this.presenter.getSelectedUsers());
					// The tracking reports the tab as 1-based, so the first tab is sent as 1.
					LiveFinishTrackUtils.reportGiftGroup(this.presenter.getSelectedUsers(), this.viewPager.getCurrentItem() + 1);
				}
			} else {
				ToastUtils.show(AppContext.getString(R.string.network_no_avaliable_sixin));
			}
		} else if (id == R.id.img_weibo) {
			if (this.fragment == null) {
				return;
			}
			this.fragment.shareToWeibo("end");
		} else if (id == R.id.img_wechat) {
			if (this.fragment == null) {
				return;
			}
			this.fragment.shareToWechat("end");
		} else if (id == R.id.img_friendcircle) {
			if (this.fragment == null) {
				return;
			}
			this.fragment.shareToWechatMoment("end");
		} else if (id == R.id.img_qq) {
			if (this.fragment == null) {
				return;
			}
			this.fragment.shareToQq("end");
		} else if (id == R.id.img_qqzone) {
			if (this.fragment == null) {
				return;
			}
			this.fragment.shareToQzone("end");
		} else if (id == R.id.btn_save_live) {
			ToastUtils.show("已保存直播视频");
			this.saved = true;
		}
	}

	/**
	 * The event-bus count drives navigation: 1 leaves the room, 3 opens sharing, and any other
	 * value is ignored.
	 */
	public void onEventMainThread(CountHolder holder) {
		if (holder == null) {
			return;
		}
		switch (holder.count) {
			case 1:
				if (this.fragment != null) {
					this.fragment.leaveRoom();
				}
				break;
			case 3:
				this.shareLive();
				break;
		}
	}

	public void onEventMainThread(LiveFinishCountItem item) {
		if (item == null || this.presenter == null) {
			return;
		}
		IKLog.info("LiveFinish", " single SendMsgEvent. " + JsonUtils.toJson(item));
		// A total of exactly 6 is recorded as a gift result and anything else as a chat result;
		// both then refresh every list.
		if (item.total == 6) {
			SendResModel res = new SendResModel(new UserModel(item.failed, "", ""), item.success, item.label);
			this.presenter.recordGiftResult(res);
			this.presenter.refreshAllLists();
		} else {
			SendResModel res = new SendResModel(new UserModel(item.failed, "", ""), item.success, item.label);
			this.presenter.recordChatResult(res);
			this.presenter.refreshAllLists();
		}
	}

	/**
	 * Opens the chat panel with a prefilled message picked by the current tab (0 to 2). Any other
	 * tab index leaves it empty. The mask is shown so a tap outside closes the panel.
	 */
	private void openMsgPanel() {
		if (this.callback != null) {
			this.chatMask.setVisibility(View.VISIBLE);
			String content = "";
			switch (this.viewPager.getCurrentItem()) {
				case 0:
					content = "感谢宝宝的支持，我下次直播时间是...";
					break;
				case 1:
					content = "感谢你的陪伴，我下次直播时间是...";
					break;
				case 2:
					content = "感谢相遇，我下次直播时间是...";
					break;
			}
			this.callback.showChatPanel(content);
			if (this.presenter != null) {
				LiveFinishTrackUtils.reportMessGroup(this.presenter.getSelectedUsers(), this.viewPager.getCurrentItem() + 1);
			}
		}
	}

	/**
	 * Shares only when a presenter and its live model exist; otherwise an error toast is shown.
	 */
	private void shareLive() {
		boolean success = false;
		if (this.presenter != null) {
			LiveModel live = this.presenter.getLive();
			if (live != null) {
				success = true;
				DMGT.gotoShareLive(activity, live, 2, "pub", "", 0);
			}
		}
		if (!success) {
			ToastUtils.show(AppContext.getApplication().getString(R.string.inke_share_error));
		}
	}

	/**
	 * Does nothing when the guide URL is not configured; otherwise fixed tracking parameters are
	 * appended before opening it in the web container.
	 */
	private void openLiveStrategy() {
		String url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("USER_GUIDE_INFO");
		if (!TextUtils.isEmpty(url)) {
			url += "?from=endvideo&inkewtype=web&inkewid=new-user-guide-201903&inkewname=new-user-guide-201903&iksonic=1";
			WebKitParam webKitParam = new WebKitParam(url);
			DMGT.gotoWebKit(getContext(), webKitParam);
		}
	}

	/**
	 * Shows these users as the top users of the gift view.
	 */
	@Override public void onUsersLoaded(List<UserModel> models) {
		this.giftView.showTopUsers(models);
	}

	/**
	 * Sends content to every selected user one by one. The chat panel is closed before the network
	 * check, so it closes even when the send is refused offline. Empty content, or a missing
	 * presenter or sender, returns without any change.
	 */
	public void sendMsgToUsers(String content) {
		if (this.presenter == null || this.sender == null || TextUtils.isEmpty(content)) {
			return;
		}
		if (this.callback != null) {
			this.chatMask.setVisibility(View.INVISIBLE);
			this.callback.hideChatPanel();
		}
		if (!Network.isNetworkAvailable(this.getContext())) {
			ToastUtils.show(this.getContext().getString(R.string.network_server_wrong_finish_page));
			return;
		}
		final List<UserModel> users = this.presenter.getSelectedUsers();
		// The dialog opens at 1 of N and is made non-cancellable, so the user cannot dismiss it
		// while the batch runs.
		SVLoadingDialog dialog = SVLoadingDialog.create(this.getContext(), String.format(Locale.US, "正在发送 %d/%d", 1, users.size()));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.showIfAble();
		this.loadingDialog = dialog;
		Subscription sub = this.sender.sendChatToUsers(users, content.trim(), (total, success, model) -> {
			this.onMsgProgress(total, success, model);
		}).doOnCompleted(() -> {
			this.onMsgComplete();
		}).subscribe(new DefaultSubscriber<>("LiveFinish sendMsgToUsers"));
		this.presenter.subscriptions.add(sub);
		LiveFinishTrackUtils.reportMessGroupSend(users, this.viewPager.getCurrentItem() + 1);
	}

	/**
	 * Dialog text shows successes over total, e.g. 2 of 5 delivered so far reads 2/5.
	 */
	private void onMsgProgress(Integer total, Integer success, SendResModel res) {
		this.loadingDialog.showLoading(String.format(Locale.US, "正在发送 %d/%d", success, total));
		if (this.presenter != null) {
			this.presenter.recordChatResult(res);
		}
	}

	private void onMsgComplete() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismissIfAble();
			this.loadingDialog = null;
		}
		if (this.presenter != null) {
			this.presenter.refreshAllLists();
		}
		ToastUtils.show("已发送");
	}

	/**
	 * Runs the batch gift send chosen on the gift wall. The recipients are the models passed in,
	 * while the tracking call reports the presenter's current selection. A null params returns
	 * before any dialog is shown.
	 */
	@Override public void onGiftWallLoaded(GiftSendParams params, List<UserModel> models) {
		if (this.presenter == null || this.sender == null || params == null) {
			return;
		}
		SVLoadingDialog dialog = SVLoadingDialog.create(this.getContext(), String.format(Locale.US, "正在发送 %d/%d", 1, models.size()));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.showIfAble();
		this.loadingDialog = dialog;
		IKLog.info("LiveFinish", " sendGift start send.");
		Subscription sub = this.sender.sendGiftToUsers(models, params, (total, success, model) -> {
			this.onGiftProgress(total, success, model);
		}).doOnCompleted(() -> {
			this.onGiftComplete();
		}).subscribe(new DefaultSubscriber<>("LiveFinish sendGiftToUsers"));
		this.presenter.subscriptions.add(sub);
		LiveFinishTrackUtils.reportGiftGroupSend(this.presenter.getSelectedUsers(), this.viewPager.getCurrentItem() + 1, params.giftId);
	}

	private void onGiftProgress(Integer total, Integer success, SendResModel res) {
		this.loadingDialog.showLoading(String.format(Locale.US, "正在送礼 %d/%d", success, total));
		if (this.presenter != null) {
			this.presenter.recordGiftResult(res);
		}
	}

	/**
	 * Unlike message completion, this also reloads the liver level before refreshing the lists.
	 */
	private void onGiftComplete() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismissIfAble();
			this.loadingDialog = null;
		}
		IKLog.info("LiveFinish", " sendGift compete.");
		ToastUtils.show("已发送");
		if (this.presenter != null) {
			this.presenter.loadLiverLevel();
			this.presenter.refreshAllLists();
		}
	}

	/**
	 * Prompts the user to recharge, and needs setActivity to have been called. Confirming opens
	 * the charge page and records a recharge tracking event; cancelling only closes the dialog.
	 */
	@Override public void onHidden() {
		if (this.activity == null) {
			return;
		}
		DialogHelper.showConfirmNoTitle(this.activity, AppContext.getString(R.string.global_tip), AppContext.getString(R.string.charge_not_enough_goldcoin),
				new InkeDialogTwoButton.ClickListener() {
					@Override
					public void onConfirm(InkeDialogTwoButton dialog) {
						dialog.dismiss();

						ChargeRouter.gotoChargeCard(activity, "mess", "no_money");

						TrackPayFirstRecharge trackEntity = new TrackPayFirstRecharge();
						trackEntity.enter = "mess";
						trackEntity.stage = "neg";
						RoomTracker.track(trackEntity);
					}

					@Override
					public void onCancel(InkeDialogTwoButton dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Registration is guarded, so repeated attach calls never register this view twice.
	 */
	public void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void unregisterEventBus() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Unregisters first so no event reaches a detached view, then runs all queued guide tasks.
	 */
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.unregisterEventBus();

		this.anchorGuide.runAll();
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.registerEventBus();
	}

	public void setCallBack(Callback2 cb2) {
		this.callback = cb2;
	}

	// A live counts as expired once more than 15 minutes have passed since its start time.
	public boolean isLiveExpired() {
		if (this.liveStartTime <= 0) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		long duration = currentTime - this.liveStartTime;

		if (duration > 15 * 60 * 1000) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the save button only for an expired live; a live started 20 minutes ago (1,200,000 ms,
	 * over the 900,000 ms limit) gets the button.
	 */
	public void setLiveStartTime(long liveStartTime) {
		this.liveStartTime = liveStartTime;
		boolean expired = this.isLiveExpired();
		if (expired) {
			this.saveButton.setVisibility(VISIBLE);
		} else {
			this.saveButton.setVisibility(GONE);
		}
	}

	/**
	 * Deletes the current room's recording when the live is not expired, which includes an unknown
	 * start time; e.g. a start 10 minutes ago (600,000 ms) leads to deletion.
	 */
	public void stopRecordOnExit() {
		boolean expired = this.isLiveExpired();
		if (!expired) {
			this.stopRecording();
		}
	}

	private void stopRecording() {
		// Takes the live from the RoomManager singleton rather than the presenter, so it works
		// even if setupLive was never called.
		LiveModel live = RoomManager.ins().currentLive;
		if (live != null) {
			LiveRecordCtrl.deleteRecord(null, live.id).subscribe();
		}
	}

	// Swallows every touch so it does not reach the views underneath.
	private static boolean consumeTouch(View view, MotionEvent event) {
		return true;
	}

	/**
	 * Implemented by the screen's host to show, hide and query the chat input panel used for bulk
	 * messages.
	 */
	public interface Callback2 {
		void showChatPanel(String content);

		void hideChatPanel();

		boolean isChatPanelShowing();
	}
}
