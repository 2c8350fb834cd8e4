/*
 * Holds one public, mutable name, set through the constructor.
 */
package com.quavatro.cyvozo.business.me.data;

public class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
