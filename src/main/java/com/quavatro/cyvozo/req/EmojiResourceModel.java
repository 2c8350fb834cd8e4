/*
 * Describes one emoji resource: numeric id, name, type, picture string and an empty Preview
 * object.
 */
package com.quavatro.cyvozo.req;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class EmojiResourceModel extends BaseModel {

    public int id;
    public String name;
    public String type;
    public String pic;
    public Preview preview;

    private static class Preview {
    }
}
