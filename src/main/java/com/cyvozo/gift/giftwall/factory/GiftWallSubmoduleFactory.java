/*
 * Builds the gift wall's section views, gives each one a generated view id, and keeps a reference
 * to the latest view of each kind for the getters. Each create call replaces the stored reference
 * for its kind. The id getters return -1 while the matching view has not been created yet.
 * releaseViews hands cleanup to whichever of the bottom container, continue-send view and tips
 * view exist at that time.
 */
package com.cyvozo.gift.giftwall.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.floating.weeksrecharge.TrackInfo;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.bottom.BottomContainer;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.ContinueSendView;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.TopView;
import com.cyvozo.gift.giftwall.slider.gift.GiftWallMiddleContainer;
import com.cyvozo.gift.giftwall.tip.GiftTipsView;
import com.cyvozo.gift.giftwall.top.GiftCategoryTopView;
import com.cyvozo.gift.giftwall.top.GiftDescTopView;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

public class GiftWallSubmoduleFactory {

    private final Context context;

    private GiftTipsView tipsView;
    private TopView topView;
    private GiftCategoryTopView categoryTopView;//分类栏
    private GiftDescTopView descTopView;//描述栏
    private GiftWallMiddleContainer middleContainer;
    private BottomContainer bottomContainer;
    private ContinueSendView continueSendView;

    public GiftWallSubmoduleFactory(Context context) {
        this.context = context;
    }

    public GiftTipsView createTipsView(GiftWallDelegate.Builder builder) {
        tipsView = new GiftTipsView(context);
        tipsView.setId(IdGenerator.generateViewId());
        // The tracking data takes the live id and live uid from the delegate builder.
        tipsView.setTrackData(new TrackInfo(builder.liveId, builder.liveUid));
        return tipsView;
    }

    public ViewGroup createTopView(String source, int background) {
        topView = new TopView(context, source, background);
        topView.setId(IdGenerator.generateViewId());
        return topView;
    }

    public GiftWallMiddleContainer createMiddleContainer(GiftWallMiddleContainer.Builder middleBuilder) {
        // The caller's builder constructs this view; the factory only assigns its id and keeps the
        // reference.
        middleContainer = middleBuilder.build();
        middleContainer.setId(IdGenerator.generateViewId());
        return middleContainer;
    }

    public ViewGroup createCategoryTopView() {
        categoryTopView = new GiftCategoryTopView(context);
        categoryTopView.setId(IdGenerator.generateViewId());
        return categoryTopView;
    }

    public ViewGroup createDescTopView() {
        descTopView = new GiftDescTopView(context);
        descTopView.setId(IdGenerator.generateViewId());
        return descTopView;
    }

    public BottomContainer createBottomContainer(String source, int background, ValueSupplier<Object> tracker) {
        bottomContainer = new BottomContainer(context);
        // The source, background and tracker are stored here, before bindTabs runs, because
        // bindTabs reads them when it builds each page.
        bottomContainer.setParam(source, background, tracker);
        bottomContainer.setId(IdGenerator.generateViewId());
        return bottomContainer;
    }

    public ViewGroup createContinueSendView() {
        continueSendView = new ContinueSendView(context);
        continueSendView.setId(IdGenerator.generateViewId());
        return continueSendView;
    }

    /*===============get===============*/

    public GiftCategoryTopView getCategoryTopView() {
        return categoryTopView;
    }

    public GiftDescTopView getDescTopView() {
        return descTopView;
    }

    public ViewGroup getTopView() {
        return topView;
    }

    public GiftTipsView getTipsView() {
        return tipsView;
    }

    public GiftWallMiddleContainer getMiddleContainer() {
        return middleContainer;
    }

    public BottomContainer getBottomContainer() {
        return bottomContainer;
    }

    public ContinueSendView getContinueSendView() {
        return continueSendView;
    }


    /*===============获取id===============*/

    public int getTopViewId() {
        // -1 stands for a top view that has not been created yet; the other id getters below use
        // the same rule.
        return topView == null ? -1 : topView.getId();
    }

    public int getCategoryTopViewId() {
        return categoryTopView == null ? -1 : categoryTopView.getId();
    }

    public int getDescTopViewId() {
        return descTopView == null ? -1 : descTopView.getId();
    }

    public int getMiddleContainerId() {
        return middleContainer == null ? -1 : middleContainer.getId();
    }

    public int getBottomContainerId() {
        return bottomContainer == null ? -1 : bottomContainer.getId();
    }


    /*===============释放===============*/

    public void releaseViews() {
        // Each step is null-checked, so calling this before some views exist simply skips them.
        if (bottomContainer != null) {
            bottomContainer.release();
        }

        if (continueSendView != null) {
            continueSendView.clearHeartViews();
        }

        if (tipsView != null) {
            tipsView.reset();
        }
    }

}
