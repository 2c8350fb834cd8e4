/*
 * Common base for every rank row holder: the constructor calls initViews, and bind stores the
 * item, clears leftovers with resetViews, then calls bindData, in that order.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;

public abstract class BaseRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected BaseItemInfo item;

    public BaseRankViewHolder(View itemView) {
        super(itemView);
        // initViews runs inside this constructor, before any subclass field initializers. Subclass
        // view fields must have no initializers, or they would overwrite the views found here.
        initViews(itemView);
    }

    public abstract void initViews(View itemView);

    public abstract void resetViews();

    public void bind(BaseItemInfo item, int position) {
        this.item = item;
        resetViews();
        bindData(item, position);
    }

    public abstract void bindData(BaseItemInfo item, int position);

    @Override
    public void onClick(View v) {

    }

    public void applyTextColor(String color, TextView view) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // A non-empty color must be a form that Color.parseColor accepts, such as #RRGGBB; an
        // empty color leaves the text color as it is.
        view.setTextColor(Color.parseColor(color));
    }

}
