// Stand-in for React Native's com.facebook.react.ReactNativeHost (see ReactApplication). The app
// hosts no React Native screen: nothing here is called, it is only named as a type.
package com.facebook.react;

public abstract class ReactNativeHost {
}
