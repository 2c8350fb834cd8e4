/*
 * Parses the fans club achievement reply from GuardNetManager.requestAchievement. Its data holds
 * the answer-king and most-answered-convene blocks, a say_to_you message, rank_list as plain
 * strings, and a list of achievement gift items.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class AchievementEntity extends BaseModel {
    public AchievementDataEntity data;

    public static class AchievementDataEntity implements ProguardKeep {
        public AchievementRespondKindEntity answer_king_info;
        public AchievementRespondMostEntity most_answer_convene_info;
        public String say_to_you;
        public String [] rank_list;
        public List<AchievementGiftItemEntity> achievement_list;

    }

    public static class AchievementRespondKindEntity implements ProguardKeep {
        public String nick;
        /**
         * Answer counts arrive as strings, not numbers, both here and in
         * AchievementRespondMostEntity.
         */
        public String answer_number;
    }
    public static class AchievementRespondMostEntity implements ProguardKeep {
        public String title;
        public String answer_number;
    }

    public static class AchievementGiftItemEntity implements ProguardKeep {

        public String name;
        public int num;
        public String icon_url;
        public String unit;
    }
}
