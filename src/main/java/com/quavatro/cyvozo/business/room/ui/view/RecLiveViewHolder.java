/*
 * Binds one recommended live room into a grid card, and opens that room when the card is tapped.
 * bindData first stores the HallItemModel's live model and fills in nickname, audience and city,
 * then loads a cover sized to half the screen width. A tap on a game live goes through DMGT. Any
 * other tap starts RoomActivity with a bundle whose extras depend on whether reactType is "react",
 * after posting flag events and logging the click.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.helper.TextStyleHelper;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.event.DualFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.PairFlagEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RecLiveViewHolder extends ItemViewHolder<HallItemModel> implements View.OnClickListener {
    private final String sourceFrom;
    private final String recommendType;
    protected LiveModel liveModel;

    protected SimpleDraweeView coverView;
    protected TextView nickView;
    protected TextView audienceView;
    protected TextView cityView;

    private String liveFrom;
    private String resourceBg;
    private String resourceBgColor;
    private ArrayList<String> gradientColors;
    private String resourceIcon;
    private String resourceText;
    private int screenWidth;
    private String tabKey;
    private int position;
    private String reactType;
    private HallItemModel hallItem;

    /**
     * Inflates with the parent for layout params but without attaching, since the RecyclerView
     * attaches the view itself.
     */
    public static RecLiveViewHolder create(LayoutInflater inflater, ViewGroup parent,
                                           String from, String sourceFrom, String recommend_type, String bgRes,
                                           String resBgColor, ArrayList<String> gradientColors, String resourceIcon,
                                           String resourceText, String tabKey, String reactType) {
        View view = inflater.inflate(R.layout.home_rec_live_holder, parent, false);
        return new RecLiveViewHolder(view, from, sourceFrom, recommend_type, bgRes, resBgColor, gradientColors, resourceIcon, resourceText, tabKey
                , reactType);
    }

    private RecLiveViewHolder(final View itemView, String from, String sourceFrom, String recommend_type, String resourceBg, String resourceBgColor,
                              ArrayList<String> gradientColors, String resourceIcon, String resourceText, String tabKey, String reactType) {
        super(itemView);
        // bindViews runs before the fields below are assigned, so it must not read them.
        bindViews(itemView);
        this.liveFrom = from;
        this.sourceFrom = sourceFrom;
        this.recommendType = recommend_type;
        this.resourceBg = resourceBg;
        this.resourceBgColor = resourceBgColor;
        this.gradientColors = gradientColors;
        this.resourceIcon = resourceIcon;
        this.resourceText = resourceText;
        this.tabKey = tabKey;
        this.reactType = reactType;
    }

    protected void bindViews(final View view) {
        // The width is read once per holder. If it is zero, loadCover skips loading the cover
        // entirely.
        screenWidth = AppContext.getScreenSize().getWidth();

        coverView = (SimpleDraweeView) findView(R.id.img_bg);
        cityView = (TextView) findView(R.id.tv_posb);
        nickView = (TextView) findView(R.id.tv_posc);
        audienceView = (TextView) findView(R.id.tv_num);

        TextStyleHelper.applyDinTypeface(audienceView);

        view.setOnClickListener(this);

        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setEnabledFlag(true);
    }

    @Override
    public void onClick(final View v) {
        DualFlagEvent dualFlagEvent = new DualFlagEvent();
        dualFlagEvent.leftFlag = true;
        dualFlagEvent.rightFlag = true;
        EventBus.getDefault().post(dualFlagEvent);

        Intent intent = RoomActivity.getStartIntent(getContext());
        Bundle bundle = new Bundle();
        // The live model is wrapped in a parcelable under "live_info", and the whole bundle is
        // nested under "bundle_extra".
        LiveParcelableParam param = new LiveParcelableParam(liveModel);
        bundle.putParcelable("live_info", param);
        // Only the exact value "react" takes the tab_channel branch, which sends just the
        // recommend tab key. Any other value sends the channel styling extras instead.
        if (!TextUtils.isEmpty(this.reactType) && "react".equals(this.reactType)) {
            param.from = "tab_channel";
            bundle.putString("recommend_tab_key", this.tabKey);
        } else {
            param.from = "recommend";
            bundle.putString("tab_key", this.tabKey);
            bundle.putString("channel_from", "channel");
            bundle.putString("resource_bg", this.resourceBg);
            bundle.putString("resource_bg_color", this.resourceBgColor);
            bundle.putStringArrayList("channel_res_gradient_color", this.gradientColors);
            bundle.putString("resource_text", this.resourceText);
            bundle.putString("resource_icon", this.resourceIcon);
        }
        intent.putExtra("bundle_extra", bundle);

        if(liveModel != null){
            // Game lives go through DMGT to the game player and return early. No click is
            // tracked here and no pair event is posted for them.
            if (!StringUtils.isEmpty(liveModel.live_type) && "game".equals(liveModel.live_type)) {
                // Game lives end here. RoomActivity is not started, no click is logged and no
                // PairFlagEvent is posted. The dual flag event, however, has already been sent.
                DMGT.gotoGameRoomSimple(getContext(), liveModel, tabKey, String.valueOf(this.position), "");
                return;
            }

            if (liveModel.creator != null) {
                // Logged only when the live has a creator. The position sent is always "0".
                LiveTrackLogger.reportLiveView(liveModel.id,
                        liveModel.creator.id,
                        tabKey,
                        "0",
                        liveModel.online_users,
                        liveModel.distance, "normal", "click", liveModel.token, "");
            }
        }

        PairFlagEvent pairFlagEvent = new PairFlagEvent();
        pairFlagEvent.secondFlag = false;
        pairFlagEvent.firstFlag = true;
        EventBus.getDefault().post(pairFlagEvent);
        // A failed launch is caught and printed, but the events above have already been posted by
        // then.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Game lives take the cover from extra.cover through the HTTPS resolver, and other lives take
     * the creator's portrait. Both are sized to a square of half the screen width, so a
     * 1080-pixel-wide screen requests 540 by 540. When no source is set, the bundled default_room
     * image is shown.
     */
    private void loadCover(final LiveModel live) {
        if (live != null && coverView != null && this.screenWidth > 0) {
            if ("game".equalsIgnoreCase(live.live_type)) {
                if (live.extra != null && !TextUtils.isEmpty(live.extra.cover)) {
                    HostResolver r = ServiceLocator.getInstance().getService(HostResolver.class);
                    String url = r.resolveHttpsInRange(live.extra.cover, screenWidth / 2, screenWidth / 2);
                    ImageLoader2.loadImage(coverView, url, ImageRequest.CacheChoice.DEFAULT);
                } else {
                    Uri uri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room);
                    coverView.setImageURI(uri);
                }
            } else {
                if (live.creator != null && !TextUtils.isEmpty(live.creator.portrait)) {
                    HostResolver r = ServiceLocator.getInstance().getService(HostResolver.class);
                    String url = r.resolveInRange(live.creator.portrait, screenWidth / 2, screenWidth / 2);
                    ImageLoader2.loadImage(coverView, url, ImageRequest.CacheChoice.DEFAULT);
                } else {
                    Uri uri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room);
                    coverView.setImageURI(uri);
                }
            }
        }
    }

    protected void bindHallItem(HallItemModel hallItem) {
        this.hallItem = hallItem;
        // The texts are cleared first, so a recycled holder never shows the previous room's values
        // when the new item lacks them.
        nickView.setText("");
        audienceView.setText("");

        if (null != cityView) {
            cityView.setText("");
        }

        audienceView.setVisibility(View.GONE);
        if (hallItem != null && hallItem.live != null) {
            this.liveModel = hallItem.live;
            // Copies the hall position into the shared live model, which changes that object for
            // everything else that holds it.
            liveModel.position = hallItem.position;
            if (liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.nick)) {
                nickView.setText(liveModel.creator.nick);
            }
            if(!TextUtils.isEmpty(liveModel.real_number_text)){
                audienceView.setText(TextStyleHelper.buildStyledText(liveModel.real_number_text));
                audienceView.setVisibility(View.VISIBLE);
            }
            if (null != cityView && !TextUtils.isEmpty(liveModel.city)) {
                cityView.setText(liveModel.city);
            }
        } else {
            // With no live, the model is cleared, so loadCover does nothing and a tap starts the
            // room with no model.
            liveModel = null;
        }
    }

    @Override
    public void bindData(HallItemModel hallItem, int position) {
        // Order matters here: loadCover reads the liveModel that bindHallItem has just set.
        bindHallItem(hallItem);
        loadCover(liveModel);
    }
}
