/*
 * Single-method callback that receives an upload result as a string.
 */
package com.quavatro.cyvozo.loguploadcomponent.api;

public interface UploadCallback {
    void onResult(String result);
}
