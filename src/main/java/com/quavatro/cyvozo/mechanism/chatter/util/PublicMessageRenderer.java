/*
 * Turns a public chat message into styled TextView text, with badge bitmaps for the sender's
 * level, privileges and gift drawn in front of the nickname and content. setupMessageContent and
 * buildSpannableMessage start six badge loads at once. Each loader reports into one-element arrays
 * that its callback closes over, and a readiness check fires a single render step once five of
 * those loads have answered. The render step then branches on message type, bitmap validity and
 * chat colour before handing the bitmaps to PublicMessageSpanUtil. The decoded bitmaps and built
 * spans sit in static maps that every caller shares, and clearCaches empties them. Smaller helpers
 * build clickable nickname and content text, label text, gift spans, tinted heart icons and hex
 * strings.
 */
package com.quavatro.cyvozo.mechanism.chatter.util;

import android.graphics.drawable.BitmapDrawable;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.ImageSpanModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.PublicMessageContentSegment;
import com.quavatro.cyvozo.business.room.entity.PublicMessageLable;
import com.quavatro.cyvozo.business.room.helper.BitmapColorReplacer;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.common.widget.CenteredImageSpan;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members, so every cache and the shared guard paint below live for the whole
 * process and are shared by all callers.
 */
public class PublicMessageRenderer {
    private static final String EMPTY_TEXT = "";
    /**
     * Both badge sizes are computed once when the class initializes, so AppContext must already
     * hold a context the first time any member of this class is touched.
     */
    private static final int bigBadgeSize = DensityUtils.dpToPx(AppContext.getContext(), 46.0f);
    /**
     * Reused by createGuardBitmap to measure the club name text, and created together with
     * guardTextPaint on the first call.
     */
    public static Rect guardTextBounds;
    /**
     * Created lazily at 9dp, bold and white, then resized in place when a club name does not fit,
     * so the shrunk size stays in force for later guard bitmaps.
     */
    public static Paint guardTextPaint;
    private static final int smallBadgeSize = DensityUtils.dpToPx(AppContext.getContext(), 16.0f);
    /**
     * These two pixel values are passed as the size arguments when getHeartBitmap loads the heart
     * drawable for the first time.
     */
    public static int iconLeftMargin = ChatDimenUtil.dpToPx(14.0f);
    public static int iconRightMargin = ChatDimenUtil.dpToPx(14.0f);
    /**
     * Level badge bitmaps keyed by the level value that AppUtils2.loadUserLevelBitmap reports,
     * filled in loadLevelBitmapAndRender.
     */
    public static final SparseArray<Bitmap> levelBitmaps = new SparseArray<>();
    /**
     * Gift bitmaps keyed by gift res_id. renderWithGiftIcon and buildGiftSpan read it before any
     * network load, and a hit skips the load.
     */
    public static SparseArray<Bitmap> giftBitmaps = new SparseArray<>();
    /**
     * Bitmaps keyed by the chatColor value, checked first in loadLevelIconAndRender so a hit
     * renders without calling the loader.
     */
    public static final SparseArray<Bitmap> levelIconBitmaps = new SparseArray<>();
    /**
     * Rendered city badge bitmaps keyed by the location string. A null render result is stored
     * too, so later lookups return null without rendering again.
     */
    protected static final HashMap<String, Bitmap> urlBitmaps = new HashMap<>();
    /**
     * Recoloured heart bitmaps keyed by HeartColor.toString(), filled by getHeartBitmap before
     * scaling.
     */
    protected static final HashMap<String, Bitmap> heartColorCache = new HashMap<>();
    public static final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Locations for which getUrlBitmap may draw a badge. updateEnabledStrings fills it, and it
     * holds at most the one current location.
     */
    protected static final Set<String> enabledStrings = new HashSet<>();
    /**
     * Most-recent-last list of single-entry maps from cache key to built span, capped at 50
     * entries by buildSpannableMessage for messages whose level is not -2.
     */
    public static final ArrayList<HashMap<String, SpannableString>> spanCacheList = new ArrayList<>();
    /**
     * Holds at most one span, for messages with level -2, because buildSpannableMessage clears it
     * before each put.
     */
    public static final HashMap<String, SpannableString> spanCache = new HashMap<>();
    /**
     * Level bitmaps keyed by level plus 400000. The soft references let the runtime reclaim them
     * under memory pressure, so a lookup can find a cleared reference and load again.
     */
    public static final ConcurrentHashMap<Integer, SoftReference<Bitmap>> softBitmapCache = new ConcurrentHashMap<>();
    /**
     * Built lazily from the heart drawable on the first getHeartBitmap call, and clearCaches
     * leaves it in place.
     */
    public static BitmapColorReplacer heartColorBitmaps = null;

    /**
     * Receives the badge span for a message. buildSpannableMessage can call it more than once for
     * the same message, first with an empty span.
     */
    public interface SpannableBuiltCallback {
        void onSpannableBuilt(SpannableString spannableString, PublicMessage publicMessage);
    }

