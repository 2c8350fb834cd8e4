package com.cyvozo.gift.sendgift.entity;

import java.io.Serializable;

/** The sub-resource of a sent gift: its bundle, channel and bundle effect. */
public class SubResModel implements Serializable {
    public int bundle;
    public int channel;
    public int bundle_effect_id;
}
