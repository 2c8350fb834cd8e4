// Stand-in for next-qrcode's encoder (com.github.yoojia.qrcode), which Maven Central does not serve:
// only the members the app calls, written from its callers, drawing the code with ZXing.
package com.github.yoojia.qrcode.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** Draws a QR code of the given size, with an optional image in its centre. */
public class QRCodeEncoder {
    private final Builder builder;

    private QRCodeEncoder(Builder builder) {
        this.builder = builder;
    }

    /** Returns the code as a bitmap, or null when the content cannot be encoded. */
    public Bitmap encode(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, builder.errorCorrectionLevel);
        hints.put(EncodeHintType.MARGIN, builder.marginPt);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    builder.width - 2 * builder.paddingPx, builder.height - 2 * builder.paddingPx, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(builder.width, builder.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(builder.backgroundColor);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x + builder.paddingPx, y + builder.paddingPx, builder.foregroundColor);
                }
            }
        }
        if (builder.centerImage != null) {
            int side = Math.min(builder.width, builder.height) / 5;
            int left = (builder.width - side) / 2;
            int top = (builder.height - side) / 2;
            new Canvas(bitmap).drawBitmap(builder.centerImage, null, new Rect(left, top, left + side, top + side), null);
        }
        return bitmap;
    }

    /** Settings of an encoder. */
    public static class Builder {
        private int width = 256;
        private int height = 256;
        private int paddingPx;
        private int marginPt = 1;
        private int foregroundColor = Color.BLACK;
        private int backgroundColor = Color.WHITE;
        private Bitmap centerImage;
        private ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder paddingPx(int paddingPx) {
            this.paddingPx = paddingPx;
            return this;
        }

        public Builder marginPt(int marginPt) {
            this.marginPt = marginPt;
            return this;
        }

        public Builder centerImage(Bitmap centerImage) {
            this.centerImage = centerImage;
            return this;
        }

        public Builder errorCorrectionLevel(ErrorCorrectionLevel level) {
            this.errorCorrectionLevel = level;
            return this;
        }

        public QRCodeEncoder build() {
            return new QRCodeEncoder(this);
        }
    }
}
