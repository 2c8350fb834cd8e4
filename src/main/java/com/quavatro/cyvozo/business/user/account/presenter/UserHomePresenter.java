/*
 * Drives a user home page by coordinating a UserHomeModel, which is built with this presenter, and
 * a weakly held UserHomeView. The load methods subscribe to model observables with a tagged
 * DefaultSubscriber and keep the subscriptions in one composite that release cancels. This class
 * adds no handling of the values they emit. The remaining methods delegate relation and blacklist
 * state to the model, and view updates are skipped once the view is gone.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.account.model.UserHomeModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.business.user.account.view.UserHomeView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.BaseWidgetHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcProfileFeed;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserHomePresenter extends BaseWidgetHolder {

    /**
     * Turns false after the first loadUserInfo whatever its source. So only a same_city source on
     * the very first call gets the homepage tag: a first call with "profile" followed by
     * "same_city" sends an empty tag.
     */
    private boolean firstLoad = true;

    private UserHomeModel model;
    private WeakReference<UserHomeView> viewRef;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public UserHomePresenter(UserModel user, UserHomeView view) {
        this.model = new UserHomeModel(user, this);
        // The view is held weakly so the presenter does not keep it alive, and every use goes
        // through getView with a null check.
        viewRef = new WeakReference<>(view);
    }

    public void updateUser(UserModel userModel) {
        // The shared store is updated first, then the visible view, then the model's copy.
        UserInfoStore.getStore().dispatch2(new Pair2(UserInfoStore.UserInfoAction.Update, userModel));
        if (getView() != null) getView().setData(userModel);
        if (model != null) model.setUserModel(userModel);
    }

    public void loadUserInfo(String source) {
        String specialSource = "";
        if (firstLoad && "same_city".equals(source)) {
            // only the first same_city load is tagged as coming from the homepage
            specialSource = "homepage";
        }
        firstLoad = false;
        Subscription subscription = model.getUserInfo(source, specialSource)
                .subscribe(new DefaultSubscriber("UserHomePresenter getUserInfo()"));
        subscriptions.add(subscription);
    }

    public int getUserId() {
        return model.getUserId();
    }

    public void unfollow(UserModel userModel) {
        model.unfollowUser(userModel);
    }

    public void updateTab(int index) {
        if (getView() == null) return;
        getView().setTab(index);
    }

    public void refreshRelation() {
        model.getUserRelationWithoutCache();
    }

    public void updateRelationText(boolean isFollowedBy) {
        if (getView() == null) return;
        getView().setUserHomeTextByRelation(isFollowedBy);
    }

    public boolean isBlacklisted() {
        return model.isHasLaHei();
    }

    public void setBlacklisted(boolean isBlacklisted) {
        model.setHasLaHei(isBlacklisted);
    }

    public void setBeBlacklisted(boolean isBeBlacklisted) {
        model.setBeLaHeied(isBeBlacklisted);
    }

    public void clearRelationCache() {
        model.clearUserRelationCache();
    }

    public UserModel getUserModel() {
        return model.getUserModel();
    }

    public void loadBlackList() {
        Subscription subscription = model.getStateBlackList()
                .subscribe(new DefaultSubscriber("UserHomePresenter getStateBlackList()"));
        subscriptions.add(subscription);
    }

    private UserHomeView getView() {
        // Returns null when there is no reference or when the view has been collected.
        if (viewRef != null && viewRef.get() != null) return viewRef.get();
        return null;
    }

    public void release() {
        // unsubscribe, unlike clear, leaves the composite terminal: subscriptions added afterwards
        // are unsubscribed at once, so loads after release deliver nothing.
        if (subscriptions != null) subscriptions.unsubscribe();
    }

    public boolean isFollowedBy() {
        return model.isBeFollow();
    }

    public void onPause() {
    }

    public void onResume() {
    }


    public void trackPageEnter(int currentItem, String enter) {

        TrackUcProfileFeed profile = new TrackUcProfileFeed();
        // Concatenating with an empty string turns the numeric id into text.
        profile.obj_uid = "" + getUserId();

        //0 是 资料
        if (currentItem == 0) {
            profile.page = "profile";
        } else if (currentItem == 1) {
            //1 是  动态
            profile.page = "feed";
        } else if (currentItem == 2) {
            //2 是  视频
            profile.page = "video";
        }
        profile.enter = enter;
        EventTrackerAltTwo.track(profile);
    }

    public void markPersonShown() {
        int uid = model.getUserId();
        // Marks the page as shown only for the user's own profile, which needs a positive uid, an
        // available current user and matching ids. For uid 42, the preference key
        // "person_has_show_42" is set to true and the event is posted.
        if (uid <= 0) {
            return;
        }
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class)
                .getCurrentUser();
        if (currentUser == null) {
            return;
        }

        if (uid != currentUser.id) {
            return;
        }

        PreferenceStore.of("person_has_show_" + currentUser.id, false).set(true);
        ServiceLocator.getInstance().postEvent("event_person_show");
    }

}
