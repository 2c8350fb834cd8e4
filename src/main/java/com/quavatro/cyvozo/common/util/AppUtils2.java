/*
 * Static helpers for room, chat and profile screens: building image URLs, moving follow states
 * through their transitions and showing them, packing event JSON from the live room held by
 * RoomManager, loading level and badge bitmaps in the background, formatting counts and times,
 * small file reads and writes, camera capture and login input checks. Most helpers fetch their
 * collaborators from ServiceLocator on each call, so those services must be registered before use.
 * The only mutable state is the rankByPortrait cache. Every static synchronized method here locks
 * the same class monitor, so the cache methods and the byte-file writers serialize against one
 * another.
 */
package com.quavatro.cyvozo.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.quavatro.cyvozo.base.ui.dimen.BitmapLoader;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.device.check.EmulatorDetector;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.game.resource.GameResourceManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomStateHolder;
import com.quavatro.cyvozo.business.room.userinfo.widget.DrawableCenterButton;
import com.quavatro.cyvozo.business.user.follow.model.FollowDataManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.DialogLauncher;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.error.ErrorInfo;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.entity.RankLevelModel;
import com.quavatro.cyvozo.resourcemanage.api.entity.VerifiedModel;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

@Deprecated
public class AppUtils2 {

    /**
     * Remembers the last nonzero verified rank seen for each portrait URL, so a later UserModel
     * that carries the same portrait but rank_veri 0 still gets a badge. Read and written only
     * inside getRankVerifiedPic, which holds the class lock.
     */
    private static HashMap<String, Integer> rankByPortrait = new HashMap<String, Integer>();

