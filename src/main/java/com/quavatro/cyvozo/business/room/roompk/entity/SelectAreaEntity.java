package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The PK areas a host may choose from (PkNetManager.fetchSelectArea): the areas, the current
 * ranking's top hosts, the host's winning streak, the notices and the page of past PKs.
 */
public class SelectAreaEntity extends BaseModel {
    private List<AreaBean> area;
    private RankingBean ranking;
    private VictoryBean victory;
    private List<NoticeBean> notice;
    private String record_url;

    public List<AreaBean> getArea() {
        return area;
    }

    public RankingBean getRanking() {
        return ranking;
    }

    public VictoryBean getVictory() {
        return victory;
    }

    public List<NoticeBean> getNotice() {
        return notice;
    }

    public String getRecord_url() {
        return record_url;
    }

    /** One area: its id, kind ("multiple", "invitingFriends_interact"...), name, how many play, picture and page. */
    public static class AreaBean implements Serializable {
        private int id;
        private String type;
        private String name;
        private int num;
        private String background;
        private String h5_url;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public String getBackground() {
            return background;
        }

        public String getH5_url() {
            return h5_url;
        }
    }

    /** The ranking's top hosts. */
    public static class RankingBean {
        private List<TopBean> top;

        public List<TopBean> getTop() {
            return top;
        }

        public static class TopBean {
            private String portrait;

            public String getPortrait() {
                return portrait;
            }
        }
    }

    /** The host's winning streak, the wins the next stage needs, and the tips about it. */
    public static class VictoryBean {
        private int winning_streak;
        private int next_stage;
        private String tip;
        private String reward_tip;

        public int getWinning_streak() {
            return winning_streak;
        }

        public int getNext_stage() {
            return next_stage;
        }

        public String getTip() {
            return tip;
        }

        public String getReward_tip() {
            return reward_tip;
        }
    }

    /** A notice: its version (a newer one is shown once) and its page. */
    public static class NoticeBean {
        private int version;
        private String url;

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
