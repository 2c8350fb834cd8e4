/*
 * Builds the gift-target item in code: a 50dp-high RelativeLayout whose three children each fill
 * the whole item. The guest row, with avatar, name, follow and home buttons, starts visible. The
 * host row, with a select-all label and a RecyclerView, and the empty-state row both start GONE,
 * so callers switch between rows by finding their ids and changing visibility. createItemView
 * builds them in that order and adds the root to the given parent itself, so the returned view
 * must not be added again.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;

public class GiftLayoutFactory {

    /**
     * When more than one row is visible they overlap, and RelativeLayout draws later children over
     * earlier ones.
     */
    public static View createItemView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout layout = createLayout(parent, context);
        addGuestRow(layout, context);
        addHostRow(layout, context);
        addEmptyView(layout, context);
        return layout;
    }

    public static RelativeLayout createLayout(ViewGroup parent, Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils.dpToPx(context, 50);
        // Attaching here is why createItemView's result already has a parent; passing it to
        // addView elsewhere would throw IllegalStateException.
        parent.addView(layout, layoutParams);
        return layout;
    }

    /**
     * 观众行试图
     */
    public static void addGuestRow(RelativeLayout parent, Context context) {
        RelativeLayout innerParent = new RelativeLayout(context);
        // Callers find this row by this id to show or hide it.
        innerParent.setId(R.id.send_gift_to_guest);
        innerParent.setPadding(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 14), 0);
        innerParent.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams innerLayout = new RelativeLayout.LayoutParams(0, 0);
        innerLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        innerLayout.height = FrameLayout.LayoutParams.MATCH_PARENT;
        parent.addView(innerParent, innerLayout);

        //用户头像
        SimpleDraweeView avatarView = new SimpleDraweeView(context);
        // The name's RIGHT_OF rule points at this id, so it must stay set for the name to sit
        // beside the avatar.
        avatarView.setId(R.id.avatar_guest);
        // Fresco shows the default head as a placeholder until an image loads, and crops both to a
        // circle.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setPlaceholderImage(R.drawable.default_head);
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        builder.setRoundingParams(params);
        avatarView.setHierarchy(builder.build());
        RelativeLayout.LayoutParams rtParams = new RelativeLayout.LayoutParams(0, 0);
        rtParams.width = DensityUtils.dpToPx(context, 36);
        rtParams.height = DensityUtils.dpToPx(context, 36);
        rtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rtParams.rightMargin = DensityUtils.dpToPx(context, 8);
        innerParent.addView(avatarView, rtParams);

        //名称
        TextView textView = new TextView(context);
        textView.setId(R.id.content_guest);
        // Single line, ellipsized at the end and capped near 7 ems, so a long name ends in an
        // ellipsis instead of running into the buttons.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxEms(7);
        textView.setSingleLine(true);
        textView.setTextColor(ContextCompat.getColor(context, R.color.more_links_color_03));
        // The dp value is converted to pixels and passed as COMPLEX_UNIT_PX, so the size follows
        // screen density but not the user's font scale, unlike sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15));
        RelativeLayout.LayoutParams rtParams1 = new RelativeLayout.LayoutParams(0, 0);
        rtParams1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rtParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rtParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        rtParams1.addRule(RelativeLayout.RIGHT_OF, R.id.avatar_guest);
        innerParent.addView(textView, rtParams1);

        //关注按钮
        TextView atView = new TextView(context);
        atView.setId(R.id.user_follow);
        atView.setBackgroundResource(R.drawable.more_link_info_contribute_selector);
        atView.setGravity(Gravity.CENTER);
        atView.setText("关注");
        atView.setTextColor(ContextCompat.getColor(context, R.color.more_links_color_03));
        atView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
        RelativeLayout.LayoutParams rtParams2 = new RelativeLayout.LayoutParams(0, 0);
        rtParams2.width = DensityUtils.dpToPx(context, 60);
        rtParams2.height = DensityUtils.dpToPx(context, 24);
        rtParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        rtParams2.rightMargin = DensityUtils.dpToPx(context, 10);
        rtParams2.leftMargin = DensityUtils.dpToPx(context, 10);
        // LEFT_OF names a sibling that is only added below; RelativeLayout resolves rules by id at
        // layout time, so the order of addView calls does not matter.
        rtParams2.addRule(RelativeLayout.LEFT_OF, R.id.user_info);
        innerParent.addView(atView, rtParams2);

        //主页按钮
        TextView info = new TextView(context);
        info.setId(R.id.user_info);
        info.setBackgroundResource(R.drawable.more_link_info_contribute_selector);
        info.setGravity(Gravity.CENTER);
        info.setText(R.string.userhome_info);
        info.setTextColor(ContextCompat.getColor(context, R.color.more_links_color_03));
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
        RelativeLayout.LayoutParams rtParams3 = new RelativeLayout.LayoutParams(0, 0);
        rtParams3.width = DensityUtils.dpToPx(context, 60);
        rtParams3.height = DensityUtils.dpToPx(context, 24);
        // Pinned to the right edge; the follow button chains off it to the left, while the name
        // chains off the avatar on the left.
        rtParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rtParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        innerParent.addView(info, rtParams3);
    }

    /**
     * 主持行试图
     */
    public static void addHostRow(RelativeLayout parent, Context context) {
        RelativeLayout hostParent = new RelativeLayout(context);
        // Starts GONE; callers reveal it by this id in place of the guest row.
        hostParent.setId(R.id.send_gift_to_host);
        hostParent.setVisibility(View.GONE);
        hostParent.setPadding(DensityUtils.dpToPx(context, 10), 0, DensityUtils.dpToPx(context, 10), 0);
        RelativeLayout.LayoutParams hostLayoutParams = new RelativeLayout.LayoutParams(0,0);
        hostLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        hostLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        parent.addView(hostParent, hostLayoutParams);
        //全麦
        TextView select_all = new TextView(context);
        select_all.setId(R.id.tv_select_all);
        // A color state list plus a selector background let the text and its background change
        // with the view's state.
        select_all.setTextColor(ContextCompat.getColorStateList(context, R.color.club_gift_select_all_color_selector));
        select_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        select_all.setText("全麦");
        select_all.setGravity(Gravity.CENTER);
        select_all.setBackgroundResource(R.drawable.club_gift_select_all_bg_selector);
        RelativeLayout.LayoutParams allParams = new RelativeLayout.LayoutParams(0, 0);
        allParams.width = DensityUtils.dpToPx(context, 46);
        allParams.height = DensityUtils.dpToPx(context, 22);
        allParams.addRule(RelativeLayout.CENTER_VERTICAL);
        allParams.leftMargin = DensityUtils.dpToPx(context, 5);
        allParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hostParent.addView(select_all, allParams);

        //主持
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.sent_select);
         // 10dp horizontal fading edges blend items as they scroll past the list's ends.
         recyclerView.setFadingEdgeLength(DensityUtils.dpToPx(context, 10));
         recyclerView.setHorizontalFadingEdgeEnabled(true);
        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(0,0);
        recyclerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        recyclerParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        recyclerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF the select-all label keeps the list from running under it; the MATCH_PARENT
        // width is limited to the space left of that label.
        recyclerParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_select_all);
        hostParent.addView(recyclerView, recyclerParams);
    }

    /**
     * 空banner行试图
     */
    public static void addEmptyView(RelativeLayout parent, Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        // Starts GONE; callers show it by this id when there is no one to list.
        linearLayout.setId(R.id.empty_view);
        linearLayout.setVisibility(View.GONE);
        // Centers the icon and the text vertically, so they sit on one line.
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(DensityUtils.dpToPx(context, 10), 0, DensityUtils.dpToPx(context, 10), 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        parent.addView(linearLayout, layoutParams);


        ImageView emptyIcon = new ImageView(context);
        emptyIcon.setImageResource(R.drawable.zz);
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(0, 0);
        emptyParams.width = DensityUtils.dpToPx(context, 36);
        emptyParams.height = DensityUtils.dpToPx(context, 36);
        emptyParams.rightMargin = DensityUtils.dpToPx(context, 10);
        linearLayout.addView(emptyIcon, emptyParams);

        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.inke_color_12));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        // Fixed message saying there are no guests yet, shown beside the icon.
        textView.setText("还没有嘉宾哦～");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, 0);
        textParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        textParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayout.addView(textView, textParams);
    }
}
