/*
 * Binds a feed card whose media area is a DynamicImageLayout, hidden when the entry has no
 * attachments. The owner calls bindRecyclerView separately from construction to give the image
 * layout the list and the user header view. bindData then runs the base binding, stamps tracking
 * data, and shows or hides the media.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicImageLayout;

public class BannerPicHolder extends DynamicMessageHolder {
    private DynamicImageLayout imageLayout;
    private View userContentView;

    public static BannerPicHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = inflater.inflate(R.layout.component_dynamicholder_bannerpic, parent, false);
        return new BannerPicHolder(view, from, source);
    }

    public BannerPicHolder(View itemView, String from, String source) {
        super(itemView, from, source);
        imageLayout = itemView.findViewById(R.id.dynamic_media);
        imageLayout.setFrom(from);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        imageLayout.setRecyclerView(recyclerView);
        // This is the same user header view the base class binds, so the image layout and the base
        // holder work on one view.
        userContentView = findView(R.id.dynamic_user_content);
        imageLayout.setHeadView(userContentView);
    }

    @Override
    public void bindData(final DynamicMessageEntity entity, int position) {
        super.bindData(entity, position);
        markTrack(entity, position);
        // Null content or an empty attachment list hides the media area. Otherwise the area is
        // shown and rebuilt from this entry with both tracking strings and the position.
        if (entity == null || entity.content == null || CollectionUtils.isEmpty(entity.content.attachments)) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setData(entity, trackFrom, trackSource, position);
        }
    }
}
