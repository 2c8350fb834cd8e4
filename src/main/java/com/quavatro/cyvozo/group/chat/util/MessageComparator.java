/*
 * Orders GroupChatMessageEntity objects by msg_id, ascending by default; a non-zero reverseFlag
 * flips the sign to give descending order.
 */
package com.quavatro.cyvozo.group.chat.util;

import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;

import java.util.Comparator;

/**
 * 排序 比较器
 */

public class MessageComparator implements Comparator {
    /**
     * 默认msg_id升序，非0时降序
     */
    private int reverseFlag = 0;


    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator casts, so an element of any other type throws ClassCastException.
        GroupChatMessageEntity lMsgEntity = (GroupChatMessageEntity) o1;
        GroupChatMessageEntity rMsgEntity = (GroupChatMessageEntity) o2;
        return compareByMsgId(lMsgEntity, rMsgEntity);
    }

    public int compareByMsgId(GroupChatMessageEntity lMsgEntity, GroupChatMessageEntity rMsgEntity) {
        int result = 0;

        // A null on either side compares as equal to anything.
        if (null == lMsgEntity || null == rMsgEntity) {
            return result;
        }
        long temp = 0;
        if (0 != (temp = (lMsgEntity.msg_id - rMsgEntity.msg_id))) {
            // Reduces the long difference to 1 or -1 instead of casting it to int. For example,
            // msg_id 10 against 7 gives 1, or -1 once reversed.
            result = (lMsgEntity.msg_id - rMsgEntity.msg_id) > 0 ? 1 : -1;
        }
        result = (reverseFlag != 0 ? -1 : 1) * result;
        return result;
    }

}
