/*
 * Shows a business card for a user inside a chat, with avatar, gender, level icon, nickname,
 * verification badge and reason. initViews binds the child views, then setCardInfo fills them from
 * the card content and the ChatUser2 and turns on clicks for the room view. A tap opens the list
 * page for the card user's numeric id. userInfoCallback opens a user page from a user-info
 * response.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.me.view.head.IkLiveLevelView;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatUser2;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageBusinessCardContent;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

/**
 * <p>
 * 用户名片信息
 * </p>
 */
public class IMChatUserCardCenterView extends CustomBaseViewLinear implements View.OnClickListener {

    /**
     * 用户头像
     */
    private SimpleDraweeView avatar;

    /**
     * user view
     */
    private LinearLayout levelLayout;
    /**
     * 用户性别
     */
    private ImageView genderIcon;
    /**
     * 用户等级
     */
    private ImageView levelIcon;
    /**
     * 直播等级
     */
    private IkLiveLevelView liveLevelView;
    /**
     * 用户昵称
     */
    private TextView nameText;
    /**
     * 认证标识的view
     */
    private LinearLayout verifyContainer;
    /**
     * 用户认证icon
     */
    private SimpleDraweeView userTypeIcon;
    /**
     * 用户认证的原因
     */
    private TextView verifyReasonText;

    /**
     * The card currently shown; level-icon callbacks compare against it, and clicks read the user
     * id from it.
     */
    private ChatUser2 cardData;
    private View roomView;

    /**
     * Empty or entity-less responses are ignored and failures do nothing; otherwise the user page
     * opens with "private_msg" as its source.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> httpResponse) {
            if (httpResponse == null || httpResponse.getResultEntity() == null) {
                return;
            }
            UserResultModel result = httpResponse.getResultEntity();
            if (result != null) {
                LiveNavigator cyvozoService = ServiceLocator.getInstance().getService(LiveNavigator.class);
                cyvozoService.openUserPage(getContext(), result.user, true, "", "private_msg");
            }
        }

        @Override
        public void onFail(int i, String s) {

        }
    };

    public IMChatUserCardCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_user_card_center;
    }

    @Override
    protected void initViews() {
        roomView = this.findViewById(R.id.room_view);
        avatar = (SimpleDraweeView) this.findViewById(R.id.img_user_portrait);

        levelLayout = (LinearLayout) this.findViewById(R.id.user_level_layout);
        genderIcon = (ImageView) this.findViewById(R.id.img_gender);
        levelIcon = (ImageView) this.findViewById(R.id.img_level);
        liveLevelView = (IkLiveLevelView) this.findViewById(R.id.ik_level_view);
        nameText = (TextView) this.findViewById(R.id.tv_item_name);
        verifyContainer = (LinearLayout) this.findViewById(R.id.verify_container);
        userTypeIcon = (SimpleDraweeView) this.findViewById(R.id.img_user_type);
        verifyReasonText = (TextView) this.findViewById(R.id.txt_verify_reason);
    }

    /**
     * 设置用户信息
     *
     * @param info 名片内容
     * @param data 用户数据，提供头像和id
     */
    public void setCardInfo(IMChatMessageBusinessCardContent info, ChatUser2 data) {
        // cardData is set first because it is passed as the bitmap request's argument and compared
        // again when the bitmap arrives.
        cardData = data;
        // The avatar is loaded at 115 x 115 with default_head2 as the placeholder.
        ImageLoader2.loadImage(data.getAvatar(), avatar, R.drawable.default_head2, 115, 115);

        // 用户认证
        if (userTypeIcon != null) {
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(userTypeIcon, info.rank_veri);
        }
        // 用户性别
        if (genderIcon != null) {
            UserListUtils.setGenderIcon(genderIcon, info.gender);
        }
        // 用户等级
        if (levelIcon != null) {
            // The resource id is the level plus 400000, e.g. level 12 gives 400012. If setCardInfo
            // runs again before the bitmap loads, the old request's argument no longer equals
            // cardData (a reference check), so a stale icon is never shown.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(
                    info.level + 400000, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int resId, Bitmap bitmap, Object arg) {
                            if (arg != cardData) {
                                return;
                            }
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                levelIcon.setImageBitmap(bitmap);
                            }
                        }
                    }, cardData
            );
        }

        // The nickname falls back to a default built from the uid when the card has none.
        String userNick = UserListUtils.getNickOrDefault(info.nick, info.uid);
        if (nameText != null) {
            nameText.setTextColor(AppContext.getResources().getColor(R.color.inke_color_100));
            nameText.setText(userNick);
        }

        // 用户认证
        if (userTypeIcon != null) {
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(userTypeIcon, info.rank_veri);
        }

        if (verifyContainer != null && verifyReasonText != null) {
            // An empty verification text hides the badge row. Otherwise the prefix defaults to
            // "认证：", so an empty prefix with text "X" shows "认证：X".
            if (TextUtils.isEmpty(info.veri_info)) {
                verifyContainer.setVisibility(GONE);
            } else {
                verifyContainer.setVisibility(VISIBLE);
                String reasonPrefix = TextUtils.isEmpty(info.verified_prefix) ? "认证：" : info.verified_prefix;
                verifyReasonText.setText(reasonPrefix + info.veri_info);
            }
        }

        // The room view becomes clickable only once card data is set.
        roomView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are ignored.
        if(ClickUtils.isFastClick(v)){
            return;
        }

        if (cardData == null) {
            return;
        }

        int userId = 0;
        try {
            // An id that does not parse, or is not positive, stops the tap without opening
            // anything; e.g. "abc" leaves 0 and returns.
            userId = Integer.parseInt(cardData.getId());
        } catch (Exception e) {
        }

        if (userId <= 0) {
            return;
        }

        LiveNavigator cyvozoService = ServiceLocator.getInstance().getService(LiveNavigator.class);
        cyvozoService.openListPage(getContext(), userId);
    }
}
