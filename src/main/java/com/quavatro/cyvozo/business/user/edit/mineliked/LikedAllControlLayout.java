/*
 * Shows a vertical list of liked-tag rows, one LikedItemLayout per LikedModel, and reports row
 * taps to a registered listener. setLikedModels rebuilds every child from the given list, writing
 * a last-row flag and a per-position text colour into the models themselves before each row is
 * built. If none of the models has any contents, the first row is asked to show an empty tip.
 */
package com.quavatro.cyvozo.business.user.edit.mineliked;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.LikedItemLayout;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.usercenter.R;

import java.util.List;

public class LikedAllControlLayout extends LinearLayout {

    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemLikedClickListener listener;

    public void setOnItemLikedClickListener(OnItemLikedClickListener listener) {
        this.listener = listener;
    }

    public LikedAllControlLayout(Context context) {
        super(context);
        initLayout();
    }

    public LikedAllControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LikedAllControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Called by each constructor, so every instance stacks its rows top to bottom.
     */
    public void initLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * A null list returns early and leaves the current rows in place; an empty list clears all
     * rows. The passed models are changed in place by setLast and setColorRes.
     */
    public void setLikedModels(boolean isMy, List<LikedModel> likedModels) {

        if (likedModels == null) return;

        if (ServiceLocator.getInstance().isDebug()) IKLog.info("SHF--setLikedModels---> " + likedModels.toString());

        // Clears the previous rows so that repeated calls replace the list instead of appending to
        // it.
        removeAllViews();
        LikedItemLayout likedItem;
        LikedModel likedModel;
        boolean haveContent = true;
        if (!likedModels.isEmpty()) {
            likedModels.get(likedModels.size() - 1).setLast(true);
        }
        for (int i = 0; i < likedModels.size(); i++) {

            likedModel = likedModels.get(i);
            // Positions 0 to 6 each get their own colour; position 7 and later reuse the colour of
            // position 0. For example, a list of nine models colours rows 0, 7 and 8 alike.
            switch (i) {
                case 0:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_986));
                    break;
                case 1:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_987));
                    break;
                case 2:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_988));
                    break;
                case 3:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_989));
                    break;
                case 4:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_990));
                    break;
                case 5:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_991));
                    break;
                case 6:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_992));
                    break;
                default:
                    likedModel.setColorRes(getContext().getResources().getColor(R.color.inke_base_ft_color_986));
                    break;
            }

            likedItem = new LikedItemLayout(getContext(), isMy);
            likedItem.setLikedModel(likedModels.get(i));
            addView(likedItem);
            // The lambda can only capture an effectively final copy of the loop index.
            final int finalI = i;
            likedItem.setOnClickListener((v)->onItemClicked(finalI, likedModels, v));

            // haveContent flips to false at the first model with non-empty contents and never
            // flips back, so it stays true only if every model is empty.
            if (!CollectionUtils.isEmpty(likedModel.getContents()) && haveContent) {
                haveContent = false;
            }

        }

        // no item has any content
        if (haveContent && getChildCount() > 0) {
            ((LikedItemLayout) getChildAt(0)).showEmptyTip();
        }
    }

    /**
     * Looks the model up by its position in the list captured when the row was bound; the tapped
     * view is not used.
     */
    private void onItemClicked(int i, List<LikedModel> likedModels, View view) {
        if (listener != null) {
            listener.onItemLiked(i, likedModels.get(i));
        }
    }

    /**
     * Receives the row position and its model each time a row is tapped.
     */
    public interface OnItemLikedClickListener {
        public void onItemLiked(int position, LikedModel likedModel);
    }

}
