/*
 * Single greet state holding an int is_greet, next to the constant GREETING, which is 1.
 */
package com.quavatro.cyvozo.userinfocomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserGreetStateForOneModel  extends BaseModel {

    public static final int GREETING = 1;
    public int is_greet;

}
