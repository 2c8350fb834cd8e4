/*
 * Receives the request to display the comment tip.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.comment;

public interface CommentTipHost {
    void showCommentTip();
}
