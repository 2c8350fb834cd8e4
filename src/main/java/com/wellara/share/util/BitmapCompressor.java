/*
 * Encodes a bitmap to bytes no larger than a platform's maxSize, trying cheaper options first. It
 * first encodes directly, then drops alpha to JPEG, then scales by an estimated compression ratio.
 * As a last resort it scales so that the raw pixel bytes roughly match maxSize. saveToFile
 * separately writes a bitmap to a file as JPEG.
 */
package com.wellara.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapCompressor {
    public static byte[] compress(Bitmap bmp, int maxSize) {
        int bmpByteCount = bmp.getByteCount();
        Logger.logDebug("BitmapCompress", "smartCompress: bmp size: " + bmpByteCount + ", maxSize: " + maxSize);
        // Integer ratio of raw bytes to the limit; for example 10,000,000 / 100,000 = 100, which
        // skips straight to the fallback scaling. A maxSize of 0 throws ArithmeticException here.
        if (bmpByteCount / maxSize >= 100) {
            //检查bmp的大小是否是最大支持的100倍
            //这里必须要使用压缩算法了
            Logger.logWarn("Share", "分享图片过大，请使用缩放服务！！！ 分享平台支持的maxSize = " + maxSize + ", bmp size = " + bmpByteCount);
            return fallbackCompress(bmp, maxSize);
        }

        //直接压缩一下，看看是否能满足要求
        byte[] compressed = encodeBytes(bmp, bmp.hasAlpha());
        float compressRate;
        Logger.logDebug("BitmapCompress", "直接压缩，压缩有大小: " + compressed.length);
        Logger.logDebug("BitmapCompress", "直接压缩压缩比: " + (bmpByteCount / compressed.length));
        if (compressed.length <= maxSize) {
            Logger.logDebug("BitmapCompress", "smartCompress: 正常压缩满足条件");
            return compressed;
        }else {
            // Estimates the achievable ratio from the first encode: 4,000,000 raw bytes encoded to
            // 400,000 gives 10 * 0.6 = 6. The ratio is divided as integers first and then floored
            // at 1.
            compressRate = Math.max(1, bmpByteCount / compressed.length * 0.6f);
        }
        Logger.logDebug("BitmapCompress", "压缩系数预估: " + compressRate);

        if (bmp.hasAlpha()) {
            //stuff r,g,b
            double stuff = bmpByteCount * 0.75 / compressRate;
            if (stuff <= maxSize) {
                //先去掉alpha通道，再进行压缩
                byte[] bufferWithoutAlpha = encodeBytes(bmp, false);
                Logger.logDebug("BitmapCompress", "去除alpha后压缩大小: " + bufferWithoutAlpha.length);
                if (bufferWithoutAlpha.length <= maxSize) {
                    Logger.logDebug("BitmapCompress", "smartCompress: 舍弃alpha通道，满足条件");
                    return bufferWithoutAlpha;
                }
            }
        }

        //使用启发式压缩
        double dimen = Math.sqrt( bmpByteCount / (maxSize * compressRate));
        // Adding 0.5 before the int cast rounds each dimension to the nearest pixel.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() / dimen + 0.5), (int) (bmp.getHeight() / dimen + 0.5), true);
        byte[] heuristicCompressedBuffer = encodeBytes(scaledBmp, false);
        Logger.logDebug("BitmapCompress", "启发式压缩后大小: " + heuristicCompressedBuffer.length);
        if (heuristicCompressedBuffer.length <= maxSize) {
            Logger.logDebug("BitmapCompress", "smartCompress: 启发式压缩满足条件");
            return heuristicCompressedBuffer;
        }

        // 下面必须要使用通用算法了，这里走fallback算法
        Logger.logWarn("BitmapCompress","smartCompress: 走fallback压缩算法");
        return fallbackCompress(bmp, maxSize);
    }

    /**
     * Scales so that the raw pixel bytes are about maxSize. For example, 4,000,000 / 150,000 = 26
     * by integer division, whose square root of 5.10 divides each side. The result is returned
     * even if the encoded size still exceeds maxSize.
     */
    private static byte[] fallbackCompress(Bitmap bmp, int maxSize) {
        int bmpByteCount = bmp.getByteCount();
        double dimen = Math.sqrt(bmpByteCount / maxSize);
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() / dimen + 0.5), (int) (bmp.getHeight() / dimen + 0.5), true);
        // Keeps alpha, so a bitmap with alpha is encoded as PNG here.
        return encodeBytes(scaledBmp, scaledBmp.hasAlpha());
    }

    private static byte[] encodeBytes(Bitmap bmp, boolean isAlpha) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (isAlpha) {
            // PNG is lossless and ignores the quality value.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        }else {
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Writes JPEG at quality 85 and closes the stream; a failure to close is printed and not
     * thrown.
     */
    public static void saveToFile(Bitmap bitmap, File file) throws FileNotFoundException {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
