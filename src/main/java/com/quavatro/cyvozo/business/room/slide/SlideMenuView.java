/*
 * A side menu that inflates slide_menu_layout and shows three parts: a three-column grid of
 * SlideMenuItem cells driven by the inner adapter, an optional header with an avatar and two text
 * lines, and a web page area. A grid click goes to the item's own listener if it has one.
 * Otherwise the click posts SlideMenuEvent, and some type codes post further events. The web view
 * and its clients are created on the first loadWebPage and reused by later loads until
 * releaseWebView drops them. Two JS actions registered on each load let the page open another page
 * or post events. Only the two-argument constructor builds the grid adapter that setData needs.
 */
package com.quavatro.cyvozo.business.room.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.business.room.ui.event.ClearEvent;
import com.quavatro.cyvozo.business.room.ui.event.StopEvent;
import com.quavatro.cyvozo.business.room.ui.event.TickEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebViewCallbackClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebViewExtensions;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.tencent.smtt.sdk.WebSettings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SlideMenuView extends LinearLayout {

    private SlideMenuAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Context context;
    /**
     * Shared with the adapter by reference; it stays null until setData.
     */
    private ArrayList<SlideMenuItem> items;
    /**
     * Parent that loadWebPage adds the lazily created web view to, and that releaseWebView removes
     * it from.
     */
    private FrameLayout webContainer;
    private InkeBridgeWebView webView;
    /**
     * Created on the first loadWebPage and reused by later loads. releaseWebView drops
     * bridgeClient and callbackClient, so those are rebuilt on the next load.
     */
    private InkeWebBridgeClient bridgeClient;
    private InkeWebChromeClient chromeClient;
    private InkeWebViewCallbackClient callbackClient;
    private RelativeLayout headView;
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView subTitleView;

    /**
     * Inflates the layout into this view and finds the children, but does not call
     * initRecyclerView, so no adapter exists for setData to use.
     */
    public SlideMenuView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(getResources().getLayout(R.layout.slide_menu_layout), this);
        initViews();
    }

    /**
     * Used when the view is inflated from XML. It also sets up the grid, so setData can be called
     * right after construction.
     */
    public SlideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(getResources().getLayout(R.layout.slide_menu_layout), this);
        initViews();
        initRecyclerView();
    }

    /**
     * The casts assume the layout declares these ids with these exact view types.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.slide_menu_recyclerview);
        webContainer = (FrameLayout) findViewById(R.id.slide_menu_webview_container);
        headView = (RelativeLayout) findViewById(R.id.slide_menu_head_view);
        avatarView = (SimpleDraweeView) findViewById(R.id.slide_menu_avator);
        titleView = (TextView) findViewById(R.id.slide_menu_title);
        subTitleView = (TextView) findViewById(R.id.slide_menu_sub_title);
    }

    /**
     * Adds two JS actions to bridgeClient, so it must run after bridgeClient exists. loadWebPage
     * calls it on every load.
     */
    private void registerBridges() {
        bridgeClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object o, InKeH5Service.InKeJsResponseCallback inKeJsResponseCallback) throws Exception {
                // The page passes a JSON object whose "url" field is opened as a separate web page
                // screen. getString throws if the field is missing, and that exception leaves
                // request.
                String pageUrl = ((JSONObject)o).getString("url");
                WebKitParam param = new WebKitParam(pageUrl);
                DMGT.gotoWebKit(SlideMenuView.this.getContext(), param);
                // Posts the same SlideMenuEvent that a plain grid click posts.
                EventBus.getDefault().post(new SlideMenuEvent());
            }

            @Override
            public String getAction() {
                return "JSPushWebPage";
            }
        });
        bridgeClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object o, InKeH5Service.InKeJsResponseCallback inKeJsResponseCallback) throws Exception {
                // Posts StopEvent and then SlideMenuEvent, without navigating anywhere.
                EventBus.getDefault().post(new StopEvent());
                EventBus.getDefault().post(new SlideMenuEvent());
            }

            @Override
            public String getAction() {
                return "JSShowGiftwall";
            }
        });
    }

    /**
     * Creates the web view on the first call and reuses it afterwards, clearing its content and
     * history before each load. Each client is created once and attached again on every call. The
     * URL is loaded after the bridges and both clients are in place.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void loadWebPage(String pageUrl) {

        if (webView == null) {
            webView = new InkeBridgeWebView(context);
            webContainer.addView(webView);
        }
        // Keeps the previous page's content and back stack from carrying over into the new page.
        webView.clearView();
        webView.clearHistory();

        if (bridgeClient == null) {
            bridgeClient = new InkeWebBridgeClient(webView, "");
        }
        // Runs before loadUrl, so both JS actions are registered before the page can call them.
        registerBridges();
        InKeJsApiManager.getInstance().registerGlobalJsBridge(bridgeClient);
        webView.setWebViewClient(bridgeClient);

        if (chromeClient == null) {
            chromeClient = new InkeWebChromeClient(getContext());
        }
        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.loadUrl(pageUrl);

        // Colour 0 is fully transparent. Setting alpha 0 on any background drawable as well lets
        // the menu behind show through the page.
        webView.setBackgroundColor(0);
        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }

        // The callback client wraps the web view. When the extension object is available, the same
        // client is also wired in through InkeWebViewExtensions.
        if (callbackClient == null) {
            callbackClient = new InkeWebViewCallbackClient(webView);
        }
        webView.setWebViewCallbackClient(callbackClient);
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setWebViewClientExtension(new InkeWebViewExtensions(callbackClient));
        }

        // Every touch on the page is routed to onWebTouch.
        webView.setOnTouchListener((View v, MotionEvent event) -> onWebTouch(v, event));
    }

    /**
     * Stops all ancestors from intercepting the gesture, so the enclosing layout cannot take over
     * a scroll that starts on the page. It then feeds the event to the web view's own handling and
     * reports it as consumed.
     */
    private boolean onWebTouch(View v, MotionEvent event) {
        webView.getParent().requestDisallowInterceptTouchEvent(true);
        webView.super_onTouchEvent(event);
        return true;
    }

    /**
     * Safe to call when nothing was loaded; chromeClient survives and is reused on the next load.
     * Any failure is logged and swallowed.
     */
    public void releaseWebView() {
        try {
            if (webView != null) {
                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearHistory();
                webView.clearMatches();
                webView.clearView();

                // The page is paused before destroy frees the view.
                webView.onPause();
                webView.destroy();
            }
            if (bridgeClient != null) {
                bridgeClient = null;
            }
            webContainer.removeView(webView);
            // With webView and callbackClient nulled here, and bridgeClient nulled above, the next
            // loadWebPage builds new ones and adds a fresh view to the container.
            webView = null;
            callbackClient = null;
        } catch (Throwable e) {
            Log.e("SlideMenuView", "", e);
        }
    }

    /**
     * Three columns per row, filled left to right; for example, seven items take three rows (3 + 3
     * + 1). Auto-measure lets the grid size itself from its rows.
     */
    private void initRecyclerView() {
        layoutManager = new SafeGridLayoutManager(context, 3);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // items is still null at this point, so the adapter starts empty until setData.
        adapter = new SlideMenuAdapter(context, items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hands the same list to the adapter, which refreshes every cell. The list is not copied, so
     * later edits to it appear on the next rebind.
     */
    public void setData(ArrayList<SlideMenuItem> items) {
        this.items = items;
        adapter.setItems(items);
    }

    /**
     * Makes the header visible; its starting visibility comes from the layout.
     */
    public void showHeadView() {
        headView.setVisibility(View.VISIBLE);
    }
    /**
     * The URL goes through HostResolver's https resolution before loading, using the small image
     * cache.
     */
    public void setHeadViewAvator(String url){
        ImageLoader2.loadImage(avatarView, ServiceLocator.getInstance().getService(HostResolver.class).resolveHttps(url), ImageRequest.CacheChoice.SMALL);
    }
    public void setHeadViewTitle(String title){
        titleView.setText(title);
    }

    public void setHeadViewSubTitle(String subTitle){
        subTitleView.setText(subTitle);
    }


    /**
     * Binds SlideMenuItem entries to grid cells and routes clicks. Its list starts as whatever the
     * view held when the adapter was built and is replaced through setItems.
     */
    class SlideMenuAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private List<SlideMenuItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((SlideMenuItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        SlideMenuAdapter(Context context, List<SlideMenuItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setItems(List<SlideMenuItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * The cell is inflated with no parent, so layout params on the item layout's root are not
         * applied against the grid. viewType is not used.
         */
        public SlideMenuItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.slide_menu_item, null);
            return new SlideMenuItemViewHolder(view);
        }

        /**
         * Fills a holder for one position. Any exception during binding is printed and swallowed,
         * and the cell keeps whatever it showed before.
         */
        public void bindItemViewHolder(SlideMenuItemViewHolder holder, int position) {
            try {

                // A null list binds nothing; getItemCount reports zero in that case anyway.
                if (items == null) {
                    return;
                }

                SlideMenuItem item = items.get(position);
                if (item != null) {
                    // An icon and its tag are set only when iconRes is nonzero.
                    if (item.iconRes != 0) {
                        holder.imageView.setImageResource(item.iconRes);
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.imageView.setTag(Integer.valueOf(position));
                    }

                    // The dot is set in both branches, so its state follows the current item.
                    if (item.showRedDot) {
                        holder.redDot.setVisibility(View.VISIBLE);
                    } else {
                        holder.redDot.setVisibility(View.GONE);
                    }
                    holder.redDot.setTag(Integer.valueOf(position));
                    // A new listener replaces the old one on each bind. It captures this item and
                    // holder, so a click acts on the data bound last.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An item's own listener takes over completely: no SlideMenuEvent is
                            // posted and no type handling runs.
                            if (item.clickListener != null) {
                                item.clickListener.onItemClick(holder);
                            } else {
                                EventBus.getDefault().post(new SlideMenuEvent());
                                // Type 1 stores has_share_tip as true, posts ClearEvent and clears
                                // the dot in both the model and the view, so it stays hidden on
                                // later binds. Type 3 posts TickEvent. Any other type only gets
                                // the SlideMenuEvent posted above.
                                switch (item.type) {
                                    case 1:
                                        PreferenceManager.getInstance().putBoolean("has_share_tip", true);
                                        PreferenceManager.getInstance().commit();
                                        EventBus.getDefault().post(new ClearEvent());
                                        item.showRedDot = false;
                                        holder.redDot.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        EventBus.getDefault().post(new TickEvent());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                }


                // Text and its tag are set for every bound position, after the item block.
                holder.textView.setText(item.text);
                holder.textView.setTag(Integer.valueOf(position));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // items stay null until setData is called
            return items == null ? 0 : items.size();
        }
    }

}
