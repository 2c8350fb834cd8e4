/*
 * Builds the GET request that asks for a new publish address for a live and returns it as an rx
 * Observable. StreamSwitchManager subscribes to it and reads publish_addr from the result.
 */
package com.quavatro.cyvozo.business.room.definition.manager;

import com.quavatro.cyvozo.business.room.definition.DefinitionLog;
import com.quavatro.cyvozo.business.room.definition.model.SwitchCreatorStreamModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class CreatorStreamNetManager {

    /**
     * 发起 一条 切换推流地址的请求
     */
    public static Observable<HttpResponse2<SwitchCreatorStreamModel>> getChangeAddr(String id,String live_type) {
        LiveChangeAddrParam param = new LiveChangeAddrParam();
        param.id = id;
        param.live_type = live_type;
        // The response holder is given the result class so the body can be parsed into a
        // SwitchCreatorStreamModel.
        HttpResponse2<SwitchCreatorStreamModel> response = new HttpResponse2<>(SwitchCreatorStreamModel.class);
        DefinitionLog.log("start get getChangeAddr");
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }


    /**
     * The annotation maps this param class to the LIVE_CHANGE_ADDR URL key and the default URL
     * builder; id and live_type are its request fields.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_CHANGE_ADDR", urlBuilder = InkeDefaultURLBuilder.class)
    public static class LiveChangeAddrParam extends ParamEntity {
        public String id;
        public String live_type;
    }
}
