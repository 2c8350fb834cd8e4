/*
 * Static entry points for opening screens. Most methods fetch LiveNavigator from the
 * ServiceLocator and forward their arguments. Several wrappers call a navigator method whose name
 * differs from their own, so the call decides the target, not the wrapper's name. The web helpers
 * build the named route "web_view_activity" with a WebKitParam, and a few screens are started
 * directly with explicit Intents through ActivityLauncher. openCamera creates a capture file path,
 * stores it on the calling activity and then launches the camera for a result. No state is kept
 * between calls.
 */
package com.quavatro.cyvozo.component.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.user.edit.main.UserInfoEditActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.setting.entry.CallChargeActivity;
import com.quavatro.cyvozo.setting.entry.CallGearActivity;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.user.blacklist.ui.BlackListActivity;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.io.File;
import java.util.ArrayList;

public class PageNavigator {


    public static void openActivityPage(final Activity activity) {
        // Only forwards the activity to LiveNavigator.startLoginFlow.
        ServiceLocator.getInstance().getService(com.quavatro.cyvozo.legacy.business.api.LiveNavigator.class).startLoginFlow(activity);
    }

    public static void openContextPage(final Context context) {
        // Forwards to LiveNavigator.openMainPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openMainPage(context);
    }

    public static void openWebPage(Context context, WebKitParam param) {
        // Same as the bridge variant with a null list, so only the "WebKitParam" route parameter
        // is set.
        openWebPageWithBridges(context, param, null);
    }

    public static void openWebPageWithBridges(Context context, WebKitParam param, ArrayList<InkeJsBridge> bridges) {
        // Returns without navigating when either argument is null.
        if (context == null || param == null) {
            return;
        }
        ServiceLocator.RouteBuilder routeBuilder = ServiceLocator.getInstance()
                .buildRoute(context, "web_view_activity")
                .withParam("WebKitParam", param);

        // CollectionUtils.isEmpty covers both null and an empty list, so in either case the
        // "InkeJsActivityBridges" parameter is simply left off.
        if (!CollectionUtils.isEmpty(bridges)) {
            routeBuilder.withParam("InkeJsActivityBridges", bridges);
        }
        // navigate() is the final step; the route carries only the parameters added before it.
        routeBuilder.navigate();
    }

    public static void openPageByCode(Context context, int code) {
        // Passes an empty url, so this ends in LiveNavigator.openPage(context, code, "") through
        // openSearchPage.
        openSearchPage(context, code, "");
    }

    public static void openBlackList(Context context) {
        // Starts BlackListActivity directly with an explicit Intent instead of going through
        // LiveNavigator.
        ActivityLauncher.startActivity(context, new Intent(context, BlackListActivity.class));
    }

    public static void openAccountPage(Context context) {
        // The target is the one-argument LiveNavigator.openSettingsPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openSettingsPage(context);
    }

    public static void openSecurityPage(Context context) {
        // The target is the one-argument LiveNavigator.openWalletPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openWalletPage(context);
    }

    public static void openPrivacyPage(Context context) {
        // The target is the one-argument LiveNavigator.openListPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openListPage(context);
    }

    public static void openUrlPage(Context context, String url) {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(context, url);
    }

    public static void openPageWithId(Context context, int id) {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openPage(context, id);
    }

    public static void openPageWithIdAndTitle(Context context, int id, String title) {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openSettingsPage(context, id, title);
    }

    public static void openNotificationPage(Context context) {
        // The target is LiveNavigator.openRecordPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openRecordPage(context);
    }

    public static void openPageWithParams(Context context, String key, String value) {
        // Uses the two-string overload of LiveNavigator.openUrl.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(context, key, value);
    }

    public static void openSearchPage(Context context, int id, String url) {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openPage(context, id, url);
    }

    public static void openSharePage(Context context, String url, String title) {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openWebPage(context, url, title);
    }

    /**
     * 通过url
     * @param context
     * @param web_url
     */
    public static void openWebUrl(Context context, String web_url) {

        // Returns when the context is null or the url is empty. Otherwise the raw url is wrapped
        // in a new WebKitParam with nothing else set and routed to the same "web_view_activity"
        // target that openWebPageWithBridges uses.
        if (context == null || StringUtils.isEmpty((CharSequence) web_url)) {
            return;
        }
        ServiceLocator.getInstance()
                .buildRoute(context, "web_view_activity")
                .withParam("WebKitParam", new WebKitParam(web_url))
                .navigate();
    }

    public static void openReportPage(Context context, String roomId, String id) {
        // Forwards roomId and id to the three-argument LiveNavigator.openListPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openListPage(context, roomId, id);
    }

    public static void openSettingsPage(Context context) {
        // The target is the one-argument LiveNavigator.openAuthPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openAuthPage(context);
    }

    public static void openFeedbackPage(Context context, String title, String url) {
        // Forwards title and url, in that order, to LiveNavigator.openSafetyPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openSafetyPage(context, title, url);
    }

    public static void openAboutPage(Context context) {
        // The target is LiveNavigator.openRelationPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openRelationPage(context);
    }


    public static void openDetailPage(Context context, int id, String title) {
        // Uses the three-argument LiveNavigator.openWalletPage with id and title.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openWalletPage(context, id, title);
    }

    public static void openListPage(Context context, String title, int id) {
        // Uses the openUrl overload that takes a String and then an int.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(context, title, id);
    }

    public static void openRankPage(Context context, int id) {
        // Uses the two-argument openSettingsPage with the id.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openSettingsPage(context, id);
    }

    public static void openTagPage(Context context, ArrayList<UserModel.VerifyInfo> verify, String index) {
        // Forwards the verify list and index to LiveNavigator.openVerifyPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openVerifyPage(context, verify, index);
    }

