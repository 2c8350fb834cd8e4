/*
 * Plain holder of two public strings, c and bc, with no behaviour.
 */
package com.quavatro.cyvozo.business.room.entity;

public class CommonActionBody {
  public String c;
  public String bc;
}
