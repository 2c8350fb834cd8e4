/*
 * Carries a sticker card together with a source flag. It is built from a JSON message, from a
 * ready StickerBean, or empty. The JSON constructor fills a StickerBean and its optional
 * CoordinateBean with opt* reads, and CreateByInfoBean copies a StickerListModel info bean into a
 * StickerBean. The isFromNativeDailog flag is set only through the two-argument constructor or its
 * setter. Readers of getSticker must handle null, because the JSON path can leave it unset.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.bean.model.StickerListModel;

import org.json.JSONObject;

/**
 * TCP
 */

public class LivePlayPasteCardEvent {

    /**
     * The JSON constructor never reads tp, so it stays null unless setTp is called.
     */
    private String tp;
    private StickerBean sticker;
    private boolean isFromNativeDailog;

    public LivePlayPasteCardEvent() {}

    /**
     * optJSONObject returns null when "sticker" is absent, which leaves sticker null. A
     * sticker without uid leaves sticker null.
     */
    public LivePlayPasteCardEvent(JSONObject jsonObject){
        JSONObject jsonSticker = jsonObject.optJSONObject("sticker");
        // uid is tested with isNull, so a uid key holding JSON null also counts as absent.
        if (jsonSticker != null && !jsonSticker.isNull("uid")) {
            StickerBean stickerBean = new StickerBean();
            // The opt* reads never throw. A missing key gives 0 for ints and "" for strings, not
            // null.
            stickerBean.uid = jsonSticker.optInt("uid");
            stickerBean.sticker_id = jsonSticker.optInt("sticker_id");
            stickerBean.type = jsonSticker.optString("type");
            stickerBean.sub_type = jsonSticker.optString("sub_type");
            stickerBean.url = jsonSticker.optString("url");
            stickerBean.title = jsonSticker.optString("title");
            stickerBean.thum_url = jsonSticker.optString("thum_url");
            stickerBean.content = jsonSticker.optString("content");
            stickerBean.jump_url = jsonSticker.optString("jump_url");

            // A missing "coordinate" leaves the coordinate null, so the card is shown centred.
            // optDouble yields NaN for missing margins.
            JSONObject jsonCoordinate = jsonSticker.optJSONObject("coordinate");
            if (jsonCoordinate != null) {
                StickerBean.CoordinateBean coordinateBean = new StickerBean.CoordinateBean();
                coordinateBean.margin_x = (float) jsonCoordinate.optDouble("margin_x");
                coordinateBean.margin_y = (float) jsonCoordinate.optDouble("margin_y");
                // A missing align reads as 0, which replaces the -1 the field otherwise starts
                // with.
                coordinateBean.align = jsonCoordinate.optInt("align");
                stickerBean.coordinate = coordinateBean;
            }

            sticker = stickerBean;
        }
    }

    /**
     * Stores the sticker as given, which may be null, and leaves tp null.
     */
    public LivePlayPasteCardEvent(StickerBean sticker, boolean isFromNativeDailog){
        this.sticker = sticker;
        this.isFromNativeDailog = isFromNativeDailog;
    }
    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public StickerBean getSticker() {
        return sticker;
    }

    public void setSticker(StickerBean sticker) {
        this.sticker = sticker;
    }

    public boolean isFromNativeDailog() {
        return isFromNativeDailog;
    }

    public void setFromNativeDailog(boolean fromNativeDailog) {
        isFromNativeDailog = fromNativeDailog;
    }

    /**
     * Sticker data with private fields. uid is set only by the outer JSON constructor or setUid,
     * so the nine-argument constructor leaves it 0.
     */
    public static class StickerBean {

        private int uid;
        private int sticker_id;
        private String type;
        private String sub_type;
        private String url;
        private String title;
        private String thum_url;
        private String content;
        private String jump_url;
        private CoordinateBean coordinate;

        public StickerBean(){}

        /**
         * Arguments do not follow field order: title comes before url, and jumpUrl comes last.
         * Positional calls must follow this signature.
         */
        public StickerBean(int sticker_id, String type, String sub_type, String title, String url, String thum_url, String content, CoordinateBean coordinate,String jumpUrl) {
            this.sticker_id = sticker_id;
            this.type = type;
            this.sub_type = sub_type;
            this.title = title;
            this.url = url;
            this.thum_url = thum_url;
            this.content = content;
            this.coordinate = coordinate;
            this.jump_url = jumpUrl;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getSticker_id() {
            return sticker_id;
        }

        public void setSticker_id(int sticker_id) {
            this.sticker_id = sticker_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSub_type() {
            return sub_type;
        }

        public void setSub_type(String sub_type) {
            this.sub_type = sub_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThum_url() {
            return thum_url;
        }

        public void setThum_url(String thum_url) {
            this.thum_url = thum_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public CoordinateBean getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(CoordinateBean coordinate) {
            this.coordinate = coordinate;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
        public static class CoordinateBean {

            private float margin_x;
            private float margin_y;
            /**
             * align starts at -1 for beans built in code, and the JSON path always overwrites it.
             */
            private int align = -1;

            public float getMargin_x() {
                return margin_x;
            }

            public void setMargin_x(float margin_x) {
                this.margin_x = margin_x;
            }

            public float getMargin_y() {
                return margin_y;
            }

            public void setMargin_y(float margin_y) {
                this.margin_y = margin_y;
            }

            public int getAlign() {
                return align;
            }

            public void setAlign(int align) {
                this.align = align;
            }
        }

        /**
         * Copies the id, type, sub type, url, thumbnail and jump url. uid stays 0, and title,
         * content and coordinate stay null. A null infoBean throws NullPointerException.
         */
        public static StickerBean CreateByInfoBean(StickerListModel.StickerBean.InfoBean infoBean) {

            StickerBean stickerBean = new StickerBean();
            stickerBean.sticker_id = infoBean.stickerId;
            stickerBean.type =infoBean.type;
            stickerBean.sub_type = infoBean.subType;
            stickerBean.url = infoBean.url;
            stickerBean.thum_url = infoBean.thum_url;
            stickerBean.jump_url = infoBean.jump_url;

            return stickerBean;
        }
    }
}
