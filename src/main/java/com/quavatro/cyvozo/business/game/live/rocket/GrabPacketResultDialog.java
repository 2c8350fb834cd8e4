/*
 * Shows the full-screen result popup after a treasure box grab attempt. The constructor only
 * stores the message, the result code and the margin choice. onCreate inflates the layout, wires
 * the close image to dismiss, and then binds those stored values, so nothing is drawn before the
 * dialog is created. The result code picks the picture and the margin flag picks the spacing
 * around the text.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

public class GrabPacketResultDialog extends Dialog implements View.OnClickListener {
    
    private LinearLayout dialogLayout = null;
    private ImageView resultImage = null;
    private ImageView closeButton = null;
    private TextView infoText = null;
    
    private String message;
    private int resultCode;
    private boolean useLargeMargin;
    
    /**
     * The arguments are kept in fields because the views they fill exist only after onCreate runs.
     */
    public GrabPacketResultDialog(Context context, String message, int resultCode, boolean useLargeMargin) {
        super(context, R.style.GameTransDialog);
        
        this.message = message;
        this.resultCode = resultCode;
        this.useLargeMargin = useLargeMargin;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before initViews, because findViewById finds nothing until a content view has
        // been set.
        setContentView(R.layout.game_grab_packet_result_dialog);
        
        initViews();
    }
    
    private void initViews() {
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        // Stretches the root layout to the screen width and height read from the application at
        // creation time, so the dialog covers the whole screen.
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        params.width = DensityUtils.getScreenWidth(AppContext.getApplication());
        params.height = DensityUtils.getScreenHeight(AppContext.getApplication());
        dialogLayout.setLayoutParams(params);
        
        resultImage = (ImageView) findViewById(R.id.iv_pic);
        closeButton = (ImageView) findViewById(R.id.iv_btn);
        // The close image is the only view given a click listener here, and any click on it
        // dismisses the dialog.
        closeButton.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.tv_info);
        
        bindResult(message, resultCode, useLargeMargin);
    }
    
    @Override
    public void onClick(View v) {
        dismiss();
    }
    
    /**
     * The message is parsed as HTML, and a null or empty message leaves the layout's own text.
     * Codes 1, 2 and 3 pick the success, failed and repeat pictures in both branches, while 0 and
     * any other value leave the layout's picture. Only the text margins differ: 20dp above and
     * 35dp below when useLargeMargin is true, otherwise 15dp and 16dp. For example, code 2 with
     * the large flag shows the failed picture with 20dp and 35dp margins.
     */
    private void bindResult(String message, int resultCode, boolean useLargeMargin) {
        if (!TextUtils.isEmpty(message)) {
            infoText.setText(Html.fromHtml(message));
        }
        
        if (useLargeMargin) {
            // 大弹窗图片
            switch (resultCode) {
                case 0:
                    break;
                case 1:
                    resultImage.setImageResource(R.drawable.game_reward_dialog_pic_success);
                    break;
                case 2:
                    resultImage.setImageResource(R.drawable.game_reward_dialog_pic_failed);
                    break;
                case 3:
                    resultImage.setImageResource(R.drawable.game_reward_dialog_pic_repeat);
                    break;
            }
            
            // 弹窗文字区域
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoText.getLayoutParams();
            // The cast needs the text view's parent to be a LinearLayout. dpToPx converts the dp
            // value to pixels for the screen density, so 20dp is 60px at density 3.
            params.topMargin = DensityUtils.dpToPx(AppContext.getApplication().getApplicationContext(), 20f);//调整上间距
            params.bottomMargin = DensityUtils.dpToPx(AppContext.getApplication().getApplicationContext(), 35f);//调整底间距
            
            infoText.setLayoutParams(params);
        } else {
            // 小弹窗图片
            switch (resultCode) {
                case 0:
                    break;
                case 1:
                    resultImage.setImageResource(R.drawable.game_reward_dialog_pic_success);
                    break;
                case 2:
                    resultImage.setImageResource(R.drawable.game_reward_dialog_pic_failed);
                    break;
                case 3:
                    resultImage.setImageResource(R.drawable.game_reward_dialog_pic_repeat);
                    break;
            }
            
            // 弹窗文字区域
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoText.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(AppContext.getApplication().getApplicationContext(), 15f);//调整上间距
            params.bottomMargin = DensityUtils.dpToPx(AppContext.getApplication().getApplicationContext(), 16f);//调整底间距
            
            infoText.setLayoutParams(params);
        }
    }
    
}
