/*
 * Keeps a bounded set of the largest message ids seen, sorted in descending order, so callers can
 * detect repeats and read the highest id. Both public methods lock on the instance, so inbound and
 * outbound handlers can share one cache.
 */
package com.wellara.conn.core.dedup;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import com.wellara.conn.core.support.Utils2;

import xin.banana.function.Maybe;

public class RecentIdCache {

    final SortedSet<Long> ids = new TreeSet<>(Collections.reverseOrder());
    private final int capacity;

    public RecentIdCache(int capacity) {
        Utils2.checkArgument(capacity > 0);
        this.capacity = capacity;
    }

    /**
     * @return true if id already exists, false if real insert
     */
    public synchronized boolean checkAndRecord(long id) {
        boolean exist = ids.contains(id);
        if (!exist) {
            ids.add(id);
            // Reverse order makes last() the smallest id, so overflow evicts it. With capacity 2
            // holding 9 and 5, recording 7 evicts 5. A new id below every stored id is added, then
            // evicted at once, and still reports false.
            if (ids.size() > capacity) {
                Long e = ids.last();
                ids.remove(e);
            }
        }
        return exist;
    }

    public synchronized Maybe<Long> getMax() {
        return ids.isEmpty() ? Maybe.empty() : Maybe.of(ids.first());
    }


}
