/*
 * Row view for one fan-team manager. The constructor reads a mode attribute, inflates the row
 * layout and puts an ItemFansExtendView into the extend slot; that view's two text views carry the
 * companionship figures. bindData then fills the avatar, an optional nobility frame, the basic and
 * honor info through BasicInfoView and HonorInfoView, a role label and the two companionship
 * lines, and installs a click handler. A click opens a chat with the bound user, either as a
 * private-chat dialog over the current room or as a standalone chat activity, depending on
 * RoomManager state and the top activity.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.ActivityNames;
import com.quavatro.cyvozo.homerec.BasicInfoView;
import com.quavatro.cyvozo.homerec.HonorInfoView;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

/**
 * 功 能: 管理员自定义view
 */
public class FansManagerItemView extends LinearLayout {

    private LinearLayout basicsLayout;
    private LinearLayout honorLayout;
    private LinearLayout extendLayout;
    private RelativeLayout operateLayout;
    private LinearLayout tipLayout;
    private View infoContainer;
    private SimpleDraweeView avatarImage;
    private TextView managerTypeText;
    private TextView companyValueText;
    private TextView companyDayText;
    private SimpleDraweeView frameImage;


    private BasicInfoView basicsInfoHelper;
    private HonorInfoView honorHelper;

    private UserModel user;

    public FansManagerItemView(Context context) {
        this(context, null);
    }

    public FansManagerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansManagerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Mode comes from the UserListItemView styleable's ik_mode attribute and defaults to 0. It
        // is read before inflation because initViews passes it to BasicInfoView and to setModel.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserListItemView);
        mode = array.getInt(R.styleable.UserListItemView_ik_mode, 0);
        array.recycle();

        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls in initViews can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fans_manager_view, this, true);

        initViews();
    }

    private void initViews() {
        // Forces a full-width row with a fixed height of 90dp, replacing any layout params the
        // parent would supply.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this.getContext(), 90f)));

        basicsLayout = findViewById(R.id.info_basics);
        honorLayout = findViewById(R.id.info_honor);
        extendLayout = findViewById(R.id.info_extend);
        operateLayout = findViewById(R.id.user_operate1);
        infoContainer = findViewById(R.id.info_container);
        avatarImage = findViewById(R.id.user_avatar_image);
        managerTypeText = findViewById(R.id.manager_type);
        frameImage = findViewById(R.id.user_frame);
        // The extend view is created here and its two text views are kept, so bindData can write
        // the companionship value and days without looking them up again.
        ItemFansExtendView extendView = new ItemFansExtendView(getContext());
        setExtendView(extendView);
        companyValueText = extendView.getCompanyValueView();
        companyDayText = extendView.getCompanyDayView();

        // The helpers take the inflated sub-layouts. BasicInfoView gets the mode here and again
        // through setModel on the next lines.
        basicsInfoHelper = new BasicInfoView(basicsLayout, mode);
        honorHelper = new HonorInfoView(honorLayout);
        setModel(mode);
    }

    /**
     * Fills the row for one user and returns this so calls can be chained. The user must be
     * non-null because its fields are read directly.
     */
    public FansManagerItemView bindData(UserModel user, int managerType, long companyValue, int companyDays) {
        this.user = user;

        infoContainer.setVisibility(VISIBLE);

        if (tipLayout != null) {
            tipLayout.setVisibility(GONE);
        }

        // 头像框
        if (user.privilege_info != null) {
            PrivilegeModel privilege = user.privilege_info;
            int res = privilege.nobility_head_icon_v3;
            if (res != 0) {
                String url = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(res, new String[0]);
                if (!TextUtils.isEmpty(url)) {
                    frameImage.setVisibility(VISIBLE);
                    ImageLoader2.loadImage(frameImage, url, ImageRequest.CacheChoice.DEFAULT);
                }
            }
        }

        basicsInfoHelper.bind(user);
        honorHelper.bind(user, true);
        // The avatar is requested at 80x80 with default_head as the placeholder.
        com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(user.portrait, avatarImage, R.drawable.default_head, 80, 80);

        // 0 selects the deputy-leader label and 1 the leader label; any other value hides the
        // label.
        switch (managerType) {
            case 0:
                managerTypeText.setText("副团长");
                break;
            case 1:
                managerTypeText.setText("团长");
                break;
            default:
                managerTypeText.setVisibility(GONE);
                break;
        }

        // With companyValue 1200 and companyDays 15, these read "本月陪伴值1200" and "累计陪伴15天".
        companyValueText.setText("本月陪伴值" + companyValue);
        companyDayText.setText("累计陪伴" + companyDays + "天");

        // The lambda captures the user passed to this call, so rebinding the row replaces the
        // listener with one for the new user.
        this.setOnClickListener(v -> onItemClick(user, v));

        return this;
    }

    private void onItemClick(UserModel user, View v) {
        openChat(user);
    }

    /**
     * When RoomManager reports being in a room and the top activity is not the class named by
     * otherHomeActivityName, the chat opens as a private-chat dialog on the room activity.
     * Otherwise a chat room activity starts from this view's context. A null top activity counts
     * as outside, so it takes the dialog path while in a room.
     */
    private void openChat(UserModel user) {
        Object registerObj = ServiceLocator.getInstance().getTopActivity();
        boolean isOutsideChat = !isPluginInstance(registerObj);
        if (RoomManager.ins().isInRoom() && isOutsideChat) {
            DMGT.gotoRoomPrivateChatDialog(RoomManager.ins().roomActivity, user, 1, false, "", "mess", "live");
        } else {
            DMGT.gotoChatRoomActivity(getContext(), user, 1, false, "", "mess", "live", false);
        }
    }

    /**
     * Matches by the fully qualified class name string, so no class reference to that activity is
     * needed; null yields false.
     */
    private boolean isPluginInstance(Object activity) {
        return activity != null && activity.getClass().getName().equals(ActivityNames.otherHomeActivityName);
    }

    /**
     * 设置扩展view
     *
     * @param extendView 扩展item
     */
    public void setExtendView(View extendView) {
        // Existing children are removed first, so the slot holds at most one extend view; passing
        // null just empties it.
        extendLayout.removeAllViews();
        if (extendView != null) {
            extendLayout.addView(extendView);
            // After addView the child has layout params, and the cast relies on them being margin
            // params, which LinearLayout's own params are. The 4dp top margin is converted to
            // pixels.
            MarginLayoutParams params = (MarginLayoutParams) extendView.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(extendView.getContext(), 4);
            extendView.setLayoutParams(params);
        }
    }

    /**
     * Stores the mode and forwards it to BasicInfoView's text mode. basicsInfoHelper must already
     * exist, which the constructor guarantees.
     */
    public void setModel(int mode) {
        this.mode = mode;
        basicsInfoHelper.setTextMode(mode);
    }

    private int mode;//模式
}
