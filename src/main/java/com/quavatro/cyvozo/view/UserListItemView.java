/*
 * Row view for a user list: it inflates a fixed layout, wraps its avatar, basic-info and honor
 * areas in helper objects, and fills them when setUser is called. Extra views can go in the
 * basics, extend and operate slots. The basics and operate slots must be filled before the first
 * setUser with a user, since assertNotBound throws once a user is stored. A secret user swaps the
 * info and avatar areas for a lazily inflated mystery view, and window focus and attach state
 * start and stop the avatar helper.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.homerec.AvatarInfoView;
import com.quavatro.cyvozo.homerec.BasicInfoView;
import com.quavatro.cyvozo.homerec.HonorInfoView;

import java.util.concurrent.TimeUnit;

public class UserListItemView extends LinearLayout {

    private View infoContainer;
    private LinearLayout mysteryView;

    private UserModel user;

    private RelativeLayout avatarContainer;
    private LinearLayout basicsContainer;
    private LinearLayout honorContainer;
    private LinearLayout extendContainer;
    private RelativeLayout operateContainer;

    private BasicInfoView basics;
    private AvatarInfoView avatar;
    private HonorInfoView honor;

    private int mode;

    public UserListItemView(Context context) {
        this(context, null);
    }

    public UserListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The ik_mode attribute picks the text mode, 0 if absent; the TypedArray is recycled at
        // once as the platform requires.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.UserListItemView);
        mode = ta.getInt(R.styleable.UserListItemView_ik_mode, 0);
        ta.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_base_user, this, true);
        initViews();
    }

    private void initViews() {
        // Fixed 90 dp row height with full width.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 90.0F)));
        avatarContainer = (RelativeLayout) findViewById(R.id.user_avatar_container);
        basicsContainer = (LinearLayout) findViewById(R.id.info_basics);
        honorContainer = (LinearLayout) findViewById(R.id.info_honor);
        extendContainer = (LinearLayout) findViewById(R.id.info_extend);
        operateContainer = (RelativeLayout) findViewById(R.id.user_operate1);
        infoContainer = findViewById(R.id.info_container);
        avatar = new AvatarInfoView(avatarContainer);
        basics = new BasicInfoView(basicsContainer, mode);

        honor = new HonorInfoView(honorContainer);
        // The basic-info helper gets the mode both in its constructor and through setTextMode.
        setModel(mode);
    }

    public UserListItemView setUser(UserModel user) {
        // The overloads fill in defaults: not secret, not a rank page, avatar animation on.
        return setUser(user, false);
    }

    public UserListItemView setUser(UserModel user, boolean isSecret) {
        return setUser(user, isSecret, false);
    }

    public UserListItemView setUser(UserModel user, boolean isSecret, boolean isRankPage) {
        return setUser(user, isSecret, isRankPage, true);
    }

    public UserListItemView setUser(UserModel user, boolean isSecret, boolean isRankPage, boolean enableAvatarAnim) {

        // The user is stored even in secret mode, so assertNotBound fails after this call either
        // way unless the user is null.
        this.user = user;

        if (isSecret) {

            // A ViewStub inflates only once and leaves the hierarchy, so the inflated view is
            // cached here and reused on later calls.
            if (mysteryView == null) {
                ViewStub secretView = (ViewStub) findViewById(R.id.viewstub_mystery);
                mysteryView = (LinearLayout) secretView.inflate();
            }

            mysteryView.setVisibility(VISIBLE);
            infoContainer.setVisibility(GONE);
            avatarContainer.setVisibility(GONE);
        } else {

            infoContainer.setVisibility(VISIBLE);
            avatarContainer.setVisibility(VISIBLE);
            if (mysteryView != null) {
                mysteryView.setVisibility(GONE);
            }

            // The helpers receive the user only in the non-secret branch; a secret call leaves
            // them with whatever they last showed.
            basics.bind(user);
            avatar.bind(user);
            honor.bind(user, isRankPage, enableAvatarAnim);

        }
        return this;
    }

    public void setLive(boolean live, int position) {
        if (avatar == null)
            return;
        avatar.showLive(live, position);
    }

    public UserListItemView setBasicsText(String text) {
        if (basics == null)
            return this;

        // Re-renders basic info with the stored user, which is null before setUser.
        basics.setData(user, text);
        return this;
    }

    public void addBasicsView(View view) {
        assertNotBound();
        basicsContainer.addView(view);
    }

    public void setExtendView(View view) {
        // Replaces any earlier extend view; this slot has no bound check.
        extendContainer.removeAllViews();
        if (view != null) {
            extendContainer.addView(view);
            // After addView the LinearLayout container has given the view LinearLayout params, a
            // MarginLayoutParams type, so the cast holds before the 4 dp top margin is set.
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = DensityUtils.dpToPx(view.getContext(), 4.0F);
            view.setLayoutParams(lp);
        }
    }

    public void setOperateView(View view) {
        // Default minimum width of 105 dp for the operate slot.
        setOperateView(view, 105);
    }

    public void setOperateView(View view, int minWidth) {
        assertNotBound();

        operateContainer.removeAllViews();
        if (view != null) {
            operateContainer.setMinimumWidth(DensityUtils.dpToPx(getContext(), minWidth));
            operateContainer.addView(view);
        } else {
            // With no operate view, the slot's minimum width drops to 0 so it takes no space.
            operateContainer.setMinimumWidth(DensityUtils.dpToPx(getContext(), 0.0F));
        }
    }

    public void assertNotBound() {
        // Any non-null user counts as bound, including one set in secret mode.
        if (user != null) {
            throw new IllegalStateException("此方发在设置数据前调用");
        }
    }

    public void setModel(int model) {
        mode = model;
        basics.setTextMode(model);
    }

    public void setAuthorIcon(int position) {
        avatar.setAuthorIcon(position);
    }

    public AvatarInfoView getAvatar() {
        return avatar;
    }

    public BasicInfoView getBasics() {
        return basics;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flag hops to an IO thread and back to the main thread, so the avatar is started or
        // stopped later on the main thread rather than inside this callback.
        rx.Observable.just(Boolean.valueOf(hasWindowFocus))
                .observeOn(rx.schedulers.Schedulers.io())
                .delay(0L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        setFocused((Boolean) o);
                    }

                    public void setFocused(Boolean hasWindowFocus) {
                        if (hasWindowFocus == false) {
                            avatar.stop();
                        } else {
                            avatar.start();
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach and attach stop and start the avatar helper, matching focus loss and gain.
        avatar.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        avatar.start();
    }

}
