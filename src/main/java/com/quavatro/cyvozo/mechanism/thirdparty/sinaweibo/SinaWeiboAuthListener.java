package com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The outcome of a Weibo authorization started by {@link SinaWeiboManager#authorize}: the token's
 * bundle, a failure or a cancel.
 */
public interface SinaWeiboAuthListener {
    void onAuthComplete(Bundle values);

    void onAuthException(WeiboException e);

    void onAuthCancel();
}
