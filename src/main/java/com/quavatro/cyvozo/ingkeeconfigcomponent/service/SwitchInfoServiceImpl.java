/*
 * Implements SwitchInfoService by forwarding every call to SwitchInfoApi with no added parameters,
 * caching or error handling, so each method returns that API's Observable unchanged.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.service;

import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.mechanism.switchinfo.SwitchInfoApi;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 闸门接口 实接口 ，组件虚接口
 */
public class SwitchInfoServiceImpl implements SwitchInfoService {

    /**
     * The only keyed lookup; uniqueKey is passed through as is.
     */
    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchInfoByKey(String uniqueKey) {
        return SwitchInfoApi.fetchSwitch(uniqueKey);
    }

    /**
     * The nine no-argument getters map in declaration order onto fetchDefaultSwitch1 through
     * fetchDefaultSwitch9. Changing a number here changes which default switch set the caller
     * receives.
     */
    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchInfo() {
        return SwitchInfoApi.fetchDefaultSwitch1();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchList() {
        return SwitchInfoApi.fetchDefaultSwitch2();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchStatus() {
        return SwitchInfoApi.fetchDefaultSwitch3();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchDetail() {
        return SwitchInfoApi.fetchDefaultSwitch4();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchConfig() {
        return SwitchInfoApi.fetchDefaultSwitch5();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchSettings() {
        return SwitchInfoApi.fetchDefaultSwitch6();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchOptions() {
        return SwitchInfoApi.fetchDefaultSwitch7();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchFlags() {
        return SwitchInfoApi.fetchDefaultSwitch8();
    }

    @Override
    public Observable<HttpResponse2<SwitchResultModel>> getSwitchValues() {
        return SwitchInfoApi.fetchDefaultSwitch9();
    }
}
