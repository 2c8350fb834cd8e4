/*
 * BaseModel subclass with three string fields, portrait, text and etr_text, and no behaviour.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 *
 * 空数据提示model
 */
public class PlaceHolderEntity extends BaseModel {

  public String portrait;
  public String text;
  public String etr_text;
}
