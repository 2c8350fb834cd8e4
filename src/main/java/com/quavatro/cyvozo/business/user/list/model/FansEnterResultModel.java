/*
 * Response entity for the fans-entry request, which holds a raw JSON object from which the entry
 * URL is read.
 */
package com.quavatro.cyvozo.business.user.list.model;

import com.google.gson.JsonObject;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansEnterResultModel extends BaseModel {

  public Rights rights;

  public static class Rights extends BaseModel {

    public JsonObject fans_manager_entry;

    public String getFansEnterUrl() {
      // Returns null when the response carries no entry object.
      if (fans_manager_entry == null) {
        return null;
      }

      return fans_manager_entry.get("url").getAsString();
    }
  }
}
