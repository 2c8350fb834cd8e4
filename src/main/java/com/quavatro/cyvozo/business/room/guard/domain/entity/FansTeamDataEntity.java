/*
 * One page of the fans team list: commanders, the other members in item_list, paging via has_next
 * and offset, total_count, the viewer's fans type and position, and bottom text.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

public class FansTeamDataEntity implements ProguardKeep {
    public ArrayList<FansTeamUserEntity> commander_list; //副团
    public int fans_type; // 粉丝类型 0:普通粉丝：1：守护；2：守护守护，3：守护守护守护
    public boolean has_next; // 是否有下一页
    public int member_status; // 粉丝应该出的位置
    public ArrayList<FansTeamUserEntity> item_list; //团长以外的所有团员
    public String bottom_text; // 底部文字

    /**
     * 团员list榜单的展示偏移量
     */
    public int offset;

    public int total_count;
}
