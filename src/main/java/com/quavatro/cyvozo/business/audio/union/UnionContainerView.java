/*
 * Lays out the host seat and eight guest seats of a union audio room, keeps the latest seat list
 * and love scores, and binds them onto the seat views. Seat lists arrive through updateSeats, mute
 * changes through updateSeatState, and scores through showLoveValues or a one-time network fetch;
 * each of these ends in refreshLinkViews, which rebinds every seat view, while onSeatRemoved
 * changes only the logged-in user's view. Clicks from the seat views come back through the
 * LinkSlotListener methods and are forwarded to the UnionLinkUserCallback set by the owner.
 * getRect lets emoji rendering locate a user's avatar on screen.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.svga.ClubQueueAnimationManager;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserCallback;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkUserCallback;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.render.EmojiContract;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UnionContainerView extends CustomBaseViewLinear implements AudioClubCallbacks.LinkSlotListener,
                                                                        AudioRoomLinkUserCallback
        , EmojiContract.RectProvider {
    /**
     * Seat data, replaced wholesale by updateSeats; each entry's state is the index of the view it
     * is drawn in.
     */
    private List<MicSlotEntity> linkInfos = new ArrayList<>();
    /**
     * Love scores by user id, replaced wholesale by showLoveValues and read on every refresh.
     */
    private List<MakeFriendAudiosLoveValue> loveValues = new ArrayList<>();
    /**
     * Index 0 is the host view and indexes 1 to 8 are linkView1 to linkView8, filled in that order
     * by initViews.
     */
    private List<UnionLinkViewCallback> linkViews;
    private LiveModel liveModel;
    private UnionLinkUserCallback eventListener;
    private UnionLinkUserView linkView1;
    private UnionLinkUserView linkView2;
    private UnionLinkUserView linkView3;
    private UnionLinkUserView linkView4;
    private UnionLinkUserView linkView5;
    private UnionLinkUserView linkView6;
    private UnionLinkUserView linkView7;
    private UnionLinkUserView linkView8;
    private UnionLinkHostView hostView;
    /**
     * False until the first updateSeats call, then true for the life of the view.
     */
    private boolean isFirst;
    private ClubQueueAnimationManager svgaPlayer;
    private FrameLayout hornerLayout;

    public UnionContainerView(Context context) {
        super(context);
        // Only this constructor sets vertical orientation in code; the other two leave it to the
        // XML attributes and the base class.
        setOrientation(LinearLayout.VERTICAL);
    }

    public UnionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnionContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.union_container_layout;
    }

    public void setUnionContainerEventListener(UnionLinkUserCallback unionContainerEventListener) {
        this.eventListener = unionContainerEventListener;
    }

    @Override
    protected void initViews() {
        linkViews = new ArrayList<>();
        hostView = (UnionLinkHostView) findViewById(R.id.link_host_view);
        hostView.setiClickLinkUserView(this);
        if (null == linkViews) {
            linkViews = new ArrayList<UnionLinkViewCallback>();
        }
        // The host is added first so that seat state 0 maps to it and state N to linkViewN.
        linkViews.add(hostView);
        linkView1 = (UnionLinkUserView) findViewById(R.id.linkUserView1);
        linkView1.setiClickLinkUserView(this);
        linkViews.add(linkView1);
        linkView2 = (UnionLinkUserView) findViewById(R.id.linkUserView2);
        linkView2.setiClickLinkUserView(this);
        linkViews.add(linkView2);
        linkView3 = (UnionLinkUserView) findViewById(R.id.linkUserView3);
        linkView3.setiClickLinkUserView(this);
        linkViews.add(linkView3);
        linkView4 = (UnionLinkUserView) findViewById(R.id.linkUserView4);
        linkView4.setiClickLinkUserView(this);
        linkViews.add(linkView4);
        linkView5 = (UnionLinkUserView) findViewById(R.id.linkUserView5);
        linkView5.setiClickLinkUserView(this);
        linkViews.add(linkView5);
        linkView6 = (UnionLinkUserView) findViewById(R.id.linkUserView6);
        linkView6.setiClickLinkUserView(this);
        linkViews.add(linkView6);
        linkView7 = (UnionLinkUserView) findViewById(R.id.linkUserView7);
        linkView7.setiClickLinkUserView(this);
        linkViews.add(linkView7);
        linkView8 = (UnionLinkUserView) findViewById(R.id.linkUserView8);
        linkView8.setiClickLinkUserView(this);
        linkViews.add(linkView8);

        hornerLayout = (FrameLayout) findViewById(R.id.horner_layout);

        // The seat list is still empty here, so this binds null into every view and all seats
        // start out empty.
        refreshLinkViews();
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void resetLinkStatus() {
        // Switches off the breathing light on every seat, occupied or not.
        for (UnionLinkViewCallback item : linkViews) {
            item.setStatus(false);
        }
    }

    /**
     * 刷新连麦数据
     */
    private void refreshLinkViews() {
        if (null == linkInfos) {
            return;
        }
        // Tracks which views received a seat in this pass so the rest can be emptied afterwards.
        boolean[] hasBindInfo = new boolean[linkViews.size()];
        for (int i = 0; i < linkInfos.size(); ++i) {
            MicSlotEntity info = linkInfos.get(i);
            // Entries without a user or with a negative state are skipped, which leaves their
            // views to be emptied below. The state must also be below 9, the size of linkViews.
            if (null == info || null == info.user || info.state < 0) {
                continue;
            }
            //绑定数据之前判断是否有爱心值，更新连麦人的爱心值
            int lovevalue = applyLoveScore(info);
            UnionLinkViewCallback linkView = linkViews.get(info.state);
            // If two entries share a state, the later one is bound last and wins.
            linkView.bindLinkInfo(info);
            linkView.setLinkValueText(lovevalue);
            hasBindInfo[info.state] = true;

            // Every score entry for this user is applied in turn, so with duplicates the last one
            // decides whether the hat horn shows; an empty new hat hides it.
            for (MakeFriendAudiosLoveValue love : loveValues) {
                if (love.getUid() == (info.user.id)) {
                    if (!TextUtils.isEmpty(love.getNewHat())) {
                        linkView.showHorn(1, love.getNewHat());
                    } else {
                        linkView.showHorn(0, "");
                    }
                }
            }
        }
        for (int i = 0; i < linkViews.size(); ++i) {
            // For example, with seats only at states 0 and 3, views 1, 2 and 4 to 8 get null and
            // show empty.
            if (!hasBindInfo[i]) {
                UnionLinkViewCallback linkView = linkViews.get(i);
                linkView.bindLinkInfo(null);
            }
        }
    }

    /**
     * 爱心值设置
     */
    private int applyLoveScore(MicSlotEntity info) {
        // Writes the score into info.level as well as returning it, so the seat entity keeps the
        // value until the next refresh. The first entry with a matching user id wins; with no
        // match the level is reset to 0.
        for (MakeFriendAudiosLoveValue love : loveValues) {
            if (love.getUid() == (info.user.id)) {
                info.level = love.getScore();
                return info.level;
            }
        }
        info.level = 0;
        return 0;
    }

    @Override
    public void onLinkSlotChanged(MicSlotEntity info, int position) {
        if (null != eventListener) {
            eventListener.onSeatSelected(info, position);
        }
    }

    @Override
    public void onLinkSlotSelected(MicSlotEntity info) {
        if (null != eventListener) {
            eventListener.onLinkSelected(info);
        }
    }

    @Override
    public void onLinkSlotRemoved(int linkid) {
        if (null != eventListener) {
            eventListener.onPositionChanged(linkid);
        }
    }

    @Override
    public void refreshPermission() {
    }

    @Override
    public void showDateHorner(DateHornerModel hornerModel, ClubQueueAnimationManager mQueueAnimationManager) {
        // Only plays when the model carries both new_res and ptr; the animation goes into the
        // shared queue drawn in hornerLayout, and only for models whose mid is 0.
        if(hornerModel == null || TextUtils.isEmpty(hornerModel.new_res) || TextUtils.isEmpty(hornerModel.ptr) || mQueueAnimationManager == null){
            return;
        }
        if(hornerModel.mid == 0){
            mQueueAnimationManager.addToPlayQueue(hornerModel,hornerLayout);
        }

    }

    @Override
    public void showHatUpgrade(ClubHatUpgradeModel upgradeModel, ClubQueueAnimationManager mQueueAnimationManager) {
        if (upgradeModel == null || upgradeModel.data == null || upgradeModel.data.animation == null || mQueueAnimationManager==null) {
            return;
        }
        // Keeps the manager passed in; the cast to Object fixes which addToPlayQueue overload the
        // compiler picks.
        svgaPlayer = mQueueAnimationManager;
        svgaPlayer.addToPlayQueue((Object) upgradeModel);
    }

    @Override
    public void updateSeats(List<MicSlotEntity> linkInfos) {

        IKLog.info("UnionContainerView", "onLinkDataChanged isFirst: " + isFirst);

        if (CollectionUtils.isEmpty(linkInfos)) {
            this.linkInfos.clear();
            refreshLinkViews();
        } else {
            IKLog.info("UnionContainerView", "onLinkDataChanged info size: " + linkInfos.size());
            this.linkInfos.clear();
            this.linkInfos.addAll(linkInfos);
            refreshLinkViews();
        }
        // The love score list is fetched only on the first data change. Later updates come through
        // showLoveValues. liveModel must be set before that first call, or getScoreList fails on
        // liveModel.id.
        if (!isFirst) {
            isFirst = true;
            getScoreList();
        }
    }

    @Override
    public void updateSeat(MicSlotEntity data, int gold) {
        for (int i = 0; i < linkInfos.size(); i++) {
            // Only the first entry for the user is updated. A muted seat (position 1) never lights
            // up; otherwise the light turns on only when gold is above 50, so 51 lights it and 50
            // does not.
            if (linkInfos.get(i).user != null && linkInfos.get(i).user.id == data.user.id) {
                if (linkInfos.get(i).position == 1) {
                    linkViews.get(linkInfos.get(i).state).setStatus(false);
                } else if (gold > 50) {
                    linkViews.get(linkInfos.get(i).state).setStatus(true);
                } else {
                    linkViews.get(linkInfos.get(i).state).setStatus(false);
                }
                break;
            }
        }
    }

    @Override
    public void onCountChanged(int position) {

    }

    @Override
    public void updateSeatState(int lockMicId, int position) {
        //闭麦后更新麦位信息
        for (MicSlotEntity item : linkInfos) {
            if (null == item || null == item.user) {
                continue;
            }
            if (lockMicId == item.user.id) {
                item.position = position;
            }
        }

        refreshLinkViews();
    }

    @Override
    public void showTip(String text) {
        ToastUtils.show(text);
    }

    @Override
    public void onSeatRemoved(int opt) {

        // opt 1 shows the mute message and any other value the unmute message; muteLinkUser then
        // stores opt as the seat position of the logged-in user's view.
        if (opt == 1) {
            ToastUtils.show(AppContext.getString(R.string.audio_mute_by_anchor));
        } else {
            ToastUtils.show(AppContext.getString(R.string.audio_cancel_mute_by_anchor));
        }
        muteLinkUser(opt);
    }

    /**
     * 闭麦本地显示
     */
    private void muteLinkUser(int val) {
        // Only the view bound to the logged-in user changes, and only the first such view.
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (UnionLinkViewCallback item : linkViews) {
            if (item.getLinkInfo() != null && item.getLinkInfo().user.id == userId) {
                item.setMuteState(val);
                break;
            }
        }
    }

    /**
     * 获取爱心值列表
     */
    private void getScoreList() {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // A failed request is ignored, so the scores stay as they were until showLoveValues is
        // called.
        LiveNetManager.getMakeFriendScoreList(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                handleScore((HttpResponse2<MakeFriendAudiosScoreEvent>) httpResponse);
            }

            @Override
            public void onFail(int httpResponse, String s) {

            }

            public void handleScore(HttpResponse2<MakeFriendAudiosScoreEvent> httpResponse2) {
                // A response without a result entity leaves the current scores untouched.
                if (null != httpResponse2.getResultEntity()) {
                    showLoveValues(httpResponse2.getResultEntity().getScore());
                }
            }
        }, liveModel.id, userId, liveModel.live_type).subscribe(new DefaultSubscriber(
                "MakeFriendContainerView-->getScoreList"));
    }

    /**
     * 设置爱心值
     */
    @Override
    public void showLoveValues(List<MakeFriendAudiosLoveValue> lovevalues) {
        IKLog.info("UnionContainerView", "upDataLove: ");
        // A null list clears all scores, so every seat is drawn with level 0.
        loveValues.clear();
        if (null != lovevalues) {
            loveValues.addAll(lovevalues);
        }
        refreshLinkViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetLinkStatus();
    }

    @Override
    public Rect getRect(int userId) {
        MicSlotEntity targetSlot = null;
        // Looks up the user's seat, then the position image inside that seat's view, and returns
        // null when either is missing.
        for (int i = 0; i < linkInfos.size(); i++) {
            MicSlotEntity linkInfo = linkInfos.get(i);
            if (null == linkInfo || null == linkInfo.user) {

                continue;
            }
            if (linkInfo.user.id == userId) {
                targetSlot = linkInfo;
                break;
            }
        }

        if (null == targetSlot) {
            return null;
        }

        View linkView = (View) linkViews.get(targetSlot.state);
        View userImageView = linkView.findViewById(R.id.linkUserPositionImage);
        if (null == userImageView) {
            return null;
        }

        Rect rect = getViewRect(userImageView);
        // Grows the rectangle by 10 dp on each side; at a density of 2 that is 20 px, so (100,
        // 200, 180, 280) becomes (80, 180, 200, 300).
        int padding = (int) AndroidUnit.DP.toPx(10.0F);
        rect = new Rect(rect.left - padding, rect.top - padding, rect.right + padding, rect.bottom + padding);
        return rect;
    }

    @Override
    public void onReset() {
    }
}
