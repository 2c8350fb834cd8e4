/*
 * Shows a dismissible PK tip banner: showTip fills in the text and makes the whole view visible,
 * setTipVisibility sets the view's visibility directly, and the close icon hides it.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.roompk.contract.PkTipContract;
import com.quavatro.cyvozo.businessspecific.R;

public class RoomPKTipView extends FrameLayout implements View.OnClickListener, PkTipContract.TipView {

    private TextView tipText;
    private ImageView closeButton;

    public RoomPKTipView(Context context) {
        super(context);
        initView();
    }

    public RoomPKTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomPKTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.pk_tip_layout, this, true);
        tipText = (TextView) parent.findViewById(R.id.pk_tip);
        closeButton = (ImageView) parent.findViewById(R.id.tip_close);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void showTip(String text) {
        // A null text is ignored, which leaves both the visibility and the previous text
        // unchanged.
        if(tipText != null && text != null) {
            setVisibility(VISIBLE);
            tipText.setText(text);
        }
    }

    @Override
    public void setTipVisibility(int visibility) {
        this.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on the close icon; the id check means only that icon
        // hides the tip.
        if(v.getId() == R.id.tip_close) {
            setVisibility(GONE);
        }
    }
}
