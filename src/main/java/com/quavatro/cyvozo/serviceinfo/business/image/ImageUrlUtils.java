/*
 * Builds image URLs in two steps. A relative path is first made absolute against the "IMAGE" base
 * looked up through ServiceApi. The absolute URL is then URL-encoded and appended to the
 * "IMAGE_SCALE" endpoint with width (w), height (h), scale (s), c=0 and output type (o). The
 * public helpers only fix those parameters: several use half the screen width for both sides, and
 * all wrappers but getHalfWidthScaledUrl use scale 80. buildScaleUrl also appends a t flag from
 * the image_webp switch and falls back to a hard-coded endpoint when the lookup is empty, while
 * encodedScaleUrl does neither.
 */
package com.quavatro.cyvozo.serviceinfo.business.image;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageUrlUtils {

    public static final String defaultTag = "a";

    public static String toAbsoluteUrl(String url){
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                String baseUrl = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("IMAGE");
                url = baseUrl + url;
            }
        } else {
            url = "";
        }

        return url;
    }

    public static String getScaledUrl(String url) {
        return getHalfWidthScaledUrl(url, 80);
    }

    /**
     * Both sides are half the screen width with integer division; for example, a 1080-pixel-wide
     * screen gives w=540 and h=540.
     */
    public static String getHalfWidthScaledUrl(String url, int scale) {
        return buildScaleUrl(url, AppContext.getDisplayMetrics().widthPixels / 2, 
                AppContext.getDisplayMetrics().widthPixels / 2, scale, 0);
    }
    
    public static String getScaledUrl(String url, int assignWidth, int assignHeight) {
        return buildScaleUrl(url, assignWidth, assignHeight, 80, 0);
    }
    
    public static String getMarkedScaledUrl(String url, int assignWidth, int assignHeight) {
    	return buildMarkedScaledUrl(url, assignWidth, assignHeight, 80, 0);
	}
    
    /**
     * Adds m=1 after the parameters built by encodedScaleUrl; there is no t flag here.
     */
    private static String buildMarkedScaledUrl(String url, int assignWidth, int assignHeight, int scale, int outputType) {
		String base = encodedScaleUrl(url, assignWidth, assignHeight, scale, outputType);
		
		return base + "&m=1";
	}

	/**
	 * If encoding fails, it returns the absolute URL unencoded and without any scaling parameters.
	 */
	private static String encodedScaleUrl(String url, int assignWidth, int assignHeight, int scale, int outputType) {
        
        url = toAbsoluteUrl(url);
        
        String scaledUrl = url;
        try {
            // Encoding is needed because the image URL travels as a single query value; otherwise
            // its own ? and & would split into the endpoint's parameters.
            scaledUrl = URLEncoder.encode(url, "UTF-8");
            scaledUrl = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("IMAGE_SCALE") + scaledUrl + "&w=" + assignWidth + "&h=" + assignHeight + "&s=" + scale + "&c=0&o=" + outputType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return scaledUrl;
    }

    /**
     * Same as getPlainScaledUrl except o=1.
     */
    public static String getWebpScaledUrl(String url) {
        return encodedScaleUrl(
                url,
                AppContext.getDisplayMetrics().widthPixels / 2,
                AppContext.getDisplayMetrics().widthPixels / 2,
                80, 1); 
    }

    public static String getWebpScaledUrl(String url, int assignWidth, int assignHeight) {
        return encodedScaleUrl(url, assignWidth, assignHeight, 80, 1);
    }

    public static String getSizedScaledUrl(String url, int assignWidth, int assignHeight) {
        return buildScaleUrl(url, assignWidth, assignHeight, 80, 0);
    }

    /**
     * Builds the full scale URL and ends with t=1 or t=0 from the image_webp switch. If encoding
     * fails, it returns the absolute URL unencoded.
     */
    public static String buildScaleUrl(String url, int assignWidth, int assignHeight, int scale, int outputType) {
        url = toAbsoluteUrl(url);

        String newURL = "";
        try {
            url = URLEncoder.encode(url, "UTF-8");

            newURL = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("IMAGE_SCALE");
            if (TextUtils.isEmpty(newURL)) {
                newURL = "http://imagescale.example/imageproxy2/dimgm/scaleImage?url=";
            }
            StringBuilder builder = new StringBuilder(newURL);
            builder.append(url).append("&w=").append(assignWidth).append("&h=").append(assignHeight).append("&s=").append(scale).append("&c=0&o=").append(outputType).append("&t=");
            if (useWebp()) {
                builder.append(1);
            } else {
                builder.append(0);
            }
            return builder.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }

    }
    /**
     * webp开关
     */
    private static boolean useWebp() {
        // Looks up the login state and passes it to the image_webp switch's select, returning that
        // answer.
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        boolean isLoggedIn = ServiceLocator.getInstance().getService(LoginService.class).isLogin();
        return serviceApi.getSwitch("image_webp").select(isLoggedIn);
    }

    /**
     * Half screen width on both sides, scale 80 and o=0, with no t flag and no fallback endpoint.
     */
    public static String getPlainScaledUrl(String url) {
        return encodedScaleUrl(
                url, AppContext.getDisplayMetrics().widthPixels / 2,
                AppContext.getDisplayMetrics().widthPixels / 2, 80,0);
    }

}
