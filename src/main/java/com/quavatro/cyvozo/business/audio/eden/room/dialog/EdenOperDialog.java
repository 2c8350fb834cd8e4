/*
 * Builds a bottom dialog with two user tabs (users who can be invited and users who invited me)
 * and a horizontal room list, all filled from one network request that show() starts. setLiveModel
 * must run before show(). Without a model, its id or its room, requestDialogInfo returns without
 * requesting, and the same model is passed to all three adapters. The response callback fills the
 * three backing lists, then the cost and room-used tips, then selects the first tab and applies
 * tab visibility. The tab listener, showDefaultTab and the update methods share the list fields
 * and the single empty-user layout, switching which list or empty view is visible.
 */
package com.quavatro.cyvozo.business.audio.eden.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.eden.room.Net.EdenNetManager;
import com.quavatro.cyvozo.business.audio.eden.room.adapter.EdenGuestListAdapter;
import com.quavatro.cyvozo.business.audio.eden.room.adapter.EdenInviteMeListAdapter;
import com.quavatro.cyvozo.business.audio.eden.room.adapter.EdenRoomListAdapter;
import com.quavatro.cyvozo.business.audio.eden.room.adapter.SpacingItemDecoration;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenListDialogModel;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.inke.base.track.util.CollectionUtils;
import com.quavatro.inke.base.track.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description:  邀约用户 dialog
 */
public class EdenOperDialog extends CommonDialog implements View.OnClickListener {
    private static final String TAG = "EdenOperDialog";

    private Context context;


    private View rootView;

    private TabLayout tabLayout;       //tab 栏
    private RecyclerView guestListView;        // 可邀约列表
    private EdenGuestListAdapter guestListAdapter;

    private RecyclerView inviteMeListView;     // 被邀约列表
    private EdenInviteMeListAdapter inviteMeListAdapter;

    private RecyclerView edenRoomListView;     // 伊甸园房间列表
    private EdenRoomListAdapter roomListAdapter;

    private TextView tipWillCostDiamond;       // 开通伊甸园 消耗钻石提示框
    private TextView tipEdenRoomUsed;          // 伊甸园房间使用情况(已用/上限) 提示框

    private FrameLayout edenRoomItem;        // 伊甸园房间的空布局
    private LinearLayout emptyUserItem;        // 邀约和被邀约 的空布局

    private SimpleDraweeView emptyUserPortrait;    // 空用户 头像

    /**
     * Field initializers run after the CommonDialog constructor, so getContext() already works
     * here. The order of the titles fixes tab positions 0 and 1, which the tab listener and
     * showDefaultTab switch on.
     */
    private List<String> tabTitles = new ArrayList<String>(Arrays.asList(
            getContext().getString(R.string.str_eden_can_invite_user), getContext().getString(R.string.str_eden_be_invited)));

    /**
     * These lists are cleared and refilled in place by the update methods. The show*Tab methods
     * test them for emptiness to pick between a list and its empty layout.
     */
    private List<EdenListDialogModel.UserItemData> guestListData = new ArrayList<>();
    private List<EdenListDialogModel.UserItemData> inviteMeListData = new ArrayList<>();
    private List<EdenListDialogModel.RoomListData> roomListData = new ArrayList<>();

    private LiveModel liveModel;               // 房间所需参数

    private String ruleAddress;                // 伊甸园 规则 H5 链接（注：这个地址是接口返回的）

    /**
     * Overwritten by honey_max_count on each successful response; it is the second number in the
     * room-used tip.
     */
    private int honeyMaxCount = 8;             // 最多可开通伊甸园数量
    /**
     * Read once at construction; it gates the logs of the rule link and of the raw response body.
     */
    private boolean logEnabled = ServiceLocator.getInstance().isDebug();


