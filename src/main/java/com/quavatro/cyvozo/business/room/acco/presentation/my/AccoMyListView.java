/*
 * List that refreshes and pages through the presenter's first-page mode with its downloaded
 * fallback, draws rows with AccoDownloadedCell, and adds a delayed reload or a preference update
 * to the record messages.
 */
package com.quavatro.cyvozo.business.room.acco.presentation.my;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.presentation.AccoBaseListView;
import com.quavatro.cyvozo.business.room.acco.presentation.AccoListView;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

public class AccoMyListView extends AccoBaseListView implements AbsListView.OnScrollListener, AccoListView<AccoModel> {

    public AccoMyListView(Context context) {
        super(context);
    }

    public AccoMyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadMore() {
        presenter.loadNextPage();
    }

    @Override
    protected void refresh() {
        presenter.refreshPage();
    }

    @Override
    protected Class<?> getCellClass() {
        return AccoDownloadedCell.class;
    }

    @Override
    protected void onRecordChanged() {
        super.onRecordChanged();

        // Above 100 rows only the redraw runs; at 100 or fewer the first page is reloaded 500 ms
        // later through onRefresh and refreshPage.
        if(adapter.getCount() > 100) {
            return;
        }

        // reload the list shortly after the change
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);
    }

    @Override
    protected void onRecordAdded() {
        super.onRecordAdded();
    }

    @Override
    protected void onRecordRemoved() {
        super.onRecordRemoved();
        // When removal leaves no rows, the same preference flag the presenter writes on a first
        // page is set to false.
        if (adapter.isEmpty()) {
            PreferenceManager.getInstance().putBoolean("ACCO_MY_TAB_HAS_DATA", false);
            PreferenceManager.getInstance().commit();
        }
    }
}
