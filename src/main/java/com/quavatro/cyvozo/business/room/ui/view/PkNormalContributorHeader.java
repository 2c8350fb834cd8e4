/*
 * Shows the top three contributors of a PK in three fixed slots and opens a tapped contributor's
 * profile. initViews finds the slots, attaches tap handlers and fills the slots with blank
 * placeholders through resetItems. setData stores the list for the tap handlers and binds as many
 * slots as the list has entries, up to three. Taps go through the shared openUserProfile, which
 * may open a web page or a user home, or post an event, depending on recording and room state.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.user.holder.ContributorViewHolder;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.entity.live.NewPkUserModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeE;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.view.UserListVerticalItemView;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PkNormalContributorHeader extends CustomBaseViewLinear {
	/**
	 * Lets taps map a slot index to a list entry; holds whatever setData last received, including
	 * null or an empty list.
	 */
	private ArrayList<NewPkUserModel> contributors;
	/**
	 * 贡献用户第1名
	 */
	private UserListVerticalItemView topOneItem;
	/**
	 * 贡献用户第2名
	 */
	private UserListVerticalItemView topTwoItem;

	/**
	 * 贡献用户第3名
	 */
	private UserListVerticalItemView topThreeItem;
	
	public PkNormalContributorHeader(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pk_new_normal_contributor_header;
	}

	@Override
	protected void initViews() {
		topOneItem = (UserListVerticalItemView) findViewById(R.id.top_one_header_item);
		topTwoItem = (UserListVerticalItemView) findViewById(R.id.top_two_header_item);
		topThreeItem = (UserListVerticalItemView) findViewById(R.id.top_three_header_item);
		topTwoItem.setOnClickListener(v -> this.onSecondClick(v));
		topOneItem.setOnClickListener(v -> this.onFirstClick(v));
		topThreeItem.setOnClickListener(v -> this.onThirdClick(v));
		resetItems();
	}

	/**
	 * Fast repeat taps are dropped, and the size check keeps a slot with no entry from indexing
	 * past the end of the list.
	 */
	private void onSecondClick(View view) {
		if (ClickUtils.isFastClick(view)) return;
		if (contributors != null && contributors.size() >= 2) {
			openUserProfile(context, contributors.get(1).user);
		}
	}
	
	private void onFirstClick(View view) {
		if (ClickUtils.isFastClick(view)) return;
		if (contributors != null && contributors.size() >= 1) {
			openUserProfile(context, contributors.get(0).user);
		}
	}
	
	private void onThirdClick(View view) {
		if (ClickUtils.isFastClick(view)) return;
		if (contributors != null && contributors.size() >= 3) {
			openUserProfile(context, contributors.get(2).user);
		}
	}
	
	/**
	 * Null users and users with stranger equal to 1 open nothing. While a short video is recording
	 * and the recorder's user id equals this user's id (compared as text), a non-empty recorder
	 * URL opens in the web kit and nothing else happens. Otherwise, outside a room the user home
	 * opens, which casts context to CyvoZoBaseActivity and so needs an activity of that type;
	 * inside a room a ReservedTypeE event is posted instead.
	 */
	public static void openUserProfile(Context context, UserModel user) {
		if (user == null) return;
		if (user.stranger == 1) return;
		if (ShortVideoRecordManager.getInstance().isRecording()) {
			String uid = ShortVideoRecordManager.getInstance().getUserId();
			if (!TextUtils.isEmpty(uid) && uid.equals(String.valueOf(user.id))) {
				String url = ShortVideoRecordManager.getInstance().getUrl();
				if (!TextUtils.isEmpty(url)) {
					WebKitParam wp = new WebKitParam(url);
					wp.setFrom("feed");
					DMGT.gotoWebKit(context, wp);
					return;
				}
			}
		}
		if (!RoomManager.ins().isInRoom) {
			DMGT.gotoOtherUserHome((CyvoZoBaseActivity) context, user.id);
		} else {
			EventBus.getDefault().post(new ReservedTypeE());
		}
	}
	
	/**
	 * The list is stored even when binding skips it because it is null or empty.
	 */
	public void setData(ArrayList<NewPkUserModel> data) {
		contributors = data;
		bindContributors(data);
	}
	
	@SuppressLint("")
	private void bindContributors(ArrayList<NewPkUserModel> contributors) {
		// On null or empty input every slot keeps its current content; slots past the list's size
		// also keep whatever an earlier bind or resetItems put there.
		if (contributors == null || contributors.size() == 0) {
			return;
		}
		topOneItem.setVisibility(VISIBLE);
		// Each entry's user must be non-null, because point and stranger are read from it. The
		// first slot uses the first-place head layout; slots two and three use the normal layout
		// with their rank set.
		UserModel user = contributors.get(0).user;
		ContributorViewHolder holder = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_first, null, false));
		topOneItem.setHeadAdapter(holder);
		topOneItem.setBottomData(user.point + "");
		topOneItem.bindUser(contributors.get(0).user);
		// A stranger value of 1 turns secret mode on and any other value turns it off, so a reused
		// slot does not keep an earlier state.
		if (user.stranger == 1) {
			topOneItem.setSecret(true);
		} else {
			topOneItem.setSecret(false);
		}
		
		if (contributors.size() <= 1) {
			return;
		}
		user = contributors.get(1).user;
		ContributorViewHolder holder2 = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
		holder2.setRank(2);
		topTwoItem.setVisibility(VISIBLE);
		topTwoItem.setHeadAdapter(holder2);
		topTwoItem.setBottomData(user.point + "");
		
		topTwoItem.bindUser(contributors.get(1).user);
		if (user.stranger == 1) {
			topTwoItem.setSecret(true);
		} else {
			topTwoItem.setSecret(false);
		}
		
		if (contributors.size() <= 2) return;
		user = contributors.get(2).user;
		
		ContributorViewHolder holder3 = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
		holder3.setRank(3);
		topThreeItem.setVisibility(VISIBLE);
		topThreeItem.setHeadAdapter(holder3);
		topThreeItem.setBottomData(user.point + "");
		
		topThreeItem.bindUser(contributors.get(2).user);
		if (user.stranger == 1) {
			topThreeItem.setSecret(true);
		} else {
			topThreeItem.setSecret(false);
		}
	}
	
	/**
	 * Puts all three slots back to blank: each gets a fresh head holder, the same empty-nick
	 * UserModel, empty bottom text, a reset bottom adapter and secret mode off. initViews calls
	 * this, so the slot views must already be found. The contributors field is not cleared, so
	 * taps still go to the last data set.
	 */
	public void resetItems() {
		topOneItem.setVisibility(VISIBLE);
		ContributorViewHolder holder = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_first, null, false));
		topOneItem.setHeadAdapter(holder);
		UserModel user = new UserModel();
		user.nick = "";
		topOneItem.bindUser(user);
		topOneItem.setBottomData("");
		topOneItem.resetBottomAdapter();
		topOneItem.setSecret(false);
	
		ContributorViewHolder holder2 = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
		holder2.setRank(2);
		topTwoItem.setVisibility(VISIBLE);
		topTwoItem.setHeadAdapter(holder2);
		topTwoItem.bindUser(user);
		topTwoItem.setBottomData("");
		topTwoItem.resetBottomAdapter();
		topTwoItem.setSecret(false);
	
		ContributorViewHolder holder3 = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
		holder3.setRank(3);
		topThreeItem.setVisibility(VISIBLE);
		topThreeItem.setHeadAdapter(holder3);
		topThreeItem.bindUser(user);
		topThreeItem.setBottomData("");
		topThreeItem.resetBottomAdapter();
		topThreeItem.setSecret(false);
	}
}
