/*
 * Holds an item id, an image id and a name. The no-argument constructor leaves them at 0, 0 and
 * null.
 */
package com.quavatro.cyvozo.business.room.entity;

public class LiveFinishHostItem {
    public int item_id;
    public int item_img_id;
    public String item_name;

    public LiveFinishHostItem() {}

    public LiveFinishHostItem(int item_id, int item_img_id, String item_name) {
        this.item_id = item_id;
        this.item_img_id = item_img_id;
        this.item_name = item_name;
    }
}
