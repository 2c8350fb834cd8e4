/*
 * A snapshot of the whole match: status and winner codes, the streak flag with its countdown, the
 * punishment countdown, icon and text, both sides' ClubGvgGameLinkDataModel, a start and end time,
 * host info, a gift id and each side's level. status and winner start at 0, which their comments
 * define as none. toString prints only the fields from status to right and leaves out the times,
 * host_info, gift_id and the two levels.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ClubGvgGameStateModel extends BaseModel implements ProguardKeep {
    public int status=0; //状态: 0：无状态, 1：对战中, 2：惩罚中
    public int winner=0;//哪一方赢了，1左，2右
    public int is_continue; //是否还在连胜
    public int countdown; //继续连胜倒计时
    public int punish_countdown; //惩罚倒计时
    public String punish_icon; //惩罚icon
    public String punish_text;//惩罚文案
    public ClubGvgGameLinkDataModel left;//左方
    public ClubGvgGameLinkDataModel right;//右方
    public long start_time;
    public long end_time;
    /**
     * host_info is a ClubGvgGameUserModel, the same type as the per-side members.
     */
    public ClubGvgGameUserModel host_info;
    public int gift_id;
    public int left_level;
    public int right_level;

    @Override
    public String toString() {
        return "ClubGvgGameStateModel{" +
                "status=" + status +
                ", winner=" + winner +
                ", is_continue=" + is_continue +
                ", countdown=" + countdown +
                ", punish_countdown=" + punish_countdown +
                ", punish_icon='" + punish_icon + '\'' +
                ", punish_text='" + punish_text + '\'' +
                ", left='" + left + '\'' +
                ", right='" + right + '\'' +
                '}';
    }
}
