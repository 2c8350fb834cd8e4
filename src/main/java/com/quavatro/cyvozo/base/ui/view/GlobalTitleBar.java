/*
 * Builds a configurable title bar for a screen. getLayoutId and initViews are hooks of the
 * CustomBaseViewRelative base class; initViews looks up each child, colors the bar white and makes
 * this object the click handler of the tappable children. onClick routes each tap by view id to at
 * most one listener per control, each stored by its own setter, which replaces any earlier one.
 * Callers then shape the bar with text setters, show and hide helpers, setStyle presets and
 * getters that hand out the inner views.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class GlobalTitleBar extends CustomBaseViewRelative implements View.OnClickListener {
    private static final String TAG = "GlobalTitleBar";
    private RelativeLayout container;
    private ImageView backButton;
    private TextView cancelButton;
    private TextView titleView;
    private ImageView rbtn;
    private FrameLayout backContainer;
    private BackClickListener backListener;
    private CancelClickListener cancelListener;
    private QuitClickListener quitListener;
    private ImageView quitButton;
    private TextView subTitleView;
    private RbtnClickListener rbtnListener;
    private SubButtonClickListener subListener;
    private ImageView subButton;
    private SubTitleClickListener subTitleListener;
    private TextView distanceView;
    private FrameLayout subLayout;
    private FrameLayout rightExtraContainer;
    /**
     * Stores the back listener; it runs for taps on the back icon and also on the container around
     * it.
     */
    public void setOnClick(BackClickListener listener) {
        backListener = listener;
    }

    public void setOnCancelClick(CancelClickListener listener) {
        cancelListener = listener;
    }

    public void setOnQuitClick(QuitClickListener listener) {
        quitListener = listener;
    }

    public void setOnSubClick(SubButtonClickListener listener) {
        subListener = listener;
    }

    public void setOnRbtnClick(RbtnClickListener listener) {
        rbtnListener = listener;
    }

    public void setOnSubTitleClick(SubTitleClickListener listener) {
        subTitleListener = listener;
    }

    public GlobalTitleBar(Context context) {
        super(context);
    }

    public GlobalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.new_title_bar;
    }

    @Override
    protected void initViews() {
        // Each lookup is cast and used without a null check, so the layout from getLayoutId must
        // contain every one of these ids.
        container = (RelativeLayout) findViewById(R.id.titlebar);
        // White is the starting background; setBgColor and setBgDrawable replace it later.
        container.setBackgroundColor(Color.WHITE);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        quitButton = (ImageView) findViewById(R.id.quit);
        quitButton.setOnClickListener(this);

        // The title and the distance text get no click listener, so taps on them reach no callback
        // from this class.
        titleView = (TextView) findViewById(R.id.title);

        subButton = (ImageView) findViewById(R.id.sub_btn);
        subButton.setOnClickListener(this);

        rbtn = (ImageView) findViewById(R.id.rbtn);
        rbtn.setOnClickListener(this);

        subTitleView = (TextView) findViewById(R.id.sub_title);
        subTitleView.setOnClickListener(this);

        distanceView = (TextView)findViewById(R.id.tv_below_title);

        // The container around the back icon is clickable too; onClick forwards its taps to the
        // icon, so a larger area acts as back.
        backContainer = (FrameLayout) findViewById(R.id.back_container);
        backContainer.setOnClickListener(this);

        subLayout = (FrameLayout)findViewById(R.id.sub_layout);

        rightExtraContainer = (FrameLayout)findViewById(R.id.right_extra_container);
    }

    public FrameLayout getRightExtraContainer(){
        return rightExtraContainer;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitleStyle(Context context, int resId) {
        subTitleView.setTextAppearance(context, resId);
    }

    /**
     * Null or empty text is ignored: the subtitle is neither hidden nor cleared, so earlier text
     * stays on screen.
     */
    public void setSubTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(text);
        }
    }

    /**
     * Adds the view filling subLayout; earlier children are not removed, so repeated calls stack
     * views on top of each other.
     */
    public void setSubView(View view){
        subLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setBgColor(int color) {
        container.setBackgroundColor(color);
    }
    public void setBgDrawable(Drawable drawable) {
        container.setBackground(drawable);
    }
    public void hideBackButton() {
        // INVISIBLE keeps the icon's space in the layout, unlike setStyle(5), which uses GONE.
        backButton.setVisibility(View.INVISIBLE);

    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void setRbtnBg(int resId) {
        rbtn.setBackgroundResource(resId);
    }

    public void hideRbtn() {
        rbtn.setVisibility(View.INVISIBLE);
    }

    public void showRbtn() {
        rbtn.setVisibility(View.VISIBLE);
    }

    public ImageView getRbtn() {
        return rbtn;
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getRightSubTitle() {
        return subTitleView;
    }

    public TextView getCancel() {
        return cancelButton;
    }

    public void setDistanceText(String distanceText){
        // Same rule as setSubTitle: null or empty text leaves the distance view as it was.
        if (!TextUtils.isEmpty(distanceText)) {
            distanceView.setVisibility(VISIBLE);
            distanceView.setText(distanceText);
        }
    }

    /**
     * @param style 1:用于添加按钮 2:用于添加管理操作
     */
    public void setStyle(int style) {
        // Presets only show controls and set backgrounds; none hides what an earlier call showed,
        // except case 5 removing the back icon, so repeated calls add up. Values outside 1 to 6
        // change nothing.
        switch (style) {
            case 1:
                rbtn.setVisibility(VISIBLE);
                rbtn.setBackgroundResource(R.drawable.add_new);
                break;
            case 2:
                subTitleView.setVisibility(VISIBLE);
                break;
            // Shows both right-side icons and gives each its image.
            case 3:
                subButton.setVisibility(VISIBLE);
                rbtn.setVisibility(VISIBLE);
                rbtn.setBackgroundResource(R.drawable.share_new);
                subButton.setBackgroundResource(R.drawable.gift_new_contributor_help_img);
                break;
            case 4:
                quitButton.setVisibility(VISIBLE);
                rbtn.setVisibility(VISIBLE);
                break;
            // Swaps the back icon for the cancel text and also shows the subtitle.
            case 5:
                cancelButton.setVisibility(VISIBLE);
                backButton.setVisibility(GONE);
                subTitleView.setVisibility(VISIBLE);
                break;
            case 6:
                rbtn.setVisibility(VISIBLE);
                rbtn.setBackgroundResource(R.drawable.gift_new_contributor_help_img);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch calls its listener only when one is set, so a tap on a control without a
        // listener does nothing.
        if (id == R.id.back) {
            if (null != backListener) {
                backListener.onBack();
            }
        } else if (id == R.id.back_container) {
            // Goes through the icon's performClick, which lands in the R.id.back branch, so both
            // areas share one back path.
            backButton.performClick();
        } else if (id == R.id.cancel) {
            if (null != cancelListener) {
                cancelListener.onCancel();
            }
        } else if (id == R.id.quit) {
            if (null != quitListener) {
                quitListener.onQuit();
            }
        } else if (id == R.id.sub_btn) {
            if (null != subListener) {
                subListener.click();
            }
        } else if (id == R.id.rbtn) {
            if (null != rbtnListener) {
                rbtnListener.click();
            }
        } else if (id == R.id.sub_title) {
            if (null != subTitleListener) {
                subTitleListener.click();
            }
        }
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public interface BackClickListener {
        public void onBack();
    }

    public interface RbtnClickListener {
        public void click();
    }

    public interface SubButtonClickListener {
        public void click();
    }

    public interface CancelClickListener {
        public void onCancel();
    }

    public interface QuitClickListener {
        public void onQuit();
    }

    public interface SubTitleClickListener {
        public void click();
    }

    public void setBackButton(Drawable drawable) {
        this.backButton.setImageDrawable(drawable);
    }

    public void setTitleBold() {
        // Uses the bold default typeface with a NORMAL style argument, so the boldness comes from
        // the typeface itself.
        titleView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
    }
}
