/*
 * Downloads an effect resource in the background into the license directory, resuming from a
 * partial .temp file and checking an optional MD5. The four string parameters are URL, file name,
 * expected MD5 and resource id. An existing file whose hash matches, or any existing file when no
 * hash is given, is unpacked without downloading. Otherwise bytes go to the .temp file, progress
 * is published as a 0 to 1 fraction, and a complete, verified file is renamed to its final name.
 * onPostExecute passes the result and resource id to onDownloadFinished.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.wellara.core.framework.ServiceLocator;
import android.os.AsyncTask;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EffectResourceDownloadTask extends AsyncTask<String, Float, Boolean> {

    /**
     * Set from the fourth parameter in doInBackground and read in onPostExecute; empty until then.
     */
    private String resourceId;

    public EffectResourceDownloadTask(){
        this.resourceId = "";
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String saveDirectory = StoragePaths.getLicenseDir();
        String urlString = params[0];
        String fileName = params[1];
        String targetMD5 = params[2];
        this.resourceId = params[3];

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("urlString=" + urlString + ", fileName=" + fileName + ", targetMD5=" + targetMD5);
        }
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            String finallyFilePath = saveDirectory + fileName;
            File finallyFile = new File(finallyFilePath);
            // Rejects names that resolve outside the save directory, such as ones containing "..",
            // before any file is read or written.
            if (!isInsideDirectory(saveDirectory, finallyFile)) {
                IKLog.verbose("RecordEffectResourceDownloadTask" + "doInBackground invalid fileName: " + fileName);
                return false;
            }
            // A mismatching existing file is deleted and downloaded again; only a file already
            // present is unpacked here, while a fresh download is only renamed.
            if (finallyFile.exists()) {
                String mD5 = FileHashing.hashFile(finallyFile);
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("md5=" + mD5);
                }
                if (null != targetMD5) {
                    if (mD5.compareToIgnoreCase(targetMD5) == 0) {
                        ShortVideoRecordManager.unpackResource(StoragePaths.getLicenseDir(), fileName);
                        return true;
                    } else {
                        boolean b = finallyFile.delete();
                        IKLog.verbose("RecordEffectResourceDownloadTask" + "doInBackground isDelete: " + b);
                    }
                } else {
                    ShortVideoRecordManager.unpackResource(StoragePaths.getLicenseDir(), fileName);
                    return true;
                }
            }

            long totalRead = 0L;  //已读
            int lengthOfFile = 0;  //文件的总大小
            long len = 0L;
            String tempPath = finallyFilePath.concat(".temp");
            // 计算下当前文件已经下载的大小
            File temFile = new File(tempPath);
            // Bytes already in the .temp file are the resume point: a 300-byte temp file sets
            // totalRead to 300.
            if (temFile.exists()) {
                totalRead = temFile.length();
            }

            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (totalRead != 0) {
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
            }
            urlConnection.setReadTimeout(6000);
            urlConnection.setConnectTimeout(3000);
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            lengthOfFile = urlConnection.getContentLength(); //文件的总大小
            // getContentLength returns -1 when the length is unknown; that, like zero, fails the
            // task.
            if (lengthOfFile > 0) {
                in = urlConnection.getInputStream();
                out = new FileOutputStream(tempPath, totalRead > 0 ? true : false);

                // No range is requested, so the body starts at byte 0; bytes already saved are
                // skipped from the stream and the rest is appended to the temp file.
                long count = totalRead;
                while (count > 0) {
                    long l = in.skip(count);
                    if (l == -1) {
                        throw new RuntimeException("loadDataFromNet: unexpected EOF");
                    }
                    count -= l;
                }

                byte[] data = new byte[1024];

                // Progress is bytes so far over total length, so 512 of 2048 bytes publishes 0.25.
                this.publishProgress(totalRead * 1.0f / lengthOfFile);
                while ((len = in.read(data)) >= 0) {
                    totalRead += len;
                    out.write(data, 0, (int) len);
                    this.publishProgress(totalRead * 1.0f / lengthOfFile);
                }
                urlConnection.disconnect();

                // Only an exact byte count counts as complete; a short read keeps the temp file
                // for the next resume.
                if (totalRead == lengthOfFile) {
                    int i = tempPath.indexOf(".temp");
                    if (i < 1) {
                        return false;
                    }
                    String resultFilePath = tempPath.substring(0, i);
                    File resultFile = new File(tempPath);
                    if (null != targetMD5) {
                        // The stream is closed before hashing so that every written byte is on
                        // disk; a mismatch deletes the temp file, so the next run starts over.
                        out.close();
                        out = null;
                        String downloadedMD5 = FileHashing.hashFile(resultFile);
                        if (downloadedMD5 == null || downloadedMD5.compareToIgnoreCase(targetMD5) != 0) {
                            boolean deleted = resultFile.delete();
                            IKLog.verbose("RecordEffectResourceDownloadTask" + "md5 mismatch isDelete: " + deleted);
                            return false;
                        }
                    }
                    boolean b = resultFile.renameTo(new File(resultFilePath));
                    IKLog.verbose("RecordEffectResourceDownloadTask" + "isReamed: " + b);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != out) {
                    out.flush();
                }
                if (null != in) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, adding a trailing separator to the base so that a sibling such as
     * /data/lic2 does not pass as inside /data/lic. A null or empty directory means the working
     * directory.
     */
    private static boolean isInsideDirectory(String directory, File file) throws IOException {
        String base = new File(directory == null || directory.isEmpty() ? "." : directory).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("onPostExecute:isSuccess=" + isSuccess);
        }
        onDownloadFinished(isSuccess, resourceId);
    }

    /**
     * Does nothing here; subclasses can override it to get the outcome and resource id, which
     * onPostExecute delivers on the main thread.
     */
    public void onDownloadFinished(Boolean isSuccess, String resourceId) {
        //空方法
    }
}
