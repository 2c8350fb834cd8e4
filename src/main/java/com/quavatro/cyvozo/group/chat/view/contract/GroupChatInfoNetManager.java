/*
 * Builds the convene list GET request. requestConvenes fills a ConveneListParam with offset and
 * size, pairs it with a response holder typed to ConveneEntity, and returns the HttpClient
 * observable for the caller to subscribe to.
 */
package com.quavatro.cyvozo.group.chat.view.contract;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ConveneEntity;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class GroupChatInfoNetManager {


    public static Observable<HttpResponse2<ConveneEntity>> requestConvenes(int offset,int size){
        ConveneListParam param = new ConveneListParam();
        param.offset=offset;
        param.size=size;
        HttpResponse2<ConveneEntity> response2 = new HttpResponse2<>(ConveneEntity.class);
        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, response2, null, (byte) 0);
    }


    /**
     * The annotation supplies the URL key and the URL builder class. Offset and size are the only
     * values this request sets on the param entity.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CONVENETOKEN_COMMUNITY_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ConveneListParam extends ParamEntity {
        public int offset;
        public int size;
    }

}
