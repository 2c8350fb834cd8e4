/*
 * Stand-in for com.blakequ.bluetooth_manager_lib (Android BLE manager library, not served by Maven
 * Central): only the members the headset SDK calls, written on Android's Bluetooth API.
 */
package com.blakequ.bluetooth_manager_lib.connect;

import java.util.UUID;

/**
 * A characteristic whose notifications are switched on once services are discovered.
 */
public class BluetoothSubScribeData {
    private final UUID characteristicNotify;

    private BluetoothSubScribeData(UUID characteristicNotify) {
        this.characteristicNotify = characteristicNotify;
    }

    public UUID getCharacteristicNotify() {
        return characteristicNotify;
    }

    public static class Builder {
        private UUID characteristicNotify;

        public Builder setCharacteristicNotify(UUID uuid) {
            this.characteristicNotify = uuid;
            return this;
        }

        public BluetoothSubScribeData build() {
            return new BluetoothSubScribeData(characteristicNotify);
        }
    }
}
