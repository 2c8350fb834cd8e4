package com.quavatro.cyvozo.business.hall.preview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import xin.banana.stream.Pipeline;

/**
 * Shows up to ten barrage messages as one horizontal strip that slides across the screen from
 * right to left. show hides the view and requests barrages for a live; a successful response fills
 * the pooled items, measures the strip and starts a linear animator that moves the container's
 * translationX from the parent's width to minus the strip width. Touches are ignored, so the
 * animator alone moves the content. pauseAnimation, resumeAnimation, stopAnimation and unsubscribe
 * are the hooks for the host's lifecycle.
 */
public class BarrageView extends HorizontalScrollView {
    private final LinearLayout container;
    /**
     * Fixed pool of ten items built once in the constructor and reused on every load.
     */
    private List<BarrageItem> items = new ArrayList<>();
    private List<BarrageResultBean.BarrageBean> barrages = new ArrayList<>();
    /**
     * Cleared before each request so a response for an earlier live cannot rebind the items.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private ValueAnimator animator = new ValueAnimator();

    public BarrageView(Context context) {
        super(context);
        // Stays invisible until scrolling has started, so the unpositioned strip is never drawn.
        setVisibility(INVISIBLE);
        setHorizontalScrollBarEnabled(false);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        // Ten items means any barrages past the tenth are never shown.
        for (int i = 0; i < 10; i++) {
            BarrageItem item = new BarrageItem(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) AndroidUnit.DP.toPx(5);
            container.addView(item, params);
            items.add(item);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming no touch events keeps the user's drags from scrolling the strip.
        return false;
    }

    public void show(String liveId
            , int margin
            , int rightMargin) {
        setVisibility(INVISIBLE);
        loadBarrages(liveId, margin, rightMargin);
    }

    private void setMargins(int margin, int rightMargin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins apply only when the parent gave margin-capable params; otherwise they are
        // ignored.
        if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            mlp.leftMargin = margin;
            mlp.rightMargin = rightMargin;
            setLayoutParams(params);
        }
    }

    //1. 调接口拉取数据
    private void loadBarrages(String liveId
            , int margin
            , int rightMargin) {
        //记录调接口之前的订阅过的，并且退订
        subscriptions.clear();
        subscriptions
                .add(BarrageAPI.requestBarrage(liveId)
                        .subscribe((HttpResponse2<BarrageResultBean> r) -> onBarrageLoaded(margin, rightMargin, r)));
    }

    /**
     * Any failed check returns early, leaving the view invisible from show and the old content in
     * place.
     */
    private void onBarrageLoaded(int margin, int rightMargin, HttpResponse2<BarrageResultBean> resp) {
        if (resp == null) {
            return;
        }
        if (resp.getResultEntity() == null) {
            return;
        }
        if (!resp.isSuccess()) {
            return;
        }
        BarrageResultBean model = resp.getResultEntity();
        if (model == null) {
            return;
        }
        if (CollectionUtils.isEmpty(model.data)) {
            return;
        }

        barrages = model.data;
        bindItems();
        startScroll(margin, rightMargin);
    }

    private void startScroll(int margin, int rightMargin) {
        setMargins(margin, rightMargin);
        //先强制计算容器的尺寸
        container.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // The strip starts just beyond the parent's right edge, or at 0 with no parent.
        int width = (getParent() != null) ? ((ViewGroup) getParent()).getWidth() : 0;
        int targetWidth = container.getMeasuredWidth();
        // With a 1080px parent and a 2160px strip, the content moves from 1080 to -2160, so it
        // enters fully from the right and leaves fully on the left.
        animator.setFloatValues(width, -targetWidth);
        // eight seconds for every full screen width of content
        float duration = (targetWidth / (float) DensityUtils.getScreenWidth(getContext())) * 8;
        animator.setInterpolator(new LinearInterpolator());
        // On a 1080px screen, a 2160px strip gives 2160/1080 × 8 = 16 seconds, set as 16000 ms.
        animator.setDuration((long) (duration * 1000));
        animator.addUpdateListener(r -> onAnimationUpdate(r));
        animator.start();
        // Posting shows the view on a later pass of the message queue, after the new margins have
        // been laid out.
        post(this::makeVisible);
    }

    private void onAnimationUpdate(ValueAnimator r) {
        container.setTranslationX((Float) r.getAnimatedValue());
    }

    private void makeVisible() {
        setVisibility(VISIBLE);
    }

    //2. 隐藏所有, 填入内容
    private static void hideItem(BarrageItem r) {
        r.setVisibility(GONE);
    }

    private void bindItems() {
        // Hiding the whole pool first means items left over from a longer earlier list do not stay
        // on screen.
        Pipeline.adapt(items)
                .forEach((xin.banana.function.Consumer<BarrageItem>) r -> hideItem(r));
        // 设置新的数据
        final int processCount = Math.min(items.size(), barrages.size());
        for (int i = 0; i < processCount; i++) {
            BarrageItem item = items.get(i);
            BarrageResultBean.BarrageBean barrageBean = barrages.get(i);
            item.setVisibility(VISIBLE);
            item.setText(barrageBean.c);
            if (barrageBean.from != null) {
                item.setPortrait(barrageBean.from.ptr);
            } else {
                // A barrage with no sender still gets setPortrait with a null URL.
                item.setPortrait(null);
            }
        }
    }

    public void pauseAnimation() {
        // Pause and resume exist on the animator only from API 19, so on older devices these calls
        // do nothing and the animation keeps running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.resume();
        }
    }

    public void stopAnimation() {
        setVisibility(INVISIBLE);
        // Cancel leaves the container at its last translation, which is why the view is hidden
        // first.
        animator.cancel();
    }

    public void unsubscribe() {
        // Drops only a pending request; a running animation is not stopped.
        if (subscriptions != null) subscriptions.clear();
    }
}
