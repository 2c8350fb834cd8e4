/*
 * Holds one side's state in the match: level and display index, total and level score with the
 * level's score range, weapon and animation resources, the side's member list and its own level
 * table. Every field is public and is filled from outside. toString prints all fields, putting the
 * two lists in quotes as their own toString text.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

public class ClubGvgGameLinkDataModel implements ProguardKeep {
    public int level; //等级
    public int show_level; //显示序号
    public int score_total;//总积分
    public int level_score; //等级积分
    public int level_min; //等级最小分
    public int level_max;//等级最大分
    public int show_weapon;//武器显示
    public String icon; //阵营icon
    public String hurt_cartoon; //阵营受伤动效
    public String cartoon;//阵营动效
    public String weapon_pk;//武器pk动效
    public String weapon_rest;//武器释放动效
    /**
     * Each entry is a ClubGvgGameUserModel, so a member's score and status come from here.
     */
    public ArrayList<ClubGvgGameUserModel> user_list; //阵营人员list
    /**
     * Each entry is a ClubGvgLevelModel giving a level with its minimum and maximum score.
     */
    public List<ClubGvgLevelModel> small_level_conf; //阵营自身等级list

    @Override
    public String toString() {
        return "ClubGvgGameLinkDataModel{" +
                "level=" + level +
                ", show_level=" + show_level +
                ", score_total=" + score_total +
                ", level_score=" + level_score +
                ", level_min=" + level_min +
                ", level_max=" + level_max +
                ", show_weapon=" + show_weapon +
                ", icon='" + icon + '\'' +
                ", hurt_cartoon='" + hurt_cartoon + '\'' +
                ", cartoon='" + cartoon + '\'' +
                ", weapon_pk='" + weapon_pk + '\'' +
                ", weapon_rest='" + weapon_rest + '\'' +
                ", user_list='" + user_list + '\'' +
                ", small_level_conf='" + small_level_conf + '\'' +
                '}';
    }
}
