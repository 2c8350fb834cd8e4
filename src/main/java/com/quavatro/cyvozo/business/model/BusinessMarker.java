/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.quavatro.cyvozo.business.model;

public class BusinessMarker {
}
