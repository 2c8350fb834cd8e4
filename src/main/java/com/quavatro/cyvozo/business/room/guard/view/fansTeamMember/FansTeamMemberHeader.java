/*
 * Header rows of the fan club member list: a group chat entry, a guard star section, a manager
 * list and a fans list section. The constructor inflates view_fans_member_head into this layout
 * and then finds the sections, so initViews depends on that inflate having run first.
 * updateManagers rebuilds the manager rows from server data and shows or hides the star section.
 * The enclosing member list calls setChatEntrView, setFansListVisible, hideAll and resetChatEntr
 * to drive the remaining sections.
 */
package com.quavatro.cyvozo.business.room.guard.view.fansTeamMember;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansClubManagerEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.guard.view.FansGuardStarView;
import com.quavatro.cyvozo.business.room.guard.view.FansManagerItemView;
import com.quavatro.cyvozo.business.room.guard.view.GroupChatEntrView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.inke.base.track.util.CollectionUtils;

/**
 * 粉丝团成员header
 */

public class FansTeamMemberHeader extends LinearLayout {

    public FansTeamMemberHeader(Context context) {
        this(context, null);
    }

    public FansTeamMemberHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansTeamMemberHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_fans_member_head, this, true);
        initViews();
    }

    private GroupChatEntrView chatEntrView;
    private FansGuardStarView starView;
    private ViewGroup starContent;
    private LinearLayout managerList;
    private ViewGroup managerListContent;
    private ViewGroup fansListContent;

    private void initViews() {
        chatEntrView = (GroupChatEntrView) findViewById(R.id.group_chat_entr_view);
        starView = (FansGuardStarView) findViewById(R.id.fans_star);
        starContent = (ViewGroup) findViewById(R.id.fans_star_content);
        managerListContent = (ViewGroup) findViewById(R.id.manager_list_content);
        fansListContent = (ViewGroup) findViewById(R.id.fans_list_view_content);
        managerList = (LinearLayout) findViewById(R.id.manager_list);

    }

    /**
     * Releases the chat entry view's resources. The member list calls this when it leaves the
     * window.
     */
    public void resetChatEntr() {
        this.chatEntrView.releaseResources();
    }

    /**
     * Inside a room the current live is passed and the group flag is false. Otherwise no live is
     * passed, and since isInRoom is then false, the group flag reduces to whether the user is in a
     * chat room.
     */
    public void setChatEntrView(int status, boolean specialOwner) {
        chatEntrView.setRecycleMode();
        boolean inGroup = RoomManager.ins().isInRoom || RoomManager.ins().isInChatRoom;
        boolean isOwner = specialOwner;

        if (RoomManager.ins().isInRoom) {
            chatEntrView.bindLiveInfo(status, RoomManager.ins().currentLive, false, "list", isOwner);
        } else {
            chatEntrView.bindLiveInfo(status, null, inGroup, "list", isOwner);
        }
    }

    public void setData(FansClubManagerEntity.FansClubManagerData fansClubManagerData) {
        updateManagers(fansClubManagerData);
    }


    /**
     * Null data leaves every section as it was.
     */
    public void updateManagers(FansClubManagerEntity.FansClubManagerData data) {
        if (null == data)
            return;
        // A non-empty manager list replaces all existing rows. Entries with no user are skipped,
        // so the section can stay visible with no rows in it.
        if (!CollectionUtils.isEmpty(data.commander_list)) {
            managerListContent.setVisibility(View.VISIBLE);
            managerList.removeAllViews();
            Log.d("FansTeamMemberHead", "managerList is remove, " + "new managerList size" + data.commander_list.size());

            for (FansTeamUserEntity userEntity : data.commander_list) {
                if (null == userEntity.user) continue;
                FansManagerItemView manager = new FansManagerItemView(this.getContext());
                manager.bindData(userEntity.user, userEntity.is_commander, userEntity.accompany, userEntity.accompany_days);
                managerList.addView(manager);
            }
        } else {
            managerListContent.setVisibility(View.GONE);
        }

        // The star section is shown only when both the star info and its user are present.
        if (data.guard_star_info != null && data.guard_star_info.user != null) {
            starContent.setVisibility(VISIBLE);
            this.starView.setData(data.guard_star_info);
        } else {
            starContent.setVisibility(GONE);
        }
    }

    public void setFansListVisible(boolean visible) {
        this.fansListContent.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides the chat entry, star, manager and fans list sections together.
     */
    public void hideAll() {
        this.chatEntrView.setVisibility(GONE);
        this.starContent.setVisibility(GONE);
        managerListContent.setVisibility(GONE);
        fansListContent.setVisibility(GONE);
    }
}
