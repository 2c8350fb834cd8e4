/*
 * Calls the presenter makes: hide the keyboard, show the exit toast and show the scheme back
 * button.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.page;

import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeBackInfo;

public interface MainPageView {
    void hideSoftInput();

    void showExitToast();

    void showSchemeBackBtn(SchemeBackInfo schemeBackInfo);
}
