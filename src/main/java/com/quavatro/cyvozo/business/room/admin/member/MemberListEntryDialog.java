package com.quavatro.cyvozo.business.room.admin.member;

import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.business.room.admin.view.AdminListView;

/**
 * "View members" of the room manage dialog: the current room's member (admin) list, with its back
 * button closing the dialog.
 */
public class MemberListEntryDialog extends Dialog {

    public MemberListEntryDialog(Context context, String roomId, int roomType, int targetUid) {
        super(context);
        AdminListView listView = new AdminListView(context);
        listView.setClickListener(v -> dismiss());
        setContentView(listView);
    }
}
