/*
 * Drives a one-shot, delayed refresh of a weakly held view. scheduleShow and onResume each cancel
 * any pending timer, clear the stopped flag and start a single-item Rx timer whose refresh runs on
 * the Android main thread, while showNow refreshes at once. The shared stopped flag records that a
 * refresh has run, so an emission that arrives later is dropped. onPause cancels the pending
 * timer.
 */
package com.quavatro.cyvozo.business.element.pv;

import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 元素控制器
 */
public class ElementPVPresenter {

    /**
     * Held weakly so the presenter never keeps the view alive; once the view is collected, every
     * refresh path skips it.
     */
    private WeakReference<ElementPVView> viewRef;

    /**
     * The single pending timer; the previous one is unsubscribed before this is replaced.
     */
    private Subscription subscription;

    /**
     * Set true once a refresh runs; the timers' filter reads it, so an emission arriving after a
     * refresh is dropped.
     */
    private boolean stopped = false;

    public ElementPVPresenter(ElementPVView viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
    }

    private ElementPVView getView() {
        if (viewRef == null || viewRef.get() == null) {
            return null;
        }

        return viewRef.get();
    }

    /**
     * 延迟刷新
     */
    public void scheduleShow(int delaySeconds) {
        // Cancelling first keeps at most one timer pending: scheduleShow(3) at second 0 and again
        // at second 2 gives one refresh, at second 5.
        cancelPending();
        stopped = false;
        subscription = Observable.just("")
                                  .delay(delaySeconds, TimeUnit.SECONDS)
                                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                  .filter(new Func1<String, Boolean>() {
                                      @Override
                                      public Boolean call(String s) {
                                          return !stopped;
                                      }
                                  })
                                  .doOnNext(new Action1<String>() {
                                      @Override
                                      public void call(String s) {
                                          // If the view was collected, stopped stays false and
                                          // nothing refreshes.
                                          if (getView() != null) {
                                              getView().refresh();
                                              stopped = true;
                                          }
                                      }
                                  })
                                  .subscribe(new DefaultSubscriber("ElementPVPresenter onResume"));
    }

    /**
     * 立即触发。
     * 不是线程安全的。需要自行保证
     */
    @Deprecated
    public void showNow() {
        cancelPending();

        if (getView() != null) {
            // stopped is set before refresh, so it is already true even if refresh throws; that
            // exception is swallowed below.
            stopped = true;
            try {
                getView().refresh();
            } catch (Exception ignored) {
            }
        }
    }

    private void cancelPending() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 监听程序由后台恢复时，开始通知
     */
    @Deprecated
    public void onResume() {
        // Same steps as scheduleShow, with a fixed one-second delay.
        cancelPending();
        stopped = false;
        /**
         * 第一步. 过一秒钟调用一次
         */
        subscription = Observable.just("")
                                  .delay(1L, TimeUnit.SECONDS)
                                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                  .filter(new Func1<String, Boolean>() {
                                      @Override
                                      public Boolean call(String s) {
                                          return !stopped;
                                      }
                                  })
                                  .doOnNext(new Action1<String>() {
                                      @Override
                                      public void call(String s) {
                                          if (getView() != null) {
                                              getView().refresh();
                                              stopped = true;
                                          }
                                      }
                                  })
                                  .subscribe(new DefaultSubscriber("ElementPVPresenter onResume"));
    }

    public void onPause() {
        // Only cancels the timer; stopped is left as it is until the next scheduleShow or onResume
        // resets it.
        cancelPending();
    }
}