    public EdenOperDialog(Context context) {
        super(context, R.style.audio_bottom_dialog);
        this.context = context;
        // initViews must come first because the next three calls use the views it finds. The
        // listener is added before the tabs, so the selection TabLayout makes when the first tab
        // is added reaches showGuestTab. With no guest data yet, that shows the empty-user layout.
        initViews();
        initTabListener();
        initTabs();                            //设置 tab 布局（可邀约 被邀约）
        initRecyclerViews();
    }


    /**
     * Stores the model whose live id and room id requestDialogInfo sends, and hands it to each
     * adapter. Call it before show(), otherwise no data is requested.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;

        if (guestListAdapter != null) {
            guestListAdapter.setLiveModel(liveModel);
        }

        if (inviteMeListAdapter != null) {
            inviteMeListAdapter.setLiveModel(liveModel);
        }

        if (roomListAdapter != null) {
            roomListAdapter.setLiveModel(liveModel);
        }
    }


    private void initViews() {
        // Inflated with no parent, the view has no layout params until setContentView attaches it,
        // so that call must precede the size lines below.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_eden_oper_dialog, null, false);
        setContentView(rootView);

        rootView.getLayoutParams().width = ScreenLayoutUtil.getAdaptedWidth();
        rootView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 439);

        tabLayout = findViewById(R.id.layout_invite_tab);
        inviteMeListView = findViewById(R.id.list_invite_me_user);
        guestListView = findViewById(R.id.list_guest_user);
        edenRoomListView = findViewById(R.id.list_eden_room);
        findViewById(R.id.icon_rule).setOnClickListener(this);
        tipWillCostDiamond = findViewById(R.id.tip_will_cost_diamond);
        tipEdenRoomUsed = findViewById(R.id.tip_eden_room_used);
        edenRoomItem = findViewById(R.id.eden_room_item);
        emptyUserItem = findViewById(R.id.eden_empty_user_item);

        // Both user tabs share the empty-user layout, so its portrait is loaded once here with a
        // default head image.
        emptyUserPortrait = emptyUserItem.findViewById(R.id.empty_user_portrait);
        ImageLoader2.loadResource(emptyUserPortrait, R.drawable.default_head2);
    }

    private void initTabs() {
        for (String title : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }
    }

    private void initRecyclerViews() {
        // Each list gets its own layout manager because RecyclerView rejects a layout manager
        // already attached to another one. The room list uses wider item spacing than the two user
        // lists.
        LinearLayoutManager guestLayoutManager = new SafeLinearLayoutManager(context);
        LinearLayoutManager roomLayoutManager = new SafeLinearLayoutManager(context);
        LinearLayoutManager inviteMeLayoutManager = new SafeLinearLayoutManager(context);

        guestLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        inviteMeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        guestListAdapter = new EdenGuestListAdapter(context);
        inviteMeListAdapter = new EdenInviteMeListAdapter(context);
        roomListAdapter = new EdenRoomListAdapter(context);

        inviteMeListView.setLayoutManager(inviteMeLayoutManager);
        inviteMeListView.setAdapter(inviteMeListAdapter);
        inviteMeListView.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(context, 2)));
        guestListView.setLayoutManager(guestLayoutManager);
        guestListView.setAdapter(guestListAdapter);
        guestListView.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(context, 2)));

        edenRoomListView.setLayoutManager(roomLayoutManager);
        edenRoomListView.setAdapter(roomListAdapter);
        edenRoomListView.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(context, 5)));
    }


    private void initTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabItem) {
                // Positions follow tabTitles. Reselecting a tab runs the empty onTabReselected,
                // which is why the response handler also calls showDefaultTab.
                if (tabItem.getPosition() == 0) {
                    // 可邀约
                    showGuestTab();
                } else if (tabItem.getPosition() == 1) {
                    // 被邀约
                    showInviteMeTab();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initWindow(Context context) {
        // Anchors the dialog at the bottom with no background dimming and closes it on outside
        // touches. The owning activity is recorded only when the context is an Activity.
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.0f);
        }
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void dismiss() {
        // The room adapter's timer is cancelled on each dismiss so it stops with the dialog.
        if (roomListAdapter != null) {
            roomListAdapter.cancelTimer();
        }

        super.dismiss();
    }

    @Override
    public void show() {
        // 请求数据
        requestDialogInfo();

        // The request is asynchronous, so the dialog appears first with whatever the lists already
        // held and is refreshed when the response arrives. If the live model is invalid, nothing
        // is requested and the earlier content stays.
        super.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.icon_rule) {
            if (logEnabled) {
                ClubLogger.log(TAG, "show H5" + ruleAddress);
            }
            // ruleAddress is set only from a response, so before the first successful one, or when
            // the server sends an empty link, tapping the rule icon opens nothing.
            if (!TextUtils.isEmpty(ruleAddress)) {
                WebKitDialogParam dialogParam = new WebKitDialogParam(ruleAddress);
                DMGT.showWebDialog(context, dialogParam);
            }
        }
    }

    /**
     * 处理返回的数据
     *
     * @param data
     */
    private void handleDialogData(EdenListDialogModel.EdenListDialogData data) {
        // Each list is replaced only when its response field is non-null. An absent field keeps
        // the previous items, while an empty list clears them.
        if (data == null) {
            return;
        }

        // 可邀约用户
        if (data.guest_list != null) {
            // 有数据
            updateGuestList(data.guest_list);
        }

        // 伊甸园房间列表
        if (data.honey_room_list != null) {
            // updateRoomList redraws the room-used tip with the current honeyMaxCount.
            // handleDialogDetail runs afterwards and redraws it with the new limit.
            updateRoomList(data.honey_room_list);

        }
        // 被邀约用户
        if (data.invite_me_list != null) {
            // Passing true skips the tab refresh inside updateInviteMeList, because
            // handleDialogResponse calls showDefaultTab once all data is set.
            updateInviteMeList(data.invite_me_list, true);
        }
    }


