/*
 * Lets a crowd list close its dialog or retitle a tab.
 */
package com.quavatro.cyvozo.business.room.roomcrowdmvp.view;

public interface CrowdDialogCallback {

    void onClose();

    void setTabTitle(String s, int position);
}
