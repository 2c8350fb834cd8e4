/*
 * Inflates a row of badge icons (level, rank, manager, nobility and fan club) into a given
 * container and fills them for one user. bind stores the user and starts one asynchronous bitmap
 * load per badge through the resource manager service, passing the user as the token. Each badge
 * listener drops results whose token is not the currently bound user, so answers still in flight
 * for a previous user are discarded. The fan club badge is composed here from two loaded bitmaps
 * and the club name.
 */
package com.quavatro.cyvozo.user.holder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

/**
 * 展示用户等级、特权图标及粉丝团徽章
 */

public class PrivilegeBadgeView {
	/**
	 * Current binding; it is compared by identity with each load's token, so an equal but distinct
	 * UserModel still counts as stale.
	 */
	private UserModel user;
	private ImageView levelIcon;
	private ImageView rankIcon;
	private ImageView managerIcon;
	private ImageView dignitaryIcon;
	private ImageView fansIcon;
	/**
	 * Created lazily by drawFanClubBadge and reused for every badge this view draws.
	 */
	private Paint paint;
	private LinearLayout container;

	public PrivilegeBadgeView(LinearLayout container) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		// Attaches the layout directly to container, so every icon lookup below searches the
		// container.
		inflater.inflate(R.layout.layout_ver_honor_info, container, true);
		this.container = container;
		rankIcon = (ImageView) container.findViewById(R.id.privilege_rank_icon);
		managerIcon = (ImageView) container.findViewById(R.id.privilege_manager_icon);
		dignitaryIcon = (ImageView) container.findViewById(R.id.privilege_dignitaries);
		fansIcon = (ImageView) container.findViewById(R.id.privilege_fans_or_guard_icon);
		levelIcon = (ImageView) container.findViewById(R.id.img_level); //用户等级
	}

	private void loadRankIcon(final PrivilegeModel privilegeInfo, final Object tag) {
		int cacheId = privilegeInfo.rank_icon;
		// Zero means no rank icon; otherwise the icon is filled only once a valid bitmap arrives
		// for the still-bound user.
		if (cacheId != 0) {
			ServiceLocator.getInstance().getService(ResourceManagerService.class)
					.getBitmapWithResId(cacheId, new BitmapListener() {

						@Override
						public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object token) {
							if (token != user) {
								return;
							}
							if (BitmapUtil2.isBitmapValid(bitmap)) {
								rankIcon.setVisibility(View.VISIBLE);
								rankIcon.setImageBitmap(bitmap);
							}
						}
					}, tag);
		} else {
			rankIcon.setVisibility(View.GONE);
		}
	}

	private void loadManagerIcon(final PrivilegeModel privilegeInfo, final Object tag) {
		int cacheId = privilegeInfo.manager_icon;
		if (cacheId != 0) {
			ServiceLocator.getInstance().getService(ResourceManagerService.class)
					.getBitmapWithResId(cacheId, new BitmapListener() {

						@Override
						public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object token) {
							if (token != user) {
								return;
							}
							if (BitmapUtil2.isBitmapValid(bitmap)) {
								managerIcon.setVisibility(View.VISIBLE);
								managerIcon.setImageBitmap(bitmap);
							}
						}
					}, tag);
		} else {
			managerIcon.setVisibility(View.GONE);
		}
	}

	private void loadNobilityIcon(final PrivilegeModel privilegeInfo, final Object tag) {
		int cacheId = privilegeInfo.nobility_icon_v3;
		// Unlike rank and manager, only positive ids load here; zero or negative ids hide the
		// nobility icon.
		if (cacheId > 0) {
			ServiceLocator.getInstance().getService(ResourceManagerService.class)
					.getBitmapWithResId(cacheId, new BitmapListener() {

						@Override
						public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
							if (tag != user) {
								return;
							}
							if (BitmapUtil2.isBitmapValid(bitmap)) {
								dignitaryIcon.setVisibility(View.VISIBLE);
								dignitaryIcon.setImageBitmap(bitmap);
							}
						}
					}, tag);
		} else {
			dignitaryIcon.setVisibility(View.GONE);
		}
	}

	private void loadFansIcon(PrivilegeModel info, final Object userToken) {
		loadFanClub(info, new BitmapListener() {

			@Override
			public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object token) {
				if (token != user) {
					return;
				}
				// Any failed or skipped fan club result arrives as a null bitmap, which hides the
				// icon instead of leaving an empty slot.
				if (BitmapUtils.isBitmapValid(bitmap)) {
					fansIcon.setImageBitmap(bitmap);
					fansIcon.setVisibility(View.VISIBLE);
				} else {
					fansIcon.setVisibility(View.GONE);
				}
			}
		}, userToken);
	}

	private void loadFanClub(final PrivilegeModel privilegeInfo, final BitmapListener listener, final Object token) {
		final PrivilegeModel.FanClubInfo fansClubInfo = privilegeInfo.fans_club_info;
		final PrivilegeModel.FanClubInfo fansClubInfoGray = privilegeInfo.fans_club_info_gray;
		// With no fan club data at all, a null bitmap is reported straight away, with -1 as
		// requestId.
		if (fansClubInfo == null && fansClubInfoGray == null) {
			listener.onBitmapLoadCompleted(-1, null, token);
			return;
		}
		// Outside the creator case a named primary club is required, so only the creator can reach
		// the gray club fallback below.
		if (!RoomManager.isCreator() && (fansClubInfo == null || TextUtils.isEmpty(fansClubInfo.fans_club_name))) {
			listener.onBitmapLoadCompleted(-1, null, token);
			return;
		}
		final int bgId, iconId;
		final String name;
		if (fansClubInfo != null && !TextUtils.isEmpty(fansClubInfo.fans_club_name)) {
			bgId = fansClubInfo.fans_bg_url;
			iconId = fansClubInfo.fans_guard_icon;
			name = fansClubInfo.fans_club_name;
		} else if (fansClubInfoGray != null && !TextUtils.isEmpty(fansClubInfoGray.fans_club_name)) {
			bgId = fansClubInfoGray.fans_bg_url;
			iconId = fansClubInfoGray.fans_guard_icon;
			name = fansClubInfoGray.fans_club_name;
		} else {
			listener.onBitmapLoadCompleted(-1, null, token);
			return;
		}

		// One-element arrays let both anonymous listeners share results; the badge is drawn by
		// whichever callback finishes second, once both loaded flags are true.
		final Bitmap[] result_bg = {null};
		final Bitmap[] result_icon = {null};
		final boolean[] loaded_bg = {false};
		final boolean[] loaded_icon = {false};

		ServiceLocator.getInstance().getService(ResourceManagerService.class)
				.getBitmapWithResId(bgId, new BitmapListener() {
					@Override
					public void onBitmapLoadCompleted(int requestID, Bitmap bitmap, Object tag) {
						result_bg[0] = bitmap;
						loaded_bg[0] = true;
						// If the guard utility yields no chat background for this bitmap and id,
						// the badge is reported as failed with a null bitmap.
						if (com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils.getChatBackground(result_bg[0], bgId) == null) {
							listener.onBitmapLoadCompleted(-1, null, tag);
							return;
						}
						if (both(loaded_bg[0], loaded_icon[0])) {
							listener.onBitmapLoadCompleted(-1,
									drawFanClubBadge(result_bg[0], result_icon[0], name), tag);
						}
					}
				}, token);

		ServiceLocator.getInstance().getService(ResourceManagerService.class)
				.getBitmapWithResId(iconId, new BitmapListener() {
					@Override
					public void onBitmapLoadCompleted(int requestID, Bitmap bitmap, Object tag) {
						result_icon[0] = bitmap;
						loaded_icon[0] = true;

						if (both(loaded_bg[0], loaded_icon[0])) {
							listener.onBitmapLoadCompleted(-1,
									drawFanClubBadge(result_bg[0], result_icon[0], name), tag);
						}
					}
				}, token);
	}
	/**
	 * bm1 is the background, scaled to title height or replaced by fan_team_chat_bg when scaling
	 * yields null, and it fixes the badge size; bm2 is the guard icon, or fans_team_left_icon when
	 * null, squared to the badge height and drawn at the left edge.
	 */
	private Bitmap drawFanClubBadge(Bitmap bm1, Bitmap bm2, String title) {
		Bitmap icon = com.quavatro.cyvozo.business.room.guard.utils.BitmapUtils.scaleToTitleHeight(bm1);
		Resources res = AppContext.getResources();
		if (icon == null) {
			icon = BitmapFactory.decodeResource(res, R.drawable.fan_team_chat_bg);
		}
		int w = icon.getWidth(), h = icon.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Rect bound = new Rect();
		// White, bold, antialiased 9 dp text, built once and reused.
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFakeBoldText(true);
			paint.setColor(Color.WHITE);
			paint.setTextSize(DensityUtils.dpToPx(AppContext.getContext(), 9));
		}
		paint.getTextBounds(title, 0, title.length(), bound);
		// Density times 160 gives the dpi set on the drawn bitmaps, e.g. a density of 3.0 gives
		// 480.
		int screenDensity = (int) (DensityUtils.getDensity(AppContext.getContext()) * (160));

		Bitmap content = BitmapUtil2.scaleBitmap(icon, w, h);
		content.setDensity(screenDensity);
		canvas.drawBitmap(content, 0, 0, null);

		if (bm2 == null) {
			bm2 = BitmapFactory.decodeResource(res, R.drawable.fans_team_left_icon);
		}
		bm2 = BitmapUtil2.scaleBitmap(bm2, h, h);
		bm2.setDensity(screenDensity);
		canvas.drawBitmap(bm2, 0, 0, null);

		// Text is centred from its measured width, with its baseline at 0.6875 of the height; e.g.
		// a 200 by 48 badge with 60 px text gives x 70 and baseline 33.
		canvas.drawText(TextUtils.isEmpty(title) ? "真爱团" : title,
				(canvas.getWidth() - bound.width()) / 2, h * 0.6875f, paint);
		return result;
	}


	/**
	 * user must be non-null, since privilege_info is read without a check.
	 */
	public void bind(UserModel user) {
		this.user = user;
		final PrivilegeModel privilegeInfo = user.privilege_info;
		if (privilegeInfo == null) {
			container.setVisibility(View.GONE);
			hide();
			return;
		}
		// Every icon is shown first, and each loader then hides its own icon when the user has no
		// id for it.
		show();
		container.setVisibility(View.VISIBLE);

		ServiceLocator.getInstance().getService(ResourceManagerService.class)
				.getBitmapWithResId(user.level + 400000, new BitmapListener() {

					@Override
					public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
						if (tag != PrivilegeBadgeView.this.user) {
							return;
						}
						if (BitmapUtils.isBitmapValid(bitmap)) {
							levelIcon.setImageBitmap(bitmap);
						}
					}
				}, this.user);
		loadRankIcon(privilegeInfo, user);
		loadManagerIcon(privilegeInfo, user);
		loadNobilityIcon(privilegeInfo, user);
		loadFansIcon(privilegeInfo, user);
	}
	/**
	 * Public so callers can clear every badge; bind also calls it when there is no privilege info.
	 */
	public void hide() {
		levelIcon.setVisibility(View.GONE);
		rankIcon.setVisibility(View.GONE);
		managerIcon.setVisibility(View.GONE);
		dignitaryIcon.setVisibility(View.GONE);
		fansIcon.setVisibility(View.GONE);
	}

	private void show() {
		levelIcon.setVisibility(View.VISIBLE);
		rankIcon.setVisibility(View.VISIBLE);
		managerIcon.setVisibility(View.VISIBLE);
		dignitaryIcon.setVisibility(View.VISIBLE);
		fansIcon.setVisibility(View.VISIBLE);
	}

	private boolean both(boolean one, boolean two) {
		return one && two;
	}
}
