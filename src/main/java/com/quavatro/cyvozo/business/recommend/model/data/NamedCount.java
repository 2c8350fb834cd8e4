/*
 * Mutable pair of a name and an integer count, both set by the constructor.
 */
package com.quavatro.cyvozo.business.recommend.model.data;

public class NamedCount {
    public int count;
    public String name;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
