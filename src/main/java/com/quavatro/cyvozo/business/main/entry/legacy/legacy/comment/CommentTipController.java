/*
 * Gates a comment prompt: below two recorded refusals it lets the preference-backed storage apply
 * its date rules, and that storage's callback asks the host to show the tip.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.comment;

public class CommentTipController {
    private CommentTipHost host;
    private CommentTipStorage storage = new CommentTipRepository();

    public CommentTipController(CommentTipHost host) {
        this.host = host;
    }

    public int getRefusedTime() {
        return this.storage.getRefusedTime();
    }

    public void showCommentTipIfNeeded() {
        // Two recordRefusal calls raise the count to 2 and stop further prompts.
        if (getRefusedTime() < 2) {
            this.storage.showCommentTip(() -> CommentTipController.this.notifyHost());
        }
    }

    private void notifyHost() {
        this.host.showCommentTip();
    }

    public void recordRefusal() {
        this.storage.incrementRefusedTime();
    }

    public void markCommented() {
        this.storage.markCommented();
    }

    public void onPageShown() {
        showCommentTipIfNeeded();
    }
}
