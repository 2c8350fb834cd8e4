package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Code holder.
 */
public class CodeHolder {
    /**
     * Public field, so the code can change after construction.
     */
    public CodeHolder(int code) {
        this.code = code;
    }

    public int code;
}
