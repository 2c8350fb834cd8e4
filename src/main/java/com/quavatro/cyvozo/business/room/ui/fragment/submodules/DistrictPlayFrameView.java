/*
 * A frame that shows one play entry for a live room, either as an embedded web page or as a single
 * icon image. bind clears the frame first. Type 2 builds a web container with a JSPlayWay bridge,
 * starts a presenter with the live, the current user, the uid and the type, adds the container at
 * full size and loads the entry's URL. Any other type inflates an image layout and loads the first
 * icon. clear removes the children and releases the web view, and it also runs on detach. Socket
 * messages reach the page only while a web container is present.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.LivePlayFrameEvent;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingWebPresenter;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowWebContainer;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

import java.util.List;

import org.json.JSONObject;

public class DistrictPlayFrameView extends FrameLayout {

    private Context context;

    private PlayWayDialog playWayDialog;

    private FloatingWebPresenter floatingController;
    private FloatingWindowWebContainer webContainer;

    public DistrictPlayFrameView(Context context) {
        this(context, null);
    }

    public DistrictPlayFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DistrictPlayFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void bind(final LivePlayFrameEvent model, final LiveModel liveModel, final int type) {
        // Clearing first releases the previous web view, so binding twice does not leave the old
        // page running.
        clear();

        if (model.getType() == 2) {
            final FloatingWindowWebContainer container = new FloatingWindowWebContainer(context);
            container.registerJsBridge(new InkeJsBridge() {
                @Override
                public void request(Object jsonBean, InKeH5Service.InKeJsResponseCallback inKeJsResponseCallback) {
                    JSONObject jsonObject = (JSONObject) jsonBean;
                    String url = jsonObject.optString("url");
                    WebKitDialogParam param = new WebKitDialogParam(url);
                    // The dialog height is 72% of the screen height; for example, 2000 px gives
                    // (int) 1440.0 = 1440 px.
                    param.setHeight((int) (AppContext.getDisplayMetrics().heightPixels * 0.72f));
                    param.setCanceledOnTouchOutside(true);

                    UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

                    // The dialog is kept in a field and replaced on each JSPlayWay call.
                    playWayDialog = new PlayWayDialog(param, liveModel, userModel, type);

                    playWayDialog.create(getContext()).show();
                }

                @Override
                public String getAction() {
                    return "JSPlayWay";
                }
            });

            FloatingWebPresenter controller = new FloatingWebPresenter();

            // The container is attached before startWindow and setSource, so the presenter has its
            // view when it starts.
            controller.attachView(container);

            int login_type = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            controller.startWindow(liveModel, ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser(), login_type, type);

            // addView throws if the child already has a parent, so the container is detached from
            // any parent first.
            if (null != container.getParent()) {
                ((ViewGroup) container.getParent()).removeView(container);
            }

            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(container, layoutParams);
            // The page source is set after the container is added to this frame.
            controller.setSource(model.getUrl());

            // These fields are what clear and dispatchSocketMessage act on.
            this.webContainer = container;
            this.floatingController = controller;

        } else {
            // With attachToRoot set to true, the inflated layout becomes a child of this frame,
            // and clear removes it later.
            LayoutInflater.from(context).inflate(R.layout.view_freco_item, this, true);
            SimpleDraweeView recommend_image = (SimpleDraweeView) this.findViewById(R.id.fresco_item_view);
            List<String> imageList = model.getIcon();
            // With an empty icon list, no image is loaded.
            if (!imageList.isEmpty()) {
                // The request is for a 60 dp square; at a density of 3 that is 180 x 180 px.
                int size = (int) AndroidUnit.DP.toPx(60);
                String image_url = imageList.get(0);
                ImageLoader2.loadImage(image_url, recommend_image, R.drawable.default_head, size, size);
            }
        }
    }

    public void clear() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // The web view is released in addition to being removed from the frame.
        if (null != this.webContainer) {
            this.webContainer.releaseWebView();
        }
        // Once this is null, dispatchSocketMessage stops forwarding messages until a type-2 bind
        // runs again.
        this.webContainer = null;
    }

    public void dispatchSocketMessage(JSONObject json) {
        if (null != webContainer) {
            // The JSON goes to the page unchanged under the "LivePlayNativeSocket" name.
            webContainer.notifyH5("LivePlayNativeSocket", json);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window clears the frame, which releases the web view even when the
        // owner never calls clear.
        clear();
    }
}
