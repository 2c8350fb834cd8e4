/*
 * Bottom popup with delete and cancel buttons for one AccoModel. Delete removes the model from
 * AccoDownloadManager, starts a stopAcco request for its track id without reading the result,
 * tells the listener and closes; cancel tells the listener and closes. The listener is optional
 * and is set after construction.
 */
package com.quavatro.cyvozo.business.room.acco.presentation.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.acco.domain.api.AccoApi;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

/**
 * 删除伴奏窗口
 */
@SuppressLint({"InflateParams"})
public class AccoDeletePopup extends PopupWindow implements View.OnClickListener {

    // Callbacks for the two buttons; onDelete runs once the local removal and the request have
    // been started, not after the server answers.
    public interface ButtonClickListener {

        void onDelete(AccoDeletePopup popup, AccoModel model);

        void onCancel(AccoDeletePopup popup);
    }

    private ButtonClickListener listener;
    private View contentView;
    private Activity activity;
    private AccoModel model;
    private TextView deleteButton, cancelButton;

    public AccoDeletePopup(Context context, AccoModel model) {
        super(context);
        this.model = model;
        // The context must be an Activity or this cast throws; the activity supplies the resources
        // for the background.
        this.activity = (Activity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_downloaded_accompany_delete, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.inke_color_29));

        deleteButton = (TextView) findViewInContent(R.id.txt_delete);
        deleteButton.setOnClickListener(this);
        cancelButton = (TextView) findViewInContent(R.id.txt_cancel);
        cancelButton.setOnClickListener(this);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    // Returns null if nothing was inflated; the constructor sets the content view first, so both
    // buttons are looked up in it.
    private View findViewInContent(int resId) {
        if (contentView == null) return null;
        return contentView.findViewById(resId);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_delete) {

            // Local removal happens first and synchronously; the stopAcco result goes to a
            // DefaultSubscriber and is not read here.
            AccoDownloadManager.getInstance().remove(model);
            AccoApi.getInstance().stopAcco(model.track.id)
                    .subscribe(new DefaultSubscriber("DownloadedAccompanyDeletePopup deleteAcco()"));

            if (listener != null) {
                listener.onDelete(this, model);
            }
            dismiss();
        } else if (id == R.id.txt_cancel) {
            if (listener != null) {
                listener.onCancel(this);
            }
            dismiss();
        } else {
            // Any other clicked view just closes the popup without calling the listener.
            dismiss();
        }
    }
}
