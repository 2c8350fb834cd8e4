/*
 * Keeps up to five recently mentioned users, newest first, as JSON under the preference key
 * "dynamic_at_friend_sp". Each call reads the stored list, puts the new mentions first, adds older
 * entries whose id is not already present, and writes the merged list back.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AtFriendCacheHelper {


    /**
     * 缓存最近@好友
     *
     * @param newAtFriends 最新的@好友，最多缓存5个
     */
    public static void  cacheRecentAtFriends(List<UserModel> newAtFriends) {
        // A null or empty list leaves the stored cache unchanged.
        if (CollectionUtils.isEmpty(newAtFriends)) {
            return;
        }
        //获取sp中缓存的好友数据
        String cacheData = PreferenceStore.of("dynamic_at_friend_sp", (String) null).get();
        ArrayList<UserModel> oldFriends = (ArrayList<UserModel>) JsonUtils.parseList(cacheData, UserModel.class);
        //新缓存的用户
        ArrayList<UserModel> crtFriends = new ArrayList<>();

        //长度小于5个，则全量增加最新的
        if (newAtFriends.size() < 5) {
            crtFriends.addAll(newAtFriends);

            //如果有旧的缓存，只取其中最上面几个，填充到当前列表中
            if (!CollectionUtils.isEmpty(oldFriends)) {
                //每次将最新的置顶，将最老的加到最后
                for (UserModel oldFriend : oldFriends) {
                    // Example: new [A,B] and stored [B,C,D,E,F] give [A,B,C,D,E]. B is skipped by
                    // the id check, and the loop stops once five entries exist.
                    if (crtFriends.size() == 5) {
                        break;
                    }

                    //已在当前列表中的自动过滤掉
                    boolean beContain = true;
                    // beContain stays true unless an entry with the same id is already listed, so
                    // only users not yet present are appended.
                    for (UserModel cfFriend : crtFriends) {
                        if (cfFriend.id == oldFriend.id) {
                            beContain = false;
                            break;
                        }
                    }
                    if (beContain) {
                        crtFriends.add(oldFriend);
                    }
                }
            }
        } else {
            //长度不小于5个，则只取@的前5个人员
            for (int i = 0; i < 5; i++) {
                crtFriends.add(newAtFriends.get(i));
            }
        }

        //将当前@的人员序列化之后重新缓存到sp中
        PreferenceStore.of("dynamic_at_friend_sp", (String) null).set(JsonUtils.toJson(crtFriends));
    }


}
