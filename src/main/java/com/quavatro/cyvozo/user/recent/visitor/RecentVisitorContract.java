/*
 * Declares the three roles of the recent visitor screen. The model side returns RxJava Observables
 * for the visitor summary, a fill rate for a uid, a page of visitors and a greeting whose result
 * arrives as a BaseModel. The display side receives plain values and entities: a summary, an int
 * fill rate, a first page, appended pages and the outcome of an action. The presenter side exposes
 * the matching triggers, plus refresh, loadMore and reloadVisitors.
 */
package com.quavatro.cyvozo.user.recent.visitor;

import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.user.recent.visitor.model.entity.RecentVisitorListEntity;

import rx.Observable;

public interface RecentVisitorContract {
    interface RecentVisitorModel {
        Observable<RecentVisitorSummaryEntity> fetchSummary();

        Observable<RecentVisitorFillRateEntity> fetchFillRate(int uid);

        Observable<RecentVisitorListEntity> fetchVisitors(int offset, int associated_uid, int visitTime);

        Observable<BaseModel> sendGreeting(int uid);
    }

    interface RecentVisitorDisplay {
        void setSummary(RecentVisitorSummaryEntity.Visitor summary);

        void setFillRate(int fillrate);

        void setData(RecentVisitorListEntity data);

        /**
         * Adds a later page to the visitors already shown, whereas setData replaces them. Null
         * stands for a failed page.
         */
        void appendVisitors(RecentVisitorListEntity data);

        void showActionResult(BaseModel data);
    }

    interface RecentVisitorPresenter {
        /**
         * 刷新
         */
        void refresh();

        /**
         * 载入填满率
         */
        void loadFillRate(int uid);

        /**
         * 载入来访者信息
         */
        void loadVisitors(int offset, int associated_uid, int limit);

        /**
         * 加载更多来访者
         */
        void loadMore();

        /**
         * 向访问者打招呼
         */
        void greetVisitor(int uid);

        void reloadVisitors(int offset, int associated_uid, int limit);
    }

}
