package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Label holder.
 */
public class LabelHolder {
    /** * label */
    public String label;


    /**
     * Instantiates a new Label holder.
     */
    public LabelHolder(String label) {
        this.label = label;
    }
}
