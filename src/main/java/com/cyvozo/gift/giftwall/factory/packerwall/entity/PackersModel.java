/*
 * Serializable, cloneable item shown on the packer wall. Its giftModel and entranceModel fields
 * decide how the wall renders it: the adapter picks a gift holder when giftModel is set, otherwise
 * an entrance holder when entranceModel is set, otherwise a plain packer holder. widthRate and
 * heightRate scale the cell size. using picks the equip or unequip label in the bottom bar.
 * Equality rests only on item_id and src_type.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.entity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class PackersModel implements ProguardKeep, Serializable, Cloneable {
    private String item_type_name;
    private String item_pic;
    private String item_small_pic;
    private int small_pic_res_id;
    private String item_name;
    /**
     * Multiplied by GiftWallSettings.maxSize for the cell width; for example, maxSize 300 and
     * widthRate 0.5 give 150 px after the int cast.
     */
    private double widthRate;
    /**
     * Multiplied by GiftWallSettings.minSize for the cell height; for example, minSize 120 and
     * heightRate 1.5 give 180 px.
     */
    private double heightRate;
    private GiftModel giftModel;
    private PackerEntranceModel entranceModel;
    private int item_id;
    private int src_type;
    private int buy_again;
    private int item_type;
    private boolean select;
    /**
     * Read by the bottom bar: 1 shows the unequip label, 0 the equip label, and any other value
     * leaves the label as it was.
     */
    private int using;

    /**
     * Two items count as the same when item_id and src_type match, whatever their names, pictures
     * or selection state.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PackersModel model = (PackersModel) obj;
        return item_id == model.item_id && src_type == model.src_type;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Field-by-field copy from Object.clone: strings, giftModel and entranceModel are shared
     * references, not duplicated. The class implements Cloneable, so Object.clone does not throw
     * here and the null return path is not reached.
     */
    @Override
    public PackersModel clone() {
        PackersModel copy = null;
        try {
            copy = (PackersModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Leaves giftModel and entranceModel null, so an item built this way renders as a plain packer
     * item until one of them is set.
     */
    public PackersModel(int item_id, int src_type, int item_type, String item_type_name, int buy_again, String item_pic, String item_small_pic, int small_pic_res_id, String item_name, int using, boolean select, double widthRate, double heightRate) {
        this.item_id = item_id;
        this.src_type = src_type;
        this.item_type = item_type;
        this.item_type_name = item_type_name;
        this.buy_again = buy_again;
        this.item_pic = item_pic;
        this.item_small_pic = item_small_pic;
        this.small_pic_res_id = small_pic_res_id;
        this.item_name = item_name;
        this.using = using;
        this.select = select;
        this.widthRate = widthRate;
        this.heightRate = heightRate;
    }

    /**
     * All numeric fields start at 0, so using is 0 and the bottom bar would show the equip label.
     */
    public PackersModel() {
        super();
    }

    public int getSrc_type() {
        return src_type;
    }

    public void setSrc_type(int src_type) {
        this.src_type = src_type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public double getWidthRate() {
        return widthRate;
    }

    public void setWidthRate(double widthRate) {
        this.widthRate = widthRate;
    }

    public double getHeightRate() {
        return heightRate;
    }

    public void setHeightRate(double heightRate) {
        this.heightRate = heightRate;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getItem_type_name() {
        return item_type_name;
    }

    public void setItem_type_name(String item_type_name) {
        this.item_type_name = item_type_name;
    }

    public int getBuy_again() {
        return buy_again;
    }

    public void setBuy_again(int buy_again) {
        this.buy_again = buy_again;
    }

    public String getItem_pic() {
        return item_pic;
    }

    public void setItem_pic(String item_pic) {
        this.item_pic = item_pic;
    }

    public String getItem_small_pic() {
        return item_small_pic;
    }

    public void setItem_small_pic(String item_small_pic) {
        this.item_small_pic = item_small_pic;
    }

    public int getSmall_pic_res_id() {
        return small_pic_res_id;
    }

    public void setSmall_pic_res_id(int small_pic_res_id) {
        this.small_pic_res_id = small_pic_res_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getUsing() {
        return using;
    }

    public void setUsing(int using) {
        this.using = using;
    }

    public GiftModel getGiftModel() {
        return giftModel;
    }

    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
    }

    public PackerEntranceModel getEntranceModel() {
        return entranceModel;
    }

    public void setEntranceModel(PackerEntranceModel entranceModel) {
        this.entranceModel = entranceModel;
    }
}
