/*
 * Serializable resources for one bundle: a Spine animation, background and light images, and a
 * text color.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.model;

import java.io.Serializable;

public class BundleResourceModel implements Serializable {

    //ID
    public int bundle_id;
    //Spine动画
    public String effect;
    //外层背景木图
    public String background;
    //名字上一层背景
    public String light;
    //字体颜色 “ffdd54”
    public String color;
}
