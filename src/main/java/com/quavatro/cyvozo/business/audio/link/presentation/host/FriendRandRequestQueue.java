/*
 * Holds pending friend-rand requests in one process-wide list, newest first, with the earlier
 * entry from the same user replaced on each add. AudioHostLink adds requests and reads the list
 * size for its badge, while its one-second timer calls decrementTimeouts to age and drop them.
 * getRequests returns the live list itself, so callers see later changes.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.host;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.FriendRandRequestMessage;

import java.util.ArrayList;

public class FriendRandRequestQueue {
    /**
     * Index 0 holds the most recent request.
     */
    private ArrayList<FriendRandRequestMessage> requests = new ArrayList<>();
    public static volatile FriendRandRequestQueue instance;

    /**
     * Double-checked locking on the volatile field creates the single instance on first use.
     */
    public static FriendRandRequestQueue getInstance() {
        if (instance == null) {
            synchronized (FriendRandRequestQueue.class) {
                if (instance == null) {
                    instance = new FriendRandRequestQueue();
                }
            }
        }
        return instance;
    }

    public void addRequest(FriendRandRequestMessage request) {
        // Removing inside the for-each works only because the loop breaks right after, so only the
        // first entry with the same user id is dropped.
        for (FriendRandRequestMessage existem_request : requests) {
            if (request.user.id == existem_request.user.id) {
                requests.remove(existem_request);
                break;
            }
        }
        requests.add(0, request);
    }

    public void removeRequest(String id) {
        for (FriendRandRequestMessage request : requests) {
            // Matches when id ends with the request's friend_rand_id, and removes only the first
            // match.
            if (id.endsWith(request.friend_rand_id)) {
                requests.remove(request);
                return;
            }
        }
    }

    /**
     * Called once per timer tick: positive timeouts drop by one, and a request already at 0 or
     * below is removed on that tick.
     */
    public void decrementTimeouts() {
        //because can not modify arraylist in looping
        ArrayList<FriendRandRequestMessage> need_remove = new ArrayList<>();
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).timeout > 0) {
                FriendRandRequestMessage request = requests.get(i);
                request.timeout -= 1;
                requests.set(i, request);
            } else {
                need_remove.add(requests.get(i));
            }
        }
        requests.removeAll(need_remove);
    }

    public ArrayList<FriendRandRequestMessage> getRequests() {
        return requests;
    }

    public void clear() {
        requests.clear();
    }
}
