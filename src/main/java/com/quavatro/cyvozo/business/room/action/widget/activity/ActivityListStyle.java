package com.quavatro.cyvozo.business.room.action.widget.activity;

/**
 * Colours of the routine activity rows. -1 means "not set": the row keeps its layout's colour.
 */
public class ActivityListStyle {

    private final int nameColor;
    private final int tipColor;
    private final int dynamicMsgColor;
    private final int countDownLabelColor;
    private final int countDownColor;
    private final int containerColor;
    private final int lineColor;
    private final int arrowColor;

    private ActivityListStyle(Builder b) {
        this.nameColor = b.titleColor;
        this.tipColor = b.subtitleColor;
        this.dynamicMsgColor = b.descColor;
        this.countDownLabelColor = b.hintColor;
        this.countDownColor = b.selectedColor;
        this.containerColor = b.containerColor;
        this.lineColor = b.dividerColor;
        this.arrowColor = b.tagColor;
    }

    public int getNameColor() {
        return nameColor;
    }

    public int getTipColor() {
        return tipColor;
    }

    public int getDynamicMsgColor() {
        return dynamicMsgColor;
    }

    public int getCountDownLabelColor() {
        return countDownLabelColor;
    }

    public int getCountDownColor() {
        return countDownColor;
    }

    public int getContainerColor() {
        return containerColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public static class Builder {
        private int titleColor = -1;
        private int subtitleColor = -1;
        private int dividerColor = -1;
        private int tagColor = -1;
        private int selectedColor = -1;
        private int hintColor = -1;
        private int descColor = -1;
        private int containerColor = -1;

        /** Activity name. */
        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /** The tip under the name. */
        public Builder setSubtitleColor(int color) {
            this.subtitleColor = color;
            return this;
        }

        /** The line under each row. */
        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        /** The row's arrow. */
        public Builder setTagColor(int color) {
            this.tagColor = color;
            return this;
        }

        /** The running countdown. */
        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        /** The countdown's label. */
        public Builder setHintColor(int color) {
            this.hintColor = color;
            return this;
        }

        /** The activity's latest message. */
        public Builder setDescColor(int color) {
            this.descColor = color;
            return this;
        }

        public ActivityListStyle build() {
            return new ActivityListStyle(this);
        }
    }
}
