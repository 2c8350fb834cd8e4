/*
 * Row view for a fan manager entry. The three-argument constructor reads a mode attribute and
 * inflates the row layout into this view. initViews then finds the child views, installs an
 * ItemFansExtendView in the extend area and builds the basic-info and honor-info controllers. The
 * mode goes to BasicInfoView both when it is constructed and again through setModel, which callers
 * can also use later to change it.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.guard.view.ItemFansExtendView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.homerec.BasicInfoView;
import com.quavatro.cyvozo.homerec.HonorInfoView;

public class FansManagersView extends LinearLayout {

    private int mode;

    private LinearLayout basicsLayout;// 基本信息

    private LinearLayout honorLayout;// 勋章

    private LinearLayout extendLayout;// 拓展布局

    private RelativeLayout operateLayout;

    private View containerView;

    private BasicInfoView basicsController;// 基本信息Controller

    private HonorInfoView honorController;// 勋章信息Controller


    private SimpleDraweeView avatarView;// 头像

    private TextView typeView;// 房管级别

    private SimpleDraweeView frameView;// 头像框

    private TextView companyValueText;

    private TextView companyDayText;

    public FansManagersView(Context context) {
        this(context, null);
    }

    public FansManagersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansManagersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads ik_mode from the UserListItemView styleable, defaulting to 0 when the attribute is
        // absent or attrs is null, as from the one-argument constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserListItemView);

        this.mode = typedArray.getInt(R.styleable.UserListItemView_ik_mode, 0);

        // Recycled right after the single read, as TypedArray requires, before anything else can
        // fail.
        typedArray.recycle();

        // The layout is attached to this view, which lets findViewById in initViews reach its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_fans_manager_icon, this, true);

        initViews();

    }

    private void initViews() {
        // Sets the row's own layout params to full width and a height of 90 dp, converted for the
        // screen density.
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 90)));
        this.basicsLayout = (LinearLayout) findViewById(R.id.info_basics);
        this.honorLayout = (LinearLayout) findViewById(R.id.info_honor);
        this.extendLayout = (LinearLayout) findViewById(R.id.info_extend);
        this.operateLayout = (RelativeLayout) findViewById(R.id.user_operate1);
        this.containerView = findViewById(R.id.info_container);

        avatarView = (SimpleDraweeView) this.findViewById(R.id.user_avatar_image);
        typeView = (TextView) this.findViewById(R.id.manager_type);
        frameView = (SimpleDraweeView) this.findViewById(R.id.user_frame);

        ItemFansExtendView extendView = new ItemFansExtendView(getContext());
        setExtendView(extendView);
        companyValueText = extendView.getCompanyValueView();
        companyDayText = extendView.getCompanyDayView();

        // mode must already hold the attribute value here, because the controller is built with it
        // before setModel passes it again.
        basicsController = new BasicInfoView(basicsLayout, mode);
        honorController = new HonorInfoView(honorLayout);
        setModel(mode);

    }

    public void setExtendView(View extendView) {
        // Clears the extend area first, so at most one extend view is shown; passing null just
        // empties it.
        this.extendLayout.removeAllViews();
        if (extendView != null) {
            this.extendLayout.addView(extendView);
            // addView gives the child default LinearLayout params if it had none. Those extend
            // MarginLayoutParams, so the cast holds, and the child then gets a 4 dp top margin.
            MarginLayoutParams p = (MarginLayoutParams) extendView.getLayoutParams();
            p.topMargin = DensityUtils.dpToPx(extendView.getContext(), 4);
            extendView.setLayoutParams(p);
        }
    }

    /**
     * Stores the mode and pushes it to the basic-info controller only; the honor controller is not
     * affected.
     */
    public void setModel(int mode) {
        this.mode = mode;
        basicsController.setTextMode(mode);
    }


}
