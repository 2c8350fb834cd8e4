/*
 * Shows one anchor's fan-club reward gifts. setData stores the anchor id and starts a network
 * request, onDataLoaded unwraps and null-checks the response, and bindData fills an AnchorGiftView
 * plus up to two gift slots from the club gift bag list. Every request subscription goes into one
 * CompositeSubscription, which is cleared when the view leaves the window. refresh repeats the
 * same request with the stored id once setData has supplied one.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardGiftEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskAnchorEntity;
import com.quavatro.cyvozo.business.room.guard.utils.NumberFormatUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FansTeamTaskAnchorView extends FansTeamCounter {

    private int anchorId; //主播id

    /**
     * Collects every request subscription this view makes so onDetachedFromWindow can unsubscribe
     * them together; clear() keeps the container usable, so requests made after a later reattach
     * are still tracked.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private AnchorGiftView giftView;
    private SimpleDraweeView giftImage1;
    private TextView giftNum1;
    private TextView giftName1;
    private TextView giftUnit1;

    private SimpleDraweeView giftImage2;
    private TextView giftNum2;
    private TextView giftName2;
    private TextView giftUnit2;
    private ViewGroup giftContent1;
    private ViewGroup giftContent2;

    public FansTeamTaskAnchorView(Context context) {
        super(context);
    }

    public FansTeamTaskAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fans_task_anchor;
    }

    @Override
    protected void initViews() {
        giftView = (AnchorGiftView) findViewById(R.id.anchor_gift_gv);
        giftImage1 = (SimpleDraweeView) findViewById(R.id.gift_image_1);
        giftNum1 = (TextView) findViewById(R.id.gift_num_1);
        giftName1 = (TextView) findViewById(R.id.gift_name_1);
        giftUnit1 = (TextView) findViewById(R.id.gift_unit_1);

        giftImage2 = (SimpleDraweeView) findViewById(R.id.gift_image_2);
        giftNum2 = (TextView) findViewById(R.id.gift_num_2);
        giftName2 = (TextView) findViewById(R.id.gift_name_2);
        giftUnit2 = (TextView) findViewById(R.id.gift_unit_2);

        giftContent1 = (ViewGroup) findViewById(R.id.gift_content_1);
        giftContent2 = (ViewGroup) findViewById(R.id.gift_content_2);

        // The numeric font is applied only to the two count fields, and the name and unit fields
        // keep the layout's font.
        TypefaceService service = ServiceLocator.getInstance().getService(TypefaceService.class);
        Typeface typeface = service.loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        giftNum1.setTypeface(typeface);
        giftNum2.setTypeface(typeface);
    }

    /**
     * Each call starts a new request without cancelling earlier ones, so responses bind in
     * whatever order they arrive.
     */
    public void setData(int anchorId) {
        this.anchorId = anchorId;
        loadData(anchorId);
    }

    private void loadData(int anchorId) {
        // onDataLoaded casts the result to FansTaskAnchorEntity, so this request must yield that
        // entity type.
        Subscription subscription = GuardNetManager.requestTaskAnchorData(anchorId)
                .subscribe(this::onDataLoaded);
        subscriptions.add(subscription);
    }

    private void onDataLoaded(HttpResponse2 responseEntity) {
        // A missing entity or missing data payload leaves the views exactly as they were instead
        // of clearing them.
        if (responseEntity.getResultEntity() == null
                || ((FansTaskAnchorEntity) responseEntity.getResultEntity()).data == null) {
            return;
        }
        bindData(((FansTaskAnchorEntity) responseEntity.getResultEntity()).data);
    }

    /**
     * guard_gift goes straight to giftView. club_gift_bag fills slot 1 from index 0 and slot 2
     * from index 1, and entries past index 1 are never shown.
     */
    private void bindData(FansTaskAnchorEntity.FansTaskAnchorDataEntity data) {
        giftView.setData(data.guard_gift);
        if (!CollectionUtils.isEmpty(data.club_gift_bag)) {
            // A null first entry skips slot 1 but does not stop slot 2: for the list [null, g],
            // only the second slot is shown.
            if (data.club_gift_bag.get(0) != null) {
                giftContent1.setVisibility(VISIBLE);
                FansGuardGiftEntity entity = data.club_gift_bag.get(0);
                // The icon is requested at 60 by 60, with R.drawable.zz as the placeholder.
                ImageLoader2.loadImage(entity.icon_url, giftImage1, R.drawable.zz, 60, 60);
                giftNum1.setText(NumberFormatUtils.formatGiftNumSpan(entity.num));
                giftName1.setText(entity.name);
                giftUnit1.setText(entity.unit);
            }

            // The size check protects get(1) on a one-item list, which would otherwise throw
            // IndexOutOfBoundsException.
            if (data.club_gift_bag.size() > 1 && data.club_gift_bag.get(1) != null) {
                giftContent2.setVisibility(VISIBLE);
                FansGuardGiftEntity entity = data.club_gift_bag.get(1);
                ImageLoader2.loadImage(entity.icon_url, giftImage2, R.drawable.zz, 60, 60);
                giftNum2.setText(NumberFormatUtils.formatGiftNumSpan(entity.num));
                giftName2.setText(entity.name);
                giftUnit2.setText(entity.unit);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public void refresh() {
        // anchorId stays 0 until setData runs, so a refresh before that does nothing.
        if (anchorId != 0) {
            loadData(anchorId);
        }
    }

    @Override
    protected int getFansTeamCounterTag() {
        return 2;
    }


}
