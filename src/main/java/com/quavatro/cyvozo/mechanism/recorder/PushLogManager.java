/*
 * Receives log-upload requests from the event bus, hands files to the LogUploader service and
 * reports each upload result as a tracking event. A TestPushEvent uploads the uploader's whole log
 * list plus a Base64 copy of the behavior-log folder. That list is built on an IO thread and the
 * upload is started on the main thread. A PushJsonEvent carries a JSON directive, and only an
 * "upload" action whose path resolves inside a known log location is acted on. register() must run
 * before any event reaches the handlers, and both paths report status 1 with the uploader's result
 * string and the task id.
 */
package com.quavatro.cyvozo.mechanism.recorder;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.loguploadcomponent.api.LogUploader;
import com.quavatro.cyvozo.loguploadcomponent.api.UploadCallback;
import com.quavatro.cyvozo.mechanism.recorder.model.FileConfigModel;
import com.quavatro.cyvozo.mechanism.recorder.model.LogReportModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushIssueResult;
import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.utils.FileUtils;
import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushLogManager {

    public static PushLogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only when getInstance first touches it, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        private static final PushLogManager INSTANCE = new PushLogManager();
    }

    /**
     * The isRegistered check makes repeated calls harmless, so the handlers are subscribed only
     * once.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus delivers to onEventMainThread methods on the main thread; this path reuses the task
     * id the sender supplied.
     */
    public void onEventMainThread(TestPushEvent event) {
        IKLog.info("testPush onEventMainThread");
        uploadLogs(event.taskId);
    }

    public void onEventMainThread(PushJsonEvent event) {
        // A fresh task id from the current milliseconds ties this upload to the result report sent
        // from the callback.
        String taskId = String.valueOf(System.currentTimeMillis());
        handlePushJson(taskId, event.json);
    }

    private void handlePushJson(final String taskId, String json) {
        IKLog.error("push json " + json);
        // Malformed JSON yields null and the push is dropped without any upload.
        FileConfigModel param = JsonUtils.fromJson(json, FileConfigModel.class);
        if (param == null) return;
        FileConfigModel.Category category = param.category;
        if ("upload".equals(category.action)) {
            LogUploader uploader = ServiceLocator.getInstance().getService(LogUploader.class);
            if (uploader == null) return;
            // The pushed path is uploaded only when isLogPath places it under a known log
            // location; otherwise the push is silently ignored.
            if (!isLogPath(uploader, category.path)) return;
            ArrayList<String> files = new ArrayList<String>();
            files.add(category.path);
            int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            uploader.uploadWithCallback(AppContext.getContext(),
                    taskId,
                    files,
                    String.valueOf(currentUserId),
                    new UploadCallback() {
                        @Override
                        public void onResult(String s) {
                            TrackPushIssueResult event = new TrackPushIssueResult();
                            LogReportModel model = new LogReportModel();
                            model.status = 1;
                            model.content = s;
                            model.taskid = taskId;
                            event.result = JsonUtils.toJson(model);
                            RoomTracker.track(event);
                        }
                    });
        }
    }

    private static boolean isLogPath(LogUploader uploader, String path) {
        if (path == null || path.isEmpty()) return false;
        try {
            // The canonical form resolves ".." segments and symbolic links, so a path is judged by
            // where it really points.
            String target = new File(path).getCanonicalPath();
            ArrayList<File> roots = new ArrayList<>();
            String monitorPath = MonitorFactory.getMonitorContext().getMonitorPath();
            if (monitorPath != null && !monitorPath.isEmpty()) {
                roots.add(new File(monitorPath));
            }
            // Each listed log contributes itself as a root, and a regular file also contributes
            // its parent folder, so other files beside a known log are accepted too.
            ArrayList<String> logs = uploader.listLogFiles();
            if (!CollectionUtils.isEmpty(logs)) {
                for (String log : logs) {
                    if (log == null) continue;
                    File logFile = new File(log);
                    roots.add(logFile);
                    if (logFile.isFile() && logFile.getParentFile() != null) {
                        roots.add(logFile.getParentFile());
                    }
                }
            }
            for (File root : roots) {
                String base = root.getCanonicalPath();
                // With root /data/logs, the target /data/logs/a.txt matches because it starts with
                // "/data/logs/", while /data/logs2/a.txt does not; the appended separator stops a
                // bare prefix from matching.
                if (target.equals(base) || target.startsWith(base + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A path that cannot be canonicalized is rejected.
            return false;
        }
        return false;
    }

    public void uploadLogs(final String taskId) {
        final LogUploader uploader = ServiceLocator.getInstance().getService(LogUploader.class);
        if (uploader == null) return;
        // just() calls listLogFiles right away on the caller's thread; only collectLogPaths runs
        // on the IO scheduler, and the upload is started on the main thread.
        Observable.just(uploader.listLogFiles())
                .map(list -> collectLogPaths(list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    uploadLogFiles(uploader, taskId, list);
                });
    }

    private static ArrayList collectLogPaths(ArrayList<String> list) {
        ArrayList<String> fileList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            fileList.addAll(list);
        }
        String path = MonitorFactory.getMonitorContext().getMonitorPath() + "/MonitorLog/BehaviorLog";
        File behaviorDir = new File(path);
        // With no behavior folder, or an empty one, only the uploader's own list is returned and
        // no Tmp entry is added.
        if ((!behaviorDir.exists()) || (!behaviorDir.isDirectory())) return fileList;
        File[] fileArr = behaviorDir.listFiles();
        if (fileArr == null || fileArr.length <= 0) return fileList;
        // Behavior logs are Base64-encoded into the Tmp folder, which is uploaded as well
        String desPath = MonitorFactory.getMonitorContext().getMonitorPath() + "/MonitorLog/Tmp";
        File desFile = new File(desPath);
        // mkdir creates only the last level; MonitorLog already exists here because BehaviorLog
        // was found inside it.
        if (!desFile.exists()) {
            desFile.mkdir();
        }
        for (File file : fileArr) {
            FileUtils.base64File(file.getAbsolutePath(), desPath + "/" + file.getName());
        }
        // The Tmp directory is added as one entry rather than each encoded file.
        fileList.add(desPath);
        return fileList;
    }

    private void uploadLogFiles(
            final LogUploader uploader,
            final String taskId,
            ArrayList fileList) {
        // The logged-in uid, turned into a string, is sent with the upload.
        int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        uploader.uploadWithCallback(AppContext.getContext(),
                taskId,
                fileList,
                String.valueOf(currentUserId),
                new UploadCallback() {
                    @Override
                    public void onResult(String s) {
                        TrackPushIssueResult event = new TrackPushIssueResult();
                        LogReportModel model = new LogReportModel();
                        model.status = 1;
                        model.content = s;
                        model.taskid = taskId;
                        event.result = JsonUtils.toJson(model);
                        RoomTracker.track(event);
                    }
                });
    }
}
