/*
 * Builds the header strip above the followed-lives list: three count tabs (living, party, fm) and
 * an image toggle for the sort order. `updateCounts` hides each tab whose count is zero and
 * renders the title and count with two text spans. Tab clicks go through one throttled handler.
 * That handler calls the owner's `FollowTabListener` first and then highlights the matching tab.
 * The sort mode is kept as an Integer tag on the toggle image, flipped between 0 and 1 on click
 * and read back by `getFollowCurrentType`, so `initViews` must have run before any other method.
 */
package com.quavatro.cyvozo.business.follow.live.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.follow.live.span.CenteredTextSpan;

import java.text.MessageFormat;

public class FollowLivingHeadView extends CustomBaseViewFrameLayout {
    private TextView livingTab;
    private TextView partyTab;
    private TextView fmTab;
    /**
     * Besides its icon, this view's tag is the only store of the sort mode (0 or 1); it shares the
     * tab click handler.
     */
    private ImageView sortSwitch;


    /**
     * Null until `setFollowListener` is called; while null, every click is dropped, including sort
     * clicks, so the sort tag does not flip.
     */
    private FollowTabListener followListener;

    public FollowLivingHeadView(Context context) {
        super(context);
    }

    public FollowLivingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_living_head_view;
    }

    @Override
    protected void initViews() {
        livingTab = this.findViewById(R.id.follow_tab_living);
        partyTab = this.findViewById(R.id.follow_tab_party);
        fmTab = this.findViewById(R.id.follow_tab_fm);
        sortSwitch = this.findViewById(R.id.iv_follow_sort_switch);

        livingTab.setOnClickListener(this::onTabClick);
        partyTab.setOnClickListener(this::onTabClick);
        fmTab.setOnClickListener(this::onTabClick);
        sortSwitch.setOnClickListener(this::onTabClick);

        // Seeds the sort mode so `getFollowCurrentType` returns 0 before any click.
        sortSwitch.setTag(0);
    }

    /**
     * Zero counts hide all three tabs, and the sort mode goes back to 0 with the time icon; the
     * listener is not notified.
     */
    public void resetTabs() {
        updateCounts(0, 0, 0);
        selectTab(0);

        sortSwitch.setTag(0);
        sortSwitch.setImageDrawable(AppContext.getResources().getDrawable(R.drawable.follow_sort_time));
    }

    /**
     * Falls back to 0 when the tag is missing or not an Integer.
     */
    public int getFollowCurrentType() {
        /**
         * 0 newest follow order,  1 recently watched order
         */
        return (sortSwitch.getTag() instanceof Integer) ? (int) sortSwitch.getTag() : 0;
    }

    /**
     * A tab is hidden only when its count is exactly 0; negative counts still show it. The living
     * tab uses a fixed title while the other two read theirs from resources.
     */
    public void updateCounts(int personCount, int partyCount, int fmCount) {
        livingTab.setVisibility(personCount == 0 ? View.GONE : View.VISIBLE);
        partyTab.setVisibility(partyCount == 0 ? View.GONE : View.VISIBLE);
        fmTab.setVisibility(fmCount == 0 ? View.GONE : View.VISIBLE);

        String partyStr = AppContext.getString(R.string.follow_party_title);
        String fmStr = AppContext.getString(R.string.follow_private_title);

        String personCountStr = MessageFormat.format(AppContext.getString(R.string.common_num), personCount);
        String partyCountStr = MessageFormat.format(AppContext.getString(R.string.common_num), partyCount);
        String fmCountStr = MessageFormat.format(AppContext.getString(R.string.common_num), fmCount);

        setTabText(livingTab, "个人", personCountStr);
        setTabText(partyTab, partyStr, partyCountStr);
        setTabText(fmTab, fmStr, fmCountStr);
    }

    /**
     * The title gets an absolute 14dp size. Everything after it, the separating space plus the
     * count text, gets the centered span with a 10dp value. For the title "个人" (length 2), the
     * size span covers [0,2) and the centered span covers [2, end).
     */
    private void setTabText(TextView view, String title, String countString) {
        String content = title + " " + countString;
        SpannableString span = new SpannableString(content);
        int sizeTitlePx = (int) AndroidUnit.DP.toPx(14);
        int centerOffsetPx = (int) AndroidUnit.DP.toPx(10);
        span.setSpan(new AbsoluteSizeSpan(sizeTitlePx), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CenteredTextSpan(centerOffsetPx, 0f), title.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /**
     * Index 0, 1 or 2 highlights living, party or fm in white; any other index (FollowLivingView
     * passes 3) leaves all three unselected in gray.
     */
    public void selectTab(int tabIndex) {
        livingTab.setBackgroundResource(tabIndex == 0 ? R.drawable.follow_tab_selected : R.drawable.follow_tab_unselected);
        livingTab.setTextColor(tabIndex == 0 ? Color.WHITE : Color.parseColor("#333333"));
        partyTab.setBackgroundResource(tabIndex == 1 ? R.drawable.follow_tab_selected : R.drawable.follow_tab_unselected);
        partyTab.setTextColor(tabIndex == 1 ? Color.WHITE : Color.parseColor("#333333"));
        fmTab.setBackgroundResource(tabIndex == 2 ? R.drawable.follow_tab_selected : R.drawable.follow_tab_unselected);
        fmTab.setTextColor(tabIndex == 2 ? Color.WHITE : Color.parseColor("#333333"));
    }

    private void onTabClick(View v) {
        // Clicks on the same view within 500 ms are ignored.
        if (ClickUtils.isFastClick(500, v)) return;
        if (followListener == null) return;
        if (v.getId() == R.id.follow_tab_living) {
            // The listener runs before the highlight changes, so a listener that calls `selectTab`
            // itself is overridden by the index chosen here.
            followListener.onLivingTabSelected();
            selectTab(0);
        } else if (v.getId() == R.id.follow_tab_party) {
            followListener.onPartyTabSelected();
            selectTab(1);
        } else if (v.getId() == R.id.follow_tab_fm) {
            followListener.onFmTabSelected();
            selectTab(2);
        } else if (v.getId() == R.id.iv_follow_sort_switch) {
            // The tag and icon are updated before `onSortChanged`, so a listener that reads
            // `getFollowCurrentType` sees the new mode; for example, a tag of 0 becomes 1 with the
            // frequency icon and a toast.
            if (sortSwitch.getTag() instanceof Integer) {
                if ((int) sortSwitch.getTag() == 0) {
                    ToastUtils.show("已按最近常看排序");
                    sortSwitch.setTag(1);
                    sortSwitch.setImageDrawable(AppContext.getResources().getDrawable(R.drawable.follow_sort_frequency));
                } else {
                    ToastUtils.show("已按最新关注排序");
                    sortSwitch.setTag(0);
                    sortSwitch.setImageDrawable(AppContext.getResources().getDrawable(R.drawable.follow_sort_time));
                }
                followListener.onSortChanged();
            }
        }
    }

    public void setFollowListener(FollowTabListener followListener) {
        this.followListener = followListener;
    }

    public interface FollowTabListener {
        void onSortChanged();

        void onLivingTabSelected();

        void onPartyTabSelected();

        void onFmTabSelected();
    }
}
