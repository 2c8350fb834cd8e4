/*
 * Shows a waiting cell for a pending link applicant: showApplyUser makes it visible, records the
 * live id and the applicant, and loads the applicant's portrait. Tapping the close button hides it
 * and, if both were recorded, sends a cancel-link message with the applicant's slt and id and the
 * presenter's version.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkConfig;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkMessageSender;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

/**
 * 连麦等待界面
 */
public class MultiLinkGuestWaitingView extends FrameLayout implements View.OnClickListener {

    /**
     * Width that initView splits into a cell size; only the three-argument constructor sets it,
     * and it does so before initView runs.
     */
    private int slot;

    private View closeButton;

    private SimpleDraweeView guestHead;

    private MultiLinkApplyUserEntity applyUser;

    private String liveId;

    private MultiLinkContract.LinkController presenter;

    public MultiLinkGuestWaitingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MultiLinkGuestWaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiLinkGuestWaitingView(Context context, int width, MultiLinkContract.LinkController
            presenter) {
        super(context);
        this.slot = width;
        initView();
        this.presenter = presenter;
    }

    private void initView() {
        // The cell width is what remains of slot after spacing, divided by MultiLinkConfig.rows:
        // with slot 1080, spacing 12 and rows 3 it is 356 px, and the height follows from
        // aspectRatio.
        int spacing = DensityUtils.getDimenPx(getContext(), MultiLinkConfig.columns);
        int width = (slot - spacing) / MultiLinkConfig.rows;
        int height = (int) (width * MultiLinkConfig.aspectRatio);
        // With attachToRoot true, inflate returns this view itself, whose layout params stay null
        // until it is added to a parent, hence the fallback below.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.multi_link_guest_waiting, this, true);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        content.setLayoutParams(params);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        guestHead = (SimpleDraweeView) findViewById(R.id.guest_head);
    }

    private void hideWaiting() {
        this.setVisibility(View.GONE);
        // Nothing is sent unless showApplyUser ran first with a non-empty live id; the view is
        // hidden either way.
        if (applyUser != null && !TextUtils.isEmpty(liveId)) {
            MultiLinkMessageSender.sendCancelLink(liveId, applyUser.slt, applyUser.id, "", presenter.getVersion());
        }
    }

    public void showApplyUser(String liveId, MultiLinkApplyUserEntity applyUser) {
        this.setVisibility(View.VISIBLE);
        this.liveId = liveId;
        this.applyUser = applyUser;
        // applyUser must not be null here; an empty portrait leaves guestHead showing whatever
        // image it already had.
        if (!TextUtils.isEmpty(this.applyUser.portrait)) {
            String portrait = ServiceLocator.getInstance().getService(HostResolver.class).
                    resolveInRange(this.applyUser.portrait, 100, 100);
            ImageLoader2.loadImage(guestHead, portrait, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            hideWaiting();
        }
    }
}
