/*
 * Central hub for share results. Observers register here, and platform listeners call publish.
 * Publishing logs the result and delivers it to every registered observer on the main thread. The
 * onActivityResult, handleWeiboIntent and handleWechatResponse entry points take the raw platform
 * data from the host app and route it to the matching platform class.
 */
package com.wellara.share.result;

import android.content.Intent;

import com.wellara.share.platform.QQShareListener;
import com.wellara.share.platform.WechatShareDispatcher;
import com.wellara.share.platform.WeiboShareListener;
import com.wellara.share.util.Logger;
import com.wellara.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Observable;

public class ShareResultCenter {
    /**
     * One static observable holds all observers for the process.
     */
    private static final ShareObservable observable = new ShareObservable();

    public static void register(ShareResultObserver observer) {
        observable.addObserver(observer);
    }

    public static void unregister(ShareResultObserver observer) {
        observable.deleteObserver(observer);
    }

    public static void publish(ShareResult result) {
        Logger.logInfo("ShareResult", result.toString());
        // Delivery runs inline when already on the main thread; otherwise it is posted there, so
        // observers always run on the main thread.
        ShareUtils.runOnMainThread(() -> {
            deliver(result);
        });
    }

    private static void deliver(ShareResult result) {
        // notifyObservers does nothing unless the changed flag is set, so it must be set before
        // every notify.
        observable.setChanged();
        observable.notifyObservers(result);
    }

    /**
     * Each activity result goes to both QQ and Weibo; the QQ side filters by request code, and the
     * Weibo side filters on null intents or missing extras.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        QQShareListener.onActivityResult(requestCode, resultCode, data);
        WeiboShareListener.handleResultIntent(data);
    }

    public static void handleWeiboIntent(Intent intent) {
        WeiboShareListener.handleResultIntent(intent);
    }

    public static void handleWechatResponse(BaseResp resp) {
        if (resp == null) {
            return;
        }
        WechatShareDispatcher.handleResponse(resp);
    }

    /**
     * Overriding setChanged here makes the protected java.util.Observable method public so
     * ShareResultCenter can call it.
     */
    static class ShareObservable extends Observable {
        @Override
        public synchronized void setChanged() {
            super.setChanged();
        }
    }

}