    /**
     * Builds a scaled image URL: relative paths get the IMAGE service host prepended, the whole
     * URL is percent-decoded, then wrapped in the configured scale prefix with size parameters; a
     * missing or non-positive dimension falls back to the original-size form.
     */
    static String buildImageUrl(String path, int width, int height) {
        String url = path;
        if (TextUtils.isEmpty(url)) return "";
        if (width <= 0 || height <= 0) return buildDefaultImageUrl(url);

        // Only relative paths get the host; a path already starting with http or https is kept as
        // is.
        if (!URLUtil.isNetworkUrl(url)) {
            url = ServiceInfoHelper.getServiceInfo("IMAGE").concat(url);
        }

        try {
            url = URLDecoder.decode(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a scale prefix the decoded URL is returned unscaled and the width and height are
        // dropped.
        if (TextUtils.isEmpty(AppConfig.getImageScalePrefix())) return url;
        StringBuilder muilder = new StringBuilder().append(AppConfig.getImageScalePrefix());
        // For example width 100, height 100 gives prefix + url + "&w=100&h=100&s=75&c=0&o=0"; a
        // non-square 100x60 request sets c=1 instead.
        return muilder.append(url).append("&w=")
                .append(width).append("&h=").append(height).append("&s=75&c=")
                .append(width == height ? 0 : 1).append("&o=0").toString();
    }

    //拼接原始图片URL
    private static String buildDefaultImageUrl(String path) {
        // Same host and decoding steps as buildImageUrl, but asks for the original size through
        // fixed o=1, w=1 and h=1 parameters. Callers have already ruled out an empty path.
        String url = path;

        if (!URLUtil.isNetworkUrl(url)) {
            url = ServiceInfoHelper.getServiceInfo("IMAGE").concat(url);
        }

        try {
            url = URLDecoder.decode(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(AppConfig.getImageScalePrefix())) return url;
        return AppConfig.getImageScalePrefix() + url + "&s=75&c=0&o=1&w=1&h=1";
    }

    /**
     * 是否挂载了磁盘
     */
    public static boolean isExternalStorageMounted() {
        // Compares the external storage state with MEDIA_MOUNTED; a read-only mount reports a
        // different state and so returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static synchronized String getRankVerifiedPic(UserModel user) {

        // The cache is wiped wholesale once it holds more than 256 entries, which bounds memory
        // without tracking which portraits are used least.
        if (rankByPortrait.size() > 256) rankByPortrait.clear();
        if (user == null) return "";
        String key = user.portrait;

        int rank = user.rank_veri;
        // A zero rank on the model is filled from the cache; a nonzero rank always wins over the
        // cached one and then overwrites it below.
        if (rank == 0 && !key.isEmpty()) {
            Integer value = rankByPortrait.get(key);
            rank = value != null ? value : 0;
        }
        // Rank 0, whether from the model or after the cache lookup, means no badge and returns ""
        // without touching the cache.
        if (rank == 0) return "";
        rankByPortrait.put(key, rank);

        // RankService maps the rank to its badge model; an unknown rank yields null and so "".
        VerifiedModel m = ServiceLocator.getInstance().getService(RankService.class).getVerified(rank);
        if (m == null) return "";
        return m.pic;
    }

    public static synchronized String getVerifiedPicByRank(int rank) {
        // Same lookup as getRankVerifiedPic but for a caller that already has the rank, with no
        // cache read or write.
        if (rank == 0) return "";

        VerifiedModel m = ServiceLocator.getInstance().getService(RankService.class).getVerified(rank);

        if (m == null) return "";
        return m.pic;
    }

    /**
     * 只是转换关注状态，不设置ui
     */
    public static String convertFollowState(final String lastState, boolean isAdd) {
        // Transitions: adding turns "null" into "following" and "befollow" into "mutual"; removing
        // turns "following" into "null" and "mutual" into "befollow". A state already at its
        // target stays put, "self" is kept, and an unknown or empty state yields "".
        String state = "";
        if (TextUtils.isEmpty(lastState)) return state;

        if (lastState.equals("following")) {
            if (isAdd) {
                state = "following";
            } else {
                state = "null";
            }
        } else if (lastState.equals("befollow")) {
            if (isAdd) {
                state = "mutual";
            } else {
                state = "befollow";
            }

        } else if (lastState.equals("mutual")) {
            if (isAdd) {
                state = "mutual";
            } else {
                state = "befollow";
            }

        } else if (lastState.equals("null")) {
            if (isAdd) {
                state = "following";
            } else {
                state = "null";
            }

        } else if (lastState.equals("self")) {
            state = "self";
        }
        return state;
    }

    /**
     * Moves through the same transitions as convertFollowState and also sets the label: any add
     * shows the cancel-follow text and any removal shows the add-attention text. The view is made
     * visible first and hidden again only for "self"; an unknown state leaves the text unchanged
     * and returns "".
     */
    public static String applyFollowText(TextView textView, final String lastState, boolean isAdd) {
        String state = "";
        if (TextUtils.isEmpty(lastState)) return state;
        textView.setVisibility(View.VISIBLE);
        if (lastState.equals("following")) {
            if (isAdd) {
                textView.setText(AppContext.getString(R.string.userhome_cancel_follow));
                state = "following";
            } else {
                textView.setText(AppContext.getString(R.string.userhome_add_attention));
                state = "null";
            }
        } else if (lastState.equals("befollow")) {
            if (isAdd) {
                textView.setText(AppContext.getString(R.string.userhome_cancel_follow));
                state = "mutual";
            } else {
                textView.setText(AppContext.getString(R.string.userhome_add_attention));
                state = "befollow";
            }

        } else if (lastState.equals("mutual")) {
            if (isAdd) {
                textView.setText(AppContext.getString(R.string.userhome_cancel_follow));
                state = "mutual";
            } else {
                textView.setText(AppContext.getString(R.string.userhome_add_attention));
                state = "befollow";
            }

        } else if (lastState.equals("null")) {
            if (isAdd) {
                textView.setText(AppContext.getString(R.string.userhome_cancel_follow));
                state = "following";
            } else {
                textView.setText(AppContext.getString(R.string.userhome_add_attention));
                state = "null";
            }

        } else if (lastState.equals("self")) {
            textView.setVisibility(View.GONE);
            state = "self";
        }
        return state;
    }

    public static void setFollowIcon(ImageView textView, boolean isAdd, String lastState) {
        textView.setImageResource(isAdd ? R.drawable.zz : R.drawable.zz);

        // A null lastState does not match "self", so the icon stays visible.
        textView.setVisibility("self".equals(lastState) ? View.GONE : View.VISIBLE);
    }

    public static void setFollowButton(Button textView, boolean isAdd, String lastState) {
        // isAdd means the user now follows, so the button shows the followed background and the
        // text "已关注"; otherwise the follow background and "关注".
        textView.setBackgroundResource(isAdd ? R.drawable.zz : R.drawable.user_follow_selected);

        textView.setText(isAdd ? "已关注" : "关注");

        textView.setVisibility("self".equals(lastState) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the label for an existing state without moving it: "following" and "mutual" show
     * cancel-follow, "befollow" and "null" show add-attention, "self" hides the view.
     */
    public static void applyFollowStyle(TextView textView, final String lastState) {
        if (textView == null) return;
        if (TextUtils.isEmpty(lastState)) return;
        textView.setVisibility(View.VISIBLE);
        if (lastState.equals("following")) {
            textView.setText(AppContext.getString(R.string.userhome_cancel_follow));
            // Only a DrawableCenterButton also gets a text colour and left drawable: grey
            // 0xff999999 when already following, teal 0xff04c7b7 when the user can still follow.
            // Plain TextViews only get the text.
            if (textView instanceof DrawableCenterButton) {
                textView.setTextColor(0xff999999);
                // invalidate forces a redraw so the centred drawable is laid out again after the
                // compound drawable changes.
                textView.setCompoundDrawablesWithIntrinsicBounds(textView.getContext().getResources().getDrawable(R.drawable.zz), null, null, null);
                textView.invalidate();
            }
        } else if (lastState.equals("befollow")) {
            textView.setText(AppContext.getString(R.string.userhome_add_attention));
            if (textView instanceof DrawableCenterButton) {
                textView.setTextColor(0xff04c7b7);
                textView.setCompoundDrawablesWithIntrinsicBounds(textView.getContext().getResources().getDrawable(R.drawable.zz), null, null, null);
                textView.invalidate();
            }
        } else if (lastState.equals("mutual")) {
            textView.setText(AppContext.getString(R.string.userhome_cancel_follow));
            if (textView instanceof DrawableCenterButton) {
                textView.setTextColor(0xff999999);
                textView.setCompoundDrawablesWithIntrinsicBounds(textView.getContext().getResources().getDrawable(R.drawable.zz), null, null, null);
                textView.invalidate();
            }
        } else if (lastState.equals("null")) {
            textView.setText(AppContext.getString(R.string.userhome_add_attention));
            if (textView instanceof DrawableCenterButton) {
                textView.setTextColor(0xff04c7b7);
                textView.setCompoundDrawablesWithIntrinsicBounds(textView.getContext().getResources().getDrawable(R.drawable.zz), null, null, null);
                textView.invalidate();
            }
        } else if (lastState.equals("self")) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Only "following" and "mutual" mean the current user follows the other side; "befollow",
     * "null", "self", any unknown string and null all return false.
     */
    public static boolean isFollowing(final String lastState) {
        if (lastState == null) return false;
        if (lastState.equals("following")) {
            return true;
        } else if (lastState.equals("befollow")) {
            return false;
        } else if (lastState.equals("mutual")) {
            return true;
        } else if (lastState.equals("null")) {
            return false;
        } else if (lastState.equals("self")) {
            return false;
        }
        return false;
    }

    public static void dismissPopup(PopupWindow popupWindow) {
        // The isShowing check plus the catch keep dismissal from throwing, for example when the
        // window's host is already gone.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"id", "ev", "pass-through": {...}}. The id is left out when empty, and the
     * pass-through block exists only while RoomManager holds a current live.
     */
    public static JSONObject buildEventJson(String id, String ev) {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                object.put("id", id);
            }

            object.put("ev", ev);
            if (RoomManager.ins().currentLive != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", RoomManager.ins().currentLive.token);
                // card_token is the room name from RoomStateHolder, or "" when unset, so the key
                // is present in every pass-through block.
                jsonObject.put("card_token", !TextUtils.isEmpty(RoomStateHolder.getInstance().roomName) ? RoomStateHolder.getInstance().roomName : "");

                UserModel mUser = RoomManager.ins().currentLive.creator;

                // fan is 1 when FollowDataManager says the current user follows the live's
                // creator, and 0 when there is no creator or its id is not positive.
                if (mUser != null && RoomManager.ins().currentLive.creator.id > 0) {
                    jsonObject.put("fan", FollowDataManager.getInstance().isFollowing(RoomManager.ins().currentLive.creator.id) ? 1 : 0);
                } else {
                    jsonObject.put("fan", 0);
                }

                object.put("pass-through", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same shape as buildEventJson, plus a link_info object inside pass-through when gift params
     * are given. Without a current live the gift params are ignored entirely.
     */
    public static JSONObject buildGiftEventJson(GiftSendParams giftSendParams, String id, String ev) {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                object.put("id", id);
            }

            object.put("ev", ev);
            if (RoomManager.ins().currentLive != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", RoomManager.ins().currentLive.token);
                jsonObject.put("card_token", !TextUtils.isEmpty(RoomStateHolder.getInstance().roomName)
                        ? RoomStateHolder.getInstance().roomName : "");

                UserModel mUser = RoomManager.ins().currentLive.creator;

                if (mUser != null && RoomManager.ins().currentLive.creator.id > 0) {
                    jsonObject.put("fan", FollowDataManager.getInstance().isFollowing(RoomManager.ins().currentLive.creator.id) ? 1 : 0);
                } else {
                    jsonObject.put("fan", 0);
                }

                if (giftSendParams != null) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("room_id", giftSendParams.roomId);
                    jsonObject2.put("live_id", giftSendParams.liveId);
                    jsonObject2.put("live_type", giftSendParams.liveType);
                    // link_id is only added when the gift has link params.
                    if (giftSendParams.extraParam != null) {
                        jsonObject2.put("link_id", giftSendParams.extraParam.link_id);
                    }
                    jsonObject.put("link_info", jsonObject2);
                }
                object.put("pass-through", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Like buildGiftEventJson but always adds link_status to pass-through, even when
     * giftSendParams is null.
     */
    public static JSONObject buildGiftLinkEventJson(GiftSendParams giftSendParams, String id, String ev, int link_status) {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                object.put("id", id);
            }

            object.put("ev", ev);
            if (RoomManager.ins().currentLive != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", RoomManager.ins().currentLive.token);
                jsonObject.put("card_token", !TextUtils.isEmpty(RoomStateHolder.getInstance().roomName)
                        ? RoomStateHolder.getInstance().roomName : "");

                UserModel mUser = RoomManager.ins().currentLive.creator;

                if (mUser != null && RoomManager.ins().currentLive.creator.id > 0) {
                    jsonObject.put("fan", FollowDataManager.getInstance().isFollowing(RoomManager.ins().currentLive.creator.id) ? 1 : 0);
                } else {
                    jsonObject.put("fan", 0);
                }

                jsonObject.put("link_status", link_status);
                if (giftSendParams != null) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("room_id", giftSendParams.roomId);
                    jsonObject2.put("live_id", giftSendParams.liveId);
                    jsonObject2.put("live_type", giftSendParams.liveType);
                    if (giftSendParams.extraParam != null) {
                        jsonObject2.put("link_id", giftSendParams.extraParam.link_id);
                    }
                    jsonObject.put("link_info", jsonObject2);
                }
                object.put("pass-through", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection and
            // resolves it in this context's resources.
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int resourceId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Stays 0 when the reflection lookup fails with one of the four caught exceptions, so
        // callers must accept a zero height.
        return statusHeight;
    }

    public static void openMarket(Context context) {
        try {
            // The market scheme opens the store listing for this app's own package name.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the context may not be an Activity; starting an activity
            // from such a context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载游戏直播粉丝灯牌
     */

    public static void loadGameFansBitmap(int serType, ImageLoader2.BitmapLoadListener bitmapLoadListener) {
        // The listener is required: without one the call only logs and returns.
        final ImageLoader2.BitmapLoadListener bitmapCallBack = bitmapLoadListener;

        if (bitmapCallBack == null) {
            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData-getGameFansBitmap = bitmapCallBack = null---case 12---");
            return;
        }

        // serType 0 and an empty picture URL both report a null bitmap right away, and execution
        // continues to the loader call below.
        if (serType == 0) {
            bitmapCallBack.onBitmapLoaded(serType, null);
        }
        final String picUrl = GameResourceManager.getPicUrl(serType);

        if (TextUtils.isEmpty(picUrl)) {
            bitmapCallBack.onBitmapLoaded(serType, null);
        }


        final int index = serType;

        // The picture URL is resolved through HostResolver.resolveWs and loaded at natural size
        // (0, 0); scaling happens in the callback.
        ImageLoader2.loadBitmap(index, ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(picUrl), 0, 0,
                new ImageLoader2.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(int loadedIndex, Bitmap bitmap) {
                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                            int w = 0;
                            int h = 0;
                            // Target size depends on whether the current user is the room creator:
                            // 15 by 52 dip for the creator and 12 by 42 dip for a viewer.
                            if (RoomManager.isCreator()) {
                                w = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_15);
                                h = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_52);
                            } else {
                                w = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_12);
                                h = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_42);
                            }

                            bitmap = BitmapUtil2.scaleBitmap(bitmap, h, w);
                            // 回调使用请求时的类型，而不是加载回调给出的序号
                            bitmapCallBack.onBitmapLoaded(index, bitmap);
                        } else {
                            // An invalid bitmap is only logged; the caller's listener is never
                            // called in this branch.
                            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData- isBitmapAvailable false ---case 13---");
                        }
                    }
                });
    }


    /**
     * 在bitmap上添加文字Bitmap
     */
    public static Bitmap drawTextOnBitmap(Bitmap src, String strTags) {
        // Copies src into a new ARGB_8888 bitmap of the same size, then draws strTags over it; src
        // itself is not modified.
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);

        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect realrect = new Rect(0, 0, width, height);
        canvas.drawBitmap(src, rect, realrect, p);
        TextPaint textTagPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // The text is white, bold and 8dp, inset 6dp from the left and starting one seventh of the
        // way down, for example 14px down on a 98px-high bitmap.
        textTagPaint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 8));
        textTagPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textTagPaint.setColor(Color.argb(255, 255, 255, 255));

        drawTextLayout(canvas, textTagPaint, strTags, DensityUtils.dpToPx(AppContext.getContext(), 6), height / 7, width);
        canvas.save();
        canvas.restore();

        return dest;
    }

    /**
     * 绘制一个textlayout
     */
    public static void drawTextLayout(Canvas canvas, TextPaint tp, String text, int x, int y, int width) {
        // Lays out text with a StaticLayout at 1.5 line spacing, so long text wraps within the
        // bitmap instead of running off the edge.
        int left = Math.round(x);
        int top = Math.round(y);
        // The same inset is kept on both sides: width 200 with x 18 leaves a 164px layout. An
        // inset more than half the width gives a negative layout width.
        int layoutWidth = width - left * 2; // 左右留出相同边距
        StaticLayout textLayout = new StaticLayout(text, tp, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false);
        // The translation is left on the canvas after this returns, so anything drawn on the same
        // canvas later is offset by (left, top).
        canvas.translate(left, top);
        textLayout.draw(canvas);
    }


    /**
     * 加载聊天室用户等级图片
     */

    public static void loadUserLevelBitmap(PublicMessage publicMessage, boolean bigNum, ImageLoader2.BitmapLoadListener bitmapLoadListener) {
        // Nothing is reported when the message or its sender is missing; the listener is simply
        // never called.
        if (publicMessage == null || publicMessage.fromUser == null) {
            return;
        }
        final ImageLoader2.BitmapLoadListener bitmapLoadListener2 = bitmapLoadListener;

        int level = publicMessage.fromUser.level;
        final int sex = publicMessage.fromUser.gender;

        // Level 0 is treated as level 1, so a sender without a level still gets the first level
        // badge.
        level = level == 0 ? 1 : level;
        final int resId = ServiceLocator.getInstance().getService(RankService.class).getLevelIndex(level);

        // Badge height comes from one of four dimensions chosen by bigNum and by whether the
        // current user is the room creator; the width is then twice that height.
        int height = 0;
        if (bigNum) {
            if (RoomManager.isCreator()) {
                height = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_21);
            } else {
                height = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_20);
            }

        } else {
            if (RoomManager.isCreator()) {
                height = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_15);
            } else {
                height = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_12);
            }
        }

