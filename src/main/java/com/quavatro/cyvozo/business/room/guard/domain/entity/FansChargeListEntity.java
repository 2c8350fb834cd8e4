/*
 * Describes the guard charge page reply. Data gives the guard id, whether the viewer is the
 * anchor, the user's balance, the preselected option and the week-guard gift id, plus charge_list
 * of purchasable options. Each DiaCharge carries a business code, texts, original and paid prices,
 * a Payments block passed through to payment calls, and optional privilege descriptions.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class FansChargeListEntity extends BaseModel {
    public Data data;

    public static class Data implements Serializable {
        public int guard_id; //守护ID
        public int fans_type; // 是否是主播   1：是主播
        public long gold; //用户余额
        public int default_id; //默认选中充值ID
        public int week_guard_gift_id; //周守护礼物ID,守护页顶部入口
        public List<DiaCharge> charge_list;
    }

    public static class DiaCharge implements ProguardKeep {
        /**
         * Code 4 is not listed; 5 marks the week-guard gift entry, which is separate from 2 for
         * the week-guard gift itself.
         */
        public int busi_code; //业务类型，1=守护ID，2=周守护礼物ID，3=守护币，5=周守护礼物入口ID
        public int id;
        public String text; //title不能欧矿的时候显示的文字
        public String name; //title文案
        public String desc; //详细描述
        public String show_text; //文案
        public int origin_money; //原价
        public int pay_money; //支付价格
        public Payments payments; //支付要传入的数据 (支付方式调用支付接口要传入的参数)
        public int tool_type; //是否急促  1：急促，其他：普通
        public int pay_price; //支付价格
        public String button_text; //按钮的文案
        public int coupon_id; //优惠券ID
        public PrivilegeInfoEntity extend; //透传，特权相关描述
        /**
         * Held as a String, so the no-payment case must be matched as the text "0", not the number
         * zero.
         */
        public String pay_code; //0=表示没有支付方式，其他：表示有支付方式
    }

    public static class PrivilegeInfoEntity implements ProguardKeep { //透传，特权相关描述
        public List<PrivilegeInfoItemEntity> privilege_introdution;
    }

    public static class Payments implements ProguardKeep {
        public int id;
        public int type;
        public String desc;
        public int num;
        /**
         * Payments keeps its own pay_money and origin_money, separate from the same-named prices
         * on DiaCharge.
         */
        public int pay_money;
        public int origin_money;
        public String first_pay_pic_url;
        public int sys_num;
        public int pid; //商品ID,即透传的-》buck_pid：bucket商品
        public int buck_id; // bucket id
        public String title_color; //#A88202
        public String title_corner_color; //#FFF7DB
        public String title_back_color; //背景色  #FFFCF2
        public String paycode; // 支付代码
        public int worthWhile; //物有所值
        public String product_id; // 苹果商品ID
    }

    public static class PrivilegeInfoItemEntity implements ProguardKeep {
        public String title; //特权title
        public String des; //特权描述
        public String icon; //特权icon
    }
}
