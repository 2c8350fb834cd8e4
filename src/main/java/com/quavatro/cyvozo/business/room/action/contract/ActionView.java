/*
 * Contract for the action list screen: set up its adapter, fill it with data, and report new or
 * selected items.
 */
package com.quavatro.cyvozo.business.room.action.contract;

import com.quavatro.cyvozo.business.room.action.bean.ActionModel;

public interface ActionView {

    void initAdapter();

    void bindData(ActionModel.ActionDataModel data);

    boolean isNewItem(ActionModel.ActionItemModel item);

    String getSelectedLink();

}
