/*
 * Blurs a bitmap in place with the platform RenderScript blur intrinsic. The pixels are copied
 * into a script allocation, blurred into a second allocation of the same type, and then copied
 * back over the input bitmap, which is returned. Each RenderScript object that was created is
 * destroyed in the finally block, even when a step throws.
 */
package com.quavatro.cyvozo.base.ui.dimen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    /**
     * 模糊图片的具体方法
     * 
     * @param context
     *            上下文对象
     * @param bitmap
     *            需要模糊的图片
     * @param blurRadius
     *            模糊的半径
     * @return 模糊处理之后的图片
     * @throws RSRuntimeException
     *             任何异常直接抛出
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Context context, Bitmap bitmap, int blurRadius) throws RSRuntimeException {
        // The intrinsic accepts radii above 0 up to 25, so anything outside that range is replaced
        // with 20; for example, 0 or 30 both become 20.
        if (blurRadius <= 0 || blurRadius > 25) {
            blurRadius = 20;
        }
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blurScript = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 describes four 8-bit channels per pixel.
            blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setInput(input);
            blurScript.setRadius(blurRadius);
            blurScript.forEach(output);
            // The result overwrites the caller's bitmap, so the returned reference is the same
            // object that was passed in.
            output.copyTo(bitmap);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }
        return bitmap;
    }
}
