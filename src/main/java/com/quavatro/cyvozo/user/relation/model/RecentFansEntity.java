package com.quavatro.cyvozo.user.relation.model;

/**
 * 仅请求粉丝页面的数据
 */
public class RecentFansEntity extends UserRelationshipEntity{

}
