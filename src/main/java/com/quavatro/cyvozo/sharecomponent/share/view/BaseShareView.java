/*
 * Abstract share panel built from R.layout.dialog_room_share. It shows a grid of ShareItem tiles
 * backed by RoomShareAdapter, a title, a subtitle, a come-from line and an optional entry icon
 * driven by TemplateManager's title block. showContent slides the whole view in. When that
 * animation ends, its listener reveals the grid, staggers the tiles in and may start an endless
 * flip between the subtitle and the come-from line. hideItems runs the reverse: tiles leave
 * last-first, then the view slides out and closeListener.onHidden is called. The title block,
 * subtitle text and share count are read when the show animation ends, so they must be set before
 * then.
 */
package com.quavatro.cyvozo.sharecomponent.share.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.entity.ShareTitleBlockModel;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareView extends CustomBaseViewRelative {
    protected GridView shareGrid;
    protected RoomShareAdapter adapter;
    protected TextView title;
    protected TextView subtitle;
    protected TextView comeFrom;
    protected SimpleDraweeView entryIcon;
    protected LiveModel currLiveModel;
    protected String enter;
    /**
     * Number formatted into the come-from line. The flip loop starts only when it is above zero.
     */
    protected int comeFromShareCount;
    /**
     * Set by setShareSubtitle. Any non-null value, even one without img or url, keeps the flip
     * loop from starting.
     */
    protected ShareTitleBlockModel shareTitleBlock;
    /**
     * Last subtitle text that was set, used to restore the subtitle each time it flips back in.
     */
    protected String subtitleText;
    public BaseShareView.DialogCloseListener closeListener;
    protected boolean itemsReady = false;
    /**
     * Current pair of flip animators. Each flip step replaces both, and the out animator's delayed
     * start reads flipInAnimator only when it fires.
     */
    private ObjectAnimator flipOutAnimator;
    private ObjectAnimator flipInAnimator;

    public BaseShareView(Context context) {
        super(context);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses may return another layout, provided it holds every id that initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.dialog_room_share;
    }

    @Override
    protected void initViews() {
        this.shareGrid = (GridView) this.findViewById(R.id.share_grid_view);
        this.title = (TextView) this.findViewById(R.id.tv_share_room_title);
        this.subtitle = (TextView) this.findViewById(R.id.tv_share_room_subtitle);
        this.comeFrom = (TextView) this.findViewById(R.id.tv_share_room_come_from);
        this.entryIcon = (SimpleDraweeView) this.findViewById(R.id.im_share_activity_entry);
        // Opens the title block url in the web_view_activity route. Clicks do nothing until
        // setShareSubtitle has loaded a title block.
        this.entryIcon.setOnClickListener((view) -> {
            if (this.shareTitleBlock != null) {
                RequestParams params = new RequestParams(this.shareTitleBlock.url);
                WebKitParam param = new WebKitParam("", params);
                ServiceLocator.getInstance().buildRoute(this.getContext(), "web_view_activity").withParam("WebKitParam", param).navigate();
            }
        });
        this.adapter = new RoomShareAdapter(this.getContext());
        this.shareGrid.setAdapter(this.adapter);
        this.itemsReady = false;
    }

    /**
     * Starts the show sequence. ShowAnimationListener runs the remaining steps when this animation
     * ends.
     */
    protected void showContent() {
        Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_bottom_in);
        anim.setAnimationListener(new BaseShareView.ShowAnimationListener());
        this.startAnimation(anim);
    }

    /**
     * RoomShareAdapter.setData ignores a null or empty list, so passing one keeps the previous
     * tiles while still refreshing the grid.
     */
    protected void setShareItemList(List<ShareItem> items) {
        this.adapter.setData(items);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Shows the entry icon when the title block has both img and url. Otherwise it shows the
     * content of the first tip of type "title_block" as the subtitle. With no such tip, or with
     * empty content, the subtitle is left as it was.
     */
    public void setShareSubtitle() {
        // Fetched on each call, so the result reflects whether TemplateManager's special layer is
        // enabled at that moment.
        this.shareTitleBlock = TemplateManager.getInstance().getShareTitleBlock();
        if (this.shareTitleBlock != null && !TextUtils.isEmpty(this.shareTitleBlock.img) && !TextUtils.isEmpty(this.shareTitleBlock.url)) {
            ImageLoader2.loadImage(this.shareTitleBlock.img, this.entryIcon);
            this.entryIcon.setVisibility(View.VISIBLE);
        } else {
            String titleBlockText = "";
            ArrayList<TipsModel> tips = TemplateManager.getInstance().getTips();

            for (TipsModel tipsModel : tips) {
                if (tipsModel.getType().equals("title_block")) {
                    titleBlockText = tipsModel.getContent();
                    break;
                }
            }

            if (!TextUtils.isEmpty(titleBlockText)) {
                this.subtitle.setText(titleBlockText);
                this.subtitle.setVisibility(View.VISIBLE);
                this.subtitleText = titleBlockText;
            }

        }
    }

    /**
     * Empty content is ignored. Otherwise the text is also kept in subtitleText for the flip loop.
     */
    public void setSubTitle(String content) {
        if (!TextUtils.isEmpty(content)) {
            this.subtitle.setText(content);
            this.subtitle.setVisibility(View.VISIBLE);
            this.subtitleText = content;
        }
    }

    public void setCurrLiveModel(LiveModel currLiveModel) {
        this.currLiveModel = currLiveModel;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public void setComeFromShareCount(int count) {
        this.comeFromShareCount = count;
    }

    public void setOnDialogCloseListener(BaseShareView.DialogCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * closeListener.onHidden fires once the final slide-out of the whole view ends.
     */
    public void hideItems() {
        this.animateItemsOut();
    }

    /**
     * Starts each visible grid child with a growing offset, in grid order: 10, 60, 110 ms and so
     * on, 50 ms apart.
     */
    protected void animateItemsIn() {
        if (this.shareGrid != null) {
            long delay = 10L;

            for (int i = 0; i < this.shareGrid.getChildCount(); ++i) {
                Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_bottom_in);
                anim.setStartOffset(delay);
                this.shareGrid.getChildAt(i).startAnimation(anim);
                delay += 50L;
            }

        }
    }

    /**
     * Animates the children in reverse order, and setFillAfter keeps each one in its end state.
     * With four children the offsets are 10 ms for child 3, then 60, 110 and 160 ms for child 0.
     * slideOut is posted 250 ms after the loop reaches child 0, regardless of how long the
     * children's animations run.
     */
    protected void animateItemsOut() {
        if (this.shareGrid != null) {
            long delay = 10L;

            // An empty grid has nothing to wait for, so the whole view slides out at once.
            if (this.shareGrid.getChildCount() == 0) {
                this.slideOut();
                return;
            }

            for (int i = this.shareGrid.getChildCount() - 1; i >= 0; --i) {
                Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_bottom_out);
                if (anim != null) {
                    anim.setStartOffset(delay);
                    anim.setFillAfter(true);
                    if (i == 0) {
                        this.postDelayed(this::slideOut, 250L);
                    }

                    this.shareGrid.getChildAt(i).startAnimation(anim);
                    delay += 50L;
                } else {
                    return;
                }
            }

        }
    }

    /**
     * Fill-after holds the view in its end state. HideAnimationListener then hides the grid and
     * notifies closeListener.
     */
    private void slideOut() {
        Animation pushOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_bottom_out);
        pushOut.setFillAfter(true);
        pushOut.setAnimationListener(new BaseShareView.HideAnimationListener());
        this.startAnimation(pushOut);
    }

    // flips the "come from" line out and the subtitle in, then schedules the reverse flip
    private void startFlipToSubtitle() {
        this.flipOutAnimator = ObjectAnimator.ofPropertyValuesHolder(this.comeFrom, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ROTATION_X, new float[]{0.0F, 90.0F})});
        this.flipOutAnimator.setDuration(500L);
        this.flipOutAnimator.setInterpolator(new LinearInterpolator());
        this.flipOutAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // The pivot is in pixels. The text is refreshed with the current count as the line
                // rotates from flat to 90 degrees, edge-on.
                BaseShareView.this.comeFrom.setPivotY(70.0F);
                BaseShareView.this.comeFrom.setText(AppContext.getString(R.string.come_from_share_for_share_dialog, new Object[]{BaseShareView.this.comeFromShareCount}));
                // The in animator starts 400 ms after this one, so the two 500 ms rotations
                // overlap by 100 ms.
                BaseShareView.this.comeFrom.postDelayed(this::runNext, 400L);
            }

            private void runNext() {
                BaseShareView.this.flipInAnimator.start();
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Assigned before start() below, so the delayed runNext always finds this animator.
        this.flipInAnimator = ObjectAnimator.ofPropertyValuesHolder(this.subtitle, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ROTATION_X, new float[]{-90.0F, 0.0F})});
        this.flipInAnimator.setDuration(500L);
        this.flipInAnimator.setInterpolator(new LinearInterpolator());
        this.flipInAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                BaseShareView.this.subtitle.setVisibility(View.VISIBLE);
                BaseShareView.this.subtitle.setPivotY(100.0F);
            }

            private void runNext() {
                BaseShareView.this.startFlipToComeFrom();
            }

            public void onAnimationEnd(Animator animation) {
                // The subtitle rests 800 ms once fully in, so each half-cycle lasts 400 + 500 +
                // 800 = 1700 ms. The loop has no end condition of its own.
                BaseShareView.this.subtitle.postDelayed(this::runNext, 800L);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.flipOutAnimator.start();
    }

    // flips the subtitle out and the "come from" line in, then schedules the reverse flip
    private void startFlipToComeFrom() {
        this.flipOutAnimator = ObjectAnimator.ofPropertyValuesHolder(this.subtitle, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ROTATION_X, new float[]{0.0F, 90.0F})});
        this.flipOutAnimator.setDuration(500L);
        this.flipOutAnimator.setInterpolator(new LinearInterpolator());
        this.flipOutAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // Only this direction sets comeFrom to GONE. The other direction leaves the
                // subtitle VISIBLE and only turns it edge-on.
                BaseShareView.this.comeFrom.setVisibility(View.GONE);
                BaseShareView.this.subtitle.setPivotY(70.0F);
                BaseShareView.this.subtitle.setText(BaseShareView.this.subtitleText);
                BaseShareView.this.comeFrom.postDelayed(this::runNext, 400L);
            }

            private void runNext() {
                BaseShareView.this.flipInAnimator.start();
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Rotating from -90 to 0 degrees brings the come-from line from edge-on to flat, mirroring
        // the subtitle's turn from 0 to 90.
        this.flipInAnimator = ObjectAnimator.ofPropertyValuesHolder(this.comeFrom, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ROTATION_X, new float[]{-90.0F, 0.0F})});
        this.flipInAnimator.setDuration(500L);
        this.flipInAnimator.setInterpolator(new LinearInterpolator());
        this.flipInAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                BaseShareView.this.comeFrom.setVisibility(View.VISIBLE);
                BaseShareView.this.comeFrom.setPivotY(100.0F);
                BaseShareView.this.comeFrom.setText(AppContext.getString(R.string.come_from_share_for_share_dialog, new Object[]{BaseShareView.this.comeFromShareCount}));
            }

            private void runNext() {
                BaseShareView.this.startFlipToSubtitle();
            }

            public void onAnimationEnd(Animator animation) {
                // The come-from line rests 800 ms before startFlipToSubtitle begins the next
                // half-cycle.
                BaseShareView.this.subtitle.postDelayed(this::runNext, 800L);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.flipOutAnimator.start();
    }

    /**
     * With the listener dropped, a hide animation that ends after detachment no longer calls
     * onHidden.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.closeListener = null;
    }

    /**
     * Ends the hide sequence. It makes the grid INVISIBLE, so the grid keeps its space, then
     * notifies closeListener if one is set.
     */
    public class HideAnimationListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            BaseShareView.this.shareGrid.setVisibility(View.INVISIBLE);
            if (BaseShareView.this.closeListener != null) {
                BaseShareView.this.closeListener.onHidden();
            }

        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Ends the show sequence. The flip loop starts, with the subtitle flipping out first, only
     * when no title block was loaded, the subtitle shows text and comeFromShareCount is positive.
     */
    public class ShowAnimationListener implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            BaseShareView.this.shareGrid.setVisibility(View.VISIBLE);
            BaseShareView.this.animateItemsIn();
            if (BaseShareView.this.shareTitleBlock == null) {
                if (!TextUtils.isEmpty(BaseShareView.this.subtitle.getText().toString()) && BaseShareView.this.comeFromShareCount > 0) {
                    BaseShareView.this.startFlipToComeFrom();
                }

            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * HideAnimationListener calls onHidden after the slide-out ends.
     */
    public interface DialogCloseListener {
        void onHidden();

        void onShown();
    }
}
