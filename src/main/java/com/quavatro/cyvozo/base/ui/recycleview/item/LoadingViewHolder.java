/*
 * View holder for the loading row, showing that row's text in the subtitle TextView of the
 * common_loading_more layout.
 */
package com.quavatro.cyvozo.base.ui.recycleview.item;

import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class LoadingViewHolder extends ItemViewHolder{

    public LoadingViewHolder(View itemView) {
        super(itemView);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
    }

    private TextView subtitleView;

    @Override
    public void bindData(Object entity, int i) {
        // Any non-String entity, including null, leaves the previous text in place.
        if(entity==null||!(entity instanceof String)){
            return;
        }

        subtitleView.setText((String)entity);
    }
}