    public static void openUserPage(Context ctx, UserModel user, int requestCode) {
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUserPage(ctx, user, requestCode);
    }

    public static void openVerifyPage(Context context, String label) {
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        // Returns without navigating when no ServiceApi is registered.
        if (serviceApi == null) {
            return;
        }
        // The verification url is fetched from ServiceApi under the key "USER_INKE_VERIFY".
        String url = serviceApi.lookup("USER_INKE_VERIFY");
        WebKitParam param = new WebKitParam(url);
        // The label becomes the WebKitParam's from value.
        param.setFrom(label);
        // Going through openWebPage means a null context is ignored there instead of throwing
        // here.
        PageNavigator.openWebPage(context, param);
    }

    public static void openTagDetail(Context context, AllTagInfoEntity tagInfoEntity) {
        // Forwards the tag entity to LiveNavigator.openTagList.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openTagList(context, tagInfoEntity);
    }

    public static void openPageByName(Context context, String title, int id) {
        // Uses the openWebPage overload that takes a String and then an int.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openWebPage(context, title, id);
    }

    public static void openEditProfile(Context context, String fromLocal, String action, int from) {
        // Starts UserInfoEditActivity directly, without LiveNavigator.
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        intent.putExtra("transforImageUrlFromLocal", fromLocal);
        // The string parameter action is stored under the "from" extra.
        intent.putExtra("from", action);
        // The int parameter from is stored under the "anchor" extra.
        intent.putExtra("anchor", from);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void openChargePage(final Context context) {
        // Explicit Intent with no extras; ActivityLauncher performs the start.
        final Intent intent = new Intent(context, CallChargeActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void openGearPage(final Context context) {
        // Explicit Intent with no extras; ActivityLauncher performs the start.
        final Intent intent = new Intent(context, CallGearActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void openPortraitAlbum(Context context, int position, ArrayList<UserModel.UserAuthExtra.PortraitAlbum> albums) {
        // Forwards the start position and the album list to LiveNavigator.openPortraitAlbum.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openPortraitAlbum(context, position, albums);
    }

    public static void openPageWithExtras(Context context, String path, int fromType, String from) {
        // Uses the four-argument openUrl overload taking path, fromType and from.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(context, path, fromType, from);
    }

    public static void openEditImage(Context inContext, String path, String from) {
        // Opens the same activity with the same first two extras as openEditProfile. No "anchor"
        // extra is put, so the receiver finds it absent.
        Intent intent = new Intent(inContext, UserInfoEditActivity.class);
        intent.putExtra("transforImageUrlFromLocal", path);
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(inContext, intent);
    }

    public static void openRoomPage(Context context, String name, String path, int fromType) {
        // Forwards name, path and fromType, in that order, to another four-argument openUrl
        // overload.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(context, name, path, fromType);
    }

    public static void openGiftPage(Context context, int key) {
        // Uses the two-argument LiveNavigator.openWalletPage with the int key.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openWalletPage(context, key);
    }

    public static void openProfileByName(Context context, String name) {
        // Uses the two-argument LiveNavigator.openSafetyPage with the name.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openSafetyPage(context, name);
    }

    public static void openUserChat(Context context, UserModel user, String path) {
        // Uses the openUserPage overload that takes a String path, unlike openUserPage above,
        // which passes an int request code.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUserPage(context, user, path);
    }

    public static void openPagePath(Context context, String path) {
        // Uses the two-argument LiveNavigator.openListPage with the path.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openListPage(context, path);
    }

    public static boolean isPageAvailable(Context context, String key, String value) {
        // Returns LiveNavigator.isRecordAllowed for the key and value pair.
        return ServiceLocator.getInstance().getService(LiveNavigator.class).isRecordAllowed(context, key, value);
    }

    public static void openPageFlag(Context context, String id, boolean state) {
        // Uses the openUrl overload that takes a String and a boolean.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(context, id, state);
    }

    public static void openPageWithTwoParams(Context context, String path, String url) {
        // Uses the three-argument LiveNavigator.openAuthPage.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openAuthPage(context, path, url);
    }

    public static boolean canRoute(Context context, String identifier, String url) {
        // Asks RouterApi instead of LiveNavigator and returns the boolean from its open call; no
        // separate check comes first.
        return ServiceLocator.getInstance().getService(RouterApi.class).open(context, identifier, url);
    }

    public static void openCamera(CyvoZoBaseActivity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // setFlags replaces any flags already on the Intent with this single flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Context context = activity.getApplicationContext();
        // The file name is the current time in whole seconds. For example, 12345678 ms gives
        // "12345.jpg" after FileDirs.getNewImageDir(), so two captures in the same second get the
        // same path. The directory string is joined with no separator, so it must already end with
        // one.
        String imagePath = FileDirs.getNewImageDir() + System.currentTimeMillis() / 1000 + ".jpg";
        File file = new File(imagePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // The path is stored on the activity before launch, because the camera writes the image to
        // the EXTRA_OUTPUT uri and the path must be known when the result arrives.
        activity.setImageCapturePath(imagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        // Any launch exception, such as having no camera app, is caught and only printed. The
        // caller gets no signal, and the capture path stays stored on the activity.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openTeenModeAction(final Activity activity, Action action) {
        // Forwards the activity and action to LiveNavigator.handleTeenModeAction.
        ServiceLocator.getInstance().getService(LiveNavigator.class).handleTeenModeAction(activity, action);
    }

    public static void openLiveRoom(Context context, LiveModel model, String path, int from) {
        // The argument order changes here: from is passed before path to
        // LiveNavigator.openLiveRoom.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(context, model, from, path);

    }
}
