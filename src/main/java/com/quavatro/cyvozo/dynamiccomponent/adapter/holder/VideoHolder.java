package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicVideoComponent;

/**
 * Post with a video: the cover with its length, and the container that the page's play manager
 * puts its preview player into when the item is played.
 */
public class VideoHolder extends DynamicMessageHolder {
    private DynamicVideoComponent videoComponent;
    private ViewGroup videoContainer;

    public static VideoHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = inflater.inflate(R.layout.component_dynamicholder_video, parent, false);
        return new VideoHolder(view, from, source);
    }

    public VideoHolder(View itemView, String from, String source) {
        super(itemView, from, source);
        videoComponent = itemView.findViewById(R.id.dynamic_video_component);
        videoContainer = itemView.findViewById(R.id.dynamic_video_container);
    }

    @Override
    public void bindData(final DynamicMessageEntity entity, int position) {
        super.bindData(entity, position);
        markTrack(entity, position);
        videoContainer.removeAllViews();
        if (entity == null || entity.content == null || CollectionUtils.isEmpty(entity.content.attachments)
                || entity.content.attachments.get(0) == null || entity.content.attachments.get(0).data == null) {
            videoComponent.setVisibility(View.GONE);
            return;
        }
        videoComponent.setVisibility(View.VISIBLE);
        DynamicAttachmentEntity attachment = entity.content.attachments.get(0);
        videoComponent.setCoverInfo(attachment.data.cover, attachment.data.duration, 2);
        videoComponent.setOtherInfo(position, trackFrom, entity.feed_id);
    }

    public ViewGroup getVideoContainer() {
        return videoContainer;
    }
}
