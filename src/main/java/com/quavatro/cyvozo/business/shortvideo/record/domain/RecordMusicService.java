package com.quavatro.cyvozo.business.shortvideo.record.domain;

import com.quavatro.cyvozo.business.shortvideo.record.domain.netparam.ReqUploadMineMusicParam;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The short video music requests of the record page.
 */
public class RecordMusicService {

    private final int mode;

    private RecordMusicService(int mode) {
        this.mode = mode;
    }

    /** The selection of the record mode (ShortVideoRecordManager.recordMode) that execute makes. */
    public static RecordMusicService create(int mode) {
        return new RecordMusicService(mode);
    }

    public void execute() {
        ShortVideoRecordManager.getInstance().recordMode = mode;
    }

    /** Adds the music to the user's own music list (FEED_MUSIC_ADD_RECORD). */
    public static Observable<HttpResponse2<BaseModel>> addMusic(int musicId) {
        ReqUploadMineMusicParam param = new ReqUploadMineMusicParam();
        param.dm_music_id = musicId;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }
}
