/*
 * Drives the family home page: it builds the four pager pages, loads the profile and the chat room
 * entry, and handles taps on the chat room entry. loadHomePage records roomStatus and hides the
 * pager's send button when the room is not open, so setupPages must run first to create
 * pagerAdapter. loadChatRoom stores chatRoomData, which onChatRoomClick later needs together with
 * roomStatus. Until both loads finish, a click may do nothing, or may treat the room as open
 * because roomStatus starts at 0. The pager adapter calls back through call to toggle the loading
 * state.
 */
package com.quavatro.cyvozo.family.homepage.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.widget.pager.BasePagerAdapter;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.FollowDynamicView;
import com.quavatro.cyvozo.family.homepage.model.FamilyApi2;
import com.quavatro.cyvozo.family.homepage.callback.HomePageCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageChatroomEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageEntity;
import com.quavatro.cyvozo.family.homepage.ui.FamilyActivationRecordListView;
import com.quavatro.cyvozo.family.homepage.ui.FamilyMembersListView;
import com.quavatro.cyvozo.family.homepage.ui.MyFamilyContributionView;
import com.quavatro.cyvozo.family.homepage.ui.adapter.FamilyHomePagerAdapter;
import com.quavatro.cyvozo.group.chat.view.GroupChatActivity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class FamilyHomePresenter extends BasePresenter implements Action1 {

    HomePageCallback view;
    FamilyApi2 api;
    /**
     * Compared with "chatroom" in onChatRoomClick; any other value, including null, lets the click
     * open the chat room.
     */
    public String fromType;
    FamilyHomePagerAdapter pagerAdapter;
    FamilyHomePageChatroomEntity chatRoomData;
    /**
     * Set from the home page reply; only 0 and 4 count as open.
     */
    int roomStatus;

    public boolean isRoomOpen() {
        return (roomStatus == 0 || roomStatus == 4);
    }

    public FamilyHomePresenter(HomePageCallback view) {
        this.view = view;
        this.api = new FamilyApi2();
    }

    /**
     * familyId must already be set, because it is copied into both bundles here; with familyId 42,
     * the feed page and the other three pages all get FAMILY_ID 42. The last three pages share one
     * ViewParam and one Bundle.
     */
    public void setupPages(ViewPager viewPager) {
        List<BasePagerAdapter.PageItem> views = new ArrayList<>();
        ViewParam feedParam = new ViewParam();
        feedParam.extras = new Bundle();
        feedParam.extras.putString("TAB_KEY", "family_feed");
        feedParam.extras.putBoolean("IS_FAMILY", true);
        feedParam.extras.putString("SOURCE", "home");
        feedParam.extras.putLong("FAMILY_ID", familyId);
        views.add(new BasePagerAdapter.PageItem(FollowDynamicView.class, feedParam));

        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        param.extras.putLong("FAMILY_ID", familyId);
        views.add(new BasePagerAdapter.PageItem(MyFamilyContributionView.class, param));
        views.add(new BasePagerAdapter.PageItem(FamilyMembersListView.class, param));
        views.add(new BasePagerAdapter.PageItem(FamilyActivationRecordListView.class, param));

        pagerAdapter = new FamilyHomePagerAdapter(views);
        // The adapter invokes call with a Boolean, which becomes the view's loading flag.
        pagerAdapter.setSendBtnListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    public void loadHomePage() {
        Subscription sub = api.getHomePage(familyId)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyHomePageEntity>>("getHomepageData error") {
                    @Override
                    public void onNext(HttpResponse2<FamilyHomePageEntity> response) {
                        super.onNext(response);
                        FamilyHomePageEntity data = api.extractData(response);
                        if (data == null) {
                            // With no parsed data the view is still told to show its content, so
                            // the page leaves the loading state on failure as well.
                            view.showContent();
                        } else {
                            if (data.data != null) {
                                roomStatus = data.data.roomStatus;
                                // The send button is only ever hidden here and never shown again,
                                // so a later reply with an open status does not restore it.
                                if (!isRoomOpen()) {
                                    pagerAdapter.hideSendBtn();
                                }
                            }
                            showProfile(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showContent();
                    }
                });
        subscriptions.add(sub);
    }

    public void loadChatRoom() {
        subscriptions.add(
                api.getChatRoom(familyId)
                        .subscribe(new DefaultSubscriber<HttpResponse2<FamilyHomePageChatroomEntity>>("getHomepageData error") {
                            @Override
                            public void onNext(HttpResponse2<FamilyHomePageChatroomEntity> response) {
                                super.onNext(response);
                                // Stored even when null, which makes later chat room clicks do
                                // nothing.
                                chatRoomData = api.extractData(response);
                                view.setChatRoomData(chatRoomData);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.setChatRoomData(null);
                            }
                        }));
    }

    @Override
    public void call(Object o) {
        // The raw Action1 argument is cast, so any non-Boolean passed in throws a
        // ClassCastException.
        showLoading((Boolean) o);
    }

    private void showProfile(FamilyHomePageEntity data) {
        view.setProfileData(data);
    }

    public void showLoading(Boolean isLoading) {
        view.setLoading(isLoading);
    }

    public void onChatRoomClick(Activity activity) {
        if ("chatroom".equals(this.fromType)) {
            activity.finish();
            return;
        }
        if (this.chatRoomData != null) {
            // Same test as isRoomOpen. An open room with roomInfo launches the group chat with its
            // id, name and slot; an open room without roomInfo does nothing; a closed room shows
            // an error.
            if (roomStatus == 0 || roomStatus == 4) {
                if (this.chatRoomData.data != null && this.chatRoomData.data.roomInfo != null) {
                    GroupChatActivity.startActivity(activity,
                            String.valueOf(this.chatRoomData.data.roomInfo.roomId),
                            this.chatRoomData.data.roomInfo.chatRoomName,
                            this.chatRoomData.data.roomInfo.slot,
                            "from_type_family_main");
                }
            } else {
                view.showError();
            }
        }
    }
}
