/*
 * Declares, without implementing, the app's navigation entry points: login, live rooms, user
 * pages, web, wallet, settings, safety, list, record, auth, relation, history and channel pages,
 * recommended channels and a music picker. It also declares helpers that parse a url, build an
 * update Intent, or check a room id or recording permission. Most operations come as overload
 * families that share a name and differ in their extra arguments, so the implementing class
 * decides what stands in for omitted ones. Methods taking a Context accept any component, while
 * those typed Activity need an Activity instance.
 */
package com.quavatro.cyvozo.legacy.business.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.business.homehall.api.entity.SingleCardModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface LiveNavigator {
    /**
     * Returns the Intent instead of starting it, so the caller chooses when and how to use it.
     */
    Intent createUpdateIntent(Context context, UpdateModel updateModel);

    Map<String, String> parseUrlParams(String url);

    void startLoginFlow(Activity activity);

    void showUserProfile(Activity activity, UserModel userModel, String tag_source);

    void handleTeenModeAction(Activity activity, Action action);

    /**
     * The outcome comes back through the RoomUserInfoBaseDialog listener rather than a return
     * value.
     */
    void showRoomUserInfoDialog(Activity activity, int userId, RoomUserInfoBaseDialog.UserInfoDialogListener callback);
    
    void openLiveRoom(Activity activity, String title, LiveModel liveModel, String tag_url);

    /**
     * Returns the Dialog rather than void, leaving the caller holding the instance. The overload
     * below takes these seven arguments plus isOpenChat, a DynamicMessageEntity and showFollowBtn.
     */
    Dialog createUserDialog(Activity context, UserModel user, int index, boolean goRoom, String tag, String source, String topic);
    
    Dialog createUserDialog(Activity context, UserModel user, int index, boolean goRoom, String tag, String source, String topic, boolean isOpenChat,DynamicMessageEntity model,boolean showFollowBtn);

    void openWithBundle(Context context, Bundle bundle);

    /** Opens the page listing the devices the account is logged in on. */
    void openDeviceManager(Context context);

    /**
     * Opens the main page with the given intent's extras and data (a null intent: an empty one).
     */
    void startIntentActivity(Context context, Intent intent);

    /**
     * The three-argument openUrl overloads are told apart by the type of the third argument: a
     * String here, an int for from, a boolean for gotoLiveRoom. A null third argument therefore
     * resolves to this one.
     */
    void openUrl(Context context, String url, String params);

    /**
     * Takes from then category, the reverse of the (category, from) overload further down.
     * Swapping the int and String at a call site picks the other overload rather than failing to
     * compile.
     */
    void openUrl(Context context, String url, int from, String category);

    void openUrl(Context context, String url, LiveModel live, boolean gotoLiveRoom, String category);

    void openUrl(Context context, String url, LiveModel live, String category);

    void openUrl(Context context, String url, int from);

    void openUrl(Context context, String url);

    void openUrl(Context context, String url, boolean gotoLiveRoom);

    void openUrl(Context context, String url, String category, int from);

    void openUrl(Context context, String url, String category, int from, String topic);

    void openMainPage(Context context);

    void openPage(Context context, int type);

    void openPage(Context context, int type, String params);

    void openUserPage(Context context, UserModel user, boolean goRoom, String tag, String source);

    void openUserPage(Context context, UserModel user, String tag_source);

    void openUserPage(Context context, UserModel user, int index);

    void openUserPage(Context context, UserModel user, int index, boolean goRoom, String tag, String source, String topic, boolean isOpenChat);

    void openLiveRoom(Context context, LiveModel live);

    void openLiveRoom(Context context, LiveModel live, String tag_source, String tag_live_userId, int from, String liveId);

    void openLiveRoom(Context context, LiveModel live, String tag_source, String tag_live_userId, int from, String liveId, String extend_key);

    void openLiveRoom(Context context, LiveModel live, RoomInfo roomInfo);

    void openLiveRoom(Context context, RoomInfo roomInfo);

    /**
     * This and the next overload differ only in the order of int from and String tag_source, so
     * the argument order at the call site selects the overload.
     */
    void openLiveRoom(Context context, LiveModel live, int from, String tag_source);

    void openLiveRoom(Context context, LiveModel live, String tag_source, int from);

    /**
     * The long openLiveRoom overloads pass several Strings in a row and put the int index in
     * different places. It comes after tag_url here and in the next and the boolean-ended
     * overloads, but after liveId2 in the overload ending with liveId5. Swapped String arguments
     * still compile, so each call must follow the exact parameter order.
     */
    void openLiveRoom(Context context, LiveModel live, int from, String tag_source, String liveId, String tag_url, int index);

    void openLiveRoom(Context context, LiveModel live, int from, String tag_source, String liveId, String tag_url, int index, String liveId2, String liveId3, String liveId4);

    void openLiveRoom(Context context, LiveModel live, int from, String tag_source, String liveId, String tag_url, String liveId2, int index, String liveId3, String liveId4, String liveId5);

    void openLiveRoom(Context context, LiveModel live, int from, String tag_source, String liveId, String tag_url, int index, String liveId2, String liveId3, String liveId4, boolean extra);

    void openLiveRoom(Context context, LiveModel live, String tag_source, String liveId, String tag_url);

    void openLiveRoomList(Context context, LiveModel live, List<LiveModel> roomList, int index, String tag_source, String tag_single_id, String tag_topic);

    void openCardDetail(Context context, SingleCardModel singleCardModel);

    /**
     * The four openRecChannel overloads share context, channel and index and differ after that;
     * directPlay appears only in the eight- and nine-argument ones.
     */
    void openRecChannel(Context context, HomeRecChannel recChannel, int index, String userId);

    void openRecChannel(Context context, HomeRecChannel recChannel, int index, int from, int category, String source, String strategy, boolean directPlay);

    void openRecChannel(Context context, HomeRecChannel recChannel, int index, int from, RecExtra extra_tag);

    void openRecChannel(Context context, HomeRecChannel recChannel, int index, int from, String tag_category, String nickname, boolean directPlay, int from_item, String tag_source);

    void openTagList(Context context, AllTagInfoEntity tagInfoEntity);

    /**
     * Declared with ArrayList rather than List, so a caller holding another List type must copy it
     * into an ArrayList first; openPortraitAlbum has the same requirement.
     */
    void openVerifyPage(Context context, ArrayList<UserModel.VerifyInfo> verifyInfos, String source);

    void openPortraitAlbum(Context context, int initIndex, ArrayList<UserModel.UserAuthExtra.PortraitAlbum> portraits);

    boolean isValidRoomId(long roomId);

    void openSettingsPage(Context context, int type, String params);

    void openSettingsPage(Context context, int type);

    void openLiveSettings(Context context, LiveModel live, int userId, String userName);

    void openSettingsPage(Context context);

    void openWebPage(Context context, String url, int userId);

    void openWebPage(Context context, String url, String title);

    void openWebPage(Context context, String url);

    void openWebPage(Context context, String url, int userId, String name);

    void openWalletPage(Context context, int param, String params);

    void openWalletPage(Context context, int param);

    void openWalletPage(Context context);

    void openLiveWallet(Context context, LiveModel live, int param, String type);

    void openSafetyPage(Context context, String page, String source);

    void openSafetyPage(Context context, String page, int userId);

    void openSafetyPage(Context context, String page);

    void openListPage(Context context, int param, String params);

    /**
     * openListPage is overloaded on an int param and on a String url, so the argument's type
     * decides which variant runs.
     */
    void openListPage(Context context, int param);

    void openListPage(Context context, String url);

    void openListPage(Context context, String url, String category);

    void openListPage(Context context);

    void openRecordPage(Context context);

    boolean isRecordAllowed(Context context, String source, String userId);

    void openAuthPage(Context context);

    void openAuthPage(Context context, String source, String userId);

    void openRelationPage(Context context);

    void openRelationPage(Context context, String source, String tag);

    void openHistoryPage(Context context);

    void openChannelPage(Context context);

    void openMusicPicker(Activity activity, String userId, ShortVideoMusicModel model, boolean flag, String source);

    /**
     * Identical to the previous overload apart from the trailing int requestCode.
     */
    void openMusicPicker(Activity activity, String userId, ShortVideoMusicModel model, boolean flag, String source, int requestCode);

}
