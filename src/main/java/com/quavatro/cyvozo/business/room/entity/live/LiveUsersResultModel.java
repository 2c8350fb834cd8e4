/*
 * Plain field holder for an audience list response: several counts, a user list, a separate
 * nobility list, a preformatted real_total string and a statement text.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能/作用：直播间的观众列表的数据
 * 
 */
public class LiveUsersResultModel extends BaseModel {

	public int grand_num;

	public int total;

	public int real;

	public String real_total;//总计,格式为 当前人数 + "/" + 总人数,格式为%d/%d

	public ArrayList<UserModel> users;

	public List<UserModel> nobility_list;//贵族

	public String statement;  //提示语句
}
