package com.quavatro.cyvozo.business.me.view.liveeffctive;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.me.entity.LiveEffctiveEntity;

import java.util.List;

import rx.Observable;

/**
 * Only a holder for the view and data-source interfaces of the live-effect page.
 */
public class LiveEffctiveContract {
    /**
     * 直播效果页面。
     */
    public interface LiveEffctiveView {
        /**
         * 展示直播效果历史。
         *
         * @param list 直播效果历史列表。
         */
        void showHistory(List<ItemData> list);

        /**
         * 抽象显示错误信息。
         * 目前这个实现会代替空列表响应。
         *
         * @param err 错误信息描述
         */
        void showError(String err);

        /**
         * 设置标题样式。
         *
         * @param title           新的标题。
         * @param drawableId      左侧图标。
         * @param textColor       文本配色。
         * @param backgroundColor 背景配色。
         */
        void setupTitlte(String title, int drawableId, int textColor, int backgroundColor);

        /**
         * 显示直播详情页面。
         *
         * @param entity 直播详情数据。
         */
        void showDetails(LiveEffctiveEntity.InnerData entity);

        /**
         * 清理直播详情页面展示消耗的资源。
         */
        void hideDetails();
    }

    /**
     * 直播效果数据接口。
     */
    public interface LiveEffctiveDataSource {
        /**
         * 加载直播效果历史数据。
         */
        Observable<List<LiveEffctiveEntity.InnerData>> load();
    }
}
