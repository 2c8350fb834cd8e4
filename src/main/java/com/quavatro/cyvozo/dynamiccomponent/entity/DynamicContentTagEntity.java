/*
 * Serializable holder for a tag's icon and link strings.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

public class DynamicContentTagEntity implements Serializable {
    public String icon;
    public String link;
}
