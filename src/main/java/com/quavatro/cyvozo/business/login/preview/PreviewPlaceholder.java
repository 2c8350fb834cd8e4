/*
 * Empty type that declares no fields or methods.
 */
package com.quavatro.cyvozo.business.login.preview;

public class PreviewPlaceholder {
}
