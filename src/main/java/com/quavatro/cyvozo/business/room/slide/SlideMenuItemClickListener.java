/*
 * Callback that an item can carry to replace the menu's built-in click handling.
 */
package com.quavatro.cyvozo.business.room.slide;

public interface SlideMenuItemClickListener {

    public void onItemClick(SlideMenuItemViewHolder viewholder);
}
