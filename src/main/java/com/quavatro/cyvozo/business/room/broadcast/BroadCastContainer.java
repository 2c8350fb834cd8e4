/*
 * Holds two marquee banners inside one FrameLayout, a station view and a room view placed 38dp
 * lower, and routes each incoming notice by its bc_type. Type 2 goes to the station view after a
 * creator blacklist check and a live-type whitelist check. Types 1 and 99 go to the room view, and
 * addGiftEvent turns gift events into type 99 notices. The showWith methods store a fragment
 * helper or club manager that is later passed to the station view. clear releases both banners and
 * drops those references.
 */
package com.quavatro.cyvozo.business.room.broadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLog;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SubModuleManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;

import java.util.ArrayList;

/**
 * 跑马灯容器,以及子view的动画车头控制
 */
public class BroadCastContainer extends RelativeLayout {
    private static final String TAG = "BroadCastContainer";
    /**
     * Both banners are children of this FrameLayout, so moving the container with setOffsetY moves
     * both.
     */
    private FrameLayout container;                      //车厢

    private StationBroadCastView stationView;           //站间view
    private RoomBroadCastView roomView;                 //房间view

    private int currentY = 0;

    private SubModuleManager roomFragmentHelper;
    private ClubManager clubPresenter;

    public BroadCastContainer(Context context) {
        this(context, null);
    }

    public BroadCastContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadCastContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initContainer(context);
    }

    private void initContainer(Context context){
        container = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(container, layoutParams);

        initStationView(context);

        initRoomView(context);
    }

    private void initStationView(Context context){
        stationView = new StationBroadCastView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(stationView, layoutParams);
        // Stays hidden until its own show logic makes it visible.
        stationView.setVisibility(View.GONE);
    }

    public void clear(){
        if(stationView != null){
            stationView.release();
        }
        if (roomView != null){
            roomView.release();
        }

        // The helpers are dropped after release so the container no longer refers to a fragment or
        // club once cleared.
        clubPresenter = null;
        roomFragmentHelper = null;
    }

    private void initRoomView(Context context){
        roomView = new RoomBroadCastView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 38dp top margin stacks the room banner under the station banner in the shared
        // FrameLayout.
        layoutParams.topMargin = DensityUtils.dpToPx(context, 38);
        container.addView(roomView, layoutParams);
        roomView.setVisibility(View.GONE);
    }

    /**
     * 设置tagView的偏移量
     * @param offsetY
     */
    public void setOffsetY(int offsetY){
        //车头指挥所,添加偏移量
        if (offsetY != currentY) {
            // setY is called only when the offset really changes.
            currentY = offsetY;
            setY(currentY);
        }
    }

    public void showWithClub(NoticeItem notice, String liveType, int creatorId, ClubManager clubPresenter) {
        this.clubPresenter = clubPresenter;
        addLiveNoticeEvents(notice, liveType, creatorId);
    }

    public void showWithFragment(NoticeItem notice, String liveType, int creatorId, RoomFragment2 manager) {
        // A null fragment leaves any helper stored earlier in place.
        if (manager != null){
            this.roomFragmentHelper = manager.getSubModuleManager();
        }
        addLiveNoticeEvents(notice, liveType, creatorId);
    }

    public void addNoticeForSelf(NoticeItem notice){
        IKLog.verbose("lhz","BroadCastContainer 1");
        // No live type is passed, and the creator id falls back to 0 when the room has no creator.
        addLiveNoticeEvents(notice, null, RoomManager.ins().creator != null ? RoomManager.ins().creator.id: 0);
    }

    public void addNoticeForCreator(NoticeItem notice){
        addLiveNoticeEvents(notice, null, RoomManager.ins().creator != null ? RoomManager.ins().creator.id: 0);
    }

    public void addLiveNoticeEvents(NoticeItem notice, String liveType, int creatorId) {
        IKLog.verbose("lhz","BroadCastContainer addLiveNoticeEvents");
        if (notice == null) {
            return;
        }

        RoomLiveNotice liveNotice = notice.notice;
        if (liveNotice == null) {
            return;
        }

        //公告类型 全站
        setVisibility(View.VISIBLE);
        // The container has already been made visible for any non-null notice, even when its
        // bc_type matches no branch or the station checks drop it.
        if (liveNotice.bc_type == 2) {
            showStationNotice(notice,liveType,creatorId);
        } else if (liveNotice.bc_type == 1) {     //直播间
            showRoomNotice(notice);
        }else if (liveNotice.bc_type == 99) {     //物品
            showGiftNotice(notice);
        }
    }

    private void showStationNotice(NoticeItem notice, String liveType, int creatorId){
        RoomLiveNotice liveNotice = notice.notice;
        ArrayList<Integer> blackList = liveNotice.blackList;
        // A notice whose blacklist contains the creator id is dropped; an empty or missing
        // blacklist lets every creator through.
        if (!CollectionUtils.isEmpty(blackList)
                && blackList.contains(creatorId)) {
            NoticeLog.logText(TAG, "in blackList");
            IKLog.verbose("lhz","BroadCastContainer in blackList");
            return;
        }

        //白名单
        ArrayList<String> whiteList = liveNotice.whiteList;
        // An empty or missing whitelist drops the station notice, even for callers that pass no
        // live type.
        if (CollectionUtils.isEmpty(whiteList)) {
            IKLog.verbose("lhz","BroadCastContainer whiteList empty");
            return;
        }

        // Passes when the live type is listed, is null (as from addNoticeForSelf and
        // addNoticeForCreator), or is "friendlive".
        if (whiteList.contains(liveType)   // 广播类型
                || liveType == null
                || "friendlive".equals(liveType)) {

            //显示全站消息
            setVisibility(View.VISIBLE);
            IKLog.verbose("lhz","BroadCastContainer \u5168\u7ad9\u7c7b\u578b");

            if(stationView != null){
                // The helpers stored by showWithClub or showWithFragment are handed over before
                // each enqueue, so the station view gets the latest ones.
                stationView.setLinkModules(roomFragmentHelper,clubPresenter);
                stationView.enqueueNotice(notice);
            }
        }else{
            IKLog.verbose("lhz","BroadCastContainer type illegael liveType:" + liveType);
        }
    }

    /**
     * 显示房间内公告
     * @param notice
     */
    private void showRoomNotice(NoticeItem notice){
        IKLog.verbose("lhz","BroadCastContainer \u76f4\u64ad\u95f4\u7c7b\u578b");
        if (roomView != null){
            roomView.enqueueNotice(notice);
        }
    }

    /**
     * 显示房间内礼物
     * @param notice
     */
    private void showGiftNotice(NoticeItem notice){
        IKLog.verbose("lhz","BroadCastContainer \u76f4\u64ad\u95f4\u7c7b\u578b\u793c\u7269");
        if (roomView != null){
            roomView.enqueueNotice(notice);
        }
    }

    /**
     * @param holder
     */
    public void addGiftEvent(SpineValueHolder holder) {
        IKLog.verbose("lhz","addGiftEvent");
        if (holder == null || holder.value == null) {
            return;
        }

        if (holder.value instanceof RoomLiveNotice) {
            RoomLiveNotice liveNotice = (RoomLiveNotice) holder.value;
            // bc_type 99 is written into the holder's notice object itself, which routes it to the
            // room banner through addLiveNoticeEvents.
            liveNotice.bc_type = 99;
            NoticeItem item = new NoticeItem(2, liveNotice);

            addNoticeForSelf(item);
        }
    }
}
