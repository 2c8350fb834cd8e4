/*
 * One-method interface for sending link answers; LinkCommandSender implements it.
 */
package com.quavatro.cyvozo.business.audio.link.domain.message;

public interface LinkResponder {

    void sendLinkAnswer(String event, int slt, String addr, int to, long version,
                        String friendRandId);
}
