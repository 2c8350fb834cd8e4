package com.quavatro.cyvozo.business.shortvideo.record.domain;

import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;

import java.io.IOException;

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
    /**
     * Where the record effects' files and icons are fetched (the feed config's resource domain),
     * for each kind of effect; null while no config is known.
     */
    public String resourceUrlPrefix;
    public String iconUrlPrefix;
    public String type2ResourcePrefix;
    public String defaultResourcePrefix;
    /** Where the effect bundles are unpacked (ends with the separator); known once init ran. */
    public String basePath;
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
        basePath = StoragePaths.getLicenseDir();
        HttpRequester.requestGet(new ReqFeedConfigParam(), new HttpResponse2<>(FeedGetConfigResultModel.class), null, (byte) 0)
                .subscribe(new DefaultSubscriber<HttpResponse2<FeedGetConfigResultModel>>("ShortVideoRecordManager init()") {
                    @Override
                    public void onNext(HttpResponse2<FeedGetConfigResultModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null
                                && !TextUtils.isEmpty(response.getResultEntity().media_domain)) {
                            baseUrl = response.getResultEntity().media_domain;
                        }
                        if (response != null && response.isSuccess() && response.getResultEntity() != null
                                && !TextUtils.isEmpty(response.getResultEntity().resource_domain)) {
                            String resources = response.getResultEntity().resource_domain;
                            resourceUrlPrefix = resources;
                            iconUrlPrefix = resources;
                            type2ResourcePrefix = resources;
                            defaultResourcePrefix = resources;
                        }
                        if (response != null && response.isSuccess() && response.getResultEntity() != null
                                && !TextUtils.isEmpty(response.getResultEntity().income_guide_url)) {
                            incomeGuideUrl = response.getResultEntity().income_guide_url;
                        }
                    }
                });
    }

    /** Unpacks the effect archive fileName of dir into the folder of its name (without ".zip") there. */
    public static boolean unpackResource(String dir, String fileName) {
        String name = fileName.endsWith(".zip") ? fileName.substring(0, fileName.length() - 4) : fileName;
        try {
            return ZipUtils.unzip(dir + fileName, dir + name);
        } catch (IOException e) {
            IKLog.errorWithThrowable(e, "ShortVideoRecordManager: cannot unpack %s", fileName);
            return false;
        }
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
