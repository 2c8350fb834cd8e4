/*
 * Builds a voting popup from a VotingListModel: the constructor fills the title, the subtitle and
 * one VotingView row per option, picks backgrounds and colours from vote_status, progress_style
 * and each option's act_option, then measures the content once so its size is known before
 * showing. showAtAnchor later uses that cached size and the singleTextMode and centeredOnAnchor
 * flags set by the constructor. It places an optional arrow and then the popup above an anchor
 * view, and schedules the popup's own dismissal after the model's display time. One static Handler
 * carries the delayed dismiss for all instances.
 */
package com.quavatro.cyvozo.business.room.roomhavefun.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roomhavefun.model.VotingListItemModel;
import com.quavatro.cyvozo.business.room.roomhavefun.model.VotingListModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

public class VotingPopupWindow extends PopupWindow {

    private Activity activity;

    private LinearLayout contentLayout;
    private LinearLayout optionContainer;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView arrowView;
    /**
     * Measured once at the end of the constructor, before any arrow is added; both stay 0 when the
     * constructor returns early.
     */
    private int contentHeight, contentWidth;
    /**
     * Auto-dismiss delay in milliseconds, dis_time seconds times 1000, e.g. 5 gives 5000; it stays
     * 0 for a null model, so the dismiss runs on the handler's next turn.
     */
    private int displayTimeMs = 0;
    private int voteStatus;
    private int progressStyle;
    /**
     * Set only when there are no options and just one of the title or subtitle shows; it selects
     * the single-text arrow drawable.
     */
    private boolean singleTextMode;
    /**
     * Set together with singleTextMode; makes showAtAnchor centre the popup on the real anchor
     * instead of aligning it to the anchor's left edge.
     */
    private boolean centeredOnAnchor;
    /**
     * Static, so one Handler is shared by every popup; dismissAfter posts to it.
     */
    private static Handler dismissHandler = new Handler();

    public VotingPopupWindow(Activity activity, VotingListModel model) {
        super(activity);

        this.activity = activity;
        contentLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.voting_list_layout, null);
        optionContainer = (LinearLayout) contentLayout.findViewById(R.id.voting_container);
        titleView = (TextView) contentLayout.findViewById(R.id.voting_title);
        subTitleView = (TextView) contentLayout.findViewById(R.id.voting_sub_title);

