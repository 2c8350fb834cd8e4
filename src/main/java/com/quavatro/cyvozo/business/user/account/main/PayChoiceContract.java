package com.quavatro.cyvozo.business.user.account.main;

/**
 * The automatic-payment page: the state of the Alipay and WeChat contracts, cancelling one after
 * the user confirms, and the renewal rules.
 */
public interface PayChoiceContract {

    interface View {
        void setContractStatus(ContractStatus status);

        /** The status could not be loaded and nothing is shown yet. */
        void showLoadError();

        /** Asks whether to cancel the contract the user tapped. */
        void showCancelConfirmDialog();
    }

    interface Presenter {
        void loadContractStatus();

        void onAlipayContractClick();

        void onWechatContractClick();

        void onCancelConfirm();

        void resetPendingAction();

        void openRenewRules();
    }
}
