/*
 * Subtitle menu row that opens the item's configured url when clicked.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class UrlItemWrapper extends SubtitleItemWrapper {

    UrlItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();
        bindUrlClick();
    }

    private void bindUrlClick() {
        // The url is read once here, so later changes to item.url do not affect the click.
        final String url = item.url;
        setOnClickListener(v -> handleUrlClick(url, v));
    }

    private void handleUrlClick(String url, View v) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Any url starting with http, https included, opens in the web page; anything else is
        // handed to PageNavigator with the source MINE. An empty or null url does nothing.
        if (url.startsWith("http")) {
            openWebUrl(url);
        } else {
            PageNavigator.openPageWithTwoParams(itemView.getContext(), url, "MINE");
        }
    }

    private void openWebUrl(String url) {
        WebKitParam webParam = new WebKitParam(url);
        PageNavigator.openWebPage(itemView.getContext(), webParam);
    }
}
