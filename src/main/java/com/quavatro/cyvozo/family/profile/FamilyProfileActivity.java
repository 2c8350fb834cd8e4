/*
 * Shows one family's profile screen. It reads the family id from the launching intent and asks the
 * presenter to load the profile. The presenter calls back through FamilyProfileView with the data
 * and with the buttons the viewer's role allows. Click handlers either read the presenter's cached
 * FamilyModel or forward to presenter actions for report, share and exit. The window content is
 * wrapped in a full-screen swipe layout, and a full drag finishes the screen.
 */
package com.quavatro.cyvozo.family.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.chat.view.FamilyRoomAllUserActivity;
import com.quavatro.cyvozo.family.guards.FamilyGuardsActivity;
import com.quavatro.cyvozo.family.model.FamilyHomeModel;
import com.quavatro.cyvozo.family.model.FamilyModel;
import com.quavatro.cyvozo.family.profile.edit.EditFamilyProfileActivity;
import com.quavatro.cyvozo.family.profile.view.FamilyProfileCardView;
import com.quavatro.cyvozo.family.profile.view.FamilyProfileUsersInfoView;
import com.quavatro.cyvozo.family.profile.view.SelectReportView;
import com.quavatro.cyvozo.family.profile.view.SelectShareView;
import com.quavatro.cyvozo.swipeback.FullSwipeBackLayout;
import com.quavatro.cyvozo.swipeback.SwipeBackHelper;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

public class FamilyProfileActivity extends CyvoZoBaseActivity implements FamilyProfileContract.FamilyProfileView {
    /**
     * Created by the field initialiser, so it exists before onCreate. It keeps this activity as
     * its view until release is called in onDestroy.
     */
    private FamilyProfileContract.FamilyProfilePresenter presenter = new FamilyProfilePresenterImpl(this);

    private FullSwipeBackLayout swipeBackLayout;

    private long familyId;

    private FamilyProfileCardView profileCard;
    private FamilyProfileUsersInfoView memberList;
    private FamilyProfileUsersInfoView guardList;

    /**
     * Cache of report reasons, filled by showReportDialog. While it is null or empty, a report
     * click fetches the reasons from the server first.
     */
    private List<String> reportReasons;

    /**
     * Ids below 1 are rejected in onCreate, which closes the screen at once.
     */
    public static void start(Context context, long familyId) {
        Intent intent = new Intent(context, FamilyProfileActivity.class);
        intent.putExtra("family_id", familyId);

        ActivityLauncher.startActivity(context, intent);
    }

    /*
     * ====================================================================================
     * >>> Override
     * ====================================================================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RoomActivityHelper.init(this);
        // Wraps the decor's first child in the swipe layout. The layout set next goes into the
        // content area inside that child, so it moves with the swipe.
        initSwipeBack();
        setContentView(R.layout.family_profile_activity);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra yields 0, which the next check treats the same as an invalid id.
        this.familyId = intent.getLongExtra("family_id", 0);
        if (this.familyId <= 0) {
            finish();
            return;
        }

        initViews();
        playEnterAnimation();

        this.presenter.loadProfile(this.familyId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so changes made on the edit,
        // member or guard screens appear here.
        this.presenter.loadProfile(this.familyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes every pending request so no callback reaches this view after it is gone.
        this.presenter.release();
    }

    @Override
    public void finish() {
        // Sets the slide-out transition before finishing. onSwipeProgress overrides it afterwards
        // with no animation.
        playExitAnimation();
        super.finish();
    }

    /*
     * ====================================================================================
     * >>> FamilyProfileView
     * ====================================================================================
     */
    @Override
    public void setFamilyModel(FamilyModel model) {
        if (model == null) {
            return;
        }

        // The card receives family_info even when it is null; only the count texts are guarded.
        this.profileCard.setFamilyProfile(model.family_info);

        if (model.family_info != null) {
            // Counts render as size/capacity: members_size 12 and members_capacity 50 give
            // "12/50".
            this.memberList.setUserCountText(String.format("%s/%s",
                    model.family_info.members_size, model.family_info.members_capacity));
        }
        this.memberList.setUserList(model.members);

        if (model.family_info != null) {
            this.guardList.setUserCountText(String.format("%s/%s",
                    model.family_info.guards_size, model.family_info.guards_capacity));
        }

        // The presenter stores this model before calling here, so the creator check sees the fresh
        // identity. Creators get a prompt to add hosts themselves, and everyone else a prompt to
        // ask the creator.
        if (this.presenter.isCreator()) {
            this.guardList.setEmptyText("还没有喜欢的主播，快去添加吧～");
        } else {
            this.guardList.setEmptyText("还没有喜欢的主播，快让创建者添加吧～");
        }

        this.guardList.setUserList(model.guards);
    }

