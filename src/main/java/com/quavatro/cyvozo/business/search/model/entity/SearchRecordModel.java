/*
 * One replay record in star search results: id, image, name, city, viewer count and creator, plus
 * stream, record, business and share addresses and an integer creation time.
 */
package com.quavatro.cyvozo.business.search.model.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 搜索明星直播间回放视频对象
 */
public class SearchRecordModel extends BaseModel {

        public String id;
        public String image;
        public String name;
        public int source;
        public String city;
        public int online_users;
        public UserModel creator;
        public String stream_addr;
        public String record_url;
        public String buz_url;
        public String share_addr;
        public int create_time;

    }
