/*
 * Turns an image url, a type and a mode into a file path inside the new-image cache directory. The
 * constructor fixes width and height once from the type, and getCachePath folds url, width and
 * height into the file name.
 */
package com.quavatro.cyvozo.business.me.view.cachekey;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

/**
 * Image cache key: builds the cache file path of an image
 * from its url and the width and height derived from type and mode.
 */
public class ImageCacheKey {

	/**
	 * Forty dp converted to pixels once, used for both sides when type is 1.
	 */
	private static final int defaultSize = (int) AndroidUnit.DP.toPx(40f);

	private String url = null;

	private int type = 0;

	private int mode = 1;

	private int width = 0;

	private int height = 0;

	public ImageCacheKey(String url, int type, int mode) {
		this.url = url;
		this.type = type;
		this.mode = mode;
		computeHeight();
		computeWidth();
	}

	/**
	 * Type 10 gives -1, type 1 the default size and type 2 the screen width; every other type ends
	 * at 0, because every mode value reaches the same branch.
	 */
	private void computeWidth() {
		switch (type) {
		case 10:
			width = -1;
			break;
		case 1:
			width = defaultSize;
			break;
		case 2:
			width = WindowUtils.getScreenWidth(AppContext.getApplication());
			break;
		default:
			switch (mode) {
			case 1:
			default:
				width = 0;
				break;
			}
		}

	}

	private void computeHeight() {

		switch (type) {
		case 10:
			height = -1;
			break;
		case 1:
			height = defaultSize;
			break;
		case 2:
			// Height also uses the screen width, so type 2 yields a square key.
			height = WindowUtils.getScreenWidth(AppContext.getApplication());
			break;
		default:
			switch (mode) {
			case 1:
			default:
				height = 0;
				break;
			}
		}

	}

	public String getCachePath() {
		// For url "a" with width and height 0 the text is "a00"; its String hash is turned into
		// decimal text, then passed to FileHashing.hashBytes to form the file name.
		String cacheKey = url + width + height;
		cacheKey = Integer.toString(cacheKey.hashCode());
		cacheKey = FileHashing.hashBytes(cacheKey.getBytes());
		return FileDirs.getNewImageDir().concat("/").concat(cacheKey);
	}

}
