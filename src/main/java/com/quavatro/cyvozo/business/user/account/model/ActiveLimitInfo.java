/*
 * Mutable holder pairing an integer level with its text content.
 */
package com.quavatro.cyvozo.business.user.account.model;

public class ActiveLimitInfo {
    public int level;
    public String content;
}
