/*
 * Implements LiveNavigator by turning each navigation request into a call on a route helper
 * (mostly DMGT), a direct activity start, or a service from ServiceLocator. Most methods forward
 * their arguments unchanged. A few build an Intent themselves, with string extra keys that the
 * target activity must read under the same names. The class holds no state, so its methods can be
 * called in any order.
 */
package com.quavatro.cyvozo.legacy.business.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.audio.audience.PartyFinishActivity;
import com.quavatro.cyvozo.business.login.ui.DeviceManagerActivity;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.gallery.ImageGalleryDetailActivity;
import com.quavatro.cyvozo.business.homehall.api.entity.SingleCardModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.update.UpdateService;
import com.quavatro.cyvozo.business.room.PushDialogHelper;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.router.Router;
import com.quavatro.cyvozo.business.shortvideo.base.router.ShortVideoNavigator;
import com.quavatro.cyvozo.business.shortvideo.music.ui.ShortVideoMusicActivity;
import com.quavatro.cyvozo.business.user.account.MyFanTeamActivity;
import com.quavatro.cyvozo.business.user.auth.AuthNameModel;
import com.quavatro.cyvozo.business.user.edit.main.MyLocationEditActivity;
import com.quavatro.cyvozo.business.user.edit.main.MyTagsEditActivity;
import com.quavatro.cyvozo.business.user.edit.main.MyUserInfoEditActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.group.chat.activity.GroupChatInfoActivity;
import com.quavatro.cyvozo.increase.user.singlecard.RecommendSingleCardDialogActivity;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;
import com.quavatro.cyvozo.user.label.LabelTagActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LegacyRouterImpl implements LiveNavigator {
    @Override
    public void startLoginFlow(Activity activity) {
        // The login flow starts from the launcher screen.
        DMGT.gotoLauncher(activity);
    }

    @Override
    public void handleTeenModeAction(Activity activity, Action mode) {
        // Both checks must pass before any navigation happens: the TeenModeService must be
        // registered, and it must report teen mode as on. The service is looked up again on the
        // next check, and the first lookup has already ruled out null there.
        if(ServiceLocator.getInstance().getService(TeenModeService.class) == null){
            return;
        }
        if(!ServiceLocator.getInstance().getService(TeenModeService.class).isTeenMode()){
            return;
        }
        // 4194304 == 0x00400000
        ServiceLocator.getInstance().buildRoute(activity,"inke://pname=teen_mode_password")
                .withParam("Mode",mode)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .navigate();
    }

    @Override
    public void openMainPage(Context context) {
        // Opens the multi-account list.
        DMGT.gotoMultiAccountList(context);
    }

    @Override
    public void openPage(Context context, int userId, String from) {
        // Opens another user's home with an empty tag and a trailing 0, keeping from as the
        // source.
        DMGT.gotoOtherUserHomeTagged(context, userId, "", from, 0);
    }

    @Override
    public void openSettingsPage(Context context) {
        DMGT.gotoPrivacy(context);
    }

    @Override
    public void openWalletPage(Context context) {
        DMGT.gotoUserPayChoice(context);
    }

    @Override
    public void openListPage(Context context) {
        DMGT.gotoMsgNoDisturbSetting(context);
    }

    @Override
    public void openUrl(Context context, String from) {
        DMGT.gotoAccountSafe(context, from);
    }

    @Override
    public Intent createUpdateIntent(Context context, UpdateModel updateModel) {
        // Builds the Intent without starting it, so the caller decides how to launch
        // UpdateService. The model travels as a Serializable under UPDATE_INFO, and the service
        // must read the same key.
        Intent intent = new Intent(context, UpdateService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UPDATE_INFO", updateModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void openPage(Context context, int userId) {
        // Opens the same online gift contributor page as the three-argument openSettingsPage, but
        // with an empty from.
        DMGT.gotoOnlineGiftContributor(context, userId, "");
    }

    @Override
    public void openSettingsPage(Context context, int userId, String from) {
        // Opens the same page as openPage(context, userId), passing the caller's from through.
        DMGT.gotoOnlineGiftContributor(context, userId, from);
    }

    @Override
    public void openRecordPage(Context context) {
        DMGT.gotoMyGain(context);
    }

    @Override
    public void openUrl(Context context, String uid, String from) {
        DMGT.gotoUserRelationship(context, uid, from);
    }

    @Override
    public void showUserProfile(Activity activity, UserModel user, String from) {
        // Shows the room share dialog for user, so an Activity is required here rather than a
        // plain Context.
        DMGT.gotoRoomShareDialog(activity, user, from);
    }

    @Override
    public void openWebPage(Context context, String from, String extra) {
        // Opens the contacts screen with the fixed arguments "uc" and "0".
        DMGT.gotoContactsActivity(context, "uc", "0");
    }

    @Override
    public void openWebPage(Context context, String url) {
        DMGT.gotoPayWebPage(context, url);
    }

    @Override
    public void openAuthPage(Context context) {
        DMGT.gotoTaskCenter(context);
    }

    @Override
    public void openSafetyPage(Context context, String from, String extra) {
        // Goes through ChargeRouter rather than DMGT, passing from and extra to the charge page.
        ChargeRouter.gotoChargePage(context, from, extra);
    }

    @Override
    public void openRelationPage(Context context) {
        DMGT.gotoMyRoomCollect(context);
    }

    @Override
    public void openWalletPage(Context context, int userId, String from) {
        // The issue page is opened for the logged-in uid from LoginService, together with the mine
        // view name from UserSessionProvider. Both services are looked up at call time.
        DMGT.gotoMyIssue(context, ServiceLocator.getInstance().getService(LoginService.class).getUid(), ServiceLocator.getInstance().getService(UserSessionProvider.class).getMineViewName());
    }

    @Override
    public void openListPage(Context context, String uid, String from) {
        DMGT.gotoRecentVisitor(context, uid, from);
    }

    @Override
    public boolean isRecordAllowed(Context context, String recId, String recSrc) {
        // Returns what RouterApi.open reports for recId and recSrc, or false when no RouterApi is
        // registered. A false result therefore covers both a failed open and a missing service.
        RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
        if (api != null) {
            return api.open(context, recId, recSrc);
        }

        return false;
    }

    @Override
    public void openAuthPage(Context context, String recId, String recSrc) {
        // Uses the same lookup as isRecordAllowed but drops the result of open. A missing
        // RouterApi means nothing happens.
        RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
        if (api != null) {
            api.open(context, recId, recSrc);
        }
    }

    @Override
    public void openUrl(Context context, String from, boolean enabled) {
        // Starts real-name auth with the fixed source "uc".
        AuthNameModel.startAuthName(context, "uc");
    }

    @Override
    public void openUrl(Context context, String from, int type) {
        // Opens short-video recording from the common entry constant with tab 0.
        ShortVideoNavigator.openRecordFromTab(context, "SHORT_VIDEO_RECORD_FROM_COMMON", 0);
    }

    private static void openIssuePublish(Context context, int type) {
        // Static helper so the callback in openSettingsPage can open the publish screen with the
        // captured type.
        ShortVideoNavigator.openIssuePublish(context, type);
    }

    @Override
    public void openSettingsPage(final Context context, final int type) {
        // The publish screen is opened only once SoLoader reports the native libraries loaded;
        // calling openIssuePublish directly could run before they are there.
        SoLoader.runWhenLoaded(new Runnable() {
            // Runs with the final context and type captured when openSettingsPage was called, so
            // it sees those values even if it fires later.
            public void run() {
                LegacyRouterImpl.openIssuePublish(context, type);
            }
        }, null);
    }

    @Override
    public void openVerifyPage(Context context, ArrayList<UserModel.VerifyInfo> verifyInfos, String from) {
        // Passes the verify info list and from to the verify selection screen.
        DMGT.gotoUserVerifySelect(context, verifyInfos, from);
    }

    @Override
    public void openUserPage(Context context, UserModel user, int requestCode) {
        // The requestCode is handed to MyUserInfoEditActivity.start together with the user being
        // edited.
        MyUserInfoEditActivity.start(context, user, requestCode);
    }

    @Override
    public void openTagList(Context context, AllTagInfoEntity tagInfo) {
        // Hands the full tag info to the tag editing screen.
        MyTagsEditActivity.gotoMyTagsEditActivity(context, tagInfo);
    }

    @Override
    public void openWebPage(Context context, String from, int type) {
        // Opens the user list for from and type.
        DMGT.gotoUserList(context, from, type);
    }

    @Override
    public void openPortraitAlbum(Context context, int index, ArrayList<UserModel.UserAuthExtra.PortraitAlbum> albums) {
        // Starts the gallery directly. The keys from, index and data must match what
        // ImageGalleryDetailActivity reads, and from is always "user_banner" here.
        Intent intent = new Intent(context, ImageGalleryDetailActivity.class);
        intent.putExtra("from", "user_banner");
        intent.putExtra("index", index);
        // The ArrayList goes through the Serializable putExtra overload, so each PortraitAlbum
        // must be serializable when the Intent is parceled.
        intent.putExtra("data", albums);
        context.startActivity(intent);
    }

    @Override
    public void openUrl(Context context, String id, int type, String from) {
        // Opens a live record found by id, type and from.
        DMGT.gotoLiveRecordById(context, id, type, from);
    }

    @Override
    public void openUrl(Context context, String uid, String from, int type) {
        // Opens a room by uid, with the trailing argument passed as null.
        DMGT.gotoRoomByIdWithFriendRandId(context, uid, from, type, null);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, String from, int position) {
        // Plain room entry with the live, its source and the list position.
        DMGT.gotoRoom(context, live, from, position);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, String from, String logFrom, int position, String extra) {
        // Adds logFrom and extra to the plain room entry, for logging the entry point.
        DMGT.gotoRoomWithLogFrom(context, live, from, logFrom, position, extra);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, int source, String from, String tab, String extra, int position) {
        // Entry from search, keeping source, tab and extra, with position as the last argument.
        DMGT.gotoRoomFromSearch(context, live, source, from, tab, extra, position);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, int source, String recomFrom, String framework, String from, int recomPic, String recomModule, String recomMethod, String recomId) {
        // Search entry carrying the recommendation fields recomFrom, framework, recomPic,
        // recomModule, recomMethod and recomId.
        DMGT.gotoRoomFromSearchWithPos(context, live, source, recomFrom, framework, from, recomPic, recomModule, recomMethod, recomId);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, int source, String recomFrom, String framework, String from, int recomPic, String recomModule, String recomMethod, String recomId, boolean isSearch) {
        // Same fields as the ten-argument search entry, plus isSearch.
        DMGT.gotoRoomFromSearchTracked(context, live, source, recomFrom, framework, from, recomPic, recomModule, recomMethod, recomId, isSearch);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, String from, String logFrom, int position, String extra, String tag) {
        // Same as the logFrom overload, with tag added as the last argument.
        DMGT.gotoRoomWithLogFromAndSource(context, live, from, logFrom, position, extra, tag);
    }

    @Override
    public void openRecChannel(Context context, HomeRecChannel channel, int position, int subPosition, int type, String from, String tab, boolean flag) {
        // Video channel entry, where type comes before from, tab and flag.
        DMGT.gotoVideoChannelRoom(context, channel, position, subPosition, type, from, tab, flag);
    }

    @Override
    public void openRecChannel(Context context, HomeRecChannel channel, int position, int subPosition, String from, String tab, boolean flag, int type, String extra) {
        // Audio channel entry, where type comes after from, tab and flag and extra follows it.
        // Callers must match this order, which differs from the video overload.
        DMGT.gotoAudioChannelRoom(context, channel, position, subPosition, from, tab, flag, type, extra);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, String from, String tab, String extra) {
        // Game room entry with only from, tab and extra.
        DMGT.gotoGameRoomSimple(context, live, from, tab, extra);
    }

    @Override
    public void openLiveRoomList(Context context, LiveModel live, List<LiveModel> lives, int position, String from, String tab, String extra) {
        // Game room entry that passes the whole lives list and the position along with the chosen
        // live.
        DMGT.gotoGameRoomFromList(context, live, lives, position, from, tab, extra);
    }

    @Override
    public void openRecChannel(Context context, HomeRecChannel channel, int position, int subPosition, RecExtra recExtra) {
        // Game channel entry, where the recommendation data is bundled in recExtra.
        DMGT.gotoGameChannelRoom(context, channel, position, subPosition, recExtra);
    }

    @Override
    public void openRecChannel(Context context, HomeRecChannel channel, int position, String from) {
        // Opens a new channel at position for from.
        DMGT.gotoNewChannel(context, channel, position, from);
    }

    @Override
    public void openWalletPage(Context context, int requestCode) {
        // Opens location editing, passing requestCode along.
        MyLocationEditActivity.gotoMyLocationEditActivity(context, requestCode);
    }

    @Override
    public void openUserPage(Context context, UserModel user, int position, boolean flag, String from, String tab, String extra, boolean enabled) {
        // Opens the chat room for user with all flags and tags passed through.
        DMGT.gotoChatRoomActivity(context, user, position, flag, from, tab, extra, enabled);
    }

    @Override
    public void openSafetyPage(Context context, String uid) {
        // Opens the fan team page for uid.
        MyFanTeamActivity.startActivity(context, uid);
    }

    @Override
    public void openUserPage(Context context, UserModel user, String from) {
        // Opens the label tag page for user and from.
        LabelTagActivity.start(context, user, from);
    }

    @Override
    public void openListPage(Context context, String description) {
        // Opens description editing prefilled with the given text.
        DMGT.gotoChangeDescription(context, description);
    }

    @Override
    public void startIntentActivity(Context context, Intent intent) {
        // Hands the Intent to the main-screen route instead of starting it directly.
        DMGT.gotoMainWithIntent(context, intent);
    }

    @Override
    public void openMusicPicker(Activity activity, String firstImage, ShortVideoMusicModel originMusic, boolean mineHaveData, String from) {
        // A null activity returns early. Request code 3 must match what the caller checks in
        // onActivityResult.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ShortVideoMusicActivity.class);
        intent.putExtra("FIRST_IMG", firstImage);
        intent.putExtra("ORIGIN_MUSIC", originMusic);
        intent.putExtra("MINE_HAVE_DATA", mineHaveData);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void openMusicPicker(Activity activity, String firstImage, ShortVideoMusicModel originMusic, boolean mineHaveData, String from, int type) {
        // Uses the same four extras and request code 3 as the five-argument overload.
        Intent intent = new Intent(activity, ShortVideoMusicActivity.class);
        intent.putExtra("FIRST_IMG", firstImage);
        intent.putExtra("ORIGIN_MUSIC", originMusic);
        intent.putExtra("MINE_HAVE_DATA", mineHaveData);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void openWithBundle(Context context, Bundle bundle) {
        // Opens notifications with the bundle as given.
        DMGT.gotoNotification(context, bundle);
    }

    @Override
    public void openDeviceManager(Context context) {
        // Starts DeviceManagerActivity directly from the given context.
        context.startActivity(new Intent(context, DeviceManagerActivity.class));
    }

    @Override
    public Dialog createUserDialog(Activity activity, UserModel user, int position, boolean flag, String from, String tab, String extra){
        // Returns the private chat Dialog so the caller can show or keep it.
        return DMGT.gotoRoomPrivateChatDialog(activity, user, position, flag, from, tab, extra);
    }

    @Override
    public void openListPage(Context context, int userId, String from) {
        // Opens another user's home with from as the tag.
        DMGT.gotoOtherUserHomeWithTag(context, userId, from);
    }

    @Override
    public void openListPage(Context context, int userId) {
        // Opens another user's home by id alone.
        DMGT.gotoOtherUserHome(context, userId);
    }

    @Override
    public void openUserPage(Context context, UserModel user, boolean flag, String from, String extra) {
        // Opens another user's home from a full UserModel.
        DMGT.gotoOtherUserHomeWithModel(context, user, flag, from, extra);
    }

    @Override
    public void openHistoryPage(Context context) {
        // Shows the diamond exchange dialog.
        DMGT.showDiamondExchangeDialog(context);
    }

    @Override
    public void openChannelPage(Context context) {
        // Reaches the device manager through DMGT, a second route besides openDeviceManager.
        DMGT.gotoDeviceManager(context);
    }

    @Override
    public void openUrl(Context context, String liveId, String from, int position, String extra) {
        // Opens a room by liveId with a source key, position and extra.
        DMGT.gotoRoomByIdWithSourceKey(context, liveId, from, position, extra);
    }

    @Override
    public Dialog createUserDialog(Activity activity, UserModel user, int position, boolean flag, String from, String tab, String extra, boolean enabled, DynamicMessageEntity message, boolean fromDynamic) {
        // Same private chat Dialog as the seven-argument form, with enabled, message and
        // fromDynamic added.
        return DMGT.gotoRoomPrivateChatDialogFull(activity, user, position, flag, from, tab, extra, enabled, message, fromDynamic);
    }

    @Override
    public void openSafetyPage(Context context, String uid, int type) {
        // Opens the record list for uid and type.
        DMGT.gotoRecordList(context, uid, type);
    }

    @Override
    public void openRelationPage(Context context, String uid, String topId) {
        // A null context returns without opening group chat info.
        if (context == null) {
            return;
        }
        GroupChatInfoActivity.startGroupChatInfoActivity(context, uid, topId);
    }

    @Override
    public void openCardDetail(Context context, SingleCardModel singleCardModel) {
        // A null context returns without showing the card.
        if (context == null) {
            return;
        }
        RecommendSingleCardDialogActivity.showActivity(context, singleCardModel);
    }

    @Override
    public Map<String, String> parseUrlParams(String url) {
        // Parses the url through the Router singleton and returns its map as built.
        return Router.getInstance().parse(url);
    }

    @Override
    public void openUrl(Context context, String from, LiveModel live, boolean flag, String extra) {
        // Shows the push dialog that leads into the live room.
        PushDialogHelper.gotoLiveRoomDialog(context, from, live, flag, extra);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live) {
        // Shows the live-end dialog for live.
        PushDialogHelper.showLiveEndDialog(context, live);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, int position, String from) {
        // Opens a group chat room at position.
        DMGT.gotoGroupChatRoom(context, live, position, from);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, RoomInfo roomInfo) {
        // Mutates the passed LiveModel by setting its room before entry, so the caller's object
        // keeps roomInfo afterwards. The entry itself uses an empty from and position 0.
        live.room = roomInfo;
        DMGT.gotoRoom(context, live, "", 0);
    }

    @Override
    public void openLiveRoom(Context context, RoomInfo roomInfo) {
        // Shows the party finish screen for roomInfo.
        PartyFinishActivity.startActivity(context, roomInfo);
    }

    @Override
    public void showRoomUserInfoDialog(Activity activity, int userId, RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        // The listener is handed to the user info dialog.
        DMGT.showRoomUserInfoDialog(activity, userId, listener);
    }

    @Override
    public void openWebPage(Context context, String id, int type, String from) {
        // Opens the audio live record for id, type and from.
        DMGT.gotoAudioLiveRecord(context, id, type, from);
    }

    @Override
    public void openLiveSettings(Context context, LiveModel live, int position, String from) {
        // Opens the live record from a LiveModel at position.
        DMGT.gotoLiveRecord(context, live, position, from);
    }

    @Override
    public void openLiveWallet(Context context, LiveModel live, int holderId, String from) {
        // Opens the video live record, passing holderId through.
        DMGT.gotoVideoLiveRecord(context,live,holderId,from);
    }

    @Override
    public boolean isValidRoomId(long id) {
        // Returns the result of DMGT.isClickTooFast for id unchanged.
        return DMGT.isClickTooFast(id);
    }

    @Override
    public void openUrl(Context context, String from, LiveModel live, String bitrate) {
        // Opens room creation with live and bitrate.
        DMGT.gotoCreateRoom(context,from,live,bitrate);
    }

    @Override
    public void openLiveRoom(Activity context, String title, LiveModel live, String from) {
        // Opens social room creation with a title, which needs an Activity.
        DMGT.gotoSocialCreateRoom(context,title,live,from);
    }

    @Override
    public void openLiveRoom(Context context, LiveModel live, int liveRoomSource, String recomFrom, String framework, String from, String sourceName,
                             int recomPic, String recomModule, String recomMethod, String recomId) {
        // Search entry that also carries sourceName between from and recomPic.
        DMGT.gotoRoomFromSearchWithEnter(context,live,liveRoomSource,recomFrom,framework,from,sourceName,recomPic,recomModule,recomMethod,recomId);
    }
}
