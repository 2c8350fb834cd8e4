/*
 * Keeps one process-wide flag saying whether the logged-in user has a bound phone, kept current by
 * login events and bind-state queries. The instance is created on the first getInstance call and
 * registers itself as a login listener then. afterLogin fires a type-1 bind-state request whose
 * response updates the flag, and afterLogout clears it. fetchBindStateAsync runs the same request
 * on demand, updating the flag and emitting whether binding is still needed, and markBound sets
 * the flag directly.
 */
package com.quavatro.cyvozo.business.user.account.main;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 类说明: 手机绑定状态管理
 */
public class BindPhoneStateManager implements LoginListener2 {
  private boolean bound;

  private BindPhoneStateManager() {
    ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(this);
  }

  private static class InstanceHolder {
    /**
     * The holder class is initialized only on first access, and the JVM runs that initialization
     * once, so every caller shares one instance.
     */
    private static BindPhoneStateManager INSTANCE = new BindPhoneStateManager();
  }

  public static BindPhoneStateManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * 登陆之后会主动检查绑定状态
   */
  private void checkBindStateOnLogin() {
    if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
      return;
    }
    BindPhoneManager.getBindState(1).doOnNext(response -> handleBindStateResponse(response))
        .subscribe(new DefaultSubscriber("BindPhoneStateManager-->getBindState"));
  }

  /**
   * make internal bind state up-to-date.
   */
  private void handleBindStateResponse(HttpResponse2 response) {
    if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
      return;
    }
    bound = ((BindPhoneEntity) response.getResultEntity()).bind;
  }

  /**
   * 获取是否需要绑定手机
   */
  public rx.Observable<Boolean> fetchBindStateAsync() {
    if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
      // When logged out it emits false without any request and leaves the flag unchanged.
      return rx.Observable.just(false);
    }
    return BindPhoneManager.getBindState(1).map(response -> parseNeedBindResult(response));
  }


  private Boolean parseNeedBindResult(HttpResponse2 response) {
    if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
      // A failed or empty response also yields false, but the flag keeps its earlier value.
      return false;
    }
    BindPhoneEntity entity = (BindPhoneEntity) response.getResultEntity();
    bound = entity.bind;
    return !bound;
  }

  public void markBound() {
    bound = true;
  }

  public boolean isBound() {
    return bound;
  }

  @Override
  public void beforeLogin() {
  }

  @Override
  public void afterLogin() {
    checkBindStateOnLogin();
  }

  @Override
  public void beforeLogout() {
  }

  @Override
  public void afterLogout() {
    this.bound = false;
  }
}
