package com.quavatro.cyvozo.common.widget.dialog.pickimage.model;

/**
 * A picture on the device (its media store id and file path), or the camera entry of a picker.
 */
public class LocalImageItem {

    public int imageId;
    public String path;
    public boolean selected;
    public boolean isCamera;

    public LocalImageItem(int imageId, String path) {
        this.imageId = imageId;
        this.path = path;
    }
}
