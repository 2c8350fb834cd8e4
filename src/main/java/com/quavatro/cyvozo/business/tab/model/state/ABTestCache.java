/*
 * Process-wide cache of AB test results keyed by test id, filled from network responses.
 * fetchAbTest skips empty ids, type 0 and ids already cached. Otherwise it issues a GET and stores
 * the result entity when the response arrives, and getAbTestInfo2 reads it back. removeAbTestInfo
 * drops an entry so the next fetch requests it again. requestAbTest sends the same request but
 * leaves caching to the caller's callback.
 */
package com.quavatro.cyvozo.business.tab.model.state;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.abtest.ABTestInfo;
import com.quavatro.cyvozo.business.homehall.api.entity.abtest.ABTestResponse;
import com.quavatro.cyvozo.business.tab.model.req.ReqAbTestInfoParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ABTestCache {

    private static volatile ABTestCache instance;

    /**
     * An entry exists only when a response carried a non-null result entity.
     */
    private Map<String, ABTestInfo> abTestInfos = new HashMap<>();

    /**
     * 获取ABTest信息,Map中没有对应的信息，需网络获取数据
     *
     * @param testId test id
     * @return 页面实验的数据bean
     */
    public ABTestInfo getAbTestInfo2(String testId) {
        // An empty map returns null, exactly as a missing key would.
        if (abTestInfos == null || abTestInfos.size() == 0) {
            return null;
        }
        return abTestInfos.get(testId);
    }

    /**
     * 存储数据
     *
     * @param testId     test id
     * @param abTestInfo 对应的ABTest信息
     */
    private void putAbTestInfo(String testId, ABTestInfo abTestInfo) {
        if (abTestInfos != null) {
            abTestInfos.put(testId, abTestInfo);
        }
    }

    /**
     * 移除存储的数据
     *
     * @param testId test id
     */
    public void removeAbTestInfo(String testId) {
        if (abTestInfos != null) {
            abTestInfos.remove(testId);
        }
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static ABTestCache getInstance() {
        if (instance == null) {
            synchronized (ABTestCache.class) {
                if (instance == null) {
                    instance = new ABTestCache();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否需要加载abtest,加载对应的abtest数据并缓存
     *
     * @param testId test id
     * @param type   ABTest的类型
     */
    public void fetchAbTest(final String testId, int type) {
        // type is only compared with zero: any nonzero value allows a fetch.
        if (TextUtils.isEmpty(testId) || type == 0) {
            return;
        }
        // Only finished responses are cached, so two calls before the first response arrives both
        // go to the network.
        ABTestInfo tempAbTestInfo = getAbTestInfo2(testId);
        if (tempAbTestInfo != null) {
            return;
        }
        getInstance().buildAbTestRequest(testId)
                .doOnNext(new Action1<ABTestResponse<ABTestInfo>>() {
                    @Override
                    public void call(ABTestResponse<ABTestInfo> infoModel) {
                        // A null response or entity leaves the cache unchanged, so a later fetch
                        // tries again.
                        if (infoModel != null && infoModel.getResultEntity() != null) {
                            putAbTestInfo(testId, infoModel.getResultEntity());
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<ABTestResponse<ABTestInfo>>("ABTestConfig getAbTestInfo() setAbTest()"));
    }

    /**
     * 请求AbTest网络数据接口
     *
     * @param testid test id
     */
    private Observable<ABTestResponse<ABTestInfo>> buildAbTestRequest(String testid) {
        ReqAbTestInfoParam request = new ReqAbTestInfoParam();
        request.testid = testid;
        return HttpClient
                .getInstance(AppContext.getContext())
                .requestGet(request, new ABTestResponse(ABTestInfo.class), null, (byte) 0);
    }

    /**
     * 请求AbTest网络数据接口
     *
     * @param testid   test id
     * @param callback AbTest的后台结果
     */
    public Observable<ABTestResponse<ABTestInfo>> requestAbTest(String testid, HttpCallback<ABTestResponse<ABTestInfo>> callback) {
        ReqAbTestInfoParam request = new ReqAbTestInfoParam();
        request.testid = testid;
        return HttpClient
                .getInstance(AppContext.getContext())
                .requestGet(request, new ABTestResponse(ABTestInfo.class), callback, (byte) 0);
    }
}
