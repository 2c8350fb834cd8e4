/*
 * Holds one label parsed from the label responses: key, display name, count, selection flag and a
 * colour value. Equality and hashing use only the key, so instances that differ only in name,
 * count or selection are equal and collide in sets and maps.
 */
package com.quavatro.cyvozo.user.label.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LabelModel implements ProguardKeep {

    /**
     * 标签的数量
     */
    private int label_count;

    /**
     * 标签的key
     */
    private int label_key;

    /**
     * 标签是否被选择
     */
    private boolean selected;

    /**
     * 标签的名字
     */
    private String label_name;

    /**
     * Stays -1 until setRandomColor is called.
     */
    private int randomColor = -1;

    public int getLabel_count() {
        return label_count;
    }

    public void setLabel_count(int label_count) {
        this.label_count = label_count;
    }

    public int getLabel_key() {
        return label_key;
    }

    public void setLabel_key(int label_key) {
        this.label_key = label_key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public int getRandomColor() {
        return randomColor;
    }

    public void setRandomColor(int randomColor) {
        this.randomColor = randomColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LabelModel)) return false;

        LabelModel that = (LabelModel) o;

        // The key alone decides equality, so two labels with key 7 match whatever else differs.
        return getLabel_key() == that.getLabel_key();
    }

    @Override
    public int hashCode() {
        // The key itself is the hash, which keeps hashCode consistent with equals.
        return getLabel_key();
    }
}
