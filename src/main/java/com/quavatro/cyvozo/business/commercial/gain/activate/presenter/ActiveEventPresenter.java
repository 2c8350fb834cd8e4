/*
 * Fetches the activity entry and shows it on the page's view when the server marks it valid.
 * refresh goes through ActiveEventRepository, whose implementation returns results on the main
 * thread. onResult checks result and info for null and requires is_valid to be 1. It then passes
 * content and link_url to setupActivityEntry. A failed fetch arrives as a null result and leaves
 * the view unchanged.
 */
package com.quavatro.cyvozo.business.commercial.gain.activate.presenter;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.commercial.gain.activate.entity.ActiveEventModel;
import com.quavatro.cyvozo.business.commercial.gain.activate.model.ActiveEventRepository;
import com.quavatro.cyvozo.business.commercial.gain.activate.model.ActiveEventRepositoryImpl;
import com.quavatro.cyvozo.business.commercial.gain.mygain.ui.MyGainView;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * Loads the activity entry shown on the gain page.
 */
public class ActiveEventPresenter {

    private CyvoZoBaseView view;
    private static final String TAG = "a";
    private ActiveEventRepository repository = new ActiveEventRepositoryImpl();

    public ActiveEventPresenter(CyvoZoBaseView view) {
        this.view = view;
    }

    /**
     * synchronized covers only starting the request; the callback runs later, so each of several
     * overlapping refreshes can update the view.
     */
    public synchronized void refresh() {
        repository.fetchActiveEvent(new HttpCallback<ActiveEventModel>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ActiveEventModel result, int errCode) {
                // The cast assumes the view passed in is a MyGainView. Any other CyvoZoBaseView
                // throws ClassCastException here.
                if (result != null && result.info != null) {
                    // Only is_valid == 1 shows the entry; 0 or any other value leaves the view as
                    // it was.
                    if(result.info.is_valid == 1){
                    ((MyGainView) view).setupActivityEntry(result.info.content, result.info.link_url);
                }
                }
            }
        });
    }
}
