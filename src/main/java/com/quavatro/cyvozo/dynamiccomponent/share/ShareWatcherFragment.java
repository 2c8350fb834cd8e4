/*
 * A headless fragment that watches share results while its activity is started and reports each
 * one. attach adds at most one instance per activity, found by tag. onStart registers with
 * ShareResultCenter and onStop unregisters, so results delivered while the activity is stopped do
 * not reach this fragment. handleShareResult shows a toast and reports the code, the extra text
 * and the channel name.
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.utils.ShareResultHandler;

public class ShareWatcherFragment extends Fragment implements ShareResultObserver {

    private static final String TAG = "share-watcher";


    public static void attach(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ShareWatcherFragment();
            // commitAllowingStateLoss lets attach run even after the activity has saved its state,
            // though the added fragment may then be lost on restore.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ShareResultCenter.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareResultCenter.unregister(this);
    }

    @Override
    public void onShareResult(ShareResult shareResult) {
        handleShareResult(shareResult);
    }

    /**
     * Static so code outside the fragment can handle a result the same way.
     */
    public static void handleShareResult(ShareResult shareResult) {
        ShareResultHandler.showShareResultToast(shareResult);
        //上报
        int code = shareResult.code;
        String target = ShareChannelNames.getChannelName(shareResult.platform);
        // Code 0 is reported with an empty extra: code 0 on platform 3 reports ("0", "",
        // "weixin"). Any other code reports the result's extra text.
        if (code == 0) {
            DynamicTrackReporter.reportShareResult(String.valueOf(code), "", target);
        } else {
            DynamicTrackReporter.reportShareResult(String.valueOf(code), shareResult.extra, target);
        }
    }
}
