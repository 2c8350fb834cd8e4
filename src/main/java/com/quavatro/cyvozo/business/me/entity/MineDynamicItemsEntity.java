/*
 * Response model for a menu configuration tree: data holds body, a list of Sections; each Section
 * holds Items; and each Item has TextInfo title and subtitle plus an optional nested
 * secondary_menu of Items. Every class defines null-tolerant equals and hashCode over all its
 * fields. Two parsed responses can therefore be compared deeply, and equal trees hash equally.
 */
package com.quavatro.cyvozo.business.me.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class MineDynamicItemsEntity extends BaseModel {
    public DataWrapper data;

    /**
     * Two entities are equal when their data trees are equal; two null data fields also count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MineDynamicItemsEntity that = (MineDynamicItemsEntity) o;

        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // A null data field hashes to 0, which keeps hashCode consistent with equals treating two
        // nulls as equal.
        return data != null ? data.hashCode() : 0;
    }

    public static class DataWrapper implements ProguardKeep {
        public List<Section> body;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DataWrapper that = (DataWrapper) o;

            // List.equals compares element by element in order, so the same sections in a
            // different order make the wrappers unequal.
            return body != null ? body.equals(that.body) : that.body == null;

        }

        @Override
        public int hashCode() {
            return body != null ? body.hashCode() : 0;
        }
    }

    /**
     * A group of menu items with an int section value and a description; all three fields take
     * part in equality.
     */
    public static class Section implements ProguardKeep {
        public int section;
        public String desc;
        public List<Item> entities;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Section section1 = (Section) o;

            if (section != section1.section) {
                return false;
            }
            if (desc != null ? !desc.equals(section1.desc) : section1.desc != null) {
                return false;
            }
            return entities != null ? entities.equals(section1.entities) : section1.entities == null;

        }

        @Override
        public int hashCode() {
            // The usual 31-multiplier combination, with a null field adding 0; for example,
            // section 2 with null desc and null entities hashes to 31 * (31 * 2) = 1922.
            int result = section;
            result = 31 * result + (desc != null ? desc.hashCode() : 0);
            result = 31 * result + (entities != null ? entities.hashCode() : 0);
            return result;
        }
    }

    /**
     * A menu entry; since secondary_menu holds further Items, equals and hashCode recurse through
     * every nested level.
     */
    public static class Item implements ProguardKeep {
        public int id;
        public String icon;
        public String url;
        public TextInfo title;
        public TextInfo subtitle;
        public int menu_type;
        public List<Item> secondary_menu;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Item item = (Item) o;

            if (id != item.id) {
                return false;
            }
            if (icon != null ? !icon.equals(item.icon) : item.icon != null) {
                return false;
            }
            if (url != null ? !url.equals(item.url) : item.url != null) {
                return false;
            }
            if (title != null ? !title.equals(item.title) : item.title != null) {
                return false;
            }
            // menu_type and the nested list are checked before subtitle, but all seven fields must
            // match for equality, and hashCode uses the same seven.
            if (menu_type != item.menu_type) {
                return false;
            }
            if (secondary_menu != null ? !secondary_menu.equals(item.secondary_menu) :
                item.secondary_menu != null) {
                return false;
            }
            return subtitle != null ? subtitle.equals(item.subtitle) : item.subtitle == null;

        }

        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + (icon != null ? icon.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
            result = 31 * result + menu_type;
            result = 31 * result + (secondary_menu != null ? secondary_menu.hashCode() : 0);
            return result;
        }
    }

    /**
     * Text with its colour string; both are compared exactly as strings, so two spellings of the
     * same colour count as different.
     */
    public static class TextInfo implements ProguardKeep {
        public String text;
        public String color;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            TextInfo textInfo = (TextInfo) o;

            if (text != null ? !text.equals(textInfo.text) : textInfo.text != null) {
                return false;
            }
            return color != null ? color.equals(textInfo.color) : textInfo.color == null;

        }

        @Override
        public int hashCode() {
            int result = text != null ? text.hashCode() : 0;
            result = 31 * result + (color != null ? color.hashCode() : 0);
            return result;
        }
    }
}
