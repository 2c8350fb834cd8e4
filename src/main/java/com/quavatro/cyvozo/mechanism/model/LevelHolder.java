package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Level holder.
 */
public class LevelHolder {
    /**
     * Set only in the constructor; there is no setter.
     */
    private int level;

    /**
     * Instantiates a new Level holder.
     *
     * @param level the level
     */
    public LevelHolder(int level) {
        this.level = level;
    }

    /**
     * Gets level.
     *
     * @return the level
     */
    public int getLevel(){
        return this.level;
    }
}
