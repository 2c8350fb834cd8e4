/*
 * Binds the broadcaster's room controls to a room view. onViewReady looks up the operation view,
 * the bottom pager, the lyric view and the finish container by id, and the other methods forward
 * calls to one of those four views. Most methods dereference a looked-up view without a null
 * check, so onViewReady must run first. The pager methods set its adapter, page limit, current
 * page and top and right areas, and addFinishView inserts content into the finish container.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.panel;

import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.room.bottomvp.ItemPagerAdapter;
import com.quavatro.cyvozo.business.room.bottomvp.PartViewPager;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.widget.tab.RoomBottomTabs;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomLyricView;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomOperView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.business.social.room.overlay.BaseRoomPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.VideoManager;

public class CreatorRoomPanel extends BaseRoomPresenter {
    // 主播的operView
    private CreatorRoomOperView operView;

    private PartViewPager viewPager;

    private CreatorRoomLyricView lyricView;
    /**
     * Package-private, unlike the other views; filled in onViewReady and used by addFinishView.
     */
    ViewGroup finishContainer;

    public CreatorRoomPanel(RoomFragmentCallback fragmentCallback) {
        super(fragmentCallback);
    }

    @Override
    public void onViewReady(View view) {
        // Views are looked up in getRoomView(), not in the view passed in; an id missing from that
        // layout leaves the field null.
        operView = (CreatorRoomOperView) getRoomView().findViewById(R.id.oper_container);
        viewPager = (PartViewPager) getRoomView().findViewById(R.id.bottom_vp);
        lyricView = (CreatorRoomLyricView) getRoomView().findViewById(R.id.lyric_view);
        finishContainer = (ViewGroup) getRoomView().findViewById(R.id.finish_container);
    }

    public void setupBottomPager(ItemPagerAdapter adapter, int offScreenPageLimit, int currentPageIndex, float topScreenAreaDp, float marginDeduct) {
        // The adapter is set before the page limit and current index so these apply to its pages;
        // the top area goes through setTopArea last, so the margin is deducted the same way as in
        // a later call.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(offScreenPageLimit);
        viewPager.setCurrentItem(currentPageIndex);
        setTopArea(topScreenAreaDp, marginDeduct);
    }

    public void setRightArea(float rightScreenAreaDp) {
        viewPager.setRightArea(rightScreenAreaDp);
    }

    public PartViewPager getViewPager() {
        return viewPager;
    }

    public void setRightAreaPx(int screenAreaLeftPx) {
        viewPager.setRightArea(screenAreaLeftPx);
    }

    public void setTopArea(float topScreenAreaDp, float marginDeduct) {
        // The margin is subtracted before it reaches the pager, e.g. topScreenAreaDp 120 and
        // marginDeduct 20 give a top area of 100; a margin larger than the area gives a negative
        // value, passed on as is.
        viewPager.setTopArea(topScreenAreaDp - marginDeduct);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setOnPageChangeListener(RoomBottomTabs.PageChangeListener pageChangeListener) {
        // The listener is registered on the operation view, not on viewPager.
        operView.setOnPageChangeListener(pageChangeListener);
    }

    public boolean isRecordScreenEnabled() {
        return operView.isRecordScreenEnabled();
    }

    public CreatorRoomOperView getOperView() {
        return operView;
    }

    public int getOperHeight() {
        // The measured height stays 0 until the operation view has been measured, so call this
        // after layout.
        return operView.getMeasuredHeight();
    }

    public void setOperMode(int mode) {
        // The mode is passed straight to setLiveMusicState without any range check.
        operView.setLiveMusicState(mode);
    }

    public void attachVideoManager(VideoManager videoManager) {
        // A null manager is ignored and the lyric view is left as it was.
        if (videoManager != null) {
            lyricView.setVideoManager(videoManager);
        }
    }

    public void startLyric() {
        lyricView.hide();
    }

    public boolean isLyricPlaying() {
        return lyricView.getStatus();
    }

    public void pauseLyric() {
        lyricView.show();
    }

    public void stopLyric() {
        lyricView.registerListeners();
    }

    public void resetLyric() {
        lyricView.unregisterListeners();
    }

    public void addFinishView(View view, ViewGroup.LayoutParams params) {
        // Each call adds another child and nothing here removes earlier ones, so repeated calls
        // stack views in the container.
        finishContainer.addView(view, params);
    }
}
