package com.quavatro.cyvozo.business.main.notification.entity;

import java.io.Serializable;

/** One row of the feed notification table: a notice of one type about one feed, with its last sender. */
public class DynamicNotifyDaoModel implements Serializable {

    private String id;
    private long feed_id;
    private String feed_text;
    private int feed_type;
    private String feed_cover;
    private String notify_type;
    private int total_count;
    private int read_count;
    private long update_time;
    private String last_text;
    private int last_user_gender;
    private long last_user_id;
    private int last_user_level;
    private String last_user_location;
    private String last_user_nick;
    private String last_user_portrait;
    private String link;
    /** The comment a comment, reply or comment-like notice is about (not stored in the table). */
    private String comment_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_text() {
        return feed_text;
    }

    public void setFeed_text(String feed_text) {
        this.feed_text = feed_text;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_cover() {
        return feed_cover;
    }

    public void setFeed_cover(String feed_cover) {
        this.feed_cover = feed_cover;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getLast_text() {
        return last_text;
    }

    public void setLast_text(String last_text) {
        this.last_text = last_text;
    }

    public int getLast_user_gender() {
        return last_user_gender;
    }

    public void setLast_user_gender(int last_user_gender) {
        this.last_user_gender = last_user_gender;
    }

    public long getLast_user_id() {
        return last_user_id;
    }

    public void setLast_user_id(long last_user_id) {
        this.last_user_id = last_user_id;
    }

    public int getLast_user_level() {
        return last_user_level;
    }

    public void setLast_user_level(int last_user_level) {
        this.last_user_level = last_user_level;
    }

    public String getLast_user_location() {
        return last_user_location;
    }

    public void setLast_user_location(String last_user_location) {
        this.last_user_location = last_user_location;
    }

    public String getLast_user_nick() {
        return last_user_nick;
    }

    public void setLast_user_nick(String last_user_nick) {
        this.last_user_nick = last_user_nick;
    }

    public String getLast_user_portrait() {
        return last_user_portrait;
    }

    public void setLast_user_portrait(String last_user_portrait) {
        this.last_user_portrait = last_user_portrait;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCommentId() {
        return comment_id;
    }

    public void setCommentId(String comment_id) {
        this.comment_id = comment_id;
    }
}
