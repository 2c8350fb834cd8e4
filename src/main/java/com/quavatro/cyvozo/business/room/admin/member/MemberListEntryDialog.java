package com.quavatro.cyvozo.business.room.admin.member;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * "View members" of the room manage dialog: the nicknames of the current room's members (its
 * admins, as the admin manager last loaded them).
 */
public class MemberListEntryDialog extends Dialog {

    public MemberListEntryDialog(Context context, String roomId, int roomType, int targetUid) {
        super(context);
        List<String> names = new ArrayList<>();
        List<UserModel> members = AdminManager.getInstance().getAdminList();
        if (members != null) {
            for (UserModel member : members) {
                if (member != null) {
                    names.add(member.nick);
                }
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
