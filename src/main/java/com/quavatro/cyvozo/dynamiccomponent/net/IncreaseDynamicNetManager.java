/*
 * Fetches and hides the header template data for a feed tab. fetchDynamicTemplate issues the GET,
 * and loadTemplateItems wraps it so that a failed request ends as a null ItemData rather than an
 * error. toTemplateItem handles both that case and an unusable response, and otherwise wraps the
 * first template as an item of type -1000 or -1001. shieldTemplate POSTs a template type and a
 * shield type. No state is shared between calls.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicTemplateResultEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class IncreaseDynamicNetManager
{
    /**
     * This uses InkeDefaultURLBuilder, not the InkeURLBuilder used by the other feed requests.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_TEMPLATE_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class DynamicTemplateParam extends ParamEntity
    {
        public String tab;
    }

    /**
     * 获取动态的Head——模板数据
     */
    public static Observable<HttpResponse2<DynamicTemplateResultEntity>> fetchDynamicTemplate(String tabType)
    {
        DynamicTemplateParam param = new DynamicTemplateParam();
        param.tab = tabType;
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicTemplateResultEntity.class), null, (byte) 0);
    }


    public static Observable<ItemData> loadTemplateItems(String tabType)
    {
        // onErrorReturn turns a request error into a null response, so subscribers see a null item
        // instead of onError from the request.
        return fetchDynamicTemplate(tabType)
                .onErrorReturn(response -> onTemplateError(response))
                .map(response -> toTemplateItem(response));
    }

    /**
     * The throwable is dropped, and the returned null reaches toTemplateItem, which treats it
     * as a missing result.
     */
    private static HttpResponse2<DynamicTemplateResultEntity> onTemplateError(Throwable throwable)
    {
        return null;
    }

    private static ItemData toTemplateItem(HttpResponse2<DynamicTemplateResultEntity> response)
    {

        ItemData data = null;
        // A null response, an unsuccessful response, a missing result entity, or a null or empty
        // list each return null.
        if (response == null || !response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().data == null || response.getResultEntity().data.size() <= 0)
        {
            return data;
        }
        // 模板类型为1时用-1000条目类型，其余用-1001
        if (response.getResultEntity().data.get(0).template_type == 1)
        {
            // Only the first template in the list is wrapped; any later entries are ignored.
            data = new ItemData(-1000, response.getResultEntity().data.get(0));
        }
        else
        {
            data = new ItemData(-1001, response.getResultEntity().data.get(0));
        }
        return data;
    }

    /**
     * 屏蔽指定模板
     */
    public static Observable<HttpResponse2<BaseModel>> shieldTemplate(int template_type, int shield_type)
    {
        // Both values are sent as given by POST. The reply is only parsed as a BaseModel.
        DynamicTemplateShieldParam param = new DynamicTemplateShieldParam();
        param.template_type = template_type;
        param.shield_type = shield_type;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_TEMPLATE_SHIELD", urlBuilder = InkeDefaultURLBuilder.class)
    private static class DynamicTemplateShieldParam extends ParamEntity
    {
        public int template_type;
        public int shield_type;
    }
}
