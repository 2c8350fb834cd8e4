/*
 * A wealth card with a title, a dan-and-level line, a wealth level number in a custom typeface and
 * two SVGA animations. initViews binds the views and loads the typeface through TypefaceService.
 * setGray switches the card to a grey layout for ranks 0 to 9 and hides it otherwise.
 */
package com.quavatro.cyvozo.business.user.account.view.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.component.api.entity.BillBoardCardModel;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.usercenter.R;
import com.opensource.svgaplayer.SVGAImageView;

public class UserWealthView extends CustomBaseViewLinear {
    private TextView titleView;
    private TextView danLevelView;
    private TextView wealthLevelView;
    private SVGAImageView binkView;
    private SVGAImageView starView;

    public UserWealthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_wealth;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        danLevelView = (TextView) findViewById(R.id.tv_dan_and_level);
        wealthLevelView = (TextView) findViewById(R.id.tv_wealth_level);
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        wealthLevelView.setTypeface(typeface);
        starView = (SVGAImageView) findViewById(R.id.svga_star);
        binkView = (SVGAImageView) findViewById(R.id.svga_bink);
    }

    /**
     * left is in dp, and passing -1 as rule skips adding a rule. The params object is changed in
     * place.
     */
    private void setMarginAndRule(int left, TextView view, int rule) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = (int) AndroidUnit.DP.toPx(left);
        if (rule != -1) {
            lp.addRule(rule);
        }
    }

    private void setGray(BillBoardCardModel.CardsBean cardsBean) {
        // last_week_rank 0 through 9 shows the grey card; 10 or any negative rank hides the whole
        // view.
        if (cardsBean.last_week_rank >= 0 && cardsBean.last_week_rank < 10) {
            setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.bg_wealth_gray);
            setMarginAndRule(19, danLevelView, RelativeLayout.ALIGN_PARENT_BOTTOM);
            setMarginAndRule(19, titleView, -1);
            danLevelView.setText(cardsBean.sub_title);
            // The title at 18dp is joined with an empty 12dp subtitle.
            StyledText titleText = StyledText.of(cardsBean.title).size((int) AndroidUnit.DP.toPx(18));
            StyledText subtitleText = StyledText.of("").size((int) AndroidUnit.DP.toPx(12));
            CharSequence cs = StyledText.join(titleText.asCharSequence(), subtitleText.asCharSequence());
            titleView.setText(cs);
            // The wealth level is hidden, and both animations are stopped and detached from this
            // layout, while the fields still hold them.
            wealthLevelView.setVisibility(GONE);
            binkView.stopAnimation();
            removeView(binkView);
            starView.stopAnimation();
            removeView(starView);
        } else {
            setVisibility(GONE);
        }
    }
}
