/*
 * Displays a paged banner strip whose pages show images and open a web page when tapped, with an
 * optional timed advance. onCreateView sizes the pager from the screen width and builds the
 * message handler; setBanners uses the views found there, so it must come after, and it installs a
 * new adapter on each call. startAutoScroll posts autoScrollTask, which checks the time since the
 * last switch and sends the handler MSG_SWITCH to move to the next page or MSG_KEEP_ALIVE to only
 * reschedule. onPageSelected keeps currentPosition and the indicator in step with whatever page is
 * showing.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.List;

public class BannerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Supplied by setBanners and read by the adapter and the handler.
     */
    private List<FirstChargeUserModel.Data.BannerBean> banners;
    private BannerPagerAdapter adapter;
    private ViewPager viewPager;

    //间隔时间
    private int intervalMs = 5 * 1000;
    //当前页id
    private int currentPosition = 0;
    private boolean paused = false;
    //是否自动滚动
    private boolean autoScroll = false;
    //上一次切换View的时间
    private long lastSwitchTime = 0;

    private SlidingIndicator indicator;

    private RelativeLayout indicatorContainer;

    private CycleViewPagerHandler handler;

    /**
     * MSG_SWITCH advances a page and reschedules; MSG_KEEP_ALIVE only reschedules.
     */
    private int MSG_SWITCH = 100;
    private int MSG_KEEP_ALIVE = 101;

    /**
     * Screen width less 40dp, reused to pick the image size for each page.
     */
    private float bannerWidth;
    private FrameLayout contentLayout;

    public BannerFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.charge_view_ads_cycle_viewpager_contet, parent, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // Height is 27% of the banner width; for example a 1080px screen at density 3 gives 1080 -
        // 120 = 960px wide and 259px high.
        bannerWidth = WindowUtils.getScreenWidth(getActivity()) - AndroidUnit.DP.toPx(40.0F);
        float height = 0.27f * bannerWidth;
        viewPager.getLayoutParams().height = (int) (height);


        indicator = (SlidingIndicator) view.findViewById(R.id.gallery_indicator);
        indicatorContainer = (RelativeLayout) view.findViewById(R.id.layout);

        contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
        handler = new CycleViewPagerHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SWITCH) {
                    if (banners.size() == 0) {
                        return;
                    }
                    int count = banners.size();
                    // The modulo wraps to the first page; with 3 banners at position 2, (2 + 1) %
                    // 3 = 0.
                    int newPosition = (currentPosition + 1) % banners.size();
                    if (newPosition == count) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(newPosition, true);
                    }
                    //保存切换的时间
                    lastSwitchTime = System.currentTimeMillis();
                    //先去除已有的任务，在重新启动任务
                    handler.removeCallbacks(autoScrollTask);
                    // Removing before posting keeps a single pending task, and the switch time
                    // recorded above makes its next check wait a full interval.
                    handler.postDelayed(autoScrollTask, intervalMs);
                } else if (msg.what == MSG_KEEP_ALIVE) {
                    if (banners.size() == 0) {
                        return;
                    }
                    //先去除已有的任务，在重新启动任务
                    handler.removeCallbacks(autoScrollTask);
                    // Keeps the timer chain alive without moving the pager, so the next check runs
                    // one interval later.
                    handler.postDelayed(autoScrollTask, intervalMs);
                }
            }
        };
        return view;
    }

    public void setBanners(List<FirstChargeUserModel.Data.BannerBean> banners) {
        setBanners(banners, 0);
    }

    public void setBanners(List<FirstChargeUserModel.Data.BannerBean> banners, int currentItem) {
        this.banners = banners;
        // An empty list hides the whole banner area and leaves the previous adapter in place.
        if (this.banners.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        int count = this.banners.size();
        indicator.setCount(count);
        indicator.setCurrentPosition(currentItem);
        // The indicator is hidden when there is only one banner.
        if (count <= 1) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
        }
        adapter = new BannerPagerAdapter();
        // Keeps up to 3 pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // An out-of-range starting item falls back to the first page.
        if (currentItem < 0 || currentItem >= this.banners.size()) {
            currentItem = 0;
        }
        viewPager.setCurrentItem(currentItem);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            return createPage(parent, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }

        public View createPage(ViewGroup parent, int position) {
            // Each page is inflated, given its image, and added to the pager here, which
            // destroyItem undoes by removing the same view.
            View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.charge_view_ticker_cell, parent, false);
            SimpleDraweeView photoShow = (SimpleDraweeView) pageView.findViewById(R.id.charge_ads_photo_show);
            FirstChargeUserModel.Data.BannerBean bannersBean = banners.get(position);
            if (bannersBean != null) {
                // The image is resolved at the banner width and the pager height set in
                // onCreateView.
                ImageLoader2.loadImage(photoShow, ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(bannersBean.img_url, (int)bannerWidth, parent.getLayoutParams().height), ImageRequest.CacheChoice.DEFAULT);
            }

            pageView.setOnClickListener((v)->{
                onBannerClick(bannersBean, v);
            });

            parent.addView(pageView);
            return pageView;
        }


        /**
         * A null banner ignores the tap; otherwise its link opens in the web container via DMGT.
         */
        private void onBannerClick(FirstChargeUserModel.Data.BannerBean bannersBean, View v) {
            if(bannersBean != null) {
                WebKitParam param = new WebKitParam(bannersBean.link);
                DMGT.gotoWebKit(getActivity(), param);
            }
        }
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Stops once the activity is gone or finishing. With autoScroll on, it switches only if more
     * than intervalMs - 500 ms passed since the last switch: at 5000 ms, a switch 4800 ms ago
     * triggers MSG_SWITCH while one 3000 ms ago sends MSG_KEEP_ALIVE. lastSwitchTime starts at 0,
     * so the first run always switches.
     */
    final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (autoScroll) {
                //判断时间，是否已到切换时间
                if (System.currentTimeMillis() - lastSwitchTime > (intervalMs - 500)) {
                    //启动切换任务
                    handler.sendEmptyMessage(MSG_SWITCH);
                } else {
                    //重新开始定时
                    handler.sendEmptyMessage(MSG_KEEP_ALIVE);
                }

            }
        }
    };

    /**
     * The first check runs one interval after the call; passing false posts nothing, and a pending
     * task then finds autoScroll off and ends the chain.
     */
    public void startAutoScroll(boolean scroll) {
        autoScroll = scroll;
        paused = true;
        if (autoScroll) {
            handler.postDelayed(autoScrollTask, intervalMs);

        }
    }

    /**
     * Takes effect at the next scheduling and also moves the switch threshold used by
     * autoScrollTask.
     */
    public void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updated for both swipes and timed switches, so the next automatic advance continues from
        // the visible page.
        currentPosition = position;
        indicator.setCurrentPosition(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
