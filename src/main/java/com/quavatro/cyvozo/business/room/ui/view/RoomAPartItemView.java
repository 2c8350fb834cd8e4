/*
 * Holds two alternative children, an hour item and a gold love view, and keeps exactly one of them
 * visible, with showingGoldView recording which. setData picks the child from the event and
 * records its message id, and the getters hand out the children for callers to fill.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.room.entity.RoomAPartRollMessageEvent;
import com.quavatro.cyvozo.businessspecific.R;

public class RoomAPartItemView extends CustomBaseViewFrameLayout {

    public boolean showingGoldView;
    public int messageId;
    private RoomHourItemView hourItemView;
    private RoomHourLoveView goldLoveView;

    /**
     * Only the attribute-set constructor exists, so this view is built from XML.
     */
    public RoomAPartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_a_part_item_view;
    }

    @Override
    protected void initViews() {
        this.hourItemView = (RoomHourItemView) findViewById(R.id.room_hour_item);
        this.goldLoveView = (RoomHourLoveView) findViewById(R.id.room_gold_love);
    }

    public RoomHourItemView getHourItemView() {
        return hourItemView;
    }

    public RoomHourLoveView getGoldLoveItemView() {
        return goldLoveView;
    }

    public void setShowGoldView(boolean showGoldeView) {
        if (showGoldeView) {
            this.hourItemView.setVisibility(View.GONE);
            this.goldLoveView.setVisibility(View.VISIBLE);
            this.showingGoldView = true;
        } else {
            this.hourItemView.setVisibility(View.VISIBLE);
            this.goldLoveView.setVisibility(View.GONE);
            this.showingGoldView = false;
        }
    }

    /**
     * A null event is ignored and leaves the id and the visible child unchanged. Only the hour
     * item receives the event; in the gold case the gold view is shown without any data from it.
     */
    public void setData(RoomAPartRollMessageEvent event) {
        if (event == null) return;
        this.messageId = event.message_id;
        if (event.isGoldLoveView) {
            this.hourItemView.setVisibility(View.GONE);
            this.goldLoveView.setVisibility(View.VISIBLE);
            this.showingGoldView = true;
        } else {
            this.hourItemView.setData(event);
            this.hourItemView.setVisibility(View.VISIBLE);
            this.goldLoveView.setVisibility(View.GONE);
            this.showingGoldView = false;
        }
    }

}
