package com.quavatro.cyvozo.mechanism.switchinfo.entity;

import java.io.Serializable;

/**
 * A switch's prompt: its text (content1), the page it links to (link1) and the count from which it
 * applies (chat_times1: chat messages or user level, as the caller reads it).
 */
public class SwitchLinkModel implements Serializable {

    public String content1;
    public String link1;
    public int chat_times1;
}
