/*
 * Dialog that previews a local image file and lets the user cancel or send it. Sending posts a
 * StringDataEvent with the path when sendType is 9. It then dismisses every dialog in the
 * PickDialogState stack and finally itself.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.photodraweeview.PhotoDraweeView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.CropBaseDialog;

import java.util.Iterator;

import de.greenrobot.event.EventBus;

public class StringDataForSendDialog extends CropBaseDialog implements View.OnClickListener {
    private String path;
    private PhotoDraweeView imageView;
    private TextView cancelView;
    private TextView sendView;
    private int sendType;

    public StringDataForSendDialog(Context context, String path, int sendType) {
        super(context);
        this.path = path;
        this.sendType = sendType;
        setContentView(R.layout.layout_send_image);
        initViews();
    }

    private void initViews() {
        this.imageView = (PhotoDraweeView) findViewById(R.id.image);
        this.cancelView = (TextView) findViewById(R.id.tv_cancel);
        this.sendView = (TextView) findViewById(R.id.tv_send);
        this.cancelView.setOnClickListener(this);
        this.sendView.setOnClickListener(this);
        ImageLoader2.loadImage(this.imageView, "file://" + this.path, ImageRequest.CacheChoice.DEFAULT);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                return;
            case R.id.tv_send:
                send();
                return;
            default:
                return;
        }
    }

    private void send() {
        // Other send types close the flow without posting any event.
        if (this.sendType == 9) {
            EventBus.getDefault().post(new StringDataEvent(this.path));
        }
        // Close every dialog of the picking flow
        if (PickDialogState.dialogStack != null) {
            Iterator it = PickDialogState.dialogStack.iterator();
            while (it.hasNext()) {
                ((Dialog) it.next()).dismiss();
            }
        }
        // This dialog is dismissed on its own, after the stacked ones.
        dismiss();
    }
}
