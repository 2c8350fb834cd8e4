package com.quavatro.cyvozo.business.room.entity.roomparam;

import com.quavatro.cyvozo.business.room.entity.CommonActionBody;
import com.quavatro.cyvozo.business.room.entity.CommonActionClick;
import com.quavatro.cyvozo.business.room.entity.CommonActionStyle;

import java.util.List;

/**
 * One of a room's plug-in actions pushed in a room message (a vote, a countdown, a chat row...):
 * its id, whether it is shown (visibility 0), how long it lasts (s), its text, style, clicks and
 * its own settings (ext_info, JSON).
 */
public class CommonAction {
    private String id;
    private int visibility;
    private long expired_time;
    private String ext_info;
    private CommonActionBody body;
    private CommonActionStyle style;
    private List<CommonActionClick> click;

    public String getId() {
        return id;
    }

    public int getVisibility() {
        return visibility;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public String getExt_info() {
        return ext_info;
    }

    public CommonActionBody getBody() {
        return body;
    }

    public CommonActionStyle getStyle() {
        return style;
    }

    public List<CommonActionClick> getClick() {
        return click;
    }
}
