/*
 * Keeps one eagerly created, shared cache of ranking medal entities keyed by user uid, which
 * addMedals fills, getMedals reads in bulk and clear empties.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * PK 排行榜单的勋章缓存
 */
public class PkMedalCache {
    private static PkMedalCache instance = new PkMedalCache();

    /**
     * 按用户 uid 缓存的勋章信息
     */
    private LinkedHashMap<Integer, PKRankingMedalEntity> medalsByUid = new LinkedHashMap<>();

    public int medalCount = 0;

    public int medalTotal = 0;

    public static PkMedalCache getInstance() {
        return instance;
    }

    /**
     * 将勋章信息添加到缓存
     */
    public void addMedals(List<PKRankingMedalEntity> entities) {
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                PKRankingMedalEntity entity = entities.get(i);
                // A uid already present is overwritten by the newer entity but keeps its original
                // insertion position in the LinkedHashMap.
                medalsByUid.put(entity.getUid(), entity);
            }
        }
    }

    /**
     * 根据用户 uid 返回勋章信息
     */
    public List<PKRankingMedalEntity> getMedals(int... uids) {
        List<PKRankingMedalEntity> list = new ArrayList<>();
        // Results follow the order of the uids passed, not insertion order; missing uids are
        // skipped and repeated uids give repeated entries, so getMedals(5, 9, 5) with only 5
        // cached returns two entries.
        for (int uid : uids) {
            if (medalsByUid.containsKey(uid)) {
                list.add(medalsByUid.get(uid));
            }
        }
        return list;
    }

    /**
     * 清空缓存
     */
    public void clear() {
        medalCount = 0;
        medalsByUid.clear();
    }
}
