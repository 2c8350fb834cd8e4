package com.quavatro.cyvozo.mechanism.event;

/** Posted to close the payment dialogs that are open. */
public class CloseDialogEvent {
}
