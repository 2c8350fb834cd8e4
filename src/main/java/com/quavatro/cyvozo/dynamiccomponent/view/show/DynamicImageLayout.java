/*
 * Lays out a feed message's image attachments inside a FrameLayout, placing each SimpleDraweeView
 * by absolute left and top margins. Tapping an image animates the set between a compact grid and a
 * vertical stack of full-width images. setData fills in missing sizes, picks one of five grid
 * shapes from the attachment count and builds the views; a tap runs expand or collapse, which set
 * start and end rectangles on each attachment's animation entity and then hand off to
 * animateLayout. attachments and imageViews stay index-aligned, and each animation entity carries
 * the current, start and end rectangles plus the low and high decode sizes that layout, animation
 * and image loading all share. setFrom has to run before setData, and setRecyclerView and
 * setHeadView before any tap, because widths and scroll offsets read the values they store.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicImageAnimationEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each layout routine writes the container height straight into this view's own layout params, so
 * the view needs params from its parent before setData runs.
 */
public class DynamicImageLayout extends FrameLayout {

    /**
     * Host list that animateLayout and collapse scroll so the tapped image or headView stays in
     * view; while it is null no scrolling happens and calcViewOffset returns 0.
     */
    private RecyclerView recyclerView;
    /**
     * Reference point for collapse scrolling; calcViewOffset reads its on-screen top only when
     * recyclerView is set and a collapse is running.
     */
    private View headView;
    /**
     * Width base for every layout; minus margin and sideMargin it gives the content width W used
     * by the grids and the built stack, while the expand animation targets screenWidth itself.
     */
    private int screenWidth;
    /**
     * Left inset: x position of the first column in every grid and in the built stack.
     */
    private int margin;
    /**
     * Right inset; it only shrinks W and is never used as a position.
     */
    private int sideMargin;
    /**
     * Gap in pixels between grid tiles and between stacked images; also the step added after each
     * image when computing stacked y positions.
     */
    private int spacing;
    /**
     * 1 to 4 match attachment counts 1 to 4, 5 covers 5 to 9, and 0 (the initial value) builds
     * nothing; the same value picks both the build routine and the collapse target routine.
     */
    private int layoutType;

    /**
     * Mirrors message.imgExpanded; the grid builders read it to choose between grid and stack, and
     * the click listener flips it.
     */
    private boolean expanded;

    /**
     * Entry i holds the view for attachments.get(i); the grid creates views for the first five at
     * most, and an expand with more than five appends the rest in order.
     */
    private List<SimpleDraweeView> imageViews;
    private List<DynamicAttachmentEntity> attachments;

    //来源页面
    public String from;

    /**
     * Kept so the click listener can write imgExpanded back to it and pass it to the tracking
     * report.
     */
    private DynamicMessageEntity message;
    /**
     * Preferred over from as the tracking source; from is used only when this is empty.
     */
    private String sourceName;
    /**
     * Passed through unchanged to the picture-view tracking report.
     */
    private int sourceIndex;

    /**
     * Created on the first animation and reused afterwards, so a new expand or collapse cancels
     * the running one instead of overlapping it.
     */
    private ValueAnimator animator;

    /**
     * All three constructors only defer to init, so the defaults are the same whether the view is
     * inflated or created in code.
     */
    public DynamicImageLayout(Context context) {
        super(context);
        init();
    }

    public DynamicImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets 16dp insets and a 2dp gap; setFrom may later replace the width and insets for the
     * family feed.
     */
    private void init() {
        screenWidth = DensityUtils.getScreenWidth(getContext());
        margin = DensityUtils.dpToPx(getContext(), 16);
        sideMargin = DensityUtils.dpToPx(getContext(), 16);
        spacing = DensityUtils.dpToPx(getContext(), 2);

        layoutType = 0;
        expanded = false;
        imageViews = new ArrayList<>();
        attachments = new ArrayList<>();
    }

