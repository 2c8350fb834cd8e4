/*
 * Holds the child views of one menu cell. They are looked up once by id when the holder is
 * created, so binding can reuse them without searching the view tree again.
 */
package com.quavatro.cyvozo.business.room.slide;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.view.BadgeView;
import com.quavatro.cyvozo.businessspecific.R;

public class SlideMenuItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textView;
    public BadgeView redDot;
    public RelativeLayout rootView;

    public SlideMenuItemViewHolder(View itemView) {
        super(itemView);
        // The root view is the click target; bindItemViewHolder replaces its listener on every
        // bind.
        rootView = itemView.findViewById(R.id.slide_menu_rootview);
        imageView = itemView.findViewById(R.id.slide_menu_img);
        textView = itemView.findViewById(R.id.slide_menu_text);
        redDot = itemView.findViewById(R.id.slide_menu_red_dot);
    }
}
