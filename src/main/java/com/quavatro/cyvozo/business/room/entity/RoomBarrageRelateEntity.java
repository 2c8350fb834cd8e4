/*
 * Barrage pricing data: tips and prices for normal and pk barrages, plus a remaining free count.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public  class RoomBarrageRelateEntity implements ProguardKeep {

    public String normal_barrage_tip_content;//普通tip

    public int normal_barrage_price;//普通价格
    public String pk_barrage_tip_content;//pk tip
    public int pk_barrage_price;//pk价格
    /**
     * A long, unlike the int prices.
     */
    public long left_free_num;//剩余免费次数
}
