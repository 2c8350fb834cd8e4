/*
 * Contract for the activation record list view: setData replaces the list with a first page,
 * appendData adds later pages, and the empty state comes from StatusCallback.
 */
package com.quavatro.cyvozo.family.homepage.callback;

import com.quavatro.cyvozo.family.homepage.entity.FamilyActivationRecordEntity;

import java.util.List;

public interface ActivationRecordCallback extends StatusCallback{
    void setData(List<FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord> data);
    void appendData(List<FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord> data);
}
