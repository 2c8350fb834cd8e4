package com.quavatro.cyvozo.business.user.auth.tencent;

/**
 * Posted on the EventBus when a first face verification has been stored by the server.
 */
public class TencentAuthEvent {
}
