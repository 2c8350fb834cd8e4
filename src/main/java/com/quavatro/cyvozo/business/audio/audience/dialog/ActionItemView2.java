/*
 * Wraps one inflated row of an action list: it shows the action's title and, on click, reports
 * both the row and its ActionEntity to a listener. The row is inflated without a parent, so
 * callers add getView() to a LinearLayout using createLayoutParams().
 */
package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownModel;
import com.quavatro.cyvozo.businessspecific.R;

public class ActionItemView2 {
    private View itemView;
    private View divider;
    private TextView titleView;
    private SocialCountDownModel.ActionEntity action;

    public ActionItemView2(SocialCountDownModel.ActionEntity action, LayoutInflater inflater) {
        this.action = action;
        // Inflating with a null root drops the layout's root parameters, which is why
        // createLayoutParams has to supply the width and height.
        itemView = inflater.inflate(R.layout.item_roomuser_manage, null);
        this.divider = itemView.findViewById(R.id.divider);
        this.titleView = (TextView) itemView.findViewById(R.id.txt_action);

        titleView.setText(action.title);
    }

    public void hideDivider() {
        // INVISIBLE rather than GONE keeps the divider's space, so the row height does not change.
        this.divider.setVisibility(View.INVISIBLE);
    }

    public void setBackgroundRes(int res) {
        titleView.setBackgroundResource(res);
    }

    public void setOnItemClickListener(final OnActionClickListener listener) {
        // A null listener is ignored and leaves any earlier click listener in place.
        if (listener != null) {
            itemView.setOnClickListener((v) -> {
                onItemClick(listener, v);
            });
        }
    }

    private void onItemClick(OnActionClickListener listener, View v) {
        listener.onActionSelected(this, action);
    }


    public interface OnActionClickListener {
        void onActionSelected(ActionItemView2 actionItemView, SocialCountDownModel.ActionEntity actionEntity);
    }

    public View getView() {
        return itemView;
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        // Fixed row height of 52.25dp converted to pixels; at a density of 3 this is about 157px.
        int height = DensityUtils.dpToPx(AppContext.getContext(), 52.25f);
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }
}
