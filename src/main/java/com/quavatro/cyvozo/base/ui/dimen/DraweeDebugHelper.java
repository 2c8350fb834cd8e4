/*
 * In debuggable builds only, checks whether the w and h query parameters of an image URL match the
 * layout size of the view that shows it. The check runs shortly after the call, on the main
 * thread. It logs a warning when the parameters are missing, not integers, or more than 10% larger
 * or smaller than the view. Whether the app is debuggable is read once from the application info
 * and cached in a static field.
 */
package com.quavatro.cyvozo.base.ui.dimen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;

public class DraweeDebugHelper {

    /**
     * Stays null until a context with application info has been seen; after that it holds the
     * cached answer.
     */
    private static Boolean debuggable;
    
    /**
     * is in debugging, which means this is debug-apk
     * @return true: is debug-apk
     */
    private static boolean isDebuggable(Context context) {
        
        // A null context or missing ApplicationInfo leaves the cache empty. In that case the
        // method returns false now and tries again on the next call.
        if(debuggable == null && context != null) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if(appInfo != null)
                debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        
        return debuggable != null ? debuggable: false;
    }
    
    public static void checkImageSize(final SimpleDraweeView view, final String url) {
        
        if(view == null || !isDebuggable(view.getContext())) {
            return;
        }
        
        // Runs 100 ms later on the main thread rather than inline, and reads the view's layout
        // params at that point.
        MainThreadHandler.getMainHandler().postDelayed(new Runnable(){
            
            @Override
            public void run() {
                String viewName = ViewUtils.getViewName(view);
                // Layout params hold the declared sizes, which are negative for MATCH_PARENT or
                // WRAP_CONTENT. Such views fail the positivity check below and are never compared.
                int viewWidth = view.getLayoutParams().width;
                int viewHeight = view.getLayoutParams().height;
                
                // check url's width & height (if failed-> return , if ok -> to check viewWidth,viewHeight)
                if(TextUtils.isEmpty(url)) {
                    return;
                }
                
                Uri uri = Uri.parse(url);
                String width = uri.getQueryParameter("w");
                String height = uri.getQueryParameter("h");
                // If either parameter is missing, both become 0, which leads to the
                // unassigned-size warning.
                if(TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                    width = "0";
                    height = "0";
                }
                
                // A non-numeric w or h is logged as a size warning and the check stops there.
                int urlWidth;
                int urlHeight;
                try {
                    urlWidth = Integer.parseInt(width);
                    urlHeight = Integer.parseInt(height);
                } catch (NumberFormatException e) {
                    logSizeWarning("Is url's width or height a plain integer?",viewName,viewWidth,viewHeight,0,0);
                    return ;
                }
                // A zero in either parameter, such as w=0, counts as unassigned.
                if(urlWidth == 0 || urlHeight == 0) {
                    logSizeWarning("Do you forget to assign url's width or height?",viewName,viewWidth,viewHeight,0,0);
                    return ;
                }
                
                //viewWidth , viewHeight must be correct
                if(viewWidth <= 0 || viewHeight <= 0 || urlWidth <= 0 || urlHeight <= 0) {
                    return ;
                }

                // Allows 10% slack each way. For a 200x100 view, a width of 230 exceeds 220 and is
                // too big. A width of 170 is below 180 and is too small. A size of 200x95 passes
                // because 95 is at least 90.
                if(urlWidth > viewWidth * 1.1f || urlHeight > viewHeight * 1.1f) {
                    logSizeWarning("IMG Too Big :Please check your url's width or height?",viewName,viewWidth,viewHeight,urlWidth,urlHeight);
                    return ;
                }
                
                if(urlWidth < viewWidth * 0.9f || urlHeight < viewHeight * 0.9f) {
                    logSizeWarning("IMG Too Small :Please check your url's width or height?",viewName,viewWidth,viewHeight,urlWidth,urlHeight);
                    return ;
                }
            }
        }, 100);
        
    }

    private static final String TAG = "com.quavatro.cyvozo.base.ui.e.f";
    
    private static void logSizeWarning(String logInfo, String viewName, int viewWidth, int viewHeight,
			int urlWidth, int urlHeight) {
        // Each value goes to its own warning line under the same tag.
        Log.w(TAG, "《" + logInfo + "》");
        Log.w(TAG, "view name: " + viewName);
        Log.w(TAG, "view width: " + viewWidth);
        Log.w(TAG, "view height: " + viewHeight);
        Log.w(TAG, "url width: " + urlWidth);
        Log.w(TAG, "url height: " + urlHeight);

	}
}
