/*
 * Screen view showing a feed list through UserFeedPresenter, with a title bar and a publish
 * footer. initView builds everything in order. Scrolling drives the footer through a
 * delayed-message handler and schedules a delayed presenter release, and the lifecycle callbacks
 * forward to the presenter. The view must be created with an Activity context, since the close and
 * publish actions cast getContext() to Activity.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.config.ConfigLoader;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.SimpleAnimationListener;
import com.quavatro.cyvozo.dynamiccomponent.contract.RecyclerViewContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.presenter.UserFeedPresenter;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.FeedTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainFeedNew;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.lang.ref.WeakReference;

public class UserDynamicView extends CyvoZoBaseView {

	/**
	 * Feed流Presenter
	 */
	private RecyclerViewContract.ContentPresenter feedPresenter;

	private LinearLayout footerLayout;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;


	/**
	 * Releases the presenter 200 ms after scrolling stops; handleScrollState removes any pending
	 * copy before reposting, so only one is queued.
	 */
	private Runnable scrollHideRunnable = new Runnable() {

		@Override
		public void run() {
			if(feedPresenter != null){
				feedPresenter.release();
			}
		}
	};
	/**
	 * Carries footer messages 1 and 2; kept in a field so onDestroy can remove pending ones.
	 */
	private WeakHandler handler;

	public UserDynamicView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		super.initView();
		// The content view goes first because every later step looks views up in it. The handler
		// and animations exist before the scroll listener can use them, and footerLayout is set in
		// initFooter before any delayed message can reach it.
		setContentView(R.layout.dynamic_user_dynamic_home_view);
		adjustStatusBarHeight();
		initTitleBar();
		initAnimations();
		initHandler();
		initFeedTab();
		initFooter();

		// The typeface is loaded asynchronously from the config value and stored under the same
		// key; a null result is not stored and errors are only printed.
		ConfigLoader.loadConfigString("feed_user_home_time_ttf")
				.flatMap(ServiceLocator.getInstance().getService(TypefaceService.class)::loadTypefaceAsync)
				.subscribe(UserDynamicView::saveTypeface, Throwable::printStackTrace);
	}

	private static void saveTypeface(Typeface typeface) {
		if (null != typeface) {
			ServiceLocator.getInstance().getService(TypefaceService.class).putTypeface("feed_user_home_time_ttf", typeface);
		}
	}

	/**
	 * 动态容器高度补偿为状态栏高度
	 */
	private void adjustStatusBarHeight() {
		View statusBarView = findViewById(R.id.statusBarView);
		ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
		int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
		layoutParams.height = statusBarHeight;
	}

	/**
	 * 初始化bottom bar动画
	 */
	protected void initAnimations() {

		fadeInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.user_acitonbar_fade_in);
		// When this animation ends the footer is set GONE, so message 2 ends with the footer
		// hidden.
		fadeInAnimation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				footerLayout.setVisibility(View.GONE);
			}
		});

		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.user_acitonbar_fade_out);
	}

	private void initHandler() {
		handler = new WeakHandler(new WeakReference<>(this));
	}

	private void initFooter() {
		LinearLayout llPublish = (LinearLayout) findViewById(R.id.ll_publish);
		footerLayout = (LinearLayout) findViewById(
				R.id.user_dynamic_feed_footer_llyt);
		footerLayout.setVisibility(View.VISIBLE);

		llPublish.setOnClickListener(view -> onPublishClick(view));
	}

	private void onPublishClick(View view) {
		SoLoader.runWhenLoaded(this::openPublishPage, (Activity) getContext());
	}

	private void openPublishPage() {
		ShortVideoNavigator.startIssueFrom(getContext(), 101);

		TrackHallMainFeedNew ev = new TrackHallMainFeedNew();
		ev.page = "user_feed_pub";
		EventTracker.track(ev);
	}

	private void initTitleBar() {
		GlobalTitleBar globalTitleBar = (GlobalTitleBar) findViewById(
				R.id.titlebar);
		globalTitleBar.setVisibility(View.VISIBLE);
		globalTitleBar.setTitle("我的发布");
		globalTitleBar.setOnClick(() -> closeActivity());
	}

	private void closeActivity() {
		// Throws ClassCastException if the view was built with a non-Activity context.
		Activity activity = (Activity) getContext();
		activity.finish();
	}

	private void initFeedTab() {
		FeedTabView feedTabView = (FeedTabView) findViewById(
				R.id.user_dynamic_feedtabview);
		feedPresenter = new UserFeedPresenter(feedTabView);
		feedPresenter.setEnabled(false);

		feedTabView.setScrollListener(new FeedTabView.ScrollListener() {
			boolean scrollUp = false;

			@Override
			public void onScrollStateChanged2(
					RecyclerView recyclerView, int newState) {
				handleScrollState(newState);

				// A fling passes through SETTLING and then IDLE, queuing message 2 and later
				// message 1, each 500 ms after its state; DRAGGING queues nothing. Pending
				// messages are not cleared first, so quick repeats queue several.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					handler.sendEmptyMessageDelayed(1, 500);
				} else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					handler.sendEmptyMessageDelayed(2, 500);
				}
			}

			@Override
			public void onScrolled2(RecyclerView recyclerView, int dx,
					int dy) {
				scrollUp = (dy <= 0);
			}
		});
	}

	public void handleScrollState(int newState) {
		if (newState != RecyclerView.SCROLL_STATE_IDLE) {
			return;
		}

		removeCallbacks(scrollHideRunnable);
		postDelayed(scrollHideRunnable, 200);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(feedPresenter != null){
			// Pause, resume and destroy each forward to a different presenter call, and each call
			// is skipped while feedPresenter is null.
			feedPresenter.loadData();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if(feedPresenter != null){
			feedPresenter.refresh();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued footer messages and stops both animations so no queued footer message fires
		// after destroy.
		handler.removeMessages(2);
		handler.removeMessages(1);
		fadeInAnimation.cancel();
		fadeOutAnimation.cancel();
		if(feedPresenter != null){
			feedPresenter.loadMore();
		}
	}



	/**
	 * Static and holding only a weak reference, so a queued delayed message does not keep the view
	 * alive; once the view is collected, a message does nothing.
	 */
	private static class WeakHandler extends Handler {

		private WeakReference<UserDynamicView> viewRef;

		WeakHandler(WeakReference<UserDynamicView> viewRef) {
			this.viewRef = viewRef;
		}

		@Override
		public void handleMessage(Message msg) {

			final UserDynamicView userDynamicView = viewRef.get();
			if (userDynamicView == null) {
				return;
			}

			// 1: show the footer, 2: fade it out
			switch (msg.what) {
				case 1:
					userDynamicView.footerLayout.setVisibility(View.VISIBLE);
					userDynamicView.footerLayout.setAnimation(
							userDynamicView.fadeOutAnimation);
					userDynamicView.fadeOutAnimation.start();

					break;
				case 2:
					// The animation is started before being attached and the old one cleared; its
					// end listener then hides the footer.
					userDynamicView.fadeInAnimation.start();
					userDynamicView.footerLayout.clearAnimation();
					userDynamicView.footerLayout.setAnimation(
							userDynamicView.fadeInAnimation);
					break;
			}
		}
	}

}
