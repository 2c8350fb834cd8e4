/*
 * Empty BaseModel subtype that types the WeChat contract-cancel response.
 */
package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class WXResModel extends BaseModel
{
}
