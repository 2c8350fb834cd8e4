/*
 * Turns image files into NV21 frames. GetNV21 decodes one file, or two files merged by
 * mergeBitmap, rotates the image 90 degrees, stretches it to the requested size and packs its
 * pixels with encodeYUV420SP. The helpers recycle the bitmaps handed to them, so each step's input
 * is dead once the next step has run.
 */
package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PngTools {

	/**
	 * A missing file throws, while a file the decoder cannot read yields null, which both GetNV21
	 * overloads check for.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) throws FileNotFoundException {
		FileInputStream get = new FileInputStream(url);
		return BitmapFactory.decodeStream(get);
	}

	/**
	 * 缩放Bitmap到指定宽高
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

		if (null == bitmap) {
			return null;
		}

		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The two axes scale independently, so aspect ratio is lost: going from 1280x720 to
		// 640x480 gives factors of 0.5 and about 0.667. The source is recycled, so callers must
		// keep only the result.
		float scaleWidth = ((float) newWidth / bmpWidth);
		float scaleHeight = ((float) newHeight / bmpHeight);
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		return resizedBitmap;
	}

	private static Bitmap rotateBitmap(Bitmap bitmap, float angle) {

		if (null == bitmap) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		Bitmap returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		// createBitmap may return the source itself when the matrix changes nothing, as with an
		// angle of 0, and recycling it then would destroy the result.
		if (returnBitmap.equals(bitmap)) {
			return returnBitmap;
		}

		bitmap.recycle();

		return returnBitmap;
	}

	public static byte[] GetNV21(int w, int h, String url) throws FileNotFoundException {
		byte[] yuv = null;
		Bitmap bitmap = GetLocalOrNetBitmap(url);
		if (bitmap == null)
			return null;
		if (bitmap != null) {
			// Rotating swaps the sides, so a 720x1280 image becomes 1280x720. Scaling then
			// stretches it to exactly w by h, which matches the row stride of w that getPixels
			// uses.
			Bitmap newBitmap = rotateBitmap(bitmap, 90);
			newBitmap = scaleBitmap(newBitmap, w, h);
			int[] argb = new int[w * h];
			newBitmap.getPixels(argb, 0, w, 0, 0, newBitmap.getWidth(), newBitmap.getHeight());
			// NV21 holds a full luma plane plus a quarter-size interleaved chroma plane, so
			// 640x480 gives 307200 + 153600 = 460800 bytes.
			yuv = new byte[w * h * 3 / 2];
			encodeYUV420SP(yuv, argb, w, h);
			newBitmap.recycle();
		}

		if (yuv == null)
			Log.e("lzq", "error GetNV21 url !!!");
		return yuv;
	}

	static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
		final int frameSize = width * height;
		int yIndex = 0;
		// Chroma starts right after the luma plane. With width 4 and height 2 that is index 8, and
		// the even columns of row 0 write V,U pairs into bytes 8..11.
		int uvIndex = frameSize;
		int index = 0;
		for (int j = 0; j < height; j++)
			for (int i = 0; i < width; i++) {
				int a = argb[index]; // a is not used
				int R = (argb[index] & 0xff0000) >> 16;
				int G = (argb[index] & 0xff00) >> 8;
				int B = (argb[index] & 0xff) >> 0;
				// well known RGB to YUV algorithm
				int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
				// NV21 has a plane of Y and interleaved planes of VU each
				// sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the
				// sampling is every other
				// pixel AND every other scanline.
				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				if (j % 2 == 0 && index % 2 == 0) {
					yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
					yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
				}
				index++;
			}
	}

	public static byte[] GetNV21(int w, int h, String url, String url2) throws FileNotFoundException {
		byte[] yuv = null;
		Bitmap bitmap = GetLocalOrNetBitmap(url);
		Bitmap bitmap2 = GetLocalOrNetBitmap(url2);
		if (bitmap == null || bitmap2 == null)
			return null;

		Bitmap bitmapMerge = mergeBitmap(bitmap, bitmap2);
		if (bitmapMerge != null) {
			Bitmap newBitmap = rotateBitmap(bitmapMerge, 90);
			newBitmap = scaleBitmap(newBitmap, w, h);
			int[] argb = new int[w * h];
			newBitmap.getPixels(argb, 0, w, 0, 0, newBitmap.getWidth(), newBitmap.getHeight());
			yuv = new byte[w * h * 3 / 2];
			encodeYUV420SP(yuv, argb, w, h);
			bitmapMerge.recycle();
		}

		if (yuv == null)
			Log.e("lzq", "error GetNV21 url !!!");
		return yuv;
	}

	public static Bitmap mergeBitmap(Bitmap bitmap1, Bitmap bitmap2) {
		// The output takes bitmap1's size and pixel config. bitmap2 is stretched to that size,
		// which recycles the caller's copy, and is drawn over bitmap1 from the top-left corner.
		Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());

		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bitmap1, new Matrix(), null);
			bitmap2 = scaleBitmap(bitmap2, bitmap1.getWidth(), bitmap1.getHeight());
			canvas.drawBitmap(bitmap2, 0, 0, null);
		}

		return bitmap;
	}

}
