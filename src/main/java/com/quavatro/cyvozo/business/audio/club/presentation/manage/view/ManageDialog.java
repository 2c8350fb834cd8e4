package com.quavatro.cyvozo.business.audio.club.presentation.manage.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.ClubManageContract;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/**
 * The club host's link manage sheet: how many users are on the seats, the apply list with its
 * accept buttons, and the loading and empty states the manage presenter drives.
 */
public class ManageDialog extends InkeBaseBottomSheetDialog implements ClubManageContract.ClubManageView {

    private TextView titleView;
    private TextView statusView;
    private ApplyAdapter applyAdapter;
    private ClubManageContract.ClubManagePresenter presenter;

    private ManageDialog(Context context) {
        super(context);
    }

    /**
     * Each call of the supplier builds a new sheet; the presenter asks for one per opening.
     */
    public static ValueSupplier<ClubManageContract.ClubManageView> create(final Context context) {
        return () -> new ManageDialog(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_manage_dialog;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.club_manage_title);
        statusView = (TextView) findViewById(R.id.club_manage_status);
        RecyclerView applyList = (RecyclerView) findViewById(R.id.club_manage_apply_list);
        applyList.setLayoutManager(new LinearLayoutManager(getContext()));
        applyAdapter = new ApplyAdapter(getContext());
        applyList.setAdapter(applyAdapter);
    }

    @Override
    public void bindPresenter(ClubManageContract.ClubManagePresenter presenter) {
        this.presenter = presenter;
        applyAdapter.setListener(presenter);
    }

    @Override
    public void finishView() {
        dismiss();
    }

    @Override
    public void showLoading() {
        showStatus(getContext().getString(R.string.audioa_manage_loading));
    }

    @Override
    public void hideLoading() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        showStatus(getContext().getString(R.string.audioa_manage_empty));
    }

    @Override
    public void showUserList(List<UserModel> users) {
        showStatus(getContext().getString(R.string.audioa_manage_users, users == null ? 0 : users.size()));
    }

    @Override
    public void showLinkedUsers(List<MicSlotEntity> entities) {
        titleView.setText(getContext().getString(R.string.audioa_manage_linked, entities == null ? 0 : entities.size()));
    }

    @Override
    public void showMicStatus(int seqId, int status) {
        applyAdapter.notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showLinkApplyUsers(List<MultiLinkApplyUserEntity> dataList) {
        applyAdapter.setData(dataList);
        applyAdapter.notifyDataSetChanged();
        if (dataList == null || dataList.isEmpty()) {
            showEmpty();
        } else {
            hideLoading();
        }
    }

    /**
     * Asks the presenter for the apply list again; it arrives through showLinkApplyUsers.
     */
    @Override
    public void refreshList() {
        if (presenter != null) {
            presenter.loadMenu();
        }
    }

    private void showStatus(String text) {
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }
}