        final int w = (int) (2 * (float) height);
        final int h = height;
        final int finalLevel = level;


        if (resId > 0) {
            ImageLoader2.loadBitmap(finalLevel, "res://com.quavatro.cyvozo/" + resId, 0, 0,
                    (loadedLevel, bitmap) -> callbackLevelBitmap(bitmapLoadListener2, w, h, loadedLevel, bitmap));
        } else {
            RankLevelModel modelLevel = ServiceLocator.getInstance().getService(RankService.class).getRankLevel(level);
            if (modelLevel == null) {
                // With no level model, the listener, if present, gets a null bitmap for the level
                // so the caller can stop waiting.
                if (bitmapLoadListener2 != null) {
                    bitmapLoadListener2.onBitmapLoaded(finalLevel, null);
                } else {
                    IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData-getRoomPublicChatUserLevelBitmap---case 11---");
                }
                return;
            }

            final int index = finalLevel;
            HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
            // gender 1 selects blk, any other gender selects glk.
            String pic = sex == 1 ? modelLevel.blk : modelLevel.glk;
            ImageLoader2.loadBitmap(finalLevel, resolver.resolveWs(pic), w, h,
                    (index1, bitmap) -> callbackLevelBitmapWithIndex(bitmapLoadListener2, w, h, index, index1, bitmap));
        }
    }


    /**
     * bitmap 加载回调接口处理
     */
    private static void callbackLevelBitmap(ImageLoader2.BitmapLoadListener loadListener, int w, int h, int index, Bitmap bitmap) {

        // Scales a valid bitmap to w by h and hands it on under the index from the loader. A null
        // listener or an invalid bitmap is logged and nothing is reported.
        if (loadListener == null) {
            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData-getRoomPublicChatUserLevelBitmap  bitmapLoadListener = null---case 9---");
            return;
        }
        if (BitmapLoader.isValidBitmap(bitmap)) {
            Bitmap finalBitmap = BitmapUtil2.scaleBitmap(bitmap, w, h);
            loadListener.onBitmapLoaded(index, finalBitmap);
        } else {
            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData-getRoomPublicChatUserLevelBitmap---case 10---");
        }
    }

    /**
     * Like callbackLevelBitmap, but reports the index captured at request time and ignores the
     * loader's index1; a null listener or invalid bitmap returns silently.
     */
    private static void callbackLevelBitmapWithIndex(ImageLoader2.BitmapLoadListener loadListener, int w, int h, int index, int index1, Bitmap bitmap) {
        if (loadListener == null) {
            return;
        }
        if (BitmapLoader.isValidBitmap(bitmap)) {
            Bitmap finalBitmap = BitmapUtil2.scaleBitmap(bitmap, w, h);
            loadListener.onBitmapLoaded(index, finalBitmap);
        }
    }

    /**
     * Divides by 100 and formats with no decimals, so 1234 becomes "12". DecimalFormat rounds half
     * to even, so 250 gives "2" and 350 gives "4".
     */
    public static String formatIntDivided(int i) {
        return String.valueOf(formatIntegerPart(i / (float) 100));
    }

    private static String formatIntegerPart(float f) {
        return new DecimalFormat("0").format(f);
    }

    /**
     * Divides cents by 100 and always shows two decimals, so 12345 gives "123.45" and 5 gives
     * "0.05".
     */
    public static String formatCentsAsYuan(int i) {
        return String.valueOf(formatTwoDecimalPart((float) i / (float) 100));
    }

    private static String formatTwoDecimalPart(float f) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(f);
    }


    /**
     * 格式化输出
     */
    public static String formatCountWithWan(int data, int scale) {
        // A negative scale returns "". Values under 10000 are returned as is; larger ones are
        // divided by 10000 and shown with scale decimals followed by the unit string, for example
        // 123456 with scale 1 gives "12.3" plus the unit.
        if (scale < 0)
            return "";

        if (data < 10000) {
            return String.valueOf(data);
        }
        return String.format("%." + scale + "f" + AppContext.getString(R.string.unit_wan), (float) data / (float) 10000);
    }

    /**
     * Same rules as formatCountWithWan for a long count. The value is still divided as a float, so
     * very large counts lose precision in the last digits.
     */
    public static String formatLongCountWithWan(long data, int scale) {
        if (scale < 0)
            return "";

        if (data < 10000) {
            return String.valueOf(data);
        }
        return String.format("%." + scale + "f" + AppContext.getString(R.string.unit_wan), (float) data / (float) 10000);
    }

    public static void setTextWithWanSpan(String data, TextView textView) {
        // Shrinks the first "万" to 80% size. The check is > 0, so a string that starts with "万" is
        // set as plain text.
        if (data.indexOf("万") > 0) {
            SpannableString ss = new SpannableString(data);
            ss.setSpan(new RelativeSizeSpan(0.8f), data.indexOf("万"), data.indexOf("万") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else {
            textView.setText(data);
        }
    }

    /**
     * 通过handler延迟显示图片对话框
     */
    public static void showPicDialogDelayed(final Activity activity, final String path, Handler handler, final int toolMode) {
        // An empty path returns silently, while a path whose file is missing shows a toast.
        if (TextUtils.isEmpty(path))
            return;
        final File file = new File(path);
        if (TextUtils.isEmpty(path) || !file.exists()) {
            ToastUtils.show(AppContext.getString(R.string.global_pic_noexsists));
            return;
        }
        // Mode 9 opens the send dialog with the path; every other mode opens the crop dialog with
        // the File. Both are posted 100 ms later on the given handler instead of run now.
        if (toolMode == 9) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogLauncher.showSendDialog(activity, path, toolMode);
                }
            }, 100);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogLauncher.showCropDialog(activity, file, toolMode);
                }
            }, 100);
        }
    }

    /**
     * Returns null when the file is missing or any read fails; otherwise the whole file is read in
     * 1024-byte chunks into memory.
     */
    public static byte[] readFileBytes(File file) {
        boolean exist = file.exists();
        if (!exist) {
            return null;
        }

        FileInputStream fin = null;
        ByteArrayOutputStream bout = null;
        try {
            fin = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int len = 0;

            bout = new ByteArrayOutputStream();

            while ((len = fin.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            bout.flush();

            return bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally whether the read succeeded or not; a failure
            // while closing is only printed.
            if (bout != null) {
                try {
                    bout.reset();
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    private static boolean isFileTooLarge(File file) {
        // A null or missing file counts as size 0, so it is never too large and can be created.
        long fileSize = file == null || !file.exists() ? 0 : file.length();
        // 512KB
        return fileSize >= 524288L;
    }

    /**
     * Overwrites the file. Failures are printed, not thrown, despite the throws clause, and bytes
     * are silently skipped when null or when the existing file is already 512KB or more.
     */
    public static synchronized void writeFileBytes(File file, byte[] bytes) throws IOException {
        writeFileBytesInternal(file, bytes, false);
    }

    private static synchronized void writeFileBytesInternal(File file, byte[] bytes, boolean append) {
        //size limit
        if (bytes == null) {
            return;
        }
        // The limit is on the current file, not on the new bytes, so a write can still push a
        // small file well past 512KB.
        if (isFileTooLarge(file)) {
            return;
        }
        FileOutputStream os = null;
        try {
            // The file is created first when missing and the result of createNewFile is logged.
            if (!file.exists()) IKLog.verbose("InKeUtilisCreate: " + file.createNewFile());
            // append false truncates; the internal method keeps the append flag for an appending
            // variant.
            os = new FileOutputStream(file, append);
            os.write(bytes);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getGridItemWidth(Context context) {
        int margin = 1;
        // The 1dp margin is cast to int, so density 1.5 gives 1px. With width 1080 and density 3,
        // margin is 3 and each item is (1080 - 36) / 4 = 261.
        margin *= (int) (context.getResources().getDisplayMetrics().density);
        return (context.getResources().getDisplayMetrics().widthPixels - margin * 4 * 3) / 4;
    }

    public static void startImageCapture(CyvoZoBaseActivity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String savePath = "";
        Context context = activity.getApplicationContext();
        // The file is named by the current epoch second, so two captures within the same second
        // share one path.
        String imagePath = FileDirs.getNewImageDir() + System.currentTimeMillis() / 1000 + ".jpg";
        File oldImage = new File(imagePath);
        Uri imgUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", oldImage);
        } else {
            imgUri = Uri.fromFile(oldImage);
        }
        savePath = imagePath;
        // The path is stored on the activity before launching, so the result handler can find the
        // photo; the camera returns it through EXTRA_OUTPUT rather than in the result intent.
        activity.setImageCapturePath(savePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        intent.putExtra("return-data", true);
        // A device with no camera app throws here; the error is only printed and no result
        // arrives.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same steps as startImageCapture: same naming, FileProvider choice, stored path
     * and extras.
     */
    public static void startImageCaptureWithReturnData(CyvoZoBaseActivity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String savePath = "";
        Context context = activity.getApplicationContext();
        String imagePath = FileDirs.getNewImageDir() + System.currentTimeMillis() / 1000 + ".jpg";
        File oldImage = new File(imagePath);
        Uri imgUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", oldImage);
        } else {
            imgUri = Uri.fromFile(oldImage);
        }
        savePath = imagePath;
        activity.setImageCapturePath(savePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageByType(ImageView imageView, int type) {
        switch (type) {
            case 0:
                imageView.setImageResource(R.drawable.zz);
                break;
            case 1:
                imageView.setImageResource(R.drawable.zz);
                break;
            default:
                imageView.setImageResource(R.drawable.zz);
                break;
        }
    }

    public static boolean isTouchInsideView(MotionEvent event, View view) {
        if (view == null || event == null) return false;
        // Only ACTION_DOWN is hit-tested; every other action returns true, as if inside.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int[] locs = new int[2];
        Rect rect = new Rect();
        view.getLocationOnScreen(locs);
        view.getDrawingRect(rect);
        // getDrawingRect is in the view's own coordinates, so it is moved to the view's screen
        // position to match the raw screen coordinates of the event.
        rect.offsetTo(locs[0], locs[1]);
        return rect.contains(x, y);
    }

    public static boolean isWiredHeadsetOn2(Context con) {
        AudioManager audioManager = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Hours are not wrapped, and they and minutes carry no leading zero while the lower fields are
     * padded: 3725000 ms gives "1:02:05", 65000 ms gives "1:05".
     */
    public static String formatDuration(long duration) {
        long theTime = duration;
        int sec = (int) ((theTime / 1000) % 60);
        int min = (int) (((theTime / 1000) / 60) % 60);
        int hour = (int) (((theTime / 1000) / 60) / 60);
        DecimalFormat df = new DecimalFormat("00");
        String formatedTime = "";
        if (hour > 0) {
            formatedTime = hour + ":" + df.format(min) + ":" + df.format(sec);
        } else {
            formatedTime = min + ":" + df.format(sec);
        }
        return formatedTime;
    }

    /**
     * An empty or null id gives 0; any other non-numeric string makes Long.parseLong throw
     * NumberFormatException to the caller.
     */
    public static long parseLongSafe(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return 0;
        }
        return Long.parseLong(roomId);
    }

    /**
     * 保存图片到本地
     */
    public static void saveImageAsync(String imageUrl) {
        // Returns at once; the download and save run on the Rx io scheduler, and an empty URL is
        // dropped by the filter before any work.
        final ImageCache imageCache = ServiceLocator.getInstance().getService(ImageCache.class);
        if (imageCache == null) return;
        Observable.just(imageUrl)
                .filter(data -> isNotEmpty(data))
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(url -> saveImageFile(imageCache, url))
                .subscribe();
    }

    private static Boolean isNotEmpty(String url) {
        return !TextUtils.isEmpty(url);
    }

    private static void saveImageFile(ImageCache imageCache, String imageUrl) {
        String httpPath = imageUrl;
        int idx = httpPath.lastIndexOf(File.separator);
        if (idx == -1) {
            return;
        }

        final String fileName = httpPath.substring(++idx);

        if (imageCache != null) {
            // Every file is saved with the image/png MIME type, whatever the URL's extension.
            imageCache.saveFile(fileName, imageUrl, "image/png");
        }
    }

    /**
     * 加载图片，地址为空时显示默认图
     *
     * @param bgImage     图片URL
     * @param bgIcon      图片控件
     * @param defaultIcon 默认图资源id
     */
    public static void loadDraweeImage(String bgImage, SimpleDraweeView bgIcon, int defaultIcon) {
        if (TextUtils.isEmpty(bgImage)) {
            bgIcon.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + defaultIcon));
        } else {
            HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
            ImageLoader2.loadImage(bgIcon, resolver.resolveInRange(bgImage, 100, 100), ImageRequest.CacheChoice.SMALL);
        }
    }

    public static boolean isLiveRecordDialogShowing(CyvoZoBaseActivity activity) {
        // True only when the activity is a LiveRecordActivity that currently holds a record
        // dialog; the instanceof test also rules out null.
        return activity != null && activity instanceof LiveRecordActivity && ((LiveRecordActivity) activity).getLiveRecordDialog() != null;
    }

    public static LiveModel getLiveRecordModel(LiveRecordActivity activity) {
        if (activity != null && activity.getLiveRecordDialog() != null) {
            return activity.getLiveRecordDialog().liveModel;
        }
        return null;
    }

    public static void openRouter(Context context, String path, String queries) {
        // When no RouterApi is registered the call does nothing.
        RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
        if (api != null) {
            api.open(context, path, queries);
        }
    }

    public static void saveTextFile(String statisticsData, int type) {
        // Empty data is skipped. The file at the cache path for type is overwritten, and a write
        // failure arrives as a RuntimeException from writeStringToFile and is only printed.
        if (TextUtils.isEmpty(statisticsData)) return;

        try {
            writeStringToFile(CacheUtils.getCachePath(type), statisticsData);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void deleteResourceFile(int type) {
        try {
            // Removes whatever is at the cache path for type; a RuntimeException is only printed.
            FileUtils2.deletePath(CacheUtils.getCachePath(type));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断设备是否为模拟器
     */
    public static boolean isEmulatorDevice(Context context) {
        // Without READ_PHONE_STATE the device is reported as real, and none of the checks below
        // run.
        int permResult = ActivityCompat.checkSelfPermission(AppContext.getContext(),
                android.Manifest.permission.READ_PHONE_STATE);
        if (permResult != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        boolean deviceFlag = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            if (imei != null && imei.equals("000000000000000")) {
                deviceFlag = true;
            }
            // Besides the device id, the generic emulator model names "sdk" and "google_sdk" and
            // EmulatorDetector can each set the flag.
            if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")
                    || EmulatorDetector.isEmulator()) {
                deviceFlag = true;
            }
        } catch (Exception ex) {
            // An exception keeps whatever flag value was set before it.
            ex.printStackTrace();
        }
        return deviceFlag;
    }

    /**
     * Builds "/<domain>/<userId>/", for example "/1/42/" for domain 1 and user 42. Without a
     * signed-in user the id part is "0".
     */
    public static String getUserCachePath() {
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        String userId = "0";
        if (userModel != null) {
            userId = userModel.id + "";
        }
        int domain = ServiceLocator.getInstance().getService(LoginService.class).getDomain();
        StringBuilder builder = new StringBuilder(File.separator);
        builder.append(domain);
        builder.append(File.separator);
        builder.append(userId);
        builder.append(File.separator);

        return builder.toString();
    }

    /**
     * Returns false for empty data and true after a write. Parent folders are created first, the
     * file is overwritten, an IOException becomes a RuntimeException, and the writer is closed
     * quietly on every path.
     */
    private static boolean writeStringToFile(String path, String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        FileWriter writer = null;
        try {
            try {
                FileUtils2.createParentDirs(path);
                writer = new FileWriter(path, false);
                writer.write(data);
                return true;
            } catch (IOException ex) {
                throw new RuntimeException("IOException occurred.", ex);
            }
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * Returns code 1 for an empty number, code 2 for one shorter than length or failing the
     * mainland pattern, and 0 otherwise; leading and trailing spaces are trimmed first.
     */
    public static ErrorInfo checkPhoneNumber(String countryCode, String phone, int length) {
        if (phone != null) {
            phone = phone.trim();
        }
        ErrorInfo errorInfo = new ErrorInfo();
        try {
            if (TextUtils.isEmpty(phone)) {
                errorInfo.code = 1;
                errorInfo.message = AppContext.getString(R.string.login_phone_name_null);
            } else if (phone.length() < length) {
                errorInfo.code = 2;
                errorInfo.message = AppContext.getString(R.string.login_phone_name_fail_prefix) + length + AppContext.getString(R.string.login_phone_name_fail_suffix);
            } else if (countryCode.equals("+86")) {
                String tmp = "^(\\+86|86)?1[0-9]{10}";
                Pattern pattern = Pattern.compile(tmp);
                Matcher matcher = pattern.matcher(phone);
                if (!matcher.matches()) {
                    errorInfo.code = 2;
                    errorInfo.message = AppContext.getString(R.string.login_phone_name_fail_prefix) + length + AppContext.getString(R.string.login_phone_name_fail_suffix);
                } else {
                    errorInfo.code = 0;
                }
            } else {
                errorInfo.code = 0;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorInfo;
    }


    /**
     * Returns code 3 for an empty code and code 4 for a code shorter than 4 characters, so "123"
     * fails and "1234" passes.
     */
    public static ErrorInfo checkVerifyCode(String code) {
        if (code != null) {
            code = code.trim();
        }

        ErrorInfo errorInfo = new ErrorInfo();
        try {
            if (TextUtils.isEmpty(code)) {
                errorInfo.code = 3;
                errorInfo.message = AppContext.getString(R.string.login_input_code_tip);
            } else if (code.length() < 4) {
                errorInfo.code = 4;
                errorInfo.message = AppContext.getString(R.string.login_code_format_error);
            } else if (code.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")) {
                errorInfo.code = 4;
                errorInfo.message = AppContext.getString(R.string.login_code_format_error);
            } else {
                errorInfo.code = 0;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return errorInfo;
    }


    /**
     * 返回和当前时间做时差计算后的时间
     */
    public static String formatTimeAgo(long time) {
        // Picks the largest unit that fits and never shows less than 1: 90 seconds gives "1分钟前",
        // and anything from one to two days gives "昨天".
        long ct = System.currentTimeMillis() - time;
        if (ct < (60 * 1000)) {
            long cs = millisToSeconds(ct);
            if (cs <= 0) {
                cs = 1;
            }
            return cs + "秒前";

        } else if (ct < (60 * 1000 * 60)) {

            long cs = millisToMinutes(ct);
            if (cs <= 0) {
                cs = 1;
            }
            return cs + "分钟前";
        } else if (ct < (60 * 1000 * 60 * 24)) {

            long cs = millisToHours(ct);
            if (cs <= 0) {
                cs = 1;
            }
            return cs + "小时前";

        } else if (ct < (60 * 1000 * 60 * 24 * 2L)) {
            return "昨天";
        } else if (ct < (60 * 1000 * 60 * 24 * 30L)) {

            long cs = millisToDays(ct);
            if (cs <= 0) {
                cs = 1;
            }
            return cs + "天前";
        } else if (ct < (60 * 1000 * 60 * 24 * 28L * 12)) {

            long cs = millisToMonths(ct);
            if (cs <= 0) {
                cs = 1;
            }
            return cs + "月前";
        } else {
            long cs = millisToYears(ct);
            // A negative difference, from a time in the future, falls into the seconds band and is
            // shown as 1.
            if (cs <= 0) {
                cs = 1;
            }
            return cs + "年前";
        }
    }

    private static long millisToSeconds(long time) {
        return time / 1000;
    }

    private static long millisToMinutes(long time) {
        return millisToSeconds(time) / 60;
    }

    private static long millisToHours(long time) {
        return millisToMinutes(time) / 60;
    }

    private static long millisToDays(long time) {
        return millisToHours(time) / 24;
    }

    /**
     * Months are counted as 30 days and years as 12 such months, so a year here is 360 days.
     */
    private static long millisToMonths(long time) {
        return millisToDays(time) / 30;
    }

    private static long millisToYears(long time) {
        return millisToMonths(time) / 12;
    }

    public static String formatCountWithWanDecimal(long data) {
        if (data < 0) {
            return "";
        }

        if (data < 10000) {
            return String.valueOf(data);
        }
        // Locale.ROOT forces '.' as the decimal mark; 15000 gives "1.5万" and 123456 gives "12.3万".
        // Negative counts give "".
        return String.format(Locale.ROOT, "%.1f万", (float) data * 1f / (float) 10000);
    }

    public static String getResourceUri(int id) {
        Resources resources = AppContext.getContext().getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" +
                resources.getResourcePackageName(id)
                + '/' +
                resources.getResourceTypeName(id) + '/'
                + resources.getResourceEntryName(id);
        return uriPath;
    }

    public static void setPrivilegeIcon(final ImageView view, PrivilegeModel privilege) {
        if (view == null) return;
        // The view is hidden first, so it stays hidden when there is no privilege, no icon, or the
        // bitmap never loads.
        view.setVisibility(View.GONE);

        if (privilege == null || privilege.upstart == null) return;
        int icon = privilege.upstart.icon;
        if (icon <= 0) return;

        final ResourceManagerService resourceManager = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        // The bitmap arrives asynchronously; the view is shown and filled only when a valid bitmap
        // comes back.
        resourceManager.getBitmapWithResId(icon, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int resID, Bitmap bitmap, Object ext) {
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    view.setVisibility(View.VISIBLE);
                    view.setImageBitmap(bitmap);
                }
            }
        }, privilege);
    }

    /**
     * 数字不小于1万时转换为以万为单位
     */
    public static String formatCount(int count) {
        // Zero and negative give "". Below 100000 one decimal is kept (12345 gives "1.2万"); up to
        // 99999999 the ten-thousands are rounded (123456 gives "12万"); larger counts are capped as
        // "9999万".
        if (count <= 0) {
            return "";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000) {
            return String.format(Locale.US, "%.1f万", (count * 1.0f) / 10000);
        } else if (count < 100000000) {
            return Math.round((count * 1.0f) / 10000) + "万";
        } else {
            return "9999万";
        }
    }

    /**
     * 小于等于0时显示为0
     */
    public static String formatCountOrZero(int count) {
        // Same as formatCount, except zero and negative counts show "0" instead of "".
        if (count <= 0) {
            return "0";
        }

        return formatCount(count);
    }

    /**
     * 格式化为 时:分:秒，小时为00时只显示 分:秒
     */
    public static String formatClock(long time) {
        // Converts milliseconds to zero-padded fields and drops the hour only when it is 0:
        // 3725000 gives "01:02:05", 65000 gives "01:05".
        long secondUnit = 60;
        long minuteUnit = 60 * secondUnit;
        long hourUnit = 60 * minuteUnit;
        long unitTime = time / 1000;
        long second = unitTime % secondUnit;
        long minute = unitTime % hourUnit / secondUnit;
        long hour = unitTime / hourUnit;

        // Padding by prefixing "00" and keeping the last two characters also truncates: 100 hours
        // would show as "00" and then be dropped.
        String format1 = ("00" + second).substring(("00" + second).length() - 2);
        String format2 = ("00" + minute).substring(("00" + minute).length() - 2);
        String format3 = ("00" + hour).substring(("00" + hour).length() - 2);

        if (format3.equals("00")) return format2 + ":" + format1;

        return format3 + ":" + format2 + ":" + format1;
    }
}
