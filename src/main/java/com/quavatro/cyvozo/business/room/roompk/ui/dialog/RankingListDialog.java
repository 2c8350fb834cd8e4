package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.live.NewPkUserModel;
import com.quavatro.cyvozo.business.room.roompk.contract.PkRankingDataContract;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkRankListPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/**
 * The contributors of one PK side: loaded when shown, first page then further pages appended.
 * A stranger's name is hidden unless strangers may be seen.
 */
public class RankingListDialog extends Dialog implements PkRankingDataContract.PkUserListView {

    /** The list the presenter loads: the contributors' ranking. */
    private static final int RANK_TYPE_CONTRIBUTION = 1;

    private final int uid;
    private final boolean canSeeStranger;
    private final boolean mineSide;
    private final TextView titleView;
    private final LinearLayout usersLayout;
    private final RoomPkRankListPresenter presenter;

    public RankingListDialog(Context context, int uid, boolean canSeeStranger, boolean mineSide) {
        super(context);
        this.uid = uid;
        this.canSeeStranger = canSeeStranger;
        this.mineSide = mineSide;
        setContentView(R.layout.dialog_room_user_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        usersLayout = (LinearLayout) findViewById(R.id.ll_content);
        presenter = new RoomPkRankListPresenter(this);
    }

    @Override
    public void show() {
        super.show();
        presenter.loadFirstPage(RANK_TYPE_CONTRIBUTION, mineSide ? 1 : 0, uid);
    }

    @Override
    public void showRankTitle(int visibility, String title) {
        titleView.setVisibility(visibility);
        titleView.setText(title);
    }

    @Override
    public void showTopUsers(ArrayList<NewPkUserModel> users) {
        usersLayout.removeAllViews();
        showOtherUsers(users);
    }

    @Override
    public void showOtherUsers(ArrayList<NewPkUserModel> users) {
        if (users == null) {
            return;
        }
        for (NewPkUserModel item : users) {
            if (item == null || item.user == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(nameOf(item.user));
            usersLayout.addView(row);
        }
    }

    private String nameOf(UserModel user) {
        if (user.stranger == 1 && !canSeeStranger) {
            return AppContext.getString(R.string.roompk_stranger_name);
        }
        return user.nick;
    }
}
