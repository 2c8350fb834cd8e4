/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.quavatro.cyvozo.business.fmroom.event;

public class FmSignalEvent {
}
