package com.quavatro.cyvozo.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickDialogState;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.StringDataEvent;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * The content of a crop dialog: the image with its crop frame, and a bar with cancel and the crop
 * action. The action saves the kept part to the cache, posts its path as a StringDataEvent and
 * closes the picking flow. Subclasses load the image in {@link #loadImage()}.
 */
public abstract class CropBaseView extends FrameLayout implements View.OnClickListener {
    protected CropImageView cropImageView;
    protected View actionView;
    protected View cancelView;
    protected Dialog dialog;
    /** The pick type the crop was opened for. */
    protected int type;

    public CropBaseView(Context context) {
        super(context);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Builds the image view and the button bar. */
    public void initView() {
        setBackgroundColor(Color.BLACK);
        cropImageView = new CropImageView(getContext());
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = createButton(R.string.base_crop_cancel);
        actionView = createButton(R.string.base_crop_confirm);
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(actionView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView createButton(int textRes) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        return button;
    }

    /** Starts loading the image; subclasses call this first. */
    public void loadImage() {
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        } else if (v == actionView) {
            crop();
        }
    }

    private void crop() {
        Bitmap cropped = cropImageView.getCroppedBitmap();
        if (cropped == null) {
            ToastUtils.show(AppContext.getString(R.string.tip_base_image_getting_failed));
            return;
        }
        File file = new File(getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        if (!BitmapUtil2.saveBitmap(file, cropped)) {
            ToastUtils.show(AppContext.getString(R.string.tip_base_image_getting_failed));
            return;
        }
        EventBus.getDefault().post(new StringDataEvent(file.getAbsolutePath()));
        if (PickDialogState.dialogStack != null) {
            for (Dialog d : PickDialogState.dialogStack) {
                d.dismiss();
            }
        }
        dismiss();
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
