/*
 * One colored text piece of a message body, with an optional list of gradient background colors.
 */
package com.quavatro.cyvozo.business.room.entity;

import java.util.ArrayList;

public class PublicMessageContentSegment {

    /**
     * 消息中textView的数据
     */
    public String text = null;

    /**
     * 消息中textView的数据对应的字体颜色
     */
    public int textColor = 0;

    /**
     * 消息中textView的数据类型
     */
    public int type = 0;

    //背景颜色
    public ArrayList<String> bg_gradual = null;



    /**
     * type stays 0, which equals MessageContentSegmentType.normal, and bg_gradual stays null.
     */
    public PublicMessageContentSegment(String text,int textColor){
        this.text = text;
        this.textColor = textColor;
    }

    public PublicMessageContentSegment(){}

    public static class MessageContentSegmentType {
        public static final int normal = 0;
    }

    /**
     * Prints only text and textColor, with the color quoted; type and bg_gradual are left out.
     */
    @Override
    public String toString() {
        return "PublicMessageContentSegment{" +
                "text='" + text + '\'' +
                ", textColor='" + textColor + '\'' +
                '}';
    }
}
