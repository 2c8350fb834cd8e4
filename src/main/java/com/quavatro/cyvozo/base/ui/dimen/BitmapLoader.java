/*
 * Loads bitmaps at a reduced size from a URL, a stream or a file, and puts blurred results into a
 * view. The two RxJava pipelines first measure the target view on the main thread. They then fetch
 * and sample-decode the image on a background scheduler and blur it in place with BitmapBlur.
 * Finally they set it on the view back on the main thread; the returned Subscription lets the
 * caller cancel this work. Sampled decoding picks the smallest power-of-two sample size that
 * brings both sides within the requested bounds. Network and I/O failures are printed and become a
 * null bitmap rather than an exception.
 */
package com.quavatro.cyvozo.base.ui.dimen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageutils.BitmapUtil;

import rx.Observable;
import rx.Subscription;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapLoader {

	/**
	 * Size of the per-call read buffer in decodeSampledStream.
	 */
	private static final int BUFFER_SIZE = 2048;
	private static final String TAG = "h";

	/**
	 * Downloads the image from imgUrl at a quarter of the view size, blurs it and shows it in imageView.
	 */
	public static Subscription loadBlurred(final SimpleDraweeView imageView, final String imgUrl, final int blurRadius){
		// These holders carry the sizes measured on the main thread into the later background
		// step. For the single emitted URL, the measuring step always runs before the map step
		// reads them.
		final ValueHolder<Integer> evenWidthSegment = ValueHolder.of(null);
		final ValueHolder<Integer> evenHeightSegment = ValueHolder.of(null);

		// The first hop to the main thread is there because view width and height are read in that
		// step. A view that reports 0 falls back to the display metrics; for example, a 1080-pixel
		// side gives a bound of 270.
		return Observable.just(imgUrl)
		                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		                  .doOnNext(new rx.functions.Action1<String>() {
			                  @Override
			                  public void call(String url) {
				                  //calculate size
				                  evenWidthSegment.set((imageView.getWidth() > 0 ? imageView.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels) / 4);
				                  evenHeightSegment.set((imageView.getHeight() > 0 ? imageView.getHeight() : Resources.getSystem().getDisplayMetrics().widthPixels) / 4);
			                  }
		                  })
		                  .observeOn(rx.schedulers.Schedulers.computation())
		                  .map(new rx.functions.Func1<String, Bitmap>() {                              // use map() for downloadSampled
			                  @Override
			                  public Bitmap call(String url) {
				                  // Runs on the computation scheduler, so the blocking download
				                  // stays off the main thread.
				                  return downloadSampled(imgUrl, true, new Pair<>(evenWidthSegment.get(), evenHeightSegment.get()));
			                  }
		                  })
		                  .filter(new rx.functions.Func1<Bitmap, Boolean>() {
			                  @Override
			                  public Boolean call(Bitmap bitmap) {
				                  // A failed download or decode yields null. Dropping it here ends
				                  // the stream with onCompleted and leaves the view untouched.
				                  return bitmap != null;
			                  }
		                  })
		                  .doOnNext(new rx.functions.Action1<Bitmap>() {
			                  @Override
			                  public void call(Bitmap bitmap) {
				                  // Blurs in place on the background thread; a RenderScript
				                  // failure is delivered to onError.
				                  BitmapBlur.blur(imageView.getContext(), bitmap, blurRadius);
			                  }
		                  })
		                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		                  .doOnNext(new rx.functions.Action1<Bitmap>() {
			                  @Override
			                  public void call(Bitmap bitmap) {
				                  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				                  imageView.setImageBitmap(bitmap);
			                  }
		                  })
		                  .subscribe(new rx.Subscriber<Bitmap>() {
			                  @Override
			                  public void onCompleted() {
			                  }

			                  @Override
			                  public void onError(Throwable e) {
				                  // Errors are only printed, so the view keeps whatever it showed
				                  // before.
				                  e.printStackTrace();
			                  }

			                  @Override
			                  public void onNext(Bitmap bitmap) {
				                  //do nothing
			                  }
		                  });
	}

	/**
	 * Reads the whole stream into memory, gets the image size from the bytes, and decodes with a
	 * power-of-two sample size. It returns null on a read failure, unrecognized data or an
	 * OutOfMemoryError. evenTexSize and both of its values must be non-null, because they are
	 * unboxed in the sampling loop.
	 */
	public static Bitmap decodeSampledStream(InputStream inputStream, boolean needClose, Pair<Integer,Integer> evenTexSize) {

		ByteArrayOutputStream bufOs = new ByteArrayOutputStream(32 * 1024);
		byte[] data;

		try {
			final byte[] buf = new byte[BUFFER_SIZE];
			int readedBytes;
			// Copies the stream in BUFFER_SIZE chunks until read returns no more bytes.
			while ((readedBytes = inputStream.read(buf)) > 0) {
				bufOs.write(buf, 0, readedBytes);
			}
			bufOs.flush();
			data = bufOs.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			// The input stream is closed only when needClose is set, but the byte buffer is always
			// closed.
			if (needClose) {
				closeQuietly(inputStream);
			}
			closeQuietly(bufOs);
		}

		if(data == null) {
			return null;
		}

		// The size is read from the encoded bytes without decoding pixels; null means the format
		// was not recognized.
		Pair<Integer,Integer> lDimensions = BitmapUtil.decodeDimensions(data);
		if(lDimensions == null) {
			return null; // invalid
		}

		// Doubles the sample size until both sides fit. For a 1000x800 image with bounds 200x150
		// it goes 1, 2, 4, 8 and stops at 8, where the image is 125x100.
		int lSampleSize = 1;
		while (lDimensions.first / lSampleSize > evenTexSize.first || lDimensions.second / lSampleSize > evenTexSize.second) {
			lSampleSize <<= 1;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inSampleSize = lSampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

    /**
     * Opens an HTTP connection and hands its stream to decodeSampledStream; malformed URLs and I/O
     * errors are printed and give null. Whatever needClose says, the stream is closed here and the
     * connection disconnected.
     */
    public static Bitmap downloadSampled(String urlString, boolean needClose, Pair<Integer,Integer> evenTexSize) {

        InputStream stream = null;
        HttpURLConnection conn = null;
        Bitmap bitmap = null;

        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            stream = conn.getInputStream();
            bitmap = decodeSampledStream(stream, needClose, evenTexSize);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
    
    

    /**
     * 从 URL 中读取 bitmap
     */
    public static Bitmap downloadBitmap(String urlString) {

        // Uses the same connection handling as downloadSampled, but decodes at full size with no
        // sampling.
        InputStream stream = null;
        HttpURLConnection conn = null;
        Bitmap bitmap = null;

        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            stream = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
    
    /**
     * Decodes a file in two passes: the first reads only the bounds, the second decodes pixels
     * with a power-of-two sample size.
     */
    public static Bitmap decodeSampledFile(String fileName, int evenWidth, int evenHeight){
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, lOptions);
        int lWidth = lOptions.outWidth;
        int lHeight = lOptions.outHeight;
        int inSampleSize = 1;
        // For a 1080x1920 file with bounds 270x480 the size goes 1, 2, 4. It stops at 4, because
        // sides equal to the bound fit.
        while (lHeight / inSampleSize > evenHeight||lWidth / inSampleSize > evenWidth) {
            inSampleSize *= 2;
        }
        // The same options object is reused, so inJustDecodeBounds must be cleared here or the
        // second decode returns no bitmap.
        lOptions.inJustDecodeBounds = false;
        lOptions.inSampleSize = inSampleSize;
        lOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(fileName, lOptions);
    }

    /**
     * 判断 位图 是否有效
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return !(bitmap == null || bitmap.equals("") || bitmap.isRecycled());
    }
    
    /**
     * Decodes the local file imgUrl at a quarter of the view size (200 if the view is not measured),
     * blurs it and shows it in imageView.
     */
    public static Subscription loadBlurredFixed(final SimpleDraweeView imageView, final String imgUrl, final int blurRadius){
        // Same pipeline as loadBlurred with two changes. An unmeasured side uses a bound of 200
        // pixels, and imgUrl is decoded as a local file path on the io scheduler.
        final ValueHolder<Integer> evenWidthSegment = ValueHolder.of(null);
		final ValueHolder<Integer> evenHeightSegment = ValueHolder.of(null);

		return Observable.just(imgUrl)
		                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		                  .doOnNext(new rx.functions.Action1<String>() {
			                  @Override
			                  public void call(String url) {
				                  //calculate size
				                  evenWidthSegment.set(imageView.getWidth() > 0 ? imageView.getWidth() / 4 : 200);
				                  evenHeightSegment.set(imageView.getHeight() > 0 ? imageView.getHeight() / 4 : 200);
			                  }
		                  })
		                  .observeOn(rx.schedulers.Schedulers.io())
		                  .map(new rx.functions.Func1<String, Bitmap>() {
			                  @Override
			                  public Bitmap call(String url) {
				                  return decodeSampledFile(imgUrl,evenWidthSegment.get(),evenHeightSegment.get());
			                  }
		                  })
		                  .filter(new rx.functions.Func1<Bitmap, Boolean>() {
			                  @Override
			                  public Boolean call(Bitmap bitmap) {
				                  return bitmap != null;
			                  }
		                  })
		                  .doOnNext(new rx.functions.Action1<Bitmap>() {
			                  @Override
			                  public void call(Bitmap bitmap) {
				                  BitmapBlur.blur(imageView.getContext(), bitmap, blurRadius);
			                  }
		                  })
		                  .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		                  .doOnNext(new rx.functions.Action1<Bitmap>() {
			                  @Override
			                  public void call(Bitmap bitmap) {
				                  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				                  imageView.setImageBitmap(bitmap);
			                  }
		                  })
		                  .subscribe(new rx.Subscriber<Bitmap>() {
			                  @Override
			                  public void onCompleted() {
			                  }

			                  @Override
			                  public void onError(Throwable e) {
				                  e.printStackTrace();
			                  }

			                  @Override
			                  public void onNext(Bitmap bitmap) {
				                  //do nothing
			                  }
		                  });
    }
    
	/**
	 * A null argument is ignored, and an IOException from close is printed rather than thrown.
	 */
	public static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try{
				closeable.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
