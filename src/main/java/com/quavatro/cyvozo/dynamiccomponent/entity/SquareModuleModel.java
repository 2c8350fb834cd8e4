/*
 * Wraps one PopGuideCardModelEntity under the field datas.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SquareModuleModel implements ProguardKeep {
    public PopGuideCardModelEntity datas;
}
