/*
 * Response model for a comment permission check; CAN_COMMENT gives the value 1 to test
 * has_permission against, and toast holds the text sent with the result.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class CommentPermCheckEntity extends BaseModel {
    public static final int CAN_COMMENT = 1;
    public int has_permission;
    public String toast;
}
