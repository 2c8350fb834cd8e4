/*
 * Keeps one process-wide emoji list together with the key it was fetched for, and serves it as an
 * Observable. getEmojis returns the cached list when it has entries, and if the key differs it
 * also starts a refresh that overwrites the cache through update. With no usable cache it returns
 * the network request directly without storing the result, so the cache fills only through update.
 */
package com.quavatro.cyvozo.emoji;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.req.EmojiListModel;

import rx.Observable;

public class EmojiListCache {
    private static EmojiListCache instance = new EmojiListCache();

    public static EmojiListCache getInstance() {
        return instance;
    }

    /**
     * Starts as "0", and resetKey puts it back, so the next getEmojis with any other key triggers
     * a refresh.
     */
    private String cachedKey = "0";
    private EmojiListModel cachedEmojis;

    public EmojiListCache() {
    }

    public void update(EmojiListModel model, String key) {
        this.cachedEmojis = model;
        this.cachedKey = key;
    }

    public Observable<EmojiListModel> getEmojis(String key) {
        // 确保有缓存
        if (this.cachedEmojis != null && !CollectionUtils.isEmpty(this.cachedEmojis.data)) {
            // key是否相同
            if (!TextUtils.equals(this.cachedKey, key)) {
                // 重新请求
                this.requestEmojis(key).subscribe(model -> {
                    if (model != null) {
                        update(model, key);
                    }
                }, throwable -> {
                });
            }
            // Returned even when a refresh was just started, so this caller gets the list for the
            // old key; refresh errors are swallowed.
            return Observable.just(this.cachedEmojis);
        } else {
            return EmojiListRequest.requestEmojiList(
                    key,
                    ServiceLocator.getInstance().getService(LoginService.class).getUid()
            ).map(HttpResponse::getResultEntity);
        }
    }

    public Observable<EmojiListModel> requestEmojis(String key) {
        return EmojiListRequest.requestEmojiList(key, ServiceLocator.getInstance().getService(LoginService.class).getUid())
                .map(HttpResponse::getResultEntity);
    }

    public void resetKey() {
        this.cachedKey = "0";
    }
}
