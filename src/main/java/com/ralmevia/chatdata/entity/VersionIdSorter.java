package com.ralmevia.chatdata.entity;

import java.util.Comparator;

/**
 * Orders messages by version id, ascending.
 */
public class VersionIdSorter implements Comparator<IChatMessage> {
    @Override
    public int compare(IChatMessage o1, IChatMessage o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        return Long.compare(o1.getVersion_id(), o2.getVersion_id());
    }
}
