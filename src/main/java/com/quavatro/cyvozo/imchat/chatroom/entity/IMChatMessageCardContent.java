/*
 * Describes a card message with type, title, text, link, image size and colours. parse builds one
 * from a JSON string through JsonUtils, and getContent picks the first non-empty of two strings.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class IMChatMessageCardContent implements ProguardKeep {

    public int type;
    public String title;
    public String text;
    public String url;    //CardURL
    public String content;
    public String tip;
    public String img_url;
    public int img_w;
    public int img_h;
    public String title_color; // #FFFFFF
    public String text_color; // #FFFFFF

    /**
     * Picture layout codes, declared as short while the type field is an int.
     */
    public static final short NO_PIC             = 0;
    public static final short FLOAT_LEFT_PIC     = 1;
    public static final short FLOAT_TOP_PIC      = 2;
    public static final short FLOAT_SEND_PIC     = 3;
    public static final short CENTER_BIG_CARD_PIC = 4;   //图片背景卡片

    public static IMChatMessageCardContent parse(String card) {
        return JsonUtils.fromJson(card, IMChatMessageCardContent.class);
    }

    /**
     * Falls back from content to text, then to an empty string, so it never returns null; for
     * example ("", "hi") gives "hi" and (null, null) gives "".
     */
    public static String getContent(String content, String text) {
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else if (!TextUtils.isEmpty(text)) {
            return text;
        } else {
            return "";
        }
    }
}
