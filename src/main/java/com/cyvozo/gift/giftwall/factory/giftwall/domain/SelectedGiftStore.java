/*
 * Keeps a list of selected gift ids in memory, backed by the default Pickles store under the key
 * "selectGiftId.cache". Each add loads the persisted list if memory is empty, appends the id, and
 * writes the whole list back. isSelected answers from the same lazily loaded list.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.mechanism.config.Pickles;

import java.util.ArrayList;

public class SelectedGiftStore {

    private static volatile SelectedGiftStore instance;

    public static SelectedGiftStore getInstance() {
        if (instance == null) {
            synchronized (SelectedGiftStore.class) {
                if (instance == null) {
                    instance = new SelectedGiftStore();
                }
            }
        }
        return instance;
    }

    private ArrayList<Integer> selectedGiftIds;

    public void addSelectedGift(int giftId) {
        loadSelectedGiftIds();
        if (selectedGiftIds == null) {
            selectedGiftIds = new ArrayList<>();
        }
        // There is no duplicate check: adding the same id twice stores it twice, and isSelected
        // still reports true.
        selectedGiftIds.add(giftId);
        // The full list is written back on every add, not just the new id.
        Pickles.getDefaultPickle().put("selectGiftId.cache", selectedGiftIds);
    }

    // Loads the persisted ids only when the in-memory list is missing or empty.
    private ArrayList<Integer> loadSelectedGiftIds() {
        if (selectedGiftIds == null || selectedGiftIds.size() == 0) {
            ArrayList<Integer> localCache = (ArrayList<Integer>) Pickles.getDefaultPickle().get("selectGiftId.cache", new TypeToken<ArrayList<Integer>>() {
            }.getType());
            if (localCache != null) {
                selectedGiftIds = localCache;
            }
        }

        if (selectedGiftIds == null) {
            return null;
        } else {
            return selectedGiftIds;
        }
    }

    public boolean isSelected(int giftId) {
        // False when neither memory nor the store holds a list.
        if (loadSelectedGiftIds() == null) {
            return false;
        }
        // This second load reads the store again only if the in-memory list is still empty.
        return loadSelectedGiftIds().contains(giftId);
    }

}
