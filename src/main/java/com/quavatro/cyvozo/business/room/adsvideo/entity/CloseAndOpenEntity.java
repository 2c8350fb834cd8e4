package com.quavatro.cyvozo.business.room.adsvideo.entity;

import java.io.Serializable;

/**
 * A room message ("v_ct") that opens (status 1) or closes an ads video task for the room, with
 * the task it is about.
 */
public class CloseAndOpenEntity implements Serializable {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The task: its id and title, the video, how long it plays (s) and the page it leads to. */
    public static class DataBean implements Serializable {
        private String task_id;
        private int video_time;
        private String task_title;
        private String skip_url;
        private String video_url;

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public int getVideo_time() {
            return video_time;
        }

        public void setVideo_time(int video_time) {
            this.video_time = video_time;
        }

        public String getTask_title() {
            return task_title;
        }

        public void setTask_title(String task_title) {
            this.task_title = task_title;
        }

        public String getSkip_url() {
            return skip_url;
        }

        public void setSkip_url(String skip_url) {
            this.skip_url = skip_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
