/*
 * Reuses the user-list row as a selection toggle. The old follow button becomes a checkbox whose
 * image follows the item's isSelected flag, and the regular follow button is hidden. Each click
 * flips the flag and posts a dispatcher message.
 */
package com.quavatro.cyvozo.business.user.account.ui.view.cell;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.business.user.list.view.holder.UserListCell;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

/**
 * 控制私密直播列表的item
 */

public class SecretLiveUserListCell extends UserListCell {

    public SecretLiveUserListCell(Context context) {
        super(context);
    }

    @Override
    public void bind(UserFollowingOrFanModel item, int position) {
        super.bind(item, position);
        // The base binding runs first, then the follow controls are overridden so only the
        // selection image shows.
        followOldButton.setImageResource(item.isSelected? R.drawable.secret_live_select: R.drawable.secret_live_unselect);
        followOldButton.setVisibility(VISIBLE);
        followButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // Flips the flag on the base cell's followItem and redraws the image to match, so a later
        // bind of the same item shows the same state.
        followItem.isSelected = !followItem.isSelected;
        followOldButton.setImageResource(followItem.isSelected ? R.drawable.secret_live_select : R.drawable.secret_live_unselect);
        followOldButton.setVisibility(VISIBLE);
        // Posts message 3037 with zero arguments and no payload on every toggle, whether the flag
        // turned on or off.
        MessageDispatcher.getInstance().post(3037, 0, 0, null);
    }
}
