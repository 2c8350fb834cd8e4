/*
 * Shows a user info card in a private chat: avatar, nick, gender and age, level and noble badges,
 * a live-rank label and a list of introduction rows. setInfo fills the header from a
 * UserResultModel. It then renders cached introductions directly or asks an ObjectCardPresenter,
 * built with this view, to load them. setData is the ObjectCardView method that builds the rows
 * and sends a one-time card exposure event. A tap on the root opens the user's page unless a
 * camera guard or a fast-click check blocks it.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.config.AgeCalculator;
import com.quavatro.cyvozo.business.me.view.head.IkLiveLevelView;
import com.quavatro.cyvozo.business.user.edit.main.view.RealPersonLogoView;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.chatroom.UserInfoContract;
import com.quavatro.cyvozo.imchat.chatroom.presenter2.ObjectCardPresenter;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessUserCardNew;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessUserProfile;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.ArrayList;

public class IMChatObjectCardCenterView extends CustomBaseViewLinear implements View.OnClickListener, UserInfoContract.ObjectCardView {
    private View rootView;
    private SimpleDraweeView avatarView;
    private TextView nickText;
    protected LinearLayout genderAgeContainer;
    protected ImageView genderIcon;
    protected TextView ageText;

    private ImageView levelIcon;
    private ImageView nobleIcon;

    private FrameLayout levelContainer;


    private View headIcon;

    private LinearLayout itemContainer;
    private RealPersonLogoView realPersonLogo;


    private UserModel user;

    private UserInfoContract.ActionCallback presenter;
    /**
     * Cleared after the first card event in setData, so later setData calls on this instance send
     * no further event.
     */
    private boolean shouldTrack = true;
    /**
     * Set when any introduction has source "fate" and never reset, so once true it stays true for
     * every later setData call.
     */
    private boolean isFate = false;



    public IMChatObjectCardCenterView(Context context) {
        super(context);
    }

    public IMChatObjectCardCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_chat_object_card;
    }

    @Override
    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        avatarView = (SimpleDraweeView) findViewById(R.id.user_avatar);
        nickText = (TextView) findViewById(R.id.tv_user_nick);

        levelIcon = (ImageView) findViewById(R.id.user_level);
        nobleIcon = (ImageView) findViewById(R.id.noble_level);
        levelContainer = (FrameLayout) findViewById(R.id.user_level_container);

        rootView.setOnClickListener(this);

        genderAgeContainer = (LinearLayout) findViewById(R.id.container_gender_age);
        genderIcon = (ImageView) findViewById(R.id.iv_gender);
        ageText = (TextView) findViewById(R.id.tv_age);

        headIcon = findViewById(R.id.head_icon);
        realPersonLogo = (RealPersonLogoView) findViewById(R.id.real_person_logo);

        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        // The presenter receives this view as its ObjectCardView, the interface that setData
        // implements.
        presenter = new ObjectCardPresenter(this);
    }

    public void setInfo(UserResultModel model) {
        // A null model or user leaves every view and the stored user unchanged.
        if (model != null && model.user != null) {
            this.user = model.user;
            if (!TextUtils.isEmpty(user.portrait)) {
                ImageLoader2.loadImage(user.portrait, avatarView, R.drawable.default_head, 48, 48);
            }
            String related_text = UserListUtils.getNickOrDefault(user.nick, user.id);
            nickText.setText(related_text);
            // Gender 1 selects the male drawables; every other value gets the female ones.
            genderAgeContainer.setBackgroundResource(user.gender == 1 ? R.drawable.uh_bg_rect_male : R.drawable.uh_bg_rect_female);
            genderIcon.setImageResource(user.gender == 1 ? R.drawable.chat_uh_dynamic_male : R.drawable.chat_uh_dynamic_female);

            int age = AgeCalculator.calculateAge(user.birth);

            // An age of zero or below hides the age text rather than showing 0.
            if (age > 0) {
                ageText.setVisibility(VISIBLE);
                ageText.setText(String.valueOf(age));

            } else {
                ageText.setVisibility(GONE);
            }

            /**
             * User level
             */
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(user.level + 400000, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object tag) {
                    // The level badge resource id is the user level offset by a fixed constant; an
                    // invalid bitmap hides the badge, so a missing resource shows nothing.
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelIcon.setVisibility(VISIBLE);
                        levelIcon.setImageBitmap(bitmap);
                    } else {
                        levelIcon.setVisibility(GONE);
                    }

                }
            }, null);

            // Without privilege info the id stays -1, and the listener below hides the noble badge
            // whenever the returned bitmap is invalid.
            int noble_icon_v3 = -1;
            if(user.privilege_info != null){
                noble_icon_v3 = user.privilege_info.nobility_icon_v3;
            }
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(noble_icon_v3, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object tag) {
                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                        nobleIcon.setImageBitmap(bitmap);
                        nobleIcon.setVisibility(VISIBLE);
                    } else {
                        nobleIcon.setVisibility(GONE);
                    }
                }
            }, null);

            // The live-rank label appears only when liverank exists and its level is positive,
            // which setLevelLabel checks.
            if (user.liverank != null) {
                setLevelLabel(user.liverank.getLevel());
            }


            realPersonLogo.setData(user, "light_show");

            //如果内存中存在则直接使用
            if (!CollectionUtils.isEmpty(user.introduction_v2)) {
                // Cached introductions are wrapped in a fresh result so that the same setData path
                // renders them.
                UserResultModel userResultModel = new UserResultModel();
                userResultModel.user = user;
                setData(userResultModel);
            } else {

                // Without cached introductions, the presenter is asked for the "introduction" data
                // by user id.
                presenter.onResult(user.id, "introduction");
            }

            return;
        }


    }

    /**
     * Appends a new level view on each call with a positive level and does not remove views added
     * earlier.
     */
    protected void setLevelLabel(int level) {
        if (level > 0 && levelContainer != null) {
            levelContainer.setVisibility(View.VISIBLE);
            IkLiveLevelView levelView = new IkLiveLevelView(getContext());
            levelView.setData(level);
            levelContainer.addView(levelView);
        }
    }


    @Override
    public void onClick(View v) {
        // A blocked camera state or a rapid repeat tap ends the click before any tracking.
        if (CallGuard.isCameraBlocked()) {
            return;
        }
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // The profile click event is sent even when no user is set; navigation needs a user with a
        // positive id.
        TrackSender.send(new TrackMessUserProfile());
        if (user != null && user.id > 0) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openUserPage(getContext(), user, true,"", "private_msg");
        }

    }

    @Override
    public void setData(UserResultModel result) {

        if (result != null && result.user != null && !CollectionUtils.isEmpty(result.user.introduction_v2)) {
            for (UserModel.Introduction introductionModel : result.user.introduction_v2) {

                if ("fate".equals(introductionModel.source)) {
                    isFate = true;
                    break;
                }
            }
        }

        int headIconResId;

        headIconResId = isFate ? R.drawable.im_fate_icon : R.drawable.im_information_icon;


        headIcon.setBackgroundResource(headIconResId);


        // Rows are rebuilt from scratch on each call, so repeated results do not stack.
        itemContainer.removeAllViews();

        if (result != null && result.user != null && !(CollectionUtils.isEmpty(result.user.introduction_v2))) {
            ArrayList<UserModel.Introduction> items = result.user.introduction_v2;

            boolean trackRelationLink = false;
            boolean trackAudio = false;

            // audio_desc rows get an audio view with the item's ext url and duration.
            // relation_link rows get a linked normal view carrying the user id. Any other source
            // gets a plain normal view, flagged when the source is fate. For example, sources
            // [fate, audio_desc] give two rows and an event with is_fate 1, is_audio 1 and
            // is_relation_link 0.
            for (int i = 0; i < items.size(); i++) {
                String key = items.get(i).source;
                if ("audio_desc".equals(key)) {
                    ObjectCardCenterAudioDescView view = new ObjectCardCenterAudioDescView(getContext());
                    view.setData(result.user.id, isFate, items.get(i).text, items.get(i).ext.url, items.get(i).ext.duration);
                    itemContainer.addView(view);

                    trackAudio = true;

                } else if ("relation_link".equals(key)) {
                    ObjectCardCenterNormalView view = new ObjectCardCenterNormalView(getContext());
                    view.setData(isFate, false, items.get(i).text, true, "" + result.user.id);
                    itemContainer.addView(view);
                    trackRelationLink = true;
                } else {
                    ObjectCardCenterNormalView view = new ObjectCardCenterNormalView(getContext());
                    view.setData(isFate, "fate".equals(key), items.get(i).text, false, "");
                    itemContainer.addView(view);
                }
            }

            // The event is sent only when introductions exist, and at most once per instance.
            if (shouldTrack && result != null && result.user != null) {
                TrackMessUserCardNew tmucn = new TrackMessUserCardNew();
                tmucn.obj_uid = String.valueOf(result.user.id);
                tmucn.is_relation_link = trackRelationLink ? "1" : "0";
                tmucn.is_audio = trackAudio ? "1" : "0";
                tmucn.is_fate = isFate ? "1" : "0";

                TrackSender.send(tmucn);

                shouldTrack = false;
            }
            return;
        }

        // With no introductions a single greeting row is shown and no card event is sent.
        ObjectCardCenterNormalView view = new ObjectCardCenterNormalView(getContext());

        view.setData(isFate, false, "你好呀，快来和我聊聊天吧～", false, "");

        itemContainer.addView(view);
    }
}
