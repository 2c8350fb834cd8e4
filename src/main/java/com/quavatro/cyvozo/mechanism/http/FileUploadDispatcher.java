/*
 * Uploads one local file as the raw body of an HTTP POST on the IO executor and reports back on
 * the main thread. uploadFile streams the file in 5 KB chunks and posts a whole-number percentage
 * to the listener whenever it changes. It then reads the full response body. Only a 200 status
 * goes to onSuccess. Other statuses go to onFailure with the body, while URL and IO exceptions go
 * to onFailure with code 0 and the exception text.
 */
package com.quavatro.cyvozo.mechanism.http;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Singleton. dispatch stores the URL and path on the shared instance, and each IO task uploads
 * the URL and path passed to its own call.
 */
public class FileUploadDispatcher {

    public interface ProgressListener {
        void publishProgress(int progress);
    }

    /**
     * One listener serves all uploads. It is read on the IO thread per chunk and again on the main
     * thread, so replacing or clearing it affects uploads already running.
     */
    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public interface UploadCallback {
        void onSuccess(int responseCode, String response);

        void onFailure(int responseCode, String message, Throwable error);
    }

    private static final FileUploadDispatcher INSTANCE = new FileUploadDispatcher();

    public static FileUploadDispatcher getInstance() {
        return INSTANCE;
    }

    private String uploadUrl = "";
    private String cacheFilePath = "";
    /**
     * Bound to the main looper, so progress and both callbacks always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileUploadDispatcher() {
    }

    public void dispatch(final UploadCallback callback, final String upLoadUrl, final String cacheFilePath) {
        IKLog.verbose("dispatch:cacheFilePath: %s, uploadUrl: %s", cacheFilePath, upLoadUrl);
        this.uploadUrl = upLoadUrl;
        this.cacheFilePath = cacheFilePath;
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                uploadFile(upLoadUrl, cacheFilePath, callback);
            }
        });
    }

    private void uploadFile(String uploadUrl, String cacheFilePath, final UploadCallback callback) {
        IKLog.verbose("uploadFile:cacheFilePath: %s, uploadUrl: %s", cacheFilePath, uploadUrl);
        File file = new File(cacheFilePath);
        try {
            URL url = new URL(uploadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(1000 * 10);
            httpURLConnection.setRequestMethod("POST");
            // 因为这个是post请求,设立需要设置为true
            final long fileLength = file.length();
            IKLog.verbose("uploadFile:fileLength: %s", fileLength);
            // File.length is 0 for a missing file. Opening it below then throws
            // FileNotFoundException, which is an IOException, so the caller gets onFailure.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(fileLength));

            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // 设置以流的方式输出数据
            OutputStream os = httpURLConnection.getOutputStream();
            FileInputStream is = new FileInputStream(file);
            byte[] buff = new byte[5 * 1024];
            int len;
            long uploadedSize = 0;
            int oldProgress = 0;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                uploadedSize += len;
                // For a 12,000-byte file, the first 5,120-byte chunk gives 5120 * 100 / 12000 =
                // 42.67, truncated to 42. Float math keeps the multiply clear of integer overflow.
                int progress = (int) (uploadedSize * 100.0f / fileLength);
                final int finalUploadedSize = progress;
                IKLog.verbose("progress:" + progress + "oldProgress:" + oldProgress);
                // Posting only when the percentage changes caps progress posts at about one
                // hundred per upload, however many chunks there are.
                if (progressListener != null && progress != oldProgress) {
                    oldProgress = progress;

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read again here because the listener may have been
                            // cleared between posting and running.
                            ProgressListener listener = progressListener;
                            if (listener != null) {
                                listener.publishProgress(finalUploadedSize);
                            }
                        }
                    });
                }
            }
            //获取响应的输入流对象
            InputStream is1 = httpURLConnection.getInputStream();
            InputStreamReader reader = new InputStreamReader(is1);
            BufferedReader bfReader = new BufferedReader(reader);
            String line = "";
            String result = "";
            while ((line = bfReader.readLine()) != null) {
                result += line;
            }
            IKLog.verbose("result:" + result);

            //关闭资源
            is1.close();
            is.close();
            os.close();
            //断开连接
            httpURLConnection.disconnect();
            final int responseCode = httpURLConnection.getResponseCode();
            IKLog.verbose("responseCode:" + responseCode);
            final String finalResult = result;
            // The success test runs on the main thread, together with whichever callback it picks.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (200 == responseCode) {
                        IKLog.verbose("图片上传成功");
                        callback.onSuccess(responseCode, finalResult);

                    } else {
                        callback.onFailure(responseCode, finalResult, null);
                    }
                }
            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyFailure(e, callback);
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure(e, callback);
        }
    }

    /**
     * Failures from exceptions carry response code 0, the exception's toString as the message, and
     * the exception itself.
     */
    private void notifyFailure(final Exception exception, final UploadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(0, exception.toString(), exception);
            }
        });
    }

    /**
     * Holds url, dm_error and error_msg. Nothing in this class fills it; callers can map the
     * response string onto it.
     */
    public static class ResponseBean implements ProguardKeep {
        public String url;
        public int dm_error;
        public String error_msg;
    }
}
