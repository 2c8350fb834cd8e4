/*
 * Shows a feed card with an audio player and an optional tag badge, on top of the shared header,
 * text, toolbar and footer that DynamicMessageHolder binds. create inflates the layout. bindData
 * first runs the base binding, then stamps tracking data on the entity, then passes the
 * attachments and feed id to the audio view. The badge link is kept in a field, so the click
 * handler registered once in the constructor uses the link from the most recent bind.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicAudioView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * Description: 文字＋语音的动态卡片
 */
public class AudioHolder extends DynamicMessageHolder {
    private DynamicAudioView audioView;
    private SimpleDraweeView tipImage;
    private String tagLink;

    public static AudioHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = inflater.inflate(R.layout.component_dynamicholder_audio, parent, false);
        return new AudioHolder(view, from, source);
    }

    public AudioHolder(View itemView, String from, String source) {
        super(itemView, from, source);
        audioView = itemView.findViewById(R.id.dynamic_audio_view);
        tipImage = itemView.findViewById(R.id.tip_img);
        tipImage.setOnClickListener(this::onTipClick);
    }

    @Override
    public void bindData(final DynamicMessageEntity entity, int position) {
        super.bindData(entity, position);
        markTrack(entity, position);
        audioView.setData(trackFrom, position, entity.content.attachments, entity.feed_id);
        // A tag turns on the badge and its matching player background. Without a tag the badge is
        // hidden and the plain voice background is used.
        if (entity.content.tag != null) {
            tipImage.setVisibility(View.VISIBLE);
            // tagLink is only written in this branch, so after an entry with no tag it still holds
            // the previous tag's link; the badge is GONE then and cannot be clicked.
            tagLink = entity.content.tag.link;
            // dynamic_maimeng_tip is shown as the placeholder while the tag icon loads.
            ImageLoader2.loadImage(entity.content.tag.icon, tipImage, R.drawable.dynamic_maimeng_tip, 63, 33);
            audioView.setBackgroundResource(R.drawable.dynamic_maimeng_audio_bg);
        } else {
            tipImage.setVisibility(View.GONE);
            audioView.setBackgroundResource(R.drawable.issue_voice_bg);
        }
    }

    public DynamicAudioView getAudioView() {
        return audioView;
    }

    private void onTipClick(View view) {
        // A null or empty link makes the badge click do nothing.
        if (!TextUtils.isEmpty(tagLink)) {
            LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
            navigator.isRecordAllowed(getContext(), tagLink, "feed");
        }
    }
}
