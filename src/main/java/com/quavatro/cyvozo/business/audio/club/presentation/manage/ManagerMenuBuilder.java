/*
 * Builds the ordered entry lists for the club room's manage menu. Both public build methods create
 * entries through ModeItemFactory, pick labels from a stored gift-effect flag, beauty settings and
 * presenter state, then add only the entries that the current role in ClubPermissionManager and
 * the presenter's slot values allow; the order of the adds is the order shown. buildManagerMenu
 * ends with a live-tools section, while buildCurrentModeMenu appends the mode entries supplied
 * earlier through setModeItems and marks the entry whose mid matches the presenter's page index as
 * selected.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage;

import android.content.Context;
import android.text.TextUtils;

import torviNor.beauty.BeautyController;
import torviNor.beauty.b.BeautyParams;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ModeListModel;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubPermissionManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperModel;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音轨聊天室管理页面的菜单创建类
 */
public class ManagerMenuBuilder {
    private Context context;
    /**
     * Source of the slot numbers, page index and toggle states that decide which entries appear
     * and how they are labeled.
     */
    private AudioClubPresenter presenter;
    /**
     * Mode entries shown under the current-mode title by buildCurrentModeMenu; empty until
     * setModeItems is called, and an empty list hides that section.
     */
    private List<ModeListModel.ModeModel> modeItems = new ArrayList<>();

