/*
 * Drives a history list screen from lifecycle events. bind must run before ON_CREATE because view
 * and model are set only there and are used without checks. On ON_CREATE it loads entries from the
 * data source and wraps each one as an ItemData row, or shows a fixed error text, then sets the
 * title bar. The real view is held weakly behind a dynamic proxy, so calls made after the view is
 * collected do nothing instead of reaching it.
 */
package com.quavatro.cyvozo.business.me.presenter;

import android.content.Context;
import android.graphics.Color;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.me.entity.LiveEffctiveEntity;
import com.quavatro.cyvozo.business.me.view.liveeffctive.LiveEffctiveContract;
import com.quavatro.cyvozo.businessspecific.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import xin.banana.stream.Pipeline;

public class LiveEffctiveHistoryPresenter implements LifecycleObserver {
    private WeakReference<LiveEffctiveContract.LiveEffctiveView> viewRef;
    private LiveEffctiveContract.LiveEffctiveView view;

    public LiveEffctiveHistoryPresenter() {
    }

    private LiveEffctiveContract.LiveEffctiveDataSource model;

    public void bind(LiveEffctiveContract.LiveEffctiveView aView,
                     LiveEffctiveContract.LiveEffctiveDataSource model) {
        Class<? extends LiveEffctiveContract.LiveEffctiveView> aClass = aView.getClass();
        // The proxy implements only the interfaces declared directly on the concrete view class;
        // if LiveEffctiveView comes through a superclass, the cast below throws
        // ClassCastException.
        Object o = Proxy.newProxyInstance(aClass.getClassLoader(), aClass.getInterfaces(), this::invokeView);
        this.view = (LiveEffctiveContract.LiveEffctiveView)o;
        viewRef = new WeakReference<>(aView);
        this.model = model;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate(LifecycleOwner source) {
        // No scheduler is applied here, so showList and showError run on whatever thread load()
        // emits on.
        model.load()
                .subscribe(this::showList, this::showError);
        // The title call is made right after the load is subscribed, so it may run before or after
        // the data arrives, depending on load().
        view.setupTitlte("直播效果",R.drawable.activity_back_icon,Color.BLACK,Color.WHITE);
    }

    private void showError(Throwable throwable){
        view.showError("数据异常");
    }

    private void showList(List<LiveEffctiveEntity.InnerData> data) {
        List<ItemData> collect =
                Pipeline.adapt(data)
                        .map(LiveEffctiveHistoryPresenter::toItem)
                        .toList();

        view.showHistory(collect);
    }

    private static ItemData toItem(LiveEffctiveEntity.InnerData data) {
        return new ItemData(data);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume(LifecycleOwner source) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause(LifecycleOwner source) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(LifecycleOwner source) {
        view.hideDetails();
    }

    public Object invokeView(Object o, Method method, Object[] args)
            throws Throwable {
        LiveEffctiveContract.LiveEffctiveView v = viewRef.get();
        // Forwards each proxied call to the live view, or returns null without calling anything
        // once it has been collected.
        return v == null ? null : method.invoke(v, args);
    }

    public void onItemClick(Context context, LiveEffctiveEntity.InnerData data) {
         // Goes through the proxy, so a click after the view is collected is ignored.
         view.showDetails(data);

    }

}
