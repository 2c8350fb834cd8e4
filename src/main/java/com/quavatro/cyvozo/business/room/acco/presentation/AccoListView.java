/*
 * Receiver for list rows: setData replaces all rows, appendData adds a later page.
 */
package com.quavatro.cyvozo.business.room.acco.presentation;

import java.util.List;

public interface AccoListView<T> {

    void setData(List<T> data);

    void appendData(List<T> data);
}
