/*
 * Storage contract for the refusal count, the commented flag and the show-tip decision.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.comment;

public interface CommentTipStorage {
    int getRefusedTime();

    void incrementRefusedTime();

    void markCommented();

    void showCommentTip(CommentTipRepository.CommentTipCallback callback);
}
