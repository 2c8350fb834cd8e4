/*
 * Wraps the growth config reply; data holds the parsed Configurations.
 */
package com.quavatro.cyvozo.increase.config;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RequestConfigsResult extends BaseModel {
    public Configurations data;
}
