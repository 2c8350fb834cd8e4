/*
 * Shows the account-security page: phone binding state with a masked number and a safety level,
 * plus an account-deactivation entry. initView binds the layout and creates a
 * BindPhoneStatePresenter with this view as both its phone-number view and its bind-state
 * listener. loadData then starts the switch query and fetches the deactivation URL from remote
 * config. Each refresh asks the presenter for bind state, and onBindPhoneStateResult repaints the
 * page through setState and then acts on can_update. Tapping the phone row either leaves for the
 * bind flow or requests bind state again.
 */
package com.quavatro.cyvozo.business.user.account.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;
import com.quavatro.cyvozo.business.user.account.phone.bind.PhoneBindStateActivity;
import com.quavatro.cyvozo.business.user.account.phone.model.entity.DownLineConfigEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 类说明:绑定手机 UserAccountSafeView
 */
public class UserAccountSafeView extends CyvoZoBaseView implements View.OnClickListener,
    PhoneBindCallbacks.BindPhoneStateListener, PhoneBindCallbacks.PhoneNumClickListener {
  private View phoneBindLayout;// 绑定手机 view
  private ImageView safeIcon;
  private TextView bindStateText;
  private TextView safeLevelText;
  private View safeTipLayout;
  private View safeLine;
  private PhoneBindCallbacks.CountdownCallback bindPhonePresenter;
  /**
   * Set true only by setState for a non-empty number and not cleared anywhere in this class;
   * onClick uses it to choose between the bind flow and a fresh bind-state request.
   */
  private boolean bound = false;
  private TextView tipsText;
  private TextView phoneTypeText;
  private View phoneIcon;
  private String phoneNum;
  private boolean extrasChecked = true;
  private int canUpdate = 0;
  private View downLineLayout;
  private String deactivateAccountUrl;

  public UserAccountSafeView(Context context) {
    super(context);
  }

  @Override
  public void initView() {
    super.initView();
    this.setContentView(R.layout.user_account_safe);

    GlobalTitleBar gtb = (GlobalTitleBar) findViewById(R.id.titlebar);
    gtb.setTitle(AppContext.getString(R.string.settings_account_safe));
    gtb.setStyle(0);
    gtb.setOnClick(() -> finishActivity());

    safeIcon = (ImageView) findViewById(R.id.iv_safe_icon);
    safeLevelText = (TextView) findViewById(R.id.tv_safe_level);
    // 注销帐户
    downLineLayout = findViewById(R.id.ll_down_line);

    // 安全提示
    safeTipLayout = findViewById(R.id.ll_account_safe_tip);
    safeLine = findViewById(R.id.account_safe_line);
    // 手机号
    phoneBindLayout = findViewById(R.id.rl_phone_num_bind);
    phoneBindLayout.setOnClickListener(this);
    bindStateText = (TextView) findViewById(R.id.tv_bind_state);
    phoneIcon = findViewById(R.id.icon_phone);
    tipsText = (TextView) findViewById(R.id.tv_tips);
    phoneTypeText = (TextView) findViewById(R.id.tv_phone_type);

    // Passing this twice makes the view both the PhoneNumClickListener and the
    // BindPhoneStateListener, so both presenter hooks are active.
    bindPhonePresenter = new BindPhoneStatePresenter(this, this);
    loadData();
  }

  private void finishActivity(){
    ((CyvoZoBaseActivity)getContext()).finish();
  }


  private void loadData() {
    bindPhonePresenter.onStart();
    showDownLineLayout();
    // Errors are dropped by ignoreError and leave deactivateAccountUrl null, which
    // openDeactivateUrl turns into a retry toast.
    ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "deactivate_account", DownLineConfigEntity.class).
        subscribe(response -> handleDownLineConfig(response), UserAccountSafeView::ignoreError);
    downLineLayout.setOnClickListener(v -> openDeactivateUrl(v));
  }

  private void openDeactivateUrl(View v){
    // The URL arrives asynchronously, so a tap before it loads, or after the config fetch failed,
    // only shows a toast.
    if(TextUtils.isEmpty(deactivateAccountUrl)){
      ToastUtils.show("网络不稳定，请重新进入此页面");
      return;
    }
    WebKitParam param = new WebKitParam(deactivateAccountUrl);
    DMGT.gotoWebKit(getContext(), param);
  }

  private void handleDownLineConfig(HttpResponse2<DownLineConfigEntity> response) {
    if(response != null && response.getResultEntity() != null && response.getResultEntity().data != null){
      deactivateAccountUrl = response.getResultEntity().data.deactivate_account_url;
    }
  }

  private void showDownLineLayout() {
    downLineLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void refresh() {
    super.refresh();
    if (!extrasChecked) {
      ViewParam viewP = getViewParam();
      if (viewP.extras != null && viewP.extras.containsKey("BindPhoneTag")) {
        setState(viewP.extras.getString("BindPhoneTag"));
      }
      extrasChecked = true;
    }
    // Runs on every refresh, so returning to the page queries bind state again with type 0.
    refreshBindState();
  }

  private void refreshBindState() {
    bindPhonePresenter.onFinish(); // 获取绑定状态
  }


  private void setState(String num) {
    String numStr = num;
    phoneNum = num;
    // An empty or null number leaves bound as it was, so a view that is already bound still paints
    // as bound.
    if (!TextUtils.isEmpty(num)) {
      bound = true;
    }

    boolean bound1 = bound;
    safeIcon.setImageResource(R.drawable.zz);
    safeTipLayout.setVisibility(bound1 ? View.GONE : View.VISIBLE);
    safeLine.setVisibility((bound1) ? View.VISIBLE : View.GONE);
    String levelStr = AppContext.getString(bound1 ? R.string.account_safe_level_high
        : R.string.account_safe_level_low);
    int levelColorId = bound1 ? R.color.inke_color_16 : R.color.inke_color_902;
    safeLevelText.setText(levelStr);
    safeLevelText.setTextColor(getResources().getColor(levelColorId));

    if (bound1) {
      bindStateText.setCompoundDrawables(null, null, null, null);
    }
    // 号码中间部分用星号遮挡
    if (bound1 && !TextUtils.isEmpty(num)) {
      // Keeps the leading digits and the last three and masks the middle: country code 86 with
      // phone 13812345678 gives 8613812345678, which becomes +8613******678; a 5-digit 12345 keeps
      // one leading digit and gives +1****345.
      numStr = "+"
              + num.substring(0, num.length() > 9 ? (num.length() - 9) : 1)
              + (num.length() > 9 ? "******" : "****")
              + num.substring(num.length() > 3 ? (num.length() - 3) : 0);
    } else {
      // When unbound, or bound with no number, the row shows the no-certification text instead of
      // a number.
      numStr = AppContext.getString(R.string.phone_real_name_no_certification);
    }

    // 绑定状态文字
    int bindStateColorId = bound1 ? R.color.inke_color_31 : R.color.inke_color_902;
    bindStateText.setText(numStr);
    bindStateText.setTextColor(getResources().getColor(bindStateColorId));
  }

  @Override
  public void onClick(View view) {
    // Repeated taps inside the ClickUtils window are dropped, so the flow below starts once.
    if (ClickUtils.isFastClick(view)) {
      return;
    }
    int i = view.getId();
    if (i == R.id.back) {
      ((CyvoZoBaseActivity)getContext()).finish();

    } else if (i == R.id.rl_phone_num_bind) {
      // Unbound users are sent to the legacy change-number screen and this page closes; bound
      // users trigger a type-1 bind-state request, and its can_update value decides whether the
      // unbind screen or the real-name dialog opens.
      if (!bound) {
        LoginServiceLegacy.ins().gotoChangeNumberActivity(getContext(), 5, "", "certification_end");
        ((CyvoZoBaseActivity) getContext()).finish();
      } else {
        // 去更换手机号码
        bindPhonePresenter.onTick(1);
      }
    }
  }

  // 显示实名检测弹框
  private void showRealNameCheckDialog() {
    DialogHelper.showAlertWithSizes(getContext(), 16.0F, 15.0F,
            "",
            AppContext.getString(R.string
                    .phone_real_name_check_num_title)
            , true,
            AppContext.getString(R.string.phone_real_name_check_num_left)
            , AppContext.getString(R.string.phone_real_name_check_num_right)
            , new InkeAlertDialog.AlertButtonListener() {
              @Override
              public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.cancel();
              }

              @Override
              public void onRightButtonClick(InkeAlertDialog dialog) {
                // Opens the feedback page whose address comes from the FEEDBACK_REPORT service
                // entry, then closes the dialog.
                WebKitParam webKitParam = new WebKitParam(ServiceInfoHelper.getServiceInfo("FEEDBACK_REPORT"), AppContext.getString(R.string.settings_feedback));
                DMGT.gotoWebKit(getContext(), webKitParam);
                dialog.cancel();
              }
            });
  }

  public static void startPhoneUnbind(Context context, String phoneNum) {
    // Launches PhoneBindStateActivity in unbind mode with the raw, unmasked number as an extra.
    Intent intent = new Intent(context, PhoneBindStateActivity.class);
    intent.putExtra("phone_bind_type", "phone_unbind");
    intent.putExtra("phone_bind_num", phoneNum);
    ActivityLauncher.startActivity(context, intent);
  }

  @Override
  public void onBindPhoneStateResult(BindPhoneEntity entity) {
    // Only a bound entity repaints the page; an unbound result leaves the earlier state and masked
    // number on screen.
    if (entity.bind) {
      setState(entity.country_code + entity.phone);
    }
    canUpdate = entity.can_update;
    // Every bind-state result passes through here, including the type-0 refresh, so a can_update
    // of 1 opens the unbind screen and 2 opens the real-name dialog whichever request produced it;
    // 0 and other values do nothing.
    switch (canUpdate) {
      case 0:
        break;
      case 1:
        startPhoneUnbind(getContext(), phoneNum);
        break;
      case 2:
        showRealNameCheckDialog();
        break;
      default:
        break;
    }

    // Source "bind" shows the phone icon and the bind wording; any other source, including null,
    // hides the icon and uses the verify wording.
    boolean isBind = "bind".equals(entity.source);

    phoneIcon.setVisibility(isBind ? View.VISIBLE : View.GONE);
    tipsText.setText(isBind ? getResources().getString(R.string.bind_phone_bottom_tips) : getResources().getString(R.string.prove_phone_bottom_tips));
    phoneTypeText.setText(isBind ? getResources().getString(R.string.account_safe_phonenum_bind) :
            getResources().getString(R.string.account_safe_phonenum_verify));

  }

  @Override
  public void onBindPhoneStateFail(String msg, int errorCode) {
    // Only error code 2013 with a non-empty message is shown, as a one-button dialog closed by its
    // confirm button; all other failures are silent.
    switch (errorCode) {
      case 2013:
        if (!TextUtils.isEmpty(msg)) {
          InkeDialogOneButton confirmDialog = new InkeDialogOneButton(getContext());
          confirmDialog.setContent(msg);
          confirmDialog.setOnConfirmListener(dialog -> dismissDialog(dialog));
          confirmDialog.show();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void setPhoneNumClick(boolean b) {
  }

  private static void dismissDialog(Dialog dialog) {
    dialog.dismiss();
  }
  private static void ignoreError(Throwable e){}
}
