/*
 * Profile banner view that feeds portrait album entries into a UserBannerAdapter and ties video
 * playback to the user home activities. An ActivityLifecycleCallbacks registered in the
 * constructor plays, pauses or stops the banner video when an OtherUserHomeActivity or the
 * RoomHost activity class resumes, pauses or stops. Detaching from the window releases the video,
 * unregisters the callbacks and clears DynamicActivityNames.enabled. setAlbumData skips rebuilding
 * when the image urls are unchanged and turns looping off when the first entry is a video, and
 * taps open the album screen with video entries left out.
 */
package com.quavatro.cyvozo.business.user.account.view.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicActivityNames;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserPortrait;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserPortraitSlide;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;

public class UserBannerView extends UserBaseBannerView<UserModel.UserAuthExtra.PortraitAlbum> {
    private int uid = 0;
    private ArrayList<UserModel.UserAuthExtra.PortraitAlbum> albums;
    /**
     * Same object as the base class adapter, kept with its concrete type so the video calls can
     * reach it; it is null until createAdapter runs.
     */
    private UserBannerAdapter adapter2;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    @Override
    protected BannerAdapter createAdapter() {
        return newAdapter();
    }

    public UserBannerView(Context context) {
        super(context);

        registerLifecycleCallbacks();
    }

    protected UserBannerAdapter newAdapter() {
        // The view's context must be an Activity, or this cast fails.
        return adapter2 = new UserBannerAdapter((Activity) getContext(), ViewGroup.LayoutParams.MATCH_PARENT, getReallyHeight());
    }

    @Override
    public void onItemClick(View v, int position) {
        TrackUserPortrait trackModel = new TrackUserPortrait();
        trackModel.obj_uid = String.valueOf(uid);
        EventTrackerAltTwo.track(trackModel);

        ArrayList<UserModel.UserAuthExtra.PortraitAlbum> list = new ArrayList<>();
        if (albums != null) {
            // Video entries are left out of the list passed to the album screen, and each one at
            // or before the tapped index moves the start position back by one, clamped at 0.
            // Example: [video, photo, photo] tapped at 1 gives list [photo, photo] and position 0,
            // which is the tapped photo.
            int tapped = position;
            int index = -1;
            for (UserModel.UserAuthExtra.PortraitAlbum el : albums) {
                index++;
                if (!TextUtils.equals(el.type, "video")) {
                    list.add(el);
                } else if (index <= tapped) {
                    position--;
                    position = Math.max(0, position);
                }
            }
        }

        PageNavigator.openPortraitAlbum(v.getContext(), position, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_ticker_home_rec;
    }

    @Override
    protected int getReallyHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setAlbumData(UserModel.UserAuthExtra auth) {
        // A null auth or album leaves the current data untouched.
        if (auth == null || auth.new_portrait_album == null) {
            return;
        }

        // The album must actually be an ArrayList, or this cast throws ClassCastException.
        ArrayList<UserModel.UserAuthExtra.PortraitAlbum> temp = (ArrayList<UserModel.UserAuthExtra.PortraitAlbum>) auth.new_portrait_album;
        boolean changed = true;

        // changed becomes false only when the sizes match and every img is equal. A null old list,
        // or an empty new one, always counts as changed, because the loop never reaches its last
        // index.
        if (albums != null && albums.size() == temp.size()) {
            for (int i = 0; i < temp.size(); i++) {
                if (!TextUtils.equals(temp.get(i).img, albums.get(i).img)) {
                    break;
                }

                if (i == temp.size() - 1) {
                    changed = false;
                }
            }
        }

        // The new list is stored even when unchanged, so onItemClick reads type and other fields
        // from the latest data.
        albums = temp;
        if (!changed) {
            return;
        }

        // A leading video turns looping off, which matches the adapter's exact count for that
        // case. It also sets the global DynamicActivityNames flag, which onDetachedFromWindow
        // resets.
        boolean withVideo = albums.size() > 0 && "video".equals(albums.get(0).type);
        DynamicActivityNames.enabled = withVideo;
        setData(auth.new_portrait_album, !withVideo);
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void playVideo() {
        if (adapter2 != null) {
            adapter2.playVideo();
        }
    }

    public void pauseVideo() {
        if (adapter2 != null) {
            adapter2.pauseVideo();
        }
    }

    public void stopVideo() {
        if (adapter2 != null) {
            adapter2.stopVideo();
        }
    }

    private void registerLifecycleCallbacks() {
        AppContext.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the two user home activity classes drive playback, and exact class equality
                // means subclasses of them do not match.
                if (activity != null && (activity.getClass().equals(OtherUserHomeActivity.class) || activity.getClass().equals(getUserHomeActivityClass()))) {
                    playVideo();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity != null && (activity.getClass().equals(OtherUserHomeActivity.class) || activity.getClass().equals(getUserHomeActivityClass()))) {
                    pauseVideo();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity != null && (activity.getClass().equals(OtherUserHomeActivity.class) || activity.getClass().equals(getUserHomeActivityClass()))) {
                    stopVideo();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing the player and unregistering here pairs with the registration in the
        // constructor; without it the application would keep calling into a detached view.
        super.onDetachedFromWindow();
        if (adapter2 != null) {
            adapter2.releaseVideo();
        }

        if (lifecycleCallbacks != null) {
            AppContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        DynamicActivityNames.enabled = false;
    }

    private Class getUserHomeActivityClass() {
        // Looked up through ServiceLocator on every lifecycle callback rather than cached.
        return ServiceLocator.getInstance().getService(RoomHost.class).getActivityClass();
    }

    @Override
    public void onPageSelected(int position) {
        // The base class moves the indicator and the loop position, then the adapter maps the raw
        // position for the video holder. A slide event is tracked on every selection, including
        // the automatic loop moves.
        super.onPageSelected(position);
        if (adapter2 != null) {
            adapter2.selectPage(position);
        }

        TrackUserPortraitSlide trackModel = new TrackUserPortraitSlide();
        trackModel.obj_uid = String.valueOf(uid);
        EventTrackerAltTwo.track(trackModel);
    }
}
