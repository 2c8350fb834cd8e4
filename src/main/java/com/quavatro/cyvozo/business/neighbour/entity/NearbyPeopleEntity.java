/*
 * Card-list response: an int has_more and a list of People, each wrapping one DataBean of texts,
 * int flags and an optional LiveInfoBean. DataBean and LiveInfoBean each define equality in two
 * modes. When the nested object (live_info or creator) is set on both sides, it decides together
 * with two int flags. When it is null on both sides, only text fields decide, and a null/non-null
 * pair is never equal. Each hashCode adds 0 for the terms its equals ignores in the current mode,
 * so equal objects hash alike.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 *
 * 附近人响应model
 */
public class NearbyPeopleEntity extends BaseModel {

  public int has_more;
  public List<People> cards;

  /**
   * Single data field, reached only through getData and setData; it is null until set.
   */
  public static class People implements ProguardKeep{
    private DataBean data;

    public DataBean getData() {
      return data;
    }

    public void setData(DataBean data) {
      this.data = data;
    }

    public static class DataBean implements ProguardKeep {
      private int is_fuzzy;
      private String lead_text;
      private LiveInfoBean live_info;
      private String relation_text;
      private String person_text;
      private int online_mark;
      private String online_status;


      public LiveInfoBean getLive_info() {
        return live_info;
      }

      public void setLive_info(LiveInfoBean live_info) {
        this.live_info = live_info;
      }

      public int getIs_fuzzy() {
        return is_fuzzy;
      }

      public void setIs_fuzzy(int is_fuzzy) {
        this.is_fuzzy = is_fuzzy;
      }

      public String getLead_text() {
        return lead_text;
      }

      public void setLead_text(String lead_text) {
        this.lead_text = lead_text;
      }

      public String getRelation_text() {
        return relation_text;
      }

      public void setRelation_text(String relation_text) {
        this.relation_text = relation_text;
      }

      public String getPerson_text() {
        return person_text;
      }

      public void setPerson_text(String person_text) {
        this.person_text = person_text;
      }

      public int getOnline_mark() {
        return online_mark;
      }

      public void setOnline_mark(int online_mark) {
        this.online_mark = online_mark;
      }

      public String getOnline_status() {
        return online_status;
      }

      public void setOnline_status(String online_status) {
        this.online_status = online_status;
      }

      /**
       * Mode one: both live_info are set, is_fuzzy and online_mark match, and live_info.equals
       * decides while the texts are ignored. Mode two: both live_info are null and the four texts
       * match, with TextUtils.equals counting two nulls as equal; here is_fuzzy and online_mark
       * are ignored. Example: two beans with null live_info and is_fuzzy 0 and 1 but the same
       * texts compare equal.
       */
      @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataBean)) return false;

        DataBean dataBean = (DataBean) o;

        // If the flags differ while both live_info are set, control falls through to the check
        // below, whose null test then returns false.
        if (is_fuzzy == dataBean.is_fuzzy && online_mark == dataBean.online_mark
            && live_info != null && dataBean.live_info != null) {
          return live_info.equals(dataBean.live_info);
        }
        return live_info == null && dataBean.live_info == null
            && TextUtils.equals(lead_text, dataBean.lead_text)
            && TextUtils.equals(relation_text, dataBean.relation_text)
            && TextUtils.equals(person_text, dataBean.person_text)
            && TextUtils.equals(online_status, dataBean.online_status);

      }

      /**
       * It hashes live_info, is_fuzzy and online_mark when live_info is set, and only the texts
       * otherwise, following the two rules of equals.
       */
      @Override public int hashCode() {
        int result;
        long temp;
        // With live_info null this term is 0, and both temp values are doubleToLongBits(0.0),
        // which is 0. So result stays 0 until the text terms begin.
        result = 31 * (live_info != null ? live_info.hashCode() : 0);
        // The int is widened to double before folding. For is_fuzzy 1 the bits are
        // 0x3FF0000000000000, and XOR with the value shifted right by 32 then casting to int gives
        // 1072693248.
        temp = Double.doubleToLongBits(live_info != null ? is_fuzzy : 0);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(live_info != null ? online_mark : 0);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Returning here keeps the texts out of the hash in the live_info mode, where equals does
        // not read them.
        if (live_info != null) return result;
        result = 31 * result + (lead_text != null ? lead_text.hashCode() : 0);
        result = 31 * result + (relation_text != null ? relation_text.hashCode() : 0);
        result = 31 * result + (person_text != null ? person_text.hashCode() : 0);
        result = 31 * result + (online_status != null ? online_status.hashCode() : 0);
        return result;
      }

      public static class LiveInfoBean implements ProguardKeep {
        private UserModel creator;
        private int near_user_type;
        private String near_distance;
        private int near_chat_mark;

        /**
         * Same two modes: with both creators set, near_user_type and near_chat_mark must match and
         * creator.equals decides, ignoring near_distance. With both creators null, only
         * near_distance is compared. A single null creator is never equal.
         */
        @Override public boolean equals(Object o) {
          if (this == o) return true;
          if (!(o instanceof LiveInfoBean)) return false;

          LiveInfoBean that = (LiveInfoBean) o;

          if (near_user_type == that.near_user_type && near_chat_mark == that.near_chat_mark
              && creator != null && that.creator != null) return creator.equals(that.creator);
          return  creator == null && that.creator == null
          &&TextUtils.equals(near_distance, that.near_distance);

        }

        /**
         * Mixes in the creator, type and chat mark when a creator is set, and only the distance
         * otherwise, following the equals above.
         */
        @Override public int hashCode() {
          int result;
          result = 31 * (creator != null ? creator.hashCode() : 0);
          result = 31 * result + (creator != null ? (int) (Double.doubleToLongBits(near_user_type) ^ (Double.doubleToLongBits(near_user_type) >>> 32)) : 0);
          // near_distance counts only when creator is null, the one mode in which equals reads it.
          result = 31 * result + (creator == null && near_distance != null ? near_distance.hashCode() : 0);
          result = 31 * result + (creator != null ? (int) (Double.doubleToLongBits(near_chat_mark) ^ (Double.doubleToLongBits(near_chat_mark) >>> 32)) : 0);
          return result;
        }

        public int getNear_chat_mark() {
          return near_chat_mark;
        }

        public void setNear_chat_mark(int near_chat_mark) {
          this.near_chat_mark = near_chat_mark;
        }

        public UserModel getCreator() {
          return creator;
        }

        public int getNear_user_type() {
          return near_user_type;
        }

        public void setNear_user_type(int near_user_type) {
          this.near_user_type = near_user_type;
        }

        public String getNear_distance() {
          return near_distance;
        }

        public void setNear_distance(String near_distance) {
          this.near_distance = near_distance;
        }
      }
    }
  }
}
