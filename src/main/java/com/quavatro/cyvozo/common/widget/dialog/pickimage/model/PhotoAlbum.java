package com.quavatro.cyvozo.common.widget.dialog.pickimage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures on the device: its name, how many pictures, the cover picture and the
 * pictures themselves, and whether the user has it chosen.
 */
public class PhotoAlbum {

    public String name;
    public int count;
    public int coverId;
    public String coverPath;
    public List<LocalImageItem> images = new ArrayList<>();
    public boolean selected;

    public PhotoAlbum() {
    }

    public PhotoAlbum(String name) {
        this.name = name;
    }
}
