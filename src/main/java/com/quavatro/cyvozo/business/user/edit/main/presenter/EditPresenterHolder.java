/*
 * Connects a user-info edit view to its presenter. The view is held only through a weak reference,
 * so getView returns null once the view has been collected. The constructor creates a
 * UserInfoEditPresenter and passes itself in, and the presenter then reaches the view through this
 * holder. markEditShown does nothing when there is no current user.
 */
package com.quavatro.cyvozo.business.user.edit.main.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.user.edit.infoedit.contract.UserInfoEditView;
import com.quavatro.cyvozo.business.user.edit.main.model.UserEditDataSource;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.ref.WeakReference;

public class EditPresenterHolder {
   private UserEditDataSource presenter;
   private WeakReference<UserInfoEditView> viewRef;

   public EditPresenterHolder(UserInfoEditView view) {
      this.viewRef = new WeakReference<>(view);
      this.presenter = new UserInfoEditPresenter(this);
   }

   public UserInfoEditView getView() {
      return this.viewRef != null && this.viewRef.get() != null?this.viewRef.get():null;
   }

   public UserEditDataSource getPresenter() {
      return this.presenter;
   }

   public void markEditShown() {
      UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
      if(userModel != null) {
         IKLog.info("voicesign:edit_has_show_");
         // The flag is stored per user, so id 42 gives the key "edit_has_show_42". It defaults to
         // false and is set to true here before the event is posted.
         PreferenceStore.of("edit_has_show_" + userModel.id, false).set(true);
         ServiceLocator.getInstance().postEvent("event_edit_show", new Object[0]);
      }

   }
}
