/*
 * Wraps one CloseAndOpenEntity in a public, mutable field so it travels as a single object.
 */
package com.quavatro.cyvozo.business.room.adsvideo.entity;

public class CloseAndOpenWrapper {
    public CloseAndOpenEntity closeAndOpenEntity;

    public CloseAndOpenWrapper(CloseAndOpenEntity closeAndOpenEntity) {
        this.closeAndOpenEntity = closeAndOpenEntity;
    }

}
