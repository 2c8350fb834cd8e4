/*
 * Supplies picker ranges: 51 heights from 140 to 190 and 51 weights from 30 to 80, each in a fresh
 * array on every call.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

class RangeProvider {


    public int[] heightValues() {
        final int[] values = new int[51];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 140;
        }
        return values;
    }

    public int[] weightValues() {
        final int[] values = new int[51];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 30;
        }
        return values;
    }
}
