/*
 * Empty class with no fields; an instance carries no data.
 */
package com.quavatro.cyvozo.business.me.data;

public class BlankPayload {

}
