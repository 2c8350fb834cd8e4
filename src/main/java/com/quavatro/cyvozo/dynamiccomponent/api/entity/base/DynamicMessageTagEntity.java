/*
 * A tag attached to a post, held as one text string.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import java.io.Serializable;

public class DynamicMessageTagEntity implements Serializable {
    public String text;
}
