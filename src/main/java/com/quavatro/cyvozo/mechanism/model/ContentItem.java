package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Content item.
 */
public class ContentItem {
    /**
     * Each constructor leaves the fields it does not take at their defaults: the first leaves
     * userId and type at 0, the second leaves index 0 and enabled false.
     */
    public int index;
    public int roomId;
    public int userId;
    public String title;
    public int type = 0;
    public boolean enabled;

    /**
     * Instantiates a new Content item.
     *
     * @param index the index
     * @param roomId the room id
     * @param title the title
     * @param enabled the enabled
     */
    public ContentItem(int index, int roomId, String title, boolean enabled) {
        this.index = index;
        this.roomId = roomId;
        this.title = title;
        this.enabled = enabled;
    }
    /**
     * Instantiates a new Content item.
     *
     * @param roomId the room id
     * @param userId the user id
     * @param title the title
     * @param type item type
     */
    public ContentItem(int roomId,int userId, String title,int type) {
        this.roomId = roomId;
        this.userId = userId;
        this.title = title;
        this.type = type;
    }
}
