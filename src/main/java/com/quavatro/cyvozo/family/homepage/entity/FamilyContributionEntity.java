/*
 * Gson model of the contribution response: the family's rank and contribution for this week and
 * last week with a top list of families, a weekly top list of member contributions, and the
 * viewer's own contribution tasks, each a status and a message. getContribution turns a
 * contribution count into a points label in Chinese, switching to units of ten thousand once the
 * value reaches 10000.
 */
package com.quavatro.cyvozo.family.homepage.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class FamilyContributionEntity extends BaseModel implements ProguardKeep{

    @SerializedName("data")
    public ContributionData data;

    public static class ContributionData {

        @SerializedName("family_rank")
        public FamilyRank familyRank;
        @SerializedName("week_contribution_rank")
        public WeekRank weekContributionRank;
        @SerializedName("my_contribution")
        public List<ContributionTask> myContribution;

        public static class ContributionTask {

            @SerializedName("status")
            public int status;
            @SerializedName("message")
            public String message;
        }

        public static class WeekRank {
            @SerializedName("toplist")
            public List<WeekRankEntry> toplist;

            public static class WeekRankEntry {

                @SerializedName("contribution")
                public int contribution;
                @SerializedName("user")
                public UserModel user;
            }
        }

        public static class FamilyRank {

            @SerializedName("last_week_rank")
            public int lastWeekRank;
            @SerializedName("last_week_contribution")
            public int lastWeekContribution;
            @SerializedName("this_week_rank")
            public int thisWeekRank;
            @SerializedName("this_week_contribution")
            public int thisWeekContribution;
            @SerializedName("toplist")
            public List<FamilyRankMember> toplist;

            public static class FamilyRankMember {

                @SerializedName("id")
                public long id;
                @SerializedName("name")
                public String name;
                @SerializedName("contribution")
                public long contribution;
                @SerializedName("avatar")
                public String avatar;
            }
        }
    }

    // Values of 10000 and above are shown in units of ten thousand, truncated to two decimals
    public static String getContribution(long contribution) {
        // Integer division gives zero exactly for values from -9999 to 9999, and these print as
        // the raw number with the points suffix, e.g. 8500 gives 8500分.
        if(contribution / 10000 == 0){
            return contribution + "分";
        }else{
            // The pattern always prints two fraction digits. No leading zero is needed, because
            // this branch only sees values of 10000 or more in magnitude, so the integer part is
            // never empty.
            DecimalFormat df = new DecimalFormat("###################.00");
            // DOWN truncates toward zero instead of rounding, so 123456 becomes 12.3456 and then
            // 12.34, never 12.35.
            df.setRoundingMode(RoundingMode.DOWN);
            // Dividing by a double keeps the fraction that long division would drop.
            double _contribution = contribution / 10000.0;
            return df.format(_contribution) + "万分";
        }
    }
}
