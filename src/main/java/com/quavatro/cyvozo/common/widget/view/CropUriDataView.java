/*
 * Loads a crop view's image from a content Uri on the calling thread, targeting the screen size.
 * loadImage reads a rotation from the Uri path and swaps the target width and height for quarter
 * turns. It then decodes the image with a two-pass BitmapFactory read and rotates the result. A
 * null bitmap, from any failure, produces a toast instead of an image.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.businessspecific.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CropUriDataView extends CropBaseView {
  private Uri     uri;

  public CropUriDataView(Context context) {
    super(context);
  }

  public void setData(Uri uri) {
    this.uri = uri;
  }

  @Override
  public void loadImage() {
    super.loadImage();

    int width = this.getResources().getDisplayMetrics().widthPixels;
    int height = this.getResources().getDisplayMetrics().heightPixels;

    Bitmap bitmap = null;
    try {
      int degree = BitmapUtil2.readPictureDegree(uri.getPath());
      // Swap the target size for images rotated by a quarter turn
      if (degree % 360 == 90 || degree % 360 == 270) {
        // Swaps without a temporary variable; for a 1080x1920 screen, width becomes 3000, height
        // becomes 1080, then width becomes 1920.
        width = width + height;
        height = width - height;
        width = width - height;
      }
      bitmap = decodeUriBitmap(this.uri, width, height);
      // Any nonzero rotation, 180 included, rotates the bitmap, even though only 90 and 270 swap
      // the size.
      if (degree % 360 != 0) {
        bitmap = BitmapUtil2.rotateBitmap(bitmap, degree);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (bitmap == null) {
      ToastUtils.show(AppContext.getString(R.string.tip_base_image_getting_failed));
    } else {
      this.cropImageView.setImageBitmapResetBase(bitmap, true);
    }
  }

  private Bitmap decodeUriBitmap(Uri uri, final int width, final int height) throws FileNotFoundException {

    try {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      ContentResolver resolver = getContext().getContentResolver();
      // A bounds pass runs before the sample size is calculated, so opts carries the image
      // dimensions at that point.
      opts.inJustDecodeBounds = true;
      // A second stream is opened later because the bounds pass consumes this one.
      InputStream boundsIs = resolver.openInputStream(uri);
      if (boundsIs != null) {
        BitmapFactory.decodeStream(boundsIs, null, opts);
        boundsIs.close();
      }
      opts.inJustDecodeBounds = false;

      // opts now carries outWidth and outHeight from the bounds pass, which the sample size is
      // computed against.
      opts.inSampleSize = BitmapUtil2.calculateInSampleSize(opts, width, height);

      InputStream is = resolver.openInputStream(uri);
      if (is != null) {
        BufferedInputStream bis = new BufferedInputStream(is, 16 * 1024);

        Bitmap bitmap = BitmapFactory.decodeStream(bis, null, opts);
        is.close();
        bis.close();
        return bitmap;
      }

    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
    // Returned when the resolver gives no stream or decoding throws.
    return null;
  }

}
