package com.quavatro.cyvozo.business.shortvideo.record.domain;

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
    private String userId;
    private String url;

    public static ShortVideoRecordManager getInstance() {
        return INSTANCE;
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
