/*
 * Displays one operation icon in the audio-club manage dialog and overlays a badge through
 * IGiftBadgeView. The icon is a remote image or a bundled drawable, chosen from the model's mid
 * and flags. setDvIcon only draws the icon, while setModel stores the model and recomputes the
 * badge, so a caller needs both to show an item fully. Badge state comes from per-user preference
 * flags read by isOperClicked, or from a static task count for one mid. While attached, the view
 * is registered on the default EventBus and re-evaluates its badge when a RoomIdHolder event with
 * roomId 1 arrives.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ModeListModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.cyvozo.gift.giftBadgeView.IGiftBadgeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import de.greenrobot.event.EventBus;

public class AudioClubDialogItemIconView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView iconView;
    private IGiftBadgeView badgeView;

    /**
     * Set only by setModel. Until then it is null, which makes refreshBadge do nothing and
     * isOperClicked report true.
     */
    private ModeListModel.ModeModel model;

    public AudioClubDialogItemIconView(Context context) {
        super(context);
    }

    public AudioClubDialogItemIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the bus stops holding this view
        // once it leaves the window; the isRegistered check avoids a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns true when the badge should be hidden. The preference key is the user id, a fixed
     * text, and then the mid (for mid 2 only) or the entity's res_id; for uid 1001 and res_id "a7"
     * it reads "1001-oper.online.clicked" followed by "a7". Unset keys default to false, so an
     * item counts as unclicked until its key is written.
     */
    public boolean isOperClicked() {
        if (model == null) return true;
        int uId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (model.mid == 2) {
            return PreferenceStore.of(uId + "-oper.online.clicked" + model.mid, false).get();
        }
        if(model.entity!=null){
            // An empty res_id returns false without a lookup, so such items keep their badge.
            return !TextUtils.isEmpty(model.entity.res_id) && PreferenceStore.of(uId + "-oper.online.clicked" + model.entity.res_id, false).get();
        }
        // A model with no entity and a mid other than 2 counts as clicked, so it gets no badge.
        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The guard keeps a view that is still registered from being registered twice when it
        // re-attaches.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_club_dialog_item_icon;
    }

    @Override
    protected void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.item_icon);
        // The badge is built in code and attached to the icon. refreshBadge and setDvIcon both
        // return early while iconView is null, that is, before initViews has run.
        badgeView = new IGiftBadgeView(getContext());
        badgeView.setTargetView(iconView);
    }

    /**
     * 更新角标
     */
    private void refreshBadge() {
        if (iconView == null || model == null) {
            return;
        }
        // For mid -9 the badge is always shown. Its count is copied from the static
        // RoomOperPresenter.taskCenterNum only when this method runs, so later changes appear only
        // after another refresh.
        if (model.mid == -9) {
            badgeView.setBadgeVisible(true);
            badgeView.setBadgeCount(RoomOperPresenter.taskCenterNum);
        } else {
            if (isOperClicked()) {
                badgeView.setBadgeVisible(false);
            }else{
                // Unclicked items get a count of -1 before the badge is made visible.
                badgeView.setBadgeCount(-1);
                badgeView.setBadgeVisible(true);
            }
        }
    }

    /**
     * The model argument is not stored; the badge keeps using the model given to setModel.
     */
    public void setDvIcon(ModeListModel.ModeModel model) {
        if (iconView == null) {
            return;
        }

        // Non-negative mids load remote images at 33 by 33 with default_head as the placeholder,
        // using icons when selected and icon otherwise.
        if (model.mid >= 0) {
            if (model.isSelected) {
                ImageLoader2.loadImage(model.icons, iconView,  R.drawable.default_head, 33, 33);
            } else {
                ImageLoader2.loadImage(model.icon, iconView, R.drawable.default_head, 33, 33);
            }
        } else {
            // Negative mids select bundled drawables, and several branches switch the image on a
            // model flag. A negative mid not listed here leaves whatever image iconView already
            // showed.
            if (model.mid == -1) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_room_manager);
            } else if (model.mid == -2) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_living_notice);
            } else if (model.mid == -3) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_room_mixer);
            } else if (model.mid == -4) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_bgmusic);
            } else if (model.mid == -5) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_close_room);
            } else if (model.mid == -23) {
                iconView.setImageResource(R.drawable.zz);
            }  else if (model.mid == -8) {
                iconView.setImageResource(R.drawable.zz);
            }  else if (model.mid == -24) {
                iconView.setImageResource(R.drawable.icon_oper_family);
            }  else if (model.mid == -14) {
                if(model.isOnMic){
                    iconView.setImageResource(R.drawable.zz);
                }else{
                    iconView.setImageResource(R.drawable.zz);
                }
            } else if (model.mid == -13) {
                if(model.isOnlyAudio){
                    iconView.setImageResource(R.drawable.icon_audio_dialog_change_to_video);
                }else{
                    iconView.setImageResource(R.drawable.icon_audio_dialog_change_to_mic);
                }
            } else if (model.mid == -16) {
                if(model.isBeauty){
                    iconView.setImageResource(R.drawable.icon_audio_dialog_beauty_on);
                }else{
                    iconView.setImageResource(R.drawable.icon_audio_dialog_beauty);
                }
            } else if (model.mid == -15) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_hands);
            } else if (model.mid == -10) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_mirror);
            } else if (model.mid == -12) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_reverse);
            } else if (model.mid == -11) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_record_screen);
            } else if (model.mid == -7) {
                // The image comes from the entity's img with no placeholder, and nothing is loaded
                // when entity is null.
                if(model.entity!=null){
                    ImageLoader2.loadImage(model.entity.img, iconView, 0, 33, 33);
                }
            } else if (model.mid == -17) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_change_activity);
            } else if (model.mid == -9) {
                iconView.setImageResource(R.drawable.zz);
            }else if (model.mid == -18) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_change_background);
            }else if (model.mid == -19) {
                iconView.setImageResource(R.drawable.icon_audio_dialog_chat_manage);
            }else if (model.mid == -20) {
                iconView.setImageResource(R.drawable.icon_count_down_entrance);
            }else if (model.mid == -21) {
                // This branch depends on a global preference rather than the model, and it shows
                // the gift-shown image when the key is unset.
                if (PreferenceStore.of("club_manager_opera_utils_is_show_gift", true).get()){
                    iconView.setImageResource(R.drawable.icon_gift_show);
                } else {
                    iconView.setImageResource(R.drawable.icon_gift_not_show);
                }
            }else if (model.mid == -22){
                iconView.setImageResource(R.drawable.icon_broadcast);
            }
        }
    }

    /**
     * The model must be stored before refreshing, because refreshBadge reads this.model and skips
     * entirely while it is null.
     */
    public void setModel(ModeListModel.ModeModel model) {
        this.model = model;
        refreshBadge();
    }

    /**
     * EventBus calls this on the main thread, and only while the view is attached. A null event or
     * any roomId other than 1 is ignored.
     */
    public void onEventMainThread(RoomIdHolder entity) {
        if (entity == null) return;
        if (entity.roomId == 1) {
            // 刷新
            refreshBadge();
        }
    }
}
