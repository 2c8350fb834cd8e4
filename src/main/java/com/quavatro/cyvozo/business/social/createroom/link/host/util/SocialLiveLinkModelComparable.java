package com.quavatro.cyvozo.business.social.createroom.link.host.util;

import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;

import java.io.Serializable;
import java.util.Comparator;

public class SocialLiveLinkModelComparable implements Serializable,Comparator<SocialLiveLinkModel> {

    public static boolean sortASC = true;

    @Override
    public int compare(SocialLiveLinkModel o1, SocialLiveLinkModel o2) {
        // Nulls sort after all models, and slot 0 sorts after all other slots.
        if (o1 == null || o2 == null) return Boolean.compare(o1 == null, o2 == null);
        if (o1.slot == 0 || o2.slot == 0) return Boolean.compare(o1.slot == 0, o2.slot == 0);

        // Orders by ascending slot, so slot 1 sorts before slot 3.
        return Integer.compare(o1.slot, o2.slot);
    }
}
