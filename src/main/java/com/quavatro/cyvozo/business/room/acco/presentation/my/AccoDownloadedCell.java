/*
 * Row for a downloaded model that adds a long-press delete popup to the search row it extends, and
 * removes itself from the adapter once that popup deletes the same track.
 */
package com.quavatro.cyvozo.business.room.acco.presentation.my;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadItem;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.presentation.search.AccoSearchCell;

public class AccoDownloadedCell extends AccoSearchCell implements View.OnLongClickListener, CellBinder<AccoModel>, AccoDeletePopup.ButtonClickListener {


    public AccoDownloadedCell(Context context) {
        super(context);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true even with no model bound, so the long press is consumed either way.
        if (accoModel == null) {
            return true;
        }
        AccoDeletePopup popup = new AccoDeletePopup(getContext(), accoModel);
        popup.setOnButtonClickListener(this);
        popup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return true;
    }

    @Override
    protected void setTaskListener(AccoDownloadItem downloadItem) {
        downloadItem.setSecondListener(this);
    }

    @Override
    public void onDelete(AccoDeletePopup popup, AccoModel model) {
        // The id match limits removal to a row that still shows the deleted track, in case the row
        // was bound to another model while the popup was open.
        if(model != null && model.track != null && accoModel != null && accoModel.track != null && accoModel.track.id == model.track.id) {
            adapter.removeItem(position);
        }
    }

    @Override
    public void onCancel(AccoDeletePopup popup) {
    }

    @Override
    protected boolean isLongPressEnabled() {
        return true;
    }

    @Override
    protected String getLogListType() {
        return "local";
    }
}
