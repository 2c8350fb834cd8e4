/*
 * One purchasable recharge item as sent by the server, with its gold amount, price, product id and
 * display colors.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

public class PaymentInfo {
    public int id;
    public int is_recommended;
    public int gold;
    public int num;
    public int pay_money;
    public String desc;
    public String pid;
    public int worthWhile;//物超所值 是1 不是0
    public String title_color;//文本
    public String title_back_color;//文本背景
    public String title_corner_color;//角圆背景
    public String first_pay_pic_url;//首冲图片

    /**
     * Gives id, gold and pay_money 0 and pid an empty string before any reply fields are filled
     * in.
     */
    public PaymentInfo() {
        id = 0;
        gold = 0;
        pay_money = 0;
        pid = "";
    }

    @Override
    public String toString() {
        return "PaymentInfo [id=" + this.id + ", gold=" + this.gold + ", pay_money=" + this.pay_money + ", num=" + this.num + ", desc=" + this.desc + ", pid=" + this.pid + "]";
    }

    /**
     * True only when is_recommended is exactly 1; for example, 0 or 2 both return false.
     */
    public boolean isSelected() {
        return this.is_recommended == 1;
    }
}
