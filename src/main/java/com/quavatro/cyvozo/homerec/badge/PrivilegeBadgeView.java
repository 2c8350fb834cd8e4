/*
 * Builds a row of privilege badges (rank, manager, nobility and fan club) inside a given layout
 * for one user. bind resets hasBadge, starts each icon load and hides the whole row when no loader
 * found anything to show, while the loads themselves finish later through ResourceManagerService
 * callbacks. Every request is tagged with the user bound at that moment, and each callback acts
 * only when its tag is still that same object, so results that arrive after a newer bind are
 * dropped. The fan-club badge is drawn on a canvas from a background image, an icon and the club
 * name once both images have arrived.
 */
package com.quavatro.cyvozo.homerec.badge;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class PrivilegeBadgeView {
    private Paint textPaint = null;
    private LinearLayout root;
    private ImageView rankIcon;
    private ImageView managerIcon;
    private ImageView dignitaryIcon;
    private ImageView fansIcon;
    private TextView fansTypeText;
    /**
     * Holds the object last passed to bind; each load callback compares its tag with this by
     * identity.
     */
    private UserModel user;
    private View fansMargin;
    /**
     * A loader sets this synchronously as soon as it decides a badge exists, before any image
     * arrives, so bind can read it right after starting the loads.
     */
    private boolean hasBadge;

    public PrivilegeBadgeView(LinearLayout rootLinearLayout) {
        LayoutInflater.from(rootLinearLayout.getContext()).inflate(R.layout.layout_privilege, rootLinearLayout, true);
        this.rankIcon = rootLinearLayout.findViewById(R.id.privilege_rank_icon);
        this.managerIcon = rootLinearLayout.findViewById(R.id.privilege_manager_icon);
        this.dignitaryIcon = rootLinearLayout.findViewById(R.id.privilege_dignitaries);
        this.fansIcon = rootLinearLayout.findViewById(R.id.privilege_fans_or_guard_icon);
        this.fansTypeText = rootLinearLayout.findViewById(R.id.privilege_fans_type);
        this.fansMargin = rootLinearLayout.findViewById(R.id.privilege_fans_or_guard_margin);
        this.root = rootLinearLayout;
    }

    private void loadRankIcon(PrivilegeModel privilege) {
        // A resource id of 0 means there is no rank badge and hides the view at once. A bitmap
        // that fails the validity check leaves the view as it was rather than hiding it.
        if (privilege.rank_icon != 0) {
            hasBadge = true;
            ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            service.getBitmapWithResId(privilege.rank_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int rank_icon, Bitmap bitmap, Object arg) {
                    if (arg == PrivilegeBadgeView.this.user) {
                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                            PrivilegeBadgeView.this.rankIcon.setVisibility(View.VISIBLE);
                            PrivilegeBadgeView.this.rankIcon.setImageBitmap(bitmap);
                        }

                    }
                }
            }, user);
        } else {
            rankIcon.setVisibility(View.GONE);
        }
    }

    private void loadManagerIcon(PrivilegeModel privilege) {
        if (privilege.manager_icon != 0) {
            hasBadge = true;
            ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            service.getBitmapWithResId(privilege.manager_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int rank_icon, Bitmap bitmap, Object arg) {
                    if (arg == PrivilegeBadgeView.this.user) {
                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                            PrivilegeBadgeView.this.managerIcon.setVisibility(View.VISIBLE);
                            PrivilegeBadgeView.this.managerIcon.setImageBitmap(bitmap);
                        }

                    }
                }
            }, user);
        } else {
            managerIcon.setVisibility(View.GONE);
        }
    }

    private void loadNobilityIcon(PrivilegeModel privilege) {
        // Unlike the rank and manager checks, only positive ids count here, so a negative id also
        // hides the nobility view.
        if (privilege.nobility_icon_v3 > 0) {
            hasBadge = true;
            ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            service.getBitmapWithResId(privilege.nobility_icon_v3, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int nobility_icon_v3, Bitmap bitmap, Object arg) {
                    if (arg == PrivilegeBadgeView.this.user) {
                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                            PrivilegeBadgeView.this.dignitaryIcon.setVisibility(View.VISIBLE);
                            PrivilegeBadgeView.this.dignitaryIcon.setImageBitmap(bitmap);
                        }

                    }
                }
            }, user);
        } else {
            dignitaryIcon.setVisibility(View.GONE);
        }
    }

    private void loadFansIcon(PrivilegeModel privilege) {
        // The listener receives either the composed badge or a null bitmap, and null hides both
        // the icon and its margin.
        this.resolveFansBadge(privilege, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object arg) {
                if (arg == PrivilegeBadgeView.this.user) {
                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                        PrivilegeBadgeView.this.fansIcon.setImageBitmap(bitmap);
                        PrivilegeBadgeView.this.fansIcon.setVisibility(View.VISIBLE);
                        PrivilegeBadgeView.this.fansMargin.setVisibility(View.VISIBLE);
                    } else {
                        PrivilegeBadgeView.this.fansIcon.setVisibility(View.GONE);
                        PrivilegeBadgeView.this.fansMargin.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Picks the main club when it has a name and otherwise the gray club. The gray branch is
     * reached only when the current user is the creator, because a non-creator without a named
     * main club has already returned early.
     */
    private void resolveFansBadge(final PrivilegeModel privilgeModel, final BitmapListener callback) {
        PrivilegeModel.FanClubInfo cl = privilgeModel.fans_club_info;
        PrivilegeModel.FanClubInfo gray = privilgeModel.fans_club_info_gray;
        if (cl == null && gray == null) {
            // These early exits pass user as the tag, so the listener's identity check matches
            // and the fans views are hidden.
            callback.onBitmapLoadCompleted(-1, null, user);
            return;
        }
        // For a non-creator, a gray club on its own is not enough to show a fans badge.
        if (!RoomManager.isCreator() && (cl == null || TextUtils.isEmpty(cl.fans_club_name))) {
            callback.onBitmapLoadCompleted(-1, null, user);
            return;
        }
        int bgID;
        String fansGroupName;
        int iconID;
        if (cl != null && !TextUtils.isEmpty(cl.fans_club_name)) {
            bgID = cl.fans_bg_url;
            iconID = cl.fans_guard_icon;
            fansGroupName = cl.fans_club_name;
        } else {
            if (gray == null || TextUtils.isEmpty(gray.fans_club_name)) {
                callback.onBitmapLoadCompleted(-1, null, user);
                return;
            }
            bgID = gray.fans_bg_url;
            iconID = gray.fans_guard_icon;
            fansGroupName = gray.fans_club_name;
        }

        // Set before either image loads so that bind's check, which runs right after the loaders
        // start, sees it even though the badge is drawn later.
        this.hasBadge = true;
        // 背景图和图标都加载完成后再合成粉丝团徽章
        final Bitmap[] bgBitmap = {null};
        final Bitmap[] iconBitmap = {null};
        final boolean[] bgLoaded = new boolean[1];
        final boolean[] iconLoaded = new boolean[1];
        ResourceManagerService rms = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        final int bgResId = bgID;
        final String groupName = fansGroupName;
        rms.getBitmapWithResId(bgID, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int resID, Bitmap bitmap, Object arg) {
                bgBitmap[0] = bitmap;
                bgLoaded[0] = true;
                // When getChatBackground yields null for the loaded background, the callback gets
                // a null bitmap with this request's tag, which hides the fans views if that tag is
                // still the bound user.
                if (BitmapUtils.getChatBackground(bgBitmap[0], bgResId) == null) {
                    callback.onBitmapLoadCompleted(-1, null, arg);
                    return;
                }
                if (PrivilegeBadgeView.this.bothTrue(bgLoaded[0], iconLoaded[0])) {
                    callback.onBitmapLoadCompleted(-1, PrivilegeBadgeView.this.drawFansBadge(bgBitmap[0], iconBitmap[0], groupName), arg);
                }
            }
        }, user);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(iconID, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int resID, Bitmap bitmap, Object arg) {
                iconBitmap[0] = bitmap;
                iconLoaded[0] = true;
                if (PrivilegeBadgeView.this.bothTrue(bgLoaded[0], iconLoaded[0])) {
                    callback.onBitmapLoadCompleted(-1, PrivilegeBadgeView.this.drawFansBadge(bgBitmap[0], iconBitmap[0], groupName), arg);
                }
            }
        }, user);
    }

    private Bitmap drawFansBadge(Bitmap bgImg, Bitmap icon, String fansGroupName) {
        Resources res = AppContext.getResources();
        // The background is scaled to the title height, with a bundled image used when that gives
        // null. Its size fixes the canvas, so a 120×32 background gives a 120×32 ARGB_8888 badge.
        Bitmap image = BitmapUtils.scaleToTitleHeight(bgImg);
        if (image == null) {
            image = BitmapFactory.decodeResource(res, R.drawable.fan_team_chat_bg);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Rect rect = new Rect();
        if (this.textPaint == null) {
            // Color -1 is opaque white. The paint is built once and reused across calls.
            this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.textPaint.setFakeBoldText(true);
            this.textPaint.setColor(-1);
            float textSize = 9.0F;
            this.textPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), textSize));
        }

        this.textPaint.getTextBounds(fansGroupName, 0, fansGroupName.length(), rect);
        // The text baseline sits at 0.6875 of the height: 22 px on a 32 px badge.
        float textOffsetY = (float) height * 0.6875F;
        // Density times 160 gives the screen's dpi (3.0 gives 480), and that value is set on both
        // bitmaps drawn below.
        int density = (int) (DensityUtils.getDensity(AppContext.getContext()) * 160.0F);
        image = BitmapUtil2.scaleBitmap(image, width, height);
        image.setDensity(density);
        canvas.drawBitmap(image, 0.0F, 0.0F, null);
        if (icon == null) {
            icon = BitmapFactory.decodeResource(res, R.drawable.fans_team_left_icon);
        }

        // The icon is scaled to a height×height square (32×32 on a 32 px badge) and drawn over the
        // background at the left edge.
        icon = BitmapUtil2.scaleBitmap(icon, height, height);
        icon.setDensity(density);
        canvas.drawBitmap(icon, 0.0F, 0.0F, null);
        // A built-in default name stands in for an empty one; resolveFansBadge only calls this
        // method with a non-empty name.
        String name = TextUtils.isEmpty(fansGroupName) ? "\u771f\u7231\u56e2" : fansGroupName;
        // Centres the text using the bounds measured above: a 40 px wide name on a 120 px canvas
        // starts at x = 40.
        int x = (canvas.getWidth() - rect.width()) / 2;
        canvas.drawText(name, (float) x, textOffsetY, this.textPaint);
        return bmp;
    }

    public void bind(UserModel user, PrivilegeModel privilege, boolean needHideFans) {
        this.user = user;
        if (this.fansTypeText != null) {
            // The fans type text shows only when needHideFans is set and the main club has a
            // non-empty type text; otherwise it is hidden.
            if (needHideFans && privilege != null && privilege.fans_club_info != null && !TextUtils.isEmpty(privilege.fans_club_info.fans_type_text)) {
                this.fansTypeText.setVisibility(View.VISIBLE);
                this.fansTypeText.setText(privilege.fans_club_info.fans_type_text);
            } else {
                this.fansTypeText.setVisibility(View.GONE);
            }
        }

        // Reset before the loaders run, because each loader only ever sets it to true. A row left
        // visible here can still end up empty if every image later fails the validity check.
        this.hasBadge = false;
        if (privilege == null) {
            this.root.setVisibility(View.GONE);
        } else {
            this.root.setVisibility(View.VISIBLE);
            this.loadRankIcon(privilege);
            this.loadManagerIcon(privilege);
            this.loadNobilityIcon(privilege);
            this.loadFansIcon(privilege);
            // By this point all four loaders have only started their requests, so this check
            // relies on the flags they set rather than on loaded images.
            if (!this.hasBadge) {
                this.root.setVisibility(View.GONE);
            }
        }
    }

    private boolean bothTrue(boolean a, boolean b) {
        return a && b;
    }
}
