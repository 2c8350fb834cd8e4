/*
 * Manages one enter-room effect slot for a given style. The constructor builds a Space placeholder
 * sized by style right away. The first show call builds the style's effect view, copies the
 * placeholder's tag-driven visibility to it and passes both to IdGenerator.addView. Every effect
 * is then queued onto that one view. release tears the view down, so the next show builds a fresh
 * one. Styles 0, 1 and 2 are the only accepted values; any other throws AssertionError already in
 * the constructor.
 */
package com.cyvozo.gift.delegate.enterroom;

import android.content.Context;
import android.view.View;
import android.widget.Space;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.enterroom.ui.CreaterEnterRoomEffectsView;
import com.cyvozo.gift.delegate.enterroom.ui.EnterRoomEffectsView;
import com.cyvozo.gift.delegate.enterroom.ui.LargeFontEnterRoomEffectsView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

public class EnterRoomEffectsContainer {

    private EnterRoomEffectsView currentView;
    private final View spaceView;
    private final Context context;
    private final String groupId;
    private final int style;
    /**
     * Generated once per container and given to both the placeholder Space and every effect view
     * built later, so getViewId returns the id both carry.
     */
    private final int viewId;

    public EnterRoomEffectsContainer(Context context, String groupId, int style) {
        this.context = context;
        this.groupId = groupId;
        this.style = style;
        this.viewId = IdGenerator.generateViewId();
        this.spaceView = createSpace(context, viewId);
    }

    private View createSpace(Context context, int id) {
        Space space = new Space(context);
        space.setId(id);
        // The minimum height is given in dp and converted to pixels, e.g. style 1 gives 150 dp and
        // styles 0 and 2 give 200 dp.
        space.setMinimumHeight(DensityUtils.dpToPx(context, spaceHeight()));
        return space;
    }

    // style: 0 普通, 1 大字体, 2 创建者
    private int spaceHeight() {
        switch (style) {
            case 0:
                return 200;
            case 1:
                return 150;
            case 2:
                return 200;
            default:
                // The constructor reaches this through createSpace, so an unknown style fails when
                // the container is built rather than on the first show.
                throw new AssertionError("impossible");
        }
    }

    public View getSpaceView() {
        return spaceView;
    }

    public void release() {
        if (null != currentView) {
            // The view is released, emptied and dropped in that order; clearing currentView is
            // what makes the next show create a new view.
            currentView.release();
            currentView.removeAllViews();
            currentView = null;
        }
    }

    private EnterRoomEffectsView createEffectView() {
        EnterRoomEffectsView enterRoomEffectsView;
        switch (style) {
            case 0:
                enterRoomEffectsView = new EnterRoomEffectsView(context);
                break;
            case 1:
                enterRoomEffectsView = new LargeFontEnterRoomEffectsView(context);
                break;
            case 2:
                enterRoomEffectsView = new CreaterEnterRoomEffectsView(context, groupId);
                break;
            default:
                throw new AssertionError("impossible");
        }
        // Shares the placeholder's id, so both views answer to the same getViewId value.
        enterRoomEffectsView.setId(viewId);

        return enterRoomEffectsView;
    }

    public int getViewId() {
        return viewId;
    }

    public void show(GiftDisplayInfo effectInfo) {

        if (null == currentView) {

            EnterRoomEffectsView enterRoomEffectsView = createEffectView();

            // The tag must be an Integer holding a View visibility constant, because it is cast to
            // int; for example, a tag of View.GONE makes the new view start out gone.
            if (spaceView.getTag() != null) {
                enterRoomEffectsView.setTag(spaceView.getTag());
                enterRoomEffectsView.setVisibility((int) spaceView.getTag());
            }

            IdGenerator.addView(spaceView, enterRoomEffectsView);

            currentView = enterRoomEffectsView;

            if (currentView != null) {
                // Only a freshly created view is shifted down by 25 dp (converted to pixels);
                // later calls reuse the view without moving it again.
                currentView.setTranslationY(AndroidUnit.DP.toPx(25f));
            }
        }

        assert currentView != null;
        // Between releases every effect goes to the same view, which handles its own queue.
        currentView.enqueue(effectInfo);

    }

}
