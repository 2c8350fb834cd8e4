/*
 * Serializable message that holds a list of AccompanyGetModel entries, the type
 * SocialAccompanyValueDialog.Builder.addGifts turns into gift views, plus a tp string.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.AccompanyGetModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SocialAccompanyReceiveMessage implements ProguardKeep, Serializable {
    public ArrayList<AccompanyGetModel> contexts;
    public String tp;
}
