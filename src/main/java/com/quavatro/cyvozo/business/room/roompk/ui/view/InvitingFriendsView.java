package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.business.room.roompk.contract.PkViewContract;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingRejectEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.presenter.InvitingFriendPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.adapter.InvitingFriendsAdapter;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's friends to invite to a PK in one area: a row's invite button asks for confirmation,
 * then the invitation goes out through the presenter and the row shows it as sent.
 */
public class InvitingFriendsView extends FrameLayout implements PkViewContract.InvitingFriendsView2 {

    /** The PK area the invitations are for. */
    public final SelectAreaEntity.AreaBean hostHeadVisible;

    private final Context context;
    private final TextView noDataView;
    private final RecyclerView listView;
    private final InvitingFriendsAdapter adapter;
    private InvitingFriendPresenter presenter;
    private InkeDialogTwoButton confirmDialog;

    public InvitingFriendsView(Context context, SelectAreaEntity.AreaBean area) {
        super(context);
        this.context = context;
        this.hostHeadVisible = area;
        LayoutInflater.from(context).inflate(R.layout.layout_inviting_friends, this, true);
        TextView titleView = findViewById(R.id.tv_title);
        if (area != null) {
            titleView.setText(area.getName());
        }
        findViewById(R.id.iv_pk_back).setOnClickListener(v ->
                DialogFragmentManager.getInstance().popTopFragment(((FragmentActivity) context).getSupportFragmentManager()));
        noDataView = findViewById(R.id.tv_no_data);
        listView = findViewById(R.id.lv_inviting_friends);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InvitingFriendsAdapter(context, this);
        listView.setAdapter(adapter);
    }

    public void setPresenter(InvitingFriendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setInvitingFriends(InvitingFriendsEntity entity) {
        List<InvitingFriendsEntity.FriendsBean> friends = entity == null ? null : entity.getFriends();
        if (friends == null || friends.isEmpty()) {
            setNoData();
            return;
        }
        adapter.setData(new ArrayList<>(friends));
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNoData() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    /** The invitation to the friend of that row went out: the row shows it as sent. */
    @Override
    public void onFriendSelected(int position) {
        List<InvitingFriendsEntity.FriendsBean> friends = adapter.getData();
        if (friends != null && position >= 0 && position < friends.size()) {
            friends.get(position).setStatus("local_send");
            adapter.notifyItemChanged(position);
        }
    }

    /** Asks before the invitation to the chosen row goes out. */
    public void showInviteConfirm() {
        if (confirmDialog == null) {
            confirmDialog = new InkeDialogTwoButton(context);
            confirmDialog.hideTitle();
            confirmDialog.setContent(context.getString(R.string.room_pk_invite_confirm));
            confirmDialog.setOnBtnClickListener(dialog -> {
                dialog.dismiss();
                adapter.sendInvite(getInviteAreaId());
            });
        }
        confirmDialog.show();
    }

    /** Sends the invitation to the friend of that row, for the given area. */
    public void invite(int friendId, int position, int areaId) {
        if (presenter != null) {
            presenter.inviteFriend(friendId, position, areaId);
        }
    }

    /** The invited friend said no: the list is asked again, so the row can be invited again. */
    public void handleInvitingReject(InvitingRejectEntity entity) {
        if (presenter != null) {
            presenter.loadInvitingFriends();
        }
    }

    public void release() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /** The area an invitation names: a friend-chat area is league 6, another area its own id. */
    private int getInviteAreaId() {
        if (presenter != null && presenter.hasInvitingFriends()) {
            return 6;
        }
        return hostHeadVisible == null ? -1 : hostHeadVisible.getId();
    }
}
