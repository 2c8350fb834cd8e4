package com.quavatro.cyvozo.business.room.userinfo.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.account.model.UserInOutApi;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.userinfocomponent.api.FollowsRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends panel that the room user card drops below itself: three pages (follows, fans,
 * contributors) of the card's user, each a list of nicknames loaded when its page is shown.
 */
public class FriendsDialog extends PopupWindow {
    public static final int TAB_FOLLOWS = 0;
    public static final int TAB_FANS = 1;
    public static final int TAB_CONTRIBUTORS = 2;
    private static final int PAGE_SIZE = 20;

    private final int userId;
    private final ViewPager viewPager;
    private final FriendsPagerAdapter pagerAdapter;

    public FriendsDialog(Context context, int userId) {
        super(context);
        this.userId = userId;
        viewPager = new ViewPager(context);
        pagerAdapter = new FriendsPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        setContentView(viewPager);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    public void selectTab(int tab) {
        viewPager.setCurrentItem(tab);
    }

    /** Loads the tab's list again from the server. */
    public void refreshTab(int tab) {
        pagerAdapter.loadPage(tab);
    }

    public FriendsPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public class FriendsPagerAdapter extends PagerAdapter {
        private final ListView[] pages = new ListView[3];
        private final List<ArrayAdapter<String>> adapters = new ArrayList<>();

        FriendsPagerAdapter(Context context) {
            for (int i = 0; i < pages.length; i++) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
                adapters.add(adapter);
                pages[i] = new ListView(context);
                pages[i].setAdapter(adapter);
            }
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /** Requests the first page of the tab's list and shows the nicknames it returns. */
        public void loadPage(final int tab) {
            if (tab == TAB_CONTRIBUTORS) {
                UserInOutApi.getUserStatisticContribution(userId, 0, PAGE_SIZE).subscribe(new DefaultSubscriber<HttpResponse2<GiftContributorListModel>>("FriendsDialog contributors") {
                    @Override
                    public void onNext(HttpResponse2<GiftContributorListModel> response) {
                        List<String> names = new ArrayList<>();
                        GiftContributorListModel model = response == null ? null : response.getResultEntity();
                        if (model != null && model.contributions != null) {
                            for (GiftContributorModel contributor : model.contributions) {
                                if (contributor.user != null) {
                                    names.add(contributor.user.nick);
                                }
                            }
                        }
                        show(tab, names);
                    }
                });
                return;
            }
            HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback = new HttpCallback<HttpResponse2<UserFollowingOrFanListModel>>() {
                @Override
                public void onSuccess(HttpResponse2<UserFollowingOrFanListModel> response) {
                    List<String> names = new ArrayList<>();
                    UserFollowingOrFanListModel model = response == null ? null : response.getResultEntity();
                    if (model != null && model.users != null) {
                        for (UserFollowingOrFanModel item : model.users) {
                            UserModel user = item.user;
                            if (user != null) {
                                names.add(user.nick);
                            }
                        }
                    }
                    show(tab, names);
                }

                @Override
                public void onFail(int code, String msg) {
                }
            };
            if (tab == TAB_FOLLOWS) {
                FollowsRequestParams params = new FollowsRequestParams();
                params.id = userId;
                params.start = 0;
                params.count = PAGE_SIZE;
                ServiceLocator.getInstance().getService(UserInfoService.class).getFollowings(params, callback).subscribe(new DefaultSubscriber("FriendsDialog follows"));
            } else {
                RelationApi.getFans(userId, 0, PAGE_SIZE, callback).subscribe(new DefaultSubscriber("FriendsDialog fans"));
            }
        }

        private void show(int tab, List<String> names) {
            ArrayAdapter<String> adapter = adapters.get(tab);
            adapter.clear();
            adapter.addAll(names);
        }
    }
}
