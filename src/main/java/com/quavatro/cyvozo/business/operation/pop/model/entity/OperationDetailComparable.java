/*
 * Orders popups by numeric priority, highest first: "5" against "3" gives -1, so "5" sorts ahead.
 */
package com.quavatro.cyvozo.business.operation.pop.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

public class OperationDetailComparable implements Serializable, Comparator<OperationDetailModel> {

    public static boolean sortASC = true;

    @Override
    public int compare(OperationDetailModel first, OperationDetailModel second) {
        // Null models or empty priorities count as equal, so a stable sort leaves them where they
        // were.
        if (first == null || second == null) {
            return 0;
        }

        if (TextUtils.isEmpty(first.getPriority()) || TextUtils.isEmpty(second.getPriority())) {
            return 0;
        }

        int start = 0;
        int end = 0;
        // If parsing fails, values read before the failure are kept and the rest stay 0, so "7"
        // against "x" compares as 7 against 0.
        try {
            start = Integer.parseInt(first.getPriority());
            end = Integer.parseInt(second.getPriority());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (start > end) {
            return -1;
        } else if (start == end) {
            return 0;
        } else {
            return 1;
        }
    }

}
