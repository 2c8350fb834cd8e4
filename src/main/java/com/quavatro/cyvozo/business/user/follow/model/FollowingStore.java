package com.quavatro.cyvozo.business.user.follow.model;

import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.List;

/**
 * 关注数据接口
 */
public interface FollowingStore {
    /**
     * 关注列表总数
     * @return int
     */
    int count();

    /**
     * 搜索关注列表结果
     *
     * @param key 关键词
     * @param from 开始位置
     * @param size 每页显示个数
     * @return List<UserFollowingOrFanModel>
     */
    List<UserFollowingOrFanModel> search(String key, int from, int size);

    /**
     * 删除指定关注数据
     * @param id uid
     * @return boolean
     */
    boolean deleteById(int id);

    /**
     * 插入指定关注数据
     *
     * @param value 关注信息
     * @return boolean
     */
    boolean insert(UserFollowingOrFanModel value);

    /**
     * 插入多个关注数据
     *
     * @param users 关注列表
     * @return boolean
     */
    boolean insertAll(List<UserFollowingOrFanModel> users);

    /**
     * 清空关注列表
     */
    void clear();

    /**
     * 是否存在指定关注用户
     *
     * @param uid 指定用户id
     * @return boolean
     */
    boolean exists(int uid);

}
