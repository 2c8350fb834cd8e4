package com.ralmevia.chatdata.entity;

import java.util.Comparator;

/**
 * Orders contacts newest first: by version id, descending, so the first one is where the next sync
 * starts.
 */
public class ContactSorter implements Comparator<IChatContact> {
    @Override
    public int compare(IChatContact o1, IChatContact o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        return Long.compare(o2.getVersion_id(), o1.getVersion_id());
    }
}
