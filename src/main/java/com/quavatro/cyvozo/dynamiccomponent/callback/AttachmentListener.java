/*
 * Callback for attachment data changes: a text message, a new refresh count, or the updated
 * attachment list.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;

import java.util.ArrayList;

/**
 * 附件数据变更回调
 *
 */
public interface AttachmentListener {
    void onMessage(String msg);

    void onCountChanged(int refreshCount);

    void onAttachmentsChanged(ArrayList<DynamicAttachmentEntity> attachments);
}
