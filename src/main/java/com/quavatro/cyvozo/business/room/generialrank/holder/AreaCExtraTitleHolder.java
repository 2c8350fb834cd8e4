/*
 * Binds an AreaCExtraTitleInfo into a title row of the rank list: a gradient background, an
 * optional track icon and track text, and a title placed either beside the track or centred when
 * neither track part is present. When a track shows, bindData also wires the icon and its text to
 * onClick and plays a one-second light sweep. onClick posts an IntHolder carrying the item's
 * mTabId on the default EventBus. resetViews hides what bindData only ever turns on and cancels
 * any running sweep, so the holder can be bound again from a blank state.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCExtraTitleInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.IntHolder;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankViews;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class AreaCExtraTitleHolder extends BaseRankViewHolder {

    private RelativeLayout titleContainer;
    private SimpleDraweeView trackIcon;
    private TextView trackIconDesc;
    private TextView titleDesc;
    private TextView titleDescCenter;
    private ImageView sweepLight;

    public AreaCExtraTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        titleContainer = view.findViewById(R.id.title_container);
        trackIcon = view.findViewById(R.id.title_icon);
        trackIconDesc = view.findViewById(R.id.title_icon_desc);
        titleDesc = view.findViewById(R.id.title_desc);
        titleDescCenter = view.findViewById(R.id.title_desc_center);

        sweepLight = view.findViewById(R.id.sweep_light);
    }

    @Override
    public void resetViews() {
        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden;
        // bindData only ever sets these views VISIBLE, so without this reset a track from an
        // earlier binding would stay on screen.
        trackIcon.setVisibility(View.INVISIBLE);
        trackIconDesc.setVisibility(View.GONE);
        sweepLight.setVisibility(View.GONE);
        titleDescCenter.setVisibility(View.GONE);

        titleDesc.setText("");

        cancelSweep();
    }

    @Override
    public void bindData(BaseItemInfo item, int position) {
        // Items of any other type are ignored and leave the views unchanged.
        if (item == null || !(item instanceof AreaCExtraTitleInfo)) {
            return;
        }

        AreaCExtraTitleInfo info = (AreaCExtraTitleInfo) item;
        // The start and end colours are each paired with their own alpha string, and the four
        // zeros are passed the same way by every holder here.
        GenerialRankViews.setLabelBackground(titleContainer, info.startColor, "#ff", info.endColor, "#d8", 0, 0, 0, 0);

        // A non-empty track text or a non-empty icon URL each counts as a track on its own, and
        // both may show together.
        boolean isTrackShow = false;
        if (!TextUtils.isEmpty(info.trackDesc)) {
            isTrackShow = true;
            trackIconDesc.setVisibility(View.VISIBLE);
            trackIconDesc.setText(info.trackDesc);
            applyTextColor(info.trackColor, trackIconDesc);
        }

        if (!TextUtils.isEmpty(info.trackIconUrl)) {
            isTrackShow = true;
            trackIcon.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(info.trackIconUrl, trackIcon, -1, 61, 22);
        }

        // With a track, the title sits in titleDesc beside it and the track views get click
        // listeners; without one, the title moves to titleDescCenter and no listener is attached.
        if (isTrackShow) {
            titleDescCenter.setVisibility(View.GONE);
            setTitle(info.title, info.titleColor, titleDesc);

            trackIcon.setOnClickListener(this);
            trackIconDesc.setOnClickListener(this);

            startSweep();
        } else {
            titleDesc.setVisibility(View.GONE);
            setTitle(info.title, info.titleColor, titleDescCenter);
        }
    }

    /**
     * An empty title leaves the chosen view untouched, so its visibility and text stay as they
     * were before this call.
     */
    private void setTitle(String title, String titleColor, TextView titleView) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            applyTextColor(titleColor, titleView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the track icon and the track text reach this branch, and their listeners are set in
        // bindData only when a track is shown.
        if (v.getId() == R.id.title_icon || v.getId() == R.id.title_icon_desc) {
            // This reads the holder's inherited item field rather than a bound argument, and any
            // value that is not an AreaCExtraTitleInfo posts nothing.
            if (item == null || !(item instanceof AreaCExtraTitleInfo)) {
                return;
            }

            AreaCExtraTitleInfo info = (AreaCExtraTitleInfo) item;
            EventBus.getDefault().post(new IntHolder(info.mTabId));
        }
    }

    /**
     * Kept so cancelSweep can stop a running sweep before a new one starts or the row is reset; it
     * becomes null only through cancelSweep.
     */
    private ObjectAnimator sweepAnimator;

    /**
     * The light is hidden here as well as in the end listener, so it is also hidden when no
     * animator exists yet.
     */
    private void cancelSweep() {
        if (sweepLight != null) {
            sweepLight.setVisibility(View.GONE);
        }
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
    }

    public void startSweep() {
        // Cancelling first keeps a rebind from stacking a second animator on the same view.
        cancelSweep();

        // The measured width is read at start time, so a view that has not been measured yet gives
        // 0. For example, with a 20 px light and 3 px per dp, the light moves from -20 px, just
        // left of its origin, to 180 - 20 = 160 px.
        final int startLoc = -sweepLight.getMeasuredWidth();
        final int endLoc = DensityUtils.dpToPx(AppContext.getContext(), 60.0f) - sweepLight.getMeasuredWidth();
        final float duration = 1000;

        PropertyValuesHolder hoverX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startLoc, endLoc);
        // The three keyframes are evenly spaced, so alpha stays at 1 for the first 500 ms and then
        // fades to 0 over the last 500 ms.
        PropertyValuesHolder hoverAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 1.0f, 0.0f);
        sweepAnimator = ObjectAnimator.ofPropertyValuesHolder(sweepLight, hoverX, hoverAlpha);
        sweepAnimator.setDuration((long) duration);

        // The light is visible only while the animator runs; ObjectAnimator also calls
        // onAnimationEnd after cancel, so cancelling hides it too.
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (sweepLight != null) {
                    sweepLight.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (sweepLight != null) {
                    sweepLight.setVisibility(View.VISIBLE);
                }

            }
        });
        sweepAnimator.start();
    }
}
