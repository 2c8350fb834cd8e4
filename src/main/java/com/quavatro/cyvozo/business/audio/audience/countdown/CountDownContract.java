/*
 * Defines the callback a countdown source uses to report its model, state changes, seconds
 * remaining and completion, plus two failure hooks.
 */
package com.quavatro.cyvozo.business.audio.audience.countdown;

import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownModel;

/**
 * 倒计时控制接口.
 */
public interface CountDownContract {

    interface CountDownCallback {
        /**
         * 获取了倒计时Model
         *
         * @param model 倒计时model
         */
        void onModelLoaded(SocialCountDownModel model);

        /**
         * The failure hooks default to doing nothing, so an implementer overrides only the ones it
         * needs.
         */
        default void onActionListFailed() {
        }

        default void onActionSetFailed(int action) {
        }

        /**
         * 倒计时状态改变过
         *
         * @param state 倒计时状态
         */
        void onStateChanged(int state);

        /**
         * 倒计时剩余时间改变
         *
         * @param time 剩余多少秒
         */
        void onSecondsLeft(int time);

        /**
         * 倒计时结束
         */
        void onFinish();
    }

}
