/*
 * Observer that receives each published ShareResult through onShareResult, adapting the
 * java.util.Observer update callback.
 */
package com.wellara.share.result;

import java.util.Observable;
import java.util.Observer;

/**
 * 分享结果监听器
 */
public interface ShareResultObserver extends Observer {

    @Override
    default void update(Observable o, Object arg) {
        // Only ShareResult objects are published, so the cast holds for results from
        // ShareResultCenter.
        onShareResult((ShareResult) arg);
    }

    /**
     * 分享结果
     *
     * @param result 见 {@link ShareResult}
     */
    void onShareResult(ShareResult result);

}
