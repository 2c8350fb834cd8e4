package com.quavatro.cyvozo.business.recommend.model;

public class RecommendRepository {
    private static RecommendRepository instance;
    private static HomeHallRecManager homeRecManager;

    /**
     * The key is used only on the first call; later calls return the same manager whatever key is
     * passed.
     */
    public HomeHallRecManager getHomeRecManager(String key){
        if (homeRecManager == null){
            homeRecManager = new HomeHallRecManager(key);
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
