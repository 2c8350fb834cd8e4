/*
 * Vertical tab entry that shows a HomeSubTabEntity as an icon above a title and reports clicks to
 * a TabClickListener. bind decodes the entity's SVGA URL asynchronously and shows the animation
 * when decoding succeeds; otherwise it loads the static icon. showSvga keeps one of the two icon
 * views visible and hides the other. setRecItemWidth must be called before bind, since bind sizes
 * the icon from it.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.hall.config.DrawableFactory;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

public class RecTabItem extends LinearLayout {
    private SimpleDraweeView icon;
    private TextView title;
    private SVGAImageView svgaIcon;
    /**
     * Width the icon is scaled from in bind; it is 0 until setRecItemWidth sets it.
     */
    private int recItemWidth;
    private TabClickListener listener;
    private HomeSubTabEntity entity;
    /**
     * Created once per item in initView and reused for every bind.
     */
    private SVGAParser svgaParser = null;

    public interface TabClickListener {
        void onTabClick(HomeSubTabEntity entity, int position);
    }

    public RecTabItem(Context context) {
        this(context, null);
    }

    public RecTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before orientation and gravity are set.
        initView();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setEventListener(TabClickListener listener2) {
        this.listener = listener2;
    }

    public void setRecItemWidth(int recItemWidth2) {
        this.recItemWidth = recItemWidth2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation on reattach while the SVGA view is the visible icon.
        if (this.svgaIcon.getVisibility() == VISIBLE) {
            this.svgaIcon.startAnimation();
        }
    }

    private void initView() {
        this.svgaParser = new SVGAParser(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.layout_rec_tab_item, this, true);
        this.icon = (SimpleDraweeView) findViewById(R.id.icon);
        this.title = (TextView) findViewById(R.id.title);
        this.svgaIcon = (SVGAImageView) findViewById(R.id.svga_icon);
        // Gives the static icon a white rounded background with a 16 dp radius.
        this.icon.setBackground(DrawableFactory.createRoundedDrawable(DensityUtils.dpToPx(getContext(), 16.0f), Color.parseColor("#ffffff")));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that ClickUtils.isFastClick flags are dropped, as are clicks before bind
                // or without a listener.
                if (!ClickUtils.isFastClick(view) && RecTabItem.this.entity != null && RecTabItem.this.listener != null) {
                    Object position = view.getTag();
                    // The position comes from this view's tag, which a caller sets as an Integer;
                    // no tag or any other value reports position 0.
                    RecTabItem.this.listener.onTabClick(RecTabItem.this.entity, (position == null || !(position instanceof Integer)) ? 0 : ((Integer) position).intValue());
                }
            }
        });
    }

    public void bind(final HomeSubTabEntity entity2) {
        this.entity = entity2;
        ViewGroup.LayoutParams params = this.icon.getLayoutParams();
        // e.g. a recItemWidth of 200 px gives a 136 px icon; only the width changes.
        params.width = (int) (this.recItemWidth * 0.68);
        this.icon.setLayoutParams(params);
        if (!TextUtils.isEmpty(entity2.svga)) {
            try {
                // Decoding runs asynchronously; the title below is set at once while the icon
                // waits for the result.
                this.svgaParser.decodeFromURL(new URL(entity2.svga), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        RecTabItem.this.showSvga(true);
                        RecTabItem.this.svgaIcon.setImageDrawable(new SVGADrawable(videoItem));
                        RecTabItem.this.svgaIcon.startAnimation();
                    }

                    @Override
                    public void onError() {
                        // A failed decode falls back to the static icon.
                        RecTabItem.this.showDefaultIcon(entity2);
                    }
                });
            } catch (MalformedURLException e) {
                // A malformed URL only prints the stack trace, so neither icon is selected and the
                // previous visibility stays.
                e.printStackTrace();
            }
        } else {
            showDefaultIcon(entity2);
        }
        this.title.setText(entity2.tab_title);
    }

    private void showDefaultIcon(HomeSubTabEntity entity2) {
        showSvga(false);
        ImageLoader2.loadImage(entity2.icon, this.icon, R.drawable.default_head, 30, 30);
    }

    private void showSvga(boolean show) {
        if (show) {
            this.svgaIcon.setVisibility(VISIBLE);
            this.icon.setVisibility(GONE);
            return;
        }
        this.svgaIcon.setVisibility(GONE);
        this.icon.setVisibility(VISIBLE);
    }
}
