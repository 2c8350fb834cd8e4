/*
 * Turns feed and topic list entries into list items tagged with a numeric view type. Entries are
 * dropped when their type is outside the allowed set or when the view type resolves to -1. The
 * source argument picks the mapping: 2 gives the 1000-range feed types, 1 gives the 2000-range
 * attachment types, and 3 gives content-aware types for messages. Topic items use the attachment
 * mapping for any source other than 2. Attachment resolution rewrites type 1 entities in place,
 * and the getter helpers read entities back out of built items.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListDataEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Converts feed/message entities to ItemData.
 */
public class DynamicItemConverter {
    /**
     * Allowed entity types. Any other type is rejected before a view type is resolved. The
     * contains check scans these nine boxed values in turn.
     */
    private static List<Integer> VALIDATE_TYPE = Collections.unmodifiableList(Arrays.asList(new Integer[]{1, 2, 4, 32, 16,
            3, 5, 33, 17}));

    private static boolean isSupportedType(DynamicMessageEntity entity) {
        return VALIDATE_TYPE.contains(entity.type);
    }

    /**
     * Skips null entries and entries missing feed_info, content or user, so the resolvers below
     * can read content without a null check. A null list throws NullPointerException in the
     * for-each.
     */
    public static List<ItemData> buildMessageItems(int source, ArrayList<DynamicMessageListDataEntity> messageList) {
        List<ItemData> itemDataList = new ArrayList<>();

        for (DynamicMessageListDataEntity item : messageList) {
            ItemData itemData;

            if (item == null || item.feed_info == null || item.feed_info.content == null || item.feed_info.user == null) {
                continue;
            }

            itemData = createMessageItem(source, item.feed_info);
            if (itemData == null) {
                continue;
            }

            // These per-entry fields are copied only after an item is built, so dropped entries
            // stay unmodified. The item wraps feed_info rather than the list entry, which is why
            // the fields are moved onto it.
            item.feed_info.distance = item.distance;
            item.feed_info.token = item.token;
            item.feed_info.tags = item.tags;
            itemDataList.add(itemData);
        }

        return itemDataList;
    }

    /**
     * Uses the same filtering as buildMessageItems, but wraps the whole list entry. Callers reach
     * the feed entity through getTopicFeedEntity.
     */
    public static List<ItemData> buildTopicItems(int source, ArrayList<DynamicUserTopicListDataEntity> feedList) {
        List<ItemData> itemDataList = new ArrayList<>();

        for (DynamicUserTopicListDataEntity item : feedList) {
            ItemData itemData;

            if (item == null || item.feed_info == null || item.feed_info.content == null || item.feed_info.user == null) {
                continue;
            }

            itemData = createTopicItem(source, item);
            if (itemData == null) {
                continue;
            }
            itemDataList.add(itemData);
        }

        return itemDataList;
    }

    public static ItemData createTopicItem(int source, DynamicUserTopicListDataEntity entity) {
        if (!isSupportedType(entity.feed_info)) {
            return null;
        }
        // Sources 1 and 3 both take the attachment mapping here, unlike createMessageItem.
        int itemType = source == 2 ?
                resolveFeedItemType(entity.feed_info) :
                resolveAttachmentItemType(entity.feed_info);

        if (itemType == -1) {
            return null;
        } else {
            return new ItemData(itemType, entity);
        }
    }

    public static ItemData createMessageItem(int source, DynamicMessageEntity entity) {
        if (!isSupportedType(entity)) {
            return null;
        }

        int itemType;

        // Sources 2 and 3 differ only for types 16 and 17, which map to 1002 and 1005
        // respectively. Any unknown source yields null.
        if (source == 2) {
            itemType = resolveFeedItemType(entity);
        } else if (source == 1) {
            itemType = resolveAttachmentItemType(entity);
        } else if (source == 3) {
            itemType = resolveItemTypeWithContent(entity);
        } else {
            return null;
        }

        // As in createTopicItem, an unresolved type (-1) yields null so the entity is skipped.
        if (itemType == -1) {
            return null;
        }
        return new ItemData(itemType, entity);
    }

