package com.quavatro.cyvozo.business.shortvideo.record.domain;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.shortvideo.record.domain.netparam.ReqFeedConfigParam;
import com.quavatro.cyvozo.business.shortvideo.record.entity.FeedGetConfigResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * The short video recording state the rest of the app reads: the base address of the music and
 * media files (the feed config's media domain), the record mode (1 while recording from a live
 * room), and while a recording runs the user it was started from and its page.
 */
public class ShortVideoRecordManager {

    private static final ShortVideoRecordManager INSTANCE = new ShortVideoRecordManager();

    public String baseUrl;
    public int recordMode;
    /** The income guide page of the feed config (income_guide_url); null while none is known. */
    public String incomeGuideUrl;
    /** What this phone's recorder may use, as the video adapt check answers (1: yes, 0: no). */
    public int magic;
    public int beauty;
    public int hardcode;
    public int reverse;
    public int stEffect;
    private String userId;
    private String url;

    public static ShortVideoRecordManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the feed config and takes its media domain as the base address. */
    public void init() {
        HttpRequester.requestGet(new ReqFeedConfigParam(), new HttpResponse2<>(FeedGetConfigResultModel.class), null, (byte) 0)
                .subscribe(new DefaultSubscriber<HttpResponse2<FeedGetConfigResultModel>>("ShortVideoRecordManager init()") {
                    @Override
                    public void onNext(HttpResponse2<FeedGetConfigResultModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null
                                && !TextUtils.isEmpty(response.getResultEntity().media_domain)) {
                            baseUrl = response.getResultEntity().media_domain;
                        }
                    }
                });
    }

    /** A recording from the given user's room starts; its page is url. */
    public void startRecording(String userId, String url) {
        this.userId = userId;
        this.url = url;
        this.recordMode = 1;
    }

    public void stopRecording() {
        this.userId = null;
        this.url = null;
        this.recordMode = 0;
    }

    public boolean isRecording() {
        return userId != null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    public String getIncomeGuideUrl() {
        return incomeGuideUrl;
    }
}
