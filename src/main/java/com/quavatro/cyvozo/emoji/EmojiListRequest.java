/*
 * Builds a GET request carrying the key as liveid plus the logged-in user id, and returns an
 * Observable of the HTTP response parsed as an EmojiListModel; nothing is cached or retried here.
 */
package com.quavatro.cyvozo.emoji;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.req.EmojiListModel;
import com.quavatro.cyvozo.req.ReqEmojiListModelParam;

import rx.Observable;

public class EmojiListRequest {
    public static Observable<HttpResponse<EmojiListModel>> requestEmojiList(String liveid, int uid) {
        ReqEmojiListModelParam p = new ReqEmojiListModelParam();
        p.liveid = liveid;
        p.uid = uid;
        HttpResponse<EmojiListModel> resp = new HttpResponse<>(EmojiListModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(p, resp, null, (byte) 0);
    }
}
