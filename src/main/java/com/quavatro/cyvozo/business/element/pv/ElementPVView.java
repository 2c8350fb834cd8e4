package com.quavatro.cyvozo.business.element.pv;

/**
 * 状态更新通知
 */
public interface ElementPVView {

    /**
     *当前视图关联的数据已经有变化，需要视图执行刷新
     */
    void refresh();
}
