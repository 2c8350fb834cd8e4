/*
 * Bottom panel listing the PK ranking. It is sized to 72% of the screen height. A pull-refresh
 * RecyclerView shows the ranked users, and a fixed row at the bottom shows the current user's own
 * rank. PkRankingPresenter, set through setPresenter, delivers results through setRanking,
 * setNoData and setUserRelations. Tapping an item stores that user in currentUserInfo and asks the
 * presenter for the relation, which comes back to updateUserRelation. The back button pops the top
 * fragment through DialogFragmentManager.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.refresh.TabAwareRefreshChecker;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.contract.PkViewContract;
import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.business.room.roompk.presenter.PkRankingPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.adapter.RankingAdapter;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RankingView extends FrameLayout implements PkViewContract.RankingView2 {

    private final String TAG = RankingView.class.getName();
    private Context context;
    private TextView titleText;
    private ImageView backButton;

    private TextView noDataText;

    private FlingSpeedRecycleView listView;
    private RankingPullToRefresh pullRefresh;
    /**
     * Time in milliseconds of the last onRefreshBegin that was accepted; it starts at 0.
     */
    private long lastRefreshTime;

    /**
     * Cleared and refilled in place by setRankingData. The item-click handler reads tapped
     * positions from this list.
     */
    private ArrayList<RankingEntity.RankBean> rankList = new ArrayList<>();

    private RankingAdapter adapter;

    private RelativeLayout mineItemLayout;
    private SimpleDraweeView itemPortrait;
    private TextView nickText;
    private TextView winningStreakText;
    private TextView rankLevelText;
    private ImageView rankLevelIcon;

    private PkRankingPresenter presenter;

    /**
     * The user from the last tapped item, kept so the relation reply can be matched to a profile.
     */
    private RankingEntity.RankBean.UserInfoBeanX currentUserInfo;

    public RankingView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_ranking, this, true);
        // Before the view is attached there are usually no layout params, so new ones are built.
        // The height is then forced to 72% of the screen; for example 2000 px gives 1440.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = (int) (AppContext.getDisplayMetrics().heightPixels * 0.72f);
        setLayoutParams(layoutParams);
        initViews();
    }

    private void initViews() {
        nickText = (TextView) findViewById(R.id.tv_item_name);
        titleText = (TextView) findViewById(R.id.iv_pk_title);
        titleText.setText(AppContext.getString(R.string.room_pk_ranking));

        backButton = (ImageView) findViewById(R.id.iv_pk_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a FragmentActivity context for this cast to succeed.
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                DialogFragmentManager.getInstance().popTopFragment(fm);
            }
        });
        noDataText = (TextView) findViewById(R.id.tv_no_data);

        winningStreakText = (TextView) findViewById(R.id.tv_item_continue_success);
        rankLevelIcon = (ImageView) findViewById(R.id.iv_ranking_level);
        rankLevelText = (TextView) findViewById(R.id.tv_ranking_level);
        itemPortrait = (SimpleDraweeView) findViewById(R.id.iv_item_portrait);
        mineItemLayout = (RelativeLayout) findViewById(R.id.rly_mine_item);
        mineItemLayout.setBackgroundColor(getResources().getColor(R.color.room_pk_ranking_bottom_bg));

        listView = (FlingSpeedRecycleView) findViewById(R.id.lv_ranking);
        adapter = new RankingAdapter(context);
        adapter.setData(rankList);
        listView.setFlingSpeedY(0.7);
        listView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setRecycleChildrenOnDetach(true);
        listView.setLayoutManager(layoutManager);
        // Zero change duration makes changed rows swap without a cross-fade.
        listView.getItemAnimator().setChangeDuration(0);

        pullRefresh = (RankingPullToRefresh) findViewById(R.id.pull_refresh);

        pullRefresh.setPtrHandler(new TabAwareRefreshChecker(getContext(), pullRefresh) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                IKLog.info(TAG, "onRefreshBegin");
                // A begin within 1000 ms of the last accepted one restarts the refresh and keeps
                // the old timestamp. Any later begin records the current time. For example, after
                // 500 ms it restarts; after 1500 ms it records. Math.abs also handles a clock that
                // moves backwards.
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                    pullRefresh.startRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        });

        listView.setAdapter(adapter);
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder viewHolder, int position) {
                // The trailing empty entry appended by setRankingData is also tappable. A null
                // bean or null user info ends the tap. setPresenter must have been called before
                // any tap reaches the load.
                RankingEntity.RankBean bean = rankList.get(position);
                if(bean == null){
                    return;
                }
                currentUserInfo = bean.getUser_info();
                if(currentUserInfo == null){
                    return ;
                }
                presenter.loadUserRelation(currentUserInfo.getId());
            }
        });
    }

    @Override
    public void setRanking(RankingEntity entity) {
        // Expects a non-null entity. The list and the own-rank row are filled independently.
        setRankingData(entity.getRank());
        setMyRankingData(entity.getOwn());
    }

    /**
     * Null or empty data shows the no-data text. Otherwise the list replaces rankList and one
     * empty RankBean is appended, so n ranks produce n + 1 rows.
     */
    private void setRankingData(List<RankingEntity.RankBean> data) {
        if (data == null || data.isEmpty()) {
            setNoData();
            return;
        }
        noDataText.setVisibility(View.GONE);
        pullRefresh.setVisibility(View.VISIBLE);
        pullRefresh.autoRefresh(true, 3000);
        //末尾追加一个空条目
        rankList.clear();
        rankList.addAll(data);
        rankList.add(new RankingEntity.RankBean());
        adapter.notifyDataSetChanged();
    }

    /**
     * Missing own data or user info leaves the bottom row as it was.
     */
    private void setMyRankingData(RankingEntity.OwnBean bean) {
        if (bean == null) {
            return;
        }
        RankingEntity.OwnBean.UserInfoBean userInfoBean = bean.getUser_info();
        if (userInfoBean == null) {
            return;
        }
        mineItemLayout.setVisibility(View.VISIBLE);
        // Calls the int overload below, not the interface method that takes an entity.
        setRanking(bean.getRank());
        nickText.setText(userInfoBean.getNick());
        winningStreakText.setText(bean.getWinning_streak() + "连胜");

        // The avatar is resolved at the image view's layout-param width and height.
        String url = ServiceLocator.getInstance().getService(HostResolver.class)
                .resolveInRange(userInfoBean.getPortrait(),
                        itemPortrait.getLayoutParams().width,
                        itemPortrait.getLayoutParams().height);
        ImageLoader2.loadImage(itemPortrait, url, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * Ranks above 3 show the number, for example 7 shows "7". Ranks 1 to 3 show a medal drawable.
     * -1 shows the not-listed text at size 16. Any other value of 3 or below shows the icon with
     * its previous background.
     */
    private void setRanking(int ranking) {
        //ranking 为 -1 表示未上榜
        if (ranking > 3) {
            rankLevelText.setVisibility(View.VISIBLE);
            rankLevelText.setText(ranking + "");
            rankLevelIcon.setVisibility(View.GONE);
        } else {
            rankLevelText.setVisibility(View.GONE);
            rankLevelIcon.setVisibility(View.VISIBLE);
            if (ranking == -1) {
                rankLevelText.setVisibility(View.VISIBLE);
                rankLevelIcon.setVisibility(View.GONE);
                rankLevelText.setTextSize(16);
                rankLevelText.setText("未上榜");
            } else if (ranking == 1) {
                rankLevelIcon.setBackgroundResource(R.drawable.pk_ranking_first);
            } else if (ranking == 2) {
                rankLevelIcon.setBackgroundResource(R.drawable.pk_ranking_second);
            } else if (ranking == 3) {
                rankLevelIcon.setBackgroundResource(R.drawable.pk_ranking_third);
            }
        }
    }

    /**
     * Copies the tapped user's fields into a UserModel. isFollowing becomes true only when the
     * relation is "following" or "mutual".
     */
    private void updateUserRelation(UserRelationEntity relationEntity) {
        if(relationEntity == null || currentUserInfo == null){
            return;
        }

        UserModel userModel = new UserModel();
        userModel.portrait = currentUserInfo.getPortrait();
        userModel.nick = currentUserInfo.getNick();
        userModel.level = currentUserInfo.getLevel();
        userModel.id = currentUserInfo.getId();
        userModel.gender = currentUserInfo.getGender();
        userModel.relation = relationEntity.relation;
        String s = relationEntity.relation;
        if (s != null && (s.equals("following") || s.equals("mutual"))) {
            userModel.isFollowing = true;
        }
    }

    @Override
    public void setNoData() {
        noDataText.setVisibility(View.VISIBLE);
        pullRefresh.setVisibility(View.GONE);
    }

    @Override
    public void setUserRelations(UserRelationEntity relationEntity) {
        updateUserRelation(relationEntity);
    }

    public void setPresenter(PkRankingPresenter presenter){
        this.presenter = presenter;
    }
}
