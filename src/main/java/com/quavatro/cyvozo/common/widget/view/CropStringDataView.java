/*
 * Loads the image for a crop view from a string through an AsyncTask, so the file and network work
 * stay off the UI thread. loadImage clears the current bitmap and starts the task with a
 * DownloadParams built from the string. onPreExecute disables the action view and shows a
 * cancelable loading dialog. doInBackground first decodes the file at the local path, and
 * otherwise downloads the URL into a ".tmp" file and caches the bytes only if they decode.
 * onPostExecute re-enables the view, dismisses the dialog, and shows either the bitmap or a
 * failure toast.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import android.os.AsyncTask;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DownloadParams;
import com.quavatro.cyvozo.common.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CropStringDataView extends CropBaseView {
  /**
   * Passed to DownloadParams on each loadImage call, so setData must be called first.
   */
  private String    data;

  public CropStringDataView(Context context) {
    super(context);
  }

  public void setData(String data) {
    this.data = data;
  }

  @Override
  public void loadImage() {
    super.loadImage();
    // Clears the previous bitmap so a stale image is not shown while the task runs.
    this.cropImageView.setImageBitmapResetBase(null, true);
    DownloadParams param = new DownloadParams(this.data, 10, 3);
    new ImageLoadTask().execute(param);
  }

  private class ImageLoadTask extends AsyncTask<DownloadParams, Integer, Bitmap> {
    private LoadingDialog loadingDialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Stays disabled until onPostExecute, which re-enables it whether or not loading succeeded.
      CropStringDataView.this.actionView.setEnabled(false);
      this.loadingDialog = new LoadingDialog(CropStringDataView.this.getContext());
      this.loadingDialog.setCancelable(true);
      this.loadingDialog.show();
    }

    @Override
    protected Bitmap doInBackground(DownloadParams... params) {
      DownloadParams param = params[0];
      File file = new File(param.getLocalPath());
      Bitmap bitmap = null;
      // Cache path: a decode failure, whether an Exception or an Error, leaves bitmap null, so
      // control falls through to the download.
      if (file.exists()) {
        try {
          FileInputStream inputStream = new FileInputStream(file);
          bitmap = BitmapFactory.decodeStream(inputStream);
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        } catch (Error e) {
        }
      }

      if (bitmap != null) {
        return bitmap;
      }
      // Not cached locally: download into a temporary file, then cache the decoded bytes
      File tempFile = new File(param.getLocalPath() + ".tmp");
      try {
        tempFile.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(tempFile);
        // A false result means an empty URL or a caught IOException, so bitmap stays null.
        boolean bool = writeUrlToStream(param.getUrl(), outputStream);
        outputStream.close();
        if (bool) {
          // Reads the whole temp file into memory so the same bytes can be both decoded and
          // written to the cache.
          FileInputStream inputStream = new FileInputStream(tempFile);
          byte[] bs = new byte[8192];
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          int len = 0;
          while ((len = inputStream.read(bs)) != -1) {
            byteArrayOutputStream.write(bs, 0, len);
          }
          byteArrayOutputStream.flush();
          byte[] bytes = byteArrayOutputStream.toByteArray();
          byteArrayOutputStream.close();
          inputStream.close();
          outputStream.close();
          if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Only decodable bytes are cached, so a bad response is never reused and the next load
            // tries the network again.
            if (bitmap != null) {
              File file2 = new File(param.getLocalPath());
              FileUtils.writeFileBytes(file2, bytes);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        bitmap = null;
      } catch (Error e) {
        bitmap = null;
      } finally {
        // Runs on success and failure alike, so the ".tmp" file never outlives the task.
        tempFile.delete();
      }

      return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      super.onPostExecute(result);
      CropStringDataView.this.actionView.setEnabled(true);
      DialogHelper.dismissSafely(this.loadingDialog);
      if (result == null) {
        ToastUtils.show(AppContext.getString(R.string.tip_base_image_getting_failed));
      } else {
        CropStringDataView.this.cropImageView.setImageBitmapResetBase(result, true);
      }
    }

    /**
     * Copies the response body byte by byte into outputStream and returns true only when the copy
     * reaches end of stream.
     */
    private boolean writeUrlToStream(String urlString, OutputStream outputStream) {

      if (TextUtils.isEmpty(urlString)) return false;

      HttpURLConnection urlConnection = null;
      BufferedOutputStream out = null;
      BufferedInputStream in = null;

      try {
        final URL url = new URL(urlString);
        urlConnection = (HttpURLConnection) url.openConnection();
        int fileLength = urlConnection.getContentLength();
        in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
        out = new BufferedOutputStream(outputStream, 8 * 1024);

        int inputByte = 0;
        int b;
        while ((b = in.read()) != -1) {
          inputByte++;
          out.write(b);
          // Percentage of the reported content length; for example, 512 bytes read of 2048 gives
          // 512 * 100 / 2048 = 25.
          int p = inputByte * 100 / fileLength;
          publishProgress(p);
        }
        return true;
      } catch (final IOException e) {
      } finally {
        // The connection is released and both streams are closed on every path, and any
        // IOException from closing is ignored.
        if (urlConnection != null) {
          urlConnection.disconnect();
        }
        try {
          if (out != null) {
            out.close();
          }
          if (in != null) {
            in.close();
          }
        } catch (final IOException e) {
        }
      }
      // Reached only after an IOException was caught in the try block.
      return false;
    }
  }
}
