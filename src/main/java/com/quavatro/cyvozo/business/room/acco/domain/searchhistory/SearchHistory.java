/*
 * Keeps recent search keywords as a JSON array string in PreferenceManager, under a key chosen by
 * the constructor. addHistory loads the list, moves the new keyword to the front, thins the list
 * with collapseRepeats and then collapseContained, keeps the first ten entries and writes the
 * result back. loadHistory returns what is stored and skips entries it cannot read.
 */
package com.quavatro.cyvozo.business.room.acco.domain.searchhistory;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistory {

    private String historyKey = "acc.search.history";

    public SearchHistory(String key) {
        this.historyKey = key;
    }

    public ArrayList<String> loadHistory() {
        ArrayList<String> histories = new ArrayList<>();
        // No stored value, or a value that is not a JSON array, gives an empty list.
        String json = PreferenceManager.getInstance().getString(historyKey, null);
        if (json == null) return histories;
        JSONArray array = null;
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) return histories;

        for (int i = 0; i < array.length(); i++) {
            try {
                histories.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return histories;
    }

    public void addHistory(String key) {
        if (TextUtils.isEmpty(key)) return;
        ArrayList<String> hs = loadHistory();
        // Removes an earlier equal entry so the keyword appears once, now at index 0 as the
        // newest.
        hs.remove(key);
        hs.add(0, key);
        hs = collapseRepeats(hs);
        hs = collapseContained(hs);
        // Entries after index nine, the oldest, are dropped.
        while (hs.size() > 10){
            hs.remove(10);
        }
        JSONArray array = new JSONArray();
        for (String h : hs) {
            array.put(h);
        }
        PreferenceManager.getInstance().putString(this.historyKey, array.toString());
        PreferenceManager.getInstance().commit();
    }

    /**
     * Null and one-element lists come back as the same object; otherwise empty entries are
     * skipped. An entry is dropped when it is a substring of the last kept entry and the entry
     * before it still contains that kept one. For example, ["abc","ab","a"] keeps "abc", drops
     * "ab", then keeps "a" because "ab" does not contain "abc", giving ["abc","a"].
     */
    public ArrayList<String> collapseRepeats(ArrayList<String> histories) {
        if (histories == null || histories.size() <= 1) return histories;
        ArrayList<String> cleared = new ArrayList<>();

        String last2Keyword = "";
        String lastKeyword = "";

        for (int i = 0; i < histories.size(); i++) {
            String key = histories.get(i);
            if (TextUtils.isEmpty(key)) continue;
            if (last2Keyword.contains(key) && lastKeyword.contains(last2Keyword)) {
                lastKeyword = key;
                continue;
            }
            cleared.add(key);
            last2Keyword = key;
            lastKeyword = last2Keyword;
        }
        return cleared;
    }

    /**
     * Example: ["a","ab","abc","b"] keeps "a", drops "ab" and "abc" as each contains the one
     * before it, then keeps "b", giving ["a","b"].
     */
    public ArrayList<String> collapseContained(ArrayList<String> histories) {
        if (histories == null || histories.size() <= 1) return histories;
        ArrayList<String> cleared = new ArrayList<>();

        String last2Keyword = "";
        String lastKeyword = "";

        for (int i = 0; i < histories.size(); i++) {
            String key = histories.get(i);
            if (TextUtils.isEmpty(key)) continue;
            // Both are empty only until the first non-empty key is kept.
            if (TextUtils.isEmpty(last2Keyword) && TextUtils.isEmpty(lastKeyword)) {
                cleared.add(key);
                last2Keyword = key;
                lastKeyword = last2Keyword;
                continue;
            }
            // The chain moves on to the dropped key, so later entries are compared with it and not
            // with the last kept one.
            if (key.contains(lastKeyword)) {
                lastKeyword = key;
                continue;
            }
            cleared.add(key);
            last2Keyword = key;
            lastKeyword = last2Keyword;
        }
        return cleared;
    }
}
