/*
 * Shows a small drop-down menu with two entries, all-read and settings, beneath an anchor view.
 * The constructor inflates the layout and wires both entries, then sets touch handling, size,
 * animation and background. Each entry passes its click to the optional OnPopupItemClickListener
 * and then dismisses the popup.
 */
package com.quavatro.cyvozo.business.main.notification.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavatro.cyvozo.businessspecific.R;

public class DynamicSettingPopup extends PopupWindow {
    /**
     * Optional; when it is null, a click on either entry still dismisses the popup.
     */
    private OnPopupItemClickListener listener;

    private View contentView;

    private View allReadView;
    private View settingView;

    private Activity activity;

    /**
     * Natural size of the inflated content, filled in by measureContent.
     */
    private int contentWidth;;

    private int contentHeight;

    public void setListener(OnPopupItemClickListener listener) {
        this.listener = listener;
    }

    public DynamicSettingPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        // Focusable and outside-touchable, so a touch outside the popup dismisses it.
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);

        setBackgroundDrawable(new BitmapDrawable(activity.getResources(),(Bitmap)null));

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed width of 139 dp converted to pixels, while the height follows the content.
        setWidth(com.quavatro.cyvozo.base.ui.dimen.DensityUtils.dpToPx(this.activity, 139));
        setAnimationStyle(R.style.DropDownUp);
        setBackgroundDrawable(this.activity.getResources().getDrawable(com.quavatro.cyvozo.common.R.color.inke_color_29));

        measureContent();
    }

    private void measureContent() {
        // MeasureSpec.UNSPECIFIED is 0, the same value that makeMeasureSpec(0, UNSPECIFIED)
        // returns, so the content is measured at its natural size with no limit.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    private void initViews() {
        // Inflated with no parent because the popup window hosts it through setContentView.
        contentView = activity.getLayoutInflater().inflate(R.layout.popupwindow_dynamic_setting, null);
        setContentView(contentView);

        //All Reads
        allReadView = contentView.findViewById(R.id.dynamic_all_read);
        allReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAllReadClick(v);
                }
                DynamicSettingPopup.this.dismiss();
            }
        });

        //Settings
        settingView = contentView.findViewById(R.id.dynamic_setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSettingClick(v);
                }
                dismiss();
            }
        });
    }

    public void showAtView(View anchor) {
        // A GONE anchor has no usable position, so the popup is placed at the screen origin.
        if(anchor.getVisibility() == View.GONE) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);;
            // Puts the popup's top-left corner at the anchor's bottom-left in screen coordinates;
            // an anchor at (40, 200) that is 96 px tall places it at (40, 296).
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
        }
    }

    public interface OnPopupItemClickListener {
        void onAllReadClick(View v);

        void onSettingClick(View v);
    }
}
