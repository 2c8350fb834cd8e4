/*
 * Groups two empty interfaces for record screens: a callback type the presenter implements and a
 * tab contract that only inherits PresenterBindable.
 */
package com.quavatro.cyvozo.business.game.record;

import com.quavatro.cyvozo.business.tab.game.presenter.PresenterBindable;

public interface RecordContracts {

    public interface RecordCallback {
    }

    public interface RecordTabContract extends PresenterBindable {
    }
}
