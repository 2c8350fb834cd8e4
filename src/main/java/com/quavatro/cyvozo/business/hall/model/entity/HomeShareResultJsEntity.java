/*
 * Serializable holder for a single url string.
 */
package com.quavatro.cyvozo.business.hall.model.entity;

import java.io.Serializable;

public class HomeShareResultJsEntity implements Serializable {
    public String url;
}
