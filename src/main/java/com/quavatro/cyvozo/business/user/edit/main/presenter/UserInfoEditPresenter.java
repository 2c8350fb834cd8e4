/*
 * Drives the user-info edit screen. Some methods start a request at once and report the result to
 * the view. The others return an Observable whose filter and doOnNext steps push results to the
 * view once it is subscribed. Each callback fetches the view from the holder when it runs and
 * checks it for null, so results that arrive after the view is gone are dropped. The Weibo binding
 * state is kept in weiboBound and sinaWeiboInfo. Each time weiboBound is assigned, setWeiBo is
 * called right after, so the view can read isWeiboBound again.
 */
package com.quavatro.cyvozo.business.user.edit.main.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.BindWeiboApi;
import com.quavatro.cyvozo.business.user.account.model.BindWeiboApi.SinaWeiboInfoModel;
import com.quavatro.cyvozo.business.user.account.model.entity.SinaWeiboInfo;
import com.quavatro.cyvozo.business.user.edit.infoedit.contract.UserInfoEditView;
import com.quavatro.cyvozo.business.user.edit.main.model.UserEditDataSource;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.MineLikedNetManager;
import com.quavatro.cyvozo.business.user.edit.model.UserInfoEditModel;
import com.quavatro.cyvozo.business.user.edit.model.UserInfoNetApi;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceHttpManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboAuthListener;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboManager;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboTokenStore;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboUserInfo;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserInfoEditPresenter implements UserEditDataSource {
   /**
    * Uses the class's simple name only in debug builds and a fixed short tag otherwise. The value
    * is computed once, when the class loads.
    */
   private static final String logTag = ServiceLocator.getInstance().isDebug()
      ? UserInfoEditPresenter.class.getSimpleName()
      : "a";
   /**
    * Starts false and is read by isWeiboBound. It is written by the auth listener and by the
    * query, bind and unbind callbacks.
    */
   private boolean weiboBound;
   private EditPresenterHolder holder;
   /**
    * The constructor fills this once with six categories, each with an empty contents list.
    */
   private ArrayList<LikedModel> likedModels = new ArrayList();
   /**
    * Set only when a bind response comes back with dm_error 0. It stays null until then, and the
    * unbind callback does not reset it.
    */
   private SinaWeiboInfo sinaWeiboInfo;
   private UserModel currentUser = null;
   /**
    * Shared by every setNickName call. On success it stores any returned user as the current user
    * and posts an update event. On failure it maps the status code to a message on the view or to
    * a toast.
    */
   private HttpCallback<HttpResponse2<UserModifyResult>> nickUpdateCallback = new HttpCallback<HttpResponse2<UserModifyResult>>() {
      @Override
      public void onSuccess(HttpResponse2<UserModifyResult> response) {
         this.handleNickUpdate(response);
      }

      public void handleNickUpdate(HttpResponse2<UserModifyResult> response) {
         if(response == null) {
            ToastUtils.show(AppContext.getString(R.string.operation_failure));
         } else {
            // A response with no result entity gets the same failure toast as a null response.
            UserModifyResult modifyResult = response.getResultEntity();
            if(modifyResult == null) {
               ToastUtils.show(AppContext.getString(R.string.operation_failure));
            } else {
               // The current user is replaced only when the server returns one, but the update
               // event is posted either way.
               if(modifyResult.getUser() != null) {
                  ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(modifyResult.getUser());
               }

               ServiceLocator.getInstance().postEvent("notify_user_info_update", Integer.valueOf(1));
            }
         }
      }

      @Override
      public void onFail(int status, String msg) {
         // Statuses 403, 982 and 1401 show a fixed localized text on the view, and 1405 shows the
         // server's own text there. If the view is gone, those messages are lost. Only 606 and the
         // default branch also toast.
         switch(status) {
         case 403:
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().showMessage(AppContext.getString(R.string.userhome_nickname_format_error));
            }
            break;
         case 606:
            if(UserInfoEditPresenter.this.getEditView() != null) {
               // Status 606 asks the view to re-check the nickname state and also toasts the
               // server message.
               UserInfoEditPresenter.this.getEditView().getNickStatus();
            }

            ToastUtils.show(msg);
            // Here return has the same effect as break, because nothing follows the switch.
            return;
         case 982:
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().showMessage(AppContext.getString(R.string.userhome_input_maxcount_tip3));
            }
            break;
         case 1401:
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().showMessage(AppContext.getString(R.string.userhome_nickname_exists));
            }
            break;
         case 1405:
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().showMessage(msg);
            }
            break;
         default:
            // Unknown statuses use a fallback chain: the server message, then the ErrorMessages
            // text for the status, then a generic failure string. For example, status 500 with an
            // empty msg toasts the table's text for 500, or the generic text if that is also
            // empty.
            if(TextUtils.isEmpty(msg)) {
               msg = ErrorMessages.getErrorMessage(status);
               if(TextUtils.isEmpty(msg)) {
                  msg = AppContext.getString(R.string.operation_failure);
               }
            }

            ToastUtils.show(msg);
         }

      }
   };
   /**
    * Receives the result of authorizeWeibo. A valid token is saved, the profile is fetched by uid,
    * and then the bind API is called. An invalid token, an exception or a cancel marks the account
    * unbound and refreshes the view.
    */
   private SinaWeiboAuthListener weiboAuthListener = new SinaWeiboAuthListener() {
      @Override
      @SuppressLint({"SimpleDateFormat"})
      public void onAuthComplete(Bundle values) {
         if(ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("\u7528\u6237\u4fe1\u606f\u8bf7\u6c42\u6210\u529f:bundle:" + values);
         }

         // A null bundle returns early and leaves weiboBound and the view untouched.
         if(values == null) {
            return;
         }

         final Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
         if(accessToken != null && accessToken.isSessionValid()) {
            // The expiry is formatted only for the debug log below. Locale.US keeps the digits and
            // layout the same on every device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String expireTime = dateFormat.format(new Date(accessToken.getExpiresTime()));
            if(ServiceLocator.getInstance().isDebug()) {
               IKLog.verbose("\u6388\u6743\u6210\u529f:expireTime:" + expireTime);
            }

            IKLog.verbose("\u6388\u6743\u6210\u529f:uid:" + accessToken.getUid());
            // The token is saved before the uid is checked, so it is kept even when no profile
            // request follows.
            SinaWeiboTokenStore.save(AppContext.getApplication(), accessToken);
            // An empty uid skips both the profile fetch and the bind, so weiboBound and the view
            // stay as they were.
            if(!TextUtils.isEmpty(accessToken.getUid())) {
               // Long.parseLong throws NumberFormatException for a uid that is not a decimal
               // number, and nothing here catches it.
               final long weiboUid = Long.parseLong(accessToken.getUid());
               SinaWeiboManager.getInstance().requestUserInfo(AppContext.getApplication(), weiboUid, new RequestListener() {
                  @Override
                  public void onComplete(String response) {
                     if(ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("bindWeibo:response:" + response);
                     }

                     // If parsing yields null, nothing is bound and the view is not refreshed.
                     SinaWeiboUserInfo userInfo = SinaWeiboUserInfo.parse(response);
                     if(userInfo != null) {
                        // BindWeiboCallback handles the result. The DefaultSubscriber only gets a
                        // label for errors.
                        BindWeiboApi.bindWeibo(accessToken, userInfo, UserInfoEditPresenter.this.new BindWeiboCallback()).subscribe(new DefaultSubscriber("WeiboAuthListener error"));
                     }
                  }

                  @Override
                  public void onWeiboException(WeiboException e) {
                     if(ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("bindWeibo:response exception:" + e.getLocalizedMessage());
                     }

                     // A failed profile fetch marks the account unbound, even though the token was
                     // already saved.
                     UserInfoEditPresenter.this.weiboBound = false;
                     if(UserInfoEditPresenter.this.getEditView() != null) {
                        UserInfoEditPresenter.this.getEditView().setWeiBo();
                     }
                  }
               });
            }
         } else {
            // An unparsable or expired token counts as unbound.
            UserInfoEditPresenter.this.weiboBound = false;
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().setWeiBo();
            }
         }

      }

      @Override
      public void onAuthException(WeiboException e) {
         if(e != null) {
            e.printStackTrace();
         }

         // Prints any stack trace and then marks the account unbound. This matches a cancel,
         // except that no toast is shown.
         UserInfoEditPresenter.this.weiboBound = false;
         if(UserInfoEditPresenter.this.getEditView() != null) {
            UserInfoEditPresenter.this.getEditView().setWeiBo();
         }

      }

      @Override
      public void onAuthCancel() {
         if(ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("\u53d6\u6d88\u5fae\u535a\u6388\u6743");
         }

         ToastUtils.show(AppContext.getString(R.string.login_cancel));
         UserInfoEditPresenter.this.weiboBound = false;
         if(UserInfoEditPresenter.this.getEditView() != null) {
            UserInfoEditPresenter.this.getEditView().setWeiBo();
         }

      }
   };
   /**
    * Used by getUserResult. The user is passed to setData only when the response, its entity and
    * its user are all non-null. A failure is only logged, in debug builds.
    */
   private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
      @Override
      public void onSuccess(HttpResponse2<UserResultModel> response) {
         this.handleUserResult(response);
      }

      public void handleUserResult(HttpResponse2<UserResultModel> response) {
         if(ServiceLocator.getInstance().isDebug()) {
            IKLog.info("UserResultCallback:onSuccess");
         }

         if(response != null && response.getResultEntity() != null && response.getResultEntity().user != null) {
            UserResultModel model = response.getResultEntity();
            if(ServiceLocator.getInstance().isDebug()) {
               IKLog.info("userInfoCallback:onResult:model:" + model);
            }

            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().setData(model.user);
            }

         }
      }

      @Override
      public void onFail(int status, String msg) {
         if(ServiceLocator.getInstance().isDebug()) {
            IKLog.info("UserResultCallback:onFail");
         }

      }
   };

   /**
    * Called from EditPresenterHolder's constructor after its view reference is set, so getEditView
    * works from the start.
    */
   public UserInfoEditPresenter(EditPresenterHolder holder) {
      this.holder = holder;
      this.initLikedModels();
   }

   @Override
   public void refresh() {
      VoiceHttpManager.submitVoiceAudio("", 0).doOnNext((response) -> {
         this.handleDeleteResult(response);
      }).subscribe(new DefaultSubscriber("deleteVoiceSign"));
   }

   private void handleDeleteResult(HttpResponse2 response) {
      // A response that is not successful neither toasts nor hides loading, so the view's loading
      // state stays as it was.
      if(response.isSuccess()) {
         ToastUtils.show("删除成功");
         if(this.holder != null && this.holder.getView() != null) {
            this.holder.getView().hideLoading();
         }
      }

   }

   /**
    * Builds the categories in a fixed order: music, film, book, sport, foods, place. Titles are
    * read from resources at construction time, so the locale active then decides them.
    */
   private void initLikedModels() {
      LikedModel model1 = new LikedModel();
      model1.setTitle(AppContext.getContext().getString(R.string.mine_like_music));
      model1.setContents(new ArrayList());
      this.likedModels.add(model1);
      LikedModel model2 = new LikedModel();
      model2.setTitle(AppContext.getContext().getString(R.string.mine_like_film));
      model2.setContents(new ArrayList());
      this.likedModels.add(model2);
      LikedModel model3 = new LikedModel();
      model3.setTitle(AppContext.getContext().getString(R.string.mine_like_book));
      model3.setContents(new ArrayList());
      this.likedModels.add(model3);
      LikedModel model4 = new LikedModel();
      model4.setTitle(AppContext.getContext().getString(R.string.mine_like_sport));
      model4.setContents(new ArrayList());
      this.likedModels.add(model4);
      LikedModel model5 = new LikedModel();
      model5.setTitle(AppContext.getContext().getString(R.string.mine_like_foods));
      model5.setContents(new ArrayList());
      this.likedModels.add(model5);
      LikedModel model6 = new LikedModel();
      model6.setTitle(AppContext.getContext().getString(R.string.mine_like_place));
      model6.setContents(new ArrayList());
      this.likedModels.add(model6);
   }

   @Override
   public Observable<HttpResponse2<BaseModel>> bindWeibo(String nativePlace) {
      JSONObject jsonObject = new JSONObject();
      JSONArray jsonArray = new JSONArray();

      try {
         jsonObject.put("content", nativePlace);
         jsonObject.put("content_type", "0");
         jsonArray.put(0, jsonObject);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return MineLikedNetManager.updateLikedTags(new HttpCallback() {
         @Override
         public void onSuccess(HttpResponse response) {
            this.handleNativePlaceResult((HttpResponse2<BaseModel>)response);
         }

         // The view gets the nativePlace captured from the method argument, not data read from the
         // response.
         public void handleNativePlaceResult(HttpResponse2<BaseModel> response) {
            if(ServiceLocator.getInstance().isDebug()) {
               IKLog.verbose("update native_place success!");
            }

            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().setNativePlace(nativePlace);
            }

         }

         @Override
         public void onFail(int status, String msg) {
            if(ServiceLocator.getInstance().isDebug()) {
               IKLog.verbose("update native_place failed!");
            }

            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().showMessage(msg);
            }

         }
      }, "native_place", jsonArray.toString());
   }

   @Override
   public Observable<RecentVisitorFillRateEntity> getRecentVisitorFillRate(int vistor) {
      return UserInfoEditModel.getFillRate(vistor, "").observeOn(Schedulers.computation()).map((response) -> {
         return extractVisitorFillRate(response);
      });
   }

   private static RecentVisitorFillRateEntity extractVisitorFillRate(HttpResponse2<RecentVisitorFillRateEntity> response) {
      // Returns null for a null response, and otherwise returns the entity only when the response
      // is successful and the entity is non-null.
      return response == null?null:(response.isSuccess() && response.getResultEntity() != null?response.getResultEntity():null);
   }

   @Override
   public void setNickName(String nickName) {
      UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
      UpdateUserProfileParam param = new UpdateUserProfileParam();
      param.nick = nickName;
      param.gender = -1;
      param.verified = -1;
      userInfoService.updateUserProfile(param, this.nickUpdateCallback).subscribe(new DefaultSubscriber("updateUserNickName error"));
   }

   @Override
   public void setRegion(String description) {
      UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
      UpdateUserProfileParam params = new UpdateUserProfileParam();
      params.gender = -1;
      params.verified = -1;
      params.description = description;
      userInfoService.updateUserProfile(params).subscribe(new DefaultSubscriber("updateUserDescription error"));
   }

   @Override
   public Observable<HttpResponse2<SwitchResultModel>> getSwitchInfo() {
      SwitchInfoService switchInfoService = ServiceLocator.getInstance().getService(SwitchInfoService.class);
      // Func1 and Action1 are used as raw types, so each call method casts its argument and hands
      // it to the typed helper beside it.
      return switchInfoService == null?null:switchInfoService.getSwitchInfo().filter(new Func1() {
         public Boolean isSwitchValid(HttpResponse2<SwitchResultModel> response) {
            return Boolean.valueOf(response != null && response.isSuccess() && response.getResultEntity() != null && response.getResultEntity().info != null);
         }
         @Override
         public Object call(Object response) {
            return this.isSwitchValid((HttpResponse2)response);
         }
      }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
         public void applySwitchInfo(HttpResponse2<SwitchResultModel> response) {
            SwitchInfoModel model = response.getResultEntity().info;
            // Comparing against the literal first makes a null is_valid count as not valid. In
            // that case the view gets updateSwitchInfo(true, null).
            if("1".equals(model.is_valid)) {
               if(UserInfoEditPresenter.this.getEditView() != null) {
                  UserInfoEditPresenter.this.getEditView().updateSwitchInfo(true, model);
               }
            } else if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().updateSwitchInfo(true, (SwitchInfoModel)null);
            }

         }
         @Override
         public void call(Object response) {
            this.applySwitchInfo((HttpResponse2)response);
         }
      });
   }

   @Override
   public Observable<HttpResponse2<UserResultModel>> getUserResult() {
      UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
      UserInfoReqParam param = new UserInfoReqParam();
      param.id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
      param.with_album = true;
      param.aggs = "";
      return userInfoService.getUserInfo(param, this.userInfoCallback);
   }

   @Override
   public boolean isWeiboBound() {
      return this.weiboBound;
   }

   @Override
   public SinaWeiboInfo getSinaWeiboInfo() {
      return this.sinaWeiboInfo;
   }

   @Override
   public void authorizeWeibo(Activity activity) {
      SinaWeiboManager.getInstance().authorize(activity, this.weiboAuthListener);
   }

   @Override
   public Observable<HttpResponse2<SinaWeiboInfoModel>> getSinaWeiboInfoModel() {
      return BindWeiboApi.unBindWeibo(new UnbindWeiboCallback());
   }

   @Override
   public Observable<HttpResponse2<SinaWeiboInfoModel>> getBindWeiboInfoModel() {
      int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
      return BindWeiboApi.isBind(userId, new QueryWeiboCallback());
   }

   @Override
   public Observable<HttpResponse2<AllLocationInfoEntity>> getAllLocations() {
      LoginService userInfo = ServiceLocator.getInstance().getService(LoginService.class);
      int uid = userInfo.getUid();
      return UserInfoNetApi.fetchAllLocations(uid).filter(new Func1() {
         public Boolean isLocationValid(HttpResponse2<AllLocationInfoEntity> response) {
            return Boolean.valueOf(response != null && response.isSuccess() && response.getResultEntity() != null && response.getResultEntity().data != null);
         }
         @Override
         public Object call(Object response) {
            return this.isLocationValid((HttpResponse2)response);
         }
      }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
         public void applyLocations(HttpResponse2<AllLocationInfoEntity> resultHttpResponse) {
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().setLocation(resultHttpResponse.getResultEntity().data);
            }

         }
         @Override
         public void call(Object resultHttpResponse) {
            this.applyLocations((HttpResponse2)resultHttpResponse);
         }
      });
   }

   @Override
   public Observable<HttpResponse2<AllTagInfoEntity>> getAllTags() {
      LoginService userInfo = ServiceLocator.getInstance().getService(LoginService.class);
      int uid = userInfo.getUid();
      return UserInfoNetApi.fetchAllTags(uid).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
         public void applyTags(HttpResponse2<AllTagInfoEntity> resultHttpResponse) {
            if(resultHttpResponse != null && resultHttpResponse.isSuccess() && resultHttpResponse.getResultEntity() != null && UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().setTagData(resultHttpResponse.getResultEntity());
            }

         }
         @Override
         public void call(Object resultHttpResponse) {
            this.applyTags((HttpResponse2)resultHttpResponse);
         }
      });
   }

   /**
    * Reads the holder's weak view on every call. It returns null when the holder is null or the
    * view has been collected, so callers fetch it again each time rather than caching it.
    */
   private UserInfoEditView getEditView() {
      return this.holder != null && this.holder.getView() != null?this.holder.getView():null;
   }

   /**
    * Every path, including onFail, sets weiboBound and then calls setWeiBo, so the view always
    * gets an answer to the query.
    */
   private class QueryWeiboCallback implements HttpCallback {
      @Override
      public void onSuccess(HttpResponse response) {
         this.onQueryResult((HttpResponse2<SinaWeiboInfoModel>)response);
      }

      public void onQueryResult(HttpResponse2<SinaWeiboInfoModel> response) {
         if(response != null && response.getResultEntity() != null) {
            SinaWeiboInfoModel model = response.getResultEntity();
            // The account counts as bound only with dm_error 0, non-null info and a non-zero
            // isBinded. For example, dm_error 0 with isBinded 0 is treated as unbound.
            if(model == null || model.dm_error != 0 || model.info == null || model.info.isBinded == 0) {
               UserInfoEditPresenter.this.weiboBound = false;
               if(UserInfoEditPresenter.this.getEditView() != null) {
                  UserInfoEditPresenter.this.getEditView().setWeiBo();
               }

            } else {
               UserInfoEditPresenter.this.weiboBound = true;
               if(UserInfoEditPresenter.this.getEditView() != null) {
                  UserInfoEditPresenter.this.getEditView().setWeiBo();
               }
            }
         } else {
            UserInfoEditPresenter.this.weiboBound = false;
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().setWeiBo();
            }

         }
      }

      @Override
      public void onFail(int status, String msg) {
         UserInfoEditPresenter.this.weiboBound = false;
         if(UserInfoEditPresenter.this.getEditView() != null) {
            UserInfoEditPresenter.this.getEditView().setWeiBo();
         }

      }
   }

   /**
    * Any non-null result entity clears weiboBound, and dm_error is not read. A null entity or a
    * failure only writes debug logs and leaves the state and view unchanged.
    */
   private class UnbindWeiboCallback implements HttpCallback {
      @Override
      public void onSuccess(HttpResponse response) {
         this.onUnbindResult((HttpResponse2<SinaWeiboInfoModel>)response);
      }

      public void onUnbindResult(HttpResponse2<SinaWeiboInfoModel> response) {
         if(response != null && response.getResultEntity() != null) {
            UserInfoEditPresenter.this.weiboBound = false;
            if(UserInfoEditPresenter.this.getEditView() != null) {
               UserInfoEditPresenter.this.getEditView().setWeiBo();
            }

         } else if(ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("Unbind Weibo response is null");
         }

      }

      @Override
      public void onFail(int status, String msg) {
         if(ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("Unbind Weibo response is failed:" + msg);
         }

      }
   }

   /**
    * Marks the account bound and stores info only when dm_error is 0. A non-zero dm_error, a null
    * entity or a failure keeps the earlier weiboBound and does not refresh the view.
    */
   private class BindWeiboCallback implements HttpCallback {
      @Override
      public void onSuccess(HttpResponse response) {
         this.onBindResult((HttpResponse2<SinaWeiboInfoModel>)response);
      }

      public void onBindResult(HttpResponse2<SinaWeiboInfoModel> response) {
         if(response != null && response.getResultEntity() != null) {
            SinaWeiboInfoModel model = response.getResultEntity();
            if(model.dm_error != 0) {
               if(ServiceLocator.getInstance().isDebug()) {
                  IKLog.verbose("Bind Weibo response is invalid");
               }

            } else {
               UserInfoEditPresenter.this.weiboBound = true;
               UserInfoEditPresenter.this.sinaWeiboInfo = model.info;
               if(UserInfoEditPresenter.this.getEditView() != null) {
                  UserInfoEditPresenter.this.getEditView().setWeiBo();
               }

            }
         } else if(ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("Bind Weibo response is null");
         }

      }

      @Override
      public void onFail(int status, String msg) {
         if(ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("Bind Weibo response is failed:" + msg);
         }

      }
   }
}
