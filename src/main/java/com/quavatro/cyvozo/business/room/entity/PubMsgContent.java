/*
 * Voice message content: audio address, duration, thumbs count and a played flag that starts
 * false.
 */
package com.quavatro.cyvozo.business.room.entity;

public class PubMsgContent {
    public String voice_url;//语音留言地址
    public int voice_duration;//语音长度
    public int thumbs_num;   //点赞数
    public boolean hasPlay = false;
}
