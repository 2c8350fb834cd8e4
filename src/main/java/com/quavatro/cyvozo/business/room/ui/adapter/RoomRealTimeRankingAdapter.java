/*
 * Shows a room's hourly ranking: the row at position 0 is a title row showing its item's
 * track_name, and every later row is a person with portrait, rank-number image, online icon, name
 * and coin total. The rows come from the base adapter's getData(), while the LiveModel passed to
 * setLiveModel marks which row is the room creator (highlighted, with the gap to the rank above)
 * and gates clicks. Clicking a row opens that person's live room through a live-info request and a
 * RoomIndexEvent on EventBus when the person is online and the room creator is not the logged-in
 * user; otherwise, or when the request or its result falls short, it falls back to gotoDialog,
 * which requests that person's user info.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.event.RoomIndexEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.RoomRealTimeRankingEvent;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RoomRealTimeRankingAdapter extends BaseRecyclerAdapter {

    /**
     * View types returned by getItemViewType, each mapped to its own layout and holder in
     * onCreateBaseViewHolder.
     */
    private static final int ROOM_ZERO_ITEM = 0;
    private static final int NORMAL_ITEM = 1;

    /**
     * The current room; it may be null, so binding and clicking check it and its creator before
     * use.
     */
    private LiveModel liveModel;

    public RoomRealTimeRankingAdapter(Context context) {
        super(context);
    }

    /**
     * Setting it does not redraw rows already bound; it takes effect on the next bind or click.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        View convertView;

        // getItemViewType only yields these two values, so the switch needs no default branch to
        // produce a holder.
        switch (viewType) {
            case ROOM_ZERO_ITEM:   //房间第一条数据
                convertView = this.mInflater.inflate(R.layout.real_time_list_zero_item, parent, false);
                holder = new ZeroRankViewHolder(convertView);
                break;

            case NORMAL_ITEM:  //普通用户样式
                convertView = this.mInflater.inflate(R.layout.real_time_list_common_item, parent, false);
                holder = new PersonRankViewHolder(convertView);
                break;
        }

        return holder;
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        List<RoomRealTimeRankingEvent.PersonInfo> personInfoList = getData();
        // Skips empty data and positions past the end, e.g. size 3 with position 3 (3 > 2); the
        // holder is then left showing what it held before.
        if (personInfoList == null || personInfoList.size() == 0 || position > personInfoList.size() - 1) {
            return;
        }
        RoomRealTimeRankingEvent.PersonInfo personInfo = personInfoList.get(position);
        if (personInfo == null) {
            return;
        }
        holder.bindData(personInfo, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The first item is always shown as the title row, even though it is the same PersonInfo
        // type as the others.
        if (position == 0) {
            return ROOM_ZERO_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    /**
     * Static because it only reads the bound item and needs no adapter state.
     */
    public static class ZeroRankViewHolder extends ItemViewHolder {

        private TextView titleView;

        public ZeroRankViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_zero_title);
        }

        @Override
        public void bindData(Object data, int position) {
            RoomRealTimeRankingEvent.PersonInfo personInfo = (RoomRealTimeRankingEvent.PersonInfo) data;
            if (personInfo == null) {
                return;
            }

            // An empty track_name leaves whatever text the title view already shows.
            if (!TextUtils.isEmpty(personInfo.track_name)) {
                this.titleView.setText(personInfo.track_name);
            }
        }
    }

    /**
     * 房间内小时榜用户排行
     */
    public class PersonRankViewHolder extends ItemViewHolder implements View.OnClickListener {
        private View rootView;
        private SimpleDraweeView portraitView;
        private SimpleDraweeView liveIconView;
        private SimpleDraweeView numView;
        private TextView nameView;
        private TextView coinView;
        private TextView distanceView;
        /**
         * Kept from the last bind so onClick and gotoDialog know which person was tapped.
         */
        private RoomRealTimeRankingEvent.PersonInfo personInfo;

        /**
         * Stored so the click log can report the 1-based rank, position + 1.
         */
        private int position;

        private Typeface typeface;

        public PersonRankViewHolder(View itemView) {
            super(itemView);
            this.rootView = findView(R.id.root);
            this.rootView.setOnClickListener(this);
            this.portraitView = itemView.findViewById(R.id.user_portrait);
            this.liveIconView = itemView.findViewById(R.id.live_icon);
            this.numView = itemView.findViewById(R.id.view_num);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.coinView = itemView.findViewById(R.id.tv_coin);
            this.distanceView = itemView.findViewById(R.id.tv_distance);

            // Loaded once per holder here and reapplied to the coin text on each bind.
            typeface = ServiceLocator.getInstance().getService(TypefaceService.class)
                    .loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        }

        @Override
        public void bindData(Object data, int position) {
            // Set before the null check so the click log still gets this row's position.
            this.position = position;
            personInfo = (RoomRealTimeRankingEvent.PersonInfo) data;
            if (personInfo == null) {
                return;
            }

            // Images and the name are only set when their value is non-empty; otherwise a recycled
            // view keeps the previous row's content.
            if (!TextUtils.isEmpty(personInfo.portrait)) {
                ImageLoader2.loadImage(personInfo.portrait, portraitView, R.drawable.room_public_live_default_head, DensityUtils.dpToPx(getContext(), 33.0f), DensityUtils.dpToPx(getContext(), 33.0f));
            }

            if (!TextUtils.isEmpty(personInfo.num_url)) {
                // The rank-number image is loaded at 24 by 19 dp, unlike the square 33 dp
                // portrait.
                ImageLoader2.loadImage(personInfo.num_url, numView, R.drawable.room_public_live_default_head, DensityUtils.dpToPx(getContext(), 24.0f), DensityUtils.dpToPx(getContext(), 19.0f));
            }

            // Visibility is set on both branches so a recycled row never keeps another person's
            // online icon; it shows only when online and an icon URL is present.
            if (personInfo.is_online && !TextUtils.isEmpty(personInfo.online_icon)) {
                liveIconView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(this.liveIconView, personInfo.online_icon, ImageRequest.CacheChoice.DEFAULT, true);
            } else {
                liveIconView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(personInfo.name)) {
                nameView.setText(personInfo.name);
            }

            coinView.setText(String.valueOf(personInfo.coin));
            coinView.setTypeface(typeface);

            // Only the row whose uid equals the room creator's id gets the highlight background
            // and the gap line; every other row gets a dark translucent background and no gap.
            if (liveModel != null && liveModel.creator != null && personInfo.uid == liveModel.creator.id){
                distanceView.setVisibility(View.VISIBLE);
                //如果不是榜首，显示榜单差异;否则不显示
                if (personInfo.current_rank != 1) {
                    this.distanceView.setText("距上一名：" + personInfo.from_front);
                    this.distanceView.setVisibility(View.VISIBLE);
                } else {
                    this.distanceView.setVisibility(View.GONE);
                }
                this.rootView.setBackgroundResource(R.drawable.real_time_common_bg);
            } else {
                this.distanceView.setVisibility(View.GONE);
                this.rootView.setBackgroundColor(Color.parseColor("#D9000000"));
            }
        }

        @Override
        public void onClick(View v) {
            // Only the root view has this listener, so other ids are ignored.
            if (v.getId() == R.id.root) {
                int uId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // Jumps only when the person is online, the room and its creator are known, and
                // the creator is not the logged-in user; e.g. logged-in uid 5 in a room created by
                // uid 5 always goes to gotoDialog.
                if (!(personInfo.is_online && liveModel != null && liveModel.creator != null && liveModel.creator.id != uId)) {
                    gotoDialog();
                    return;
                }
                // Asks for live info by the tapped person's liveid; the subscribe call at the end
                // is what hands the request to DefaultSubscriber.
                LiveNetManager.requestLiveInfos(
                        new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                handleLiveInfos((HttpResponse2<LiveInfosModel>) response);
                            }

                            @Override
                            public void onFail(int result, String msg) {
                                gotoDialog();
                            }

                            private void handleLiveInfos(HttpResponse2<LiveInfosModel> response) {
                                if (response != null && response.getResultEntity() != null) {
                                    LiveInfosModel infosModel = response.getResultEntity();
                                    // A non-zero dm_error is treated like a failed request and
                                    // falls back to the user dialog.
                                    if (infosModel == null || infosModel.dm_error != 0) {
                                        gotoDialog();
                                        return;
                                    }
                                    if (!CollectionUtils.isEmpty(infosModel.lives)) {
                                        // Only the first live in the result is used; it is tagged
                                        // with its data source key and posted as a RoomIndexEvent
                                        // with index 0.
                                        LiveModel myModel = infosModel.lives.get(0);
                                        if (myModel != null && myModel.creator != null) {
                                            myModel.dataSourceKey = "act-小时榜";
                                            EventBus.getDefault().post(new RoomIndexEvent(myModel, 0));
                                            if (liveModel != null && liveModel.creator != null) {
                                                // The log carries the current room's id, creator,
                                                // audience, distance and token, plus this row's
                                                // rank, e.g. position 2 is reported as "3".
                                                LiveTrackLogger.reportLiveClick(liveModel.id, liveModel.creator.id, "live_hour_countdown", String.valueOf(position + 1), liveModel.online_users, "", liveModel.distance, "click", liveModel.token, "");
                                            }
                                        } else {
                                            gotoDialog();
                                        }
                                    } else {
                                        gotoDialog();
                                    }
                                } else {
                                    gotoDialog();
                                }
                            }
                        }, personInfo.liveid).subscribe(new DefaultSubscriber("RoomRealTimeRankingAdapter  onClick()"));
            }
        }

        public void gotoDialog() {
            // A uid of 0 sends no request.
            if (personInfo.uid != 0) {
                UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                // The request asks for the user's album and the like_tags aggregation along with
                // the profile.
                UserInfoReqParam userInfoReqParam = new UserInfoReqParam();
                userInfoReqParam.id = personInfo.uid;
                userInfoReqParam.with_album = true;
                userInfoReqParam.aggs = "like_tags";

                userInfoService.getUserInfo(userInfoReqParam, new HttpCallback() {

                    @Override
                    public void onSuccess(HttpResponse response) {
                        handleUserResult((HttpResponse2<UserResultModel>) response);
                    }

                    @Override
                    public void onFail(int result, String msg) {
                    }

                    private void handleUserResult(HttpResponse2<UserResultModel> response) {
                        if (response != null && response.getResultEntity() != null) {
                            UserResultModel model = response.getResultEntity();
                            if (model == null || model.user == null) {
                            }
                        }
                    }
                }).subscribe(new DefaultSubscriber("RoomRealTimeRankingAdapter---gotoDialog"));
            }
        }
    }
}
