/*
 * Shows a titled page with one remote instruction image and an OK button. The back button and OK
 * both call the hosting Activity's onBackPressed, so leaving is the page's only outcome. The
 * hosting context must be a CyvoZoBaseActivity, or the clicks throw ClassCastException.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

public class FirstWithdrawCashNoWechat extends CyvoZoBaseView implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private SimpleDraweeView tipImageView;
    private Button okButton;

    public FirstWithdrawCashNoWechat(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.account_first_withdraw_nowechat);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(AppContext.getString(R.string.charge_first_withdraw_bind));

        tipImageView = (SimpleDraweeView) findViewById(R.id.img_tips);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipImageView.getLayoutParams();
        // Fixes the image view at 956 by 1416 pixels, the same width and height the image address
        // asks the scaling service for; the cast assumes the view's parent is a LinearLayout.
        lp.width = 956;
        lp.height = 1416;
        tipImageView.setLayoutParams(lp);
        // Loaded with the image loader's default cache choice.
        ImageLoader2.loadImage(tipImageView, "http://imagescale.photos.example/imageproxy2/dimgm/scaleImage?url=http://img2.photos.example/MTUyNTIzMjA2ODQxMSM1NjEjanBn.jpg&w=956&s=80&h=1416&c=0&o=0&t=1", ImageRequest.CacheChoice.DEFAULT);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setText(AppContext.getString(R.string.charge_ok));
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and OK behave the same.
        int id = v.getId();
        if (id == R.id.back) {
            ((CyvoZoBaseActivity) this.getContext()).onBackPressed();
        } else if (id == R.id.btn_ok) {
            ((CyvoZoBaseActivity) this.getContext()).onBackPressed();
        }
    }
}
