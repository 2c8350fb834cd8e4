/*
 * Defines how the call screen and its presenter talk to each other. The view reports taps through
 * CallControlListener, which it receives through setPresenter. The presenter drives the view
 * through CallView, switching between the outgoing, incoming and talking pages and pushing the
 * duration, the toggle states and media URLs.
 */
package com.quavatro.cyvozo.imchat.call;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface CallContract {

    interface CallControlListener{//event
        /**
         * 点击接听，跳转对话
         */

        void onAnswerClick();

        void onSpeakerClick();

        void onMuteClick();

        /**
         * 点击挂断
         */
        void onHangUpClick();

        void onRetractClick();
    }

    interface CallView {//view
        /**
         * 展示等待页
         */
        void showCallOutPage(UserModel user);

        void showConnected();

        /**
         * 展示呼入页
         */
        void showCallInPage(UserModel user);

        void setSpeakerEnabled(boolean enable);

        /**
         * 接通后显示对方信息
         */
        void showTalkPage(UserModel user);

        void setMuteEnabled(boolean enable);

        /**
         * 显示通话时间
         */
        void showDuration(String duration);

        Context getContext();

        /**
         * Called from the presenter's constructor, so the view can send its button taps back to
         * it.
         */
        void setPresenter(CallControlListener listener);

        void setBg(String imgUrl);

        void setWaitAnimation(String url);

        void setWaitAnswerAnimation(String url);
    }
}
