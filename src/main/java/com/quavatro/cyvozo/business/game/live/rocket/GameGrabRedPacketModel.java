/*
 * Reply data for grabbing a treasure box: popup text, a flag for whether a box was grabbed, and a
 * bottom toast, on top of BaseModel.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 
 * 抢宝箱的回调
 *
 */
public class GameGrabRedPacketModel extends BaseModel {
    
    private static final long serialVersionUID = 1L;
    
    public String content;    //弹出提示的内容
    public int flag;          //是否抢到宝箱
    public String toast;      //底部提示
}
