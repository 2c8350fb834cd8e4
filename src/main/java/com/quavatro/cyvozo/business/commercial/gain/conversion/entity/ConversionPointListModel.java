package com.quavatro.cyvozo.business.commercial.gain.conversion.entity;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionPointModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/** The conversion tiers the server offers. */
public class ConversionPointListModel extends BaseModel {
    public ArrayList<ConversionPointModel> list;
}
