/*
 * A bottom dialog that lists two FmToggleState items in a RecyclerView through SelectIdAdapter.
 * The first item is built with true and 1, the second with false and 2. Picking an item dismisses
 * the dialog. isSecondIdSelected lets a caller ask afterwards whether the adapter's selected item
 * has count 2. While the dialog is attached to a window, it listens on the default EventBus and
 * closes itself when a ReservedTypeC event arrives.
 */
package com.quavatro.cyvozo.business.fmroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.fmroom.adapter.SelectIdAdapter;
import com.quavatro.cyvozo.business.fmroom.entity.FmToggleState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeC;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SelectIdDialog extends CommonDialog implements SelectIdAdapter.OnSelectListener {


    private SafeLinearLayoutManager layoutManager;
    private SelectIdAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * A fixed-size list from Arrays.asList. The adapter receives this same list instance.
     */
    private List<FmToggleState> selectIdItems = Arrays.asList(new FmToggleState(true, 1),
                                                              new FmToggleState(false, 2));

    public SelectIdDialog(Context context) {
        super(context, R.style.AnimationBottomShow);
        setContentView(R.layout.dialog_fm_room_chat_select_id);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        layoutManager = new SafeLinearLayoutManager(context);
        layoutManager.setSafe(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new SelectIdAdapter(context);
        adapter.setOnItemClickListener(this);
        adapter.setData(selectIdItems);

        recyclerView.setAdapter(adapter);
        // Forces a full bind of the two items after the adapter is attached.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the window to full width and 160 dp high, pinned to the bottom, and closes it on a
     * touch outside. setAttributes is called again so that the edited width and height are applied
     * to the window.
     */
    @Override
    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = DensityUtils.dpToPx(AppContext.getContext(), 160.0F);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(window.getAttributes());
        }
    }

    @Override
    public void onItemSelected() {
        dismiss();
    }

    /**
     * Returns false when there is no adapter or no selected item. Otherwise it returns true only
     * for the item whose count is 2.
     */
    public boolean isSecondIdSelected() {
        if (adapter == null) {
            return false;
        }
        FmToggleState item = adapter.getSelectedItem();
        if (item == null) {
            return false;
        }
        return item.count == 2;
    }

    /**
     * EventBus 2 delivers methods named onEventMainThread on the main thread, so dismiss runs on
     * the UI thread.
     */
    public void onEventMainThread(ReservedTypeC para) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window's lifetime. The isRegistered guard keeps a repeated
        // attach from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
