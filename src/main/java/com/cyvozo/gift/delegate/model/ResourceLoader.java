/*
 * A gift resource that can tell whether it is on disk and download itself, reporting through
 * Callback2.
 */
package com.cyvozo.gift.delegate.model;

/**
 * 礼物资源下载服务
 */
public interface ResourceLoader {

    interface Callback2<E> {
        void onItemReady(E resource);

        void onError();
    }

    boolean isDownloaded();

    void startDownload(int priority, Callback2 callback);
}
