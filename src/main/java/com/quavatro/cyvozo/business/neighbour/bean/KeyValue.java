/*
 * Plain holder pairing a public int key with a public string value.
 */
package com.quavatro.cyvozo.business.neighbour.bean;

public class KeyValue {

    public int key;
    public String value;
    public KeyValue(int k, String v) {
        key = k;
        value = v;
    }
}
