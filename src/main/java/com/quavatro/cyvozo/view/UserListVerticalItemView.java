/*
 * Vertical user list item: a head holder sits in the avatar slot, with the nick and the privilege
 * and medal badges, and a bottom holder sits in the extend slot. setHeadAdapter and
 * setBottomAdapter can replace the default contributor head and text footer, and bindUser binds
 * each holder and attaches it to its container. Bottom data is kept on the view, so it can be set
 * before or after the user. setSecret hides the identity views and empties the head, and focus and
 * attach changes call onShow and onHide on the head holder.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.homerec.badge.MedalBadgeView;
import com.quavatro.cyvozo.user.holder.BaseHolder;
import com.quavatro.cyvozo.user.holder.ContributorViewHolder;
import com.quavatro.cyvozo.user.holder.PrivilegeBadgeView;
import com.quavatro.cyvozo.user.holder.TextViewHolder;
import com.quavatro.cyvozo.user.holder.UserViewHolder;

import java.util.concurrent.TimeUnit;

public class UserListVerticalItemView extends CustomBaseViewLinear {

    private UserModel user;

    private FrameLayout avatarContainer;
    private LinearLayout honorContainer;
    private LinearLayout medalContainer;
    private LinearLayout extendContainer;
    private TextView nameText;
    private TextView seizeText;

    private BaseHolder<UserModel> headAdapter;
    private PrivilegeBadgeView honorAdapter;//徽章适配
    private MedalBadgeView medalAdapter;//勋章
    private BaseHolder<String> bottomAdapter; //底部view适配
    /**
     * Text given to the bottom holder; bindUser rebinds it each time, so it can be set before or
     * after.
     */
    private String bottomData;//底部数据
    
    public UserListVerticalItemView(Context context) {
        this(context, null);
    }

    public UserListVerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_vertical_user;
    }

    @Override
    protected void initViews() {
        // Vertical orientation with a fixed 90 dp height and full width.
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 90.0F)));
        avatarContainer = (FrameLayout) findViewById(R.id.user_avatar_container);
        honorContainer = (LinearLayout) findViewById(R.id.info_honor);
        medalContainer = (LinearLayout) findViewById(R.id.info_medal);
        extendContainer = (LinearLayout) findViewById(R.id.info_extend);
        nameText = (TextView) findViewById(R.id.name_tv);
        seizeText = (TextView) findViewById(R.id.gift_contributor_top_name_seize_tv);
        honorAdapter = new PrivilegeBadgeView(honorContainer);
        medalAdapter = new MedalBadgeView(medalContainer);

        // Both badge rows start hidden until bindUser fills them.
        honorAdapter.hide();
        medalAdapter.hide();

        // The default holders are inflated with no parent; attachTo in bindUser places them in
        // their containers.
        bottomAdapter = new TextViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_text, null, false));

        headAdapter = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
        ((ContributorViewHolder) headAdapter).setRank(-1);
    }

    public UserListVerticalItemView bindUser(UserModel user) {

        // The user must be non-null because its nick is read below, and storing it makes
        // assertNotBound fail from now on.
        this.user = user;

        // The head and bottom holders are each bound before being attached, and are skipped when a
        // setter left them null.
        if (headAdapter != null){
            headAdapter.bind(user);
            headAdapter.attachTo(avatarContainer);
        }

        if (bottomAdapter != null){
            bottomAdapter.bind(bottomData);
            bottomAdapter.attachTo(extendContainer);
        }

        nameText.setText(user.nick);

        honorAdapter.bind(user);

        // Without privilege info the medal row is hidden.
        if (user.privilege_info != null)
            medalAdapter.bind(user.privilege_info.medal_info);
        else
            medalAdapter.hide();

        return this;
    }

    public void setHeadAdapter(UserViewHolder headAdapterInner) {
        // Takes effect at the next bindUser; a head already attached stays until then.
        this.headAdapter = headAdapterInner;
    }

    public void setBottomAdapter(BaseHolder bottomAdapter) {
        this.bottomAdapter = bottomAdapter;
    }

    public void setBottomData(String bottomData) {
        this.bottomData = bottomData;
        if (bottomAdapter != null){
            // Rebinds at once when a holder exists; otherwise the value waits for bindUser.
            bottomAdapter.bind(this.bottomData);
        }
    }

    public void resetBottomAdapter(){
        // Re-attaches the bottom holder to its slot without binding new data.
        if (bottomAdapter != null){
            bottomAdapter.attachTo(extendContainer);
        }
    }

    public void clearHead(){
        if (headAdapter != null){
            // Re-attaches the head holder without rebinding it.
            headAdapter.attachTo(avatarContainer);
        }
    }

    public void setSecret(boolean b) {
        // Secret mode shows the seize text in place of the nick and badge rows and passes the flag
        // to the head holder's setEmpty.
        if (b) {
            nameText.setVisibility(GONE);
            honorContainer.setVisibility(GONE);
            medalContainer.setVisibility(GONE);
            seizeText.setVisibility(VISIBLE);
            if (headAdapter != null)
                headAdapter.setEmpty(b);

        } else {
            nameText.setVisibility(VISIBLE);
            honorContainer.setVisibility(VISIBLE);
            medalContainer.setVisibility(VISIBLE);
            seizeText.setVisibility(GONE);
            if (headAdapter != null)
                headAdapter.setEmpty(b);
        }
    }

    public void setLive(boolean live, int position) {
        if (headAdapter == null)
            return;
        // The live state and position go to the head holder's rank effect.
        headAdapter.bindRankEffect(live, position);
    }

    public void setExtendView(View view) {
        // Allowed only before bindUser; views are appended, not replaced.
        assertNotBound();
        extendContainer.addView(view);
    }

    public void assertNotBound() {
        if (user != null) {
            throw new IllegalStateException("此方发在设置数据前调用");
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // The flag hops to an IO thread and back to the main thread, so onShow or onHide runs
        // later on the main thread.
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
                            headAdapter.onHide();
                        } else {
                            headAdapter.onShow();
                        }
                    }
                });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach and attach call onHide and onShow on the current head holder, matching focus
        // changes.
        headAdapter.onHide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        headAdapter.onShow();
    }

}
