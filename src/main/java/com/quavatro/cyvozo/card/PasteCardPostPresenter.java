/*
 * Posts a paste-card request through a StickerDataModel and reports failures to a sticker callback
 * view. attachView must run first, because it creates the model that postPasteCard uses.
 * detachView clears the view and unsubscribes the latest posting. A successful post stores its
 * title in pendingTitle; a failed one shows a toast and hands that stored title back to the view.
 */
package com.quavatro.cyvozo.card;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.bean.param.PostPasteCardParam;
import com.quavatro.cyvozo.model.StickerDataModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sticker.StickerService;

import rx.Subscription;

public class PasteCardPostPresenter {
    private StickerDataModel model;
    /**
     * Holds the last title the server accepted, or the value setPendingTitle set; it stays null
     * until one of these happens.
     */
    private String pendingTitle;
    private Subscription subscription;
    private StickerService.StickerCallback view;

    public void attachView(StickerService.StickerCallback stickerCallback) {
        this.view = stickerCallback;
        this.model = new StickerDataModel();
    }

    public void detachView() {
        this.view = null;
        Subscription subscription = this.subscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void postPasteCard(PostPasteCardParam postPasteCardParam) {
        // The result is observed on the main thread. DefaultSubscriber, tagged "Paste Card Post
        // Error", receives the terminal events.
        this.subscription = this.model.postPasteCard(postPasteCardParam).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(response -> onPostResult(postPasteCardParam, response)).subscribe(new DefaultSubscriber("Paste Card Post Error"));
    }

    private void onPostResult(PostPasteCardParam postPasteCardParam, HttpResponse2 httpResponse2) {
        if (httpResponse2.isSuccess()) {
            this.pendingTitle = postPasteCardParam.title;
            return;
        }
        // An error code of -1 gets a fixed retry toast; any other code shows the server's own
        // message.
        if (httpResponse2.getErrorCode() == -1) {
            ToastUtils.show("网络不稳定，请重试");
        } else {
            ToastUtils.show(httpResponse2.getErrorMessage());
        }
        // On failure the view gets back the last title that was posted successfully
        this.view.onResult(this.pendingTitle);
    }

    /**
     * Sets the title that a later failed post hands back to the view.
     */
    public void setPendingTitle(String title) {
        this.pendingTitle = title;
    }
}
