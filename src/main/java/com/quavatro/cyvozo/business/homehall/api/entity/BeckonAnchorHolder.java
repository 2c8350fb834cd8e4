/*
 * Wraps one BeckonAnchorModel, set in the constructor, in a public field.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

public class BeckonAnchorHolder {
    public BeckonAnchorModel anchor;
    public BeckonAnchorHolder(BeckonAnchorModel anchor) {
        this.anchor = anchor;
    }
}
