package com.quavatro.cyvozo.business.shortvideo.senseme.bean;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The "senseme_license" config: where the beauty effects' licence file for Android is fetched
 * from (data.android.url).
 */
public class SensemeBean extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public static class AndroidBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
