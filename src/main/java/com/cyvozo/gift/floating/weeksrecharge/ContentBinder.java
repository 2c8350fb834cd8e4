/*
 * Receives the response content that a floating view renders and tracks.
 */
package com.cyvozo.gift.floating.weeksrecharge;

interface ContentBinder {
    void bind(WeeksRechargeResult.ContentData contentData);
}
