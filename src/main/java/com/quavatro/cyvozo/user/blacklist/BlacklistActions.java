package com.quavatro.cyvozo.user.blacklist;

import android.content.Context;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * Puts one user on the blacklist or takes him off it; the callback hears the server's answer.
 * tag and position tell the server where the user was blocked from.
 */
public final class BlacklistActions {

    private BlacklistActions() {
    }

    public static void addToBlacklist(Context context, int uid, HttpCallback callback) {
        addToBlacklistWithTag(context, uid, "", callback, "");
    }

    public static void addToBlacklistFrom(Context context, int uid, HttpCallback callback, String position) {
        addToBlacklistWithTag(context, uid, "", callback, position);
    }

    public static void addToBlacklistWithTag(Context context, int uid, String tag, HttpCallback callback, String position) {
        AddParam param = new AddParam();
        param.id = uid;
        param.tag = tag;
        param.position = position;
        HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), callback, (byte) 0)
                .subscribe(new DefaultSubscriber<>("BlacklistActions.add"));
    }

    public static void removeFromBlacklist(Context context, int uid, HttpCallback callback) {
        RemoveParam param = new RemoveParam();
        param.id = uid;
        HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), callback, (byte) 0)
                .subscribe(new DefaultSubscriber<>("BlacklistActions.remove"));
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_BLACKLIST_ADD", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AddParam extends ParamEntity {
        public int id;
        public String tag;
        public String position;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_BLACKLIST_REMOVE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RemoveParam extends ParamEntity {
        public int id;
    }
}
