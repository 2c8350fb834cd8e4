// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler (see
// ReactApplication): the activity's back handling that a React Native screen calls when it does not
// consume back itself.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
