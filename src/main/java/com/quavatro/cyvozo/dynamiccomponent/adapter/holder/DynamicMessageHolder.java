/*
 * Base holder for feed entries. It finds the shared child views once, then on each bind fills the
 * user header, text, toolbar, optional comment block, location line and time/view-count line from
 * one DynamicMessageEntity. The trackFrom and trackSource strings given at construction go to
 * every child component and also pick layout variants, such as hiding the divider and changing
 * margins for "uc". Subclasses add their own media view, call super.bindData first and then
 * markTrack. The more-button wrapper reads the adapter position at click time, so it follows the
 * item after the list shifts.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicGeoinfoEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.utils.CommentUtils;
import com.quavatro.cyvozo.dynamiccomponent.view.show.ClickTextView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicCommentComponent;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicToolBar;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicUserComponent;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

public class DynamicMessageHolder extends ItemViewHolder<DynamicMessageEntity> {
    /**
     * Holds the entry from the latest bindData, for subclasses to use.
     */
    protected DynamicMessageEntity entity;
    protected ClickTextView contentText;
    private DynamicUserComponent userComponent;
    private DynamicToolBar toolBar;
    private DynamicCommentComponent commentComponent;
    private TextView areaText;
    private TextView timeText;
    private Drawable locationIcon;
    protected String trackFrom;
    protected String trackSource;

    public interface OnMoreBtnListener {
        void onMoreClick(int position);
    }

    public DynamicMessageHolder(View itemView, String from, String source) {
        super(itemView);
        trackFrom = from;
        trackSource = source;
        // initViews runs inside this constructor, before a subclass's own field initializers and
        // constructor body, so an override must not depend on subclass fields.
        initViews();
    }

    protected void initViews() {
        userComponent = itemView.findViewById(R.id.dynamic_user_content);
        userComponent.setFrom(trackFrom);
        contentText = itemView.findViewById(R.id.dynamic_text_content);
        toolBar = itemView.findViewById(R.id.dynamic_tool_bar);
        commentComponent = itemView.findViewById(R.id.dynamic_comment);
        areaText = itemView.findViewById(R.id.dynamic_area_content);
        timeText = itemView.findViewById(R.id.dynamic_time_and_view);

        // The icon is sized by hand to 15dp square because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws with whatever bounds are already set.
        locationIcon = getContext().getResources().getDrawable(R.drawable.dynamic_location);
        int size = DensityUtils.dpToPx(getContext(), 15.0F);
        locationIcon.setBounds(0, 0, size, size);
        areaText.setCompoundDrawables(locationIcon, null, null, null);

        // setTextAlignment exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            areaText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        View divider = itemView.findViewById(R.id.divider);
        // For "uc" the divider is hidden and the card gets a 15dp top and 20dp bottom margin;
        // bindData adjusts these again by position. The cast requires the item to have margin
        // layout params.
        if ("uc".equals(trackFrom)) {
            divider.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.topMargin = (int) AndroidUnit.DP.toPx(15);
            layoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(20);
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void bindData(DynamicMessageEntity dynamicMessageEntity, int position) {
        entity = dynamicMessageEntity;
        // user
        userComponent.bind(position, trackFrom, trackSource, dynamicMessageEntity);
        // content
        contentText.setTitleText(dynamicMessageEntity.content);
        // toolbar
        toolBar.bind(trackFrom, trackSource, dynamicMessageEntity, position);
        // Comments are bound only for the "GUANZHUA_feed" source; every other source hides the
        // block. This branch reads user.id, so such entries need a non-null user.
        if (TextUtils.equals(trackFrom, "GUANZHUA_feed")) {
            commentComponent.bindComments(dynamicMessageEntity.user.id, dynamicMessageEntity.comment, dynamicMessageEntity.comment_num, dynamicMessageEntity.comment_type);
        } else {
            commentComponent.setVisibility(View.GONE);
        }

        setAreaText(dynamicMessageEntity.geoinfo);
        setTimeText(dynamicMessageEntity);

        // In "uc" the first item sits flush: the top margins of the card and of the user header
        // become 0. Later positions restore a 15dp top and 20dp bottom, and setLayoutParams is
        // called only when a value differs, which avoids a relayout on every bind.
        if ("uc".equals(trackFrom)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            LinearLayout.LayoutParams theUserContentLayoutParams = (LinearLayout.LayoutParams) userComponent.getLayoutParams();

            int bottom20MarginSize = (int) AndroidUnit.DP.toPx(20);
            if (position == 0) {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = bottom20MarginSize;
                theUserContentLayoutParams.topMargin = 0;
                userComponent.setLayoutParams(theUserContentLayoutParams);
            } else {
                int top15MarginSize = (int) AndroidUnit.DP.toPx(15);
                if (layoutParams.topMargin != top15MarginSize || layoutParams.bottomMargin != bottom20MarginSize) {
                    layoutParams.topMargin = (int) AndroidUnit.DP.toPx(15);
                    layoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(20);
                    itemView.setLayoutParams(layoutParams);
                }

                // The user header's own top margin is checked separately, since a holder first
                // bound at position 0 had it set to 0.
                if (theUserContentLayoutParams.topMargin != top15MarginSize) {
                    theUserContentLayoutParams.topMargin = (int) AndroidUnit.DP.toPx(15);
                    userComponent.setLayoutParams(theUserContentLayoutParams);
                }
            }
        }
    }

    private void setAreaText(DynamicGeoinfoEntity geoinfo) {
        // Builds the location line from the geo name, cut to its first 15 chars plus "..." when
        // longer. For example, a 20-char name shows 15 chars and the dots.
        StringBuilder pos = new StringBuilder("");

        if (geoinfo != null && !TextUtils.isEmpty(geoinfo.name)) {
            String text = geoinfo.name;
            if (text.length() > 15) {
                pos.append(text, 0, 15);
                pos.append("...");
            } else {
                pos.append(text);
            }
        }

        // This fallback applies only for one fixed source value and only when no name was found.
        // It uses the text after the last comma of location_name, so "a,b,c" gives "c", and falls
        // back to the string resource when there is no comma. A value ending in a comma yields ""
        // and hides the line.
        if (geoinfo != null && TextUtils.equals("00520190823JBE00", trackFrom) && pos.length() <= 0) {
            String location = geoinfo.location_name;
            if (!TextUtils.isEmpty(location) && location.contains(",")){
                pos.append(location.substring(location.lastIndexOf(",") + 1));
            } else {
                pos.append(AppContext.getString(R.string.recent_roam_title));
            }
        }

        String text = pos.toString();
        // An empty result, including the case of a null geoinfo, hides the view instead of leaving
        // a blank row.
        if (TextUtils.isEmpty(text)) {
            areaText.setVisibility(View.GONE);
        } else {
            areaText.setText(text);
            areaText.setVisibility(View.VISIBLE);
        }
    }

    private void setTimeText(DynamicMessageEntity dynamicMessageEntity) {
        // create_at is multiplied by 1000 before formatting, so it is treated as seconds. "uc"
        // uses formatTimeOrAgo and other sources use formatSmartTime. A time or count that is zero
        // or negative drops that part.
        long createAt = dynamicMessageEntity.create_at;
        long viewCount = dynamicMessageEntity.view_num;
        StringBuilder content = new StringBuilder("");
        if (createAt > 0) {
            if ("uc".equals(trackFrom)) {
                content.append(DateTimeUtils.formatTimeOrAgo(createAt * 1000));
            } else {
                content.append(DateTimeUtils.formatSmartTime(createAt * 1000));
            }
        }
        if (viewCount > 0) {
            // The " · " separator is added only when both parts exist, so a card with only a view
            // count shows just the count text. An empty result hides the view.
            if (content.length() > 0) {
                content.append(" \u00b7 ");
            }
            content.append(CommentUtils.formatCountText(viewCount, dynamicMessageEntity));
        }

        String time = content.toString();
        if (TextUtils.isEmpty(time)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setText(time);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    public void setOnDynamicItemOperaListener(OnMoreBtnListener callBack) {
        // Passing null removes the header's more-button listener. Otherwise the wrapper reads
        // getAdapterPosition at click time rather than capturing the bind position.
        if (callBack == null) {
            userComponent.setOnMoreBtnListener(null);
        } else {
            userComponent.setOnMoreBtnListener(() -> {
                int position = getAdapterPosition();
                callBack.onMoreClick(position);
            });
        }
    }

    /**
     * Stamps the source and position onto the entity itself, so views and handlers that later
     * receive the entity can read them. A null entity is ignored.
     */
    protected void markTrack(DynamicMessageEntity entity, int position) {
        if (entity != null) {
            entity.trackEnter = trackFrom;
            entity.trackPosition = position;
        }
    }

    public DynamicToolBar getToolBar() {
        return toolBar;
    }
}
