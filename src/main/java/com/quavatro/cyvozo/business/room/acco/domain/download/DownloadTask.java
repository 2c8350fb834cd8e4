/*
 * Downloads one model's audio by HTTP GET into the temp file in the cache directory on a
 * background thread, reporting to its AccoDownloadItem. onPreExecute calls onStart, and the read
 * loop calls onProgress for every buffer. onPostExecute calls onComplete for result 0 or onFailed
 * with the code otherwise. Result codes: 1 zero or unknown length, 2 file creation failed, 3
 * opening the stream failed, 4 no URL, 5 close failed, 6 no free space, 7 too little space, -1 an
 * exception already passed to onError.
 */
package com.quavatro.cyvozo.business.room.acco.domain.download;

import android.os.StatFs;
import android.text.TextUtils;

import android.os.AsyncTask;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Long, Integer> {

    private AccoModel model;
    private AccoDownloadItem listener;
    private String filePath;

    public DownloadTask(AccoModel model, AccoDownloadItem newListener) {
        this.model = model;
        this.listener = newListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.listener.onStart();
    }

    @Override
    protected Integer doInBackground(Void... voids) {


        // Creates the cache dir so that StatFs and file creation have a directory to work in.
        File file = new File(AccoDownloadUtil.getCacheDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        long availableSpace = getAvailableSpace(AccoDownloadUtil.getCacheDir());
        if (availableSpace <= 0L) {
            return 6;
        } else {


            this.filePath = AccoDownloadUtil.getTempFilePath(this.model);
            File saveFile = new File(this.filePath);
            // A leftover temp file from an earlier attempt is removed so the write starts from an
            // empty file.
            if (saveFile.exists()) {
                saveFile.delete();
            }

            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return 2;
            }

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(saveFile);
            } catch (Exception e) {
                e.printStackTrace();
                return 3;
            }

            try {
                String url = AccoDownloadUtil.getDownloadUrl(this.model);
                if (TextUtils.isEmpty(url)) {
                    return 4;
                } else {
                    URL realUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
                    // Both timeouts are 10 seconds; a timeout throws into the catch below and
                    // becomes code -1.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, which is
                    // treated like an empty body and returns 1.
                    long length = (long) conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    if (length <= 0L) {
                        return 1;
                    } else {
                        // Free space is read again and compared to the full length before writing;
                        // for example, 5,000,000 bytes needed with 4,000,000 free returns 7.
                        availableSpace = getAvailableSpace(AccoDownloadUtil.getCacheDir());
                        if (length > availableSpace) {
                            return 7;
                        } else {
                            byte[] buffer = new byte[1024];
                            int offset;
                            long total = 0L;
                            long tmpPct = 0L;
                            while ((offset = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, offset);
                                total += (long) offset;
                                // The percent is computed in float; for a length of 2048, the
                                // first 1024-byte read gives 50. tmpPct keeps the maximum seen.
                                long pct = (int) ((float) (total * 100L) / (float) length);
                                if (pct > tmpPct) {
                                    tmpPct = pct;
                                }
                                this.listener.onProgress(total, length, tmpPct);
                            }

                            return 0;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.listener.onError(e);
                return -1;
            } finally {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return 5;
                }

            }

        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Runs on the main thread; a cancelled task skips this method.
        if (result != 0) {
            this.listener.onFailed(result);
        } else {
            this.listener.onComplete();
        }

    }

    /**
     * Available bytes are the block count times the block size. An empty path or a StatFs
     * exception gives 0, which doInBackground treats as no storage.
     */
    private static long getAvailableSpace(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        } else {
            try {
                StatFs stat = new StatFs(path);
                long blockSize = (long) stat.getBlockSize();
                long availableBlocks = (long) stat.getAvailableBlocks();
                return availableBlocks * blockSize;
            } catch (Exception e) {
                return 0L;
            }
        }
    }
}
