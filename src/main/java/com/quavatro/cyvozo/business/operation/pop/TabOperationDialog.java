/*
 * Operation popup dialog that shows a server image, scaled to fit the screen width, with a close
 * button. Tapping the image opens the web view route with the content's link and title. Tapping
 * close, or touching outside the window, only closes the dialog. Every dismiss reports the window
 * to the server through OperationNetManager using the model id.
 */
package com.quavatro.cyvozo.business.operation.pop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.operation.pop.model.api.OperationNetManager;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class TabOperationDialog extends CommonDialog {
    private static final String TAG = "TabOperationDialog";
    private View rootLayout;
    private OperationDetailModel model;

    private ImageView closeButton;
    private SimpleDraweeView backgroundImage;

    /**
     * Factor from the base design width to pixels; stays 0 when the model has no content.
     */
    private float scale;

    public TabOperationDialog(Context context, OperationDetailModel model) {
        super(context, R.style.agedialog);
        this.model = model;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_tab_operation);
        rootLayout = findViewById(R.id.rl_dialog);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.img_bg);
        backgroundImage.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        // Without content the click listeners are still set, so the dialog can be closed, but no
        // sizing or image load happens.
        if (model == null || model.getContent() == null) {
            return;
        }
        int screenWidth = WindowUtils.getScreenWidth(AppContext.getApplication());
        int padding = DensityUtils.dpToPx(getContext(), 30.0f);

        // scaleX leaves room for the padding and scaleY does not, so with a positive base width
        // the minimum is scaleX. Example: screen 1080, padding 90 and base width 750 give 990/750
        // = 1.32 against 1.44, so scale is 1.32.
        float scaleX = ((screenWidth * 1.0f) - padding) / model.getContent().getBase_width();
        float scaleY = (screenWidth * 1.0f) / model.getContent().getBase_width();
        scale = Math.min(scaleY, scaleX);

        // 背景图，图片等比缩放
        ViewGroup.LayoutParams bg_params = backgroundImage.getLayoutParams();
        bg_params.width = (int) (model.getContent().getBk_width() * scale);
        bg_params.height = (int) (model.getContent().getBk_height() * scale);
        backgroundImage.setLayoutParams(bg_params);

        // 窗口根布局，与背景图等比缩放
        ViewGroup.LayoutParams rl_params = rootLayout.getLayoutParams();
        // Continuing the example, a 600 by 800 background becomes 792 by 1056 and the root becomes
        // 882 by 1146. The width is then capped at the screen width; the height is not.
        rl_params.width = (int) (model.getContent().getBk_width() * scale) + padding;
        rl_params.height = (int) (model.getContent().getBk_height() * scale) + padding;
        rl_params.width = Math.min(rl_params.width, screenWidth);
        rootLayout.setLayoutParams(rl_params);

        // 设置背景图片
        ImageLoader2.loadImage(backgroundImage, model.getContent().getImage(), ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_close) {
            dismiss();
        } else if (i == R.id.img_bg && model != null && model.getContent() != null) {
            WebKitParam param = new WebKitParam(model.getContent().getLink(), model.getContent().getTitle());
            ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity").withParam("WebKitParam", param).navigate();
            dismiss();
        }
    }

    /**
     * Any path that ends here sends the report, including the image tap, the close button and
     * outside touches. The DefaultSubscriber consumes the response.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (model != null) {
            OperationNetManager.clickOperationWindow(model.getId(), null)
                    .subscribe(new DefaultSubscriber<>("TabOperationDialog onClick()"));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //   设置点击dialog外的区域，关闭dialog
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside is consumed after dismissing; other touches go to the default handling.
        if (isTouchOutside(getContext(), event)) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isTouchOutside(Context context, MotionEvent event) {
        final Window window = getWindow();
        if (window == null) {
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, and the slop widens the inside area. Example:
        // with slop 24 and decor width 900, x = -30 is outside and x = 910 is inside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
