/*
 * A self-inflating LinearLayout back button that shows a label from a SchemeBackInfo and hides
 * itself when tapped. When tapped, it first passes the stored back URL to an optional listener.
 * setBackData only takes effect after the constructor has inflated the layout and found the text
 * view.
 */
package com.quavatro.cyvozo.business.sub.tab.view.scheme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class SchemeBackBtn extends LinearLayout {

    private TextView backText;
    private SchemeBackInfo backInfo;
    public interface  OnCustomClickListener {
        void onBackClick(String url);
    }

    private OnCustomClickListener customClickListener;

    public SchemeBackBtn(Context context) {
        this(context, null);
    }

    public SchemeBackBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchemeBackBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.scheme_back_btn_layout, this);
        backText = (TextView) findViewById(R.id.back_tv);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customClickListener != null) {
                    // Passes an empty string rather than null when no SchemeBackInfo has been set,
                    // so listeners need no null check.
                    customClickListener.onBackClick( backInfo == null ? "" : backInfo.mBackUrl );
                }
                // Hides the button after every tap, whether or not a listener is registered.
                setVisibility(View.GONE);
            }
        });
    }

    public void setCustomClickListener(OnCustomClickListener listener) {
        customClickListener = listener;
    }

    public void setBackData(SchemeBackInfo info){
        // A null info is ignored, so the previously set label and URL stay in place.
        if(info == null || backText == null) return;
        backInfo = info;
        backText.setText(info.mButtonName);
    }

    /**
     * Precondition: the view must already have MarginLayoutParams, otherwise the cast or the field
     * write below fails. Example: screen height 1920 gives 1920 / 3 * 2 = 1280.
     */
    public void adjustTopMargin(Context context) {
        int height = DensityUtils.getScreenHeight(context);
        //所需要的高度=屏幕高度*2/3=屏幕高度/3*2
        int y = 3;
        // Dividing before multiplying drops the remainder first, e.g. 1000 / 3 * 2 = 333 * 2 =
        // 666.
        int margin2Top = height / y * (y - 1);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.topMargin = margin2Top;
    }

}
