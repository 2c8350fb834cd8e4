/*
 * Has no fields; posting one signals that the cast picture changed.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.detail;

/**
 * 发射图片变更事件
 */

public class CastPicChangedEvent {
    public  CastPicChangedEvent(){

    }
}
