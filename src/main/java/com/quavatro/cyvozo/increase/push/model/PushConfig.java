package com.quavatro.cyvozo.increase.push.model;

import java.io.Serializable;

/**
 * The "turn on notifications" prompts, one per place that shows one; a place without its entry
 * shows none.
 */
public class PushConfig implements Serializable {
    /** Tip bars on the relationship, visitor, browse-history and message list pages. */
    public PushTopTipConfig attention_page;
    public PushTopTipConfig visitor_record_page;
    public PushTopTipConfig view_record_page;
    public PushTopTipConfig letter_page;
    /** Full prompts: on the hall, on a private letter, after following a host. */
    public PushTopTipConfig home_page;
    public PushTopTipConfig personal_page_letter;
    public PushTopTipConfig attention_liver;
    /** 1 when the hall may show the push guide to the user. */
    public int user_guid;
}
