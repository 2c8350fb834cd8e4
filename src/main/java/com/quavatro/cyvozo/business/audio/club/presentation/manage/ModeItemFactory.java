/*
 * Creates manage-menu entries with an empty icon: type 1 for section titles, always with mid 0,
 * and type 2 for actions, whose mid is the index passed in.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage;

import com.quavatro.cyvozo.business.audio.club.domain.entity.ModeListModel;

public class ModeItemFactory {
    /**
     * 标题类型的item
     */
    public ModeListModel.ModeModel createTitleItem(String name) {
        ModeListModel.ModeModel model = new ModeListModel.ModeModel();
        model.mid = 0;
        model.name = name;
        model.icon = "";
        model.type = 1;
        return model;
    }

    /**
     * 普通功能类型的item
     *
     * @param index 索引
     * @param name  名称
     */
    public ModeListModel.ModeModel createItem(int index, String name) {
        ModeListModel.ModeModel model = new ModeListModel.ModeModel();
        // The index becomes mid unchanged; ManagerMenuBuilder passes negative values, which keeps
        // action entries apart from the titles' 0.
        model.mid = index;
        model.name = name;
        model.icon = "";
        model.type = 2;
        return model;
    }
}
