package com.quavatro.cyvozo.business.login.api;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The server's answer to a session check (USER_CHECK_SESSION): dm_error 0 while the session is
 * valid.
 */
public class CheckSessionResult extends BaseModel {
}
