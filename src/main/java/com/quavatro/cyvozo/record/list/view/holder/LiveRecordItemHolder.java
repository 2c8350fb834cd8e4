/*
 * Shows one live record as a list row and opens that record when the row is tapped. The
 * constructor finds the row's views and makes the holder the row's click listener. bindData keeps
 * the LiveModel and fills audience count, relative time, title and image from it. onClick reads
 * that same kept model, so a tap before any LiveModel is bound does nothing.
 */
package com.quavatro.cyvozo.record.list.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class LiveRecordItemHolder extends ItemViewHolder implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;

    /**
     * LiveModel Data
     */
    private LiveModel liveModel;

    /**
     * 头像
     */
    private SimpleDraweeView iv_portrait;

    /**
     * 直播时间
     */
    private TextView tv_time;

    /**
     * 观看人数
     */
    private TextView tv_audience;

    /**
     * 直播标题
     */
    private TextView tv_title;

    /**
     * Source tag given at construction and passed unchanged to DMGT.gotoLiveRecordById on every
     * accepted tap.
     */
    private String from;

    public LiveRecordItemHolder(View itemView, String from) {
        super(itemView);
        context = itemView.getContext();
        itemView.setOnClickListener(this);

        this.from = from;
        iv_portrait = (SimpleDraweeView) itemView.findViewById(R.id.sd_record_portrait);
        tv_time = (TextView) itemView.findViewById(R.id.tv_record_time);
        tv_audience = (TextView) itemView.findViewById(R.id.tv_record_audience);
        tv_title = (TextView) itemView.findViewById(R.id.tv_record_title);
    }

    @Override
    public void onClick(View view) {
        // Drops clicks that ClickUtils rejects, so repeated taps do not open the record twice.
        if (!ClickUtils.isValidClick(view)) return;
        // Both the record id and the creator id go into the navigation, so the tap is ignored
        // until a model with a creator has been bound.
        if (!(liveModel == null || liveModel.creator == null || context == null)) {
            DMGT.gotoLiveRecordById(context, liveModel.id, liveModel.creator.id, from);
        }
    }

    @Override
    public void bindData(Object var, int position) {

        // Anything that is not a LiveModel returns early, leaving the row showing whatever was
        // bound last.
        if (var == null || !(var instanceof LiveModel)) return;
        liveModel = (LiveModel) var;

        tv_audience.setText(String.valueOf(liveModel.online_users));
        // create_time is treated as seconds and scaled to milliseconds before formatting: a value
        // of 90 becomes 90000.
        tv_time.setText(DateTimeUtils.formatRelativeTime(AppUtils2.parseLongSafe(String.valueOf(liveModel.create_time)) * 1000L));
        if (!TextUtils.isEmpty(liveModel.name)) {
            tv_title.setText(liveModel.name);
        } else {
            // The holder may be bound again for another item, so an empty title is written
            // explicitly to clear text left by the previous one.
            tv_title.setText("");
        }
        String url = "";
        // The record's own image is preferred; the creator's portrait is the fallback and is
        // resolved with different numeric arguments.
        if (!TextUtils.isEmpty(liveModel.image)) {
            url = ServiceLocator.getInstance()
                    .getService(HostResolver.class)
                    .resolveInRange(liveModel.image, 184, 320);
        } else if (liveModel.creator != null) {
            url = ServiceLocator.getInstance()
                    .getService(HostResolver.class)
                    .resolveInRange(liveModel.creator.portrait, 600, 600);
        }
        // With neither an image nor a creator, url stays empty and is still handed to the loader.
        ImageLoader2.loadImage(iv_portrait, url, ImageRequest.CacheChoice.DEFAULT);
    }
}
