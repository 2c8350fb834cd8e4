/*
 * Builds a room dialog that holds a ViewPager with one or two CrowdListView pages: an audience
 * list and, unless all-audience mode is on, a noble list. The constructor creates the list views,
 * inflates the layout and wires up the pager, its tabs and a page listener that restyles the
 * window for the noble page. Each list view calls back through CrowdDialogCallback to close the
 * dialog or retitle its tab. While attached, the dialog listens on the default EventBus for events
 * that dismiss it. Show and dismiss switch UserInfoDialogCache on and off when a room is active.
 */
package com.quavatro.cyvozo.business.room.roomcrowdmvp.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeC;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveNoble;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CrowdDialog extends InkeBaseRoomBottomOrRightDialog implements CrowdDialogCallback {

    private View rootView;
    private ViewPagerTabs tabs;

    /**
     * Pages in pager order: index 0 is always the audience list and index 1 is the noble list when
     * present. getCount, instantiateItem and the setPrimaryItem loop all read this list.
     */
    private List<CrowdListView> listViews;
    private CyvoZoBaseActivity activity;

    /**
     * Pager position selected once the pager and tabs are wired; 0 when the caller passes 0.
     */
    private int initialPage = 0;

    /**
     * The context must be an CyvoZoBaseActivity, or the cast throws. initialPage should be 1 only
     * when the noble list is added, because otherwise the pager has a single page.
     */
    public CrowdDialog(Context context, String roomId, boolean isAllAudiens, String sortKey, String sortValue, int initialPage) {
        super(context, DialogHeight.HEIGHT_72);

        // Assigned before the list views are built, because createListView passes this activity to
        // ViewFactory.
        activity = (CyvoZoBaseActivity) context;
        this.initialPage = initialPage;

        //观众
        listViews = new ArrayList<>();
        // isAllAudiens reaches the audience list as its record-mode flag. The noble list below
        // always gets false, so it pages normally instead of loading a single record page.
        listViews.add(createListView(roomId, isAllAudiens, sortKey, sortValue, false));
        //贵族
        if (!isAllAudiens) {
            listViews.add(createListView(roomId, false, sortKey, sortValue, true));
        }

        super.setOwnerActivity(activity);
        // The layout must be in place before initViews, whose findViewById calls look up views in
        // it.
        setContentView(R.layout.dialog_room_crowd);

        // listViews is already filled here, so the adapter's getCount sees its final size.
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.root);

        ViewPager pagerList = (ViewPager) findViewById(R.id.pager_list);
        pagerList.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return listViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same CrowdListView instance is added back on every instantiate, and
                // destroyItem only detaches it, so a list keeps its loaded data when the user
                // pages away.
                CrowdListView listView = listViews.get(position);
                container.addView(listView);
                return listView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);

                // Every list is asked to load, not only the primary one. getFirstPageOnPageSelect
                // loads each list only once, so both tabs fetch their first page on the first call
                // and later calls do nothing.
                for (CrowdListView listView : listViews) {
                    listView.getFirstPageOnPageSelect();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 gets the noble label; setTabTitle later replaces both
                // labels with counts.
                return position == 0 ? "观众" : "贵族";
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });
        pagerList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageChoose) {
                // Page 1 is the noble list. Each time it is selected, a tracking event is recorded
                // and the tab colour, underline and window background switch to the noble style.
                // Any other page restores the default style.
                if (pageChoose == 1) {
                    trackNobleShow();
                    tabs.getTabView(1).setTextColor(Color.parseColor("#FFFFFF"));
                    tabs.setUnderlineColor(Color.parseColor("#C99348"));
                    getWindow().setBackgroundDrawableResource(R.drawable.room_crowd_noble_corners_bg);

                } else {
                    tabs.getTabView(1).setTextColor(Color.parseColor("#999999"));
                    tabs.setUnderlineColor(Color.parseColor("#00D8C9"));

                    getWindow().setBackgroundDrawableResource(R.drawable.shape_inke_bottom_right_dialog_bg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // tabs is assigned after the page listener is registered but before setCurrentItem, the
        // first call here that can change the page.
        tabs = (ViewPagerTabs) findViewById(R.id.pager_tabs);
        tabs.setViewPager(pagerList);

        // Comes last, so that if this change reaches onPageSelected, tabs is already set.
        pagerList.setCurrentItem(initialPage);
    }

    /**
     * The first flag becomes the list's isAllAudience setting, and isNoble picks the noble
     * loaders. The dialog registers itself as the callback so the list can close it or retitle its
     * tab.
     */
    private CrowdListView createListView(String roomId, boolean first, String sortKey, String sortValue, boolean isNoble) {
        ViewParam param = new ViewParam();
        CrowdListView listView = (CrowdListView) ViewFactory.createView(activity, CrowdListView.class, param);
        listView.setParams(roomId, first, sortKey, sortValue, isNoble);
        listView.setCrowdDialogCallback(this);
        return listView;
    }

    /**
     * Only reaches list views that already exist, which is all of them once the constructor has
     * returned.
     */
    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener) {

        for (CrowdListView listView : listViews) {
            listView.setPrivateChatListener(privateChatListener);
        }
    }

    /**
     * Delivered on the main thread while the dialog is registered; any event of this type closes
     * the dialog.
     */
    public void onEventMainThread(ReservedTypeC event) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // The isRegistered checks keep a repeated attach from registering twice and a detach from
        // unregistering an object that is not held.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();
        // The cache is enabled only while the dialog is showing and the user is in a room; dismiss
        // switches it back off under the same room check.
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onClose() {
        // Goes through the overridden dismiss, so the cache toggle also runs when a list closes
        // the dialog.
        dismiss();
    }

    public void onTitleChanged(String title) {

    }

    public void onBlockListChanged(Set<String> blockList) {
    }

    @Override
    public void setTabTitle(String title, int position) {
        // The tab may be absent, for example position 1 when only the audience page exists, so a
        // null tab is skipped.
        TextView tab = tabs.getTabView(position);
        if (tab != null) {
            tab.setText(title);
        }
    }

    private void trackNobleShow() {
        TrackLiveNoble trackBegin = new TrackLiveNoble();
        // Reads the room and creator ids from RoomManager at selection time, so the event always
        // names the current room.
        trackBegin.live_id = RoomManager.ins().roomId;
        trackBegin.live_uid = RoomManager.ins().getCurrentCreatorId() + "";
        RoomTracker.track(trackBegin);
    }

    public void onEventMainThread(IntHolder intHolder) {
        // Only values 1 and 3 close the dialog; any other value is ignored.
        if (intHolder.value == 1 || intHolder.value == 3) {
            dismiss();
        }
    }
}
