/*
 * Callback through which room details are delivered to be shown, appended after a page load, or
 * replaced on refresh.
 */
package com.quavatro.cyvozo.business.user.makefriend.view;

import com.quavatro.cyvozo.business.user.makefriend.entity.RoomInfoDetail;

public interface RoomDetailCallback {
    void showDetail(RoomInfoDetail detail);

    void appendDetail(RoomInfoDetail detail);

    void refreshDetail(RoomInfoDetail detail);
}
