/*
 * Empty marker interface with no methods, implemented by PhoneInfoEditView.
 */
package com.quavatro.cyvozo.business.login.ui.view;

public interface PhoneInfoEditMarker {
}
