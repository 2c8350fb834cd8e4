/*
 * Floating entry view that shows an icon for a RequestDataResult.Data item and opens the item's
 * link on tap. bindData stores the item and, when it changes, draws either a static image or an
 * SVGA animation depending on icon_res_type; a show event is sent when the view turns visible.
 * clear drops the item and hides everything. onClick sends a click event and routes to link_url.
 * The data field is shared by bindData, the asynchronous SVGA callback and onClick.
 */
package com.quavatro.cyvozo.business.hall.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.hall.model.RequestDataResult;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallRedbagClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallRedbagShow;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

public class ActivityFloatEntryView extends FrameLayout implements View.OnClickListener {

    /**
     * Only one of these two child views is made visible by a successful render; clear hides both.
     */
    private SVGAImageView svgaView;
    private SimpleDraweeView imageView;

    /**
     * Last bound item; null before the first bind and after clear, and every render and click path
     * returns early on null.
     */
    private RequestDataResult.Data data;

    public ActivityFloatEntryView(Context context) {
        this(context, null);
    }

    public ActivityFloatEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityFloatEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true adds the layout's children to this FrameLayout, so
        // initViews can then find them by id.
        LayoutInflater.from(context).inflate(R.layout.activity_float_entry_view, this, true);
        initViews();
    }

    private void initViews() {
        svgaView = findViewById(R.id.svga_image_view);
        imageView = findViewById(R.id.simple_drawee_view);
        // The whole view is the click target, not just the icon.
        setOnClickListener(this);
    }

    public void bindData(RequestDataResult.Data info) {
        if (info == null) {
            return;
        }
        // The show event is sent only when the view goes from hidden to shown, so repeated binds
        // while visible send nothing.
        if (getVisibility() != VISIBLE) {
            TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
            TrackHallRedbagShow data = new TrackHallRedbagShow();
            data.link = info.link_url;
            trackDispatcher.sendTrackData(data);
        }

        setVisibility(VISIBLE);

        // Re-renders only when the item differs by equals, so binding an equal item keeps the
        // current icon or running animation.
        if (this.data == null || !this.data.equals(info)) {
            this.data = info;

            // A type other than 1 or 2 still stores the item and shows the view, but changes no
            // icon.
            switch (info.icon_res_type) {
                case 1:{
                    showStaticIcon();
                    break;
                }

                case 2:{
                    showSvgaIcon();
                    break;
                }
            }
        }
    }

    private void showStaticIcon() {
        if (data == null) {
            return;
        }
        svgaView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);

        String uri = data.icon_res_url;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The drawee's layout width and height are passed as the load size.
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ImageLoader2.loadImage(uri, imageView, 0, layoutParams.width, layoutParams.height);
    }

    /**
     * Visibility of the two child views is switched only once decoding succeeds, so the previous
     * icon stays on screen while loading.
     */
    private void showSvgaIcon() {
        if (data == null) {
            return;
        }
        String uri = data.icon_res_url;
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        URL url = null;

        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();

            return;
        }

        // Captured so the callback can tell whether bindData or clear replaced the item during the
        // download; the identity check drops a stale result.
        final RequestDataResult.Data requested = data;
        SVGAParser parser = new SVGAParser(getContext());
        parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                if (data != requested) {
                    return;
                }
                svgaView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);

                svgaView.setLoops(0);
                svgaView.setClearsAfterStop(false);
                svgaView.setImageDrawable(new SVGADrawable(svgaVideoItem));
                svgaView.startAnimation();
            }

            // On a decode error nothing changes, so the view keeps whatever it showed before.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Resets data first, so a pending SVGA callback sees a different item and discards its result.
     */
    public void clear() {
        data = null;

        setVisibility(GONE);

        // The animation is stopped only if it is running.
        if (svgaView.isAnimating()) {
            svgaView.stopAnimation();
        }
        imageView.setVisibility(GONE);
        svgaView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps before a bind or after clear do nothing.
        if (data == null) {
            return;
        }

        // An empty link skips both the click event and the routing.
        if (!TextUtils.isEmpty(data.link_url)) {
            TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
            // This local named data shadows the field; this.data is used on the next lines to
            // reach the bound item.
            TrackHallRedbagClick data = new TrackHallRedbagClick();
            data.link = this.data.link_url;
            trackDispatcher.sendTrackData(data);

            // Opens the link with enter_room_source as the second argument.
            ServiceLocator.getInstance().getService(RouterApi.class).open(getContext(), this.data.link_url,
                    this.data.enter_room_source);
        }

    }

}
