package com.quavatro.cyvozo.sharecomponent.newshare.item;

/**
 * One action of the share dialog's second row (copy the link, save, delete, report...). The
 * action code says which; the dialog hands the clicked item to its listener, which asks the
 * is* methods what to do. A channel item can be selected (toggled by a click).
 */
public class ShareActionItem {

    public static final int COPY_LINK = 1;
    public static final int TEMPLATE = 2;
    public static final int SAVE_MEDIA = 3;
    public static final int SAVE_SHARE_IMAGE = 4;
    public static final int DELETE = 5;
    public static final int REPORT = 6;
    public static final int FOLLOW = 7;
    public static final int COOPERATE = 8;
    public static final int AGGREGATE = 9;
    public static final int TOP = 10;
    public static final int CANCEL = 11;

    public final int action;
    public final int name;
    public final int icon;
    private boolean selected;

    public ShareActionItem(int action, int name, int icon) {
        this.action = action;
        this.name = name;
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCopyLink() {
        return action == COPY_LINK;
    }

    public boolean isTemplate() {
        return action == TEMPLATE;
    }

    public boolean isSaveMedia() {
        return action == SAVE_MEDIA;
    }

    public boolean isSaveShareImage() {
        return action == SAVE_SHARE_IMAGE;
    }

    public boolean isDelete() {
        return action == DELETE;
    }

    public boolean isReport() {
        return action == REPORT;
    }

    public boolean isFollow() {
        return action == FOLLOW;
    }

    public boolean isCooperate() {
        return action == COOPERATE;
    }

    public boolean isAggregate() {
        return action == AGGREGATE;
    }

    public boolean isTop() {
        return action == TOP;
    }

    public boolean isCancel() {
        return action == CANCEL;
    }
}