    @Override
    public void onLoadProfileFailed() {
        ToastUtils.show("加载资料失败");
    }

    @Override
    public void onExitFamilySuccess() {
        ToastUtils.show("退出家族成功");

        // After a successful exit, fetches the family config and opens its family_quare page. The
        // screen closes only when that page is opened.
        FamilyHttpManager.loadFamilyConfig(model -> openFamilyQuare(model));
    }

    private void openFamilyQuare(FamilyHomeModel model) {
        // With no config or an empty address, the method returns and this screen stays open.
        if (model == null || model.data == null ||
                TextUtils.isEmpty(model.data.family_quare)) {
            return;
        }

        WebKitParam param = new WebKitParam(model.data.family_quare, true);

        ServiceLocator.getInstance().buildRoute(this, "web_view_activity")
                .withParam("WebKitParam", param)
                .navigate();

        finish();
    }

    @Override
    public void setEditButtonVisible(boolean visible) {
        // The views are looked up on each call rather than cached.
        findViewById(R.id.family_profile_iv_edit_profile)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpdateButtonVisible(boolean visible) {
        this.profileCard.setUpdateButtonVisible(visible);
    }

    @Override
    public void setExitButtonVisible(boolean visible) {
        findViewById(R.id.family_profile_fl_exit_family_root)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFeedShareButtonVisible(boolean visible) {
        findViewById(R.id.family_profile_share_ll_feed)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showReportDialog(List<String> reasons) {
        // Stored so later report clicks reopen the dialog without another request.
        this.reportReasons = reasons;

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        SelectReportView view = new SelectReportView(this);
        view.setOnItemClickListener(new SelectReportView.ReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                // Dismisses first, then sends the chosen reason. Cancel only dismisses.
                dialog.dismiss();
                presenter.reportFamily(reason);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        view.setReasons(reasons);
        dialog.contentView(view)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true)
                .show();
    }

    /*
     * ====================================================================================
     * >>> Work
     * ====================================================================================
     */
    private void initViews() {
        GlobalTitleBar titlebar = (GlobalTitleBar) findViewById(R.id.family_profile_title_bar);
        titlebar.setBgColor(Color.TRANSPARENT);
        titlebar.findViewById(com.quavatro.cyvozo.base.ui.R.id.back).setBackground(
                getResources().getDrawable(R.drawable.zz));
        titlebar.setOnClick(() -> finish());

        // 编辑资料
        findViewById(R.id.family_profile_iv_edit_profile)
                .setOnClickListener(v -> onEditClick(v));

        // 家族卡片与更新按钮
        this.profileCard = (FamilyProfileCardView) findViewById(R.id.family_profile_card);

        // 家族成员
        this.memberList = (FamilyProfileUsersInfoView) findViewById(R.id.family_profile_member_list);
        this.memberList.setTitle("家族成员");
        this.memberList.setOnClickListener(v -> onMemberListClick(v));

        // 喜欢主播
        this.guardList = (FamilyProfileUsersInfoView) findViewById(R.id.family_profile_guarded_list);
        this.guardList.setTitle("喜欢的主播");
        this.guardList.setOnClickListener(v -> onGuardListClick(v));

        // 分享
        findViewById(R.id.family_profile_fl_share_root)
                .setOnClickListener(v -> onShareClick(v));

        // 举报家族
        findViewById(R.id.family_profile_fl_report_root)
                .setOnClickListener(v -> onReportClick(v));

        // 退出家族
        findViewById(R.id.family_profile_fl_exit_family_root)
                .setOnClickListener(v -> onExitClick(v));
    }

    private void onEditClick(View v) {
        FamilyModel model = this.presenter.getFamilyModel();
        if (model == null || model.family_info == null) {
            return;
        }

        EditFamilyProfileActivity.start(this, model.family_info, 1);
    }

    private void onMemberListClick(View v) {
        // Uses the id from the intent, so it works before the profile has loaded.
        FamilyRoomAllUserActivity.start(this, this.familyId);
    }

    private void onGuardListClick(View v) {
        FamilyModel model = this.presenter.getFamilyModel();
        // All four values must be present. Otherwise the click is ignored, as it is before the
        // first load finishes.
        if (model == null ||
                model.family_info == null ||
                model.family_info.user == null ||
                TextUtils.isEmpty(model.family_info.chat_room_id)) {
            return;
        }
        FamilyGuardsActivity.start(this, model.family_info.id,
                model.family_info.chat_room_id, model.family_info.user.id);
    }

    private void onShareClick(View v) {
        showShareDialog();
    }

    private void onReportClick(View v) {
        // On the first click nothing is cached, so loadReportReasons runs. The presenter then
        // calls showReportDialog, which caches the list, and the second click opens the dialog
        // directly. If the server returns no reasons, nothing shows and the next click asks again.
        if (CollectionUtils.isEmpty(this.reportReasons)) {
            this.presenter.loadReportReasons();
        } else {
            showReportDialog(this.reportReasons);
        }
    }

    private void onExitClick(View v) {
        showExitDialog();
    }

    private void showShareDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        SelectShareView view = new SelectShareView(this);
        // Before the profile loads, all three checks return false, so the feed option stays hidden
        // until the role is known.
        boolean feedVisible = this.presenter.isCreator() ||
                this.presenter.isManager() ||
                this.presenter.isMember();
        view.setFeedOptionVisible(feedVisible);
        view.setOnItemClickListener(new SelectShareView.ShareListener() {
            @Override
            public void onFriendsSelected() {
                dialog.dismiss();
                // Passes the activity as the Context, not the anonymous listener.
                presenter.openFriendSelect(familyId, FamilyProfileActivity.this);
            }

            @Override
            public void onFeedSelected() {
                dialog.dismiss();
                presenter.shareFeed(familyId, FamilyProfileActivity.this);
            }
        });
        dialog.contentView(view)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true)
                .show();
    }

    private void showExitDialog() {
        // Only managers see the warning text. Members, creators and unknown roles see the other
        // text.
        boolean manager = this.presenter.isManager();
        String message = manager ?
                "您是家族的管理员，退出后将自动解除管理员身份，是否确认退出？" :
                "兄弟，请不要离开我们！";
        String left = manager ? "确认退出" : "坚持离开";
        String right = manager ? "取消" : "留下";

        InkeAlertDialog dlg = new InkeAlertDialog(this);
        dlg.setContentText(message);
        // The confirm text goes on the right button, whose click starts the exit. The left button
        // only dismisses.
        dlg.setLeftBtnText(right);
        dlg.setRightBtnText(left);
        dlg.setLeftBtnTextColor(Color.parseColor("#04C7B7"));
        dlg.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog d) {
                d.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog d) {
                presenter.exitFamily(familyId);
            }
        });

        dlg.show();
    }

    private void initSwipeBack() {
        // Returns early if the wrapper is already attached, so a second call does not nest it
        // again.
        if (this.swipeBackLayout != null &&
                this.swipeBackLayout.getParent() != null) {
            return;
        }

        this.swipeBackLayout = new FullSwipeBackLayout(this);
        this.swipeBackLayout.addOnSwipeProgressChangedListener(
                (progressX, progressY) -> onSwipeProgress(progressX, progressY));
        // The translucent window and transparent background let the screen beneath show while this
        // one is dragged.
        SwipeBackHelper.convertActivityToTranslucent(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Moves the decor's first child into the swipe layout, then puts the swipe layout in its
        // place, so all content follows the drag.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup childView = (ViewGroup) decorView.getChildAt(0);
        decorView.removeView(childView);
        this.swipeBackLayout.addView(childView);
        decorView.addView(this.swipeBackLayout);
    }

    private void onSwipeProgress(float progressX, float progressY) {
        // Either axis reaching full progress (1) closes the screen. For example, progressX 0.7
        // does nothing and 1.0 finishes.
        if (progressX >= 1 || progressY >= 1) {
            finish();
            // Replaces the slide-out set by finish, since the content has already been swiped
            // away.
            overridePendingTransition(0, 0);
        }
    }

    private void playEnterAnimation() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    private void playExitAnimation() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }
}
