/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.data;

public class Stub {
}
