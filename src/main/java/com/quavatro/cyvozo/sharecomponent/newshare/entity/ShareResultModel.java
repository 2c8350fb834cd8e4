/*
 * Serializable holder for a share result: an address, the dm_error code, an error message, content
 * and a title, all as public fields.
 */
package com.quavatro.cyvozo.sharecomponent.newshare.entity;

import java.io.Serializable;

public class ShareResultModel implements Serializable {
    public String share_addr;
    public int dm_error;
    public String error_msg;
    public String content;
    public String title;
}
