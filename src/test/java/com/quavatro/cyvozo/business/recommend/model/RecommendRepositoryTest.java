package com.quavatro.cyvozo.business.recommend.model;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The hall's recommend lists keep their cards and counters in a manager per channel: each channel
 * gets its own, and a channel asked again gets the one it had.
 */
public class RecommendRepositoryTest {
    @Test
    public void eachChannelKeepsItsOwnManager() {
        RecommendRepository repository = RecommendRepository.getInstance();

        HomeHallRecManager hot = repository.getHomeRecManager("hot-channel");
        HomeHallRecManager game = repository.getHomeRecManager("game-channel");

        assertNotSame(hot, game);
        assertSame(hot, repository.getHomeRecManager("hot-channel"));
    }
}
