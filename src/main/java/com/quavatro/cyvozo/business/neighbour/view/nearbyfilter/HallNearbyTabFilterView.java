/*
 * Shows a row of sub-tabs built from the given items and, for the tab whose id is nearby_live, a
 * drop-down panel of gender and new-user filters with a grey mask beneath it. The panel and mask
 * are attached to the nearest HallNearbyTabView ancestor, not to this view. Touching the
 * already-checked nearby tab reveals or hides them with one shared alpha animator. Picking a
 * filter relabels that tab, notifies the FilterConditionsListener, closes the panel and saves the
 * choice to preferences keyed by the logged-in uid. Until the panel is first built, the getters
 * read those saved values instead.
 */
package com.quavatro.cyvozo.business.neighbour.view.nearbyfilter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.entity.SubtabsEntity;
import com.quavatro.cyvozo.business.neighbour.view.HallNearbyTabView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallNearArea;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallNearGender;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallNearRookie;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 周边:筛选视图
 */
public class HallNearbyTabFilterView extends CustomBaseViewFrameLayout implements ILiveFilter {

    /**
     * Copy of the items given to setupTabs; its order must match the RadioGroup's children,
     * because onTabChecked maps a checked child's index straight into it.
     */
    private List<SubtabsEntity.Item> subtabItems;   // 作为外部数据源，只读，不再修改它
    /**
     * Item of the last checked tab, set in onTabChecked; updateArrowDrawable and applyConditions
     * read it, so they assume a tab has already been checked.
     */
    private SubtabsEntity.Item selectedItem;

    /**
     * Receives tab, filter and sub-entrance events; each call site checks it for null, so none has
     * to be set.
     */
    private FilterConditionsListener conditionsChangedListener;

    /**
     * Created lazily by startRevealAnimation and reused in both directions: 0 to 1 reveals, 1 to 0
     * hides, and onRevealUpdate tells them apart by filterLayout's tag.
     */
    private ValueAnimator animator;

    /**
     * 周边的筛选条件：性别、新秀 视图
     */
    private RelativeLayout filterLayout;

    private LinearLayout filterConditionsLayout;
    /**
     * Made visible only while the nearby_live tab is selected.
     */
    private TextView districtRankingView;
    /**
     * The tab whose id is nearby_live, null until buildTabs meets such an item; its label carries
     * the filter summary and its right compound drawable the arrow.
     */
    private RadioButton nearbyLiveButton;

    /**
     * 显示时的灰色遮罩层
     */
    private View maskView;

    private Paint paint;

    /**
     * Label used for the nearby tab when the new-user filter is off, computed in buildTabs from
     * the item's tab_title.
     */
    private String nearbyTitle;

    /**
     * Both arrows are compared by identity in updateArrowDrawable to tell which way the arrow
     * points, so these same instances must stay installed on the tab.
     */
    private Drawable genderDownDrawable;
    private Drawable genderUpDrawable;

    public HallNearbyTabFilterView(Context context) {
        super(context);
        init();
    }