    /**
     * Loads all badge bitmaps for the sender and writes the styled line into view once they are
     * ready. The nickName1 and chatContentTmp built here are what the render methods receive, so
     * span ranges are computed from the prefixed nickname length.
     */
    public static void setupMessageContent(final PublicMessage message, final TextView view, final String nickName, final int nickColor, final String chatContent, final int chatColor, final String separator, final SparseArray<ImageSpanModel> imgTags) {
        // With no sender there are no badges to load, so the line is styled as plain coloured text
        // and nothing is requested.
        if (message.fromUser == null) {
            PublicMessageSpanUtil.setStyledText(view, chatContent, nickName.length(), chatContent.length(), nickColor, false, PublicMessageSpanUtil.getMessageTextSize());
            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData-from user = null chatContent = " + chatContent + "---case 4---");
            return;
        }
        message.fs = false;
        // nickName1 adds a two-character prefix, so every later nickName.length() taken from it is
        // two longer than the raw name (for example "Ann" becomes "1 Ann", length 5).
        final String chatContentTmp = "" + chatContent;
        final String nickName1 = "1 " + nickName;
        final String userLocation = message.fromUser.location;
        // One-element arrays let the anonymous listeners below write results that the other
        // listeners can read. The flags record only that a load answered, not that it produced a
        // valid bitmap.
        final boolean[] levelIconRequestSucceed = {false};
        final boolean[] privilegeHeadLineIconRequestSucceed = {false};
        final boolean[] privilegeLevelCoverIconRequestSucceed = {false};
        final boolean[] privilegeFansIconRequestSucceed = {false};
        final boolean[] roomManagerIconRequestSucceed = {false};
        final boolean[] nobilityIconRequestSucceed = {false};
        final Bitmap[] levelBitmap = {null};
        final Bitmap[] headLineBitmap = {null};
        final Bitmap[] levelCoverBitmap = {null};
        final Bitmap[] fansBitmap = {null};
        final Bitmap[] roomManagerIconBitmap = {null};
        final Bitmap[] nobilityIconBitmap = {null};
        // Runs once the readiness check passes. A valid level bitmap leads straight to rendering,
        // split on message type 8. Otherwise it falls back to a second level load that renders
        // when that load finishes.
        final BitmapsReadyCallback callback = new BitmapsReadyCallback() {
            @Override
            public void onBitmapsReady(PublicMessage msg, Bitmap levelBitmap, Bitmap headlineBitmap, Bitmap levelCoverBitmap, Bitmap fansBitmap, Bitmap managerIconBitmap, Bitmap nobilityBitmap) {
                // Every branch renders, so the view is written on each call of this callback,
                // including any repeat call.
                if (BitmapUtil2.isBitmapValid(levelBitmap)) {
                    if (message.type == 8) {
                        renderWithGiftIcon(message, managerIconBitmap, headlineBitmap, levelCoverBitmap, levelBitmap, fansBitmap, nobilityBitmap, view, chatContentTmp, nickName1, nickColor, chatColor, separator);
                    } else {
                        appendLevelBitmapsToText(message, managerIconBitmap, headlineBitmap, levelCoverBitmap, levelBitmap, fansBitmap, nobilityBitmap, imgTags, view, chatContentTmp, nickName1, nickColor, chatColor, separator, userLocation);
                    }
                } else {
                    // Receives rawChatContent and the unprefixed nickName as well, so the
                    // plain-text fallbacks inside it use the original strings.
                    PublicMessageRenderer.loadLevelBitmapAndRender(message, managerIconBitmap, headlineBitmap, levelCoverBitmap, fansBitmap, nobilityBitmap, imgTags, nickName, view, chatContentTmp, nickName1, nickColor, chatContent, chatColor, separator);
                }
            }
        };
        // the nobility flag is not part of the readiness check
        BitmapListener nobilityBitmapLoadListener = new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                nobilityIconBitmap[0] = bitmap;
                nobilityIconRequestSucceed[0] = true;
                // The check covers five flags. Once all five are set, each later completion, this
                // nobility one included, calls the ready callback again with whatever bitmaps are
                // present at that moment.
                if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                    callback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                }
            }
        };
        BitmapListener roomManagerIconBitmapLoadListener = new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                roomManagerIconBitmap[0] = bitmap;
                roomManagerIconRequestSucceed[0] = true;
                if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                    callback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                }
            }
        };
        BitmapListener fansIconBitmapLoadListener = new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                fansBitmap[0] = bitmap;
                privilegeFansIconRequestSucceed[0] = true;
                if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                    callback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                }
            }
        };
        BitmapListener levelCoverIconBitmapLoadListener = new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                levelCoverBitmap[0] = bitmap;
                privilegeLevelCoverIconRequestSucceed[0] = true;
                if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                    callback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                }
            }
        };
        BitmapListener headLineBitmapLoadListener = new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                headLineBitmap[0] = bitmap;
                privilegeHeadLineIconRequestSucceed[0] = true;
                if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                    callback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                }
            }
        };
        ImageLoader2.BitmapLoadListener levelIconBitmapLoadListener = new ImageLoader2.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(int id, Bitmap bitmap) {
                levelBitmap[0] = bitmap;
                levelIconRequestSucceed[0] = true;
                if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                    callback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                }
            }
        };
        // The six loads start in this order. Any loader that answers at once with null (no
        // privilege data, no sender) sets its flag before the next load starts, so a message with
        // no badges can reach the ready callback during these calls.
        loadUserLevelBitmap(message, levelIconBitmapLoadListener);
        loadHeadLineBadges(message, headLineBitmapLoadListener);
        loadLevelCover(message, levelCoverIconBitmapLoadListener);
        loadSmallHeadLineIcon(message, fansIconBitmapLoadListener);
        loadManagerIcon(message, roomManagerIconBitmapLoadListener);
        loadNobilityIcon(message, nobilityBitmapLoadListener);
    }

    /**
     * Requests the level_cover left icon through ResourceManagerService. Returns false after
     * answering null at once when any link from message to level_cover is missing, and returns
     * true when the answer will come from the service.
     */
    private static boolean loadLevelCover(final PublicMessage publicMessage, final BitmapListener bl) {
        if (publicMessage == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel privilegeModel = publicMessage.privilege_info;
        if (privilegeModel == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel.ChatInfoBean chat_info = privilegeModel.getChat_info();
        if (chat_info == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel.ChatInfoBean.LevelCoverBean level_cover = chat_info.getLevel_cover();
        if (level_cover == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        int icon_left = level_cover.getIcon_left();
        // The message goes in as the token, and this listener forwards the service result
        // unchanged, with no token comparison.
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(icon_left, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                bl.onBitmapLoadCompleted(id, bitmap, token);
            }
        }, publicMessage);
        return true;
    }

    /**
     * Builds the headline badge from type 1 and type 4 headline entries, which may need up to
     * three chained resource loads. The result is either the plain icon, a composite from
     * createGuardBitmap, or null. Each missing prerequisite answers null at once and returns
     * false.
     */
    private static boolean loadHeadLineBadges(final PublicMessage publicMessage, final BitmapListener bl) {
        if (publicMessage == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        final Bitmap[] headLineBitmap = {null};
        final Bitmap[] guardBitmap = {null};
        final Bitmap[] fansBitmap = {null};
        final boolean[] hasFanBabge = {false};
        final String[] fansTeamNameStr = {null};
        PrivilegeModel privilegeModel = publicMessage.privilege_info;
        if (privilegeModel == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel.ChatInfoBean chat_info = privilegeModel.getChat_info();
        if (chat_info == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        List<PrivilegeModel.ChatInfoBean.HeadLineBean> list = chat_info.getHead_line();
        if (list == null || list.isEmpty()) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel.ChatInfoBean.HeadLineBean guardBean = null;
        PrivilegeModel.ChatInfoBean.HeadLineBean fansBean = null;
        // When several entries share a type the last one in the list wins. hasFanBabge is set as
        // soon as any type 4 entry is seen.
        for (PrivilegeModel.ChatInfoBean.HeadLineBean bean : list) {
            if (bean.getType() == 1) {
                guardBean = bean;
            }
            if (bean.getType() == 4) {
                fansBean = bean;
                hasFanBabge[0] = true;
            }
        }
        // Neither type present, so there is nothing to draw and the listener gets null straight
        // away.
        if (guardBean == null && fansBean == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        // Only a type 1 entry, so a single load of its icon_res decides the result.
        if (guardBean != null && fansBean == null) {
            final PrivilegeModel.ChatInfoBean.HeadLineBean headLineBean = guardBean;
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(headLineBean.getIcon_res(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                    // Results whose token is not this exact message object are dropped, and then
                    // bl is not called from here at all.
                    if (token != publicMessage) {
                        return;
                    }
                    headLineBitmap[0] = bitmap;
                    if (BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                        float density = DensityUtils.getDensity(AppContext.getContext());
                        // Sets the bitmap density to the screen density (for a density of 3.0 that
                        // is 480), so drawing it through a drawable does not rescale it.
                        headLineBitmap[0].setDensity((int) (160.0f * density));
                    }
                    // hasFanBabge is false in this branch, so the outcome is the headline bitmap
                    // when it is valid and null otherwise.
                    if (hasFanBabge[0] && BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                        if (TextUtils.isEmpty(fansTeamNameStr[0]) && !BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                            bl.onBitmapLoadCompleted(-1, headLineBitmap[0], token);
                            return;
                        } else if (!BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                            bl.onBitmapLoadCompleted(-1, null, token);
                            return;
                        } else {
                            bl.onBitmapLoadCompleted(-1, PublicMessageRenderer.createGuardBitmap(guardBitmap[0], headLineBitmap[0], fansTeamNameStr[0]), token);
                            return;
                        }
                    } else if (hasFanBabge[0]) {
                        if (!BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                            bl.onBitmapLoadCompleted(-1, null, token);
                            return;
                        } else {
                            bl.onBitmapLoadCompleted(-1, PublicMessageRenderer.createGuardBitmap(guardBitmap[0], headLineBitmap[0], fansTeamNameStr[0]), token);
                            return;
                        }
                    } else if (BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                        bl.onBitmapLoadCompleted(-1, headLineBitmap[0], token);
                        return;
                    } else {
                        bl.onBitmapLoadCompleted(-1, null, token);
                        return;
                    }
                }
            }, publicMessage);
        } else if (guardBean == null && fansBean != null) {
            final int fansBgUrl = fansBean.getFans_bg_url();
            final PrivilegeModel.ChatInfoBean.HeadLineBean headLineBean2 = fansBean;
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(fansBgUrl, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                    if (token != publicMessage) {
                        return;
                    }
                    // The raw background is passed through getChatBackground together with its
                    // resource id, and the result becomes the guard background used by
                    // createGuardBitmap.
                    guardBitmap[0] = com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils.getChatBackground(bitmap, fansBgUrl);
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(headLineBean2.getFans_guard_icon(), new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                            if (token != publicMessage) {
                                return;
                            }
                            fansBitmap[0] = bitmap;
                            fansTeamNameStr[0] = headLineBean2.getFans_club_name();
                            // headLineBitmap is never filled in this branch, so this test fails
                            // and the hasFanBabge case below decides: composite of background,
                            // fans icon and club name if the background is valid, else null.
                            if (hasFanBabge[0] && BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                                if (TextUtils.isEmpty(fansTeamNameStr[0]) && !BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                                    bl.onBitmapLoadCompleted(-1, headLineBitmap[0], token);
                                    return;
                                } else if (!BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                                    bl.onBitmapLoadCompleted(-1, null, token);
                                    return;
                                } else {
                                    bl.onBitmapLoadCompleted(-1, PublicMessageRenderer.createGuardBitmap(guardBitmap[0], headLineBitmap[0], fansTeamNameStr[0]), token);
                                    return;
                                }
                            } else if (hasFanBabge[0]) {
                                if (!BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                                    bl.onBitmapLoadCompleted(-1, null, token);
                                    return;
                                } else {
                                    bl.onBitmapLoadCompleted(-1, PublicMessageRenderer.createGuardBitmap(guardBitmap[0], fansBitmap[0], fansTeamNameStr[0]), token);
                                    return;
                                }
                            } else if (BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                                bl.onBitmapLoadCompleted(-1, headLineBitmap[0], token);
                                return;
                            } else {
                                bl.onBitmapLoadCompleted(-1, null, token);
                                return;
                            }
                        }
                    }, publicMessage);
                }
            }, publicMessage);
        } else if (guardBean != null && fansBean != null) {
            final PrivilegeModel.ChatInfoBean.HeadLineBean headLineBean3 = guardBean;
            final PrivilegeModel.ChatInfoBean.HeadLineBean headLineBean4 = fansBean;
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(headLineBean3.getIcon_res(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                    if (token != publicMessage) {
                        return;
                    }
                    headLineBitmap[0] = bitmap;
                    if (BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                        float density = DensityUtils.getDensity(AppContext.getContext());
                        headLineBitmap[0].setDensity((int) (160.0f * density));
                    }
                    // Read inside the first callback, so the id of the second request is taken
                    // from the type 4 entry only after the headline icon has arrived.
                    final int fans_bg_url2 = headLineBean4.getFans_bg_url();
                    final PrivilegeModel.ChatInfoBean.HeadLineBean headLineBean5 = headLineBean4;
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(fans_bg_url2, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                            if (token != publicMessage) {
                                return;
                            }
                            guardBitmap[0] = com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils.getChatBackground(bitmap, fans_bg_url2);
                            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(headLineBean5.getFans_guard_icon(), new BitmapListener() {
                                @Override
                                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object token) {
                                    if (token != publicMessage) {
                                        return;
                                    }
                                    fansBitmap[0] = bitmap;
                                    fansTeamNameStr[0] = headLineBean5.getFans_club_name();
                                    // With a valid headline icon the composite uses that icon as
                                    // its head image. With an invalid one it falls to the next
                                    // case and uses the fans guard icon instead. Empty club name
                                    // plus invalid background yields the bare headline icon.
                                    if (hasFanBabge[0] && BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                                        if (TextUtils.isEmpty(fansTeamNameStr[0]) && !BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                                            bl.onBitmapLoadCompleted(-1, headLineBitmap[0], token);
                                            return;
                                        } else if (!BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                                            bl.onBitmapLoadCompleted(-1, null, token);
                                            return;
                                        } else {
                                            bl.onBitmapLoadCompleted(-1, PublicMessageRenderer.createGuardBitmap(guardBitmap[0], headLineBitmap[0], fansTeamNameStr[0]), token);
                                            return;
                                        }
                                    } else if (hasFanBabge[0]) {
                                        if (!BitmapUtil2.isBitmapValid(guardBitmap[0])) {
                                            bl.onBitmapLoadCompleted(-1, null, token);
                                            return;
                                        } else {
                                            bl.onBitmapLoadCompleted(-1, PublicMessageRenderer.createGuardBitmap(guardBitmap[0], fansBitmap[0], fansTeamNameStr[0]), token);
                                            return;
                                        }
                                    } else if (BitmapUtil2.isBitmapValid(headLineBitmap[0])) {
                                        bl.onBitmapLoadCompleted(-1, headLineBitmap[0], token);
                                        return;
                                    } else {
                                        bl.onBitmapLoadCompleted(-1, null, token);
                                        return;
                                    }
                                }
                            }, publicMessage);
                        }
                    }, publicMessage);
                }
            }, publicMessage);
        }
        // true only means a request was issued. The listener answer comes later, and it may never
        // come when a token mismatch drops it.
        return true;
    }

    /**
     * Draws a badge the size of the scaled background: the background at full size, the head image
     * as a height-by-height square at the left, and the club name centred in white. Returns null
     * only when neither the given nor the default background can be decoded.
     */
    private static Bitmap createGuardBitmap(Bitmap bitmap, Bitmap headBitmap, String clubName) {
        // The background is scaled to title height first. If that gives null, the bundled fan team
        // background is decoded instead.
        Bitmap bg = com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils.scaleToTitleHeight(bitmap);
        Bitmap head = headBitmap;
        Resources resources = AppContext.getResources();
        if (bg == null) {
            IKLog.info("res-log", "getGuardbitmap use default bg");
            bg = BitmapFactory.decodeResource(resources, R.drawable.fan_team_chat_bg);
        }
        if (bg == null) {
            return null;
        }
        int width = bg.getWidth();
        int height = bg.getHeight();
        // The output takes exactly the background's dimensions, so the background's height also
        // sets the head square and the text baseline.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // Paint and bounds are created together, so guardTextBounds is non-null whenever
        // guardTextPaint is.
        if (guardTextPaint == null) {
            guardTextBounds = new Rect();
            guardTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            guardTextPaint.setFakeBoldText(true);
            guardTextPaint.setColor(Color.WHITE);
            guardTextPaint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 9.0f));
        }
        // A null or empty name becomes an empty string, so getTextBounds and drawText always get a
        // non-null value.
        if (TextUtils.isEmpty(clubName)) {
            clubName = "";
        }
        guardTextPaint.getTextBounds(clubName, 0, clubName.length(), guardTextBounds);
        if (bg != null) {
            canvas.drawBitmap(BitmapUtil2.scaleBitmap(bg, width, height), 0.0f, 0.0f, null);
        }
        if (head == null) {
            IKLog.info("res-log", "getGuardbitmap use default head");
            head = BitmapFactory.decodeResource(resources, R.drawable.fans_team_left_icon);
        }
        if (head != null) {
            // The head image is squeezed to height by height regardless of its own aspect ratio.
            canvas.drawBitmap(BitmapUtil2.scaleBitmap(head, height, height), 0.0f, 0.0f, null);
        }
        // shrink the text when it does not fit beside the head icon
        if (bg != null && head != null && bg.getWidth() < head.getWidth() + guardTextBounds.width()) {
            // The shrink test and the new size use the head's unscaled width. Example: background
            // 120px wide, head 40px, text 100px wide gives (120 - 40) * 9 / 100 = 7, so the paint
            // is set to 7dp. A result of 0 or less leaves the size unchanged.
            int fix = ((bg.getWidth() - head.getWidth()) * 9) / guardTextBounds.width();
            if (fix > 0) {
                guardTextPaint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), fix));
            }
        }
        IKLog.info("res-log", "getGuardbitmap final str:" + clubName);
        // x centres the bounds measured before any resize. The baseline sits at 0.6875 of the
        // height, so a 32px badge draws text at y = 22.
        canvas.drawText(clubName, (canvas.getWidth() - guardTextBounds.width()) / 2, 0.6875f * height, guardTextPaint);
        return resultBitmap;
    }

    /**
     * Loads the small icon of the last type 2 headline entry. When there is no list or no type 2
     * entry it answers null at once and returns false.
     */
    private static boolean loadSmallHeadLineIcon(final PublicMessage publicMessage, final BitmapListener bl) {
        List<PrivilegeModel.ChatInfoBean.HeadLineBean> list = getHeadLineList(publicMessage);
        if (list == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel.ChatInfoBean.HeadLineBean fansBean = null;
        for (PrivilegeModel.ChatInfoBean.HeadLineBean bean : list) {
            // Only type 2 counts here, so a list holding just types 1, 3 or 4 gives a null fans
            // bitmap to the caller.
            if (bean.getType() == 2) {
                fansBean = bean;
            }
        }
        if (fansBean != null) {
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(fansBean.icon_res_small, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    bl.onBitmapLoadCompleted(id, bitmap, arg);
                }
            }, publicMessage);
            return true;
        }
        bl.onBitmapLoadCompleted(-1, null, publicMessage);
        return false;
    }

    /**
     * Loads the manager icon from the last type 4 entry whose manager_icon id is positive. It
     * answers null at once when there is no such entry.
     */
    private static boolean loadManagerIcon(final PublicMessage publicMessage, final BitmapListener bl) {
        List<PrivilegeModel.ChatInfoBean.HeadLineBean> list = getHeadLineList(publicMessage);
        if (list == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel.ChatInfoBean.HeadLineBean roomManagerBean = null;
        for (PrivilegeModel.ChatInfoBean.HeadLineBean bean : list) {
            // A type 4 entry with manager_icon 0 or less is skipped, so a fans entry without a
            // manager icon gives no manager badge.
            if (bean.getType() == 4 && bean.getManager_icon() > 0) {
                roomManagerBean = bean;
            }
        }
        if (roomManagerBean != null) {
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(roomManagerBean.getManager_icon(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    bl.onBitmapLoadCompleted(id, bitmap, arg);
                }
            }, publicMessage);
            return true;
        }
        bl.onBitmapLoadCompleted(-1, null, publicMessage);
        return false;
    }

    /**
     * Loads the nobility_icon_v3 resource of the last type 3 entry. It answers null at once when
     * there is no such entry, and returns true only when a request was issued.
     */
    public static boolean loadNobilityIcon(final PublicMessage publicMessage, final BitmapListener bl) {
        List<PrivilegeModel.ChatInfoBean.HeadLineBean> list = getHeadLineList(publicMessage);
        if (list == null) {
            bl.onBitmapLoadCompleted(-1, null, publicMessage);
            return false;
        }
        PrivilegeModel.ChatInfoBean.HeadLineBean nobilityBean = null;
        for (PrivilegeModel.ChatInfoBean.HeadLineBean bean : list) {
            if (bean.getType() == 3) {
                nobilityBean = bean;
            }
        }
        if (nobilityBean != null) {
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(nobilityBean.getNobility_icon_v3(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    // Inside the async callback a null listener makes the result be dropped
                    // instead of raising an error.
                    if (bl == null) {
                        return;
                    }
                    bl.onBitmapLoadCompleted(id, bitmap, arg);
                }
            }, publicMessage);
            return true;
        }
        bl.onBitmapLoadCompleted(-1, null, publicMessage);
        return false;
    }

    /**
     * Writes the line with a gift image for messages with a positive gift res_id. The gift bitmap
     * comes from giftBitmaps, or else from a chat URL looked up in the resource service or the
     * gift resource manager. When there is no gift, URL or valid bitmap, it falls back to
     * appendLevelBitmapsToText without image tags.
     */
    public static void renderWithGiftIcon(final PublicMessage message, final Bitmap levelBitmap, final Bitmap levelIconBitmap, final Bitmap headLineBitmap, final Bitmap levelCoverBitmap, final Bitmap roomManagerIconBitmap, final Bitmap nobilityIconBitmap, final TextView view, final String chatContent, final String nickName, final int nickColor, final int chatColor, final String separator) {
        String location;
        if (message.fromUser == null) {
            location = "";
        } else {
            location = message.fromUser.location;
        }
        final String userLocation = location;
        // A missing gift or a res_id of 0 or less skips all gift handling and goes straight to the
        // fallback at the end.
        if (message.gift != null && message.gift.res_id > 0) {
            final int giftID = message.gift.res_id;
            // A cached, still valid bitmap renders at once, with no lookup or load.
            Bitmap giftBitmap = giftBitmaps.get(giftID, null);
            if (giftBitmap != null && BitmapUtil2.isBitmapValid(giftBitmap)) {
                PublicMessageSpanUtil.setPublicMessageText(message, view.getContext(), levelBitmap, levelIconBitmap, headLineBitmap, levelCoverBitmap, roomManagerIconBitmap, nobilityIconBitmap, view, chatContent, nickName.length(), chatContent.length(), nickColor, giftBitmap);
                return;
            }
            // The "-chat_url" string for this gift id is tried first. The gift resource manager's
            // pic is used only when that string is empty.
            String giftUrl = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(giftID, "-chat_url");
            if (TextUtils.isEmpty(giftUrl)) {
                GiftResourceModel giftResources = GiftResourceManager.getInstance().getResource(giftID);
                if (giftResources != null) {
                    giftUrl = giftResources.pic;
                }
            }
            if (!TextUtils.isEmpty(giftUrl)) {
                int size = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_20);
                // The URL goes through HostResolver before loading, and the bitmap is requested as
                // a square of the dimens_sp_20 pixel size.
                String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(giftUrl);
                ImageLoader2.loadBitmap(giftID, url, size, size, new ImageLoader2.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(int id, Bitmap bitmap) {
                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                            // Only the first valid bitmap for an id is cached, so a concurrent
                            // load for the same gift does not replace an earlier entry.
                            if (PublicMessageRenderer.giftBitmaps.get(giftID, null) == null) {
                                PublicMessageRenderer.giftBitmaps.put(giftID, bitmap);
                            }
                            PublicMessageSpanUtil.setPublicMessageText(message, view.getContext(), levelBitmap, levelIconBitmap, headLineBitmap, levelCoverBitmap, roomManagerIconBitmap, nobilityIconBitmap, view, chatContent, nickName.length(), chatContent.length(), nickColor, bitmap);
                            return;
                        }
                        // The failed load still writes the view, through the level-badge path, so
                        // the line always gets text.
                        PublicMessageRenderer.appendLevelBitmapsToText(message, levelBitmap, levelIconBitmap, headLineBitmap, levelCoverBitmap, roomManagerIconBitmap, nobilityIconBitmap, null, view, chatContent, nickName, nickColor, chatColor, separator, userLocation);
                    }
                });
                return;
            }
            appendLevelBitmapsToText(message, levelBitmap, levelIconBitmap, headLineBitmap, levelCoverBitmap, roomManagerIconBitmap, nobilityIconBitmap, null, view, chatContent, nickName, nickColor, chatColor, separator, location);
            return;
        }
        appendLevelBitmapsToText(message, levelBitmap, levelIconBitmap, headLineBitmap, levelCoverBitmap, roomManagerIconBitmap, nobilityIconBitmap, null, view, chatContent, nickName, nickColor, chatColor, separator, location);
    }

    /**
     * Walks message, privilege_info, chat_info and head_line, and returns null at the first
     * missing link or for an empty list. Callers therefore need only one null check.
     */
    public static List<PrivilegeModel.ChatInfoBean.HeadLineBean> getHeadLineList(PublicMessage publicMessage) {
        if (publicMessage == null) {
            return null;
        }
        PrivilegeModel privilegeModel = publicMessage.privilege_info;
        if (privilegeModel == null) {
            return null;
        }
        PrivilegeModel.ChatInfoBean chat_info = privilegeModel.getChat_info();
        if (chat_info == null) {
            return null;
        }
        List<PrivilegeModel.ChatInfoBean.HeadLineBean> list = chat_info.getHead_line();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list;
    }

    /**
     * Picks one of three renderings. An invalid level cover gives plain styled text. A chatColor
     * of 0 gives the image-badge text. Any other chatColor goes through loadLevelIconAndRender,
     * which adds a chatColor-keyed icon and the location badge.
     */
    public static void appendLevelBitmapsToText(final PublicMessage message, final Bitmap levelBitmap, final Bitmap levelIconBitmap, final Bitmap headLineBitmaps, final Bitmap levelCoverBitmaps, final Bitmap roomManagerIconBitmap, final Bitmap nobilityIconBitmap, final SparseArray<ImageSpanModel> imgTags, final TextView view, final String chatContent, final String nickName, final int nickColor, final int chatColor, final String separator, final String userLocation) {
        // The level cover decides the fallback, so the line shows as plain text whenever that one
        // bitmap is missing, even when the other badges loaded.
        if (!BitmapUtil2.isBitmapValid(levelCoverBitmaps)) {
            PublicMessageSpanUtil.setStyledText(view, chatContent, nickName.length(), chatContent.length(), nickColor, false, PublicMessageSpanUtil.getMessageTextSize());
            IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData-addLevelBitmapToText-Bitmap unAvailable chatContent = " + chatContent + "---case 7---");
        } else if (chatColor == 0) {
            PublicMessageSpanUtil.setLevelTextWithImages(message, view, levelBitmap, levelIconBitmap, headLineBitmaps, levelCoverBitmaps, roomManagerIconBitmap, nobilityIconBitmap, imgTags, chatContent, nickName.length(), chatContent.length(), nickColor);
        } else {
            loadLevelIconAndRender(message, levelIconBitmap, levelBitmap, levelCoverBitmaps, headLineBitmaps, roomManagerIconBitmap, nobilityIconBitmap, imgTags, view, chatContent, nickName, nickColor, chatColor, separator, userLocation);
        }
    }

    /**
     * Second attempt at the level bitmap through AppUtils2, used when the first load gave no valid
     * bitmap. On success it caches the bitmap in levelBitmaps and renders like the ready callback.
     * On failure or a level mismatch it falls back to plain styled text from rawChatContent.
     */
    private static void loadLevelBitmapAndRender(final PublicMessage message, final Bitmap levelIconBitmap, final Bitmap headLineBitmaps, final Bitmap levelCoverBitmaps, final Bitmap roomManagerIconBitmap, final Bitmap nobilityIconBitmap, final SparseArray<ImageSpanModel> imgTags, final String nickName, final TextView view, final String chatContent, final String nickName1, final int nickColor, final String rawChatContent, final int chatColor, final String separator) {
        AppUtils2.loadUserLevelBitmap(message, false, new ImageLoader2.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(int level, Bitmap bitmap) {
                String location;
                if (message == null) {
                    IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData-download level bitmap fail level = " + level + "---case 5---");
                    return;
                }
                if (message.fromUser != null) {
                    location = message.fromUser.location;
                    // A reported level different from the sender's current level is not drawn. The
                    // line falls back to plain text so it never shows a badge for another level.
                    if (message.fromUser.level != level) {
                        PublicMessageSpanUtil.setStyledText(view, rawChatContent, nickName.length(), rawChatContent.length(), nickColor, false, PublicMessageSpanUtil.getMessageTextSize());
                        return;
                    }
                } else {
                    location = "";
                }
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    // The cache key is the level the loader reported, which after the check above
                    // equals the sender's level whenever there is a sender.
                    PublicMessageRenderer.levelBitmaps.put(level, bitmap);
                    if (message.type == 8) {
                        renderWithGiftIcon(message, levelIconBitmap, headLineBitmaps, levelCoverBitmaps, bitmap, roomManagerIconBitmap, nobilityIconBitmap, view, chatContent, nickName1, nickColor, chatColor, separator);
                        return;
                    } else {
                        PublicMessageRenderer.appendLevelBitmapsToText(message, levelIconBitmap, headLineBitmaps, levelCoverBitmaps, bitmap, roomManagerIconBitmap, nobilityIconBitmap, imgTags, view, chatContent, nickName1, nickColor, chatColor, separator, location);
                        return;
                    }
                }
                IKLog.info("FindChatBug", "PublicMsgViewHolder-onGetData--setTextColorAndSize  chatContent = " + rawChatContent + "--case 6---");
                PublicMessageSpanUtil.setStyledText(view, rawChatContent, nickName.length(), rawChatContent.length(), nickColor, false, PublicMessageSpanUtil.getMessageTextSize());
            }
        });
    }

    /**
     * Adds the chatColor-keyed icon and the location badge. A cached icon renders at once.
     * Otherwise AppUtils2.loadGameFansBitmap loads it, and the separator text is drawn onto it
     * when a separator is given.
     */
    private static void loadLevelIconAndRender(final PublicMessage message, final Bitmap levelIconBitmap, final Bitmap levelBitmap, final Bitmap headLineBitmaps, final Bitmap levelCoverBitmaps, final Bitmap roomManagerIconBitmap, final Bitmap nobilityIconBitmap, final SparseArray<ImageSpanModel> imgTags, final TextView view, final String chatContent, final String nickName, final int nickColor, final int chatColor, final String separator, final String userLocation) {
        // SparseArray.get returns null for a missing key, which takes the load path.
        Bitmap iconBitmap = levelIconBitmaps.get(chatColor);
        if (iconBitmap == null) {
            AppUtils2.loadGameFansBitmap(chatColor, new ImageLoader2.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(int id, Bitmap bitmap) {
                    Bitmap result = bitmap;
                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                        // With an empty separator the loaded bitmap is used as is and nothing is
                        // cached, so the next message with this chatColor loads again.
                        if (!TextUtils.isEmpty(separator)) {
                            result = AppUtils2.drawTextOnBitmap(bitmap, separator);
                            if (BitmapUtil2.isBitmapValid(result)) {
                                PublicMessageRenderer.levelIconBitmaps.put(id, bitmap);
                            }
                        }
                        PublicMessageSpanUtil.setTextWithIcons(view.getContext(), headLineBitmaps, view, chatContent, nickName.length(), chatContent.length(), nickColor, false, PublicMessageSpanUtil.getMessageTextSize(), result, getUrlBitmap(userLocation));
                        return;
                    }
                    // An invalid icon falls back to the image-badge text with image tags set to
                    // null.
                    PublicMessageSpanUtil.setLevelTextWithImages(message, view, levelBitmap, levelIconBitmap, levelCoverBitmaps, headLineBitmaps, roomManagerIconBitmap, nobilityIconBitmap, null, chatContent, nickName.length(), chatContent.length(), nickColor);
                }
            });
        } else {
            PublicMessageSpanUtil.setTextWithIcons(view.getContext(), headLineBitmaps, view, chatContent, nickName.length(), chatContent.length(), nickColor, false, PublicMessageSpanUtil.getMessageTextSize(), iconBitmap, getUrlBitmap(userLocation));
        }
    }

    /**
     * Returns a city badge for a location only when updateEnabledStrings has enabled exactly that
     * location. Otherwise it returns null, and a badge is rendered at most once per location.
     */
    public static Bitmap getUrlBitmap(String urlString) {
        Bitmap result = null;
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        // With nothing enabled the lookup returns null before touching urlBitmaps.
        if (CollectionUtils.isEmpty(enabledStrings)) {
            return null;
        }
        if (enabledStrings.contains(urlString)) {
            if (urlBitmaps.containsKey(urlString)) {
                return urlBitmaps.get(urlString);
            }
            result = PublicMessageSpanUtil.CityBadgeRenderer.renderCityBadge(urlString);
            // The result is stored even when the renderer returns null, so containsKey stays true
            // and later calls return that null without calling the renderer again.
            urlBitmaps.put(urlString, result);
        }
        return result;
    }

    /**
     * Enables a city badge for location only when the switch is open and its comma-separated
     * content lists that exact string. Example: content "a,b,c" with location "b" leaves {"b"},
     * and location "d" leaves the set empty.
     */
    public static void updateEnabledStrings(SwitchInfoModel switchInfoModel, String location) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        if (switchInfoModel == null || !switchInfoModel.isOpen() || TextUtils.isEmpty(switchInfoModel.content)) {
            return;
        }
        String[] array = switchInfoModel.content.split(",");
        // The clear happens only after every check has passed. An empty location, a closed switch
        // or empty content returns early and keeps the previous set, and urlBitmaps is never
        // cleared here.
        enabledStrings.clear();
        for (String word : array) {
            if (!TextUtils.isEmpty(word) && TextUtils.equals(word, location)) {
                enabledStrings.add(word);
            }
        }
    }

    /**
     * Empties every static map and list, so all level, gift, icon, city, heart and span results
     * are loaded or built again. heartColorBitmaps and the guard paint stay as they are.
     */
    public static void clearCaches() {
        levelBitmaps.clear();
        giftBitmaps.clear();
        levelIconBitmaps.clear();
        urlBitmaps.clear();
        enabledStrings.clear();
        heartColorCache.clear();
        spanCacheList.clear();
        bitmapCache.clear();
        softBitmapCache.clear();
        spanCache.clear();
    }

    /**
     * Receives the six badge bitmaps in a fixed order. Any of them may be null or invalid, and
     * each implementation checks validity itself.
     */
    private interface BitmapsReadyCallback {
        void onBitmapsReady(PublicMessage publicMessage, Bitmap levelBitmap, Bitmap headLineBitmap, Bitmap levelCoverBitmap, Bitmap fansBitmap, Bitmap roomManagerIconBitmap, Bitmap nobilityIconBitmap);
    }

    /**
     * Receives the gift span from buildGiftSpan, possibly twice: first without an image, then with
     * one after the load.
     */
    public interface SpannableResultListener {
        void onSpannableReady(SpannableString spannableString, PublicMessage publicMessage);
    }

    /**
     * Only the value 1 selects color_4. Every other value, including 0 and negatives, selects
     * color_5.
     */
    public static int getChatMsgColor(int i) {
        if (i == 1) {
            return getColorCompat(R.color.room_public_chat_msg_color_4);
        }
        return getColorCompat(R.color.room_public_chat_msg_color_5);
    }

    /**
     * Chooses between the anonymous and normal nickname colours.
     */
    public static int getNickColor(boolean isAnonymous) {
        if (isAnonymous) {
            return getColorCompat(R.color.fm_chat_nick_anonymous);
        }
        return getColorCompat(R.color.fm_chat_nick_normal);
    }

    /**
     * Resolves a colour resource against the application context, so theme-dependent colours
     * follow that context and not any activity.
     */
    protected static int getColorCompat(int resId) {
        return ContextCompat.getColor(AppContext.getContext(), resId);
    }

    /**
     * Builds the badge-only span for the sender of a message and reports it through callback. A
     * cached span is delivered at once. Otherwise the six badge loads start, an empty span is
     * delivered straight away, and the built span is delivered again through a weak reference once
     * the loads are ready.
     */
    public static void buildSpannableMessage(final PublicMessage message, SpannableBuiltCallback callback) {
        // The async delivery reads only this weak reference. If nothing else holds the callback by
        // then, the built span is still cached but not delivered.
        final WeakReference<SpannableBuiltCallback> weakReferenceCallback = new WeakReference<>(callback);
        if (weakReferenceCallback.get() == null) {
            return;
        }
        if (message != null && message.fromUser != null) {
            // Requires a sender, because buildCacheKey returns null without one. A message without
            // a sender falls to the empty span at the end.
            final String cacheKey = buildCacheKey(message);
            SpannableString cachedSpan = null;
            // level -2 uses the single-entry cache, every other level the list cache
            if (message.level != -2) {
                // The first map holding the key wins. Replacement below removes older copies, so
                // at most one map holds a given key.
                for (HashMap<String, SpannableString> map : spanCacheList) {
                    if (map.containsKey(cacheKey)) {
                        cachedSpan = map.get(cacheKey);
                        break;
                    }
                }
            } else if (spanCache.containsKey(cacheKey)) {
                cachedSpan = spanCache.get(cacheKey);
            }
            // A cache hit is delivered through the strong parameter, and no load runs.
            if (cachedSpan != null && callback != null) {
                callback.onSpannableBuilt(cachedSpan, message);
                return;
            }
            final boolean[] levelIconRequestSucceed = {false};
            final boolean[] privilegeHeadLineIconRequestSucceed = {false};
            final boolean[] privilegeLevelCoverIconRequestSucceed = {false};
            final boolean[] privilegeFansIconRequestSucceed = {false};
            final boolean[] roomManagerIconRequestSucceed = {false};
            final boolean[] nobilityIconRequestSucceed = {false};
            final Bitmap[] levelBitmap = {null};
            final Bitmap[] headLineBitmap = {null};
            final Bitmap[] levelCoverBitmap = {null};
            final Bitmap[] fansBitmap = {null};
            final Bitmap[] roomManagerIconBitmap = {null};
            final Bitmap[] nobilityIconBitmap = {null};
            // Starts as an empty span, so the immediate delivery below sends empty text unless the
            // loads already finished during the calls that start them.
            final SpannableString[] spanHolder = {new SpannableString("")};
            final BitmapsReadyCallback bitmapsReadyCallback = new BitmapsReadyCallback() {
                @Override
                public void onBitmapsReady(PublicMessage msg, Bitmap levelBitmap, Bitmap headlineBitmap, Bitmap levelCoverBitmap, Bitmap fansBitmap, Bitmap managerIconBitmap, Bitmap nobilityBitmap) {
                    // The ready callback is always invoked with message, so this identity test
                    // passes for every call made from the listeners here.
                    if (msg != message) {
                        return;
                    }
                    // placeholder characters that the badge spans are set on
                    String placeholder = "";
                    // The placeholder gets four characters for headline or fans, two for the
                    // manager icon and two for nobility. With headline and manager valid the text
                    // is six spaces, and with none valid it is empty.
                    if (BitmapUtil2.isBitmapValid(headlineBitmap) || BitmapUtil2.isBitmapValid(fansBitmap)) {
                        placeholder = "  " + "  ";
                    }
                    if (BitmapUtil2.isBitmapValid(managerIconBitmap)) {
                        placeholder = placeholder + "  ";
                    }
                    String text = BitmapUtil2.isBitmapValid(nobilityBitmap) ? placeholder + "  " : placeholder;
                    spanHolder[0] = new SpannableString(text);
                    // PublicMessageSpanUtil places the image spans on the placeholder, so the
                    // placeholder length must match what applyBadgeSpans expects for the same set
                    // of valid bitmaps.
                    PublicMessageSpanUtil.applyBadgeSpans(managerIconBitmap, headlineBitmap, levelCoverBitmap, levelBitmap, nobilityBitmap, fansBitmap, message, spanHolder[0]);
                    if (message.level != -2) {
                        // Eviction happens before the duplicate removal. Example: with 50 entries
                        // and a new key, the oldest entry goes and the list is back to 50 after
                        // the add. If the key was already present, that copy is also removed,
                        // leaving 49 after the add.
                        if (spanCacheList.size() >= 50) {
                            spanCacheList.remove(0);
                        }
                        Iterator<HashMap<String, SpannableString>> iterator = spanCacheList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().containsKey(cacheKey)) {
                                iterator.remove();
                            }
                        }
                        HashMap<String, SpannableString> entry = new HashMap<>();
                        entry.put(cacheKey, spanHolder[0]);
                        spanCacheList.add(entry);
                    } else {
                        // Level -2 keeps a single entry, so the last sender built at that level
                        // replaces any earlier one.
                        spanCache.clear();
                        spanCache.put(cacheKey, spanHolder[0]);
                    }
                    // Each repeat call of the ready callback rebuilds the span, replaces the
                    // cached copy and delivers again.
                    SpannableBuiltCallback innerCallback = weakReferenceCallback.get();
                    if (innerCallback != null) {
                        innerCallback.onSpannableBuilt(spanHolder[0], message);
                    }
                }
            };
            ImageLoader2.BitmapLoadListener levelIconBitmapLoadListener = new ImageLoader2.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(int id, Bitmap bitmap) {
                    levelBitmap[0] = bitmap;
                    levelIconRequestSucceed[0] = true;
                    if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                        bitmapsReadyCallback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                    }
                }
            };
            BitmapListener headLineBitmapLoadListener = new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    headLineBitmap[0] = bitmap;
                    privilegeHeadLineIconRequestSucceed[0] = true;
                    if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                        bitmapsReadyCallback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                    }
                }
            };
            BitmapListener levelCoverIconBitmapLoadListener = new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    levelCoverBitmap[0] = bitmap;
                    privilegeLevelCoverIconRequestSucceed[0] = true;
                    if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                        bitmapsReadyCallback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                    }
                }
            };
            BitmapListener fansIconBitmapLoadListener = new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    fansBitmap[0] = bitmap;
                    privilegeFansIconRequestSucceed[0] = true;
                    if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                        bitmapsReadyCallback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                    }
                }
            };
            BitmapListener roomManagerIconBitmapLoadListener = new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    roomManagerIconBitmap[0] = bitmap;
                    roomManagerIconRequestSucceed[0] = true;
                    if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                        bitmapsReadyCallback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                    }
                }
            };
            BitmapListener nobilityBitmapLoadListener = new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                    nobilityIconBitmap[0] = bitmap;
                    nobilityIconRequestSucceed[0] = true;
                    if (PublicMessageRenderer.allTrue(levelIconRequestSucceed[0], privilegeHeadLineIconRequestSucceed[0], privilegeLevelCoverIconRequestSucceed[0], privilegeFansIconRequestSucceed[0], roomManagerIconRequestSucceed[0])) {
                        bitmapsReadyCallback.onBitmapsReady(message, levelBitmap[0], headLineBitmap[0], levelCoverBitmap[0], fansBitmap[0], roomManagerIconBitmap[0], nobilityIconBitmap[0]);
                    }
                }
            };
            // The same six loaders as setupMessageContent. The gate here also checks only five
            // flags, so a late nobility answer rebuilds and redelivers the span.
            loadUserLevelBitmap(message, levelIconBitmapLoadListener);
            loadHeadLineBadges(message, headLineBitmapLoadListener);
            loadLevelCover(message, levelCoverIconBitmapLoadListener);
            loadSmallHeadLineIcon(message, fansIconBitmapLoadListener);
            loadManagerIcon(message, roomManagerIconBitmapLoadListener);
            loadNobilityIcon(message, nobilityBitmapLoadListener);
            // This immediate delivery lets the caller show the line before the badges arrive. The
            // caller must accept a second delivery for the same message.
            if (callback != null) {
                callback.onSpannableBuilt(spanHolder[0], message);
            }
            return;
        }
        // No sender, or a null message, yields an empty span, delivered only when a callback was
        // given.
        if (callback != null) {
            callback.onSpannableBuilt(new SpannableString(""), message);
        }
    }

    /**
     * Builds the span cache key from sender id, sender level and the privilege object's hashCode.
     * Example: id 1001, level 12 and a privilege hash of 77 give "1001-12-77", and with no
     * privilege the key ends in a dash, as in "1001-12-". Returns null without a message or
     * sender.
     */
    public static String buildCacheKey(PublicMessage message) {
        if (message == null) {
            return null;
        }
        UserModel user = message.fromUser;
        if (user == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Any change in level or in privilege hashCode yields a new key, so spans built for older
        // badge states are not reused.
        builder.append(user.id).append("-").append(user.level).append("-");
        PrivilegeModel privilege = message.privilege_info;
        if (privilege != null) {
            builder.append(privilege.hashCode());
        }
        return builder.toString();
    }

    /**
     * Returns a one-character span carrying the gift image. A cached bitmap is attached and
     * delivered at once. Otherwise the plain span is delivered at once and the same span object
     * gets the image and is delivered again after the load.
     */
    public static void buildGiftSpan(final PublicMessage message, int width, int height, SpannableResultListener callback) {
        final WeakReference<SpannableResultListener> weakReferenceCallback = new WeakReference<>(callback);
        // A single space gives the image span one character to cover (range 0 to 1).
        final SpannableString span = new SpannableString(" ");
        if (message == null || message.gift == null || message.gift.res_id <= 0) {
            if (callback != null) {
                callback.onSpannableReady(span, message);
            }
            return;
        }
        final int giftID = message.gift.res_id;
        // SparseArray.get with a null default returns null for unknown gifts, and isBitmapValid is
        // expected to reject null.
        Bitmap giftBitmap = giftBitmaps.get(giftID, null);
        if (BitmapUtil2.isBitmapValid(giftBitmap)) {
            span.setSpan(new CenteredImageSpan(new BitmapDrawable(AppContext.getResources(), giftBitmap), ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (callback != null) {
                callback.onSpannableReady(span, message);
            }
            return;
        }
        // Delivered before any URL lookup, so callers with no URL for the gift still get the plain
        // span and never a second call.
        if (callback != null) {
            callback.onSpannableReady(span, message);
        }
        final ResourceManagerService mService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        String giftUrl = mService.getString(giftID, "-chat_url");
        if (TextUtils.isEmpty(giftUrl)) {
            GiftResourceModel giftResources = GiftResourceManager.getInstance().getResource(giftID);
            if (giftResources != null) {
                giftUrl = giftResources.pic;
            }
        }
        if (!TextUtils.isEmpty(giftUrl)) {
            // The URL is used as returned, with no HostResolver step, at the width and height the
            // caller asked for.
            ImageLoader2.loadBitmap(giftID, giftUrl, width, height, new ImageLoader2.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(int id, Bitmap bitmap) {
                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                        PublicMessageRenderer.giftBitmaps.put(id, bitmap);
                    }
                    // Setting the span on the object already delivered changes text the caller may
                    // already be showing, and the weak reference then delivers it again.
                    span.setSpan(new CenteredImageSpan(new BitmapDrawable(AppContext.getResources(), bitmap), ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableResultListener innerCallback = weakReferenceCallback.get();
                    if (innerCallback != null) {
                        innerCallback.onSpannableReady(span, message);
                    }
                }
            });
        }
    }

    /**
     * Shortcut for content text: chat colour chosen by colorType, not a nickname.
     */
    public static SpannableString buildSpannableText(String content, int colorType, boolean needColon, ClickableSpan clickableSpan) {
        return buildClickableText(content, colorType, needColon, clickableSpan, false, false);
    }

    /**
     * Returns the content followed by a colon and two spaces, or by two spaces only. The colour
     * covers the whole string and the optional click covers only the content. Null content gives
     * an empty span.
     */
    public static SpannableString buildClickableText(String content, int colorType, boolean needColon, final ClickableSpan clickableSpan, boolean isNickname, boolean isAnonymous) {
        if (content == null) {
            return new SpannableString("");
        }
        // Example: "Ann" with a colon becomes "Ann:  " of length 6. The colour spans 0 to 6 and
        // the click spans 0 to 3, so the suffix is not clickable.
        String text = content + (needColon ? ":  " : "  ");
        SpannableString spannableString = new SpannableString(text);
        int iColor = isNickname ? getNickColor(isAnonymous) : getChatMsgColor(colorType);
        spannableString.setSpan(new ForegroundColorSpan(iColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (clickableSpan != null) {
            final int color = iColor;
            // The wrapper forwards clicks and repaints with the chosen colour without underline,
            // so the link keeps the text colour instead of the default link style.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    clickableSpan.onClick(view);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Converts by repeated division by 16, then reverses the collected digits. Example: 255 gives
     * 'F', then 'F', reversed "FF", and 26 gives "1A". Zero produces an empty string, and there is
     * no padding.
     */
    public static String toHexString(int i) {
        StringBuilder builder = new StringBuilder(8);
        char[] int2HexCharArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Each pass takes the lowest hex digit, so digits come out least significant first and
        // need the reverse below.
        while (i != 0) {
            builder.append(int2HexCharArray[i % 16]);
            i /= 16;
        }
        return builder.reverse().toString();
    }

    /**
     * Turns an alpha fraction into a two-digit hex string by truncating alpha times 255. Example:
     * 0.5 gives 127, which is "7F", and 1.0 gives "FF".
     */
    public static String alphaToHex(float alpha) {
        // The cast truncates, so 0.003 becomes 0 and returns "00" from the special case.
        int i = (int) (255.0f * alpha);
        if (i == 0) {
            return "00";
        }
        StringBuilder builder = new StringBuilder(8);
        char[] int2HexCharArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        while (i != 0) {
            builder.append(int2HexCharArray[i % 16]);
            i /= 16;
        }
        String color = builder.reverse().toString();
        // One digit is left-padded. Example: alpha 0.03 gives 7, and "7" becomes "07".
        if (color.length() == 1) {
            return "0" + color;
        }
        return color;
    }

    /**
     * Joins the text of type 0 content segments into clickable coloured text separated by single
     * spaces. Returns null for no message or no segments, and an empty builder when no segment has
     * text.
     */
    public static SpannableStringBuilder buildContentSegments(PublicMessage message, ClickableSpan clickableSpan) {
        if (message == null) {
            return null;
        }
        PublicMessageContentSegment[] contentSegments = message.publicMessageContentSegments;
        if (contentSegments == null || contentSegments.length == 0) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int length = contentSegments.length;
        for (int i = 0; i < length; i++) {
            final PublicMessageContentSegment segment = contentSegments[i];
            if (segment != null && segment.type == 0) {
                String text = segment.text;
                // For a message addressed to someone, the first segment is special. It is hidden
                // when the target is the current user, and turned white for anyone else.
                if (message.toUserId != 0) {
                    UserModel myUserModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                    if (i == 0 && myUserModel != null) {
                        if (message.toUserId == myUserModel.id) {
                            text = "";
                        } else {
                            // Writes the colour into the segment object itself, so the message
                            // keeps the white colour after this call.
                            segment.textColor = getColorCompat(R.color.white);
                        }
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    SpannableString spannableString = new SpannableString(text);
                    final ClickableSpan clickableSpan2 = clickableSpan;
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (clickableSpan2 != null) {
                                clickableSpan2.onClick(widget);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(segment.textColor);
                            ds.setUnderlineText(false);
                        }
                    }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The space depends on the index and not on whether text was already appended.
                    // If segment 0 is hidden or skipped, the output starts with a space before
                    // segment 1.
                    if (i != 0) {
                        builder.append(" ");
                    }
                    builder.append(spannableString);
                }
            }
        }
        // The builder is returned even when it is empty, so callers must tell null (no segments)
        // from empty (no visible text).
        return builder;
    }

    /**
     * Joins non-empty label texts, each coloured with its own textColor value used directly as a
     * colour int. Returns null for no message or no labels.
     */
    public static SpannableStringBuilder buildLabelText(PublicMessage publicMessage) {
        if (publicMessage == null) {
            return null;
        }
        PublicMessageLable[] labels = publicMessage.publicMessageLables;
        if (labels == null || labels.length == 0) {
            return null;
        }
        int length = labels.length;
        SpannableStringBuilder labelBuilder = new SpannableStringBuilder();
        for (int i = 0; i < length; i++) {
            PublicMessageLable label = labels[i];
            if (label != null) {
                String text = label.text;
                if (!TextUtils.isEmpty(text)) {
                    int colorType = label.textColor;
                    SpannableString spannableString = new SpannableString(text);
                    // textColor is applied unchanged, so a value of 0 gives fully transparent
                    // text.
                    spannableString.setSpan(new ForegroundColorSpan(colorType), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i != 0) {
                        labelBuilder.append(" ");
                    }
                    labelBuilder.append(spannableString);
                }
            }
        }
        return labelBuilder;
    }

    /**
     * Returns the heart icon recoloured for heartColor and scaled to the badge text size. The base
     * bitmap is loaded once, each colour is recoloured once and cached, and a new scaled copy is
     * made on every call.
     */
    public static Bitmap getHeartBitmap(HeartColor heartColor) {
        if (heartColorBitmaps == null) {
            // The drawable is loaded scaled with the two 14dp margin values. The replacer built
            // from it is kept for the life of the process.
            Bitmap bitmap = BitmapUtil2.loadScaledResource(AppContext.getContext(), R.drawable.mg_room_icon_attention_b_2, iconLeftMargin, iconRightMargin).getBitmap();
            heartColorBitmaps = new BitmapColorReplacer(bitmap);
        }
        if (heartColor == null) {
            // A null colour returns the base bitmap at its loaded size, without caching or scaling
            // to the badge size.
            return heartColorBitmaps.getBitmap();
        }
        // The cache key is toString(), so two colours that print the same share one recoloured
        // bitmap.
        String cacheKey = heartColor.toString();
        Bitmap coloredBitmap = heartColorCache.get(cacheKey);
        if (!BitmapUtil2.isBitmapValid(coloredBitmap)) {
            coloredBitmap = heartColorBitmaps.recolor(heartColor);
            heartColorCache.put(cacheKey, coloredBitmap);
        }
        if (!BitmapUtil2.isBitmapValid(coloredBitmap)) {
            return null;
        }
        // Scaled to a square whose side is the badge text size, so the heart matches the text
        // height in the span.
        Bitmap resizedBitmap = BitmapUtil2.scaleBitmap(coloredBitmap, PublicMessageSpanUtil.getBadgeTextSize(), PublicMessageSpanUtil.getBadgeTextSize());
        if (BitmapUtil2.isBitmapValid(resizedBitmap)) {
            return resizedBitmap;
        }
        return null;
    }

    /**
     * Gets the sender's level badge, scaled to twice as wide as tall. A valid soft-cached copy is
     * returned at once. Otherwise it is loaded through ResourceManagerService, scaled and cached.
     * Answers null at once without a sender, and returns false only then.
     */
    public static boolean loadUserLevelBitmap(final PublicMessage message, final ImageLoader2.BitmapLoadListener listener) {
        if (message == null || message.fromUser == null) {
            listener.onBitmapLoaded(-1, null);
            return false;
        }
        int level = message.fromUser.level;
        // Level 0 is treated as level 1, so it uses the level 1 resource.
        if (level == 0) {
            level = 1;
        }
        final int pixelSize;
        // The badge height depends on RoomManager.isCreator(): the sp_15 dimension for the
        // creator, sp_12 otherwise.
        if (RoomManager.isCreator()) {
            pixelSize = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_15);
        } else {
            pixelSize = AppContext.getResources().getDimensionPixelSize(R.dimen.dimens_sp_12);
        }
        final int targetSize = (int) (pixelSize * 2.0f);
        // The resource id is the level plus 400000, and the same value keys softBitmapCache.
        // Example: level 25 gives 400025.
        final int newLevel = level + 400000;
        // A reference whose bitmap was reclaimed or recycled falls through to a fresh load, which
        // replaces the entry.
        SoftReference<Bitmap> levelSoftReference = softBitmapCache.get(newLevel);
        if (levelSoftReference != null) {
            Bitmap cachedBitmap = levelSoftReference.get();
            if (BitmapUtils.isBitmapValid(cachedBitmap)) {
                listener.onBitmapLoaded(newLevel, cachedBitmap);
                return true;
            }
        }
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(newLevel, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object arg) {
                // A result tagged with another message object is ignored, so the listener is not
                // called for that load.
                if (arg != message) {
                    return;
                }
                // An invalid bitmap produces no callback at all, so the listener is only called
                // with a valid scaled bitmap or, earlier, with null for a missing sender.
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    Bitmap finalBitmap = BitmapUtil2.scaleBitmap(bitmap, targetSize, pixelSize);
                    PublicMessageRenderer.softBitmapCache.put(newLevel, new SoftReference<>(finalBitmap));
                    listener.onBitmapLoaded(newLevel, finalBitmap);
                }
            }
        }, message, "");
        return true;
    }

    /**
     * The readiness rule for both fan-out methods: true only after the level, headline, level
     * cover, fans and manager loads have each answered once, whatever bitmap they returned.
     */
    private static boolean allTrue(boolean levelReady, boolean headLineReady, boolean levelCoverReady, boolean fansReady, boolean managerReady) {
        return levelReady && headLineReady && levelCoverReady && fansReady && managerReady;
    }
}
