/*
 * Holds one process-wide on/off flag that stays off until setEnabled(true) is called; getInstance
 * creates the single instance on its first call and returns that same instance afterwards.
 */
package com.quavatro.cyvozo.business.room.camera;

public class RoomFlags {
    private static RoomFlags instance; //自身实例

    private boolean enabled = false;

    private RoomFlags(){
    }

    public static synchronized RoomFlags getInstance(){
        if (RoomFlags.instance==null){
            synchronized(RoomFlags.class){
                if (RoomFlags.instance==null){
                    RoomFlags.instance = new RoomFlags();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