    /**
     * For "family_feed" the width base shrinks and both insets drop to 10dp; this has to run
     * before setData, because setData assigns from again without re-running this adjustment.
     */
    public void setFrom(String from) {
        if ("family_feed".equals(from)) {
            //家族feed设置
            screenWidth = DensityUtils.getScreenWidth(getContext())
                    - 12 * UiDimens.oneDpWidth;
            margin = DensityUtils.dpToPx(getContext(), 10);
            sideMargin = DensityUtils.dpToPx(getContext(), 10);
        }
        this.from = from;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    /**
     * Null messages are ignored. When the attachment data matches what is already shown, only the
     * fields below change and the existing views, grid or stack, are left as they are.
     */
    public void setData(DynamicMessageEntity message, String from, String sourceName, int sourceIndex) {
        if (message == null) {
            return;
        }
        this.message = message;
        this.sourceName = sourceName;
        this.from = from;
        this.sourceIndex = sourceIndex;
        // Read from the message so a rebound row comes back as a stack when it was left expanded.
        this.expanded = this.message.imgExpanded;
        //动态更新数据源
        List<DynamicAttachmentEntity> neWattachments = this.message.content.attachments;
        // An empty new list also counts as unchanged, so the views for the previous attachments
        // stay in place.
        if (!hasAttachmentsChanged(neWattachments)) {
            return;
        }
        attachments.clear();
        attachments.addAll(neWattachments);

        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        for (DynamicAttachmentEntity att : attachments) {
            // Every rebuild gives each attachment a fresh animation entity, which resets its
            // rectangles and its high-resolution flag.
            att.animation = new DynamicImageAnimationEntity();
            if (att.data == null) {
                continue;
            }

            // Missing sizes are filled so later aspect ratios never divide by zero: both missing
            // gives 280x280; only the width missing with h=1600 gives w=(int)(1600*9/16.0)=900;
            // only the height missing with w=900 gives h=(int)(900*16/9.0)=1600.
            if (att.data.w <= 0 && att.data.h <= 0) {
                att.data.w = 280;
                att.data.h = 280;
            } else if (att.data.w <= 0 && att.data.h > 0) {
                att.data.w = (int) (att.data.h * 9 / 16.0f);
            } else if (att.data.w > 0 && att.data.h <= 0) {
                att.data.h = (int) (att.data.w * 16 / 9.0f);
            }
        }

        // Sizes above nine match no case, so layoutType keeps its previous value, which is 0
        // (nothing built) on first use.
        switch (attachments.size()) {
            case 1:
                layoutType = 1;
                break;
            case 2:
                layoutType = 2;
                break;
            case 3:
                layoutType = 3;
                break;
            case 4:
                layoutType = 4;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                layoutType = 5;
                break;
        }

        layoutItems();

    }

    /**
     * Returns true when the count differs or when any attachment's data differs by equals at the
     * same index, so reordering the same images also counts as a change.
     */
    private boolean hasAttachmentsChanged(List<DynamicAttachmentEntity> neWattachments) {

        if (CollectionUtils.isEmpty(neWattachments)) {
            return false;
        }

        if (neWattachments.size() != attachments.size()) {
            return true;
        } else {
            for (int i = 0; i < neWattachments.size(); i++) {
                DynamicAttachmentEntity att2 = neWattachments.get(i);
                DynamicAttachmentEntity att1 = attachments.get(i);
                if (!att2.data.equals(att1.data)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removing every child also drops the count tip, and clearing imageViews keeps it aligned with
     * the views about to be added from index 0.
     */
    private void layoutItems() {

        if (getChildCount() > 0) {
            removeAllViews();
        }

        imageViews.clear();

        switch (layoutType) {
            case 1: {
                layoutTypeOne();
                break;
            }
            case 2: {
                layoutTypeTwo();
                break;
            }
            case 3: {
                layoutTypeThree();
                break;
            }
            case 4: {
                layoutTypeFour();
                break;
            }
            case 5: {
                layoutTypeFive();
                break;
            }
        }
    }

    //一张图布局
    private void layoutTypeOne() {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        if (attachments.size() != 1) {
            IKLog.error("DynamicImageLayout", "addViewForTypeOne_Size != 1 Error");
            return;
        }

        DynamicAttachmentEntity attachmentItem = attachments.get(0);
        if (attachmentItem == null) {
            IKLog.error("DynamicImageLayout", "addViewForTypeOne_entity = null Error");
            return;
        }

        int currentWidth = calcOneWidth(attachmentItem);
        int currentHeight = calcOneHeight(attachmentItem);
        SimpleDraweeView imageView = createImageView(0, currentWidth, currentHeight, margin, 0);
        setRoundedCorners(imageView, 14, 14, 14, 14);
        // Decode size is 280 px wide at the image's aspect; a 900x1600 image gives
        // (int)(280*1600/900)=497.
        int picWidth = 280;
        int picHeight = (int) (picWidth * ((float) attachmentItem.data.h / (float) attachmentItem.data.w));
        setPicSizes(attachmentItem, picWidth, picHeight);
        addImageView(imageView, attachmentItem.data.url, picWidth, picHeight);

        imageView.setOnClickListener(new ImageClickListener(0));
        // The container is exactly as tall as the single image; the addView calls above already
        // request a new layout pass.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = currentHeight;
    }

    /**
     * Records the low size used now and a 500 px wide high size at the same aspect, for example
     * 500x888 for 900x1600, and clears isHighPic so the next finished expand loads the sharper
     * image.
     */
    private void setPicSizes(DynamicAttachmentEntity attachmentItem, int lowPicWidth, int lowPicHeight) {
        attachmentItem.animation.lowPicWidth = lowPicWidth;
        attachmentItem.animation.lowPicHeight = lowPicHeight;
        int highPicWidth = 500;
        int highPicHeight = (int) (highPicWidth * ((float) attachmentItem.data.h / (float) attachmentItem.data.w));
        attachmentItem.animation.highPicWidth = highPicWidth;
        attachmentItem.animation.highPicHeight = highPicHeight;
        attachmentItem.animation.isHighPic = false;
    }

    /**
     * Portrait or square images are 200dp wide; landscape images are 193dp times width/height,
     * capped at 300dp. For 1600x900, 193*1.78 is about 343dp, so the cap gives 300dp; for
     * 1200x1000 the result is about 232dp.
     */
    private int calcOneWidth(DynamicAttachmentEntity attachmentItem) {

        int currentWidth;
        //如果宽不大于高
        if (attachmentItem.data.h >= attachmentItem.data.w) {
            currentWidth = DensityUtils.dpToPx(getContext(), 200);
        } else {
            int maxWidth = DensityUtils.dpToPx(getContext(), 300);
            currentWidth = (int) (DensityUtils.dpToPx(getContext(), 193) *
                    (attachmentItem.data.w * 1.0f / attachmentItem.data.h * 1.0f));
            currentWidth = Math.min(currentWidth, maxWidth);
        }
        return currentWidth;
    }

    /**
     * Portrait images are 200dp times height/width, capped at 355dp (900x1600 gives about 356dp,
     * so 355dp); square images are 200dp; landscape images use a fixed 193dp that matches the
     * width base in calcOneWidth.
     */
    private int calcOneHeight(DynamicAttachmentEntity attachmentItem) {

        if (attachmentItem.data.h >= attachmentItem.data.w) {
            return Math.min(DensityUtils.dpToPx(getContext(), 355), (int) (DensityUtils.dpToPx(getContext(), 200) *
                    (attachmentItem.data.h * 1.0f / attachmentItem.data.w * 1.0f)));
        } else {
            return DensityUtils.dpToPx(getContext(), 193);
        }
    }

    /**
     * Two equal squares side by side, or the full stack when expanded.
     */
    private void layoutTypeTwo() {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        if (attachments.size() < 2) {
            IKLog.error("DynamicImageLayout", "addViewForTypeOne_Size != 2 Error");
            return;
        }

        DynamicAttachmentEntity attachment1 = attachments.get(0);
        DynamicAttachmentEntity attachment2 = attachments.get(1);

        if (expanded) {
            layoutStacked();
        } else {
            // With a screen of 1080 px, 48 px insets and a 6 px gap, each square is
            // (1080-48-48-6)/2=489 px.
            int currentWidth = (screenWidth - margin - sideMargin - spacing) / 2;
            int currentHeight = currentWidth;
            SimpleDraweeView imageView = createImageView(0, currentWidth, currentHeight, margin, 0);
            setRoundedCorners(imageView, 14, 0, 14, 0);
            int picWidth = 260;
            int picHeight = (int) (picWidth * ((float) attachment1.data.h / (float) attachment1.data.w));
            setPicSizes(attachment1, picWidth, picHeight);
            addImageView(imageView, attachment1.data.url, picWidth, picHeight);

            imageView.setOnClickListener(new ImageClickListener(0));
            // The second square starts one tile width plus the gap after the first: 48+489+6=543
            // px.
            imageView = createImageView(1, currentWidth, currentHeight, margin + currentWidth + spacing, 0);
            setRoundedCorners(imageView, 0, 14, 0, 14);
            picHeight = (int) (picWidth * ((float) attachment2.data.h / (float) attachment2.data.w));
            setPicSizes(attachment2, picWidth, picHeight);
            addImageView(imageView, attachment2.data.url, picWidth, picHeight);
            imageView.setOnClickListener(new ImageClickListener(1));

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = currentHeight;
        }
    }

    /**
     * One large tile on the left with two small squares stacked on the right, or the full stack
     * when expanded.
     */
    private void layoutTypeThree() {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        if (attachments.size() < 3) {
            IKLog.error("DynamicImageLayout", "addViewForTypeOne_Size != 3 Error");
            return;
        }

        DynamicAttachmentEntity attachment1 = attachments.get(0);
        DynamicAttachmentEntity attachment2 = attachments.get(1);
        DynamicAttachmentEntity attachment3 = attachments.get(2);

        if (expanded) {
            layoutStacked();
        } else {
            // With W=984 the large tile is 656 px wide; its height adds the gap so it lines up
            // with the two small squares, 328+6+328=662 px.
            int currentWidth = (int) ((screenWidth - margin - sideMargin) / 3.0f * 2.0f);
            int currentHeight = currentWidth + spacing;
            int currentX = margin;
            int currentY = 0;
            SimpleDraweeView imageView = createImageView(0, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 14, 0, 14, 0);
            int picWidth = 280;
            int picHeight = (int) (picWidth * ((float) attachment1.data.h / (float) attachment1.data.w));
            setPicSizes(attachment1, picWidth, picHeight);
            addImageView(imageView, attachment1.data.url, picWidth, picHeight);

            currentX += (currentWidth + spacing);
            currentWidth = (int) ((screenWidth - margin - sideMargin) / 3.0f);
            currentHeight = currentWidth;

            imageView = createImageView(1, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 14, 0, 0);
            picWidth = 200;
            picHeight = (int) (picWidth * ((float) attachment2.data.h / (float) attachment2.data.w));
            setPicSizes(attachment2, picWidth, picHeight);
            addImageView(imageView, attachment2.data.url, picWidth, picHeight);

            // The third image sits under the second, one small tile plus the gap down: y=334 for
            // W=984.
            imageView = createImageView(2, currentWidth, currentHeight, currentX, currentWidth + spacing);
            setRoundedCorners(imageView, 0, 0, 0, 14);
            picHeight = (int) (picWidth * ((float) attachment3.data.h / (float) attachment3.data.w));
            setPicSizes(attachment3, picWidth, picHeight);
            addImageView(imageView, attachment3.data.url, picWidth, picHeight);
            imageView.setOnClickListener(new ImageClickListener(2));

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Container height is the large tile width plus 8 px, 664 for W=984.
            layoutParams.height = (int) ((screenWidth - margin - sideMargin) / 3.0f * 2.0f) + 8;
        }
    }

    /**
     * A 2x2 grid of W/2 squares, or the full stack when expanded.
     */
    private void layoutTypeFour() {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        if (attachments.size() < 4) {
            IKLog.error("DynamicImageLayout", "addViewForTypeOne_Size != 4 Error");
        }

        DynamicAttachmentEntity attachment1 = attachments.get(0);
        DynamicAttachmentEntity attachment2 = attachments.get(1);
        DynamicAttachmentEntity attachment3 = attachments.get(2);
        DynamicAttachmentEntity attachment4 = attachments.get(3);

        if (expanded) {
            layoutStacked();
        } else {
            int currentWidth = (int) ((screenWidth - margin - sideMargin) / 2.0f);
            int currentHeight = currentWidth;
            int currentX = margin;
            int currentY = 0;
            SimpleDraweeView imageView = createImageView(0, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 14, 0, 0, 0);
            int picWidth = 240;
            int picHeight = (int) (picWidth * ((float) attachment1.data.h / (float) attachment1.data.w));
            setPicSizes(attachment1, picWidth, picHeight);
            addImageView(imageView, attachment1.data.url, picWidth, picHeight);

            currentX += (currentWidth + spacing);
            imageView = createImageView(1, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 14, 0, 0);
            picHeight = (int) (picWidth * ((float) attachment2.data.h / (float) attachment2.data.w));
            setPicSizes(attachment2, picWidth, picHeight);
            addImageView(imageView, attachment2.data.url, picWidth, picHeight);

            // Second row: y moves down one square plus the gap and x returns to the left inset.
            currentY += (currentHeight + spacing);
            currentX = margin;

            imageView = createImageView(2, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 0, 14, 0);
            picHeight = (int) (picWidth * ((float) attachment3.data.h / (float) attachment3.data.w));
            setPicSizes(attachment3, picWidth, picHeight);
            addImageView(imageView, attachment3.data.url, picWidth, picHeight);

            currentX += (currentWidth + spacing);

            imageView = createImageView(3, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 0, 0, 14);
            picHeight = (int) (picWidth * ((float) attachment4.data.h / (float) attachment4.data.w));
            setPicSizes(attachment4, picWidth, picHeight);
            addImageView(imageView, attachment4.data.url, picWidth, picHeight);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Container height is W plus 8 px, about two square rows.
            layoutParams.height = screenWidth - margin - sideMargin + 8;
        }
    }

    /**
     * Shows the first five images, two W/2 squares on top and three W/3 squares below; any extra
     * images are only counted in the tip until an expand adds them.
     */
    private void layoutTypeFive() {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        if (attachments.size() < 5 || attachments.size() > 9) {
            IKLog.error("DynamicImageLayout", "addViewForTypeOne_Size < 5 || > 9 Error");
            return;
        }


        DynamicAttachmentEntity attachment1 = attachments.get(0);
        DynamicAttachmentEntity attachment2 = attachments.get(1);
        DynamicAttachmentEntity attachment3 = attachments.get(2);
        DynamicAttachmentEntity attachment4 = attachments.get(3);
        DynamicAttachmentEntity attachment5 = attachments.get(4);

        if (expanded) {
            layoutStacked();
        } else {
            int currentWidth = (int) ((screenWidth - margin - sideMargin) / 2.0f);
            int currentHeight = currentWidth;
            int currentX = margin;
            int currentY = 0;
            SimpleDraweeView imageView = createImageView(0, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 14, 0, 0, 0);
            int picWidth = 240;
            int picHeight = (int) (picWidth * ((float) attachment1.data.h / (float) attachment1.data.w));
            setPicSizes(attachment1, picWidth, picHeight);
            addImageView(imageView, attachment1.data.url, picWidth, picHeight);

            currentX += (currentWidth + spacing);
            imageView = createImageView(1, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 14, 0, 0);
            picHeight = (int) (picWidth * ((float) attachment2.data.h / (float) attachment2.data.w));
            setPicSizes(attachment2, picWidth, picHeight);
            addImageView(imageView, attachment2.data.url, picWidth, picHeight);

            // Bottom row: y moves below the top row and the tile size drops to W/3, so for W=984
            // the tiles are 328 px at y=498.
            currentY += (currentHeight + spacing);
            currentWidth = (int) ((screenWidth - margin - sideMargin) / 3.0f);
            currentHeight = currentWidth;
            currentX = margin;

            imageView = createImageView(2, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 0, 14, 0);
            picWidth = 200;
            picHeight = (int) (picWidth * ((float) attachment3.data.h / (float) attachment3.data.w));
            setPicSizes(attachment3, picWidth, picHeight);
            addImageView(imageView, attachment3.data.url, picWidth, picHeight);

            currentX += (currentWidth + spacing);

            imageView = createImageView(3, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 0, 0, 0);
            picHeight = (int) (picWidth * ((float) attachment4.data.h / (float) attachment4.data.w));
            setPicSizes(attachment4, picWidth, picHeight);
            addImageView(imageView, attachment4.data.url, picWidth, picHeight);

            currentX += (currentWidth + spacing);
            imageView = createImageView(4, currentWidth, currentHeight, currentX, currentY);
            setRoundedCorners(imageView, 0, 0, 0, 14);
            picHeight = (int) (picWidth * ((float) attachment5.data.h / (float) attachment5.data.w));
            setPicSizes(attachment5, picWidth, picHeight);
            addImageView(imageView, attachment5.data.url, picWidth, picHeight);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Container height is W/2 plus W/3 plus 8 px: (int)(984*5/6)+8=828.
            layoutParams.height = (int) ((screenWidth - margin - sideMargin) * 5.0f / 6.0f) + 8;

            // With six to nine images a 51x30dp tip showing the total count is placed inside the
            // bottom-right corner of the grid.
            if (attachments.size() > 5) {
                int currentWidthTip = DensityUtils.dpToPx(getContext(), 51);
                int currentHeightTip = DensityUtils.dpToPx(getContext(), 30);
                View viewTip = LayoutInflater.from(getContext()).inflate(R.layout.component_view_dynamic_image_tip,
                        null, false);
                TextView imageCountTv = viewTip.findViewById(R.id.pic_count);
                imageCountTv.setText(String.valueOf(attachments.size()));
                FrameLayout.LayoutParams layoutParamsTip = new LayoutParams(currentWidthTip, currentHeightTip);
                // The tip's left edge is 57dp in from the content width and its top is 36dp up
                // from the container bottom.
                layoutParamsTip.leftMargin = screenWidth - margin - sideMargin - DensityUtils.dpToPx(getContext(), 57);
                layoutParamsTip.topMargin = layoutParams.height - DensityUtils.dpToPx(getContext(), 36);
                viewTip.setLayoutParams(layoutParamsTip);
                addView(viewTip);
            }
        }
    }

    /**
     * Stacks every attachment at content width W, each as tall as its aspect needs but at most 5W,
     * with the gap between images; used when a row is rebuilt already expanded.
     */
    private void layoutStacked() {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        int currentX = margin;
        int currentY = 0;
        for (int i = 0; i < attachments.size(); i++) {
            DynamicAttachmentEntity attachment = attachments.get(i);
            int currentWidth = screenWidth - margin - sideMargin;
            // For W=984 a 900x1600 image becomes (int)(984*1600/900)=1749 px tall, which is below
            // the 4920 px cap.
            int currentHeight = (int) (currentWidth * ((float) attachment.data.h / (float) attachment.data.w));
            currentHeight = (currentHeight > currentWidth * 5) ? currentWidth * 5 : currentHeight;
            SimpleDraweeView imageView = createImageView(i, currentWidth, currentHeight, currentX, currentY);

            imageView.setOnClickListener(new ImageClickListener(i));
            // A single image rounds all corners, the first rounds its top, the last its bottom,
            // and middle images get no setRoundedCorners call.
            if (attachments.size() == 1) {
                setRoundedCorners(imageView, 14, 14, 14, 14);
            } else if (i == 0) {
                setRoundedCorners(imageView, 14, 14, 0, 0);
            } else if (i == attachments.size() - 1) {
                setRoundedCorners(imageView, 0, 0, 14, 14);
            }
            int picWidth = 500;
            int picHeight = (int) (picWidth * ((float) attachment.data.h / (float) attachment.data.w));
            // The decode height is capped at 2500 px, which is five times the 500 px decode width.
            picHeight = picHeight > 2500 ? 2500 : picHeight;
            setPicSizes(attachment, picWidth, picHeight);
            addImageView(imageView, attachment.data.url, picWidth, picHeight);
            currentY += (currentHeight + spacing);
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The last step added a trailing gap, so it is taken back off to end the container at the
        // last image's bottom.
        layoutParams.height = currentY - spacing;
    }

    /**
     * Whatever the parameter names say, the four values reach fromCornersRadii as top-left,
     * top-right, bottom-right and bottom-left from these arguments in the order (defaultRadius,
     * topLeft, toptRight, bottomLeft), so callers pass top-left, top-right, bottom-left,
     * bottom-right. Also sets an instant fade, centre-crop scaling and the placeholder.
     */
    private void setRoundedCorners(SimpleDraweeView imageView, float defaultRadius, float topLeft, float bottomLeft,
                                   float toptRight) {
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setFadeDuration(0);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setPlaceholderImage(R.drawable.default_room);
        hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(defaultRadius, topLeft, toptRight, bottomLeft));
    }

    /**
     * Adding to this view and to imageViews in the same call keeps the two in the same order as
     * the attachments.
     */
    private void addImageView(SimpleDraweeView imageView, String url, int currentWidth, int currentHeight) {
        addView(imageView);
        imageViews.add(imageView);
        loadImage(imageView, url, currentWidth, currentHeight);
    }


    /**
     * Positions the view by its left and top margins, attaches a click listener for the index and
     * records that rectangle as both current and start, so an animation that begins straight after
     * layout starts where the view really is.
     */
    private SimpleDraweeView createImageView(int index, int currentWidth, int currentHeight, int currentX,
                                             int currentY) {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        LayoutParams layoutParams = new LayoutParams(currentWidth, currentHeight);
        layoutParams.leftMargin = currentX;
        layoutParams.topMargin = currentY;
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new ImageClickListener(index));

        // An index outside attachments only logs; the view is still returned and is placed without
        // any animation state.
        if (!CollectionUtils.isEmpty(attachments) && (index < attachments.size()) && (index >= 0)) {
            DynamicAttachmentEntity entity = attachments.get(index);
            entity.animation.currentWidth = currentWidth;
            entity.animation.currentHeight = currentHeight;
            entity.animation.currentX = currentX;
            entity.animation.currentY = currentY;
//          第一次布局，start == current
            entity.animation.startX = entity.animation.currentX;
            entity.animation.startY = entity.animation.currentY;
            entity.animation.startWidth = entity.animation.currentWidth;
            entity.animation.startHeight = entity.animation.currentHeight;
        } else {
            IKLog.error("DynamicImageLayout", "setViewParam index Error index = " + index + "but mDataList size = " + attachments.size());
        }
        return imageView;
    }

    /**
     * An empty URL leaves the view showing only its placeholder; the width and height are decode
     * sizes, not view sizes.
     */
    private void loadImage(SimpleDraweeView imageView, String url, int width, int height) {
        if (TextUtils.isEmpty(url) || (imageView == null)) {
            return;
        }

        ImageLoader2.loadImage(url, imageView, R.drawable.default_room, width, height);
    }

    /**
     * Toggles the whole layout between grid and stack no matter which image is tapped; the
     * position only picks the scroll target and the tracking index.
     */
    private class ImageClickListener implements OnClickListener {

        private int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Repeated rapid taps that ClickUtils rejects are ignored before any state changes.
            if (!ClickUtils.isValidClick(v)) {
                return;
            }
            int size = attachments.size();
            if (CollectionUtils.isEmpty(attachments) || position < 0 || position >= size) {
                IKLog.error("DynamicImageLayout", "OnImageClickListener_onClick index error");
                return;
            }

            // The new state is written back to the message so setData can restore it when the row
            // is bound again.
            if (expanded) {
                collapse(position);
                expanded = false;
                message.imgExpanded = expanded;
            } else {
                expand(position);
                expanded = true;
                message.imgExpanded = expanded;

                //埋点
                String from = sourceName;
                // Picture-view tracking fires only on expand, with sourceName as the source and
                // from as the fallback.
                if (TextUtils.isEmpty(sourceName)) {
                    from = DynamicImageLayout.this.from;
                }
                DynamicTrackReporter.reportPicView(message, from, position, size, sourceIndex);
            }
        }
    }

    /**
     * Hides the count tip, takes the current rectangles of the first five images as start and
     * their stacked positions as end, then animates.
     */
    private void expand(int index) {

        if (attachments.size() > 5) {
            View tipLayout = findViewById(R.id.pic_count_layout);
            if (tipLayout != null) {
                tipLayout.setVisibility(View.GONE);
            }
        }
        //以当前位置为起始位置，准备目标位置
        saveStartStates();
        animateLayout(true, index);
    }

    /**
     * Interpolates the first five images from start to end over 400 ms, resizing the container and
     * scrolling recyclerView by a precomputed offset along the way. The caller has to fill in
     * start and end rectangles first, through saveStartStates or relayoutForCollapse.
     */
    private void animateLayout(final boolean isExpand, final int index) {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }
        // Cancelling happens before the old listeners are removed below, so a cancelled run still
        // gets its end callback.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(400);
        } else if (animator.isRunning()) {
            animator.cancel();
        }

        // The starting container height comes from the laid-out size rather than from the layout
        // params.
        int startHeight = getHeight();
        int targetHeight;
        ViewGroup.LayoutParams layoutParams;
        // The last animated attachment (the fifth at most) sits lowest in the stack, so its end
        // bottom gives the expanded height of the animated part.
        int sub = Math.min(attachments.size() - 1, 4);
        final DynamicAttachmentEntity entity = attachments.get(sub);
        final int offset = calcViewOffset(index, isExpand);
        if (isExpand) {
            targetHeight = entity.animation.endY + entity.animation.endHeight;
        } else {
            targetHeight = getEndHeightForCollapse();
        }
        final int heightDelta = targetHeight - startHeight;

        // Expanding grows the container at once so the growing images are not clipped; collapsing
        // instead shrinks it frame by frame in the update listener.
        if (isExpand) {
            layoutParams = getLayoutParams();
            layoutParams.height = targetHeight;
            setLayoutParams(layoutParams);
        }
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Holds the whole pixels already scrolled in this run; each animateLayout call creates
            // a new listener, so it starts again at zero.
            float pendingScrollY = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float percent = (float) animation.getAnimatedValue();
                // The first frame at 0 would move nothing, so it is skipped.
                if (percent == 0) {
                    return;
                }

                // Only the first five images are animated; the rest either do not exist yet on
                // expand or were removed before a collapse starts.
                int size = Math.min(attachments.size(), 5);
                for (int i = 0; i < size; i++) {
                    DynamicAttachmentEntity attachment = attachments.get(i);
                    int deltaX = (int) ((attachment.animation.endX - attachment.animation.startX) * percent);
                    int deltaY = (int) ((attachment.animation.endY - attachment.animation.startY) * percent);
                    attachment.animation.currentX = attachment.animation.startX + deltaX;
                    attachment.animation.currentY = attachment.animation.startY + deltaY;

                    int deltaWidth = (int) ((attachment.animation.endWidth - attachment.animation.startWidth) * percent);
                    attachment.animation.currentWidth = attachment.animation.startWidth + deltaWidth;
                    int deltaHeight = (int) ((attachment.animation.endHeight - attachment.animation.startHeight) *
                            percent);
                    attachment.animation.currentHeight = attachment.animation.startHeight + deltaHeight;
                    SimpleDraweeView imageView = imageViews.get(i);

                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = attachment.animation.currentWidth;
                    layoutParams.height = attachment.animation.currentHeight;
                    layoutParams.topMargin = attachment.animation.currentY;
                    layoutParams.leftMargin = attachment.animation.currentX;
                    imageView.setLayoutParams(layoutParams);
                }

                ViewGroup.LayoutParams layoutParams;
                // Collapse shrinks the container linearly from its starting height toward
                // getEndHeightForCollapse.
                if (!isExpand) {
                    layoutParams = getLayoutParams();
                    int delta = (int) (heightDelta * percent);
                    layoutParams.height = startHeight + delta;
                    setLayoutParams(layoutParams);
                }

                //叠加的两个动画要累加上次的scrollby未完成的
                if (null != recyclerView) {
                    // Scrolls only the whole-pixel part of the progress not yet applied and keeps
                    // the fraction for later frames. For offset 100: at 0.333 it scrolls 33, at
                    // 0.667 another 33, at 1.0 the last 34, for exactly 100 in total.
                    float tmpDelta = offset * percent - pendingScrollY;
                    int deltaY = (int) tmpDelta;
                    pendingScrollY = offset * percent - (tmpDelta - deltaY);
                    recyclerView.scrollBy(0, deltaY);
                }
            }
        });
        animator.removeAllListeners();
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // This also runs when the animator is cancelled, which collapse relies on to find and
            // remove the images created here.
            @Override
            public void onAnimationEnd(Animator animation) {
                // After an expand, images six onward are created below the fifth at full screen
                // width, each capped at five times that width and appended in order so imageViews
                // stays aligned.
                if (isExpand && attachments.size() > 5) {
                    for (int i = 5; i <= attachments.size() - 1; i++) {
                        DynamicAttachmentEntity attachment = attachments.get(i);
                        int currentWidth = screenWidth;
                        int currentHeight = (int) (currentWidth * ((float) attachment.data.h / (float) attachment.data.w));
                        currentHeight = (currentHeight > currentWidth * 5) ? currentWidth * 5 : currentHeight;
                        DynamicAttachmentEntity preAttachment = attachments.get(i - 1);

                        // Each new image starts one gap below the bottom of the previous image's
                        // current rectangle.
                        int currentY = preAttachment.animation.currentY + preAttachment.animation.currentHeight + spacing;
                        attachment.animation.currentY = currentY;
                        attachment.animation.currentX = margin;
                        attachment.animation.currentHeight = currentHeight;
                        attachment.animation.currentWidth = currentWidth;

                        // createImageView records x as 0 for these images, replacing the margin
                        // written just above.
                        SimpleDraweeView imageView = createImageView(i, currentWidth, currentHeight, 0,
                                currentY);
                        setRoundedCorners(imageView, 0, 0, 0, 0);
                        int picWidth = 260;
                        int picHeight = (int) (picWidth * ((float) attachment.data.h / (float) attachment.data.w));
                        setPicSizes(attachment, picWidth, picHeight);
                        addImageView(imageView, attachment.data.url, picWidth, picHeight);
                        imageView.setOnClickListener(new ImageClickListener(i));
                        int endHeight = currentHeight + spacing;
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        // Each iteration moves the container bottom to one gap past the newest
                        // image, so the last iteration sets the final height.
                        layoutParams.height = attachment.animation.currentY + endHeight;
                    }
                }

                // Once the stack is in place, every image not yet upgraded loads a low then a high
                // resolution version, both capped at five times their width; a 900x1600 image with
                // a 280 px low width gets 280x497, then 500x888.
                if (isExpand) {
                    //展开动画结束，加载高清图。
                    for (int i = 0; i < attachments.size(); i++) {
                        DynamicAttachmentEntity attachment = attachments.get(i);
                        // The flag is set before the request, so a second expand skips images
                        // already upgraded; setPicSizes clears it again when a view is rebuilt.
                        if (!attachment.animation.isHighPic) {
                            //高清图网络请求之前，改标记位，防止潜在的重复下载
                            attachment.animation.isHighPic = true;
                            SimpleDraweeView imageView = imageViews.get(i);
                            int lowPicWidth = attachment.animation.lowPicWidth;
                            int lowPicHeight = (int) (lowPicWidth * ((float) attachment.data.h / (float) attachment.data.w));
                            lowPicHeight = lowPicHeight > lowPicWidth * 5 ? lowPicWidth * 5 : lowPicHeight;
                            int highPicWidth = attachment.animation.highPicWidth;
                            int highPicHeight = (int) (highPicWidth * ((float) attachment.data.h / (float) attachment.data
                                    .w));
                            highPicHeight = highPicHeight > highPicWidth * 5 ? highPicWidth * 5 : highPicHeight;
                            ImageLoader2.loadLowThenHighImage(attachment.data.url, imageView, 0, lowPicWidth, lowPicHeight,
                                    highPicWidth, highPicHeight);
                        }
                    }
                } else {
                    //收起动画结束，显示图片数量提示
                    if (attachments.size() > 5) {
                        // After a collapse finishes, the count tip is shown again for six or more
                        // images.
                        View tipLayout = findViewById(R.id.pic_count_layout);
                        if (tipLayout != null) {
                            tipLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * 获取索引和mHeadLayout的距离(折叠)，被点击图像的距离（展开）
     */
    private int calcViewOffset(int index, boolean isExpand) {
        // Returns 0 without a recyclerView or with a bad index. On expand it is this view's top
        // minus the list top plus the tapped image's end y, so scrolling that far brings the
        // tapped image's final top to the list top: with this view 400 px below the list top and
        // endY 1086, it scrolls 1486 px. On collapse it is headView's top minus the list top,
        // which brings headView to the top; headView must be set whenever recyclerView is.
        if (recyclerView == null || CollectionUtils.isEmpty(attachments) || index < 0 || index >= attachments.size()) {
            return 0;
        }

        DynamicAttachmentEntity entity = attachments.get(index);
        int[] recyclerViewLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerViewLocation);

        int[] headLayoutLocation = new int[2];
        int startY = 0;
        if (isExpand) {
            startY = entity.animation.endY;
            getLocationOnScreen(headLayoutLocation);
        } else {
            headView.getLocationOnScreen(headLayoutLocation);
        }
        return headLayoutLocation[1] - recyclerViewLocation[1] + startY;
    }

    /**
     * Matches the grid heights built in layoutItems for each type, without their extra 8 px; type
     * 4 keeps the default W, the height of two W/2 rows.
     */
    private int getEndHeightForCollapse() {
        int endHeigth = screenWidth - margin - sideMargin;
        if (layoutType == 1) {
            endHeigth = calcOneHeight(attachments.get(0));
        } else if (layoutType == 2) {
            endHeigth = endHeigth / 2;
        } else if (layoutType == 3) {
            endHeigth = (int) ((screenWidth - margin - sideMargin) / 3.0f * 2.0f);
        } else if (layoutType == 5) {
            endHeigth = (int) (endHeigth * 5.0f / 6.0f);
        }
        return endHeigth;
    }

    /**
     * Start rectangles are the current ones; the end is a stack of the first five at x 0 and full
     * screen width, each at most five widths tall. On a 1080 px screen a 1000x1000 image ends at y
     * 0 with height 1080, and a following 900x1600 image at y 1086 with height 1920.
     */
    private void saveStartStates() {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }

        int currentX = 0;
        int currentY = 0;
        int size = Math.min(attachments.size(), 5);
        for (int i = 0; i < size; i++) {
            DynamicAttachmentEntity attachment = attachments.get(i);
            int currentWidth = screenWidth;
            int currentHeight = (int) (currentWidth * ((float) attachment.data.h / (float) attachment.data.w));
            currentHeight = (currentHeight > currentWidth * 5) ? currentWidth * 5 : currentHeight;

            attachment.animation.startX = attachment.animation.currentX;
            attachment.animation.startY = attachment.animation.currentY;
            attachment.animation.startWidth = attachment.animation.currentWidth;
            attachment.animation.startHeight = attachment.animation.currentHeight;

            attachment.animation.endWidth = currentWidth;
            attachment.animation.endHeight = currentHeight;
            attachment.animation.endX = currentX;
            attachment.animation.endY = currentY;
            currentY += (currentHeight + spacing);
        }
    }


    /**
     * Order matters here: collapse targets are read from the rectangles before the extra images
     * are removed, and the removal happens before the animation so only the first five images
     * move.
     */
    private void collapse(int index) {

        // A tap during the expand animation cancels it here; its end listener then creates the
        // images past the fifth, so the loop below finds and removes them.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        relayoutForCollapse();

        if (!CollectionUtils.isEmpty(attachments) && attachments.size() > 5) {
            // Images are removed from the last one down to index 5, so imageViews.get(end) still
            // points at the view for that attachment.
            for (int end = attachments.size() - 1; end >= 5; end--) {
                SimpleDraweeView imageView = imageViews.get(end);
                DynamicAttachmentEntity attachment = attachments.get(end);
                imageViews.remove(imageView);
                removeView(imageView);
                // The container shrinks to each removed image's top, ending at the sixth image's
                // top, one gap below the fifth image.
                setLayoutheight(attachment.animation.currentY);

            }
            if (recyclerView != null) {
                // When the tapped image was one of the removed ones, the list first scrolls so the
                // fifth image's top lines up with the list top, and index 4 is used from then on.
                if (index >= 5) {
                    index = 4;
                    SimpleDraweeView imageView = imageViews.get(index);
                    int[] location = new int[2];
                    recyclerView.getLocationOnScreen(location);
                    int location_2[] = new int[2];
                    imageView.getLocationOnScreen(location_2);
                    int offset = location_2[1] - location[1];
                    recyclerView.scrollBy(0, offset);
                }
            }
        }
        animateLayout(false, index);
    }


    /**
     * Fills in collapse targets from each image's current rectangle, using the same grid positions
     * that layoutItems uses for the same type.
     */
    private void relayoutForCollapse() {

        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }
        switch (layoutType) {
            case 1: {
                collapseLayoutOne();
                break;
            }
            case 2: {
                collapseLayoutTwo();
                break;
            }
            case 3: {
                collapseLayoutThree();
                break;
            }
            case 4: {
                collapseLayoutFour();
                break;
            }
            case 5: {
                collapseLayoutFive();
                break;
            }
        }
    }

    /**
     * Restores the aspect-based size of the single image, the only collapse target that is not
     * square.
     */
    private void collapseLayoutOne() {
        DynamicAttachmentEntity attachment = attachments.get(0);
        int targetWidth = calcOneWidth(attachment);
        int targetHeight = calcOneHeight(attachment);

        int targetX = margin;
        int targetY = 0;
        setAnimationTargetRect(attachment, targetWidth, targetHeight, targetX, targetY);
    }

    /**
     * Two side-by-side squares of (W-spacing)/2, the same as the built grid.
     */
    private void collapseLayoutTwo() {
        DynamicAttachmentEntity attachment = attachments.get(0);
        int targetWidth = (screenWidth - margin - sideMargin - spacing) / 2;
        int targetX = margin;
        int targetY = 0;
        setAnimationTarget(attachment, targetWidth, targetX, targetY);

        targetX = margin + targetWidth + spacing;
        attachment = attachments.get(1);
        setAnimationTarget(attachment, targetWidth, targetX, targetY);
    }

    /**
     * A large square on the left and two small squares stacked on the right; the large target is
     * square, one gap shorter than the tile built in layoutTypeThree.
     */
    private void collapseLayoutThree() {
        DynamicAttachmentEntity attachment1 = attachments.get(0);
        int targetWidth = (int) ((screenWidth - margin - sideMargin) / 3.0f * 2.0f);
        int targetX = margin;
        int targetY = 0;
        setAnimationTarget(attachment1, targetWidth, targetX, targetY);

        targetX = margin + targetWidth + this.spacing;
        targetWidth = (int) ((screenWidth - margin - sideMargin) / 3.0f);

        DynamicAttachmentEntity attachment2 = attachments.get(1);
        setAnimationTarget(attachment2, targetWidth, targetX, targetY);

        targetY = targetWidth + spacing;

        DynamicAttachmentEntity attachment3 = attachments.get(2);
        setAnimationTarget(attachment3, targetWidth, targetX, targetY);
    }

    /**
     * Four W/2 squares in two rows one gap apart.
     */
    private void collapseLayoutFour() {
        int targetWidth = (int) ((screenWidth - margin - sideMargin) / 2.0f);
        int targetX = margin;
        int targetY = 0;
        setAnimationTarget(attachments.get(0), targetWidth, targetX, targetY);

        targetX = margin + targetWidth + spacing;
        setAnimationTarget(attachments.get(1), targetWidth, targetX, targetY);

        targetY = targetWidth + spacing;
        targetX = margin;
        setAnimationTarget(attachments.get(2), targetWidth, targetX, targetY);

        targetX = margin + targetWidth + spacing;
        setAnimationTarget(attachments.get(3), targetWidth, targetX, targetY);
    }

    /**
     * Two W/2 squares on top and three W/3 squares below; the fifth target's x is two small tiles
     * and two gaps past the left inset.
     */
    private void collapseLayoutFive() {
        int targetWidth = (int) ((screenWidth - margin - sideMargin) / 2.0f);
        int targetX = margin;
        int targetY = 0;
        setAnimationTarget(attachments.get(0), targetWidth, targetX, targetY);

        targetX = margin + targetWidth + spacing;
        setAnimationTarget(attachments.get(1), targetWidth, targetX, targetY);

        targetY = targetWidth + spacing;
        targetWidth = (int) ((screenWidth - margin - sideMargin) / 3.0f);
        targetX = margin;
        setAnimationTarget(attachments.get(2), targetWidth, targetX, targetY);

        targetX = margin + targetWidth + spacing;
        setAnimationTarget(attachments.get(3), targetWidth, targetX, targetY);

        targetX = margin + targetWidth * 2 + spacing * 2;
        setAnimationTarget(attachments.get(4), targetWidth, targetX, targetY);
    }

    /**
     * Makes the target square (height equals width) and takes the current rectangle as the start,
     * so the animation leaves from wherever the image is now.
     */
    private void setAnimationTarget(DynamicAttachmentEntity attachment, int targetWidth, int targetX, int targetY) {
        if (attachment == null) {
            return;
        }

        attachment.animation.startX = attachment.animation.currentX;
        attachment.animation.startY = attachment.animation.currentY;
        attachment.animation.startWidth = attachment.animation.currentWidth;
        attachment.animation.startHeight = attachment.animation.currentHeight;

        attachment.animation.endWidth = targetWidth;
        attachment.animation.endHeight = targetWidth;
        attachment.animation.endX = targetX;
        attachment.animation.endY = targetY;
    }

    /**
     * Same as setAnimationTarget but with a separate height, for the single-image case.
     */
    private void setAnimationTargetRect(DynamicAttachmentEntity attachment, int targetWidth, int targetHeight, int
            targetX, int targetY) {
        if (attachment == null) {
            return;
        }

        attachment.animation.startX = attachment.animation.currentX;
        attachment.animation.startY = attachment.animation.currentY;
        attachment.animation.startWidth = attachment.animation.currentWidth;
        attachment.animation.startHeight = attachment.animation.currentHeight;

        attachment.animation.endWidth = targetWidth;
        attachment.animation.endHeight = targetHeight;
        attachment.animation.endX = targetX;
        attachment.animation.endY = targetY;
    }

    /**
     * Unlike the layout routines, this calls setLayoutParams, which applies the new height
     * straight away.
     */
    private void setLayoutheight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