    /****
     * 处理dialog详细信息
     */
    private void handleDialogDetail(EdenListDialogModel.EdenListDialogData data) {
        // Both early returns happen before ruleAddress and honeyMaxCount are assigned, so those
        // keep their earlier values.
        if (tipWillCostDiamond == null || tipEdenRoomUsed == null) {
            ClubLogger.log(TAG, "mTipCostDiamond or mTipEdenRoomUsed is null");
            return;
        }
        if (data == null) {
            ClubLogger.log(TAG, "handelDialogDetailAndShow model is null");
            return;
        }
        // 规则链接
        ruleAddress = data.rule_address;
        // 伊甸园房间数量上限
        honeyMaxCount = data.honey_max_count;
        // 费用提示
        updateCostTip(data);
        // 蜜房数量提示
        updateRoomUsedTip();
        // 邀约费用
        if (guestListAdapter != null) {
            guestListAdapter.setInviteCost(data.pre_cost);
        }
    }

    private void updateCostTip(EdenListDialogModel.EdenListDialogData data) {
        if (data == null) {
            return;
        }

        // Spans are set at fixed character positions in the formatted template. The price colour
        // starts at index 20 and runs for the length of price_content; indices 0 to 11 and the
        // last character take the tip colour; indices 11 to 20 are drawn as the diamond drawable.
        // setSpan throws when an end passes the text length, and price_content must be non-null
        // for length(). For a 3-character price, the price span covers 20 to 23.
        String costTip = String.format(context.getString(R.string.str_eden_dialog_diamond_cost_tip),
                data.price_content);
        SpannableString ss = new SpannableString(costTip);

        ForegroundColorSpan fColorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_eden_cost_diamond_tip));
        ForegroundColorSpan fColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_eden_cost_diamond_tip));
        ForegroundColorSpan fColorSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_eden_cost_diamond));
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.icon_eden_diamond);

        ss.setSpan(fColorSpan3, 20, 20 + data.price_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fColorSpan1, 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fColorSpan2, costTip.length() - 1, costTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(imageSpan, 11, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipWillCostDiamond.setText(ss);
    }

    private void updateRoomUsedTip() {
        // The first number is roomListData's current size and the second is honeyMaxCount, so 3
        // rooms and a limit of 8 put 3 and 8 into the template. Characters 0 to 4 take one colour
        // and the rest of the text takes another.
        String usedTip = String.format(context.getString(R.string.str_eden_dialog_room_used_tip),
                roomListData.size(), honeyMaxCount);
        SpannableString ss = new SpannableString(usedTip);
        ForegroundColorSpan fColorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_eden_room_used_tip));
        ForegroundColorSpan fColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_eden_room_used));
        ss.setSpan(fColorSpan2, 4, usedTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fColorSpan1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipEdenRoomUsed.setText(ss);
    }

    /****
     * //默认显示tab  可邀约 或  被邀约
     */
    private void showDefaultTab() {
        // Any position other than 1 falls back to the can-invite tab, including -1 when no tab is
        // selected.
        if (inviteMeListView == null
                || guestListView == null
                || emptyUserItem == null) {
            ClubLogger.log(TAG, "showDefaultTabInfo view is null");
            return;
        }
        if (tabLayout == null) {
            ClubLogger.log(TAG, "showDefaultTabInfo view is null");
            return;
        }
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                showGuestTab();
                break;
            case 1:
                showInviteMeTab();
                break;
            default:
                showGuestTab();
                break;
        }
    }

    /****
     * 展示 可邀约tab
     */
    private void showGuestTab() {
        // Both user tabs share emptyUserItem, so each show method first hides the other tab's
        // list. It then shows either its own list or the empty layout, not both.
        inviteMeListView.setVisibility(View.GONE);
        if (CollectionUtils.isEmpty(guestListData)) {
            guestListView.setVisibility(View.GONE);
            emptyUserItem.setVisibility(View.VISIBLE);
        } else {
            emptyUserItem.setVisibility(View.GONE);
            guestListView.setVisibility(View.VISIBLE);
        }
    }

    /****
     * 展示可 被邀约tab
     */
    private void showInviteMeTab() {
        guestListView.setVisibility(View.GONE);
        if (CollectionUtils.isEmpty(inviteMeListData)) {
            inviteMeListView.setVisibility(View.GONE);
            emptyUserItem.setVisibility(View.VISIBLE);
        } else {
            emptyUserItem.setVisibility(View.GONE);
            inviteMeListView.setVisibility(View.VISIBLE);
        }
    }

    /****
     * 展示房间tab
     */
    private void showRoomTab() {
        // 空列表
        if (CollectionUtils.isEmpty(roomListData)) {
            // The room area does not depend on the selected tab; it only switches between the list
            // and the empty room layout according to roomListData.
            edenRoomListView.setVisibility(View.GONE);
            edenRoomItem.setVisibility(View.VISIBLE);
        } else {
            edenRoomItem.setVisibility(View.GONE);
            edenRoomListView.setVisibility(View.VISIBLE);
        }
    }

    private void updateGuestList(List<EdenListDialogModel.UserItemData> data) {
        if (guestListData == null || guestListAdapter == null) {
            ClubLogger.log(TAG, "mGuestListData or mGuestListAdapter is null");
            return;
        }

        // The field list is cleared and refilled rather than replaced. data must be non-null
        // because addAll throws on null; handleDialogData checks this before calling.
        guestListData.clear();
        guestListData.addAll(data);

        guestListAdapter.setData(guestListData);
        guestListAdapter.notifyDataSetChanged();
    }

    /**
     * Public entry point for refreshing rooms outside the response path. Besides the list, it
     * updates the room area visibility and the used/limit tip. data must be non-null for addAll.
     */
    public void updateRoomList(List<EdenListDialogModel.RoomListData> data) {
        if (roomListData == null
                || edenRoomListView == null
                || edenRoomItem == null) {
            ClubLogger.log(TAG, "mGuestListData or mGuestListAdapter or mEmptyRoomItem is null");

            return;
        }

        roomListData.clear();
        roomListData.addAll(data);

        roomListAdapter.setData(roomListData);
        roomListAdapter.notifyDataSetChanged();

        showRoomTab();
        // 更新房间使用数量
        updateRoomUsedTip();
    }

    /**
     * When immediatelyShow is false, tab visibility is reapplied through showDefaultTab, so the
     * invite-me tab switches between list and empty layout if emptiness changed. When it is true,
     * visibility is left to the caller. data must be non-null.
     */
    public void updateInviteMeList(List<EdenListDialogModel.UserItemData> data, boolean immediatelyShow) {
        if (inviteMeListData == null || inviteMeListAdapter == null) {
            ClubLogger.log(TAG, "mInviteMeListData or mInviteMeListAdapter is null");
            return;
        }

        inviteMeListData.clear();
        inviteMeListData.addAll(data);

        inviteMeListAdapter.setData(inviteMeListData);
        inviteMeListAdapter.notifyDataSetChanged();

        if (!immediatelyShow) {
            showDefaultTab();
        }
    }

    //默认选中第一个tab
    private void selectFirstTab() {
        if (tabLayout == null) {
            return;
        }
        // Selecting tab 0 fires onTabSelected only if another tab was current. If tab 0 was
        // already selected, this counts as a reselect, which does nothing, so the caller follows
        // with showDefaultTab.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
    }

    /****
     * 获取伊甸园弹框数据
     */
    private void requestDialogInfo() {
        // Without liveModel.id or liveModel.room the request is skipped and only a log line is
        // written.
        if (liveModel == null
                || StringUtils.isEmpty(liveModel.id)
                || liveModel.room == null) {
            ClubLogger.log(TAG, "getEdenListDialogInfo mLiveModel is null");
            return;
        }

        // 获取邀约房间内伊甸园相关信息
        EdenNetManager.getListDialogInfo(liveModel.id, liveModel.room.id, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse hr) {
                // Assumes EdenNetManager delivers an HttpResponse2 of EdenListDialogModel.
                // Any other type fails this cast.
                handleDialogResponse((HttpResponse2<EdenListDialogModel>) hr);
            }

            @Override
            public void onFail(int i, String s) {
                // The failure message is shown as a toast; the lists and tips keep their earlier
                // content.
                ToastUtils.show(s);
            }

            private void handleDialogResponse(HttpResponse2<EdenListDialogModel> response) {
                // A missing response, entity or data ends handling with a log line, leaving both
                // the lists and the tips unchanged.
                if (response == null || response.getResultEntity() == null || response.getResultEntity().data == null) {
                    ClubLogger.log(TAG, "rsp data is null");
                    return;
                }

                if (logEnabled) {
                    ClubLogger.log(TAG, "rsp :" + response.getResponseString());
                }

                // Order matters here. Lists are filled before the detail so the room-used tip
                // counts the new rooms, and the first tab is selected before showDefaultTab
                // applies visibility from the fresh data.
                EdenListDialogModel.EdenListDialogData data = response.getResultEntity().data;

                // 处理列表数据
                handleDialogData(data);
                // 详细信息
                handleDialogDetail(data);
                // 默认选中第一个tab
                selectFirstTab();
                // 默认显示tab  可邀约 或  被邀约
                showDefaultTab();
            }
        }).subscribe(new DefaultSubscriber(TAG + " getEdenListDialogInfo in error"));
    }


    /**
     * Reapplies the width from ScreenLayoutUtil and the fixed dp height used in initViews, then
     * requests a new layout. It does nothing before the root view has layout params.
     */
    public void refreshLayoutSize(Configuration newConfig) {
        if (rootView == null || rootView.getLayoutParams() == null) {
            return;
        }
        rootView.getLayoutParams().width = ScreenLayoutUtil.getAdaptedWidth();
        rootView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 439);
        rootView.requestLayout();
    }
}
