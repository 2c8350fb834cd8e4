package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The hall's top news: a background, a "more" link and the news items.
 */
public class TopNewsEntity extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements ProguardKeep, Serializable {
        private String background;
        private String url;
        private List<ListBean> list;

        public String getBackground() {
            return background;
        }

        public String getUrl() {
            return url;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements ProguardKeep, Serializable {
            private int id;
            private String title;
            private String source_url;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSource_url() {
                return source_url;
            }
        }
    }
}
