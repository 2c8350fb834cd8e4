/*
 * Sends the two hot-card requests and hands their results to caller callbacks. Each method builds
 * an HttpCallback, fills a parameter object whose RequestSpec annotation names the url key, sends
 * it with HttpRequester.requestGet and subscribes right away. Callers hear only of success;
 * failures are logged and the server message is shown as a toast. The presenter keeps no fields,
 * so one instance can serve both calls.
 */
package com.quavatro.cyvozo.business.room.hotCard.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.hotCard.bean.HotCardsData;
import com.quavatro.cyvozo.business.room.hotCard.bean.UseHotCardResultBean;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class HotCardPresenter {

    /**
     * The listener receives the result entity as returned, with no null check; a null listener
     * means the result is dropped.
     */
    public void getHotCardsData(int uid, final HotCardsCallback listener) {
        HttpCallback<HttpResponse2<HotCardsData>> callback = new HttpCallback<HttpResponse2<HotCardsData>>() {
            @Override
            public void onSuccess(HttpResponse2<HotCardsData> resp) {
                IKLog.info("HotCardPresenter", "[getHotCardsData] onSuccess");
                HotCardsData data = resp.getResultEntity();
                if (listener != null) {
                    listener.onHotCardsLoaded(data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                IKLog.info("HotCardPresenter", "[getHotCardsData] onFail code = " + code);
                ToastUtils.show(msg);
            }
        };
        GetHotCardsDataReqParam param = new GetHotCardsDataReqParam();
        param.uid = uid;
        HttpRequester.requestGet(param, new HttpResponse2<>(HotCardsData.class), callback, (byte) 0)
                .subscribe(new DefaultSubscriber(""));
    }

    public void useHotCard(int uid, String liveid, int id, final UseHotCardCallback callback) {
        IKLog.info("HotCardPresenter", "useHotCard uid = " + uid + ", liveid = " + liveid + ", cardId = " + id);
        HttpCallback<HttpResponse2<UseHotCardResultBean>> httpCallback = new HttpCallback<HttpResponse2<UseHotCardResultBean>>() {
            @Override
            public void onSuccess(HttpResponse2<UseHotCardResultBean> resp) {
                IKLog.info("HotCardPresenter", "[useHotCard] onSuccess");
                // The callback fires before the entity is read, so onUseSuccess runs even when
                // there is no result entity.
                if (callback != null) {
                    callback.onUseSuccess();
                }
                UseHotCardResultBean result = resp.getResultEntity();
                if (result != null) {
                    // error_msg is inherited from BaseModel, since the result class declares no
                    // fields of its own; it is shown as a toast on the success path too.
                    ToastUtils.show(result.error_msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                IKLog.info("HotCardPresenter", "[useHotCard] onFail code = " + code);
                ToastUtils.show(msg);
            }
        };
        UseHotCardReqParam param = new UseHotCardReqParam();
        param.uid = uid;
        param.id = id;
        param.liveid = liveid;
        HttpRequester.requestGet(param, new HttpResponse2<>(UseHotCardResultBean.class), httpCallback, (byte) 0)
                .subscribe(new DefaultSubscriber(""));
    }

    /**
     * The annotation pairs this parameter class with the RECOMMEND_CARD_LIST url key and
     * InkeDefaultURLBuilder; uid is its only field.
     */
    @ApiAnnotations.RequestSpec(urlKey = "RECOMMEND_CARD_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GetHotCardsDataReqParam extends ParamEntity {
        public int uid;
    }


    @ApiAnnotations.RequestSpec(urlKey = "RECOMMEND_CARD_USE", urlBuilder = InkeDefaultURLBuilder.class)
    public static class UseHotCardReqParam extends ParamEntity {
        public int uid; // 用户ID
        public int id; // 推荐卡ID
        public String liveid; // 直播间ID
    }

    public interface HotCardsCallback {
        void onHotCardsLoaded(HotCardsData data);
    }

    /**
     * Reports success only; failures are shown as a toast and never come through this interface.
     */
    public interface UseHotCardCallback {
        void onUseSuccess();
    }

}
