/*
 * Adds no fields of its own; any content comes only from BaseModel.
 */
package com.quavatro.cyvozo.imchat.call.net.resp;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class CallHeartResp extends BaseModel {
}
