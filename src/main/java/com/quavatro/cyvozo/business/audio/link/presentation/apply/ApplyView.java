package com.quavatro.cyvozo.business.audio.link.presentation.apply;

/**
 * What AudioUserLinkApplyPresenter tells its view (the apply dialog) about a user's link request.
 */
public interface ApplyView {

    void updateApplyNumber(int number);

    void onApplySuccess(int number);

    void onApplyFailed(String msg);

    void onCancelFailed();

    void onApplying();

    void onLinking();

    void onLinkFinished();

    void showIdleState();

    void showApplyingState();

    void showLinkingState();
}
