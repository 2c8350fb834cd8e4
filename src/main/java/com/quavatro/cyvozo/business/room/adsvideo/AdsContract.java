/*
 * Declares the view, presenter and API roles of the in-room ad video feature as nested interfaces.
 * The list flow runs from AdsListPresenter through AdsListApi to AdsListView. Starting, closing
 * and red-packet rewards run from AdsPresenter through AdsNetApi to their views, and finishing
 * playback and the screenshot shortcut go through ExtraAdsApi. Every network method returns an rx
 * Observable of an HttpResponse2 wrapper, except uploadPicture, whose Observable is untyped.
 */
package com.quavatro.cyvozo.business.room.adsvideo;

import android.graphics.Bitmap;

import com.quavatro.cyvozo.business.room.adsvideo.entity.ClosePlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.FinishPlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.GetRedEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ShortCutEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.StartPlayAdsEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public interface AdsContract {
    interface AdsListView {
        /**
         * 停止倒计时（重新加载列表前）
         */
        void stopCountDown();

        /**
         * 展示广告列表
         *
         * @param listBean 广告列表
         */
        void setLiveAdsList(LiveAdsListEntity listBean);

        /**
         * 展示无广告数据
         */
        void setNoData();

        /**
         * 获取当前视频播放进度
         *
         * @return 返回当前视频位置
         */
        int getVideoTime();

        /**
         * 展示当前时间片段的广告
         *
         * @param taskBean 广告
         */
        void showTask(LiveAdsListEntity.TasksBean taskBean);

        /**
         * The view keeps this presenter so it can trigger loadAdsList or loadAdsListFor itself.
         */
        void setPresenter(AdsListPresenter presenter);
    }

    interface AdsListApi {
        /**
         * 获取广告列表
         */
        rx.Observable<HttpResponse2<LiveAdsListEntity>> requestAdsList(String liveId);
    }

    interface AdsListPresenter {
        /**
         * 加载广告列表
         */
        void loadAdsList();

        /**
         * @param liveId 直播ID
         */
        void loadAdsListFor(String liveId);
    }

    /**
     * Receives the StartPlayAdsEntity that answers a startPlay call. StartPlayView, GetRedView and
     * ClosePlayView take an AdsPresenter, while FinishPlayView and ShortCutView declare no
     * setPresenter.
     */
    interface StartPlayView {
        void setStartPlayAds(StartPlayAdsEntity startPlayAdsEntity);

        void setPresenter(AdsPresenter presenter);
    }

    interface FinishPlayView {
        void showFinishPlay(FinishPlayAdsEntity finishPlayAdsEntity);

        /**
         * Takes a plain message instead of an entity, so a failed finish request can be shown
         * without any FinishPlayAdsEntity.
         */
        void showFinishError(String msg);
    }

    interface GetRedView {
        void showGetRed(GetRedEntity getRedEntity);

        void setPresenter(AdsPresenter presenter);
    }

    interface ClosePlayView {
        void showClosePlay(ClosePlayAdsEntity closeEntity);

        void setPresenter(AdsPresenter presenter);
    }


    /**
     * Each method takes the live ID and then the task ID, and getRedPacket adds the reward ID
     * last, the same order the matching AdsNetApi requests use.
     */
    interface AdsPresenter {
        /**
         * 开始播放
         *
         * @param live_id 直播ID
         * @param task_id 任务ID
         */
        void startPlay(String live_id, String task_id);

        /**
         * 关闭播放
         *
         * @param live_id 直播ID
         * @param task_id 任务ID
         */
        void closePlay(String live_id, String task_id);

        /**
         * 获取红包
         *
         * @param live_id 直播ID
         * @param task_id 任务ID
         * @param r_id    红包ID
         */
        void getRedPacket(String live_id, String task_id, String r_id);
    }

    /**
     * requestShortCut takes the picture only as a URL string, while uploadPicture takes the Bitmap
     * itself. The user ID is an int here, unlike the string IDs used everywhere else.
     */
    interface ExtraAdsApi {
        /**
         * 结束视频播放
         *
         * @param live_id 直播ID
         * @param task_id 任务ID
         */
        rx.Observable<HttpResponse2<FinishPlayAdsEntity>> requestFinishPlay(String live_id, String task_id);

        /**
         * 发出视频广告快捷回复
         *
         * @param task_id     视频广告任务ID
         * @param live_id     直播ID
         * @param uid         发送用户ID
         * @param picture_url 截图URL
         */
        rx.Observable<HttpResponse2<ShortCutEntity>> requestShortCut(String task_id, String live_id, int uid, String picture_url);

        /**
         * 图片上传
         *
         * @param url       图片上传URL地址
         * @param thumbnail 图片
         */
        rx.Observable uploadPicture(String url, Bitmap thumbnail);
    }

    /**
     * showShortCutUrl pairs a picture URL with an auth code. showShortCutResult repeats the task,
     * live and user IDs of a shortcut request together with a shortcut URL.
     */
    interface ShortCutView {
        /**
         * 展示快捷回复回来结果
         */
        void showShortCutResult(String taskId, String liveId, int uid, String shortCutUrl);

        /**
         * 展示快捷回复URL
         */
        void showShortCutUrl(String pictureUrl, String authCode);

        /**
         * 展示快捷回复图片
         *
         * @param bitmap 图片
         */
        void showShortCutPicture(Bitmap bitmap);
    }

    /**
     * The parameter shapes match LiveAdsNetManager.startPlayAds, getRedPacket and closePlayAds.
     */
    interface AdsNetApi {
        rx.Observable<HttpResponse2<StartPlayAdsEntity>> requestStartPlay(String live_id, String taskId);

        rx.Observable<HttpResponse2<GetRedEntity>> requestGetRed(String live_id, String tashkId, String RId);

        rx.Observable<HttpResponse2<ClosePlayAdsEntity>> requestClosePlay(String live_id, String tashkId);
    }
}
