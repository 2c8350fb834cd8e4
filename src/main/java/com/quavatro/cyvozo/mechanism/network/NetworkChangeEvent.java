package com.quavatro.cyvozo.mechanism.network;

/**
 * EventBus event: the device's connection changed.
 */
public class NetworkChangeEvent {
}
