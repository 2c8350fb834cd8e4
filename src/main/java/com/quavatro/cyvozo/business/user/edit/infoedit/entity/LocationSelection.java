/*
 * Pairs one place from the location data with a flag saying whether it is currently selected.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.entity;

import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;

/**
 * 位置选项，包括位置信息以及是否选中
 */
public class LocationSelection {
    public AllLocationInfoEntity.PlaceInfo placeInfo;
    public boolean selected;
}