    public ManagerMenuBuilder(Context context, AudioClubPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Returns a fresh list on each call: a base-features title with role-dependent and operation
     * entries, then, when getMyDisSlot() is 0 or more, a live-tools title and its tools. Each
     * action entry carries a fixed negative mid, for example -5 for closing the room and -7 for
     * every operation entry.
     */
    public List<ModeListModel.ModeModel> buildManagerMenu(List<RoomOperModel.RoomOperEntity> operList,
                                                          boolean canShowTaskCenter) {
        List<ModeListModel.ModeModel> tempModeItems = new ArrayList<>();
        ModeItemFactory factory = new ModeItemFactory();
        // Gift-effect flag under a fixed key, read as true when never set; it only chooses the
        // open or closed label of the -21 entry.
        PreferenceStore.BooleanPreference giftEffectPref = PreferenceStore.of("club_manager_opera_utils_is_show_gift", true);
        ModeListModel.ModeModel baseTitle = factory.createTitleItem(AppContext.getString(R.string.str_base_feature));
        ModeListModel.ModeModel liveTitle = factory.createTitleItem(AppContext.getString(R.string.str_live_tools));
        ModeListModel.ModeModel manangeModel = factory.createItem(-1, AppContext.getString(R.string.str_room_manage));
        ModeListModel.ModeModel noticeModel = factory.createItem(-2, AppContext.getString(R.string.str_room_notice));
        ModeListModel.ModeModel yinmModel = factory.createItem(-3, AppContext.getString(R.string.str_mixer));
        ModeListModel.ModeModel timeModel = factory.createItem(-20, AppContext.getString(R.string.str_count_down));
        ModeListModel.ModeModel shareModel = factory.createItem(-23, AppContext.getString(R.string.str_share));
        ModeListModel.ModeModel closeModel = factory.createItem(-5, AppContext.getString(R.string.str_close_room));
        ModeListModel.ModeModel beautyModel = factory.createItem(-16, AppContext.getString(R.string.str_beauty));
        ModeListModel.ModeModel broadcastModel = factory.createItem(-22, AppContext.getString(R.string.str_broadcast));
        ModeListModel.ModeModel giftModel = giftEffectPref.get() ? factory.createItem(-21, AppContext.getString(R.string.str_gift_effect_open))
                : factory.createItem(-21, AppContext.getString(R.string.str_gift_effect_close));
        // Beauty counts as on when the config for "many_people" exists and its level is above -1;
        // a null config or a level of -1 gives the open-beauty label with isBeauty false.
        BeautyParams beautyParams = new BeautyController(context, "many_people").getBeautyConfig();
        boolean state = beautyParams != null && beautyParams.level > -1;
        // Without device support the entry keeps the plain beauty label and isBeauty false,
        // whatever the stored config says.
        if (!VideoManager.isSupportSTBeautyForLiving(context)) {
            beautyModel.name = AppContext.getString(R.string.str_beauty);
            beautyModel.isBeauty = false;
        } else {
            if (state) {
                // While the short-video recorder reports record mode 1 the label stays plain "beauty"
                // even though beauty is on.
                if (ShortVideoRecordManager.getInstance().recordMode == 1) {
                    beautyModel.name = AppContext.getString(R.string.str_beauty);
                } else {
                    beautyModel.name = AppContext.getString(R.string.str_beauty_close);
                }
                beautyModel.isBeauty = true;
            } else {
                beautyModel.name = AppContext.getString(R.string.str_beauty_open);
                beautyModel.isBeauty = false;
            }
        }
        ModeListModel.ModeModel switchAudioModel = factory.createItem(-13, AppContext.getString(R.string.str_switch_audio));
        // Without a presenter the entry keeps its audio label and default flag; when getEnabled()
        // is true it is flagged isOnlyAudio and relabeled with the switch-video string.
        if (presenter != null) {
            switchAudioModel.isOnlyAudio = presenter.getEnabled();
            if (switchAudioModel.isOnlyAudio) {
                switchAudioModel.name = AppContext.getString(R.string.str_switch_video);
            }
        }
        ModeListModel.ModeModel mirrorModel = factory.createItem(-10, AppContext.getString(R.string.live_mirror_on));
        if (presenter != null) {
            mirrorModel.name = presenter.getReady() ? AppContext.getString(R.string.live_mirror_on) : AppContext.getString(R.string.live_mirror_off);
        }
        ModeListModel.ModeModel flipModel = factory.createItem(-12, AppContext.getString(R.string.str_reversal));
        ModeListModel.ModeModel micModel = factory.createItem(-14, AppContext.getString(R.string.str_link_mic));
        if (presenter != null) {
            // Any slot of 0 or more counts as on mic, so only a negative getMySlot() value leaves
            // isOnMic false.
            micModel.isOnMic = presenter.getMySlot() >= 0;
        }
        ModeListModel.ModeModel shakeHands = factory.createItem(-15, AppContext.getString(R.string.str_shake_hands));
        ModeListModel.ModeModel loveGroupModel = factory.createItem(-8, AppContext.getString(R.string.str_love_group));
        ModeListModel.ModeModel familyGroupModel = factory.createItem(-24, "家族");
        ModeListModel.ModeModel switchActivityModel = factory.createItem(-17, AppContext.getString(R.string.str_switch_activity));
        ModeListModel.ModeModel taskCenterModel = factory.createItem(-9, AppContext.getString(R.string.str_task_center));
        ModeListModel.ModeModel chatManage = factory.createItem(-19, AppContext.getString(R.string.str_chat_manage));
        // 添加"基础功能"弹窗项目
        tempModeItems.add(baseTitle);
        // The creator gets room management, the creator or a manager gets the notice entry, and
        // share is added for every role.
        if (ClubPermissionManager.isCreator()) {
            tempModeItems.add(manangeModel);
        }
        if (ClubPermissionManager.isCreator() || ClubPermissionManager.isManager()) {
            tempModeItems.add(noticeModel);
        }
        tempModeItems.add(shareModel);
        if (canShowTaskCenter) {
            tempModeItems.add(taskCenterModel);
        }

        // Broadcast appears for the creator, or for anyone whose getMyDisSlot() returns exactly 0.
        if ((presenter != null && presenter.getMyDisSlot() == 0)
                || ClubPermissionManager.isCreator()) {
            tempModeItems.add(broadcastModel);
        }
        // 非房主、管理员和线下主播显示上麦入口
        if (!ClubPermissionManager.isCreator() && !ClubPermissionManager.isManager() && !ClubPermissionManager.isOfflineHost()) {
            tempModeItems.add(micModel);
        }
        // Operation entries keep the given order and carry their entity; a null entry ends the
        // loop, so no entry after it is added.
        if (operList != null && operList.size() > 0) {
            for (RoomOperModel.RoomOperEntity item : operList) {
                if (item != null) {
                    // The 大乱斗 entry is flagged as clicked for this user on every build, even when
                    // it is then left out because getMyDisSlot() is not 0.
                    if ("大乱斗".equals(item.title)) {
                        markOperClicked(item); // 标记为已点击
                        if (presenter.getMyDisSlot() != 0) {
                            continue;
                        }
                    }
                    ModeListModel.ModeModel operModel = factory.createItem(-7, item.title);
                    operModel.entity = item;
                    tempModeItems.add(operModel);
                } else {
                    break;
                }
            }
        }
        // Love group and family entries go only to non-creators; switch activity and close room go
        // only to the creator.
        if (!ClubPermissionManager.isCreator()) {
            tempModeItems.add(loveGroupModel);
        }

        if(!ClubPermissionManager.isCreator()){
            tempModeItems.add(familyGroupModel);
        }

        if (ClubPermissionManager.isCreator()) {
            tempModeItems.add(switchActivityModel);
        }
        // Chat management goes to the creator, an online host, or a manager whose getMyDisSlot()
        // is 0; a manager at 2, for example, does not see it.
        if (ClubPermissionManager.isCreator() || ClubPermissionManager.isOnlineHost()
                || (ClubPermissionManager.isManager() && presenter.getMyDisSlot() == 0)) {
            tempModeItems.add(chatManage);
        }
        if (ClubPermissionManager.isCreator()) {
            tempModeItems.add(closeModel);
        }


        // The live-tools section needs getMyDisSlot() of 0 or more; at exactly 0 it also gets the
        // shake-hands and countdown entries.
        if (presenter != null && presenter.getMyDisSlot() >= 0) {
            // 添加直播工具弹窗项目
            tempModeItems.add(liveTitle);
            tempModeItems.add(switchAudioModel);
            tempModeItems.add(giftModel);
            if (presenter.getMyDisSlot() == 0) {
                tempModeItems.add(shakeHands);
                tempModeItems.add(timeModel);
            }
            if(! presenter.getEnabled())
            {
                //目前的处理，是只要在语音模式，美颜特效和镜像都disable
                tempModeItems.add(beautyModel);
            }
            tempModeItems.add(yinmModel);

            if(! presenter.getEnabled()) {
                tempModeItems.add(mirrorModel);
                tempModeItems.add(flipModel);
            }
        }
        return tempModeItems;
    }

    /**
     * Stores true under a key made of the logged-in uid, a fixed middle part and res_id, giving
     * each user and resource its own flag; for uid 42 and res_id 7 the key is
     * "42-oper.online.clicked7". A null entity or an empty res_id writes nothing.
     */
    private void markOperClicked(RoomOperModel.RoomOperEntity operEntity) {
        if (operEntity == null || TextUtils.isEmpty(operEntity.res_id)) {
            return;
        }
        PreferenceStore.BooleanPreference sp = PreferenceStore.of(ServiceLocator.getInstance().getService(LoginService.class).getUid()
                + "-oper.online.clicked" + operEntity.res_id, false);
        sp.set(true);
    }

    /**
     * Builds the variant with a current-mode section: base entries, where mixer and gift need
     * getMyDisSlot() of 0 or more and background music needs exactly 0, then operation entries,
     * then the stored mode entries for roles allowed to switch modes. Operation entries here are
     * built directly with mid -7 and type 2, the same values createItem sets.
     */
    public List<ModeListModel.ModeModel> buildCurrentModeMenu(List<RoomOperModel.RoomOperEntity> operList,
                                                              boolean canShowTaskCenter) {
        List<ModeListModel.ModeModel> tempModeItems = new ArrayList<>();
        ModeItemFactory factory = new ModeItemFactory();
        PreferenceStore.BooleanPreference giftEffectPref = PreferenceStore.of("club_manager_opera_utils_is_show_gift", true);
        ModeListModel.ModeModel baseTitle = factory.createTitleItem(AppContext.getString(R.string.str_base_feature));
        ModeListModel.ModeModel currentMode = factory.createTitleItem(AppContext.getString(R.string.str_current_mode));
        ModeListModel.ModeModel roomSettingModel = factory.createItem(-1, AppContext.getString(R.string.str_room_setting));
        ModeListModel.ModeModel noticeModel = factory.createItem(-2, AppContext.getString(R.string.str_live_announcement));
        ModeListModel.ModeModel mixerModel = factory.createItem(-3, AppContext.getString(R.string.str_mixer));
        ModeListModel.ModeModel shareModel = factory.createItem(-23, AppContext.getString(R.string.str_share));
        ModeListModel.ModeModel bgmModel = factory.createItem(-4, AppContext.getString(R.string.str_bg_music));
        ModeListModel.ModeModel closeModel = factory.createItem(-5, AppContext.getString(R.string.str_close_room));
        ModeListModel.ModeModel loveGroupModel = factory.createItem(-8, AppContext.getString(R.string.str_love_group));
        ModeListModel.ModeModel familyModel = factory.createItem(-24, "家族");
        ModeListModel.ModeModel switchActivityModel = factory.createItem(-17, AppContext.getString(R.string.str_switch_activity));
        ModeListModel.ModeModel taskCenterModel = factory.createItem(-9, AppContext.getString(R.string.str_task_center));
        ModeListModel.ModeModel chatManage = factory.createItem(-19, AppContext.getString(R.string.str_chat_manage));
        ModeListModel.ModeModel bgSwitchModel = factory.createItem(-18, AppContext.getString(R.string.str_bg_switch));
        ModeListModel.ModeModel broadcastModel = factory.createItem(-22, AppContext.getString(R.string.str_broadcast));
        ModeListModel.ModeModel giftModel = giftEffectPref.get() ? factory.createItem(-21, AppContext.getString(R.string.str_gift_effect_open))
                : factory.createItem(-21, AppContext.getString(R.string.str_gift_effect_close));
        // 添加"基础功能"弹窗项目
        tempModeItems.add(baseTitle);
        if (ClubPermissionManager.isCreator()) {
            tempModeItems.add(roomSettingModel);
        }
        if (ClubPermissionManager.isCreator() || ClubPermissionManager.isManager()) {
            // 只有房主和管理员可以发布公告，其他用户不展示
            tempModeItems.add(noticeModel);
        }
        // Background switch is shown to the creator, or when getMyDisSlot() is 0.
        if(ClubPermissionManager.isCreator()
                || presenter.getMyDisSlot()==0)
        {
            tempModeItems.add(bgSwitchModel);
        }
        if (ClubPermissionManager.isCreator() || ClubPermissionManager.isOnlineHost()
                || (ClubPermissionManager.isManager() && presenter.getMyDisSlot() == 0)) {
            tempModeItems.add(chatManage);
        }
        if (ClubPermissionManager.isCreator()) {
            // 房主可以直接关闭房间
            tempModeItems.add(closeModel);
        }

        if (presenter.getMyDisSlot() == 0) {
            tempModeItems.add(bgmModel);
        }
        if (presenter.getMyDisSlot() >= 0) {
            tempModeItems.add(mixerModel);
        }
        if (presenter.getMyDisSlot() >= 0) {
            tempModeItems.add(giftModel);
        }
        tempModeItems.add(shareModel);
        if (canShowTaskCenter) {
            tempModeItems.add(taskCenterModel);
        }

        if ((presenter != null && presenter.getMyDisSlot() == 0)
                || ClubPermissionManager.isCreator()) {
            tempModeItems.add(broadcastModel);
        }

        if (!ClubPermissionManager.isCreator()) {
            tempModeItems.add(loveGroupModel);
        }
        if(!ClubPermissionManager.isCreator()){
            tempModeItems.add(familyModel);
        }
        if (ClubPermissionManager.isCreator()) {
            tempModeItems.add(switchActivityModel);
        }

        if (operList != null && operList.size() > 0) {
            for (RoomOperModel.RoomOperEntity item : operList) {
                if (item != null) {
                    if ("大乱斗".equals(item.title)) {
                        markOperClicked(item); // 标记为已点击
                        if (presenter.getMyDisSlot() != 0) {
                            continue;
                        }
                    }

                    // The 蜜屋设置 entry is flagged as clicked like 大乱斗, but it stays visible for the
                    // creator even when getMyDisSlot() is not 0.
                    if ("蜜屋设置".equals(item.title)) {
                        markOperClicked(item); // 标记为已点击
                        if (presenter.getMyDisSlot() != 0
                                && !ClubPermissionManager.isCreator()) {
                            continue;
                        }
                    }

                    ModeListModel.ModeModel operModel = new ModeListModel.ModeModel();
                    operModel.entity = item;
                    operModel.mid = -7;
                    operModel.type = 2;
                    operModel.name = item.title;
                    tempModeItems.add(operModel);
                } else {
                    break;
                }
            }
        }

        // The section is skipped when no mode entries were supplied; addAll copies references, so
        // the selection loop below also changes the objects in the list given to setModeItems.
        if (!modeItems.isEmpty() &&
                (ClubPermissionManager.isCreator() || (ClubPermissionManager.isManager() || ClubPermissionManager.isOnlineHost()))) {
            // 房主、管理员和线上主播有权切换模式
            tempModeItems.add(currentMode);
            tempModeItems.addAll(modeItems);
        }
        // Every entry gets its flag set, so flags from an earlier build are cleared; titles have
        // mid 0 and are marked only if getPageIndex() returns 0, while a page index of -1 selects
        // the room-setting entry.
        for (ModeListModel.ModeModel item : tempModeItems) {
            item.isSelected = item.mid == presenter.getPageIndex();
        }

        return tempModeItems;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
     * next build.
     */
    public void setModeItems(List<ModeListModel.ModeModel> modeItems) {
        this.modeItems = modeItems;
    }
}
