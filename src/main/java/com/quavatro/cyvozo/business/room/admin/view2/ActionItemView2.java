/*
 * Wraps one inflated action row: the constructor inflates the layout and shows the entity's name.
 * The owner adds getRootView to a container using createLayoutParams, and may set a background,
 * hide the divider or attach a click listener that reports this row and its entity.
 */
package com.quavatro.cyvozo.business.room.admin.view2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.admin.entity.ActionListEntity;
import com.quavatro.cyvozo.businessspecific.R;

public class ActionItemView2 {

    private View rootView;
    private TextView actionText;
    private View dividerView;

    private ActionListEntity.ActionEntity actionEntity;

    public ActionItemView2(ActionListEntity.ActionEntity actionEntity, LayoutInflater inflater) {

        this.actionEntity = actionEntity;

        // Inflating with a null parent drops the layout root's own layout params, so the container
        // must use createLayoutParams for width and height.
        rootView = inflater.inflate(R.layout.item_roomuser_manage, null);
        dividerView = rootView.findViewById(R.id.divider);
        actionText = (TextView) rootView.findViewById(R.id.txt_action);
        actionText.setText(actionEntity.name);
    }

    public void hideDivider() {
        // INVISIBLE keeps the divider's space, so the row height stays the same.
        dividerView.setVisibility(View.INVISIBLE);
    }

    public void setActionBackground(int resId) {

        actionText.setBackgroundResource(resId);
    }

    private void dispatchClick(OnItemClickListener listener, View v) {

        listener.onItemClick(this, actionEntity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null listener is ignored rather than clearing a click listener set earlier.
        if (listener != null) {
            rootView.setOnClickListener((v) -> dispatchClick(listener, v));
        }
    }

    public View getRootView() {
        return rootView;
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        int height = DensityUtils.dpToPx(AppContext.getContext(), 52.25f);

        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public interface OnItemClickListener {

        void onItemClick(ActionItemView2 view, ActionListEntity.ActionEntity entity);
    }
}
