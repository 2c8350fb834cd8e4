package com.quavatro.cyvozo.legacy.business.api.entity.phonebind;

/**
 * 手机号绑定回调接口类
 *
 */
public interface PhoneBindCallbacks {

    // 倒计时回调
    interface CountdownCallback {

        // 开始
        void onStart();

        // 每次调用
        void onTick(int msec);

        // 结束
        void onFinish();
    }

    // 绑定手机状态回调
    interface BindPhoneStateListener {

        // 当绑定手机状态返回的时候
        void onBindPhoneStateResult(BindPhoneEntity entity);

        // 当绑定手机状态失败的时候
        void onBindPhoneStateFail(String msg, int errorCode);
    }

    // 触发手机号点击事件回调
    interface PhoneNumClickListener {

        // 手机号点击事件
        void setPhoneNumClick(boolean isPhoneNumClicked);
    }

    // 绑定手机相关动作回调
    interface PhoneBindActions {

        // 请求验证码
        void requestVerifyCode(String phoneNum);

        // 提交绑定号码
        void submitBindPhone(String imgCode);

        // 请求验证码(带来源)
        void requestVerifyCodeWithType(String phoneNum, int operate_from);

        // 提交绑定号码(带来源)
        void submitBindPhoneWithType(String imgCode, int operate_from);
    }

}
