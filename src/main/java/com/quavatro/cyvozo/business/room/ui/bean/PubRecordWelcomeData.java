/*
 * Holds the title, subtitle, button text and image URL of a welcome prompt, a nested action with
 * type, link and text, and a related event.
 */
package com.quavatro.cyvozo.business.room.ui.bean;

import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;

public class PubRecordWelcomeData {
    public String title;
    public String subtitle;
    public String buttonText;
    public String imageUrl;

    public PubRecordWelMsgEvent event;
    public WelcomeAction action;

    public static class WelcomeAction{
        public int type;
        public String link;
        public String text;
    }

}
