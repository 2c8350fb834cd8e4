/*
 * Empty class; instances carry no settings or other data.
 */
package com.quavatro.cyvozo.business.me.data;

public class SpareSettings {
}
