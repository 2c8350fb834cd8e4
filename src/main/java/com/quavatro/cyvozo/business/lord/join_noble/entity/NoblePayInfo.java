/*
 * Model of one noble purchase option with only public fields and no logic. It holds the option's
 * level and name, price, gold granted, days and end date, display switches and position, and
 * nested groups for charge eligibility, main-page text, open-page text and discount text. The
 * outer class extends BaseModel, while the nested groups implement ProguardKeep, so any meaning of
 * a value comes only from the code that fills and reads it.
 */
package com.quavatro.cyvozo.business.lord.join_noble.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class NoblePayInfo extends BaseModel {

    public int uid;
    public int gold;
    public int price;
    public int days;
    public long end_date;
    public String noble_name;
    public int show_location_index;
    public boolean is_recommend_switch;
    public boolean is_show_switch;
    public String card_name;
    public int noble_level;
    public int charge_id;
    public int charge_type;
    public String extra_given_desc;
    public int current_noble_coins;
    public int deduct_noble_score;
    public int fact_given_gold;
    public ChargeOptions charge_options;
    public int noble_score;
    public MainPageSummary main_page_summary;
    public OpenPageSummary open_page_summary;
    public ArrayList<String> noble_score_rules;
    public DiscountInfo discount_info;

    /**
     * Groups an enable flag with a description and an integer reason code for whether this option
     * can be charged.
     */
    public static class ChargeOptions implements ProguardKeep {
        public String desc;
        public boolean enable;
        public int reason_code;
    }

    public static class MainPageSummary implements ProguardKeep {
        public String noble_score_desc;
        public String price_desc;
        public String give_gold_desc;
        /**
         * Starts as an empty list rather than null whenever a summary is constructed.
         */
        public ArrayList<String> v720_buy_desc_list = new ArrayList<>();
    }

    public static class OpenPageSummary implements ProguardKeep {
        public String noble_score_desc;//豪气值描述
        public String give_gold_desc;//立即赠送xx金币
        public String still_pay_desc;//仍需支付
        public String deduct_desc;//抵扣了xx已开通的金币
        public String give_gold_with_deduct_desc;//实际赠送xx金币
        public String still_pay_with_deduct_desc;
    }

    public static class DiscountInfo implements ProguardKeep {
        public String discount_desc;
        public String delete_string;
    }

}
