package com.quavatro.cyvozo.mechanism.switchinfo.entity;

import java.io.Serializable;

/**
 * One switch: is_valid is "1" when it is on; content is its text (often a comma-separated list),
 * link_url the page it opens and link_list the prompt that goes with it.
 */
public class SwitchInfoModel implements Serializable {

    public String is_valid;
    public String content;
    public String link_url;
    public SwitchLinkModel link_list;

    public boolean isOpen() {
        return "1".equals(is_valid);
    }
}
