package com.quavatro.cyvozo.business.room.acco.domain.searchhistory;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The song search keeps its history in the app's preferences: newest first, a repeated word moves
 * to the front, at most ten words.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void repeatedWordMovesToTheFrontAndIsKeptOnce() {
        SearchHistory history = new SearchHistory("acco_search_test_repeat");
        history.addHistory("alpha");
        history.addHistory("bravo");
        history.addHistory("alpha");

        assertEquals(Arrays.asList("alpha", "bravo"), new SearchHistory("acco_search_test_repeat").loadHistory());
    }

    @Test
    public void keepsTheTenNewestWords() {
        List<String> words = Arrays.asList("alpha", "bravo", "charlie", "delta", "echo", "foxtrot",
                "golf", "hotel", "india", "juliet", "kilo", "lima");
        SearchHistory history = new SearchHistory("acco_search_test_limit");
        for (String word : words) {
            history.addHistory(word);
        }

        List<String> kept = history.loadHistory();
        assertEquals(10, kept.size());
        assertEquals("lima", kept.get(0));
        assertEquals("charlie", kept.get(9));
    }
}