    public HallNearbyTabFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uisegment_followlive_filter;
    }

    /**
     * setWillNotDraw(false) is needed because a FrameLayout skips onDraw by default, and onDraw
     * here clips the rounded outline.
     */
    public void init() {
        initViews();
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);

        genderDownDrawable = getResources().getDrawable(R.drawable.ic_nearby_gender_down);
        genderUpDrawable = getResources().getDrawable(R.drawable.ic_nearby_gender_up);

    }

    @Override
    protected void initViews() {
        filterConditionsLayout = findViewById(R.id.ll_livefilter_filterconditions);
        districtRankingView = findViewById(R.id.tv_livefilter_districtranking);
        districtRankingView.setOnClickListener(this::onDistrictRankingClick);
    }

    /**
     * A down touch is intercepted, so no child sees the gesture, whenever ClickUtils.isValidClick
     * rejects this view; other actions follow normal dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return !ClickUtils.isValidClick(this);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Only the district ranking view maps to an entrance; any other view leaves entrance null, so
     * nothing is tracked or reported.
     */
    private void
    onDistrictRankingClick(View v) {
        SUB_ENTRANCE entrance = null;

        if (v.getId() == R.id.tv_livefilter_districtranking) {
            entrance = SUB_ENTRANCE.DISTRICT_RANKING;
            trackDistrictRanking();
        }

        if (conditionsChangedListener != null && entrance != null) {
            conditionsChangedListener.onSubEntrance(entrance);
        }
    }

    /**
     * Flips the arrow on the given tab: if its right drawable is the down instance it becomes the
     * up one, otherwise down. The new arrow is tinted white while the nearby_live tab is selected
     * and black otherwise; any exception is caught and printed.
     */
    private void updateArrowDrawable(View buttonView) {
        try {
            boolean down = (((TextView) buttonView).getCompoundDrawables()[2] == genderDownDrawable);

            Drawable targetArrow = down ? genderUpDrawable : genderDownDrawable;
            int targetColor = TextUtils.equals(selectedItem.tab_id, "nearby_live") ? Color.WHITE : Color.BLACK;
            DrawableCompat.setTint(targetArrow, targetColor);
            ((TextView) buttonView).setCompoundDrawablesWithIntrinsicBounds(null, null, targetArrow, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first call the panel is inflated and its saved gender and new-user state restored
     * before the change listeners are attached, so restoring does not trigger applyConditions.
     */
    private void showConditionsView() {
        //首次创建
        if (filterLayout == null) {
            filterLayout = (RelativeLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.uisegment_livefilter_conditionvalus, HallNearbyTabFilterView.this, false);
            filterLayout.setClickable(true);

            restoreConditions(null, (RadioGroup) filterLayout.findViewById(R.id.rg_livefilter_gender));
            restoreConditions((CheckBox) filterLayout.findViewById(R.id.cb_livefilter_newuser), null);

            CompoundButton.OnCheckedChangeListener newUserObserver = this::onNewUserToggled;
            RadioGroup.OnCheckedChangeListener genderObserver = this::onGenderChecked;

            ((CheckBox) filterLayout.findViewById(R.id.cb_livefilter_newuser)).setOnCheckedChangeListener(newUserObserver);
            ((RadioGroup) filterLayout.findViewById(R.id.rg_livefilter_gender)).setOnCheckedChangeListener(genderObserver);
        }

        // With no HallNearbyTabView ancestor, or one that is not shown, the panel is not attached.
        ViewGroup hallTab = findHallTabParent();
        if (hallTab == null || !hallTab.isShown()) return;

        int top = computeTopOffset(hallTab);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) filterLayout.getLayoutParams();
        // Places the panel's top just below this view's bottom edge, measured inside hallTab.
        params.topMargin = top + getMeasuredHeight();

        // Detaching first lets repeated calls re-add the same panel; addView throws
        // IllegalStateException if the child still has a parent.
        ViewParent oldParent = filterLayout.getParent();
        if (oldParent != null) ((ViewGroup) oldParent).removeView(filterLayout);
        hallTab.addView(filterLayout, params);
    }

    private void onNewUserToggled(CompoundButton view, boolean checked) {
        applyConditions();
    }

    private void onGenderChecked(RadioGroup view, int checkedId) {
        applyConditions();
    }

    /**
     * Reads both widgets, relabels the nearby tab, reports the new conditions, closes the panel
     * and then saves both values; saving runs while filterLayout exists, so the saved values come
     * from the widgets, not from preferences.
     */
    private void applyConditions() {

        if (filterLayout != null) {
            boolean newUserToggled = ((CheckBox) filterLayout.findViewById(R.id.cb_livefilter_newuser)).isChecked();
            int checkedId = ((RadioGroup) filterLayout.findViewById(R.id.rg_livefilter_gender)).getCheckedRadioButtonId();
            // The checked radio button's tag string, e.g. "female", is turned back into a GENDER.
            String tag = (String) ((RadioButton) filterLayout.findViewById(checkedId)).getTag();
            GENDER gender = GENDER.getDenderWithTag(tag);

            if (nearbyLiveButton != null) {
                boolean isGenderAll = TextUtils.equals(gender.tag(), "all");

                String title = isNewUserOnly()
                        ? getContext().getString(R.string.nearby_new_user)
                        : nearbyTitle;
                // Example: title "Nearby" with FEMALE gives "Nearby | 女"; with ALL the title
                // stands alone.
                String text = isGenderAll ? title : String.format(title + " | %s", gender.toString());
                nearbyLiveButton.setText(text);
            }

            if (newUserToggled) {
                trackRookie();
            }

            if (conditionsChangedListener != null) {
                conditionsChangedListener.onConditionsChanged(selectedItem, gender, newUserToggled);
            } else {
                IKLog.info("dev:HallNearbyTabFilterView:nearbyLiveConditionChanged:mConditionsChangedListener == null");
            }

        } else {
            IKLog.info("dev:HallNearbyTabFilterView:nearbyLiveConditionChanged:mLlNearbyLiveFilterValues == null");
        }

        dismissConditions();  // 关闭面板

        saveNewUserFlag();
        saveGenderFlag();

    }

    /**
     * Walks up from this view's parent, subtracting each ancestor's top padding and adding its
     * top, and stops at hallTab after subtracting its padding but without adding its top. Example:
     * this view's top 10, parent padding 4 and top 20, hallTab padding 0 gives 10 - 4 + 20 - 0 =
     * 26.
     */
    private int computeTopOffset(ViewGroup hallTab) {
        ViewParent cursor = getParent();
        int top = getTop();

        while (cursor != null) {
            if (cursor instanceof View) top -= ((View) cursor).getPaddingTop();
            if (cursor.equals(hallTab)) break;
            if (cursor instanceof View) top += ((View) cursor).getTop();
            cursor = cursor.getParent();
        }
        return top;
    }

    /**
     * Tag 0 marks the panel as showing; cancel before start stops a hide still in progress, so the
     * reveal restarts from alpha 0.
     */
    private void startRevealAnimation() {

        if (animator == null) {
            animator = new ValueAnimator();
            animator.setRepeatCount(0);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(this::onRevealUpdate);
        }

        // 首次可见，或已经消失
        filterLayout.setTag(0);

        animator.setFloatValues(0.f, 1.f);
        animator.cancel();
        animator.start();
    }

    /**
     * Fades panel and mask together, and changes visibility only at value 0: at the start of a
     * reveal (tag 0) both become VISIBLE, and at the end of a hide (tag 1) both become GONE and
     * are removed from their parents.
     */
    private void onRevealUpdate(ValueAnimator animation) {

        if (filterLayout == null || maskView == null) return;

        float v = (float) animation.getAnimatedValue();

        filterLayout.setAlpha(v);
        maskView.setAlpha(v);

        if (v == 0.f) {
            boolean visible = ((Integer) filterLayout.getTag() == 0);

            filterLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            maskView.setVisibility(visible ? View.VISIBLE : View.GONE);

            if (!visible) {
                ViewParent parent = maskView.getParent();
                if (parent != null) ((ViewGroup) parent).removeView(maskView);
                parent = filterLayout.getParent();
                if (parent != null) ((ViewGroup) parent).removeView(filterLayout);
            }
        }
    }

    /**
     * Places a full-size clickable mask in hallTab, starting below this view and stopping 49dp
     * above hallTab's bottom; tapping it closes the panel. The mask is created once and
     * re-attached on each call.
     */
    private void showMask() {

        ViewGroup hallTab = findHallTabParent();
        if (hallTab == null) return;

        if (maskView == null) {
            maskView = new View(getContext());
            maskView.setBackgroundColor(getResources().getColor(R.color.viewfinder_mask));
            maskView.setOnClickListener(this::onMaskClick);
        }

        if (maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        params.topMargin = computeTopOffset(hallTab) + getMeasuredHeight();
        params.bottomMargin = DensityUtils.dpToPx(getContext(), 49);
        hallTab.addView(maskView, params);
    }


    /**
     * Clips drawing to a rectangle whose top-left and top-right corners have a 30px radius and
     * whose bottom corners stay square; radii holds x,y pairs for top-left, top-right,
     * bottom-right and bottom-left.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        Path outline = new Path();

        final float radius = 30F;
        final float r = radius;
        float[] radii = {r, r, r, r, 0F, 0F, 0F, 0F};
        outline.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CCW);
        canvas.clipPath(outline);

        super.onDraw(canvas);
    }


    /**
     * Returns the nearest HallNearbyTabView ancestor, or null when this view is not under one.
     */
    private ViewGroup findHallTabParent() {
        ViewParent cursor = HallNearbyTabFilterView.this.getParent();
        while (cursor != null) {
            if (cursor instanceof HallNearbyTabView) {
                return (ViewGroup) cursor;
            }
            cursor = cursor.getParent();
        }
        return null;
    }

    private void onMaskClick(View view) {
        dismissConditions();
    }

    /**
     * Tag 1 marks the panel as hiding, so onRevealUpdate detaches it when the value reaches 0.
     * Expects animator to exist; startRevealAnimation creates it when the panel opens. Returns
     * true in every case.
     */
    private boolean hideConditionsView() {
        // 设置消失标记
        filterLayout.setTag(1);

        animator.setFloatValues(1.f, 0.f);
        animator.cancel();
        animator.start();

        updateArrowDrawable(nearbyLiveButton);
        return true;
    }


    @Override
    public void setupTabs(List<SubtabsEntity.Item> items, SubtabsEntity.Item defaultItem) {
        // A null list is only logged and leaves the current tabs as they are.
        if (items != null) {
            subtabItems = new ArrayList<>(items);  // 内部拷贝一份，作为只读使用，防止被外部修改
            buildTabs(items, defaultItem);
        } else {
            IKLog.info("");
        }
    }

    /**
     * Rebuilds the RadioGroup with one button per item in list order, so each child index equals
     * its item index.
     */
    private void buildTabs(List<SubtabsEntity.Item> subTabs, SubtabsEntity.Item defaultTab) {

        RadioGroup tabsView = (RadioGroup) findViewById(R.id.rg_hallnearby_tabs);
        tabsView.removeAllViews();

        tabsView.setOnCheckedChangeListener(this::onTabChecked);

        for (SubtabsEntity.Item tab : subTabs) {

            RadioButton tabView = new RadioButton(getContext());

            // RadioGroup 通过ID区分选中项，每个tab需要不同的ID
            tabView.setId(IdGenerator.generateViewId());
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tabView.setTextColor(Color.BLACK);
            tabView.setText(tab.tab_title);

            // Checked tabs draw white text and all others black; this replaces the plain black set
            // above.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{Color.WHITE, Color.BLACK}
            );
            tabView.setTextColor(colorStateList);
            tabView.setGravity(Gravity.CENTER);
            tabView.setBackgroundResource(R.drawable.select_nearby_newuser);
            tabView.setButtonDrawable(null);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dpToPx(getContext(), 14);
            tabsView.addView(tabView, params);

            // For the nearby_live item the label combines title and filters. Example: tab_title
            // "Nearby", new-user off, MALE: title starts empty, nearbyTitle becomes "Nearby",
            // title takes it, and the text is "Nearby | 男". With new-user on, the new-user string
            // is shown in place of tab_title.
            if (TextUtils.equals(tab.tab_id, "nearby_live")) {
                nearbyLiveButton = tabView;     // 周边直播tab，专门为它添加 性别 的 setOnTouchListener

                tabView.setOnTouchListener(this::onTabTouch);
                tabView.setCompoundDrawablesWithIntrinsicBounds(null, null, genderDownDrawable, null);
                tabView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 6));

                GENDER gender = getSelectedGender();
                String title = isNewUserOnly() ? getContext().getString(R.string.nearby_new_user) : "";
                boolean isGenderAll = TextUtils.equals(gender.tag(), "all");
                nearbyTitle = TextUtils.isEmpty(tab.tab_title) ? title : tab.tab_title;
                if (TextUtils.isEmpty(title)) title = nearbyTitle;
                String text = isGenderAll ? title : String.format(title + " | %s", gender.toString());
                tabView.setText(text);
            }
        }

        // Checking is posted to run later; checking a button fires onTabChecked, which sets
        // selectedItem.
        post(() -> checkTab(tabsView, subTabs, defaultTab));
    }


    /**
     * Selects the child at defaultTab's position in subTabs, relying on buildTabs having added one
     * child per item in order.
     */
    private static void checkTab(RadioGroup tabs, List subTabs, SubtabsEntity.Item defaultTab) {
        RadioButton tab = (RadioButton) tabs.getChildAt(subTabs.indexOf(defaultTab));
        tab.setChecked(true);
    }


    /**
     * While the tab is unchecked, returning false lets the RadioButton check it normally. Once it
     * is checked, the down touch is consumed and on up or cancel the panel toggles: if not shown
     * it opens with mask, reveal, focus and arrow flip, otherwise it is dismissed. So the first
     * tap selects the tab and the second opens the panel.
     */
    private boolean onTabTouch(View view, MotionEvent event) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return checked;  // 已经选中 且不用处理就返回true 截断事件
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }

        if (checked) {
            // A panel that exists but is detached or hidden counts as not shown, so it reopens.
            boolean shouldInit = filterLayout == null || filterLayout != null && !filterLayout.isShown();
            if (shouldInit) {
                showMask();
                showConditionsView();
                startRevealAnimation();
                // Focus is requested so that key events such as back can reach onKeyUp on this
                // view.
                requestFocus();
                requestFocusFromTouch();

                updateArrowDrawable(view);

                trackGender();

            } else {
                dismissConditions();
            }
        }
        return checked;
    }

    /**
     * Maps the checked button's child index into subtabItems; a missing or out-of-range index is
     * ignored.
     */
    private void onTabChecked(RadioGroup tabsView, int checkedId) {

        if (subtabItems == null) {
            return;
        }

        int index = tabsView.indexOfChild(tabsView.findViewById(tabsView.getCheckedRadioButtonId()));

        if (index < 0 || index >= subtabItems.size()) {
            return;
        }

        SubtabsEntity.Item tabInfo = subtabItems.get(index);

        if (conditionsChangedListener != null && tabInfo != null) {
            conditionsChangedListener.onTabSelected(tabInfo);
        }

        // District ranking and a white arrow go with the nearby_live tab; other tabs hide the
        // ranking and tint the arrow black.
        boolean visible = TextUtils.equals(tabInfo.tab_id, "nearby_live");

        districtRankingView.setVisibility(visible ? VISIBLE : GONE);

        if (nearbyLiveButton != null && nearbyLiveButton.getCompoundDrawables() != null) {
            Drawable drawable = nearbyLiveButton.getCompoundDrawables()[2];
            if (drawable != null) {
                int targetColor = visible ? Color.WHITE : Color.BLACK;
                DrawableCompat.setTint(drawable, targetColor);
                nearbyLiveButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }

        // selectedItem is set before dismissConditions because hiding flips the arrow, which takes
        // its tint from selectedItem.
        selectedItem = tabInfo;

        dismissConditions();
    }

    @Override
    public void setOnFilterConditionsChangedListener(FilterConditionsListener listener) {
        conditionsChangedListener = listener;
    }

    /**
     * While the panel exists, the checked radio button decides, and an id matching none of the
     * three leaves ALL. Before that, the saved tag is read from a key such as
     * ILiveFilter_filterGender_uid:42, and the default string "null" matches no tag, giving ALL.
     */
    @Override
    public GENDER getSelectedGender() {
        GENDER sex = GENDER.ALL;

        if (filterLayout != null) {
            int sexId = ((RadioGroup) filterLayout.findViewById(R.id.rg_livefilter_gender)).getCheckedRadioButtonId();

            if (sexId == R.id.rb_livefilter_genderall) {
                sex = GENDER.ALL;
            }
            if (sexId == R.id.rb_livefilter_genderman) {
                sex = GENDER.MALE;
            }
            if (sexId == R.id.rb_livefilter_genderfeman) {
                sex = GENDER.FEMALE;
            }
        } else {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            String key = String.format(Locale.US, "%s_filterGender_uid:%d", ILiveFilter.class.getSimpleName(), uid);
            String tag = PreferenceStore.of(key, "null").get();
            sex = GENDER.getDenderWithTag(tag);

        }
        return sex;
    }

    @Override
    public boolean isNewUserOnly() {
        boolean newUser;
        if (filterLayout != null) {
            newUser = ((CheckBox) filterLayout.findViewById(R.id.cb_livefilter_newuser)).isChecked();
        } else {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            String key = String.format(Locale.US, "%s_filterNewUser_uid:%d", ILiveFilter.class.getSimpleName(), uid);
            newUser = PreferenceStore.of(key, false).get();
        }

        return newUser;
    }

    /**
     * Returns true only when a shown panel was asked to hide.
     */
    @Override
    public boolean dismissConditions() {
        boolean dismissed = false;
        boolean isShown = filterLayout != null && filterLayout.isShown();
        if (isShown) {
            dismissed = hideConditionsView();
        }
        return dismissed;
    }


    /**
     * Back hides the panel and returns whether it did, so the key is consumed only then; back
     * never reaches super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return dismissConditions();
        }

        return super.onKeyUp(keyCode, event);
    }


    /**
     * Uses the same key format that isNewUserOnly and restoreConditions read, so the flag is kept
     * per uid.
     */
    public void saveNewUserFlag() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        String key = String.format(Locale.US, "%s_filterNewUser_uid:%d", ILiveFilter.class.getSimpleName(), uid);
        PreferenceStore.of(key, false).set(isNewUserOnly());
    }

    /**
     * Stores the GENDER tag under the per-uid key that getSelectedGender and restoreConditions
     * read.
     */
    public void saveGenderFlag() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        String key = String.format(Locale.US, "%s_filterGender_uid:%d", ILiveFilter.class.getSimpleName(), uid);
        GENDER sex = getSelectedGender();
        PreferenceStore.of(key, (String) null).set(sex.tag());
    }

    /**
     * Either argument may be null to skip it. The default passed to PreferenceStore is the
     * widget's current value, read through the getters, which already see filterLayout. The gender
     * group must hold a button tagged with each saved tag, because findViewWithTag's result is
     * used directly.
     */
    public void restoreConditions(CheckBox newUser, RadioGroup gender) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (newUser != null) {
            String key = String.format(Locale.US, "%s_filterNewUser_uid:%d", ILiveFilter.class.getSimpleName(), uid);
            newUser.setChecked(PreferenceStore.of(key, isNewUserOnly()).get());
        }

        if (gender != null) {
            String key = String.format(Locale.US, "%s_filterGender_uid:%d", ILiveFilter.class.getSimpleName(), uid);
            String tag = PreferenceStore.of(key, getSelectedGender().tag()).get();
            RadioButton view = (RadioButton) gender.findViewWithTag(tag);
            view.setChecked(true);
        }
    }

    /**
     * 打点: "周边" 地区排行榜
     */
    private void trackDistrictRanking() {
        TrackDispatcher.track(new TrackHallNearArea());
    }

    /**
     * 打点: "周边"tab 性别筛选
     *
     * @see TrackHallNearGender
     */
    private void trackGender() {
        TrackDispatcher.track(new TrackHallNearGender());
    }


    /**
     * 打点: "周边"tab 新秀筛选
     */
    private void trackRookie() {
        TrackDispatcher.track(new TrackHallNearRookie());
    }

}
