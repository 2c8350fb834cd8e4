package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * The PK ranking (PkNetManager): its hosts in order, each with their place and winning streak,
 * and the host's own place.
 */
public class RankingEntity extends BaseModel {
    private List<RankBean> rank;
    private OwnBean own;

    public List<RankBean> getRank() {
        return rank;
    }

    public OwnBean getOwn() {
        return own;
    }

    /** One ranked host. */
    public static class RankBean {
        private int rank;
        private int winning_streak;
        private UserInfoBeanX user_info;

        public int getRank() {
            return rank;
        }

        public int getWinning_streak() {
            return winning_streak;
        }

        public UserInfoBeanX getUser_info() {
            return user_info;
        }

        public static class UserInfoBeanX {
            private int id;
            private String nick;
            private String portrait;
            private int gender;
            private int level;

            public int getId() {
                return id;
            }

            public String getNick() {
                return nick;
            }

            public String getPortrait() {
                return portrait;
            }

            public int getGender() {
                return gender;
            }

            public int getLevel() {
                return level;
            }
        }
    }

    /** The host's own place and streak. */
    public static class OwnBean {
        private int rank;
        private int winning_streak;
        private UserInfoBean user_info;

        public int getRank() {
            return rank;
        }

        public int getWinning_streak() {
            return winning_streak;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class UserInfoBean {
            private String nick;
            private String portrait;

            public String getNick() {
                return nick;
            }

            public String getPortrait() {
                return portrait;
            }
        }
    }
}
