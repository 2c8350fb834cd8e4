/*
 * Holds the source fields attached to a locally sent chat message.
 */
package com.quavatro.cyvozo.business.game.live.publicchat;

public class ChatExtModel {

    public int sourceCode;

    public String sourceName;

    public com.quavatro.cyvozo.business.game.live.colors.ArgbColor sourceInfo;

}
