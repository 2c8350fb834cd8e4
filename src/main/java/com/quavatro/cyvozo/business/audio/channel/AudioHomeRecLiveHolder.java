/*
 * Shows one recommended live room as a grid cell: bindData fills the name, city and online-count
 * text from the item's live model, then loads a square cover image, and a tap opens that room.
 * applyItem stores the live model in currentLive, which both loadCover and onClick read, so a cell
 * must be bound before either can act. On a tap, two flag events are posted on the default
 * EventBus around the room navigation, which passes along the page tag given at creation.
 */
package com.quavatro.cyvozo.business.audio.channel;

import android.content.Context;
import android.net.Uri;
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
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.room.helper.TextStyleHelper;
import com.quavatro.cyvozo.business.room.ui.event.DualFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.PairFlagEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AudioHomeRecLiveHolder extends ItemViewHolder<HallItemModel> implements View.OnClickListener {

    protected SimpleDraweeView bgImage; //封面
    protected TextView nameText;//主播昵称
    protected TextView cityText;//城市
    protected TextView numText;//在线人数

    protected LiveModel currentLive;
    private int imageSize;//封面宽高
    private int sourceType;
    private String pageTag;
    private HallItemModel item;

    /**
     * Inflates the cell layout without attaching it to parent, since the list attaches it itself;
     * of the identifiers passed in, the constructor keeps only pageTag.
     */
    public static AudioHomeRecLiveHolder create(LayoutInflater inflater, ViewGroup parent, String pageId, String cardId, String moduleId, String tabId, String tagId, ArrayList<String> uuids, String originCard, String originModule, String pageTag) {
        View itemView = inflater.inflate(R.layout.audio_home_rec_live_holder, parent, false);
        return new AudioHomeRecLiveHolder(itemView, pageId, cardId, moduleId, tabId, tagId, uuids, originCard, originModule, pageTag);
    }

    private AudioHomeRecLiveHolder(View itemView, String pageId, String cardId, String moduleId, String tabId, String tagId, ArrayList<String> uuids, String originCard, String originModule, String pageTag) {
        super(itemView);
        initViews(itemView);

        this.pageTag = pageTag;
    }

    protected void initViews(View rootView) {
        // Cover requests are sized from the full screen width; loadCover halves this value.
        imageSize = AppContext.getScreenSize().getWidth();

        bgImage = (SimpleDraweeView) findView(R.id.img_bg);
        cityText = (TextView) findView(R.id.tv_city);
        nameText = (TextView) findView(R.id.tv_name);
        numText = (TextView) findView(R.id.tv_num);
        rootView.setOnClickListener(this);

        TextStyleHelper.applyDinTypeface(numText);
        SafeGridLayoutManager g = new SafeGridLayoutManager(getContext() , 2);
        g.setEnabledFlag(true);
    }

    @Override
    public void onClick(View view) {
        if (currentLive == null) return;
        // A DualFlagEvent with both flags set is posted before navigating, and a PairFlagEvent
        // with only firstFlag set is posted after it, so subscribers see them in that order.
        DualFlagEvent dualFlagEvent = new DualFlagEvent();
        dualFlagEvent.leftFlag = true;
        dualFlagEvent.rightFlag = true;
        EventBus.getDefault().post(dualFlagEvent);

        // Relies on bind having set currentLive. If the item had no live model, the tap returns
        // early above. sourceType is never assigned here, so it is always 0.
        DMGT.gotoRoomWithLogFrom(getContext(), currentLive, "recommend", pageTag, sourceType, currentLive.distance);

        PairFlagEvent event = new PairFlagEvent();
        event.secondFlag = false;
        event.firstFlag = true;
        EventBus.getDefault().post(event);
    }

    private void loadCover(LiveModel model) {
        // Skips loading when nothing is bound or the width is not positive, so the image keeps
        // whatever the reused view last showed.
        if (model == null || bgImage == null || imageSize <= 0) return;

        // live_type is matched case-insensitively; game rooms use the extra cover, and every other
        // type uses the creator's portrait.
        if ("game".equalsIgnoreCase(model.live_type)) {
            if (model.extra != null && !TextUtils.isEmpty(model.extra.cover)) {
                HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
                // Requests a square at half the screen width; for example, a 1080-pixel-wide
                // screen asks for 540 by 540.
                String url = resolver.resolveInRange(model.extra.cover, imageSize / 2, imageSize / 2);
                ImageLoader2.loadImage(bgImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else {
                Uri uri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room);
                bgImage.setImageURI(uri);
            }
        } else {
            if (model.creator != null && !TextUtils.isEmpty(model.creator.portrait)) {
                HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
                String url = resolver.resolveInRange(model.creator.portrait, imageSize / 2, imageSize / 2);
                ImageLoader2.loadImage(bgImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else {
                Uri uri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room);
                bgImage.setImageURI(uri);
            }
        }
    }

    protected void applyItem(HallItemModel hallItem) {
        this.item = hallItem;
        // Clears every field first because holders are reused; without this, a row with no nick or
        // city would still show the previous row's text.
        nameText.setText("");
        numText.setText("");
        if (cityText != null)
            cityText.setText("");
        // The count stays hidden unless real_number_text is present.
        numText.setVisibility(View.GONE);

        if (hallItem != null && hallItem.live != null) {
            currentLive = hallItem.live;
            // Writes the list position onto the live model itself, so the model later handed to
            // navigation carries where it was shown.
            currentLive.position = hallItem.position;
            if (currentLive.creator != null && !TextUtils.isEmpty(currentLive.creator.nick)) {
                nameText.setText(currentLive.creator.nick);
            }
            if (currentLive.real_number_text != null) {
                numText.setText(TextStyleHelper.buildStyledText(currentLive.real_number_text));
                numText.setVisibility(View.VISIBLE);
            }
            if (cityText != null && !TextUtils.isEmpty(currentLive.city)) {
                cityText.setText(currentLive.city);
            }
        } else {
            // With currentLive cleared, taps return at once and loadCover loads nothing.
            currentLive = null;
        }
    }

    @Override
    public void bindData(HallItemModel model, int position) {
        // applyItem must run first because loadCover reads the currentLive it sets.
        applyItem(model);
        loadCover(currentLive);
    }
}
