/*
 * One colored text piece for a message header.
 */
package com.quavatro.cyvozo.business.room.entity;

public class PublicMessageLable {

    /**
     * 消息体头部textView的数据
     */
    public String text = null;

    /**
     * 消息体头部textView的数据对应的字体颜色
     */
    public int textColor = 0;

    public PublicMessageLable(String text,int textColor){
        this.text = text;
        this.textColor = textColor;
    }

    public PublicMessageLable(){}

    /**
     * Prints text quoted and textColor unquoted.
     */
    @Override
    public String toString() {
        return "PublicMessageLable{" +
                "text='" + text + '\'' +
                ", textColor=" + textColor +
                '}';
    }
}
