/*
 * Collects the log files under the given directories into one temporary zip archive, asks the
 * server for an upload URL for that archive, uploads it, and reports the outcome through a dialog,
 * the clipboard, toasts and an optional listener. A shake starts the same flow on a background
 * thread: it stops shake detection, creates the dialog and calls uploadLogsDefault. The chain runs
 * zipAndUpload, then zipFiles, then uploadToCdn (token request, parse, uploadSingleFile), and ends
 * in showUploadResult or showFailureToast. All work that touches the dialog, toasts or the
 * listener is posted to mainHandler on the main looper. The singleton shares pendingFiles,
 * uploadDialog, shakeDetector and logUploadListener across calls, and shake detection restarts
 * when the dialog is dismissed or zipping fails.
 */
package com.quavatro.cyvozo.log.upload.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.log.upload.model.ReqUploadUrlModel;
import com.quavatro.cyvozo.log.upload.model.ReqUploadUrlParamEntity;
import com.quavatro.cyvozo.log.upload.model.UploadFileModel;
import com.quavatro.cyvozo.log.upload.model.UploadUrlEntity;
import com.quavatro.cyvozo.log.upload.model.UploadUrlFormEntity;
import com.quavatro.cyvozo.log.upload.model.UploadUrlHeaderEntity;
import com.quavatro.cyvozo.log.upload.model.UploadUrlResultEntity;
import com.quavatro.cyvozo.log.upload.shake.IKShakeShake;
import com.quavatro.cyvozo.log.upload.ui.IKLogUploadDialog;
import com.quavatro.cyvozo.log.upload.util.FileDigest;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorMapper;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.UploadItem;
import com.quavatro.cyvozo.network.upload.UploadListener;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class IKLogUploadManager {
    /**
     * Eagerly created singleton, so every caller shares the fields below; a second upload call,
     * for example, replaces the listener set by the first.
     */
    private static final IKLogUploadManager instance = new IKLogUploadManager();
    /**
     * The values 0 and 1 match the cmd codes that showFailureToast tells apart.
     */
    private final int stateCompressFail;
    private final int stateUploadFail;
    private Context appContext;
    /**
     * Shared accumulator that collectFiles appends to; zipAndUpload clears it before each source
     * directory.
     */
    private ArrayList<File> pendingFiles;
    private CompositeSubscription subscriptions;
    private IKShakeShake shakeDetector;
    private IKLogUploadDialog uploadDialog;
    /**
     * Bound to the main looper because the upload flow runs on worker and network threads, while
     * dialog, toast and clipboard calls must run on the UI thread.
     */
    private Handler mainHandler;
    private LogUploadListener logUploadListener;

    public interface ZipCallback {
        void onZipSuccess(File zipFile);

        void onZipError(Exception ex);
    }

    public interface LogUploadListener {
        void onLogUpload(String logUrl);
    }

    public static IKLogUploadManager getInstance() {
        return instance;
    }

    private IKLogUploadManager() {
        this.stateCompressFail = 0;
        this.stateUploadFail = 1;
        this.pendingFiles = new ArrayList();
        this.subscriptions = new CompositeSubscription();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A showType of 0 makes the shake handler use the dialog's default constructor.
     */
    public void bindShakeUpload(Context context, String task, String uId, ArrayList<String> logFilePaths) {
        bindShakeUploadWithType(context, task, uId, logFilePaths, 0);
    }

    public void bindShakeUploadWithType(Context context, String task, String uId, ArrayList<String> logFilePaths, int showType) {
        final String finalTask = task;
        final String finalUid = uId;
        final ArrayList<String> finalPaths = logFilePaths;
        final int finalShowType = showType;
        // The application context is kept for toasts and the clipboard, and stays valid after the
        // passed context goes away.
        this.appContext = context.getApplicationContext();
        // Only the shake listener holds the caller's context, and only weakly, so a registered
        // detector does not keep an Activity reachable.
        final WeakReference<Context> contextWeakReference = new WeakReference(context);
        if (contextWeakReference.get() != null) {
            this.shakeDetector = new IKShakeShake(contextWeakReference.get());
            this.shakeDetector.start();
            this.shakeDetector.setOnShakeListener(new IKShakeShake.OnShakeListener() {
                @Override
                public void onShake() {
                    // Ignores the shake if the context has been collected or is an Activity that
                    // is finishing, since a dialog cannot be shown on either.
                    if (contextWeakReference.get() != null && !((contextWeakReference.get() instanceof Activity) && ((Activity) contextWeakReference.get()).isFinishing())) {
                        // Detection stays off while this upload runs; it restarts from the
                        // dialog's dismiss listener or from onZipError.
                        if (IKLogUploadManager.this.shakeDetector != null) {
                            IKLogUploadManager.this.shakeDetector.stop();
                        }
                        if (finalShowType == 0) {
                            IKLogUploadManager.this.uploadDialog = new IKLogUploadDialog(contextWeakReference.get());
                        } else {
                            IKLogUploadManager.this.uploadDialog = new IKLogUploadDialog(contextWeakReference.get(), finalShowType);
                        }
                        IKLogUploadManager.this.uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (IKLogUploadManager.this.shakeDetector != null) {
                                    IKLogUploadManager.this.shakeDetector.start();
                                }
                            }
                        });
                        // Zipping and hashing run on a new thread to keep file I/O off the UI
                        // thread; the dialog is shown later, by uploadToCdn, once the zip has
                        // succeeded.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                IKLogUploadManager.this.uploadLogsDefault(contextWeakReference.get(), finalTask, finalUid, finalPaths);
                            }
                        }).start();
                    }
                }
            });
        }
    }

    /**
     * Removing all callbacks also drops a pending 5-second dismiss from dismissDialogDelayed, so
     * it cannot fire after release.
     */
    public void release() {
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.shakeDetector != null) {
            this.shakeDetector.stop();
            this.shakeDetector = null;
        }
        if (this.uploadDialog != null) {
            this.uploadDialog.dismiss();
            this.uploadDialog = null;
        }
    }

    /**
     * Uses the task unchanged, with no timestamp, and keeps the listener until the first
     * showUploadResult call clears it.
     */
    public void uploadLogsWithListener(Context context, String task, ArrayList<String> filePaths, String uId, LogUploadListener logUploadListener) {
        this.logUploadListener = logUploadListener;
        zipAndUpload(context.getApplicationContext(), task, uId, filePaths);
    }

    public void uploadLogsWithTimestamp(Context context, String task, String uId, ArrayList<String> filePaths, LogUploadListener logUploadListener) {
        // Adds a millisecond suffix so that each upload gets its own task path; for example, task
        // "logs" at 12345 ms becomes "logs/12345".
        String newTask = task + "/" + String.valueOf(System.currentTimeMillis());
        this.logUploadListener = logUploadListener;
        zipAndUpload(context.getApplicationContext(), newTask, uId, filePaths);
    }

    /**
     * The shake path passes a null listener, which also clears any listener set by an earlier call
     * that has not yet finished.
     */
    private void uploadLogsDefault(Context context, String task, String uId, ArrayList<String> filePaths) {
        uploadLogsWithTimestamp(context, task, uId, filePaths, null);
    }

    /**
     * With null filePaths the method returns without zipping, without a toast and without
     * restarting shake detection.
     */
    private void zipAndUpload(final Context context, final String task, final String uId, ArrayList<String> filePaths) {
        if (filePaths != null) {
            // Stored in the UploadParams singleton so that UploadUrlBuilder can add it as the uid
            // parameter of the token request.
            UploadParams.getInstance().setUid(uId);
            // The archive has a fixed name, so each run overwrites the previous one; if
            // createNewFile fails, this is only logged, and opening the stream in zipFiles then
            // reports the error through onZipError.
            String zipPath = FileDirs.getLogDir() + File.separator + "uploadTemp.zip";
            File zipFile = new File(zipPath);
            if (!zipFile.exists()) {
                try {
                    zipFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ArrayList<File> source = new ArrayList();
            Iterator pathIterator = filePaths.iterator();
            // Paths that do not exist or are not directories are skipped, so plain file paths
            // never reach the archive; if every path is skipped, an archive with no entries is
            // still zipped and uploaded.
            while (true) {
                if (!pathIterator.hasNext()) {
                    zipFiles(zipFile, source, false, new ZipCallback() {
                        @Override
                        public void onZipSuccess(File zipFile) {
                            IKLogUploadManager.this.uploadToCdn(context, task, zipFile, uId);
                        }

                        @Override
                        public void onZipError(Exception ex) {
                            IKLogUploadManager.this.showFailureToast(0);
                            if (IKLogUploadManager.this.shakeDetector != null) {
                                IKLogUploadManager.this.shakeDetector.start();
                            }
                        }
                    });
                    return;
                }
                File src = new File((String) pathIterator.next());
                if (src.exists() && src.isDirectory()) {
                    // collectFiles returns this same shared list, so addAll copies its contents
                    // into source before the next directory clears it again.
                    this.pendingFiles.clear();
                    ArrayList<File> fileList = collectFiles(src.getPath());
                    if (fileList != null) {
                        source.addAll(fileList);
                    }
                }
            }
        }
    }

    // Recursively gathers all files below srcPath into pendingFiles
    private ArrayList<File> collectFiles(String srcPath) {
        // Returns null for an empty path or a path that is not a directory; recursive calls ignore
        // the return value and rely on the appends to pendingFiles.
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        File file = new File(srcPath);
        if (file.exists() && file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (int i = 0; i < childFiles.length; i++) {
                    File childFile = childFiles[i];
                    if (childFile.isDirectory()) {
                        collectFiles(childFile.getAbsolutePath());
                    } else if (childFile.isFile()) {
                        this.pendingFiles.add(childFile);
                    }
                }
            }
            // Returns the field itself, not a copy, so callers must copy it before it is cleared.
            return this.pendingFiles;
        }
        return null;
    }

    /**
     * Zips each non-null file as a flat entry and calls the callback synchronously on the calling
     * thread; with isDeleteOld set, the archive is deleted only after onZipSuccess returns.
     */
    public void zipFiles(File zipFile, Iterable<File> files, boolean isDeleteOld, ZipCallback zipCallback) {
        int i = 1;
        try {
            ZipOutputStream zipoutputstream = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File file : files) {
                if (file != null) {
                    String fileName = file.getAbsolutePath();
                    int index = fileName.lastIndexOf("/");
                    if (index != -1) {
                        fileName = i + "_" + fileName.substring(index + 1);
                        i++;
                    }
                    zipoutputstream.putNextEntry(new ZipEntry(fileName));
                    FileInputStream fileinputstream = new FileInputStream(file);
                    copyStream(fileinputstream, zipoutputstream);
                    fileinputstream.close();
                    zipoutputstream.closeEntry();
                }
            }
            zipoutputstream.finish();
            zipoutputstream.close();
            if (zipCallback != null) {
                zipCallback.onZipSuccess(zipFile);
            }
            if (isDeleteOld) {
                deleteFile(zipFile);
            }
        } catch (IOException e) {
            if (zipCallback != null) {
                zipCallback.onZipError(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Copies in 2048-byte chunks until read returns -1 and leaves both streams open for the caller
     * to close.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[2048];
        while (true) {
            int len = in.read(b);
            if (len != -1) {
                out.write(b, 0, len);
            } else {
                return;
            }
        }
    }

    /**
     * A failed delete is only logged, and any exception is swallowed, so callers never see a
     * failure.
     */
    public static void deleteFile(File file) {
        try {
            if (!file.delete()) {
                Log.w("Uploader", "delete file failed, file = " + file);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the zipping thread; only the dialog call is posted to the main thread, while hashing
     * and the request setup happen here.
     */
    private void uploadToCdn(final Context context, final String task, final File zipFile, final String uId) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (IKLogUploadManager.this.uploadDialog != null) {
                    IKLogUploadManager.this.uploadDialog.show();
                }
            }
        });
        ArrayList<UploadFileModel> uploadFileModeList = new ArrayList<>();
        UploadFileModel uploadFileModel = new UploadFileModel();
        uploadFileModel.filePath = zipFile.getAbsolutePath();
        uploadFileModel.type = "log";
        uploadFileModel.length = zipFile.length();
        uploadFileModel.task = task;
        final ReqUploadUrlModel requestModel = new ReqUploadUrlModel();
        requestModel.uid = uId;
        // The MD5 must be computed before the token request, because buildUploadJsonArray sends
        // its base64 form as the "md5" field.
        fillFileHashes(uploadFileModel, zipFile);
        uploadFileModeList.add(uploadFileModel);
        requestModel.entityList = uploadFileModeList;
        // The chain drops empty responses, parses the JSON body, keeps only successful results
        // that carry a response list, and then starts one upload per file; a response that is
        // dropped ends the chain with no toast.
        Subscription subscription = requestUploadToken(context, buildUploadJsonArray(requestModel.entityList), null).filter(new Func1<HttpResponse2<String>, Boolean>() {
            public Boolean hasResponseString(HttpResponse2<String> response) {
                if (!(response == null || TextUtils.isEmpty(response.getResultEntity()))) {
                }
                return Boolean.valueOf(response != null && !TextUtils.isEmpty((CharSequence) response.getResultEntity()));
            }

            @Override
            public Boolean call(HttpResponse2<String> response) {
                return hasResponseString(response);
            }
        }).map(new Func1<HttpResponse2<String>, UploadUrlResultEntity>() {
            public UploadUrlResultEntity parseResult(HttpResponse2<String> response) {
                return IKLogUploadManager.this.parseUploadUrlResult(response.getResultEntity());
            }

            @Override
            public UploadUrlResultEntity call(HttpResponse2<String> response) {
                return parseResult(response);
            }
        }).filter(new Func1<UploadUrlResultEntity, Boolean>() {
            public Boolean isValidResult(UploadUrlResultEntity result) {
                if (!(result == null || !result.isSuccess() || result.response == null)) {
                }
                return Boolean.valueOf(result != null && result.isSuccess() && result.response != null);
            }

            @Override
            public Boolean call(UploadUrlResultEntity result) {
                return isValidResult(result);
            }
        }).doOnNext(new Action1<UploadUrlResultEntity>() {
            public void saveUploadUrls(UploadUrlResultEntity uploadUrlResultEntity) {
                int index = 0;
                // URL entries are paired with files by position, so the i-th entry of the server's
                // response is used for the i-th requested file; uploadState 0 marks a file that
                // has been handed to the uploader.
                while (index < requestModel.entityList.size()) {
                    UploadFileModel model = requestModel.entityList.get(index);
                    model.uploadUrlEntity = uploadUrlResultEntity.response.get(index);
                    model.uploadState = 0;
                    IKLogUploadManager.this.uploadSingleFile(requestModel, task, model);
                    index++;
                }
            }

            @Override
            public void call(UploadUrlResultEntity uploadUrlResultEntity) {
                saveUploadUrls(uploadUrlResultEntity);
            }
        }).subscribe(new DefaultSubscriber("UploadBusinessModel uploadCDNTask()"));
        // Kept in the composite so that the token request is held together with the other
        // subscriptions.
        this.subscriptions.add(subscription);
    }

    /**
     * The listener callbacks receive only URLs, so each one finds its model by comparing the
     * upload URL with uploadUrlEntity.url.
     */
    private void uploadSingleFile(final ReqUploadUrlModel requestModel, final String task, UploadFileModel uploadFileModel) {
        buildUploadObservable(new UploadListener() {
            @Override
            public void onFinish(UploadResult result) {
                Observable.from(requestModel.entityList).filter(new Func1<UploadFileModel, Boolean>() {
                    public Boolean matchesUploadedFile(UploadFileModel item) {
                        return Boolean.valueOf((item.uploadUrlEntity == null || result.getRequest() == null) ? false : item.uploadUrlEntity.url.equals(result.getRequest().requestUrl));
                    }

                    @Override
                    public Boolean call(UploadFileModel item) {
                        return matchesUploadedFile(item);
                    }
                }).doOnNext(new Action1<UploadFileModel>() {
                    public void markUploaded(UploadFileModel item) {
                        // State 2 marks a finished upload; the dialog is forced to 100%, and the
                        // reported link is the request URL, not effect_url.
                        item.uploadState = 2;
                        IKLogUploadManager.this.updateProgress(item.type, 1.0f);
                        IKLogUploadManager.this.showUploadResult(0, task, result.getRequest().requestUrl);
                    }

                    @Override
                    public void call(UploadFileModel item) {
                        markUploaded(item);
                    }
                }).subscribe(new DefaultSubscriber("uploadCDNTask onFinish"));
            }

            @Override
            public void onError(UploadItem item, String requestUrl, Exception ex) {
                // The toast posts a dismiss first; markFailed then still sets the failure text on
                // the same dialog reference and schedules the delayed dismiss.
                IKLogUploadManager.this.showFailureToast(1);
                Observable.from(requestModel.entityList).filter(new Func1<UploadFileModel, Boolean>() {
                    public Boolean matchesFailedFile(UploadFileModel sourceItem) {
                        return Boolean.valueOf((sourceItem.uploadUrlEntity == null || item == null) ? false : sourceItem.uploadUrlEntity.url.equals(item.getUrl()));
                    }

                    @Override
                    public Boolean call(UploadFileModel sourceItem) {
                        return matchesFailedFile(sourceItem);
                    }
                }).doOnNext(new Action1<UploadFileModel>() {
                    public void markFailed(UploadFileModel item) {
                        // State 3 marks a failed upload.
                        item.uploadState = 3;
                        IKLogUploadManager.this.showUploadResult(1, task, item.uploadUrlEntity.url);
                    }

                    @Override
                    public void call(UploadFileModel item) {
                        markFailed(item);
                    }
                }).subscribe(new DefaultSubscriber("uploadCDNTask onError"));
            }

            @Override
            public void onProgress(UploadItem item) {
                // Updates progress for the first model whose URL matches and stops there.
                if (requestModel.entityList != null) {
                    for (UploadFileModel uploadFileModel : requestModel.entityList) {
                        if (uploadFileModel.uploadUrlEntity != null && item.getUrl() != null && item.getUrl().equals(uploadFileModel.uploadUrlEntity.url)) {
                            IKLogUploadManager.this.updateProgress(uploadFileModel.type, item.getProgress());
                            return;
                        }
                    }
                }
            }
        }, uploadFileModel).onErrorReturn(new ErrorMapper() {
            public UploadResult handleUploadError(Throwable error) {
                IKLogUploadManager.this.showFailureToast(1);
                return null;
            }

            @Override
            public Object mapError(Throwable th) {
                return handleUploadError(th);
            }
        }).subscribe(new DefaultSubscriber("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    private void updateProgress(String type, float progress) {
        // Converts the 0-to-1 fraction to a whole percentage, truncated and capped at 100; for
        // example, 0.756 becomes 75, and 1.2 becomes 120, which is then capped to 100.
        int prg = (int) (100.0f * progress);
        final int percent = prg > 100 ? 100 : prg;
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (IKLogUploadManager.this.uploadDialog != null) {
                    IKLogUploadManager.this.uploadDialog.setProgress(percent + "%");
                }
            }
        });
    }

    /**
     * cmd 0 means success and any other value means failure; both paths schedule the dialog
     * dismiss. The listener is called once with the URL on both paths, then cleared so that later
     * results do not reach it.
     */
    private void showUploadResult(final int cmd, final String task, final String callbackUrl) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (IKLogUploadManager.this.uploadDialog != null) {
                    if (cmd == 0) {
                        ((ClipboardManager) IKLogUploadManager.this.appContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", callbackUrl));
                        IKLogUploadManager.this.uploadDialog.hideIcon();
                        IKLogUploadManager.this.uploadDialog.setContent("上传成功,下载地址：\n" + callbackUrl);
                        IKLogUploadManager.this.uploadDialog.setProgress("已复制到剪贴板");
                    } else {
                        IKLogUploadManager.this.uploadDialog.setProgress("上传失败");
                    }
                    IKLogUploadManager.this.dismissDialogDelayed();
                }
                if (IKLogUploadManager.this.logUploadListener != null) {
                    IKLogUploadManager.this.logUploadListener.onLogUpload(callbackUrl);
                    IKLogUploadManager.this.logUploadListener = null;
                }
            }
        });
    }

    /**
     * Closes the result dialog 5000 ms after the result is shown; release cancels this if it has
     * not yet run.
     */
    private void dismissDialogDelayed() {
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (IKLogUploadManager.this.uploadDialog != null) {
                    IKLogUploadManager.this.uploadDialog.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * Always dismisses the dialog; cmd 0 shows the compress-failure toast, cmd 1 the
     * upload-failure toast, and other values show nothing. No toast appears if
     * bindShakeUploadWithType never set appContext.
     */
    private void showFailureToast(final int cmd) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (IKLogUploadManager.this.uploadDialog != null) {
                    IKLogUploadManager.this.uploadDialog.dismiss();
                }
                if (IKLogUploadManager.this.appContext != null) {
                    if (cmd == 0) {
                        Toast.makeText(IKLogUploadManager.this.appContext, "压缩失败，请重试...", Toast.LENGTH_SHORT).show();
                    } else if (cmd == 1) {
                        Toast.makeText(IKLogUploadManager.this.appContext, "上传失败，请重试...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Missing fields fall back to the opt* defaults, and malformed JSON is only logged, returning
     * whatever had been filled in. For each header or form key only the first value is kept, so
     * {"Content-Type":["a","b"]} stores "a". headers and formModel are assigned only when the item
     * has those objects.
     */
    private UploadUrlResultEntity parseUploadUrlResult(String resultData) {
        UploadUrlResultEntity urlResultInfo = new UploadUrlResultEntity();
        try {
            JSONObject jObject = new JSONObject(resultData);
            urlResultInfo.dm_error = jObject.optInt("dm_error");
            urlResultInfo.error_msg = jObject.optString("error_msg");
            JSONArray jsonArray = jObject.optJSONArray("response");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject entityObject = jsonArray.optJSONObject(i);
                    UploadUrlEntity urlEntity = new UploadUrlEntity();
                    urlEntity.method = entityObject.optString("method");
                    urlEntity.url = entityObject.optString("url");
                    urlEntity.effect_url = entityObject.optString("effect_url");
                    UploadUrlHeaderEntity uploadUrlHeaderEntity = new UploadUrlHeaderEntity();
                    JSONObject headerJsonObject = entityObject.optJSONObject("headers");
                    if (headerJsonObject != null) {
                        Iterator it = headerJsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            JSONArray valueJsonArray = headerJsonObject.optJSONArray(key);
                            if (valueJsonArray != null && valueJsonArray.length() > 0) {
                                uploadUrlHeaderEntity.map.put(key, valueJsonArray.optString(0));
                            }
                        }
                        urlEntity.headers = uploadUrlHeaderEntity;
                    }
                    UploadUrlFormEntity uploadUrlFormEntity = new UploadUrlFormEntity();
                    JSONObject formJsonObject = entityObject.optJSONObject("form");
                    if (formJsonObject != null) {
                        Iterator it2 = formJsonObject.keys();
                        while (it2.hasNext()) {
                            String key2 = it2.next().toString();
                            JSONArray valueJsonArray2 = formJsonObject.optJSONArray(key2);
                            if (valueJsonArray2 != null && valueJsonArray2.length() > 0) {
                                uploadUrlFormEntity.map.put(key2, valueJsonArray2.optString(0));
                            }
                        }
                        urlEntity.formModel = uploadUrlFormEntity;
                    }
                    urlResultInfo.response.add(urlEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlResultInfo;
    }

    /**
     * Returns null for a null or empty list. The "md5" field carries the base64 digest, not the
     * hex one, and a model whose put throws is left out of the array.
     */
    private JSONArray buildUploadJsonArray(List<UploadFileModel> uploadFileModelList) {
        if (uploadFileModelList == null || uploadFileModelList.size() <= 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (UploadFileModel model : uploadFileModelList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", model.type);
                jsonObject.put("length", model.length);
                jsonObject.put("md5", model.base64);
                jsonObject.put("task", model.task);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    private Observable<HttpResponse2<String>> requestUploadToken(Context context, JSONArray array, HttpCallback<HttpResponse2<String>> callback) {
        ReqUploadTokenParam reqUploadTokenParam = new ReqUploadTokenParam();
        // The JSONArray is turned into text and parsed again into typed entities, because the
        // request parameter holds a List of ReqUploadUrlParamEntity.
        reqUploadTokenParam.resource = JsonUtils.parseList(array.toString(), ReqUploadUrlParamEntity.class);
        return HttpClient.getInstance(context).requestGet(reqUploadTokenParam, new StringResponse(String.class), callback, (byte) 0);
    }

    /**
     * Stores the digest twice: realMd5 as hex, and base64 with flag 2 (Base64.NO_WRAP), so no line
     * breaks end up in the request field. If md5File returns null, neither field is set.
     */
    private void fillFileHashes(UploadFileModel data, File inputFile) {
        byte[] md5 = FileDigest.md5File(inputFile);
        if (md5 != null) {
            data.realMd5 = FileDigest.toHex(md5);
            try {
                data.base64 = Base64.encodeToString(md5, 2);
            } catch (Throwable e) {
                e.printStackTrace();
                data.base64 = "";
            }
        }
    }

    private Observable<UploadResult> buildUploadObservable(UploadListener uploadListener, UploadFileModel uploadFileModel) {
        // Precondition: uploadUrlEntity has already been assigned by saveUploadUrls. The local
        // path is copied into it because buildUploadRequest works only from the URL entity.
        uploadFileModel.uploadUrlEntity.fileLocalPath = uploadFileModel.filePath;
        return buildUploadRequest(uploadFileModel.uploadUrlEntity, uploadListener);
    }

    private Observable<UploadResult> buildUploadRequest(UploadUrlEntity uploadUrlEntity, UploadListener uploadListener) {
        ReqUploadParam param = new ReqUploadParam(uploadUrlEntity.url, new File(uploadUrlEntity.fileLocalPath));
        param.method = uploadUrlEntity.method;
        // Copies the server-supplied headers into an ordered map; this requires
        // uploadUrlEntity.headers to be non-null, and parseUploadUrlResult sets it only when the
        // response item has a headers object.
        param.headers(new LinkedHashMap(uploadUrlEntity.headers.map));
        return UploadClient.upload(uploadListener, param);
    }

    // Keeps the raw response body as a string
    class StringResponse extends HttpResponse2 {
        @Override
        public Object getResultEntity() {
            return getString();
        }

        StringResponse(Class<String> clazz) {
            super(clazz);
        }

        /**
         * Keeps the raw body text and ignores the parsed JSON object; parsing counts as successful
         * whenever the body is non-null.
         */
        @Override
        public boolean parse(String data, JSONObject object) {
            this.data = data;
            return data != null;
        }

        public String getString() {
            return (String) data;
        }
    }

    /**
     * The request URL comes from the UPLOAD_TOKEN key, and UploadUrlBuilder adds the uid stored in
     * UploadParams.
     */
    @ApiAnnotations.RequestSpec(urlKey = "UPLOAD_TOKEN", urlBuilder = UploadUrlBuilder.class)
    class ReqUploadTokenParam extends ParamEntity {
        List<ReqUploadUrlParamEntity> resource;
    }
}
