/*
 * Expands or collapses a RecyclerView row when a child view is shown or hidden, then fades that
 * child's alpha. The row height is animated from its current measured height to the height it
 * measures after the visibility change. The holder is kept from being recycled while each animator
 * runs. When the height animation ends, the row's layout size is restored to match-parent width
 * and wrap-content height.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewAnimHelper {
    public static void hide(RecyclerView.ViewHolder holder, final View view, boolean animate) {
        if (animate) {
            // Visibility must change before createHeightAnimator measures the row, so that the
            // target height already leaves this view out.
            view.setVisibility(View.GONE);
            Animator heightAnimator = createHeightAnimator(holder);
            // With no holder or item view there is nothing to resize, and the view stays GONE at
            // its current alpha.
            if (heightAnimator == null) return;

            final RecyclerView.ViewHolder finalHolder = holder;
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
                    fade.addListener(new RecyclableStateListener(finalHolder));
                    fade.start();
                }
            });
            heightAnimator.start();
        } else {
            // Without animation, the final state is applied at once, with no remeasure or
            // recycling lock.
            view.setVisibility(View.GONE);
            view.setAlpha(0f);
        }
    }

    public static void show(RecyclerView.ViewHolder holder, final View view, boolean animate) {
        if (animate) {
            // The view must be VISIBLE before measuring, or the row's target height would not
            // include it.
            view.setVisibility(View.VISIBLE);
            Animator heightAnimator = createHeightAnimator(holder);
            if (heightAnimator == null) return;

            final RecyclerView.ViewHolder finalHolder = holder;
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // The fade starts only after the height change ends, so the row grows first
                    // and the content appears second.
                    ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f);
                    fade.addListener(new RecyclableStateListener(finalHolder));
                    fade.start();
                }
            });
            heightAnimator.start();
        } else {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
        }
    }

    /**
     * Returns null when there is no holder or item view, and callers must check for that.
     */
    public static Animator createHeightAnimator(RecyclerView.ViewHolder holder) {
        if (holder == null || holder.itemView == null) return null;
        // The old height must be read before measure(), because measure() overwrites the measured
        // height.
        final int height = holder.itemView.getMeasuredHeight();
        // Measuring at the current width with an unspecified height yields the content height; for
        // example, a 200px row whose child just went GONE might measure 120, giving a 200 to 120
        // animation.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(holder.itemView.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = holder.itemView.getMeasuredHeight();

        Animator heightAnimator = HeightAnimatorFactory.create(holder.itemView, height, measuredHeight);
        heightAnimator.addListener(new RecyclableStateListener(holder));
        // Once the animation ends, the fixed pixel heights it set are replaced by wrap-content, so
        // the row can resize normally afterwards.
        heightAnimator.addListener(new ViewSizeResetListener(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return heightAnimator;
    }


    /**
     * Applies a stored width and height to the view's layout params when an animation ends.
     */
    public static class ViewSizeResetListener extends AnimatorListenerAdapter {
        private final View view;
        private final int width;
        private final int height;

        public ViewSizeResetListener(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }

    }

    /**
     * Stops RecyclerView from rebinding the holder while an animation is changing its view.
     * Recycling is turned back on when the animation ends or is cancelled.
     */
    public static class RecyclableStateListener implements Animator.AnimatorListener {
        private RecyclerView.ViewHolder holder;

        public RecyclableStateListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            holder.setIsRecyclable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            holder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Builds a ValueAnimator that writes each integer frame value into the view's layout height.
     */
    public static class HeightAnimatorFactory {
        public static Animator create(View view, final int from, final int to) {
            ValueAnimator va = ValueAnimator.ofInt(from, to);
            va.addUpdateListener(new HeightUpdateListener(view));
            return va;
        }

        public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            private final View view;

            public HeightUpdateListener(View view) {
                this.view = view;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // ValueAnimator.ofInt produces Integer values, so this cast matches what create
                // supplies.
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }

        }
    }


}
