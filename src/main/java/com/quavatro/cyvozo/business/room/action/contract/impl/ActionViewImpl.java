/*
 * Fills the action list adapter from a data model that holds a time-limited list and a common
 * list, and answers questions about selection. bindData tags time-limited items as type 1 and
 * common items as type 2. When common items exist, it puts a type 3 tag row between the two
 * groups. initAdapter has to run first, because bindData and the selection lookups use the adapter
 * it creates.
 */
package com.quavatro.cyvozo.business.room.action.contract.impl;

import android.content.Context;

import com.quavatro.cyvozo.business.room.action.adapter.ActionListAdapter;
import com.quavatro.cyvozo.business.room.action.bean.ActionModel;
import com.quavatro.cyvozo.business.room.action.contract.ActionView;
import com.quavatro.cyvozo.business.room.action.view.AdapterBinder;

import java.util.ArrayList;
import java.util.List;

public class ActionViewImpl implements ActionView {

    private AdapterBinder binder;

    private ActionListAdapter adapter;

    private ArrayList<ActionModel.ActionItemModel> actionItems;

    private Context context;

    public ActionViewImpl(Context context, AdapterBinder binder) {
        this.binder = binder;
        this.context = context;
    }

    @Override
    public void initAdapter() {
        adapter = new ActionListAdapter(context);
        binder.bindAdapter(adapter);
    }

    @Override
    public void bindData(ActionModel.ActionDataModel data) {
        if (data == null) {
            return;
        }

        // Both lists must be present; if either is null, the adapter is left untouched.
        if (data.time_limited_list != null && data.common_list != null) {
            for (ActionModel.ActionItemModel m : data.time_limited_list) {
                m.actionType = 1;
            }

            for (ActionModel.ActionItemModel m : data.common_list) {
                m.actionType = 2;
            }

            actionItems = data.time_limited_list;

            adapter.setData(actionItems);

            // Tag row separating the time-limited items from the common ones
            if (data.common_list.size() > 0) {
                // Example: 2 time-limited and 3 common items give 6 rows, with the tag row at
                // index 2.
                ActionModel.ActionItemModel tagModel = new ActionModel.ActionItemModel();
                tagModel.actionType = 3;
                adapter.add(tagModel);
            }

            adapter.addAll(data.common_list);

            List<ActionModel.ActionItemModel> list = adapter.getData();
            // The last row is drawn without a divider; an empty result has no last row.
            if (!list.isEmpty()) {
                ActionModel.ActionItemModel model = list.get(list.size() - 1);
                model.hasLine = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isNewItem(ActionModel.ActionItemModel item) {
        // Only the time-limited list kept in actionItems is checked, so bindData must have run
        // first. An item counts as new unless a time-limited entry with the same id is selected.
        for (ActionModel.ActionItemModel m : actionItems) {
            if(item.id == m.id) {
                if(m.isSelected()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String getSelectedLink() {
        ActionModel.ActionItemModel item = getSelectedItem();
        if(item != null) {
            return item.link;
        }

        return null;
    }

    private ActionModel.ActionItemModel getSelectedItem() {
        List<ActionModel.ActionItemModel> list = adapter.getData();
        // Returns the first selected row in adapter order, which scans time-limited rows before
        // common ones. Returns null when no row is selected.
        for(ActionModel.ActionItemModel item : list) {
            if(item.isSelected()) {
                return item;
            }
        }

        return null;
    }

}
