package com.quavatro.cyvozo.business.recommend.model;

import java.util.HashMap;

public class RecommendRepository {
    private static RecommendRepository instance;
    private static HashMap<String, HomeHallRecManager> homeRecManagers = new HashMap<>();

    /**
     * One manager per key: the first call for a key makes it, later calls with that key return it.
     */
    public HomeHallRecManager getHomeRecManager(String key){
        HomeHallRecManager homeRecManager = homeRecManagers.get(key);
        if (homeRecManager == null){
            homeRecManager = new HomeHallRecManager(key);
            homeRecManagers.put(key, homeRecManager);
        }
        return homeRecManager;
    }

    private RecommendRepository() {
    }

    /**
     * Lazy creation without locking.
     */
    public static RecommendRepository getInstance() {
        if (instance == null){
            instance = new RecommendRepository();
        }
        return  instance;
    }

}
