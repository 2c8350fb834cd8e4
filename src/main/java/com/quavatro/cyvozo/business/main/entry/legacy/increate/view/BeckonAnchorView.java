/*
 * Shows a single image card that routes a tap according to the model's type and reports show and
 * click events tagged with the page set by setCurrentShowPage. setData stores the model and loads
 * its image at the image view's laid-out size. onClick then opens either a link through the router
 * service or a recommended card through the live navigator. Every call to setVisibility with
 * VISIBLE sends a show event, and dismiss detaches the view and notifies the listener.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.homehall.api.entity.BeckonAnchorModel;
import com.quavatro.cyvozo.business.homehall.api.entity.SingleCardModel;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallHeartbeatAnchorClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallHeartbeatAnchorShow;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

public class BeckonAnchorView extends FrameLayout implements View.OnClickListener {

    private SimpleDraweeView imageView;

    private BeckonAnchorModel model;
    private BeckonDismissListener dismissListener;

    /**
     * Page label copied into both tracking events; it keeps its initial value until
     * setCurrentShowPage is called.
     */
    private String currentShowPage = "";

    public BeckonAnchorView(@NonNull Context context) {
        this(context, null);
    }

    public BeckonAnchorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeckonAnchorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.component_beckon_anchor_view, this);
        initViews();
    }

    private void initViews() {
        imageView = findViewById(R.id.beckon_anchor_sdv_img);
        imageView.setOnClickListener(this);
    }

    public void setData(BeckonAnchorModel model) {
        this.model = model;
        // A null or empty image URL skips loading and leaves any earlier image in place. The image
        // view's current layout params supply the requested width and height.
        if (!TextUtils.isEmpty(model.img_url)) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            ImageLoader2.loadImage(model.img_url, imageView, 0, params.width, params.height);
        }
    }

    public BeckonAnchorModel getData() {
        return model;
    }

    public void dismiss() {
        Optional.ofNullable(getParent()).ifPresent(this::removeFromParent);
        Optional.ofNullable(dismissListener).ifPresent(BeckonDismissListener::onDismiss);
    }

    private void removeFromParent(ViewParent parent) {
        ((ViewGroup) parent).removeView(this);
    }

    public void setOnDismissListener(BeckonDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCurrentShowPage(String currentShowPage) {
        this.currentShowPage = currentShowPage;
    }

    @Override
    public void onClick(View view) {
        // Without a model or a type the tap does nothing and is not tracked. An unrecognised type
        // opens nothing but still sends the click event.
        if (model == null || TextUtils.isEmpty(model.type))
            return;
        switch (model.type) {
            case "link":
                openLink(model.link);
                break;
            // A recommend_card type with a null card returns early inside openRecommendCard, yet
            // the click is still tracked below.
            case "recommend_card":
                openRecommendCard(model.recommend_card);
                break;
            default:
                break;
        }
        trackClick();
    }

    @Override
    public void setVisibility(int visibility) {
        // The show event fires after super on each VISIBLE call, including repeated calls while
        // the view is already visible. It never fires for INVISIBLE or GONE.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            trackShow();
        }
    }

    private void openLink(String link) {
        // Either a missing link or a missing router service silently skips navigation.
        if (TextUtils.isEmpty(link))
            return;
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (router != null) {
            router.open(getContext(), link, "growth_component");
        }
    }

    private void openRecommendCard(SingleCardModel recommendCard) {
        if (recommendCard == null) return;
        // Opening the card detail depends on a LiveNavigator being registered with the service
        // locator; without one the tap opens nothing.
        LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
        if (navigator != null) {
            navigator.openCardDetail(getContext(), recommendCard);
        }
    }

    private void trackClick() {
        TrackHallHeartbeatAnchorClick trackHallHeartbeatAnchorClick = new TrackHallHeartbeatAnchorClick();
        // With no model the event goes out without a type but still carries the page.
        if (model != null) {
            trackHallHeartbeatAnchorClick.type = model.type;
        }
        trackHallHeartbeatAnchorClick.page = currentShowPage;
        TrackDispatcher.track(trackHallHeartbeatAnchorClick);
    }

    private void trackShow() {
        TrackHallHeartbeatAnchorShow trackHallHeartbeatAnchorShow = new TrackHallHeartbeatAnchorShow();
        if (model != null) {
            trackHallHeartbeatAnchorShow.type = model.type;
        }
        trackHallHeartbeatAnchorShow.page = currentShowPage;
        TrackDispatcher.track(trackHallHeartbeatAnchorShow);
    }

    public interface BeckonDismissListener {
        void onDismiss();
    }
}
