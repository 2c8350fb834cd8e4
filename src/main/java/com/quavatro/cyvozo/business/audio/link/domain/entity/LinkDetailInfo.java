/*
 * Adds an int array of slots to every LinkMemberInfo field.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

public class LinkDetailInfo extends LinkMemberInfo {

    public int[] slots;
}
