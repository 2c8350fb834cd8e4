/*
 * Static request helpers for fan club and guard purchases. Each helper fills a ParamEntity
 * subclass whose RequestSpec annotation names the URL key and builder, then passes it to
 * HttpRequester along with the response entity class and returns the resulting rx Observable. The
 * config switch, charge list, bill and buy requests use GET. The three payment creations POST a
 * PaymentCreateParam. No helper keeps state between calls.
 */
package com.quavatro.cyvozo.business.room.guard.domain;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentCreateParam;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansChargeDiaBillEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansChargeDiaBuyEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansChargeListEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamDiaSwitchEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class FansBuyNetManager {

    /**
     * Public and marked ProguardKeep, unlike the private params below. Its single key field
     * selects the config entry fans_team_dia_switch.
     */
    @ApiAnnotations.RequestSpec(urlKey = "APPCONFIG_GET_RAW", urlBuilder = InkeURLBuilder.class)
    public static class FansTeamDiaSwitchParam extends ParamEntity implements ProguardKeep {
        public String key = "fans_team_dia_switch";
    }

    /**
     * req_type and tool_type are filled by requestChargeList from the public getter that was
     * called.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_CHARGE_LIST", urlBuilder = InkeURLBuilder.class)
    private static class FansChargeListParam extends ParamEntity {
        public String req_type;
        public int tool_type;
        public int anchor_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_BILL_ID", urlBuilder = InkeURLBuilder.class)
    private static class FansBillDiaParam extends ParamEntity {
        /**
         * fans_club is the default and the only req_type these helpers send for bills and
         * purchases.
         */
        public String req_type = "fans_club";
        public int charge_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_BUY", urlBuilder = InkeURLBuilder.class)
    private static class FansBuyDiaParam extends ParamEntity {
        public String req_type = "fans_club";
        public int charge_id;
        public String bill_id;
        /**
         * anchor_id is a long here, while the charge list request takes an int.
         */
        public long anchor_id;
        public int coupon_id;
    }

    public static Observable<HttpResponse2<FansTeamDiaSwitchEntity>> getFansTeamDiaSwitch() {
        // Every helper passes null and (byte) 0 as HttpRequester's last two arguments.
        return HttpRequester.requestGet(new FansTeamDiaSwitchParam(), new HttpResponse2<>(FansTeamDiaSwitchEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<FansChargeListEntity>> getFansClubChargeList(int anchor_id) {
        int tool_type = 1;
        return requestChargeList("fans_club", tool_type, anchor_id);
    }

    public static Observable<HttpResponse2<FansChargeListEntity>> getFansClubChargeListType2(int anchor_id) {
        int tool_type = 2;
        return requestChargeList("fans_club", tool_type, anchor_id);
    }

    public static Observable<HttpResponse2<FansChargeListEntity>> getGuardChargeList(int anchor_id) {
        int tool_type = 1;
        return requestChargeList("guard", tool_type, anchor_id);
    }

    /**
     * The three list getters differ only in the pair passed here: fans_club with 1, fans_club with
     * 2, and guard with 1. For example, getGuardChargeList(42) sends req_type=guard, tool_type=1,
     * anchor_id=42.
     */
    private static Observable<HttpResponse2<FansChargeListEntity>> requestChargeList(String req_type, int tool_type, int anchor_id) {
        FansChargeListParam param = new FansChargeListParam();
        param.req_type = req_type;
        param.tool_type = tool_type;
        param.anchor_id = anchor_id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansChargeListEntity.class), null, (byte) 0);
    }

    /**
     * Sends only charge_id, alongside the fixed fans_club req_type.
     */
    public static Observable<HttpResponse2<FansChargeDiaBillEntity>> getFansChargeBill(int charge_id) {
        FansBillDiaParam param = new FansBillDiaParam();
        param.charge_id = charge_id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansChargeDiaBillEntity.class), null, (byte) 0);
    }

    /**
     * All four arguments are copied into the param unchanged; a coupon_id of 0 is sent like any
     * other number.
     */
    public static Observable<HttpResponse2<FansChargeDiaBuyEntity>> buyFansChargeDia(int charge_id, String bill_id, long anchor_id, int coupon_id) {
        FansBuyDiaParam param = new FansBuyDiaParam();
        param.charge_id = charge_id;
        param.bill_id = bill_id;
        param.anchor_id = anchor_id;
        param.coupon_id = coupon_id;

        return HttpRequester.requestGet(param, new HttpResponse2<>(FansChargeDiaBuyEntity.class), null, (byte) 0);
    }

    /**
     * Only this variant sets wx_sign to "1" and extend_act. All three payment helpers set channel
     * to 0.
     */
    public static Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(
            int charge_id, String manner, String extend_act, String extend_data) {
        PaymentCreateParam param = new PaymentCreateParam();
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        param.wx_sign = "1";
        param.extend_act = extend_act;
        param.extend_data = extend_data;
        return HttpRequester.requestPost(param, new HttpResponse2<>(WxPaymentCreateModel.class), null, (byte) 0);
    }

    /**
     * createPayment and createJdPayment build identical params and differ only in the model the
     * response is parsed into.
     */
    public static Observable<HttpResponse2<PaymentCreateModel>> createPayment(
            int charge_id, String manner, String extend_data) {
        PaymentCreateParam param = new PaymentCreateParam();
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        param.extend_data = extend_data;
        return HttpRequester.requestPost(param, new HttpResponse2<>(PaymentCreateModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<PaymentJdCreateModel>> createJdPayment(
            int charge_id, String manner, String extend_data) {
        PaymentCreateParam param = new PaymentCreateParam();
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        param.extend_data = extend_data;
        return HttpRequester.requestPost(param, new HttpResponse2<>(PaymentJdCreateModel.class), null, (byte) 0);
    }
}
