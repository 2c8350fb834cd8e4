/*
 * Serializable model that holds one boolean result flag, which defaults to false.
 */
package com.quavatro.cyvozo.business.recommend.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class PartySwitchModel implements ProguardKeep, Serializable {

  public boolean result;
}
