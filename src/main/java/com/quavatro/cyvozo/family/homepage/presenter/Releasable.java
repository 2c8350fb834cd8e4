/*
 * Lets an owner cancel a presenter's outstanding work with one call.
 */
package com.quavatro.cyvozo.family.homepage.presenter;

public interface Releasable {
    void release();
}
