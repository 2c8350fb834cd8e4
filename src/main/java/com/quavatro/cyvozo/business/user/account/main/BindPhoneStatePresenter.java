/*
 * Drives the account-safety screen's phone-binding queries through the CountdownCallback hooks.
 * onStart asks the switch service whether the phone-number row should be clickable and reports
 * that to the PhoneNumClickListener. onTick and onFinish request bind state and report it to the
 * BindPhoneStateListener. Both requests switch to the Android main thread before their handlers
 * run, so listener calls happen there. Which constructor is used decides which hooks do anything,
 * since onStart needs the view and onTick needs the listener.
 */
package com.quavatro.cyvozo.business.user.account.main;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 类说明: 获取绑定手机信息
 */
public class BindPhoneStatePresenter implements PhoneBindCallbacks.CountdownCallback {
  private String phoneNum;
  private PhoneBindCallbacks.BindPhoneStateListener callback;
  private final BindPhoneApi api;
  private PhoneBindCallbacks.PhoneNumClickListener phoneNumView;

  public BindPhoneStatePresenter(PhoneBindCallbacks.BindPhoneStateListener callback, String phoneNum) {
    this.phoneNum = phoneNum;
    this.callback = callback;
    api = new BindPhoneApi();
  }

  public BindPhoneStatePresenter(PhoneBindCallbacks.PhoneNumClickListener view, PhoneBindCallbacks.BindPhoneStateListener callback) {
    this.phoneNumView = view;
    this.callback = callback;
    api = new BindPhoneApi();
  }


  @Override
  public void onStart() {
    // With the constructor that takes a phone number, phoneNumView stays null and this hook does
    // nothing.
    if (phoneNumView == null) return;
    SwitchInfoService switchInfoService = ServiceLocator.getInstance().getService(SwitchInfoService.class);
    if (switchInfoService == null) return;
    switchInfoService.getSwitchList()
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .doOnNext(response -> handleSwitchResult(response))
        .subscribe(new DefaultSubscriber("UserAccountSafeView getReBindPhoneNum()"));
  }

  /**
   * The row is clickable only for a successful, non-empty response whose info.is_valid equals "1"
   * ignoring case; every other outcome reports false.
   */
  private void handleSwitchResult(HttpResponse2 response) {
      boolean isValid = false;
      if (response != null && response.getResultEntity() != null && response.isSuccess()) {
          SwitchResultModel model = (SwitchResultModel) response.getResultEntity();
          if (model.info != null && model.info.is_valid.equalsIgnoreCase("1")) {
              isValid = true;
          }
          phoneNumView.setPhoneNumClick(isValid);
      }else {
          phoneNumView.setPhoneNumClick(isValid);
      }
  }

  @Override
  public void onTick(int type) {
    if (callback == null) return;
    api.requestBindState(type).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(response -> handleBindStateResult(response)).subscribe(new
        DefaultSubscriber("UserAccountSafeView getBindPhoneState()"));
  }

  /**
   * A success with an entity goes to onBindPhoneStateResult; a success without one, or any
   * failure, goes to onBindPhoneStateFail with the response's message and code.
   */
  private void handleBindStateResult(HttpResponse2 response) {
    if (response.isSuccess()) {
      BindPhoneEntity entity = (BindPhoneEntity) response.getResultEntity();
      if (entity != null) {
        callback.onBindPhoneStateResult(entity);
        return;
      }
    }
    callback.onBindPhoneStateFail(response.getErrorMessage(), response.getErrorCode());
  }

  @Override
  public void onFinish() {
    // Requests type 0, whereas a tap on the phone row in UserAccountSafeView requests type 1.
    onTick(0);
  }
}
