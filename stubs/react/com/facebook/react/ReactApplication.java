// Stand-in for React Native's com.facebook.react.ReactApplication. The react-android AAR on Maven
// Central pulls a large tree (native libraries, fbjni, a newer SoLoader) for one interface and one
// type that the app only returns null for, so this plain interface takes its place.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
