/*
 * Plain holder for one share request: title, image url or local image path, link, text, subtitle,
 * target platform names, a list of share data models, a from tag and a free extension object. The
 * string constants are the platform names.
 */
package com.quavatro.cyvozo.h5container.ui.webkit.share;

import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareDataModel;

import java.util.ArrayList;
import java.util.List;

public class ShareEntity {

    /**
     * Fixed platform names; the url entry stands for the link itself rather than an app.
     */
    public static final String WECHAT="wechat";
    public static final String MOMENTS="moments";
    public static final String QQ="qq";
    public static final String QZONE="qzone";
    public static final String WEIBO="weibo";
    public static final String URL="url";
    //分享标题
    public String title;
    //分享图片url地址
    public String imgUrl;
    //分享图片本地地址
    public String imgPath;
    //分享链接
    public String url;
    //分享文本内容
    public String content;

    //副标题
    public String subtitle;
    /**
     * Names of the target platforms, expected to match the constants above.
     */
    public ArrayList<String> platform;
    public List<InkeJsShareDataModel> infos;
    public String from;
    public Object extend;

    public ShareEntity(){

    }


    /**
     * Sets only the five given fields; subtitle, platform, infos, from and extend stay null.
     */
    public ShareEntity(String title, String imgUrl,String imgPath, String url, String content){
        this.title = title;
        this.imgUrl = imgUrl;
        this.url = url;
        this.imgPath = imgPath;
        this.content = content;
    }
}
