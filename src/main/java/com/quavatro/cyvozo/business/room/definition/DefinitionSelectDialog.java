/*
 * Bottom-or-right room dialog that holds a grid of definition options. The constructor inflates
 * the layout, finds the recycler and attaches a DefinitionAdapter with stable ids.
 * showWithDefinitions then shows the dialog and hands the list to the adapter, whose taps go back
 * through DefinitionManager.
 */
package com.quavatro.cyvozo.business.room.definition;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.DefinitionModel;

import java.util.ArrayList;

public class DefinitionSelectDialog extends InkeBaseRoomBottomOrRightDialog {
    private RecyclerView  recyclerView;
    private DefinitionAdapter adapter;
    public DefinitionSelectDialog(Activity activity) {
        super(activity,R.style.transparent_base_bottom_dialog);
        this.setOwnerActivity(activity);
        setContentView(R.layout.definition_select_dialog);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.definition_recycler);
        setupRecycler();
    }

    private void setupRecycler() {
         // The second argument 1 is StaggeredGridLayoutManager.VERTICAL, so getColumnCount gives
         // the number of columns.
         StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(getColumnCount(), 1);
         this.recyclerView.setLayoutManager(layout);
         adapter = new DefinitionAdapter();
         adapter.setHasStableIds(true);
        this.recyclerView.setAdapter(adapter);
    }

    private int getColumnCount() {
        int width =  DensityUtils.getScreenWidth(AppContext.getContext());
        int padding = DensityUtils.dpToPx(AppContext.getContext(),24f) * 2;
        int itemWidth = DensityUtils.dpToPx(AppContext.getContext(),80f);
        // Counts how many 80dp items fit after 24dp padding on each side. At 3x density a 1080px
        // screen gives (1080-144)/240 = 3. Falls back to 3 when the width is not positive.
        return width > 0 ? (width - padding) / itemWidth : 3;
    }

    public void showWithDefinitions(ArrayList<DefinitionModel> definitions) {
        // The dialog is shown before the data is set; notifyDataSetChanged in the adapter fills
        // the rows afterwards.
        super.show();
        if(this.adapter != null) {
            this.adapter.setDefinitions(definitions);
        }
    }
}
