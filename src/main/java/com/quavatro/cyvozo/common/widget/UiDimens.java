/*
 * Holds pixel sizes for one dp, computed once from the application context when the class first
 * loads and never recomputed.
 */
package com.quavatro.cyvozo.common.widget;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

public class UiDimens {
	public static final int oneDpWidth = DensityUtils.dpToWidthPx(AppContext.getContext(),1.0F);


	public static final int oneDpHeight = DensityUtils.dpToHeightPx(AppContext.getContext(),1.0F);
}
