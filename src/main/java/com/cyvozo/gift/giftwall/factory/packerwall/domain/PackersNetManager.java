/*
 * Builds annotated parameter objects and sends them through HttpClient, each with a new
 * HttpResponse2 typed to PackersListModel. fetchPackers issues a GET under the USER_BAG_ITEM_LIST
 * key with a fixed wall_format, and equipItem issues a POST under BAG_ITEM_EQUIP. Both return the
 * raw response observable; success checks happen in PackersDomain.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.domain;

import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class PackersNetManager {

    public static Observable<HttpResponse2<PackersListModel>> fetchPackers(int from, int live_uid) {
        ReqPackersListModelParam param = new ReqPackersListModelParam();
        param.from = from;
        param.live_uid = live_uid;
        // wall_format is fixed here; callers cannot choose it.
        param.wall_format = "v3_gift_wall"; //--- 请求的礼物墙样式

        HttpResponse2<PackersListModel> response = new HttpResponse2<>(PackersListModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 3);
    }

    /**
     * Copies every argument into the POST parameters unchanged, including live_id, the only
     * string.
     */
    public static Observable<HttpResponse2<PackersListModel>> equipItem(int uid, int action, int item_id, int src_type, int from, int live_uid, String live_id) {
        ReqEquipParam param = new ReqEquipParam();
        param.action = action;
        param.uid = uid;
        param.item_id = item_id;
        param.src_type = src_type;
        param.from = from;
        param.live_uid = live_uid;
        param.live_id = live_id;

        HttpResponse2<PackersListModel> response = new HttpResponse2<>(PackersListModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, null, (byte) 3);
    }

    //================================================================================
    // Params
    //================================================================================

    @ApiAnnotations.RequestSpec(
            urlKey = "USER_BAG_ITEM_LIST",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class ReqPackersListModelParam extends ParamEntity {
        int from;
        int live_uid;
        String wall_format;
    }

    @ApiAnnotations.RequestSpec(urlKey = "BAG_ITEM_EQUIP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqEquipParam extends ParamEntity {
        int action;
        int uid;
        int item_id;
        int src_type;
        int from;
        int live_uid;
        String live_id;
    }
}
