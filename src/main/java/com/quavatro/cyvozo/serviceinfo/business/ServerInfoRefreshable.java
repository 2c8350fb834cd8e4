/*
 * Something that can be asked to fetch service info again on demand.
 */
package com.quavatro.cyvozo.serviceinfo.business;

public interface ServerInfoRefreshable {
    void refresh();
}
