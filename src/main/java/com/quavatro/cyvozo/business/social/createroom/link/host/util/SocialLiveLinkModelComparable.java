package com.quavatro.cyvozo.business.social.createroom.link.host.util;

import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;

import java.io.Serializable;
import java.util.Comparator;

public class SocialLiveLinkModelComparable implements Serializable,Comparator<SocialLiveLinkModel> {

    public static boolean sortASC = true;

    @Override
    public int compare(SocialLiveLinkModel o1, SocialLiveLinkModel o2) {
        if (o1 == null || o2 == null || o1.slot == 0 || o2.slot == 0) {
            return 0;
        }

        // Orders by ascending slot, so slot 1 sorts before slot 3. A null model or slot 0 compares
        // equal to anything, leaving those entries where the sort puts them.
        return Integer.compare(o1.slot, o2.slot);
    }
}
