/*
 * Shows an entry button for audio links in one of two forms: a count of waiting applicants with
 * their avatars rotating, or a single entry whose title, icon and background follow a link state.
 * bindLiveModel stores the room model and starts showLinkButton. showLinkButton fetches the apply
 * list, and onApplyListLoaded replaces applyUsers and calls refreshView to choose the form.
 * onSlotStateChanged pushes state changes from the slot listener, and the result depends on
 * whether ClubPermissionManager reports a manager. showLinkButton does nothing until a model has
 * been bound.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.widget.LinkUserIconView;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

public class AudioUserLinkBtn extends CustomBaseViewLinear implements AudioClubCallbacks.LinkButtonView, AudioUserLinkPresenter.SlotStateListener {

    private ViewFlipper iconFlipper;
    private TextView applyNum;
    private View linkUserInfo;
    private SimpleDraweeView enterIcon;
    private TextView enterTitle;
    private LinearLayout defaultEnter;

    private LiveModel liveModel;

    // 0: 申请连麦, 1: 已申请, 2: 连麦中
    private int linkState = 0;

    /**
     * Cleared and refilled on each successful load, so it only ever holds the latest list and is
     * never null.
     */
    private List<MultiLinkApplyUserEntity> applyUsers = new ArrayList<>();

    public AudioUserLinkBtn(Context context) {
        super(context);
    }

    public AudioUserLinkBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_link_enter;
    }

    @Override
    protected void initViews() {
        iconFlipper = (ViewFlipper) findViewById(R.id.icon_flipper);
        iconFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_right_in));
        iconFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_left_out));

        applyNum = (TextView) findViewById(R.id.apply_num);
        linkUserInfo = findViewById(R.id.link_user_info);
        enterIcon = (SimpleDraweeView) findViewById(R.id.enter_icon);
        enterTitle = (TextView) findViewById(R.id.enter_title);
        defaultEnter = (LinearLayout) findViewById(R.id.default_enter);
    }

    @Override
    public void bindLiveModel(LiveModel live) {
        this.liveModel = live;
        showLinkButton();
    }

    @Override
    public void showLinkButton() {
        if (this.liveModel == null) {
            return;
        }
        // When the model has no room, 0 is sent as scid.
        int scid = 0;
        if(liveModel.room != null){
            scid = liveModel.room.id;
        }
        // The response is handled in onApplyListLoaded; no error handler is passed to subscribe.
        AudioClubNetManager.getMultiLinkApplyList(liveModel.id, scid)
                .subscribe(this::onApplyListLoaded);
    }

    private void onApplyListLoaded(HttpResponse2 response) {
        // A missing response or entity leaves both the previous list and the current view
        // unchanged.
        if (response == null || response.getResultEntity() == null) {
            return;
        }

        // A null or empty list still clears applyUsers, so refreshView falls back to the state
        // entry.
        List<MultiLinkApplyUserEntity> applyList = ((MultiLinkApplyListEntity) response.getResultEntity()).list;

        applyUsers.clear();
        if (!CollectionUtils.isEmpty(applyList)) {
            applyUsers.addAll(applyList);
        }
        refreshView();

    }


    private void refreshView() {
        // For a non-manager in state 2, the linking entry always wins, even while applicants are
        // waiting.
        if (linkState == 2 && !ClubPermissionManager.isManager()) {

            // Icons are removed only while the flipper is flipping; a single static icon stays in
            // place but is hidden along with linkUserInfo.
            if (iconFlipper.isFlipping()) {
                iconFlipper.stopFlipping();
                iconFlipper.removeAllViews();
            }

            showEnterState(linkState);

            return;
        }


        // Example: with 5 applicants the count text shows 5, while the flipper shows only the
        // first 3 avatars.
        if (applyUsers.size() > 0) {
            showLinkUserInfo();
            applyNum.setText(applyUsers.size() + "人等待中");
            showLinkUsers(applyUsers);
        } else {
            if (iconFlipper.isFlipping()) {
                iconFlipper.stopFlipping();
                iconFlipper.removeAllViews();
            }

            showEnterState(linkState);
        }
    }

    private void showDefaultEnter() {
        linkUserInfo.setVisibility(GONE);
        defaultEnter.setVisibility(VISIBLE);
    }

    private void showLinkUserInfo() {
        linkUserInfo.setVisibility(VISIBLE);
        defaultEnter.setVisibility(GONE);
    }


    private void showLinkUsers(List<MultiLinkApplyUserEntity> applyUsers) {
        if (CollectionUtils.isEmpty(applyUsers)) {
            return;
        }

        List<MultiLinkApplyUserEntity> users = applyUsers;

        //最多显示前三个
        if (users.size() > 3) {
            users = users.subList(0, 3);
        }

        // The old icons are removed first so that repeated refreshes do not pile up duplicate
        // avatars.
        iconFlipper.stopFlipping();
        iconFlipper.removeAllViews();

        for (MultiLinkApplyUserEntity entity : users) {
            // Null entries are skipped, so the flipper can end up with fewer children than users.
            if (entity == null) {
                continue;
            }
            LinkUserIconView iconView = new LinkUserIconView(getContext());
            iconView.setImageUrl(entity.portrait);
            iconFlipper.addView(iconView);
        }

        //执行循环滚动
        if (iconFlipper.getChildCount() >= 2) {
            iconFlipper.setAutoStart(true);
            iconFlipper.setFlipInterval(1000);
            iconFlipper.startFlipping();
        }
    }


    /**
     * Records the state in linkState so a later refreshView shows the same entry; a value other
     * than 0, 1 or 2 still shows the default entry but leaves its title, icon and background as
     * they were.
     */
    private void showEnterState(int state) {

        showDefaultEnter();

        this.linkState = state;

        switch (state) {
            case 0:
                enterTitle.setText("申请连麦");
                ImageLoader2.loadResource(enterIcon, R.drawable.link_user_wait_new, false);
                defaultEnter.setBackgroundResource(R.drawable.link_enter_small_bg);
                break;
            case 1:
                enterTitle.setText("已申请");
                ImageLoader2.loadResource(enterIcon, R.drawable.link_user_wait_new, false);
                defaultEnter.setBackgroundResource(R.drawable.link_enter_small_bg);
                break;
            case 2:
                enterTitle.setText("连麦中");
                ImageLoader2.loadResource(enterIcon, R.drawable.icon_linking, false);
                defaultEnter.setBackgroundResource(R.drawable.linking_enter_small_bg);
                break;
        }
    }

    @Override
    public void clearEntries() {
        // The null check covers calls made before initViews has assigned the flipper; icons stay
        // attached and only rotation stops.
        if (iconFlipper != null) {
            iconFlipper.stopFlipping();
        }
    }


    @Override

    public void onSlotStateChanged(int position, int state) {

        // For a manager, waiting applicants take priority: the new state is only stored, and the
        // applicant view is rebuilt from the list that is already cached.
        if (ClubPermissionManager.isManager()) {

            if (applyUsers.size() > 0) {
                showLinkUserInfo();
                applyNum.setText(applyUsers.size() + "人等待中");
                showLinkUsers(applyUsers);
                this.linkState = state;
            } else {
                if (iconFlipper.isFlipping()) {
                    iconFlipper.stopFlipping();
                    iconFlipper.removeAllViews();
                }

                showEnterState(state);
            }

        } else {
            // For a non-manager, the pushed state always replaces whatever is displayed.
            if (iconFlipper.isFlipping()) {
                iconFlipper.stopFlipping();
                iconFlipper.removeAllViews();
            }

            showEnterState(state);
        }
    }

    @Override
    public void setOnLinkBtnClickCallback(OnClickListener listener) {
        this.setOnClickListener(listener);
    }
}
