/*
 * Declares the view and presenter interfaces of the noble-membership purchase screen. The
 * presenter keeps the level, charge option and pay type from its setters. It reports back through
 * the view's refresh, success, failure, stop-loading and ask-to-pay callbacks.
 */
package com.quavatro.cyvozo.business.lord.join_noble;

import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleInfoEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public interface JoinNobleContract {
    /**
     * The presenter's network subscribers call these on the Android main thread.
     */
    interface JoinNobleView {
        /**
         * 刷新数据
         *
         * @param joinNobleInfoEntity
         */
        void refreshNobleData(JoinNobleInfoEntity joinNobleInfoEntity);

        /**
         * 开通贵族成功
         */
        void joinNobleSuccess(BaseModel model);

        /**
         * 开通贵族失败
         */
        <T> void joinNobleFail(HttpResponse2<T> baseModel);

        /**
         * 停止当前的loading对话框
         */
        void stopLoadingPay();


        // 开通贵族：询问自动续费或者直接开通
        void askPayOrNot();
    }

    /**
     * In the implementation, joinNoble reads the level, charge option and pay type stored through
     * setChargeParams and setPayType, and continuePay reads the pay type.
     */
    interface JoinNoblePresenter {
        /**
         * 请求开通贵族信息
         *
         * @param nobleLevel
         */
        void requestNobleInfo(int nobleLevel);

        /**
         * 设置开通贵族的参数
         *
         * @param nobleLevel
         * @param chargeId
         */
        void setChargeParams(int nobleLevel, int chargeId);

        /**
         * 设置支付类型
         *
         * @param payType
         */
        void setPayType(int payType);

        /**
         * 开通贵族，判断是用什么支付方式
         *
         * @param context
         */
        void joinNoble(Context context, int joinNobleType, boolean useNOS);

        /**
         * 自动续费开通方式
         *
         * @param context
         */
        void continuePay(Context context, int joinLevel);

        /**
         * 京东支付获取结果回调
         *
         * @param requestCode
         * @param resultCode
         * @param data
         */
        void onPayResult(int requestCode, int resultCode, Intent data);
    }
}
