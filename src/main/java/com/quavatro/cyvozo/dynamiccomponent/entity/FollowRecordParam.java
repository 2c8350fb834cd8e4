/*
 * Recording parameters for following an existing feed. To the RecordParam fields it adds root and
 * parent feed ids, the root author's uid and name, background music, and local paths for the music
 * and the video.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

public class FollowRecordParam extends RecordParam {
    public DynamicMusicEntity bgm;
    public String feed_parent_id;
    public String feed_root_id;
    public String musicPath;
    public int root_uid;
    public String root_u_name;
    public String videoPath;

    /**
     * Stores each argument unchanged; none of them is checked for null.
     */
    public FollowRecordParam(String feed_root_id, String feed_parent_id, int root_uid, String root_u_name, DynamicMusicEntity bgm, String musicPath, String videoPath) {
        this.feed_root_id = feed_root_id;
        this.feed_parent_id = feed_parent_id;
        this.root_uid = root_uid;
        this.root_u_name = root_u_name;
        this.bgm = bgm;
        this.musicPath = musicPath;
        this.videoPath = videoPath;
    }
}