        setAnimationStyle(R.style.popup_tip_animation);
        setClippingEnabled(true);
        // Not focusable, so the screen behind keeps input; with the background drawable set below,
        // outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(false);
        setOutsideTouchable(true);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.inke_color_29));

        // A null model skips the measure and setContentView at the end, so both sizes stay 0.
        if (model == null) {
            return;
        }

        if (TextUtils.isEmpty(model.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(model.title);
        }

        if (TextUtils.isEmpty(model.sub_title)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(model.sub_title);
        }

        displayTimeMs = model.dis_time * 1000;
        voteStatus = model.vote_status;
        progressStyle = model.progress_style;
        List<VotingListItemModel> list = model.vote_options;

        if (list != null && list.size() > 0) {

            // The layout follows which headers are visible. With both, or only the subtitle, the
            // list goes under the headers, and a lone subtitle gets a top-rounded background to
            // cap the list. A title alone also gets the list. With neither, the method returns
            // before any row is added and without a content view.
            if ((titleView.getVisibility() == View.VISIBLE && subTitleView.getVisibility() == View.VISIBLE)
                    || (titleView.getVisibility() == View.GONE && subTitleView.getVisibility() == View.VISIBLE)) {
                // 顶部位置(title显示 或者 只有副标题显示) 投票列表
                if (titleView.getVisibility() == View.GONE && subTitleView.getVisibility() == View.VISIBLE) {
                    subTitleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_vote_center_top_radius));
                }
            } else if (titleView.getVisibility() == View.VISIBLE && subTitleView.getVisibility() == View.GONE) {
                // 中间或者底部位置(title显示 并且 subTitle不显示) 投票列表
            } else {
                // 啥也不显示
                return;
            }

            optionContainer.setVisibility(View.VISIBLE);
            int length = list.size();
            int totalNum = model.vote_total;
            // Null entries are skipped but still advance i.
            for (int i = 0; i < length; i++) {
                VotingView vv = new VotingView(activity);
                VotingListItemModel m = list.get(i);
                if (m == null) {
                    continue;
                }

                if (!TextUtils.isEmpty(m.option_name)) {
                    vv.setOptionName(m.option_name);
                }

                // A negative voting_num hides the count and also keeps the row's progress at 0
                // below.
                if (m.voting_num < 0) {
                    vv.hideVoteTotal();
                } else if (TextUtils.isEmpty(m.voting_num_unit)) {
                    vv.setVoteTotal(String.valueOf(m.voting_num), null);
                } else {
                    vv.setVoteTotal(String.valueOf(m.voting_num), m.voting_num_unit);
                }

                // progress_style 1 shows a bar and no dividers; any other value shows dividers and
                // no bar. vote_status 1 colours all rows alike, 2 colours by act_option 1 or 0,
                // and other values keep VotingView's own colours.
                if (progressStyle == 1) {
                    // 进度条样式
                    vv.showProgressBar();
                    vv.hideDivider();
                    if (voteStatus == 1) {
                        vv.setOptionNameColor(activity.getResources().getColor(R.color.room_fun_color_01));
                        vv.setVoteTotalColor(activity.getResources().getColor(R.color.room_fun_color_02));
                        vv.setprogressBgDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.shape_vote_progressbar));
                    } else if (voteStatus == 2) {
                        if (m.act_option == 1) {
                            vv.setOptionNameColor(activity.getResources().getColor(R.color.room_fun_color_03));
                            vv.setVoteTotalColor(activity.getResources().getColor(R.color.room_fun_color_02));
                            vv.setprogressBgDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.shape_vote_progressbar));
                        } else if (m.act_option == 0) {
                            vv.setOptionNameColor(activity.getResources().getColor(R.color.room_fun_color_04));
                            vv.setVoteTotalColor(activity.getResources().getColor(R.color.room_fun_color_05));
                            vv.setprogressBgDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.shape_vote_progressbar_normal));
                        }
                    }
                    // Whole-percent share of vote_total by integer division, e.g. 37 of 120 gives
                    // 3700 / 120 = 30; it stays 0 when the total is 0 or less, which also avoids
                    // dividing by zero.
                    int progressNum = 0;
                    if (totalNum > 0 && m.voting_num >= 0) {
                        progressNum = (m.voting_num * 100) / totalNum;
                    }
                    vv.setProgress(progressNum);
                } else {
                    // The last row gets no divider so the list ends without a line.
                    if (i == length - 1) {
                        vv.hideDivider();
                    } else {
                        vv.showDivider();
                    }
                    vv.hideProgressBar();
                    if (voteStatus == 1) {
                        vv.setOptionNameColor(activity.getResources().getColor(R.color.room_fun_color_01));
                        vv.setVoteTotalColor(activity.getResources().getColor(R.color.room_fun_color_02));
                    } else if (voteStatus == 2) {
                        if (m.act_option == 1) {
                            vv.setOptionNameColor(activity.getResources().getColor(R.color.room_fun_color_03));
                            vv.setVoteTotalColor(activity.getResources().getColor(R.color.room_fun_color_02));
                        } else if (m.act_option == 0) {
                            vv.setOptionNameColor(activity.getResources().getColor(R.color.room_fun_color_04));
                            vv.setVoteTotalColor(activity.getResources().getColor(R.color.room_fun_color_05));
                        }
                    }
                }

                optionContainer.addView(vv);
            }
        } else {
            // 没有投票项
            if (titleView.getVisibility() == View.VISIBLE && subTitleView.getVisibility() == View.VISIBLE) {
                // With no options and both headers shown, the subtitle becomes the rounded bottom
                // of the box.
                subTitleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_vote_center_bottom_radius));
            } else if (titleView.getVisibility() == View.GONE && subTitleView.getVisibility() == View.VISIBLE) {
                // A lone subtitle becomes a self-contained bubble: wrap-content, rounded on all
                // corners, white multi-line left-aligned text, 13dp side and 9dp vertical padding,
                // at most 223dp wide.
                LinearLayout.LayoutParams contentParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.setLayoutParams(contentParmas);
                subTitleView.setLayoutParams(contentParmas);
                subTitleView.setSingleLine(false);
                subTitleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_vote_center_all_radius));
                subTitleView.setTextColor(Color.WHITE);
                int leftMargin = DensityUtils.dpToPx(activity, 13);
                int rightMargin = DensityUtils.dpToPx(activity, 13);
                int topMargin = DensityUtils.dpToPx(activity, 9);
                int bottomMargin = DensityUtils.dpToPx(activity, 9);
                subTitleView.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
                subTitleView.setMaxWidth(DensityUtils.dpToPx(activity, 223));
                subTitleView.setGravity(Gravity.LEFT);
                singleTextMode = true;
                centeredOnAnchor = true;
            } else if (titleView.getVisibility() == View.VISIBLE && subTitleView.getVisibility() == View.GONE) {
                // A lone title gets the same bubble, but with centred text and its existing line
                // setting.
                LinearLayout.LayoutParams contentParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.setLayoutParams(contentParmas);
                titleView.setLayoutParams(contentParmas);
                titleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_vote_center_all_radius));
                titleView.setTextColor(Color.WHITE);
                int leftMargin = DensityUtils.dpToPx(activity, 13);
                int rightMargin = DensityUtils.dpToPx(activity, 13);
                int topMargin = DensityUtils.dpToPx(activity, 9);
                int bottomMargin = DensityUtils.dpToPx(activity, 9);
                titleView.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
                titleView.setMaxWidth(DensityUtils.dpToPx(activity, 223));
                titleView.setGravity(Gravity.CENTER);
                singleTextMode = true;
                centeredOnAnchor = true;
            } else {
                // 啥也不显示
                return;
            }
        }

        // measure(0, 0) passes an UNSPECIFIED spec, so the layout reports its natural size while
        // it has no parent yet.
        contentLayout.measure(0, 0);
        contentHeight = contentLayout.getMeasuredHeight();
        contentWidth = contentLayout.getMeasuredWidth();
        setContentView(contentLayout);
    }

    /**
     * Shows the popup above anchorView with an optional arrow aimed at realAnchorView, then
     * schedules dismissal; realAnchorView is read without a null check whenever anchorView is
     * non-null.
     */
    public void showAtAnchor(View anchorView, View realAnchorView, boolean needsArrow) {
        if (anchorView == null) {
            return;
        }

        final int anchorDims[] = new int[2];
        anchorView.getLocationOnScreen(anchorDims);

        final int locationDims[] = new int[2];
        realAnchorView.getLocationOnScreen(locationDims);

        final int layoutDims[] = new int[2];
        contentLayout.getLocationOnScreen(layoutDims);

        final int anchorTopLeftX = anchorDims[0];
        final int anchorTopLeftY = anchorDims[1];
        final int locationTopLeftX = locationDims[0];
        final int locationTopLeftY = locationDims[1];

        if (needsArrow) {
            arrowView = new ImageView(activity);

            if (!singleTextMode) {
                arrowView.setImageResource(R.drawable.voting_arrow);
            } else {
                arrowView.setImageResource(R.drawable.voting_arrow_single);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A -1 top margin shifts the arrow up by one pixel.
            layoutParams.topMargin = -1;
            arrowView.measure(0, 0);
            // In centred mode the arrow sits mid-content unless the anchor's centre lies further
            // left, in which case the popup's left below is negative and gets clamped to 10dp, so
            // subtracting 10dp turns the anchor's screen x into a position inside the popup.
            // Example: content 300px, arrow 20px, anchor at x 40 and 60px wide: 40 + 30 - 10 = 60
            // is under 140, so the margin is 60 minus 10dp.
            if (centeredOnAnchor) {
                if ((contentWidth / 2 - arrowView.getMeasuredWidth() / 2 > locationTopLeftX + realAnchorView.getMeasuredWidth() / 2 - arrowView.getMeasuredWidth() / 2)) {
                    layoutParams.leftMargin = locationTopLeftX + realAnchorView.getMeasuredWidth() / 2 - arrowView.getMeasuredWidth() / 2 - DensityUtils.dpToPx(AppContext.getContext(), 10);
                } else {
                    layoutParams.leftMargin = contentWidth / 2 - arrowView.getMeasuredWidth() / 2;
                }
            } else {
                // Otherwise the same anchor-centre formula less 10dp is used.
                layoutParams.leftMargin = locationTopLeftX + realAnchorView.getMeasuredWidth() / 2 - arrowView.getMeasuredWidth() / 2 - DensityUtils.dpToPx(AppContext.getContext(), 10);
            }
            arrowView.setLayoutParams(layoutParams);
            contentLayout.addView(arrowView);
        }

        // leftX centres the content on the real anchor, e.g. x 400, width 60, content 300 gives
        // 400 + 30 - 150 = 280; topY puts the content's bottom 8px plus 8dp above the anchor's
        // top.
        if (centeredOnAnchor) {
            int leftX = locationTopLeftX + realAnchorView.getMeasuredWidth() / 2 - contentWidth / 2;
            int topY = anchorTopLeftY - contentHeight - 8 - DensityUtils.dpToPx(AppContext.getContext(), 8);
            int R = DensityUtils.remainingHeight(AppContext.getContext(), topY);
            // When DensityUtils.remainingHeight for topY is under 300, the popup is not shown and
            // no dismissal is scheduled.
            if (R < 300) {
                return;
            }

            // Keep at least 10dp from the screen's left edge.
            if (leftX < DensityUtils.dpToPx(AppContext.getContext(), 10)) {
                leftX = DensityUtils.dpToPx(AppContext.getContext(), 10);
            }

            showAtLocation(realAnchorView, Gravity.NO_GRAVITY, leftX, topY);
        } else {
            // List mode aligns the popup with anchorView's left edge, with the same vertical gap
            // and height check.
            int topY = anchorTopLeftY - contentHeight - 8 - DensityUtils.dpToPx(AppContext.getContext(), 8);
            int R = DensityUtils.remainingHeight(AppContext.getContext(), topY);
            if (R < 300) {
                return;
            }

            showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorTopLeftX, topY);
        }

        // Reached only after showAtLocation, so each shown popup schedules one dismissal.
        dismissAfter(displayTimeMs);
    }

    /**
     * Posts a dismiss to the shared handler after the given milliseconds; 0 dismisses on its next
     * turn.
     */
    public void dismissAfter(int mseconds) {
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, mseconds);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissHandler.removeCallbacks(null);
    }
}
