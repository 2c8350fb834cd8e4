package com.quavatro.cyvozo.business.room.proxy.floattingwindow.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;
import java.util.Objects;

/**
 * The floating windows a room shows over its video (RoomNetManager.fetchFloatingWindow): whether
 * to show them, the user they are for (0: anyone) and one item per window.
 */
public class FloatingWindowResultModel extends BaseModel {
    public int uid;
    public boolean show;
    public List<ListItem> list;

    /** One window: its picture (or gif) and size, its lines of text and the page it opens. */
    public static class ListItem {
        public String bk_img;
        public String gif;
        public int bk_width;
        public int base_width;
        public List<String> text;
        public String text_colour;
        public String href;
        public String href_title;
        public Extension extension;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ListItem)) {
                return false;
            }
            ListItem item = (ListItem) o;
            return bk_width == item.bk_width && base_width == item.base_width
                    && Objects.equals(bk_img, item.bk_img) && Objects.equals(gif, item.gif)
                    && Objects.equals(text, item.text) && Objects.equals(text_colour, item.text_colour)
                    && Objects.equals(href, item.href) && Objects.equals(href_title, item.href_title)
                    && Objects.equals(extension, item.extension);
        }

        @Override
        public int hashCode() {
            return Objects.hash(bk_img, gif, bk_width, base_width, text, text_colour, href, href_title, extension);
        }
    }

    /** A window's progress bar (type 1): how far of how much, with its text. */
    public static class Extension {
        public int type;
        public int progress;
        public int max;
        public String text;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Extension)) {
                return false;
            }
            Extension e = (Extension) o;
            return type == e.type && progress == e.progress && max == e.max && Objects.equals(text, e.text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, progress, max, text);
        }
    }

    /** The same windows for the same user: nothing to show anew. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloatingWindowResultModel)) {
            return false;
        }
        FloatingWindowResultModel m = (FloatingWindowResultModel) o;
        return uid == m.uid && show == m.show && Objects.equals(list, m.list);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, show, list);
    }
}
