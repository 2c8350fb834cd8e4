/*
 * Builds the picker's widget tree in code rather than from XML, for GenerialRankGiftSelectView to
 * find by id afterwards. createView adds a 50dp-high container to the given parent and fills it
 * with three full-size layers that overlap: the guest row, the host row and the empty hint. Only
 * the guest row starts visible; the other two start GONE, and the view class switches among them
 * by visibility. Each helper creates its children, gives them the ids the view looks up, and sets
 * RelativeLayout rules that place them relative to each other.
 */
package com.quavatro.cyvozo.business.room.generialrank.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class GenerialRankGiftSelectViewBuilder {


    /**
     * Returns the inner container, not the parent. The children are already attached to the parent
     * as a side effect.
     */
    public static View createView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout container = addContainer(parent, context);

        addGuestViews(container, context);
        addHostViews(container, context);
        addEmptyView(container, context);
        return container;
    }

    public static RelativeLayout addContainer(ViewGroup parent, Context context) {
        RelativeLayout container = new RelativeLayout(context);
        // Centers children vertically, so layers shorter than the 50dp strip sit in its middle.
        container.setGravity(Gravity.CENTER_VERTICAL);

        // The zero sizes are placeholders; width and height are overwritten right after.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The strip height is fixed at 50dp converted to pixels for the current screen density.
        params.height = DensityUtils.dpToPx(context, 50);
        parent.addView(container, params);
        return container;
    }

    public static void addGuestViews(RelativeLayout container, Context context) {
        RelativeLayout guestContainer = new RelativeLayout(context);
        guestContainer.setId(R.id.send_gift_to_guest);
        // Uneven horizontal padding of 12dp on the left and 14dp on the right.
        guestContainer.setPadding(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 14), 0);
        // Visible by default, so a freshly built view shows the guest row until showReceivers or
        // showReceiver changes it.
        guestContainer.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        container.addView(guestContainer, params);

        SimpleDraweeView guestAvatar = new SimpleDraweeView(context);
        guestAvatar.setId(R.id.avatar_guest);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setPlaceholderImage(R.drawable.default_head);
        RoundingParams roundingParams = new RoundingParams();
        // Fresco clips the avatar to a circle, and the default_head placeholder shows until the
        // image loads.
        roundingParams.setRoundAsCircle(true);
        builder.setRoundingParams(roundingParams);
        guestAvatar.setHierarchy(builder.build());

        params = new RelativeLayout.LayoutParams(0, 0);
        params.width = DensityUtils.dpToPx(context, 36);
        params.height = DensityUtils.dpToPx(context, 36);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dpToPx(context, 8);
        guestContainer.addView(guestAvatar, params);

        TextView guestContent = new TextView(context);
        guestContent.setId(R.id.content_guest);
        guestContent.setEllipsize(TextUtils.TruncateAt.END);
        // Single line, at most 7 ems wide and cut with an ellipsis at the end, so long names
        // cannot push into the buttons on the right.
        guestContent.setMaxEms(7);
        guestContent.setSingleLine(true);
        guestContent.setTextColor(ContextCompat.getColor(context, R.color.more_links_color_03));
        // The size is converted from dp to pixels first and set in PX units, so it follows screen
        // density but not the user's font scale.
        guestContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15));

        params = new RelativeLayout.LayoutParams(0, 0);
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placed just right of the avatar, which already keeps an 8dp right margin.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.avatar_guest);
        guestContainer.addView(guestContent, params);


        TextView userFollowView = new TextView(context);
        userFollowView.setId(R.id.user_follow);
        userFollowView.setBackgroundResource(R.drawable.more_link_info_contribute_selector);
        userFollowView.setGravity(Gravity.CENTER);
        userFollowView.setText("关注");
        userFollowView.setTextColor(ContextCompat.getColor(context, R.color.more_links_color_03));
        userFollowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));

        params = new RelativeLayout.LayoutParams(0, 0);
        params.width = DensityUtils.dpToPx(context, 60);
        params.height = DensityUtils.dpToPx(context, 24);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dpToPx(context, 10);
        params.leftMargin = DensityUtils.dpToPx(context, 10);
        // Refers to user_info before that view is added. RelativeLayout resolves rules by id
        // during layout, so the order of adding does not matter as long as both end up in the same
        // parent.
        params.addRule(RelativeLayout.LEFT_OF, R.id.user_info);
        guestContainer.addView(userFollowView, params);

        TextView userInfoView = new TextView(context);
        userInfoView.setId(R.id.user_info);
        userInfoView.setBackgroundResource(R.drawable.more_link_info_contribute_selector);
        userInfoView.setGravity(Gravity.CENTER);
        userInfoView.setText(R.string.userhome_info);
        userInfoView.setTextColor(ContextCompat.getColor(context, R.color.more_links_color_03));
        userInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));

        params = new RelativeLayout.LayoutParams(0, 0);
        params.width = DensityUtils.dpToPx(context, 60);
        params.height = DensityUtils.dpToPx(context, 24);
        // Pinned to the right edge, the anchor for the follow button on its left. Both are
        // 60x24dp.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        guestContainer.addView(userInfoView, params);
    }

    public static void addHostViews(RelativeLayout container, Context context) {
        RelativeLayout hostContainer = new RelativeLayout(context);
        hostContainer.setId(R.id.send_gift_to_host);
        // Hidden at first; showReceivers makes it visible for a non-empty list.
        hostContainer.setVisibility(View.GONE);
        hostContainer.setPadding(DensityUtils.dpToPx(context, 10), 0, DensityUtils.dpToPx(context, 10), 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        container.addView(hostContainer, params);

        TextView selectAllView = new TextView(context);
        selectAllView.setId(R.id.tv_select_all);
        // Uses a color state list and a selector background, so the view's setSelected call
        // changes its look when select-all is toggled.
        selectAllView.setTextColor(ContextCompat.getColorStateList(context, R.color.club_gift_select_all_color_selector));
        selectAllView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        selectAllView.setText("全麦");
        selectAllView.setGravity(Gravity.CENTER);
        selectAllView.setBackgroundResource(R.drawable.club_gift_select_all_bg_selector);

        params = new RelativeLayout.LayoutParams(0, 0);
        params.width = DensityUtils.dpToPx(context, 46);
        params.height = DensityUtils.dpToPx(context, 22);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DensityUtils.dpToPx(context, 5);
        // The 46x22dp select-all button is pinned right, and the list below is laid out to its
        // left.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hostContainer.addView(selectAllView, params);

        RecyclerView sentSelectView = new RecyclerView(context);
        sentSelectView.setId(R.id.sent_select);
        // Adds a 10dp fade at the horizontal edges, which hints at more items when the list
        // scrolls sideways.
        sentSelectView.setFadingEdgeLength(DensityUtils.dpToPx(context, 10));
        sentSelectView.setHorizontalFadingEdgeEnabled(true);

        params = new RelativeLayout.LayoutParams(0, 0);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // MATCH_PARENT with LEFT_OF fills the width left over after the select-all button, so the
        // list and the button do not overlap.
        params.addRule(RelativeLayout.LEFT_OF, R.id.tv_select_all);

        hostContainer.addView(sentSelectView, params);
    }

    public static void addEmptyView(RelativeLayout container, Context context) {
        // LinearLayout defaults to horizontal orientation, so the icon and the text sit side by
        // side.
        LinearLayout emptyView = new LinearLayout(context);
        emptyView.setId(R.id.empty_view);
        // Hidden until showReceivers gets a null or empty list.
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER_VERTICAL);
        emptyView.setPadding(DensityUtils.dpToPx(context, 10), 0, DensityUtils.dpToPx(context, 10), 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        container.addView(emptyView, params);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.zz);

        // A 36dp icon with a 10dp gap before the text, matching the guest avatar size.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, 0);
        linearParams.width = DensityUtils.dpToPx(context, 36);
        linearParams.height = DensityUtils.dpToPx(context, 36);
        linearParams.rightMargin = DensityUtils.dpToPx(context, 10);
        emptyView.addView(imageView, linearParams);


        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.inke_color_12));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        textView.setText("还没有嘉宾哦～");

        linearParams = new LinearLayout.LayoutParams(0, 0);
        linearParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        linearParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        emptyView.addView(textView, linearParams);
    }
}
