/*
 * Binds one sender row in the extra C area from an AreaCExtraSenderItemInfo. The row shows an
 * optional gold background, the rank, an avatar with a decoration frame, the nickname, and a score
 * with a prefix caption and a background image stretched to the score's width. The base
 * constructor calls initViews once, which gives rank and score the numeric typeface; each bind
 * then runs resetViews and bindData. The score background is sized in a Runnable posted to the
 * score view, so its width is fixed only after the text is measured. A row tap posts the bound
 * item on the default EventBus.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCExtraSenderItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.BaseItemHolder;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class AreaCSenderViewHolder extends BaseRankViewHolder{

    private RelativeLayout root;
    private TextView rankView;
    private SimpleDraweeView decorateIcon;
    private SimpleDraweeView headIcon;
    private SimpleDraweeView goldBg;
    private TextView nickNameView;
    private TextView scoreView;
    private TextView descView;
    private SimpleDraweeView scoreBg;
    private View dividerView;

    public AreaCSenderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        root = itemView.findViewById(R.id.root);
        goldBg = itemView.findViewById(R.id.gold_bg);
        rankView = itemView.findViewById(R.id.rank);
        headIcon = itemView.findViewById(R.id.head_icon);
        decorateIcon = itemView.findViewById(R.id.decorate_icon);
        nickNameView = itemView.findViewById(R.id.nick_name);
        scoreView = itemView.findViewById(R.id.score);
        scoreBg = itemView.findViewById(R.id.score_bg);
        descView = itemView.findViewById(R.id.desc);
        dividerView = itemView.findViewById(R.id.divider);
        TypefaceService service = ServiceLocator.getInstance().getService(TypefaceService.class);
        Typeface typeface = service.loadTypeface(itemView.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        if (typeface != null) {
            scoreView.setTypeface(typeface);
            rankView.setTypeface(typeface);
        }
    }

    @Override
    public void resetViews() {
        // The gold background, divider and score background are only made visible in some cases,
        // and the three texts are only written when non-empty. Reset clears them so a recycled row
        // does not keep another sender's values.
        goldBg.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        scoreBg.setVisibility(View.GONE);
        rankView.setText("");
        scoreView.setText("");
        nickNameView.setText("");
    }

    @Override
    public void bindData(BaseItemInfo item,int position) {
        // Another item type, or missing userInfo, leaves the row in its reset state.
        if (item == null || !(item instanceof AreaCExtraSenderItemInfo)) {
            return;
        }
        AreaCExtraSenderItemInfo itemInfo = (AreaCExtraSenderItemInfo) item;
        if (itemInfo.userInfo == null) {
            return;
        }
        // With no bg_img, the gold background stays hidden from resetViews.
        if (!TextUtils.isEmpty(itemInfo.userInfo.bg_img)) {
            goldBg.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.userInfo.bg_img,goldBg,-1,
                    150,55);
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.rank)) {
            rankView.setText(itemInfo.userInfo.rank);
            applyTextColor(itemInfo.rankColor,rankView);
        }
        // For a valid item the avatar always shows, using the default drawable when no portrait
        // URL is given.
        headIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(itemInfo.userInfo.portrait)) {
            GenerialRankSizes.loadImage(itemInfo.userInfo.portrait,headIcon,R.drawable.default_head,
                    37,37);

        } else {
            headIcon.setImageResource(R.drawable.default_head);
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.top_img)) {
            decorateIcon.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.userInfo.top_img,decorateIcon,-1,
                    45,45);
        } else {
            decorateIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.nick)) {
            nickNameView.setText(itemInfo.userInfo.nick);
            applyTextColor(itemInfo.nickColor,nickNameView);
        }

        GenerialRankLogger.logLogic("score_pre_text:"+itemInfo.userInfo.score_pre_text);

        // The caption is shown or hidden on every bind, whether or not a score follows.
        if (!TextUtils.isEmpty(itemInfo.userInfo.score_pre_text)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(itemInfo.userInfo.score_pre_text);
            applyTextColor(itemInfo.scoreColor,scoreView);
        } else {
            descView.setVisibility(View.GONE);
        }

        // The score background is considered only when a score is present; with no score it stays
        // hidden from resetViews.
        if (!TextUtils.isEmpty(itemInfo.userInfo.score)) {
            scoreView.setText(itemInfo.userInfo.score);
            applyTextColor(itemInfo.scoreColor,scoreView);

            GenerialRankLogger.logLogic("score_bg_img:"+itemInfo.userInfo.score_bg_img);

            if (!TextUtils.isEmpty(itemInfo.userInfo.score_bg_img)) {
                scoreBg.setVisibility(View.VISIBLE);
                // size the background to the measured score text once laid out
                scoreView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers this until after the next layout pass, when
                        // getMeasuredWidth reflects the new text. Read at once, it could still
                        // hold an earlier width or 0.
                        int width = scoreView.getMeasuredWidth();
                        GenerialRankLogger.logLogic("width:"+width);
                        // A width of 0 leaves the background's layout params unchanged.
                        if (width > 0) {
                            ViewGroup.LayoutParams params = scoreBg.getLayoutParams();
                            // The background is 7 dp wider than the text. For example, a 60 px
                            // score on a screen where 7 dp is 14 px gives a background width of 74
                            // px.
                            params.width = width + DensityUtils.dpToPx(AppContext.getContext(),7.0F);
                            scoreBg.setLayoutParams(params);
                        }
                    }
                });
                GenerialRankSizes.loadImage(itemInfo.userInfo.score_bg_img,scoreBg,-1,
                        51,15);
            } else {
                scoreBg.setVisibility(View.GONE);
            }
        }

        // Every row except the one flagged isLast shows a divider.
        dividerView.setVisibility(itemInfo.isLast ? View.GONE: View.VISIBLE);
        // The listener is reattached on each bind, and onClick reads the item field, so a tap
        // posts the row's current item.
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.root) {
            if (item == null) {
                return;
            }
            BaseItemHolder holder = new BaseItemHolder(item);
            EventBus.getDefault().post(holder);
        }
    }

}
