/*
 * Small entry widget in a live room that shows the state of multi-link calls and opens the link
 * flow when tapped. showLive stores the room and host flag, then show fetches the apply list. If
 * the list has entries, it shows a capped applicant count and up to three rotating avatars. If the
 * list is empty, it shows a host or viewer entry button, or hides the whole view when the room is
 * not a linked type. refresh switches to the in-call look. Taps on the host entry, the applicant
 * strip and the sub flipper all go through one OnEnterClickListener, and both flippers stop when
 * the view leaves the window.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.presentation.widget.LinkUserIconView;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;

public class MultiLinkEnterView extends CustomBaseViewLinear implements View.OnClickListener,
        MultiLinkContract.EnterViewContract {

    private ViewFlipper subFlipper;
    private ViewFlipper iconFlipper;
    private TextView applyNumView;
    private MultiLinkApplyListEntity applyListEntity;
    private LiveModel liveModel;
    private LinearLayout hostEnterLayout;
    /**
     * Decides which count text and which empty-list entry (host waiting or viewer interaction)
     * updateApplyView shows.
     */
    private boolean hostMode = false;

    private View linkUserInfo;

    private SimpleDraweeView enterIcon;
    private TextView enterTitle;

    private OnEnterClickListener clickListener;

    public MultiLinkEnterView(Context context) {
        super(context);
    }

    public MultiLinkEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_enter_small_layout;
    }

    @Override
    protected void initViews() {
        subFlipper = findViewById(R.id.sub_flipper);
        subFlipper.setOnClickListener(this);
        subFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in));
        subFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                .slide_bottom_out));

        iconFlipper = findViewById(R.id.icon_flipper);
        iconFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                .icon_right_in));
        iconFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim
                .icon_left_out));

        applyNumView = findViewById(R.id.apply_num);
        hostEnterLayout = findViewById(R.id.host_enter);
        hostEnterLayout.setOnClickListener(this);
        linkUserInfo = findViewById(R.id.link_user_info);
        linkUserInfo.setOnClickListener(this);

        enterIcon = findViewById(R.id.enter_icon);
        enterTitle = findViewById(R.id.enter_title);

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isValidClick rejects are dropped before they reach the listener,
        // and nothing happens if no listener is set.
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        if (clickListener != null) {
            clickListener.onEnterClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both flippers so their timed animations do not keep running after the view is
        // detached.
        stopFlipping();
    }

    @Override
    public void showLive(LiveModel liveModel, boolean hoster) {
        // Both fields must be set before show(), because show returns early while liveModel is
        // null.
        this.liveModel = liveModel;
        this.hostMode = hoster;
        show();
    }

    @Override
    public List<MultiLinkApplyUserEntity> getData() {
        // Returns null until a response has been stored; after that it returns the last fetched
        // list, which may itself be null.
        if (applyListEntity == null) {
            return null;
        }
        return applyListEntity.list;

    }


    @Override
    public void show() {
        if (liveModel == null) {
            return;
        }

        MultiLinkNetManager.requestLinkList(liveModel.id, ClubWidgetHelper.getRoomType(liveModel),
                new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse plainResponse) {
                        handleResponse((HttpResponse2<MultiLinkApplyListEntity>)
                                plainResponse);
                    }


                    public void handleResponse(HttpResponse2<MultiLinkApplyListEntity>
                                                       entityHttpResponse) {
                        // Stores the result even when it is null, so getData and the empty-list
                        // entry reflect the latest response.
                        applyListEntity = entityHttpResponse.getResultEntity();
                        updateApplyView(applyListEntity);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        // On failure the view keeps whatever state it showed before, and only a
                        // log line is written.
                        IKLog.info("MultiLinkApplyListDialog", "requestData___onFail");
                    }
                }).subscribe();
    }

    private void updateApplyView(MultiLinkApplyListEntity entity) {
        IKLog.verbose("showUserApplyNum", "连麦人数变更");
        if (hostMode) {
            // The count and avatars appear only for a non-empty list; a null entity, a null list
            // or an empty list falls back to the entry button.
            if (entity != null && entity.list != null && entity.list.size() > 0) {
                IKLog.verbose("showUserApplyNum:", "" + entity.total);
                subFlipper.setVisibility(View.GONE);
                hostEnterLayout.setVisibility(View.GONE);
                linkUserInfo.setVisibility(View.VISIBLE);
                // Caps the shown count at 99, so a total of 150 is displayed as 99 while a total
                // of 12 stays 12.
                int total = Math.min(99, entity.total);
                // The host text uses the link_apply_short resource with the number itself as the
                // format argument.
                String format = String.format(AppContext.getString(R.string.link_apply_short),
                        total);
                applyNumView.setText(format);
                showApplyUsers(entity.list);
            } else {
                IKLog.verbose("showUserApplyNum:", "hostType");
                showEnter(true);
            }
        } else {
            if (entity != null && entity.list != null && entity.list.size() > 0) {
                subFlipper.setVisibility(View.GONE);
                hostEnterLayout.setVisibility(View.GONE);
                linkUserInfo.setVisibility(View.VISIBLE);
                int total = Math.min(99, entity.total);
                // The viewer text uses the link_wait_short resource and passes the count as a
                // string rather than a number.
                String format = String.format(context.getResources().getString(R.string
                        .link_wait_short), String.valueOf(total));
                applyNumView.setText(format);
                showApplyUsers(entity.list);
                IKLog.verbose("showUserApplyNum", "showinfo");
            } else {
                IKLog.verbose("showUserApplyNum", "showType");
                showEnter(false);
            }
        }

    }

    private void showApplyUsers(List<MultiLinkApplyUserEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<MultiLinkApplyUserEntity> temp = list;
        // At most the first three applicants get avatars; a list of 7 shows entries 0 to 2.
        if (list.size() > 3) {
            temp = list.subList(0, 3);
        }
        // Stops the flipper and clears its children first so icons from a previous response are
        // never left behind.
        iconFlipper.stopFlipping();
        iconFlipper.removeAllViews();
        for (MultiLinkApplyUserEntity entity : temp) {
            // Null entries are skipped, so the flipper can end up with fewer children than the
            // trimmed list has entries.
            if (entity == null) {
                continue;
            }
            LinkUserIconView userIconView = new LinkUserIconView(context);
            userIconView.setData(entity);
            iconFlipper.addView(userIconView);
        }
        // Rotation only makes sense with two or more icons, one per second; with one icon the
        // flipper stays stopped because of the earlier stopFlipping call.
        if (iconFlipper.getChildCount() >= 2) {
            iconFlipper.setAutoStart(true);
            iconFlipper.setFlipInterval(1000);
            iconFlipper.startFlipping();
        }
    }

    /** While the entry is not clickable, taps on the host entry and the applicant strip do nothing. */
    @Override
    public void setEnterClickable(boolean clickable) {
        hostEnterLayout.setClickable(clickable);
        linkUserInfo.setClickable(clickable);
        subFlipper.setClickable(clickable);
    }

    @Override
    public void showEnter(boolean host) {
        // For rooms that are not a linked type, the whole view is set to GONE instead of showing
        // an entry.
        if (LiveTypeUtils.isLinked(liveModel)) {
            // The host sees the waiting-for-link title and icon, and a viewer sees the
            // link-interaction title and icon, both at 24 by 24.
            if (host) {
                enterTitle.setText("等待连麦");
                ImageLoader2.loadImage("", enterIcon, R.drawable.link_host_wait_new,
                        24, 24);
            } else {
                enterTitle.setText("连麦互动");
                ImageLoader2.loadImage("", enterIcon, R.drawable.link_user_wait_new,
                        24, 24);
            }
            hostEnterLayout.setBackgroundResource(R.drawable.link_enter_small_bg);
            hostEnterLayout.setVisibility(View.VISIBLE);
            linkUserInfo.setVisibility(View.GONE);
        } else {
            hideView();
        }
    }


    @Override
    public void refresh() {
        // Switches to the in-call look with a larger 37 by 36 icon and its own background, and
        // hides the applicant strip whatever the last list contained.
        enterTitle.setText("连麦中");
        ImageLoader2.loadImage("", enterIcon, R.drawable.icon_linking, 37, 36);
        hostEnterLayout.setBackgroundResource(R.drawable.multi_enter_linking_bg);
        hostEnterLayout.setVisibility(View.VISIBLE);
        linkUserInfo.setVisibility(View.GONE);
    }

    public void stopFlipping() {
        // Null checks let this run safely even if initViews has not created the flippers yet.
        if (subFlipper != null) {
            subFlipper.stopFlipping();
        }
        if (iconFlipper != null) {
            iconFlipper.stopFlipping();
        }
    }

    private void hideView() {
        setVisibility(View.GONE);
    }

    @Override
    public void setMultiLinkEenterClickListener(OnEnterClickListener multiLinkEenterClickListener) {
        this.clickListener = multiLinkEenterClickListener;
    }

    public interface OnEnterClickListener {
        void onEnterClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only logs the event; the decision to intercept is left entirely to the parent class.
        IKLog.info("MultiLinkEnterView", "onInterceptTouchEvent");

        return super.onInterceptTouchEvent(ev);
    }
}
