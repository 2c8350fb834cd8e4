/*
 * Bottom-styled dialog that hosts an FmAccoSearchListView from its layout, prepares it, and
 * dismisses itself when the back or cancel button is clicked. It registers a listener for message
 * 3009 on the shared MessageDispatcher in the constructor and removes it when the window detaches.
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

@SuppressLint("InflateParams")
public class FmAccoSearchListDialog extends Dialog implements View.OnClickListener{

    private FmAccoSearchListView searchListView;

    public FmAccoSearchListDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed
        // on the class.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_fm_acco_search_list, null);
        setContentView(rootView);

        // The cast needs the layout's search_list view to be an FmAccoSearchListView.
        searchListView = (FmAccoSearchListView) findViewById(R.id.search_list);
        // initView must run before setClickListener, because the buttons it sets the listener on
        // are looked up in initView.
        searchListView.initView();
        // 返回与取消的点击由对话框处理
        searchListView.setClickListener(this);

        //需要主动调用显示时刷新view
        searchListView.refresh();

        // Registration happens once per dialog instance, but removal happens on every detach, so a
        // dialog shown again after dismissal no longer receives 3009.
        registerListener();
    }

    private void registerListener() {
        MessageDispatcher.getInstance().register(3009, messageListener);
    }

    private void unregisterListener() {
        MessageDispatcher.getInstance().unregister(3009, messageListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListener();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Back and cancel both dismiss the dialog; clicks from other ids are ignored.
        if (viewId == R.id.back) {
            dismiss();
        } else if (viewId == R.id.btn_cancel) {
            dismiss();
        }
    }

    private MessageListener messageListener = new MessageListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object data) {
        }
    };

}
