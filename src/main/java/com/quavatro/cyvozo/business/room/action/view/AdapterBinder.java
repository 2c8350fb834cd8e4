/*
 * Implemented by views such as ActionDisplayListView that attach an ActionListAdapter to their
 * list.
 */
package com.quavatro.cyvozo.business.room.action.view;

import com.quavatro.cyvozo.business.room.action.adapter.ActionListAdapter;

public interface AdapterBinder {
    void bindAdapter(ActionListAdapter adapter);
}
