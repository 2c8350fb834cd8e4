/*
 * Lets an item holder report a tap together with the tapped row's model.
 */
package com.quavatro.cyvozo.business.tab.newgame.adapter;

import android.view.View;

import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;

public interface ItemClickListener {
    void onItemClick(View view, CustomGameHomeModel model);
}
