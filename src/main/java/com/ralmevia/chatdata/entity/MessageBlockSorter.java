/*
 * Compares MessageBlock objects by their min_msg_id field. The order is ascending by default, or
 * descending when the sorter is built with any non-zero order value.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class MessageBlockSorter implements Comparator<MessageBlock> {

    private static final String TAG = "MessageSorter";

    /**
     * 0：升序；1：降序
     */
    private int order = 0;

    public MessageBlockSorter() {

    }

    public MessageBlockSorter(int order) {
        this.order = order;
    }

    /**
     * 按消息id排序器
     */
    @Override
    public int compare(MessageBlock o1, MessageBlock o2) {
        // A null on either side counts as equal to the other element, so a null here returns 0 and
        // does not throw.
        if (o1 == null || o2 == null) {
            return 0;
        }
        int result = 0;

        if (o1.min_msg_id - o2.min_msg_id == 0) {
            result = 0;
        } else {
            result = o1.min_msg_id - o2.min_msg_id > 0 ? 1 : -1;
        }

        // Flips the sign for descending order. With min_msg_id 5 and 9, the raw result is -1; it
        // stays -1 when order is 0 and becomes 1 for any other order.
        result *= (order==0 ? 1 : -1);

        return result;

    }

}
