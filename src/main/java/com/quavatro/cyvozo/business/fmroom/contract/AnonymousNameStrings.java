/*
 * Holds the localized anonymous-name text as a constant.
 */
package com.quavatro.cyvozo.business.fmroom.contract;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

public class AnonymousNameStrings {
    /**
     * Resolved once when the class is first loaded, so later locale changes don't reach this
     * field.
     */
    public static final String anonymousName = AppContext.getString(R.string.fm_anonymous_name);
}
