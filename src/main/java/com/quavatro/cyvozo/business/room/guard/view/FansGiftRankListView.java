/*
 * Shows the gift ranking as a row of tappable user portraits inside a LinearLayout whose rank_list
 * RecyclerView comes from its XML children. The list is laid out as one horizontal row for up to 8
 * users and as an 8-column vertical grid beyond that. A tap on a portrait opens that user either
 * as an in-room info dialog or as their home page. RankAdapter keeps the current list and passes
 * each portrait's uid up through OnRankClickListener.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskUserEntity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.component.api.ActivityNames;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import java.util.ArrayList;
import java.util.List;

public class FansGiftRankListView extends LinearLayout {

	private RecyclerView rankRecyclerView;
	private RankAdapter rankAdapter;
	private LinearLayoutManager layoutManager;

	public FansGiftRankListView(Context context) {
		super(context);
		initView();
	}

	public FansGiftRankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FansGiftRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}


	/**
	 * The recycler, its layout manager and the adapter are created only here, so the view must be
	 * inflated from XML with a rank_list child before setRankList is called.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rankRecyclerView = (RecyclerView) findViewById(R.id.rank_list);

		layoutManager = new SafeLinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rankRecyclerView.setLayoutManager(layoutManager);
		rankAdapter = new RankAdapter(getContext());
		// The lambda's argument is the user's uid, not an adapter position, and it is passed on to
		// jumpToUser.
		rankAdapter.setItemClickListener(position -> onItemClick(position));
		rankRecyclerView.setAdapter(rankAdapter);
	}

	private void onItemClick(int position) {
		//用户点击打开个人主页
		jumpToUser(position);
	}

	/**
	 * The field can hold either manager because GridLayoutManager extends LinearLayoutManager, and
	 * the instanceof checks swap managers only when the mode changes. For example, 12 users give
	 * an 8-column grid with two rows, and a later list of 5 users brings back the single
	 * horizontal row.
	 */
	private void updateLayoutManager(int size) {
		if (size > 8) {
			if (layoutManager instanceof GridLayoutManager) {
				return;
			}
			layoutManager = new GridLayoutManager(getContext(), 8);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rankRecyclerView.setLayoutManager(layoutManager);
		} else {
			if (!(layoutManager instanceof GridLayoutManager)) {
				return;
			}
			layoutManager = new SafeLinearLayoutManager(getContext());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			rankRecyclerView.setLayoutManager(layoutManager);

		}
	}

	private void initView() {
		setHorizontalScrollBarEnabled(false);
	}

	public void setRankList(List<FansTaskUserEntity.FansRankItemEntity> list) {
		if (CollectionUtils.isEmpty(list)) {  // 没有数据，直接返回
			return;
		}

		// The manager is switched before the list is handed over, so the refresh lays out in the
		// new mode.
		updateLayoutManager(list.size());

		rankAdapter.setList(list);
		rankAdapter.notifyDataSetChanged();

	}

	/**
	 * 跳转到个人主页
	 */
	private void jumpToUser(int userId) {
		if (userId == 0) {
			//过滤特殊数据
			return;
		}

		// Inside a room the profile opens as a dialog over the room activity. When the top
		// activity is the other-user home page, a new home page is opened instead.
		boolean otherHome = isTargetClass(ServiceLocator.getInstance().getTopActivity());
		if (RoomManager.ins().isInRoom() && !otherHome) {
			DMGT.showRoomUserInfoDialog(RoomManager.ins().roomActivity, userId, RoomManager.ins().privateChatListener);
		} else {
			DMGT.gotoOtherUserHome(this.getContext(), userId);
		}
	}

	private boolean isTargetClass(Object activity) {
		// Matches by fully qualified class name against ActivityNames.otherHomeActivityName, and a
		// null activity counts as not matching.
		return activity != null && activity.getClass().getName().equals(ActivityNames.otherHomeActivityName);
	}

	/** A tap on a rank portrait, with the uid of the user shown there. */
	interface OnRankClickListener {
		void onItemClick(int uid);
	}

	class RankAdapter extends RecyclerView.Adapter {
		private Context context;
		private OnRankClickListener itemClickListener;
		private List<FansTaskUserEntity.FansRankItemEntity> rankList = new ArrayList<>();

		RankAdapter(Context context) {
			this.context = context;
		}

		public void setItemClickListener(OnRankClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		public void setList(List<FansTaskUserEntity.FansRankItemEntity> list) {
			// Keeps the caller's list itself, not a copy, so later changes to that list show after
			// the next notify.
			this.rankList = list;
		}

		@Override
		public int getItemCount() {
			if (rankList != null) {
				return rankList.size();
			} else {
				return 0;
			}
		}

		public RankViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_gift_rank_list, parent, false);
			return new RankViewHolder(itemView);
		}

		public void bindItem(RankViewHolder holder, int position) {
			// A new click listener is attached on every bind and captures this position's item, so
			// a recycled portrait reports its current user.
			FansTaskUserEntity.FansRankItemEntity item = rankList.get(position);
			ImageLoader2.loadImage(item.portrait, holder.icon, R.drawable.default_head, 33, 33);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(item.uid);
					}
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((RankViewHolder) holder, position);
		}


	}


	class RankViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView icon;

		RankViewHolder(View itemView) {
			super(itemView);
			icon = (SimpleDraweeView) itemView.findViewById(R.id.item_icon);
		}
	}
}
