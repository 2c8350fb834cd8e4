/*
 * Prepares sticker lists for display. Each bean's info list is replaced in place by a filtered
 * copy whose entries fit the bean's type. An entry is marked selected when its stickerId matches
 * PasteCardMoveView.currentStickerId. filterStickers returns a new list holding the same beans,
 * now changed.
 */
package com.quavatro.cyvozo.card;

import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.view.PasteCardMoveView;
import com.quavatro.inke.base.track.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerPresenter extends BasePresenter {
    public List<StickerListModel.StickerBean> filterStickers(List<StickerListModel.StickerBean> list) {
        // A null or empty input yields a new empty list rather than null.
        if (CollectionUtils.isEmpty(list)) {
            return new ArrayList();
        }
        List<StickerListModel.StickerBean> arrayList = new ArrayList();
        for (StickerListModel.StickerBean stickerBean : list) {
            stickerBean.info = filterInfoByType(stickerBean.info, stickerBean.type);
            arrayList.add(stickerBean);
        }
        return arrayList;
    }

    /**
     * Rules by type: "txt" keeps subType "txt", "img" keeps "img", and "features" keeps "program"
     * or "fansclub". Any other type, including "exclusive" or null, keeps "txt" or "img". For
     * example, type "features" with subTypes program, txt and fansclub keeps the first and third
     * entries.
     */
    private List<StickerListModel.StickerBean.InfoBean> filterInfoByType(List<StickerListModel.StickerBean.InfoBean> list, String type) {
        List<StickerListModel.StickerBean.InfoBean> arrayList = new ArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return arrayList;
        }
        for (StickerListModel.StickerBean.InfoBean infoBean : list) {
            // type and isSelected are written on every entry, including entries the checks below
            // then drop.
            infoBean.type = type;
            infoBean.isSelected = PasteCardMoveView.currentStickerId == infoBean.stickerId;
            if (!"txt".equals(type)) {
                if (!"img".equals(type)) {
                    if (!"features".equals(type)) {
                        // This branch and the final else keep the same two subTypes.
                        if ("exclusive".equals(type)) {
                            if ("txt".equals(infoBean.subType)) {
                                arrayList.add(infoBean);
                            } else {
                                if ("img".equals(infoBean.subType)) {
                                    arrayList.add(infoBean);
                                }
                            }
                        } else {
                            if ("txt".equals(infoBean.subType)) {
                                arrayList.add(infoBean);
                            } else {
                                if ("img".equals(infoBean.subType)) {
                                    arrayList.add(infoBean);
                                }
                            }
                        }
                    } else {
                        if ("program".equals(infoBean.subType)) {
                            arrayList.add(infoBean);
                        } else {
                            if ("fansclub".equals(infoBean.subType)) {
                                arrayList.add(infoBean);
                            }
                        }
                    }
                } else {
                    if ("img".equals(infoBean.subType)) {
                        arrayList.add(infoBean);
                    }
                }
            } else {
                if ("txt".equals(infoBean.subType)) {
                    arrayList.add(infoBean);
                }
            }
        }
        return arrayList;
    }
}
