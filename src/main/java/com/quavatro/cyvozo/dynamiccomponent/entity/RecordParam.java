/*
 * Base recording parameters shared by the record param subclasses: a cover image path, the chosen
 * music and the recorded segments. paths is final and starts empty, so segments are added to that
 * list in place and the list itself is never replaced.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordParam implements Serializable {
    public RecordParam() {
    }

    public String jpgPath;
    public ShortVideoMusicModel musicModel;
    public final List<RecordPath> paths = new ArrayList<>();
}
