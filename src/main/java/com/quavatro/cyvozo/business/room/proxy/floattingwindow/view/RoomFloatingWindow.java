/*
 * Renders one item of the gift floating-window result as a clickable icon with text buttons and an
 * optional progress bar. A caller sets the presenter and calls bindData, which stores the room
 * context for later and lays out the icon, texts and progress from the item. Once an item is
 * bound, a click asks the presenter to start the window and opens the item's link in the web
 * container. When the presenter reports a result whose show flag is false, the view asks its
 * remove listener to take it out.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class RoomFloatingWindow extends CustomBaseViewRelative implements View.OnClickListener, FloatingWindowContract.FloatingWindowView {

    private OnRemoveItemListener removeListener;
    private LinearLayout container;
    private SimpleDraweeView iconView;
    private LinearLayout textContainer;
    private ProgressBar progressBar;
    private TextView progressText;

    private FloatingWindowContract.FloatingWindowPresenter presenter;
    private LiveModel liveModel;
    private UserModel userModel;
    private int position;
    private int sourceType = 0;
    private LinearLayout bottomContainer;
    /**
     * Null until bindData runs, and onClick does nothing while it is null.
     */
    private FloatingWindowResultModel.ListItem item;

    public RoomFloatingWindow(Context context) {
        super(context);

    }
    /**
     * Takes an untyped presenter and casts it, so any argument that is not a
     * FloatingWindowPresenter fails with ClassCastException.
     */
    public void setPresenter(Object presenter) {
        setPresenter((FloatingWindowContract.FloatingWindowPresenter) presenter);
    }
    public RoomFloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_float_icon_view;
    }

    @Override
    protected void initViews() {
        container = (LinearLayout) findViewById(R.id.gift_floating_icon);
        iconView = (SimpleDraweeView) findViewById(R.id.gift_floating_icon_iv);
        textContainer = (LinearLayout) findViewById(R.id.gift_floating_icon_text_container);
        bottomContainer = (LinearLayout) findViewById(R.id.gift_floating_icon_bottom_container);
        progressBar = (ProgressBar) findViewById(R.id.gift_floating_icon_progressbar);
        progressText = (TextView) findViewById(R.id.gift_floating_icon_progressbar_tv);

        container.setOnClickListener(this);
    }

    public void setPresenter(FloatingWindowContract.FloatingWindowPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps the arguments for the click handler. It then gives the bottom block fresh wrap-content
     * params pushed down by topDistance pixels, before filling the icon, texts and progress.
     */
    public void bindData(FloatingWindowResultModel.ListItem item, LiveModel liveModel, UserModel userModel, int position, int sourceType, int topDistance) {
        this.liveModel = liveModel;
        this.userModel = userModel;
        this.position = position;
        this.sourceType = sourceType;

        this.item = item;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, topDistance, 0, 0);
        bottomContainer.setLayoutParams(params);

        loadIcon(iconView, item);
        addTextItems(textContainer, item);
        setProgressBarData(item);
    }

    @Override
    public void onClick(View v) {

        // A tap that ClickUtils.isFastClick flags as too quick is dropped before anything else
        // runs.
        if (ClickUtils.isFastClick(iconView)) {
            return;
        }
        if(item == null){
            return;
        }


        // The presenter gets the stored room, user, position and source type first. The page then
        // opens with the item's href and title and the fixed source tag.
        presenter.startWindow(liveModel, userModel, position, sourceType);

        WebKitParam param = new WebKitParam(item.href, item.href_title, "fuchuang");
        DMGT.gotoWebKit(getContext(), param);

    }

    @Override
    public void onResult(FloatingWindowResultModel result) {
        // A null result, or one with show true, leaves the view in place; only an explicit show
        // false triggers removal.
        if(result != null &&!result.show){
            if(removeListener != null){
                removeListener.onItemRemoved(this);
            }
        }
    }

    private void setProgressBarData(FloatingWindowResultModel.ListItem item) {

        // Without an extension, or with an extension type other than 1, the bar and its label keep
        // whatever visibility the layout gave them.
        if(item.extension == null){
            return;
        }

        if(item.extension.type == 1){
            progressBar.setVisibility(VISIBLE);
            progressText.setVisibility(VISIBLE);
            progressBar.setProgress(item.extension.progress);
            progressBar.setMax(item.extension.max);
            progressText.setText(item.extension.text);
        }

    }

    private void addTextItems(LinearLayout ll, FloatingWindowResultModel.ListItem item) {
        // A null item or an empty text list returns before removeAllViews, so text buttons from an
        // earlier bind stay on screen.
        if(item == null|| item.text==null ||item.text.size()==0){
            return;
        }
        ll.removeAllViews();
        for (String text : item.text) {
            // Empty strings get no button, and each remaining string gets one, in list order.
            if(StringUtils.isEmpty(text)){
                continue;
            }
            RoomFloatingWindowTextView textView = new RoomFloatingWindowTextView(getContext());
            ll.addView(textView);
            textView.setText(text);
            if(!StringUtils.isEmpty(item.text_colour)){
                // A colour string without a leading hash gets one added, so "ff8800" becomes
                // "#ff8800". A value that still fails to parse is swallowed by the text view.
                char firstColorChar = item.text_colour .charAt(0);
                if(firstColorChar == '#'){
                    textView.setTextColor(item.text_colour);
                }else{
                    textView.setTextColor("#"+item.text_colour);
                }
            }
        }
    }

    private void loadIcon(SimpleDraweeView iconView, FloatingWindowResultModel.ListItem item) {

        ViewGroup.LayoutParams params = iconView.getLayoutParams();

        // The icon is scaled from the design width to the screen width and kept square. With a
        // 1080 px screen, base_width 750 and bk_width 100, factor is 1.44 and the icon is 144 by
        // 144 px.
        float factor = 1.0f*AppContext.getScreenSize().getWidth()/item.base_width;
        params.width = (int)(factor*item.bk_width);
        params.height = params.width;

        iconView.setLayoutParams(params);

        // An animated gif takes priority; bk_img is loaded only when gif is empty.
        if(!StringUtils.isEmpty(item.gif)){
            ImageLoader2.loadImage(iconView, item.gif, ImageRequest.CacheChoice.DEFAULT, true);
        }else{
            ImageLoader2.loadImage(iconView, item.bk_img, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    public void setOnRemoveItemListener(OnRemoveItemListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Returning false lets Android apply alpha to this view without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public interface OnRemoveItemListener{
        public void onItemRemoved(View itemView);
    }
}
