/*
 * Compares IChatMessage objects by getMsgid, ascending when order is 0 and descending for any
 * other order value.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

public class MessageMsgIdSorter implements Comparator<IChatMessage> {
    private static final String TAG = "MessageSorter";

    /**
     * 0：升序；1：降序
     */
    private int order = 0;

    public MessageMsgIdSorter() {

    }

    public MessageMsgIdSorter(int order) {
        this.order = order;
    }

    /**
     * 按消息id排序器
     */
    @Override
    public int compare(IChatMessage o1, IChatMessage o2) {
        // A null on either side is treated as a tie, so the comparison returns 0.
        if (o1 == null || o2 == null) {
            return 0;
        }
        int result = 0;

        long t1 = o1.getMsgid();
        long t2 = o2.getMsgid();

        if (t1 - t2 == 0) {
            result = 0;
        } else {
            // Only the sign of the difference is kept, reduced to 1 or -1. For ids 20 and 12 the
            // difference 8 gives 1; with order 1 the final result becomes -1, so 20 sorts first.
            result = o1.getMsgid() - o2.getMsgid() > 0 ? 1 : -1;
        }

        result *= (order == 0 ? 1 : -1);

        return result;

    }

}
