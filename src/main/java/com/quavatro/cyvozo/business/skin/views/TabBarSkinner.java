/*
 * Reskins up to four tab buttons from the active skin. The tabs are handed in through the four
 * setters before apply. For each tab, apply requests a selected/unselected icon selector built
 * from two skin resource indexes, then sets a text color list made from two shared skin colors.
 * Text colors are set right away, while icons arrive later through StateDrawableBuilder callbacks.
 * Nothing happens when no skin is active.
 */
package com.quavatro.cyvozo.business.skin.views;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.entry.legacy.widget.TabButton;
import com.quavatro.cyvozo.business.skin.drawable.StateDrawableBuilder;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;

public class TabBarSkinner {

    private TabButton firstTab;
    private TabButton secondTab;
    private TabButton thirdTab;
    private TabButton fourthTab;

    public void setFirstTab(TabButton firstTab) {
        this.firstTab = firstTab;
    }

    public void setSecondTab(TabButton secondTab) {
        this.secondTab = secondTab;
    }

    public void setThirdTab(TabButton thirdTab) {
        this.thirdTab = thirdTab;
    }

    public void setFourthTab(TabButton fourthTab) {
        this.fourthTab = fourthTab;
    }

    public void apply() {
        if (!SkinConfigManager.getInstance().isSkinActive()) {
            return;
        }

        // skin resource indexes: normal icon, selected icon
        applyTabIcon(firstTab, 8, 9);
        applyTabIcon(secondTab, 10, 11);
        applyTabIcon(thirdTab, 12, 13);
        applyTabIcon(fourthTab, 14, 15);

        // skin color indexes: normal text, selected text
        applyTabTextColor(firstTab, 18, 19);
        applyTabTextColor(secondTab, 18, 19);
        applyTabTextColor(thirdTab, 18, 19);
        applyTabTextColor(fourthTab, 18, 19);
    }

    private void applyTabTextColor(final TabButton tabButton, int nid, int hid) {
        final String inActiveColor = SkinConfigManager.getInstance().getColor(nid);
        final String activeColor = SkinConfigManager.getInstance().getColor(hid);
        // If either color is blank, the tab keeps its current text colors.
        if (StringUtils.isBlank(inActiveColor) || StringUtils.isBlank(activeColor)) {
            return;
        }
        // Colors not written in the "#" form are skipped rather than parsed.
        if (inActiveColor.startsWith("#") && activeColor.startsWith("#")) {
            // Entries are matched in order, so selected comes before pressed and the empty set
            // matches any state as the fallback; for example, a pressed but unselected tab gets
            // the active color and an idle tab gets the inactive color.
            int[] selected = new int[]{
                    android.R.attr.state_selected};
            int[] pressed = new int[]{
                    android.R.attr.state_pressed};
            int[] none = new int[]{};
            try {
                // If Color.parseColor rejects either string, the exception is swallowed before
                // setTabTextColor runs, so the tab keeps its earlier text colors.
                ColorStateList colorStateList = new ColorStateList(new int[][]{selected, pressed, none},
                        new int[]{Color.parseColor(activeColor), Color.parseColor(activeColor), Color.parseColor(inActiveColor)});
                tabButton.setTabTextColor(colorStateList);
            } catch (Exception ignored) {
            }
        }
    }

    private void applyTabIcon(final TabButton tabButton, int nid, int hid) {
        int w = DensityUtils.dpToPx(AppContext.getContext(), 25.0F);
        int h = DensityUtils.dpToPx(AppContext.getContext(), 25.0F);
        int[][] states = new int[][]{new int[]{
                android.R.attr.state_selected}, new int[]{
                -android.R.attr.state_selected}};
        // The index order follows the states: the selected icon (hid) pairs with state_selected,
        // and the normal icon (nid) pairs with its negation.
        int[] indexes = new int[]{hid, nid};
        StateDrawableBuilder.buildSelector(states, w, h, indexes, new StateDrawableBuilder.DrawableReadyListener(){

            @Override
            public void onLoaded(StateListDrawable stateListDrawable) {
                // tabButton is a captured final parameter, so the icon goes to the tab passed in,
                // even if a setter later replaces the field.
                tabButton.setTabBarIcon(stateListDrawable);
            }
        });
    }

    /**
     * This clears nothing, and the four tab fields keep their references.
     */
    public void release() {

    }
}
