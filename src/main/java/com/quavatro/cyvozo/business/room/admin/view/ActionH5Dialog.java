/*
 * A CommonDialog subclass that passes null to its parent constructor and adds nothing else.
 */
package com.quavatro.cyvozo.business.room.admin.view;

import torviNor.widget.dialog.CommonDialog;

public class ActionH5Dialog extends CommonDialog {
    protected ActionH5Dialog() {
        super(null);
    }
}
