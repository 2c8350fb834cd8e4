package com.quavatro.cyvozo.business.room.entity;

/**
 * The host's tool panel in a room (beauty, mirror, flash, mute, the business tools...).
 */
public class CreatorFunctionalCenterModel {

    /**
     * One tool of the panel, or a section title (name only): its id, name and icon (a drawable, or
     * an image address), a switch state for the tools that toggle, a red dot or a count, and the
     * page a business tool opens.
     */
    public static class FunctionalCenterItem {
        private int id;
        private String name;
        private int resId;
        private String img;
        private String url;
        private boolean switchState;
        private boolean haveRedDot;
        private int number;
        /** What a tap on a plugin item does: 0 web dialog, 1 room action, 2 PK, 4 web page, 6 plugin dialog, 7 have-fun url, 8 shop. */
        private int attribute;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isSwitchState() {
            return switchState;
        }

        public void setSwitchState(boolean switchState) {
            this.switchState = switchState;
        }

        public boolean isHaveRedDot() {
            return haveRedDot;
        }

        public void setHaveRedDot(boolean haveRedDot) {
            this.haveRedDot = haveRedDot;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getAttribute() {
            return attribute;
        }

        public void setAttribute(int attribute) {
            this.attribute = attribute;
        }
    }
}
