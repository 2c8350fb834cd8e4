/*
 * Callbacks a label view exposes for receiving labels, showing or hiding loading, and clearing
 * content.
 */
package com.quavatro.cyvozo.user.label.view;

import com.quavatro.cyvozo.user.label.model.entity.LabelModel;

import java.util.List;

/**
 * "可复用"的标签控件，属于"瘦身"的"MVP"
 */
public interface LabelViewCallback {
    void setData(List<LabelModel> list);

    void showLoading();

    void hideLoading();

    void clearContent();
}
