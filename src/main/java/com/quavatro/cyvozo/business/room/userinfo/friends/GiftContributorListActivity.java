/*
 * Hosts the room gift contributor board as a single swipe-back page. handleIntent reads the user
 * id and source from the intent and shows a RoomGiftContributorListView, whose first page comes
 * from the rank type extra. The activity stays registered with EventBus from onCreate to
 * onDestroy, so contributor refresh events can switch the swipe gesture. Opening and closing use
 * slide transitions, and onDestroy also calls DMGT.gotoLauncher.
 */
package com.quavatro.cyvozo.business.room.userinfo.friends;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.FlagHolder;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.newcontributor.domain.event.ContributorRefreshEvent;
import com.quavatro.cyvozo.newcontributor.ui.widget.RoomGiftContributorListView;

import de.greenrobot.event.EventBus;

/**
 * 直播间礼物贡献列表Activity
 */
public class GiftContributorListActivity extends OnePageSwipebackActivity implements View.OnClickListener {
   public static final String INTENT_USER_ID_KEY = "userid";
   public static final String INTENT_FROM = "from";
   public static final String INTENT_TYPE_RANK = "type_rank";

   public static final int RANK_DAY = 0;
   public static final int RANK_WEEK = 1;
   public static final int RANK_ALL = 2;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
      // 注册eventbus
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
   }

   @Override
   protected void handleIntent() {
      // A missing user id reads as 0; the startup report is skipped only for -1 or when
      // FlagHolder.flag is true.
      int userId = getIntent().getIntExtra(INTENT_USER_ID_KEY, 0);
      String from = getIntent().getStringExtra(INTENT_FROM);
      if (userId != -1 && !FlagHolder.flag.getValue())
         PerformanceTracker.sendStartup(2);

      ViewParam param = new ViewParam();
      param.data = userId;
      param.soucreFrom = from;
      showPage(RoomGiftContributorListView.class, param);
      // Swipe-back starts disabled; ContributorRefreshEvent can turn it back on later.
      this.getSwipeLayout().setSwipeGestureEnable(false);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      DMGT.gotoLauncher(this);
      // 注销eventbus
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
   }

   @Override
   protected void showPage(Class<?> clz, ViewParam params) {
      if (clz == null) {
         return;
      }

      // The cast requires clz to be RoomGiftContributorListView; any other class throws
      // ClassCastException before the null check below.
      RoomGiftContributorListView view = (RoomGiftContributorListView) ViewFactory.createView(this, clz, params);
      currentView = view;

      if (currentView == null) {
         return;
      }
      // Without the extra, the board opens on RANK_WEEK (1).
      int type = getIntent().getIntExtra(INTENT_TYPE_RANK, RANK_WEEK);
      ViewGroup container = getContainer();
      container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      view.init();
      // The rank type is the page of the board shown first (day, week or all).
      view.setCurrentPage(type);
      view.onShow();
      this.findViewById(R.id.back).setOnClickListener(this);
   }

   @Override
   public void finish() {
      super.finish();
      // Runs after super.finish so the slide-out replaces the default closing animation.
      overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
   }

   @Override
   public void onClick(View v) {
      int viewId = v.getId();
      if (viewId == R.id.back) {
         this.finish();
      }
   }


   /**
    * 订阅滑动手势开关事件
    */
   public void onEventMainThread(ContributorRefreshEvent event) {
      if (event == null)
         return;
      // The event's flag decides the gesture state directly, so each event can turn swipe-back on
      // or off.
      this.getSwipeLayout().setSwipeGestureEnable(event.enabled);
   }
}
