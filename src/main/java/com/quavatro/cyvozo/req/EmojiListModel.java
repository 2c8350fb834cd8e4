/*
 * Response wrapper whose data field carries a list of EmojiResourceModel entries.
 */
package com.quavatro.cyvozo.req;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class EmojiListModel extends BaseModel {

    public List<EmojiResourceModel> data;
}
