/*
 * Holds the title, text and link address used when shareHome shares a home page.
 */
package com.quavatro.cyvozo.sharecomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class HomeShareDataModel extends BaseModel {

    public String title;          // 主题
    public String content;        // 内容
    public String share_addr;     // 分享地址
}
