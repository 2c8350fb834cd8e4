/*
 * Declares an empty type with no fields or behaviour.
 */
package com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event;

public class PreviewCallback {
}
