/*
 * A bottom-style dialog that wraps an AudioAccoSearchListView from its inflated layout. The
 * constructor initializes the list, makes the dialog its click listener and refreshes it straight
 * away. It also registers a listener for message 3009, which is removed when the dialog detaches.
 * Taps on the back or cancel views both dismiss it.
 */
package com.quavatro.cyvozo.business.local.music.presentation.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;

/**
 *
 * @description 通过搜索框搜索到的plist dialog
 */
@SuppressLint("InflateParams") public class AudioAccoSearchListDialog extends Dialog implements View.OnClickListener {

    private AudioAccoSearchListView searchListView;

    public AudioAccoSearchListDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_acco_search_list, null);
        setContentView(view);
        // The layout must contain an AudioAccoSearchListView with id search_list for this cast and
        // the calls below to succeed.
        this.searchListView = (AudioAccoSearchListView) this.findViewById(R.id.search_list);
        this.searchListView.initView();

        this.searchListView.setClickListener(this);
        this.searchListView.refresh();

        registerHandler();
    }

    private void registerHandler() {
        MessageDispatcher.getInstance().register(3009, this.messageHandler);
    }

    private void unregisterHandler() {
        // The same listener instance registered in the constructor is passed here so the
        // dispatcher can match it.
        MessageDispatcher.getInstance().unregister(3009, this.messageHandler);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.unregisterHandler();
    }

    @Override
    public void onClick(View v) {
        // Only the back and btn_cancel ids dismiss the dialog; clicks from any other view are
        // ignored.
        int id = v.getId();
        if (id == R.id.back) {
            dismiss();
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    private MessageListener messageHandler = new MessageListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
        }
    };

}
