package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicHotTopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the hot topic list: each topic's feed cells (the types DynamicItemConverter gives
 * content source 3; feeds of other kinds are left out), then the topic's own row (10002).
 */
public final class TopicItemBuilder {

    private TopicItemBuilder() {
    }

    public static List<ItemData> buildItems(List<DynamicHotTopicEntity> topics) {
        List<ItemData> items = new ArrayList<>();
        for (DynamicHotTopicEntity topic : topics) {
            if (topic == null) {
                continue;
            }
            if (!CollectionUtils.isEmpty(topic.feeds)) {
                for (DynamicMessageEntity feed : topic.feeds) {
                    ItemData cell = feed == null ? null : DynamicItemConverter.createMessageItem(3, feed);
                    if (cell != null && cell.getViewType() != -1) {
                        items.add(cell);
                    }
                }
            }
            items.add(new ItemData(10002, topic));
        }
        return items;
    }
}
