/*
 * Declares no methods, so any class can implement it without adding members.
 */
package com.quavatro.meelivevideo.thirdparty;

public interface ISuperClientProxy {
}
