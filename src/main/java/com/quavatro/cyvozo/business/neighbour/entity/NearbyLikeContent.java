/*
 * Serializable label entry holding title, a string _content, an int _color and a separate string
 * list named content.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import java.io.Serializable;
import java.util.List;

public class NearbyLikeContent implements Serializable {
  public String title;
  public String _content;
  public int _color;
  public List<String> content;

  public NearbyLikeContent() {

  }

  /**
   * Fills _content, not the list content, which stays null after this constructor.
   */
  public NearbyLikeContent(String title, String content, int color) {
    this.title = title;
    this._content = content;
    this._color = color;
  }
}
