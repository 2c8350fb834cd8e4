package com.quavatro.cyvozo.teenmodecomponent.api;

/**
 * What the teen-mode password page is opened for: show the mode's state (on or off), set the
 * guardian password, verify it (to turn the mode off), or unlock the app after the nightly curfew
 * or the daily time limit.
 */
public enum Action {
    toStateOpen,
    toStateClose,
    toSet,
    toVerify,
    toCurfew,
    toOverTime
}
