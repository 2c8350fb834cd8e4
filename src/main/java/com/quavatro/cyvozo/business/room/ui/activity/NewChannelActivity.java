/*
 * Opens the channel page by showing NewChannelView with a serializable Param. start() puts the tab
 * key and source into a Param under "param" and then launches the activity. In handleIntent, a
 * "pushTabKey" string extra replaces the tab key, or supplies it when the Param is missing;
 * without a usable key the activity finishes and shows a toast. A share result observer stays
 * registered only between onStart and onStop.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.ui.view.NewChannelView;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

@StatusBarStyle
public class NewChannelActivity
  extends OnePageSwipebackActivity
{
  public static final String PARAM_KEY = "param";
  private final ShareResultObserver shareCallback = new ShareResultHandler();
  private NewChannelActivity.Param param;
  
  public NewChannelActivity() {}
  
  /**
   * An activity started from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
   */
  public static void start(Context context, String channelTabKey, String from) {
    Intent intent = new Intent(context, NewChannelActivity.class);
    Bundle bundle = new Bundle();
    NewChannelActivity.Param param = new NewChannelActivity.Param();
    param.channelTabKey = channelTabKey;
    param.from = from;
    bundle.putSerializable("param", param);
    intent.putExtras(bundle);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    ActivityLauncher.startActivity(context, intent);
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setImmerseLayout();
    getSwipeLayout().setSwipeGestureEnable(false);
  }
  
  /**
   * Returns null only when neither a non-empty Param tab key nor a pushTabKey exists. For example,
   * with no Param and pushTabKey "x", a new Param with channelTabKey "x" is created; when both are
   * present, pushTabKey wins.
   */
  private ViewParam buildViewParam() {
    Intent intent = getIntent();
    if (intent == null) {
      return null;
    }
    this.param = (NewChannelActivity.Param)intent.getSerializableExtra("param");
    String pushTabKey = intent.getStringExtra("pushTabKey");
    if (this.param == null || StringUtils.isEmpty(this.param.channelTabKey)) {
      if (TextUtils.isEmpty(pushTabKey)) {
        return null;
      }
      if (this.param == null) {
        this.param = new NewChannelActivity.Param();
      }
    } 
    
    if (!TextUtils.isEmpty(pushTabKey)) {
      this.param.channelTabKey = pushTabKey;
    }
    
    ViewParam viewParam = new ViewParam();
    viewParam.data = this.param;
    return viewParam;
  }
  
  protected void handleIntent() {
    ViewParam viewParam = buildViewParam();
    if (viewParam == null) {
      finish();
      ToastUtils.show("参数无效");
      return;
    } 
    
    showPage(NewChannelView.class, viewParam);
  }
  
  /**
   * Only the superclass sees a new intent; the page is not rebuilt from it.
   */
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
  
  protected void onDestroy() {
    super.onDestroy();
    if (this.currentView != null) {
      this.currentView.onDestroy();
    }
  }
  
  protected void onStart() {
    super.onStart();
    ShareResultCenter.register(this.shareCallback);
  }
  
  protected void onStop() {
    super.onStop();
    ShareResultCenter.unregister(this.shareCallback);
  }
  
  /**
   * Serializable so it can travel in the intent bundle; start() fills only channelTabKey and from.
   */
  public static class Param
    implements Serializable
  {
    public String channelTabKey;
    public String from;
    public LiveModel currentLiveInfo;
    public String resourceBg;
    public String resourceBgColor;
    public ArrayList<String> gradientColor;
    public String resourceText;
    public String resourceIcon;
    public String streamUrl;
    public String recommendTabKey;
    
    public Param() {}
  }
}
