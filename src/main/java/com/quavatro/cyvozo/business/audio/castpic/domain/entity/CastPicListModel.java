/*
 * HTTP response model whose image_list field carries the cast image entries.
 */
package com.quavatro.cyvozo.business.audio.castpic.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class CastPicListModel extends BaseModel {
    public ArrayList<CastImageModel> image_list;
}