    /**
     * Counts only attachments whose type is 1 (images). For types 2 and 3, zero images gives -1,
     * one gives 2001, and more gives 2002. For example, [image, null, image] gives 2002. Types 4,
     * 5, 16 and 17 give 2000 if any attachment exists. Types 32 and 33 reach default and return
     * -1.
     */
    private static int resolveAttachmentItemType(DynamicMessageEntity entity) {
        if (entity.type == 1) {
            // This mutation persists in the wrapped entity. A later call sees type 3 with one
            // image and still returns 2001.
            addPlaceholderImage(entity);
            return 2001;
        }

        ArrayList<DynamicAttachmentEntity> attachments = entity.content.attachments;

        // CollectionUtils.isEmpty covers both a null list and an empty one, so either case is
        // treated as unresolvable.
        if (CollectionUtils.isEmpty(attachments)) {
            return -1;
        }

        switch (entity.type) {
            case 2:
            case 3: {
                int imageCount = 0;

                for (DynamicAttachmentEntity attach : attachments) {
                    if (attach == null || attach.type != 1) {
                        continue;
                    }
                    imageCount++;
                }

                if (imageCount == 0) {
                    return -1;
                } else if (imageCount == 1) {
                    return 2001;
                } else {
                    return 2002;
                }
            }
            case 4:
            case 5: {
                return 2000;
            }
            case 16:
            case 17: {
                return 2000;
            }
            default:
                return -1;
        }
    }

    /**
     * Maps the entity type straight to a feed layout. Only types 2 and 3 inspect attachments.
     */
    public static int resolveFeedItemType(DynamicMessageEntity entity) {
        switch (entity.type) {
            case 1:
                return 1000;
            case 2:
            case 3:
                return resolveContentItemType(entity.content);
            case 4:
            case 5:
                return 1002;
            case 16:
            case 17:
                return 1002;
            case 32:
            case 33:
                return 1001;
            default:
                return -1;
        }
    }

    /**
     * Matches resolveFeedItemType except that types 16 and 17 map to 1005.
     */
    public static int resolveItemTypeWithContent(DynamicMessageEntity entity) {
        switch (entity.type) {
            case 1:
                return 1000;
            case 2:
            case 3:
                return resolveContentItemType(entity.content);
            case 4:
            case 5:
                return 1002;
            case 16:
            case 17:
                return 1005;
            case 32:
            case 33:
                return 1001;
            default:
                return -1;
        }
    }

    /**
     * One image gives 1004. Several images give 1003 when a bgm with a non-empty url is present,
     * and 1004 otherwise. For example, 3 images with a bgm url give 1003. Null attachments are not
     * counted, and no images gives -1.
     */
    private static int resolveContentItemType(DynamicContentEntity content) {
        ArrayList<DynamicAttachmentEntity> attachments = content.attachments;
        if (CollectionUtils.isEmpty(attachments)) {
            return -1;
        }

        int imageCount = 0;

        for (DynamicAttachmentEntity attach : attachments) {
            if (attach == null || attach.type != 1) {
                continue;
            }
            imageCount++;
        }

        if (imageCount == 0) {
            return -1;
        } else if (imageCount == 1) {
            return 1004;
        } else if (content.bgm != null && !TextUtils.isEmpty(content.bgm.url)) {
            return 1003;
        } else {
            return 1004;
        }
    }

    // Turns the entity into type 3 with a single square default picture attached.
    private static void addPlaceholderImage(DynamicMessageEntity entity) {
        entity.type = 3;
        // This replaces any existing attachment list rather than appending to it.
        entity.content.attachments = new ArrayList<>();
        DynamicAttachmentEntity attach = new DynamicAttachmentEntity();
        attach.type = 1;
        attach.data = new DynamicAttachmentDataEntity();
        // Both sides use the screen width, so the placeholder image is square.
        int size = DensityUtils.getScreenWidth(AppContext.getContext());
        attach.data.w = size;
        attach.data.h = size;
        attach.data.url = FeedDefaultPicHolder.getInstance().getDefaultPicUrl();
        entity.content.attachments.add(attach);
    }

    /**
     * Returns null for a null item or for data of another class, such as a topic list entry.
     */
    public static DynamicMessageEntity getMessageEntity(ItemData itemData) {
        if (itemData == null) {
            return null;
        }

        if (itemData.getData() instanceof DynamicMessageEntity) {
            return (DynamicMessageEntity) itemData.getData();
        } else {
            return null;
        }
    }

    /**
     * Keeps one slot per input item, so items that are not messages leave null entries at their
     * positions. A null or empty input gives a new empty list.
     */
    public static List<DynamicMessageEntity> extractMessageEntities(List<ItemData> items) {
        List<DynamicMessageEntity> entities = new ArrayList<>();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                entities.add(getMessageEntity(items.get(i)));
            }

            return entities;
        } else {
            return entities;
        }
    }

    /**
     * Topic items wrap the list entry itself, so the feed entity is read from its feed_info field.
     */
    public static DynamicMessageEntity getTopicFeedEntity(ItemData itemData) {
        if (itemData == null) {
            return null;
        }

        if (itemData.getData() instanceof DynamicUserTopicListDataEntity) {
            return ((DynamicUserTopicListDataEntity) itemData.getData()).feed_info;
        } else {
            return null;
        }
    }

}
