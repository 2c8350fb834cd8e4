/*
 * Bottom tab button with an icon, an optional one-shot SVGA animation, a text label, a badge and a
 * count label, whose extra behaviour depends on the position attribute read from XML. Position 2
 * keeps the count label in step with the server: it requests the count on the first attach after
 * inflation, after login and every 30 seconds, and each result travels as a FollowState EventBus
 * event back to onEventMainThread. Position 3 fetches upgrade info on attach and after login,
 * briefly swaps in a remote icon and text, then restores them five seconds later. EventBus, the
 * login listener and the refresh timer are tied to attach and detach.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.BadgeView;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.follow.request.DynamicNetManager;
import com.quavatro.cyvozo.business.follow.state.FollowState;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUpdateNum;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUpgradeInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TabButton extends RelativeLayout {
    private SimpleDraweeView iconView;
    private SVGAImageView svgaView;
    private TextView tabText;
    private BadgeView badgeView;
    private TextView dynamicNumView;

    /** 保存原始的图标，用于恢复 */
    private Drawable originalIcon;
    /** 保存原始的文字，用于恢复 */
    private String originalText;
    /** 是否正在显示版本更新 */
    private boolean upgradeShowing;
    /** 恢复图标的 Runnable */
    private Runnable restoreRunnable;

    /**
     * Tab slot read from the position attribute, default 0; only 2 and 3 switch on the count and
     * upgrade behaviours.
     */
    private int position;
    /** 定时刷新的Subscription */
    private Subscription refreshSubscription;
    /** 刷新间隔：30秒 */
    private static final int REFRESH_INTERVAL_MS = 30 * 1000;

    /**
     * Set by showIconOnly so that a late parse completion or the end of a running animation does
     * not bring the SVGA back over the static icon; loadSvga clears it again.
     */
    private boolean svgaStopped = false;
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onPause() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        // Fires after the single loop set in playSvgaEntity ends and swaps back to normalIcon,
        // unless showIconOnly has already forced the static icon back.
        @Override
        public void onFinished() {
            if(!svgaStopped){
                iconView.setImageDrawable(normalIcon);
                svgaView.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onRepeat() {
        }
    };

    /**
     * Icon shown once an SVGA animation finishes. It is kept apart from originalIcon, which the
     * upgrade restore uses, and is replaced on every loadSvga call.
     */
    private Drawable normalIcon;
    /**
     * Parsed animations keyed by asset name. The weak references let the entities be reclaimed, in
     * which case loadSvga parses the asset again.
     */
    private HashMap<String, WeakReference<SVGAVideoEntity>> svgaCache = new HashMap<>();

    /**
     * Only the attribute constructors inflate the layout and read the attributes, so after this
     * one every view field is still null and position is 0.
     */
    public TabButton(Context context) {
        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs);
    }

    /**
     * Inflates the layout into this view, reads icon, position and text from the tab_button
     * attributes, and recycles the TypedArray once all three have been read.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.main_tab_bar, this);
        this.iconView = v.findViewById(R.id.main_tab_bar_icon);
        this.svgaView = v.findViewById(R.id.main_tab_bar_svga);
        this.tabText = v.findViewById(R.id.main_tab_bar_tv);

        /** 获得这个控件对应的属性 */
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.tab_button);
        /** 获取属性值 */
        Drawable iconDrawable = a.getDrawable(R.styleable.tab_button_drawableTop);
        this.iconView.setImageDrawable(iconDrawable);
        // 保存原始图标，用于版本更新时恢复
        this.originalIcon = iconDrawable;
        // The same drawable starts out as both the upgrade-restore icon and the post-animation
        // icon.
        this.normalIcon = iconDrawable;
        this.position = a.getInt(R.styleable.tab_button_position, 0);

        // 保存原始文字，用于版本更新时恢复
        this.originalText = a.getString(R.styleable.tab_button_text);

        this.tabText.setText(originalText);

        a.recycle();

        this.badgeView = v.findViewById(R.id.main_tab_bar_badge);
        // The badge starts hidden; showBadge or setBadgeVisible reveals it later.
        this.badgeView.hide();

        dynamicNumView = findViewById(R.id.tv_update_num);

        // Setting both preference flags to true on every inflation of the position 2 tab lets
        // getDynamicNum send one request on the next attach. getDynamicNum clears the first flag,
        // so later re-attaches of the same view skip that request until the tab is inflated again.
        if (position == 2) {
            PreferenceManager.getInstance().putBoolean("has_follow_main_host_request", true);
            PreferenceManager.getInstance().putBoolean("has_follow_follow_tab_request", true);
            PreferenceManager.getInstance().commit();
        }
    }

    public ImageView getMainTabBarIcon() {
        return this.iconView;
    }

    public TextView getMainTabBarTv() {
        return this.tabText;
    }


    /**
     * Plays the named asset once, then falls back to normalDrawable. A cached entity plays at
     * once. Otherwise the asset is parsed asynchronously, cached, and played only if showIconOnly
     * has not been called in the meantime. A parse error does nothing, so whatever is showing
     * stays.
     */
    public void loadSvga(final String name, final Drawable normalDrawable) {
        svgaView.clearAnimation();
        // svgaStopped is reset here so this new animation may run and finish normally.
        normalIcon = normalDrawable;
        svgaStopped = false;
        WeakReference<SVGAVideoEntity> sv = svgaCache.get(name);
        if (sv != null && sv.get() != null) {
            playSvgaEntity(sv.get());
        } else {

            SVGAParser parser = new SVGAParser(getContext());
            parser.decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    svgaCache.put(name, new WeakReference<>(svgaVideoEntity));
                    if (!svgaStopped) {
                        playSvgaEntity(svgaVideoEntity);
                    }
                }

                @Override
                public void onError() {
                }
            });

        }

    }


    /**
     * Forces the static icon back by hiding and clearing the animation view, and sets svgaStopped
     * so pending parse completions and finish callbacks leave the icon alone.
     */
    public void showIconOnly(){
        svgaStopped = true;
        iconView.setVisibility(VISIBLE);
        svgaView.clearAnimation();
        svgaView.setImageDrawable(null);
        svgaView.setVisibility(GONE);
    }

    /**
     * Plays exactly one loop. The static icon is made INVISIBLE rather than GONE so it keeps its
     * space in the layout, and the callback brings it back when the loop ends.
     */
    private void playSvgaEntity(SVGAVideoEntity svgaVideoEntity) {
        svgaView.setCallback(svgaCallback);
        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
        svgaView.setImageDrawable(drawable);
        svgaView.setLoops(1);
        svgaView.startAnimation();
        svgaView.setVisibility(VISIBLE);
        iconView.setVisibility(INVISIBLE);
    }


    /**
     * 设置红点显示
     */
    public void setBadgeVisible(boolean isVisible) {
        if (isVisible) {
            showBadge();
        } else {
            hideBadge();
        }
    }

    /**
     * The isRegistered check prevents a second EventBus registration. The count request and the
     * timer return at once unless position is 2, and the upgrade check returns at once unless
     * position is 3.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(loginListener);
        getDynamicNum();
        // 检查版本更新
        getUpgradeIcon();
        // 启动定时刷新
        startRefreshTimer();
    }

    /**
     * Undoes each registration made on attach, stops the timer and removes the latest pending
     * upgrade-restore task, so the detached view gets no further events or login callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(loginListener);
        // 停止定时刷新
        stopRefreshTimer();
        // 清理恢复图标的延时任务
        removeCallbacks(restoreRunnable);
    }

    /**
     * 隐藏未读标记
     */
    public void hideBadge() {
        // Does nothing when the badge is absent or not currently shown; showBadge likewise skips a
        // badge that is already shown.
        if (badgeView != null && badgeView.isShown()) {
            badgeView.hide();
        }
    }

    /**
     * 显示未读标记
     */
    public void showBadge() {
        if (badgeView != null && !isBadgeShown()) {
            badgeView.show();
        }
    }

    public boolean isBadgeShown() {
        return badgeView != null && badgeView.isShown();
    }

    /**
     * EventBus delivers this on the main thread for every FollowState post from any source, but
     * only the position 2 tab acts on it. An enabled event whose count equals the number already
     * shown is skipped. Otherwise a positive enabled count shows the label, a disabled or zero
     * count hides it, and the controller's loading flag follows the label.
     */
    public void onEventMainThread(FollowState event) {
        if (event != null) {
            if (position != 2) {
                return;
            }
            if (event.enabled && dynamicNumView.getVisibility() == View.VISIBLE) {
                int tvNum = getTvDynamicNum();
                if (tvNum == event.count) {
                    return;
                }
            }
            DynamicPageController dynamicPageController = ServiceLocator.getInstance().getService(DynamicPageController.class);
            if (event.enabled && event.count > 0) {
                dynamicNumView.setVisibility(VISIBLE);
                // The background switches above 10, and the margin switches at 10 and at 100.
                // Count 5 gets the single background and -10dp, count 10 gets the single
                // background and -14dp, and count 150 gets the wider background and -20dp.
                dynamicNumView.setBackgroundResource(event.count > 10 ? R.drawable.simple_num_tip_bg : R.drawable.simple_single_num_tip_bg);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) dynamicNumView.getLayoutParams();
                int left = -10;
                if (event.count < 10) {
                    left = -10;
                } else if (event.count <= 99) {
                    left = -14;
                } else {
                    left = -20;
                }
                marginLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), left);
                dynamicNumView.setText(dynamicPageController.getTextByType(event.count));
                // The raw count is kept in the tag so getTvDynamicNum can read the number back
                // without parsing the label text.
                dynamicNumView.setTag(event.count);
                dynamicPageController.setLoading(true);
            } else {
                dynamicNumView.setVisibility(GONE);
                dynamicPageController.setLoading(false);
            }
        }
    }

    /**
     * Returns the count stored in the tag, or -1 when the label is hidden, has no tag, or holds
     * zero or less.
     */
    public int getTvDynamicNum() {
        int none = -1;
        if (dynamicNumView.getVisibility() != VISIBLE) {
            return none;
        }
        if (dynamicNumView.getTag() == null) {
            return none;
        }
        int num = (int) dynamicNumView.getTag();
        if (num <= 0) {
            return none;
        }
        return num;
    }

    /**
     * Login refreshes the count for position 2 or the upgrade info for position 3. Logout on
     * position 2 posts a disabled FollowState, which this view's own handler turns into a hidden
     * label.
     */
    private LoginListener2 loginListener = new LoginListener2() {
        @Override
        public void afterLogin() {
            if (position == 2) {
                requestDynamicNumFromServer();
            }
            if (position == 3) {
                requestUpgradeInfo();
            }
        }

        @Override
        public void afterLogout() {
            if (position == 2) {
                EventBus.getDefault().post(new FollowState(false, 0));
            }
        }
    };
    /**
     * Run by the 30-second timer on the computation scheduler. It only starts a request; the
     * result reaches the view as an EventBus event delivered on the main thread.
     */
    private Runnable refreshRunnable = () -> requestDynamicNumFromServer();

    /**
     * 设置底部图标
     *
     * @param drawable 图标 Drawable，如果为 null 则不做任何操作
     */
    public void setTabBarIcon(Drawable drawable) {
        if (drawable == null){
            return;
        }
        // Any SVGA is stopped first. The new drawable becomes the restore target, but while an
        // upgrade icon is showing it stays hidden until restoreIcon puts it back. normalIcon is
        // not changed here.
        showIconOnly();
        this.originalIcon = drawable;
        if (!upgradeShowing && iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置底部文字颜色（使用 ColorStateList）
     *
     * @param colorStateList 文字颜色状态列表，如果为 null 则不做任何操作
     */
    public void setTabTextColor(ColorStateList colorStateList) {
        if (tabText != null && colorStateList != null) {
            tabText.setTextColor(colorStateList);
        }
    }

    /**
     * Also updates the restore text, so an upgrade swap ends on this text; the label itself
     * changes at once, even during an upgrade.
     */
    public void setTabText(String text) {
        this.originalText = text;
        if (tabText != null) {
            tabText.setText(text);
        }
    }

    /**
     * 设置底部文字颜色（使用单一颜色值）
     *
     * @param color 文字颜色值
     */
    public void setTabTextColor(int color) {
        if (tabText != null) {
            tabText.setTextColor(color);
        }
    }

    /**
     * Reads the flag with default true, so a missing preference also counts as the first time.
     * Clearing and committing the flag before the request makes later calls return early.
     */
    public void getDynamicNum() {
        if (position == 2) {
            boolean isFirstInstall = PreferenceManager.getInstance().getBoolean("has_follow_main_host_request", true);
            if (!isFirstInstall) {
                return;
            }
            PreferenceManager.getInstance().putBoolean("has_follow_main_host_request", false);
            PreferenceManager.getInstance().commit();
            requestDynamicNumFromServer();
        }
    }

    /**
     * 获取版本更新信息
     */
    private void getUpgradeIcon() {
        if (position == 3) {
            requestUpgradeInfo();
        } else {
            return;
        }
    }

    /**
     * Fetches the update count and turns the outcome into a FollowState post. A positive number
     * posts enabled with that count, and a zero or negative number or onFail posts disabled with
     * 0. An unsuccessful response, or one without an entity, posts nothing and leaves the label as
     * it was.
     */
    private void requestDynamicNumFromServer() {
        IKLog.info("requestDynamicNumFromServer", "requestDynamicNumFromServer");
        DynamicNetManager.fetchUpdateNum(new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                handleUpdateNum((HttpResponse2<DynamicUpdateNum>) response);
            }
            public void handleUpdateNum(HttpResponse2<DynamicUpdateNum> resp) {
                if (resp != null && resp.isSuccess() && resp.getResultEntity() != null) {
                    DynamicUpdateNum dynamicUpdateNum = resp.getResultEntity();
                    if (dynamicUpdateNum.num > 0) {
                        EventBus.getDefault().post(new FollowState(true, dynamicUpdateNum.num));
                    } else {
                        EventBus.getDefault().post(new FollowState(false, 0));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                EventBus.getDefault().post(new FollowState(false, 0));
            }
        }).subscribe(new DefaultSubscriber("TabButton"));
    }

    /**
     * 请求版本更新信息
     */
    private void requestUpgradeInfo() {
        // Results are observed on the main thread because the handler below changes the icon, the
        // text and the animation directly.
        DynamicNetManager.fetchUpgradeInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("UserLowLevelRemindView -> levelReceiveError") {


                    @Override
                    public void onNext(Object response) {
                        handleUpgradeResponse((HttpResponse2<DynamicUpgradeInfo>) response);
                    }

                    public void handleUpgradeResponse(HttpResponse2<DynamicUpgradeInfo> response) {

                        super.onNext(response);

                        // A failed response or a missing client_info leaves the tab untouched.
                        if (!response.isSuccess()) {
                            return;
                        }

                        DynamicUpgradeInfo dynamicUpgradeInfo = response.getResultEntity();
                        if (dynamicUpgradeInfo == null || dynamicUpgradeInfo.client_info == null) {
                            return;
                        }

                        // A display flag of false only clears upgradeShowing; it does not restore
                        // any icon or text that was already swapped.
                        if (!dynamicUpgradeInfo.client_info.display) {
                            upgradeShowing = false;
                            return;
                        }

                        // 保存原始图标
                        if (!upgradeShowing) {
                            // The current icon is saved only when no upgrade is showing, so a
                            // second response within the five seconds does not record the upgrade
                            // picture as the icon to restore.
                            originalIcon = iconView.getDrawable();
                        }

                        // 加载网络图片
                        ImageLoader2.loadImage(iconView, dynamicUpgradeInfo.client_info.pic,
                                ImageRequest.CacheChoice.DEFAULT);
                        // 播放动画
                        animateIcon();
                        // 修改文字
                        tabText.setText(dynamicUpgradeInfo.client_info.content);
                        upgradeShowing = true;

                        // 5秒后恢复原来的图标
                        restoreRunnable = () -> restoreIcon();
                        // After 5000 ms, restoreIcon clears upgradeShowing and puts back
                        // originalIcon and originalText, running the same scale and fade
                        // animation.
                        postDelayed(restoreRunnable, 5000);
                    }

                    /**
                     * 恢复原来的图标和文字
                     */
                    private void restoreIcon() {
                        upgradeShowing = false;
                        if (iconView != null) {
                            iconView.setImageDrawable(originalIcon);
                            // 播放恢复动画
                            animateIcon();
                        }
                        if (tabText != null) {
                            tabText.setText(originalText);
                        }
                    }
                });
    }

    /**
     * 底部Tab图标的淡入淡出动画
     */
    private void animateIcon() {
        // Scale on both axes and alpha each go from 1.0 to 0.5 and back to 1.0, played together
        // over 400 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 1.0f, 0.5f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 1.0f, 0.5f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(iconView, View.ALPHA, 1.0f, 0.5f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.playTogether(animatorX, animatorY, alpha);
        animatorSet.start();
    }

    /**
     * 启动定时刷新
     */
    public void startRefreshTimer() {
        // Only the position 2 tab polls. Any earlier subscription is cancelled first so repeated
        // attaches do not stack timers. The first run comes after one full 30-second interval, not
        // at once.
        if (position != 2) {
            return;
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        refreshSubscription = RxExecutors.Computation.schedulePeriodically(
                refreshRunnable, REFRESH_INTERVAL_MS, REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止定时刷新
     */
    public void stopRefreshTimer() {
        // The field is cleared after unsubscribing, so a second stop does nothing and a later
        // start begins without an old subscription.
        if (position != 2) {
            return;
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }
}
