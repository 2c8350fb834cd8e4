/*
 * Shows a user's noble badges in one ImageView. The view is hidden when neither badge has an icon,
 * shows a single static icon when only one does, and alternates between the two icons when both
 * do. In the two-badge case the icon ids are stored as view tags and the first icon is loaded.
 * Only after that icon shows is the view added to a shared BadgeHandler list. The handler then
 * swaps every tracked view to the other icon every 4 seconds with a fade and slide-in, and release
 * stops the timer and forgets all views.
 */
package com.quavatro.cyvozo.business.room.userlist;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.components.DeferredReleaser;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NobleBadgeController implements DeferredReleaser.Releasable {

    /**
     * Runs on the looper of the thread that constructs this controller, because the no-argument
     * Handler constructor binds to it.
     */
    private BadgeHandler badgeHandler = new BadgeHandler();

    public void showNobleBadges(int userId,
                                PrivilegeModel.BadgesBean badge1, PrivilegeModel.BadgesBean badge2, final ImageView view) {
        final int urlLevel1 = badge1 != null ? badge1.getIcon() : 0;
        int urlLevel2 = badge2 != null ? badge2.getIcon() : 0;
        //隐藏贵族
        if (urlLevel1 == 0 && urlLevel2 == 0) {
            // untrackView also clears the first-icon tag, so a first-icon load still in flight for
            // this view fails its tag check and neither shows nor tracks it.
            badgeHandler.untrackView(view);
            view.setVisibility(View.GONE);
            //显示折叠的贵族
        } else if (urlLevel1 != 0 && urlLevel2 != 0) {
            view.setVisibility(View.VISIBLE);
            view.setTag(R.id.Tag_noble_rank_1, urlLevel1);
            view.setTag(R.id.Tag_noble_rank_2, urlLevel2);
            // A view that is already tracked keeps cycling with its updated tags; only an
            // untracked one needs the first icon loaded.
            if (!badgeHandler.isTracked(view)) {
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(urlLevel1,
                        new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                                // The result is used only if the view still expects this first
                                // icon and was not tracked meanwhile, so repeated binds don't add
                                // the view twice.
                                if (BitmapUtil2.isBitmapValid(bitmap)
                                        && Integer.valueOf(urlLevel1).equals(view.getTag(R.id.Tag_noble_rank_1))
                                        && !badgeHandler.isTracked(view)) {
                                    view.setImageBitmap(bitmap);
                                    badgeHandler.trackView(view);
                                }

                            }
                        }, null);
            }
            // One shared timer drives all tracked views, and it is started only when no tick is
            // pending.
            if (!badgeHandler.hasMessages(1)) badgeHandler.sendEmptyMessageDelayed(1, 4000);
            //显示贵族
        } else {
            badgeHandler.untrackView(view);
            // Whichever icon is non-zero is shown: with badge1 absent and a badge2 icon of 5, icon
            // 5 is loaded. The view becomes visible only once the bitmap is valid.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(
                    urlLevel1 == 0 ? urlLevel2 : urlLevel1,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                            if (BitmapUtil2.isBitmapValid(bitmap)) {
                                view.setVisibility(View.VISIBLE);
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }, null);
        }
    }


    @Override
    public void release() {
        // After this no tick is pending and the list is empty, so nothing cycles until a two-badge
        // view is tracked again.
        badgeHandler.removeMessages(1);
        badgeHandler.clearViews();
    }

    private static class BadgeHandler extends Handler {

        private List<ImageView> trackedViews = new CopyOnWriteArrayList<>();
        /**
         * Shared by all tracked views, so they all show the same rank at the same time. It starts
         * false because the first icon is already showing when a view is tracked, so the first
         * tick switches to the second.
         */
        private boolean useFirstRank = false;

        public void trackView(ImageView view) {
            trackedViews.add(view);
        }

        public void untrackView(ImageView view) {
            view.setTag(R.id.Tag_noble_rank_1, null);
            trackedViews.remove(view);
        }

        public void clearViews() {
            trackedViews.clear();
        }

        public boolean isTracked(ImageView view) {
            return trackedViews.contains(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Clearing pending ticks before rescheduling keeps a single 4-second chain even if
            // showNobleBadges queued one.
            removeMessages(1);
            final int l = trackedViews.size();
            if (l < 1) {
                return;
            }
            for (int i = 0; i < l; i++) {
                final ImageView view = trackedViews.get(i);
                // Reads the tag for the rank shown next and loads that icon into the view.
                int res = (int) view.getTag(useFirstRank ? R.id.Tag_noble_rank_1 : R.id.Tag_noble_rank_2);
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(res,
                        new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                                if (BitmapUtil2.isBitmapValid(bitmap))
                                    view.setImageBitmap(bitmap);
                            }
                        }, null);

                // Each swap slides the view down from one view height above while fading it in
                // over 300 ms.
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -view.getHeight(), 0));
                animator.setDuration(300);
                animator.start();
            }
            useFirstRank = !useFirstRank;
            sendEmptyMessageDelayed(1, 4000);
        }
    }


}
