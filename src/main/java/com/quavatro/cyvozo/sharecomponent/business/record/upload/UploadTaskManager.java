/*
 * Runs upload tasks one at a time through a process-wide singleton. addTask passes the task to an
 * io scheduler thread, which runs it at once when the manager is idle or else puts it in a queue
 * of up to five tasks. A task must call onTaskComplete when it ends; that marks the manager idle
 * and starts the next queued task, if any, on the caller's thread.
 */
package com.quavatro.cyvozo.sharecomponent.business.record.upload;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 上传视频队列管理
 */

public class UploadTaskManager {
    private ArrayBlockingQueue<UploadTask> uploadQueue = new ArrayBlockingQueue<UploadTask>(5);
    /**
     * 0 means idle, 1 means a task is running.
     */
    private int uploadManagerState = 0;

    /**
     * 返回唯一的UploadTaskManager对象.
     */
    public static final UploadTaskManager getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * 单例静态内部类.
     */
    private static class SingletonHolder {
        private static final UploadTaskManager instance = new UploadTaskManager();
    }

    public synchronized void addTask(UploadTask task) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("addTask:uploadManagerState=" + uploadManagerState);
        }

        Observable
                .just(task)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<UploadTask>() {
                    @Override
                    public void call(UploadTask task) {
                        runOrQueue(task);
                    }

                    public void runOrQueue(UploadTask task) {
                        if (uploadManagerState == 0) {
                            // 先标记为运行中, 任务同步失败时 onTaskComplete 会将其复位
                            uploadManagerState = 1;
                            task.run();
                        } else {
                            try {
                                // With five tasks already queued, put blocks this io thread until
                                // onTaskComplete polls one.
                                uploadQueue.put(task);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("ShortVideoUploadManager addTask"));
    }

    public synchronized void onTaskComplete() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("onTaskComplete:uploadQueue.size=" + uploadQueue.size());
        }

        uploadManagerState = 0;
        // poll returns null on an empty queue, which leaves the manager idle.
        UploadTask task = uploadQueue.poll();
        if (task != null) {
            uploadManagerState = 1;
            task.run();
        }
    }
}
